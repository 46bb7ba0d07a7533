/*
 * Draws one entry of a list of Did values as a card row for a lazy list: invoking the object with
 * an index shows a check icon, that entry's text and the clock time taken from its at value.
 */
package org.talsalin.donelist

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.time.Instant
import java.time.ZoneId

class WeekItemContent(private val items: List<Did>) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie in 0 until items.size, or this list access throws.
        val did = items[index]
        // Clipping comes before background so the fill gets the rounded corners, and padding comes
        // last so it sits inside the border.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(CardC)
                .border(1.dp, Line, RoundedCornerShape(14.dp))
                .padding(14.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Filled.Check, null, Modifier.size(18.dp), tint = Accent)
            // The weight of 1 makes the text take all the leftover width, which pushes the time to
            // the right edge.
            Text(did.text, Modifier.weight(1f).padding(start = 10.dp), fontSize = 15.sp)
            // The at value is read as epoch milliseconds in the device's zone and the date is
            // dropped, so 0 shows as midnight under UTC.
            val at = Instant.ofEpochMilli(did.at).atZone(ZoneId.systemDefault()).toLocalTime().format(TF)
            Text(at, color = Soft, fontSize = 12.sp)
        }
    }
}
