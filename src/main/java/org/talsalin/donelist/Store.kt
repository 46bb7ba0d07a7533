/*
 * Keeps a list of done entries as JSON in SharedPreferences and exposes it as Compose state. Store
 * loads the array under key "d" once, when it is built. Each change replaces the whole list in
 * state and then rewrites the full array. Each entry stores its timestamp and also the local date
 * it was recorded on.
 */
package org.talsalin.donelist

import android.content.Context

import androidx.compose.runtime.mutableStateOf

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

import org.json.JSONArray
import org.json.JSONObject

/** One thing done: its text, when (epoch ms) and the ISO date it counts for. */
data class Did(val id: Long, val text: String, val at: Long, val day: String)

/** The SharedPreferences file [name], each list kept as one JSON array string under its key. */
class Prefs(ctx: Context, name: String) {
    private val sp = ctx.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun <T> list(key: String, read: (JSONObject) -> T): List<T> {
        // A missing key reads as an empty list.
        val a = JSONArray(sp.getString(key, null) ?: "[]")
        return (0 until a.length()).map { read(a.getJSONObject(it)) }
    }

    fun <T> putList(key: String, list: List<T>, write: (T) -> JSONObject) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        sp.edit().putString(key, JSONArray(list.map(write)).toString()).apply()
    }
}

class Store(ctx: Context) {
    private val p = Prefs(ctx, "donelist")
    private val didsState = mutableStateOf(
        p.list("d") { Did(it.getLong("id"), it.getString("t"), it.getLong("a"), it.getString("d")) }
    )
    val dids: List<Did> get() = didsState.value
    /**
     * State is replaced rather than mutated, so readers of dids see a new list and recompose.
     */
    private fun setDids(list: List<Did>) { didsState.value = list }
    private fun save() { p.putList("d", dids) { JSONObject().put("id", it.id).put("t", it.text).put("a", it.at).put("d", it.day) } }

    fun add(text: String, at: Long = System.currentTimeMillis()) {
        // The blank check runs on the raw text, but the stored text is trimmed.
        if (text.isBlank()) return
        setDids(dids + Did(newId(dids.map { it.id }), text.trim(), at,
            Instant.ofEpochMilli(at).atZone(ZoneId.systemDefault()).toLocalDate().toString()))
        save()
    }

    fun delete(id: Long) { setDids(dids.filter { it.id != id }); save() }
    fun setEdit(id: Long, text: String) { setDids(dids.map { if (it.id == id) it.copy(text = text) else it }); save() }
    /**
     * Day strings must match LocalDate's ISO form, as add writes them. Results run oldest first.
     */
    fun on(day: String) = dids.filter { it.day == day }.sortedBy { it.at }

    fun demo() {
        // Only an empty store gets demo entries.
        if (dids.isNotEmpty()) return
        val today = LocalDate.now()
        // Today's entries, never later than one minute ago.
        val todayActions = listOf(
            "Took my morning walk" to (7 to 10), "Paid the electric bill" to (9 to 2),
            "Answered Marta's email" to (10 to 15), "Made lunch instead of ordering" to (12 to 40),
            "Called the dentist" to (14 to 5), "Folded one load of laundry" to (16 to 30))
        // If it is now 09:00, the 09:02 entry is clamped to 08:59, while the 07:10 entry keeps its
        // time.
        todayActions.forEach { (t, hm) ->
            add(t, minOf(demoAt(today, 0, hm.first, hm.second), System.currentTimeMillis() - 60_000))
        }
        // Past days: a varied count of "quick" taps per day (last item is most recent)
        listOf(1 to 9, 2 to 5, 3 to 11, 4 to 3, 5 to 8, 6 to 7).forEach { (daysAgo, n) ->
            for (i in 0 until n) add(QUICK[i % QUICK.size], demoAt(today, daysAgo, 8 + i, 0))
        }
    }
    /**
     * Hours run from 8 + i, so 11 taps end at 18:00, still a valid hour.
     */
    private fun demoAt(today: LocalDate, daysAgo: Int, h: Int, m: Int) =
        today.minusDays(daysAgo.toLong()).atTime(h, m).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
}
