/*
 * Shows one heading for the week, with a kicker that sums counts, so [2, 0, 3] reads "5 things
 * done".
 */
package org.talsalin.donelist

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Week summary heading.
class WeekHeadingItem(private val counts: List<Int>) {
    @Composable
    fun LazyItemScope.invoke() {
        Heading(kicker = "${counts.sum()} things done", title = "Your last 7 days")
    }
}
