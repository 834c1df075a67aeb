package ru.cyvolor.homemedkit

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnMedicinesAndBottomBarSwitchesScreens() {
        rule.onNodeWithContentDescription("Open Scanner").assertExists()
        rule.onNodeWithText("Intakes").performClick()
        rule.onNodeWithText("Upcoming").assertExists()
        rule.onNodeWithText("Settings").performClick()
        rule.onNodeWithText("Basic settings").assertExists()
        rule.onNodeWithText("Medicines").performClick()
        rule.onNodeWithContentDescription("Open Scanner").assertExists()
    }
}
