/*
 * Shows the picked day as a Kicker heading: "Today" when it equals the current date, otherwise
 * niceDay applied to its ISO yyyy-MM-dd text.
 */
package org.talsalin.donelist

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import java.time.LocalDate

@Composable
fun LazyItemScope.WeekPickKicker(pick: MutableState<LocalDate>) =
    Kicker(if (pick.value == LocalDate.now()) "Today" else niceDay(pick.value.toString()))
