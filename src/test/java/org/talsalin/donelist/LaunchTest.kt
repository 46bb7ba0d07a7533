/*
 * Launches MainActivity and checks that its first screen shows the "Add to list" button and two
 * items found by the content descriptions "Today" and "Week".
 */
package org.talsalin.donelist

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class LaunchTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun launchShowsToday() {
        // "Add to list" is also the button TodayTest presses to save a typed entry, so finding it
        // shows the app opens on that page.
        rule.onNodeWithText("Add to list").assertExists()
        rule.onNodeWithContentDescription("Today").assertExists()
        rule.onNodeWithContentDescription("Week").assertExists()
    }
}
