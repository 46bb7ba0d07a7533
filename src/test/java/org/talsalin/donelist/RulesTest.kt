/*
 * Tests Store, newId and cheer directly, with no screen involved. Entries are added with chosen
 * times so that day grouping and ordering can be checked. The newId and cheer tests probe boundary
 * values.
 */
package org.talsalin.donelist

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class RulesTest {
    private val store = Store(ApplicationProvider.getApplicationContext())

    /**
     * Turns a local day and a whole hour into epoch milliseconds in the device zone, the time base
     * that add takes as its second argument.
     */
    private fun at(day: LocalDate, hour: Int) =
        day.atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    @Test fun addDropsBlankAndTrims() {
        store.add("")
        store.add(" \t ")
        store.add("  Made tea ")
        // Empty and whitespace-only text is dropped, and surrounding spaces and tabs are trimmed
        // from the one entry that is kept.
        assertEquals(listOf("Made tea"), store.dids.map { it.text })
    }

    @Test fun onGivesThatDayOldestFirst() {
        val day = LocalDate.of(2026, 3, 5)
        // Entries are added out of time order, so the expected result shows that on sorts by time
        // rather than keeping insertion order.
        store.add("late", at(day, 20))
        store.add("other day", at(day.plusDays(1), 8))
        store.add("early", at(day, 7))
        // Days are keyed by ISO date strings, the same form LocalDate.toString gives.
        assertEquals(listOf("early", "late"), store.on("2026-03-05").map { it.text })
        assertEquals(listOf("other day"), store.on("2026-03-06").map { it.text })
    }

    @Test fun newIdStaysAboveExisting() {
        val ahead = System.currentTimeMillis() + 3_600_000
        // An id an hour ahead of the clock is the largest, so the next id is that value plus one.
        assertEquals(ahead + 1, newId(listOf(5L, ahead, 7L)))
        // With no ids the result is at least the current time, allowing one second of slack.
        assertTrue(newId(emptyList()) >= System.currentTimeMillis() - 1000)
    }

    /**
     * The cases hit each edge of the tiers: 0 alone, 1 and 2, 3 and 7, then 8.
     */
    @Test fun cheerTiers() {
        assertTrue(cheer(0).startsWith("Nothing yet"))
        for (n in listOf(1, 2)) assertEquals("things done today. Every one counts.", cheer(n))
        for (n in listOf(3, 7)) assertEquals("things done today. That's not \u201cnothing\u201d.", cheer(n))
        assertEquals("things done today. Look at you go!", cheer(8))
    }
}
