/*
 * Renders one bold line naming the weekday of the week's best date and how many things were done
 * on it.
 */
package org.talsalin.donelist

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@Composable
fun LazyItemScope.WeekBestDay(best: Pair<LocalDate, Int>) {
    // The EEEE pattern gives the full weekday name in the default locale, so a Monday paired with
    // 7 reads "Best day: Monday, with 7 things done."
    Text(
        "Best day: ${best.first.format(DateTimeFormatter.ofPattern("EEEE"))}, " +
            "with ${best.second} things done.",
        color = DeepGreen, fontSize = 14.sp, fontWeight = FontWeight.Bold
    )
}
