/*
 * Draws the week as a row of tappable bars inside a Panel, one column per date, each with its
 * count on top, a bar and a two-letter day label. days and counts are matched by index. pick is
 * shared state: reading it decides which column is drawn in Accent, and tapping a column writes
 * that date into it, so anything reading pick redraws to the chosen day.
 */
package org.talsalin.donelist

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@Composable
fun LazyItemScope.WeekPanelItem(days: List<LocalDate>, counts: List<Int>, pick: MutableState<LocalDate>,
                                max: Int) = Panel {
    // One bar per day of this week, scaled against the largest count; tapping a bar picks that day.
    Row(Modifier.fillMaxWidth().height(150.dp), horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Bottom) {
        // counts[i] is read for every index of days, so counts must hold at least as many entries
        // as days.
        days.forEachIndexed { i, date ->
            val chosen = date == pick.value
            Column(Modifier.weight(1f).fillMaxHeight().clickable { pick.value = date }
                .semantics {
                    // Screen readers hear the DayOfWeek enum name and the count, for example
                    // "MONDAY: 3 done".
                    contentDescription = "${date.dayOfWeek}: ${counts[i]} done"
                },
                horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Bottom) {
                Text(
                    "${counts[i]}", color = if (chosen) Accent else Soft,
                    fontSize = 12.sp, fontWeight = FontWeight.Bold)
                // Height is an 8dp base plus the count scaled against max with integer division,
                // and max must be non-zero. With max 12 and count 5 that is 8 + 500/12 = 49dp, and
                // a zero count still shows an 8dp stub.
                Box(Modifier.fillMaxWidth().height((8 + counts[i] * 100 / max).dp)
                    .clip(RoundedCornerShape(6.dp)).background(if (chosen) Accent else Color(0xFFBFE0CF)))
                // EEE yields the short weekday name and take(2) keeps its first two letters, so
                // Wed becomes We.
                Text(
                    date.format(DateTimeFormatter.ofPattern("EEE")).take(2), modifier = Modifier.padding(top = 4.dp),
                    color = if (chosen) Accent else Soft, fontSize = 12.sp)
            }
        }
    }
}
