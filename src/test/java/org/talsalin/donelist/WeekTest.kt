/*
 * Checks the Week page, navigation between pages and demo seeding. It uses an empty Compose rule
 * and launches MainActivity itself, so each test can first write entries into a Store or pass the
 * "page" and "demo" intent extras. Days are counted back from today with ago and at, so the checks
 * hold whatever day the tests run on.
 */
package org.talsalin.donelist

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.platform.app.InstrumentationRegistry
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class WeekTest {
    /**
     * The empty rule starts no activity, which lets entries be stored before launch picks them up.
     */
    @get:Rule val rule = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private fun intent() = Intent(context, MainActivity::class.java)
    private fun launch(intent: Intent = intent()) = ActivityScenario.launch<MainActivity>(intent)
    private fun ago(days: Long) = LocalDate.now().minusDays(days)
    private fun at(days: Long, hour: Int) =
        ago(days).atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
    private fun shows(text: String) = rule.onNodeWithText(text).assertExists()

    @Test fun weekCountsBestDayAndPickedDay() {
        val store = Store(context)
        store.add("Swept the porch")
        // This seeds one entry today, three entries four days back and three entries two days
        // back.
        for (h in 9..11) store.add("Ran at $h", at(4, h))
        for (h in 9..11) store.add("Read at $h", at(2, h))
        // The oldest entry from two days back is at hour 9, and its text is set to blank. It still
        // counts toward the total of 7.
        store.setEdit(store.on(ago(2).toString()).first().id, "")
        launch()
        rule.onNodeWithContentDescription("Week").performClick()
        shows("THIS WEEK: 7")
        // Days four and two back both hold three entries, and the expected best day is the one
        // four days back.
        shows("\u2728 Best day: 3 on ${ago(4).dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault())}")
        shows("TODAY")
        shows("Swept the porch")

        // Day buttons are labelled with the first three letters of the uppercase day name. Picking
        // one shows a heading with the full name and month/day, plus the ISO date.
        rule.onNodeWithText(ago(2).dayOfWeek.name.take(3)).performClick()
        shows("${ago(2).dayOfWeek.name}, ${ago(2).monthValue}/${ago(2).dayOfMonth}")
        shows(ago(2).toString())
        shows("Read at 11")
        // Today's entry is hidden once another day is picked.
        rule.onNodeWithText("Swept the porch").assertDoesNotExist()

        rule.onNodeWithText(ago(1).dayOfWeek.name.take(3)).performClick()
        // A day with no entries shows the empty-day message.
        shows("Nothing logged that day.")
    }

    @Test fun navigate() {
        // The "page" extra set to "week" opens straight on Week. With no entries the total is 0
        // and no best-day line is shown.
        val scenario = launch(intent().putExtra("page", "week"))
        shows("THIS WEEK: 0")
        rule.onNodeWithText("Best day", substring = true).assertDoesNotExist()
        // Back from Week returns to Today.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        shows("Add to list")
        rule.onNodeWithContentDescription("Week").performClick()
        shows("THIS WEEK: 0")
        rule.onNodeWithContentDescription("Today").performClick()
        shows("Add to list")

        // Delivers a fresh intent to the running activity, so the "page" extra must also switch
        // pages after launch.
        fun newIntent(page: String) = scenario.onActivity {
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, intent().putExtra("page", page))
        }
        newIntent("week")
        shows("THIS WEEK: 0")
        newIntent("today")
        shows("Add to list")
        rule.onNodeWithContentDescription("Week").performClick()
        // A "today" intent brings Today back even after the user has moved to Week by tapping.
        newIntent("today")
        shows("Add to list")
    }

    @Test fun demoData() {
        // A plain launch stores nothing.
        launch().close()
        assertEquals(0, Store(context).dids.size)

        launch(intent().putExtra("demo", true)).close()
        val dids = Store(context).dids
        assertEquals(6, dids.count { it.day == ago(0).toString() })
        // Demo data puts six entries on today and set counts on each of the six days before. Every
        // past entry uses a QUICK text.
        assertEquals(listOf(9, 5, 11, 3, 8, 7), (1L..6L).map { d -> dids.count { it.day == ago(d).toString() } })
        assertTrue(dids.filter { it.day != ago(0).toString() }.all { it.text in QUICK })

        launch(intent().putExtra("demo", true).putExtra("page", "week"))
        // Launching again with demo leaves the stored entries unchanged.
        assertEquals(dids, Store(context).dids)
        // The total of 49 is today's 6 plus 9+5+11+3+8+7 from the previous six days.
        shows("THIS WEEK: 49")
    }
}
