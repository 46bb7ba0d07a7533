/*
 * Builds the Compose screens for a small log of things done: a two-tab shell, a Today screen for
 * adding and editing entries, and a Week screen charting the last seven days. Every screen reads
 * from and writes to the Store passed in, calling on() with a date string to get that day's
 * entries and add, setEdit or delete to change them. App holds the selected tab and renders either
 * Today or Week above a NavBar whose callback sets the tab. The activity's route can override the
 * tab, and the back gesture returns to Today. Neither screen keeps entries itself; each
 * recomposition lists them again from the store.
 */
package org.talsalin.donelist

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.Button
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

/**
 * One-tap labels handed to Chips on the Today screen; tapping one adds that exact text as a new
 * entry with the current time.
 */
val QUICK = listOf(
    "Made my bed", "Showered", "Ate a real meal", "Drank water",
    "Went outside", "Replied to a message", "Tidied one thing", "Moved my body",
)

// App chrome colors shared by the Compose screens.
val Accent = Color(0xFF2A6E50)
val Mint = Color(0xFFE4F4EC)
val DeepGreen = Color(0xFF1E5A3C)

/** The launcher activity: loads the Store and shows App, opened on the page its intent asks for. */
class MainActivity : ComponentActivity() {
    /** The page asked for by the latest intent, from routeOf; App switches its tab when it changes. */
    var route by mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val store = Store(this)
        if (intent?.getBooleanExtra("demo", false) == true) store.demo()
        route = routeOf(intent)
        setContent { App(store, this) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        route = routeOf(intent)
    }
}

@Composable
fun App(store: Store, activity: MainActivity) {
    // Start on "today"; a route handed to the activity can switch the tab.
    var tab by remember { mutableStateOf("today") }
    // Strip any "#..." suffix off the route first, so tab only ever holds a
    // tab name.
    val route = activity.route
    // Keyed on the route value, so the tab is only reset when the route changes, not on every
    // recomposition. Any string before "#" is accepted, and an unknown name falls through to Today
    // in the when below.
    LaunchedEffect(route) {
        activity.route?.substringBefore("#")?.let { tab = it }
    }
    // Back away from Today returns to Today; on Today it goes to the system.
    BackHandler(enabled = tab != "today") { tab = "today" }

    // The weighted Box takes all height left over after the NavBar, so the bar stays pinned at the
    // bottom.
    Column(Modifier.fillMaxSize().background(Bg)) {
        Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            // Only "week" has its own screen; every other tab value, including unexpected ones
            // from the route, shows Today.
            when (tab) { "week" -> Week(store); else -> Today(store) }
        }
        NavBar(
            listOf(
                Triple("today", "Today", Icons.Filled.CheckCircle),
                Triple("week", "Week", Icons.Filled.DateRange),
            ),
            tab, Accent,
        ) { tab = it }
    }
}

/**
 * Formats an entry's time as hour, minutes and AM/PM marker, for example "3:07 PM".
 */
val TF: DateTimeFormatter = DateTimeFormatter.ofPattern("h:mm a")

/**
 * Picks one of four messages by count: 0 gets its own full sentence, 1–2 the first tier, 3–7 the
 * second and 8 or more the last. For example, n = 5 fails n < 3 but passes n < 8.
 */
fun cheer(n: Int): String = when {
    n == 0 -> "Nothing yet, and that's okay. Did you get up? Eat? Those count."
    n < 3 -> "things done today. Every one counts."
    n < 8 -> "things done today. That's not \u201cnothing\u201d."
    else -> "things done today. Look at you go!"
}

/** Today's entries and quick ways to add more. */
@Composable
fun Today(store: Store) {
    // The text being typed for a new entry; cleared after a successful add.
    var draft by remember { mutableStateOf("") }
    val items = store.on(today())
    LazyColumn(
        Modifier.fillMaxSize().statusBarsPadding().imePadding(),
        contentPadding = PaddingValues(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Text(
                "Logging ahead isn't allowed — only right now, today. Your list, your day.",
                color = Color.Gray, fontSize = 16.sp,
            )
        }
        item {
            Text(
                if (items.isEmpty()) cheer(0) else "${items.size} ${cheer(items.size)}", color = Accent,
                style = MaterialTheme.typography.titleMedium,
            )
        }
        item {
            OutlinedTextField(
                draft, { draft = it },
                placeholder = { Text("Just did...", fontSize = 18.sp) },
                textStyle = LocalTextStyle.current.copy(fontSize = 19.sp),
                singleLine = false, maxLines = 4,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(6.dp))
            // Disabled while the draft is empty or only whitespace, so blank entries cannot be
            // added from here.
            Button(
                { store.add(draft, now()); draft = "" },
                enabled = draft.isNotBlank(),
                modifier = Modifier.fillMaxWidth().height(56.dp),
            ) { Text("Add to list", fontSize = 18.sp) }
        }
        // One-tap entries for the small things.
        item {
            Chips(
                "I FORGOT TO LOG", QUICK,
                Mint, DeepGreen,
            ) { store.add(it, now()) }
        }
        // The header and cards only appear once today has at least one entry.
        if (items.isNotEmpty()) {
            item {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text(
                        "${items.size} TODAY",
                        color = Color.Gray, fontSize = 15.sp, fontWeight = FontWeight.Bold,
                    )
                    // All cards sit inside a single lazy item and are laid out together in this
                    // Column, not lazily one by one.
                    items.forEach { e ->
                        var name by remember(e.id) { mutableStateOf(e.text) }
                        Column(
                            Modifier.fillMaxWidth().clip(MaterialTheme.shapes.medium)
                                .background(Color(0xFFF5F6F7)).padding(14.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            OutlinedTextField(
                                name, { name = it }, singleLine = true,
                                modifier = Modifier.fillMaxWidth(),
                                textStyle = LocalTextStyle.current.copy(fontSize = 18.sp),
                            )
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(TF.format(Instant.ofEpochMilli(e.at).atZone(ZoneId.systemDefault())), color = Color.Gray, fontSize = 15.sp)
                                Spacer(Modifier.weight(1f))
                                TextButton({ store.setEdit(e.id, name) }) { Text("Save", fontSize = 15.sp) }
                                TextButton({ store.delete(e.id) }) {
                                    Text("Remove", color = MaterialTheme.colorScheme.error, fontSize = 15.sp)
                                }
                            }
                        }
                    }
                }
            }
        }
        item { Spacer(Modifier.height(40.dp)) }
    }
}

/** The last seven days as a bar chart, with the chosen day's entries below. */
@Composable
fun Week(store: Store) {
    // Ordered oldest first: index 0 is six days ago and index 6 is today, so bars read left to
    // right up to today.
    val days = (6 downTo 0).map { LocalDate.now().minusDays(it.toLong()) }
    // LocalDate.toString gives the ISO form, for example 2024-03-05, which is the date key passed
    // to the store.
    val counts = days.map { store.on(it.toString()).size }
    // Forced to at least 1 so the bar height division below never divides by zero when the whole
    // week is empty.
    val maxC = (counts.maxOrNull() ?: 0).coerceAtLeast(1)
    // Defaults to today; tapping a bar changes it, which selects the entries listed under the
    // chart.
    var openDay by remember { mutableStateOf(LocalDate.now()) }
    LazyColumn(
        Modifier.fillMaxSize().statusBarsPadding(),
        contentPadding = PaddingValues(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            Text(
                "THIS WEEK: ${counts.sum()}",
                color = Color.Gray, fontSize = 15.sp, fontWeight = FontWeight.Bold,
            )
        }
        item {
            Row(
                Modifier.fillMaxWidth(), verticalAlignment = Alignment.Bottom,
                horizontalArrangement = Arrangement.SpaceEvenly,
            ) {
                days.forEachIndexed { i, d ->
                    val c = counts[i]
                    val isOpen = d == openDay
                    Column(
                        Modifier.weight(1f).clip(MaterialTheme.shapes.small)
                            .clickable { openDay = d }.padding(vertical = 4.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Box(
                            Modifier.height(88.dp), contentAlignment = Alignment.BottomCenter,
                        ) {
                            // The height uses integer division, capped at 88dp to fill the Box.
                            // For example, c = 3 and maxC = 7 gives 8 + 240 / 7 = 8 + 34 = 42dp,
                            // and a day with no entries still shows an 8dp stub.
                            Box(
                                Modifier.width(22.dp)
                                    .height((8 + 80 * c / maxC).dp)
                                    .background(
                                        if (isOpen) Accent else Color(0xFFB8D8CE),
                                        MaterialTheme.shapes.extraSmall,
                                    ),
                            )
                        }
                        // Uses the first three letters of the enum constant, such as "MON", which
                        // do not follow the device locale, unlike the Best day line.
                        Text(
                            d.dayOfWeek.name.take(3), fontSize = 13.sp,
                            fontWeight = if (isOpen) FontWeight.Bold else FontWeight.Normal,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            }
        }
        // maxByOrNull keeps the first maximum it meets, so when days tie the earliest one is
        // reported.
        val best = days.zip(counts).maxByOrNull { it.second }
        // Hidden when every count is zero, so an empty week shows no "Best day: 0".
        if (best != null && best.second > 0) {
            item {
                val (bd, bc) = best
                Text(
                    "\u2728 Best day: $bc on ${bd.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault())}",
                    color = DeepGreen, fontSize = 16.sp, fontWeight = FontWeight.SemiBold,
                )
            }
        }
        item {
            Text(
                if (openDay == LocalDate.now()) "TODAY" else "${openDay.dayOfWeek.name}, ${openDay.monthValue}/${openDay.dayOfMonth}".uppercase(),
                color = Color.Gray, fontSize = 15.sp, fontWeight = FontWeight.Bold,
            )
        }
        val dayItems = store.on(openDay.toString())
        if (dayItems.isEmpty()) {
            item { Text("Nothing logged that day.", color = Color.Gray, fontSize = 17.sp) }
        }
        // Entry ids serve as lazy keys, so rows keep their identity when the chosen day's list
        // changes.
        items(dayItems, key = { it.id }) { e ->
            Row(
                Modifier.fillMaxWidth().clip(MaterialTheme.shapes.small)
                    .background(Color(0xFFF5F6F7)).padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("\u2611", color = Accent, fontSize = 18.sp)
                Spacer(Modifier.width(10.dp))
                Text(
                    e.text.ifBlank { e.day }, Modifier.weight(1f),
                    fontSize = 17.sp, maxLines = 2, overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
