/*
 * Drives the Today page of MainActivity by typing into the draft field, tapping quick-add buttons,
 * and editing or removing cards. After each action, saved() builds a new Store to read what was
 * persisted, and the screen is checked for counts and messages. The last test recreates the
 * activity to show that the page is rebuilt from stored entries.
 */
package org.talsalin.donelist

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.Instant
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class TodayTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /** What the app has written to its preferences, read back by a new Store. */
    private fun saved() = Store(rule.activity).dids

    /** The "Just did..." field: the first text field, above the cards. */
    private fun draft() = rule.onAllNodes(hasSetTextAction())[0]

    /**
     * Types into the draft field and then presses the add button, the same steps a user takes.
     */
    private fun add(text: String) {
        draft().performTextInput(text)
        rule.onNodeWithText("Add to list").performClick()
    }

    @Test fun addByTyping() {
        // Whitespace alone leaves the button disabled. The field is then cleared so that the later
        // input does not start with those spaces.
        draft().performTextInput("   ")
        rule.onNodeWithText("Add to list").assertIsNotEnabled()
        draft().performTextReplacement("")
        val before = System.currentTimeMillis()
        add("Watered the plants")
        val e = saved().single()
        assertEquals("Watered the plants", e.text)
        // The saved time must fall between the clock readings taken before and after the add, so
        // the entry is stamped with the current time.
        assertTrue(e.at in before..System.currentTimeMillis())
        rule.onNodeWithText("Watered the plants").assertExists()
        // The card shows the entry's time formatted with TF in the device zone.
        rule.onNodeWithText(TF.format(Instant.ofEpochMilli(e.at).atZone(ZoneId.systemDefault()))).assertExists()
        rule.onNodeWithText("Just did...").assertExists()
        // With one entry, the count reads "1 TODAY" and the message is the one used for 1 to 2
        // entries.
        rule.onNodeWithText("1 TODAY").assertExists()
        rule.onNodeWithText("1 things done today. Every one counts.").assertExists()
    }

    @Test fun quickAdd() {
        rule.onNodeWithText("I FORGOT TO LOG").assertExists()
        // Tapping a quick-add button saves its text as a new entry with no typing needed.
        rule.onNodeWithText(QUICK[2]).performClick()
        assertEquals(listOf(QUICK[2]), saved().map { it.text })
    }

    @Test fun editRemoveAndKeep() {
        add("Cooked dinner"); add("Called mum"); add("Fed the cat")
        // Three entries move the message into the 3-to-7 tier.
        rule.onNodeWithText("3 things done today. That's not \u201cnothing\u201d.").assertExists()
        rule.onNodeWithText("Called mum").performTextReplacement("Called mum back")
        // Each card's text is an editable field with its own Save button, and Save index 1 belongs
        // to the second card.
        rule.onAllNodesWithText("Save")[1].performClick()
        rule.onNodeWithText("Fed the cat").performTextReplacement("")
        // Saving empty text keeps the entry with blank text, unlike add, which drops blank input.
        // The saved list below confirms this.
        rule.onAllNodesWithText("Save")[2].performClick()
        rule.onAllNodesWithText("Remove")[0].performClick()
        assertEquals(listOf("Called mum back", ""), saved().map { it.text })

        // Recreating the activity shows that the removal and both edits persist, and that the
        // blank entry still counts toward "2 TODAY".
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("Called mum back").assertExists()
        rule.onNodeWithText("Cooked dinner").assertDoesNotExist()
        rule.onNodeWithText("2 TODAY").assertExists()
    }
}
