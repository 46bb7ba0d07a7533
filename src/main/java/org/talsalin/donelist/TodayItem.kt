/*
 * Renders one lazy-list item: a single panel with a row for each Did, built from a reversed copy
 * of list so the last entry shows at the top. Each row has a check badge, the entry's bold text,
 * its local clock time and a close button that asks store to delete that entry by id.
 */
package org.talsalin.donelist

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.Instant
import java.time.ZoneId

// Today panel listing the things done, newest first.
class TodayItem(
    private val list: List<Did>,
    private val store: Store
) {
    @Composable
    fun LazyItemScope.invoke() {
        Panel {
            // reversed() makes a new list and leaves the field as it is, so [a, b, c] shows c, b,
            // a.
            list.reversed().forEach { d ->
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Box(modifier = Modifier.size(22.dp).clip(CircleShape).background(Accent), contentAlignment = Alignment.Center) {
                        Icon(Icons.Filled.Check, contentDescription = null, modifier = Modifier.size(14.dp), tint = Color.White)
                    }
                    // weight(1f) gives the text all leftover width, which pushes the time and
                    // close button to the right edge.
                    Text(
                        d.text, modifier = Modifier.weight(1f).padding(start = 12.dp),
                        fontSize = 15.sp, fontWeight = FontWeight.Bold
                    )
                    // d.at is read as epoch milliseconds and converted in the device's default
                    // zone, so the same entry can show different times in different zones.
                    val time = Instant.ofEpochMilli(d.at).atZone(ZoneId.systemDefault()).toLocalTime().format(TF)
                    Text(time, color = Soft, fontSize = 12.sp)
                    // The list is a fixed val here, so the row goes away only when this item is
                    // rebuilt with a new list.
                    RoundIcon(
                        Icons.Filled.Close,
                        desc = "Remove: ${d.text}",
                        size = 14.dp
                    ) { store.delete(d.id) }
                }
            }
        }
    }
}
