/*
 * Runs the real activity under Robolectric. One test checks navigation through the bottom bar. The
 * other checks that the permissions step appears before the first intake opens, and only that
 * first time.
 */
package ru.cyvolor.homemedkit

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import ru.cyvolor.homemedkit.data.dto.Intake
import ru.cyvolor.homemedkit.data.dto.Medicine

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnMedicinesAndBottomBarSwitchesScreens() {
        // The scanner button's content description marks the medicines list as the start screen.
        rule.onNodeWithContentDescription("Open Scanner").assertExists()
        // Each tab is checked by a text that only its own screen shows.
        rule.onNodeWithText("Intakes").performClick()
        rule.onNodeWithText("Upcoming").assertExists()
        rule.onNodeWithText("Settings").performClick()
        rule.onNodeWithText("Basic settings").assertExists()
        rule.onNodeWithText("Medicines").performClick()
        rule.onNodeWithContentDescription("Open Scanner").assertExists()
    }

    @Test
    fun firstOpenedIntakeShowsThePermissionsStepOnce() {
        runBlocking {
            // The rows are inserted straight into the database before any click, so the intakes
            // list already holds Aspirin.
            val id = HomeMeds.database.medicineDAO().insert(Medicine(productName = "Aspirin"))
            HomeMeds.database.intakeDAO().insert(Intake(medicineId = id, interval = 1))
        }
        rule.onNodeWithText("Intakes").performClick()
        rule.onNodeWithText("Aspirin").performClick()
        // The permissions screen opens first, instead of the intake.
        rule.onNodeWithText("Notifications").assertExists()
        // The done button lies below the visible area, so the list is scrolled to it first.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("OK"))
        rule.onNodeWithText("OK").performClick()
        // Confirming leads on to the intake itself.
        rule.onNodeWithText("Schedule type").assertExists()
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // A changed setting rewrites the settings' store; the finished step stays finished.
        rule.onNodeWithText("Settings").performClick()
        // Toggling this preference writes to the preference store.
        rule.onNodeWithText("Confirm exit").performClick()
        rule.onNodeWithText("Intakes").performClick()
        rule.onNodeWithText("Aspirin").performClick()
        rule.onNodeWithText("Schedule type").assertExists()
        // The second opening goes straight to the intake.
        rule.onNodeWithText("Notifications").assertDoesNotExist()
    }
}
