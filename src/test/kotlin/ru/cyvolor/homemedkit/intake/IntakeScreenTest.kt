/*
 * Drives IntakeScreen inside a NavHost in a ComponentActivity, mixing real clicks with direct
 * model.onEvent calls. It then checks the intakes, times and alarms stored in HomeMeds.database
 * against what the shadow AlarmManager has scheduled. open must run first, because it sets the
 * content and captures the destination's view model that setTime, save and waitFor read. save
 * presses the button described as "Edit" and polls until the model is neither adding nor editing.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package ru.cyvolor.homemedkit.intake

import android.app.AlarmManager
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import ru.cyvolor.homemedkit.HomeMeds
import ru.cyvolor.homemedkit.data.dto.Intake
import ru.cyvolor.homemedkit.data.dto.IntakeTime
import ru.cyvolor.homemedkit.data.dto.Medicine
import ru.cyvolor.homemedkit.helpers.INTAKE_DATE
import ru.cyvolor.homemedkit.helpers.Intervals
import ru.cyvolor.homemedkit.helpers.Preferences
import ru.cyvolor.homemedkit.helpers.SchemaTypes
import ru.cyvolor.homemedkit.models.events.IntakeEvent
import ru.cyvolor.homemedkit.models.viewModels.IntakeViewModel
import ru.cyvolor.homemedkit.ui.navigation.Screen
import ru.cyvolor.homemedkit.ui.screens.IntakeScreen

@RunWith(AndroidJUnit4::class)
class IntakeScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()
    /**
     * This is assigned only when the Screen.Intake destination composes. viewModel() there is
     * scoped to the back stack entry, so each navigate to Screen.Intake replaces it with a fresh
     * model.
     */
    private lateinit var model: IntakeViewModel
    private val db get() = HomeMeds.database
    private val tomorrow = LocalDate.now().plusDays(1)

    private fun intakes() = runBlocking { db.intakeDAO().getFlow().first() }

    /** Stored alarms as (day offset from tomorrow, "HH:mm", amount); the scheduled ones must match them. */
    private fun alarms() = db.alarmDAO().getAll().also { stored ->
        val scheduled = shadowOf(rule.activity.getSystemService(AlarmManager::class.java)).scheduledAlarms
        // Both lists are compared sorted, so every stored trigger must be scheduled and nothing
        // else may be.
        assertEquals(stored.map { it.trigger }.sorted(), scheduled.map { it.triggerAtMs }.sorted())
    }.map {
        val at = LocalDateTime.ofInstant(Instant.ofEpochMilli(it.trigger), ZoneId.systemDefault())
        // The sort key is text, which gives day-then-time order for the single-digit offsets and
        // zero-padded times used here.
        Triple(tomorrow.until(at.toLocalDate()).days, at.toLocalTime().toString(), it.amount)
    }.sortedBy { "${it.first} ${it.second}" }

    private fun setTime(index: Int, hour: Int, minute: Int) = rule.runOnIdle {
        model.onEvent(IntakeEvent.ShowTimePicker(index))
        // The picker state for row [index] exists only after ShowTimePicker. Its hour and minute
        // are set directly, and SetPickedTime then copies them into that row.
        model.state.value.pickedTime[index].picker.apply { this.hour = hour; this.minute = minute }
        model.onEvent(IntakeEvent.SetPickedTime)
    }

    private fun shown(text: String) = rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))

    private fun save() {
        rule.onNodeWithContentDescription("Edit").performClick()
        waitFor { model.state.value.run { !adding && !editing } }
    }

    /** Room answers on its own threads, the model goes on on the main looper. */
    private fun waitFor(done: () -> Boolean) = repeat(100) {
        // This runs at most 100 rounds of a 20 ms sleep and a main-looper idle, about 2 seconds in
        // all. It never fails by itself, so callers assert afterwards.
        if (!done()) Thread.sleep(20).also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun open(start: Screen.Intake): NavHostController {
        lateinit var navController: NavHostController
        rule.setContent {
            navController = rememberNavController()
            NavHost(navController, start) {
                composable<Screen.Intake> {
                    model = viewModel()
                    IntakeScreen {}
                }
            }
        }
        return navController
    }

    @Test
    fun editingAnIndefiniteIntakeKeepsItsDays() {
        Preferences.isFirstLaunch = false
        // The start is yesterday. With interval 2 the next dose day is yesterday + 2, which is
        // tomorrow, so alarms() shows offset 0.
        val start = tomorrow.minusDays(2).format(INTAKE_DATE)
        val intakeId = runBlocking {
            db.intakeDAO().insert(Intake(medicineId = db.medicineDAO().insert(Medicine()), interval = 2, startDate = start)).also {
                db.intakeDAO().addIntakeTime(IntakeTime(intakeId = it, time = "08:00", amount = 1.0))
            }
        }
        open(Screen.Intake(intakeId = intakeId))
        // One edit makes save rewrite the intake. The stored start date must survive that rewrite.
        rule.runOnIdle { model.onEvent(IntakeEvent.SetFoodType(0)) }
        save()
        assertEquals(start, db.intakeDAO().getById(intakeId)!!.startDate)
        assertEquals(listOf(Triple(0, "08:00", 1.0)), alarms())
    }

    @Test
    fun addEditSaveAsNewAndDeleteAnIntake() {
        Preferences.isFirstLaunch = false
        val medicineId = runBlocking { db.medicineDAO().insert(Medicine(productName = "Aspirin", doseType = "pcs")) }
        val navController = open(Screen.Intake(medicineId = medicineId))
        rule.onNodeWithText("Aspirin").assertExists()
        // A CUSTOM interval of "0" days is invalid. The click at 335 must mark that field with
        // Error semantics and show "Fill in the field", and nothing may be stored.
        rule.runOnIdle { listOf(IntakeEvent.SetInterval(Intervals.CUSTOM), IntakeEvent.SetInterval("0")).forEach(model::onEvent) }
        rule.onNodeWithContentDescription("Edit").performClick()
        rule.onNode(hasText("0") and SemanticsMatcher.keyIsDefined(SemanticsProperties.Error)).assertExists()
        shown("Fill in the field")
        assertEquals(0, intakes().size)
        // A back press with unsaved input must raise the leave dialog. "Stay" closes the dialog
        // and keeps the screen open for the edits below.
        rule.runOnIdle { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("The intake is not saved. Leave anyway?").assertExists()
        rule.onNodeWithText("Stay").performClick()

        rule.runOnIdle {
            model.onEvent(IntakeEvent.SetSchemaType(SchemaTypes.PERSONAL))
            model.onEvent(IntakeEvent.SetInterval(Intervals.DAILY))
            // The period is given in epoch days, tomorrow through tomorrow + 2, so DAILY means
            // three dose days.
            model.onEvent(IntakeEvent.SetPeriod(tomorrow.toEpochDay()..tomorrow.plusDays(2).toEpochDay()))
            model.onEvent(IntakeEvent.SetSameAmount)
            model.onEvent(IntakeEvent.AddTime)
            model.onEvent(IntakeEvent.SetAmount("1", 0))
            // Row 1 is the one AddTime created. "0,5" with a decimal comma must be stored as 0.5.
            model.onEvent(IntakeEvent.SetAmount("0,5", 1))
        }
        setTime(0, 8, 0)
        setTime(1, 20, 0)
        save()
        val intakeId = intakes().single().intakeId
        assertEquals(listOf("08:00" to 1.0, "20:00" to 0.5), db.intakeDAO().getTime(intakeId).map { it.time to it.amount })
        // Three days times two times gives six alarms.
        assertEquals((0..2).flatMap { listOf(Triple(it, "08:00", 1.0), Triple(it, "20:00", 0.5)) }, alarms())

        rule.runOnIdle { navController.navigate(Screen.Intake(intakeId = intakeId)) }
        // Scrolling to 20:00 requires the stored times to be on screen in the new model before
        // setTime edits row 0.
        shown("20:00")
        setTime(0, 9, 30)
        save()
        // The 08:00 alarms are replaced by 09:30 ones rather than added to, so there are still
        // six.
        assertEquals((0..2).flatMap { listOf(Triple(it, "09:30", 1.0), Triple(it, "20:00", 0.5)) }, alarms())

        rule.onNodeWithContentDescription("Menu").performClick()
        rule.onNodeWithText("Save as new").performClick()
        save()
        // "Save as new" stores a second intake with the same schedule, so the alarms double to 12.
        assertEquals(2, intakes().size)
        assertEquals(12, alarms().size)

        rule.onNodeWithContentDescription("Menu").performClick()
        rule.onNodeWithText("Delete").performClick()
        rule.onNodeWithText("Delete this intake?").assertExists()
        // The second "Delete" is the dialog's confirm button. The copy is removed, and the
        // original intake stays with its six alarms.
        rule.onNodeWithText("Delete").performClick()
        waitFor { intakes().size == 1 }
        assertEquals(intakeId, intakes().single().intakeId)
        assertEquals(6, alarms().size)
    }
}
