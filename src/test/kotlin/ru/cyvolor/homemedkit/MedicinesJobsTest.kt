/*
 * Drives the medicine screens end to end under Robolectric. It covers setting a picture from the
 * gallery and the camera; browsing, sorting and filtering the list, then exiting; and adding,
 * editing and deleting a medicine with its intake and alarms. Data is put in through the DAOs and
 * checked there. The screens are driven through semantics nodes, found by text or by the private
 * matchers. System pickers are answered with the shadow activity's receiveResult, and background
 * saves are awaited by idling the main looper inside waitUntil.
 */
package ru.cyvolor.homemedkit

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.cyvolor.homemedkit.data.dto.Intake
import ru.cyvolor.homemedkit.data.dto.IntakeTime
import ru.cyvolor.homemedkit.data.dto.Kit
import ru.cyvolor.homemedkit.data.dto.Medicine
import ru.cyvolor.homemedkit.helpers.toExpDate
import ru.cyvolor.homemedkit.receivers.AlarmSetter

/**
 * The h1000dp qualifier makes the screen 1000 dp tall for every test here.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp")
class MedicinesJobsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Polls for up to 5000 ms until some node with exactly this text exists; with shown false,
     * until no such node exists.
     */
    private fun show(text: String, shown: Boolean = true) =
        rule.waitUntil(5000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() == shown }
    /**
     * Top edge, in root coordinates, of the single node with this text, used to compare list
     * order. It fails if the text matches more than one node.
     */
    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top
    /**
     * Acts as a system back press, through the activity's dispatcher.
     */
    private fun back() = rule.activity.onBackPressedDispatcher.onBackPressed()
    /**
     * Returns an editor, which callers must commit themselves.
     */
    private fun prefs() = PreferenceManager.getDefaultSharedPreferences(rule.activity).edit()

    /**
     * Matches clickable nodes with the Button role and no Text, which leaves out text buttons.
     */
    private val iconButton = hasClickAction() and SemanticsMatcher("icon button") {
        it.config.getOrNull(SemanticsProperties.Role) == Role.Button && SemanticsProperties.Text !in it.config
    }

    /** The rightmost icon button of the top bar: save while editing, the menu in view mode. */
    private fun barAction() {
        val nodes = rule.onAllNodes(iconButton)
        // withIndex keeps each node's position, so the node with the largest left edge is clicked
        // by its index.
        nodes[nodes.fetchSemanticsNodes().withIndex().maxBy { it.value.boundsInRoot.left }.index].performClick()
    }

    /** The card's picture: the clickable node that is neither a button nor a text field. */
    private fun picture() = rule.onNode(hasClickAction() and SemanticsMatcher("picture") {
        // Matches clickable nodes with no role and no editable text; onNode requires exactly one
        // such node on screen.
        SemanticsProperties.Role !in it.config && SemanticsProperties.EditableText !in it.config
    })
    /**
     * The image names of the one stored medicine; single() fails unless exactly one medicine
     * exists.
     */
    private fun image() = HomeMeds.database.medicineDAO().let { it.getMedicineImages(it.getAll().single().id) }

    /** Waits for [done], running the main looper, where the view model's saving resumes. */
    private fun saved(done: () -> Boolean) = rule.waitUntil(5000) { shadowOf(Looper.getMainLooper()).idle(); done() }

    /** Gives the picker's answer as the system would. */
    private fun answer(result: Int, data: Intent) =
        with(shadowOf(rule.activity)) { receiveResult(nextStartedActivityForResult.intent, result, data) }

    @Test
    fun setPictureFromGalleryThenCamera() {
        // Granted up front, so Take a picture launches the camera rather than asking for the
        // permission.
        shadowOf(rule.activity.application).grantPermissions(Manifest.permission.CAMERA)
        rule.onNodeWithContentDescription("Open Scanner").performClick()
        rule.onNodeWithText("Add manually").performClick()
        rule.onNodeWithText("Name").performTextInput("Paracetamol")
        picture().performClick()
        rule.onNodeWithText("Choose from gallery").performClick()
        // A real 8 by 8 PNG, so the copied file can be compared byte for byte.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = Uri.parse("content://picked/pill.png")
        // The shadow resolver serves these bytes for the Uri that the picker returns.
        shadowOf(rule.activity.contentResolver).registerInputStream(uri, png.toByteArray().inputStream())
        // Delivers the result to the last intent started for a result, which here is the gallery
        // picker.
        answer(Activity.RESULT_OK, Intent().setData(uri))
        // While editing, the rightmost icon button is save.
        barAction()
        saved { HomeMeds.database.medicineDAO().getAll().isNotEmpty() && image().isNotEmpty() }
        // View mode: the bar shows back, intakes and menu, where editing showed back and save.
        saved { rule.onAllNodes(iconButton).fetchSemanticsNodes().size == 3 }
        // Kept so that later the picture can be shown to have been replaced.
        val first = image().single()
        // The gallery copy must equal the source bytes exactly.
        assertArrayEquals(png.toByteArray(), File(rule.activity.filesDir, first).readBytes())
        picture().performClick()
        // The tap is disabled in view mode, so no dialog opens.
        rule.onNodeWithText("Set image").assertDoesNotExist()

        barAction()
        // In view mode the same button opens the menu, where Edit returns to editing.
        rule.onNodeWithText("Edit").performClick()
        picture().performClick()
        rule.onNodeWithText("Take a picture").performClick()
        // TakePicturePreview reads the bitmap from the data extra; this 4 by 4 bitmap becomes a
        // new PNG file.
        answer(Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)))
        picture().performClick()
        rule.onNodeWithText("Choose from gallery").performClick()
        // A cancelled gallery pick must leave the camera picture in place.
        answer(Activity.RESULT_CANCELED, Intent())
        barAction()
        // There is still one image, with a new name, so the camera picture replaced the gallery
        // one instead of being added to it.
        saved { image().let { it.size == 1 && it[0] != first } }
        // The PNG written from the bitmap must not be empty.
        assertTrue(File(rule.activity.filesDir, image().single()).length() > 0)
    }

    /** Draws the screen; the function it gives reads the colour at the left edge of the row with a text. */
    private fun rowColour(): (String) -> Int {
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // A single drawing is made here, so every colour read later reflects the screen at this
        // moment.
        rule.runOnUiThread { view.draw(Canvas(bitmap)) }
        // x = 1 samples the left edge, at the vertical centre of the node with the text.
        return { bitmap.getPixel(1, rule.onNodeWithText(it).fetchSemanticsNode().boundsInWindow.center.y.toInt()) }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun browseSortFilterOpenAndExit() {
        // 400 days ahead: 400 × 24 × 3600 × 1000 = 34,560,000,000 ms, so Aspirin is far from
        // expiry.
        val future = System.currentTimeMillis() + 400L * 24 * 3600 * 1000
        runBlocking {
            // Both kits are inserted, and their new ids are destructured into home and trip.
            val (home, trip) = listOf("Home", "Trip").map { HomeMeds.database.kitDAO().insert(Kit(title = it)) }
            HomeMeds.database.medicineDAO().insert(Medicine(kitId = home, productName = "Aspirin",
                prodFormNormName = "TABLETS, COATED", prodAmount = 10.0, doseType = "pcs", expDate = future))
            // Brufen's expiry is 1000 ms after the epoch.
            HomeMeds.database.medicineDAO().insert(Medicine(kitId = trip, productName = "Brufen",
                prodFormNormName = "SYRUP", prodAmount = 100.0, doseType = "ml", expDate = 1000L))
            // Zinc has no kit and no expiry.
            HomeMeds.database.medicineDAO().insert(Medicine(productName = "Zinc"))
        }
        // The list must show the forms as Tablets and Syrup, the formatted expiry, each kit title,
        // and each amount with its dose type.
        listOf("Aspirin", "Tablets", "Home", toExpDate(future), "10 pcs", "Syrup", "Trip", "100 ml", "Zinc").forEach { show(it) }
        // The default order puts Aspirin above Brufen.
        assertTrue(top("Aspirin") < top("Brufen"))
        // Expired Brufen is marked; Zinc, with no expiry date, is drawn as Aspirin is.
        val colour = rowColour()
        assertEquals(colour("Aspirin"), colour("Zinc"))
        assertNotEquals(colour("Aspirin"), colour("Brufen"))
        // The sorting order is written straight to the preferences. Leaving for Settings and
        // coming back makes the list pick up the new order.
        prefs().putString("sorting_order", "z-a").commit()
        rule.onNodeWithText("Settings").performClick()
        rule.onNodeWithText("Medicines").performClick()
        rule.waitUntil(5000) { top("Brufen") < top("Aspirin") }

        // The Aspirin row also carries the text Home, so this matcher leaves it out and finds only
        // the kit option.
        val barHome = hasText("Home") and hasText("Aspirin").not()
        rule.onNodeWithText("All medicines").performClick()
        rule.onNode(barHome).performClick()
        // Filtering to Home hides Brufen, which is in Trip.
        rule.onNodeWithText("Apply").performClick()
        show("Brufen", false)
        rule.onNode(barHome).performClick()
        // Cancel clears the filter, which brings Brufen back and resets the label to All
        // medicines.
        rule.onNodeWithText("Cancel").performClick()
        show("Brufen")
        rule.onNodeWithText("All medicines").assertExists()

        rule.onNodeWithText("Aspirin").performClick()
        // Tapping a row opens the medicine card.
        show("Medicine")
        back()
        show("Brufen")
        back()
        // While confirm_exit is not yet set to false, back on the list asks before exiting.
        rule.onNodeWithText("Exit the app?").assertExists()
        rule.onNodeWithText("Cancel").performClick()
        // Turning confirm_exit off lets the next back press finish the activity without asking.
        prefs().putBoolean("confirm_exit", false).commit()
        back()
        rule.waitForIdle()
        assertTrue(rule.activity.isFinishing)
    }

    @Test
    fun addEditDelete() {
        rule.onNodeWithContentDescription("Open Scanner").performClick()
        // Manual add opens an empty card in editing mode.
        rule.onNodeWithText("Add manually").performClick()
        rule.onNodeWithText("Name").performTextInput("Paracetamol")
        rule.onNodeWithText("Form").performTextInput("TABLETS")
        rule.onNodeWithText("Amount").performTextInput("20")
        // Saves, after which the database holds one medicine.
        barAction()
        rule.waitUntil(5000) { HomeMeds.database.medicineDAO().getAll().size == 1 }
        back()
        // The amount is shown with the dose type pcs, though no dose type was picked.
        listOf("Paracetamol", "Tablets", "20 pcs").forEach { show(it) }

        rule.onNodeWithText("Paracetamol").performClick()
        barAction()
        // The menu's Edit switches the card back to editing.
        rule.onNodeWithText("Edit").performClick()
        rule.onNodeWithText("Display name").performTextReplacement("Fever pills")
        barAction()
        // Waits for the alias to reach the database.
        rule.waitUntil(5000) { HomeMeds.database.medicineDAO().getAll().single().nameAlias == "Fever pills" }
        back()
        show("Fever pills")

        // Its intake, with a time and scheduled alarms, goes with it.
        val alarmManager = shadowOf(rule.activity.getSystemService(AlarmManager::class.java))
        // The intake, its 08:00 time and its alarms are written directly rather than through the
        // screens.
        val intakeId = runBlocking {
            val intake = Intake(medicineId = HomeMeds.database.medicineDAO().getAll().single().id, interval = 1)
            val intakeId = HomeMeds.database.intakeDAO().insert(intake)
            val time = IntakeTime(intakeId = intakeId, time = "08:00", amount = 1.0)
            HomeMeds.database.intakeDAO().addIntakeTime(time)
            // setAlarms receives a copy carrying the new id, since the intake built above has no
            // id set.
            AlarmSetter(rule.activity).setAlarms(intake.copy(intakeId = intakeId), listOf(time))
            intakeId
        }
        // Alarms exist before the delete, so their absence afterwards shows they were removed.
        assertTrue(alarmManager.scheduledAlarms.isNotEmpty())
        rule.onNodeWithText("Fever pills").performClick()
        barAction()
        rule.onNodeWithText("Delete").performClick()
        rule.onNodeWithText("Delete this medicine?").assertExists()
        // The last clickable node in the dialog is taken as the confirm button.
        rule.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog())).onLast().performClick()
        show("Fever pills", false)
        assertTrue(HomeMeds.database.medicineDAO().getAll().isEmpty())
        // Intake removal completes on the main looper, so it is awaited with saved.
        saved { runBlocking { HomeMeds.database.intakeDAO().getFlow().first().isEmpty() } }
        // Both the alarm rows and the AlarmManager's scheduled alarms must be gone.
        assertTrue(HomeMeds.database.alarmDAO().getAll().isEmpty() && alarmManager.scheduledAlarms.isEmpty())
        // The intake's times must be removed too.
        assertTrue(HomeMeds.database.intakeDAO().getTime(intakeId).isEmpty())
    }
}
