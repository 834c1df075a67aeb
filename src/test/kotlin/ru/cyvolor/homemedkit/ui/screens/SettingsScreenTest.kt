/*
 * Exercises the settings screens through MainActivity with data seeded straight into
 * HomeMeds.database. The flows covered are sorting, theme, kits, fixing reminders and clearing the
 * cache, along with localize and an export and import round trip through DataTransfer. Before each
 * test, Room's disk work is set to run inline, and after each test the default executor is
 * restored. Results are read from Preferences, the DAOs, and the Robolectric shadows of
 * AlarmManager and ContentResolver.
 */
package ru.cyvolor.homemedkit.ui.screens

import android.app.AlarmManager
import android.net.Uri
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.compose.ui.semantics.SemanticsProperties.EditableText
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.espresso.Espresso.pressBack
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.cyvolor.homemedkit.HomeMeds
import ru.cyvolor.homemedkit.MainActivity
import ru.cyvolor.homemedkit.data.dto.Alarm
import ru.cyvolor.homemedkit.data.dto.Intake
import ru.cyvolor.homemedkit.data.dto.Medicine
import ru.cyvolor.homemedkit.helpers.DataTransfer
import ru.cyvolor.homemedkit.helpers.Preferences
import ru.cyvolor.homemedkit.helpers.SORTING
import ru.cyvolor.homemedkit.helpers.THEMES

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h800dp")
class SettingsScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val db get() = HomeMeds.database

    // Room's work runs on the thread that asks for it, the main thread here, so its flows resume the screens there:
    // resumed on a Room thread, the rule's dispatcher would go on there and draw a frame off the main thread.
    @Before
    fun runRoomOnCallingThread() = ArchTaskExecutor.getInstance().setDelegate(object : DefaultTaskExecutor() {
        // Runs each Room disk task at once on the thread that submits it.
        override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
    })

    /**
     * A null delegate brings back the default executor, so later tests get Room's own threads.
     */
    @After
    fun restoreRoomThreads() = ArchTaskExecutor.getInstance().setDelegate(null)

    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    /**
     * Scrolls the list until the entry is present, then clicks it; also keeps that order.
     */
    private fun open(text: String) = rule.onNode(hasScrollAction()).performScrollToNode(hasText(text)).also { click(text) }

    @Test
    fun settingsWorkAsAUserTriesThem() = runBlocking {
        // The seed is two medicines, an intake for medicine 1 with an alarm one hour (3,600,000
        // ms) ahead, and a cache file. This gives the reminder fix and the cache clear something
        // to act on.
        db.medicineDAO().insert(Medicine(productName = "Aspirin"))
        db.medicineDAO().insert(Medicine(productName = "Zinc"))
        val intakeId = db.intakeDAO().insert(Intake(medicineId = 1, interval = 1))
        db.alarmDAO().insert(Alarm(intakeId = intakeId, trigger = System.currentTimeMillis() + 3_600_000))
        File(rule.activity.cacheDir, "old").writeText("x")

        // Z to A is checked only at the end, by the order of the medicine list.
        click("Settings"); click("Sorting"); click("Z to A")
        click("Theme"); click("Dark")
        // The stored preference is the lowercase value "dark", not the label shown.
        assertEquals("dark", Preferences.appTheme)

        click("Kits")
        listOf("Home", "Car").forEach {
            rule.onNodeWithText("Kit").performTextInput(it); click("Add")
            // Added once the title shows only as a row: the field is cleared, so the next title is not appended.
            rule.waitUntil(5000) { rule.onAllNodesWithText(it).fetchSemanticsNodes().map { n -> EditableText in n.config } == listOf(false) }
        }
        // Deletes the first kit row, then waits until one Delete button is left.
        rule.onAllNodesWithText("Delete")[0].performClick()
        rule.waitUntil { rule.onAllNodesWithText("Delete").fetchSemanticsNodes().size == 1 }
        // single() fails unless exactly one kit remains, and that kit's title must be on screen.
        rule.onNodeWithText(db.kitDAO().getAll().single().title).assertExists()
        // Leaves the kits screen for the settings list again.
        pressBack()

        open("Fix reminders"); click("OK")
        // Fixing reminders scheduled the seeded alarm with AlarmManager.
        assertTrue(shadowOf(rule.activity.getSystemService(AlarmManager::class.java)).scheduledAlarms.isNotEmpty())
        open("Clear app cache"); click("Clear")
        // The cache directory exists, so listFiles is not null, and the seeded file is gone.
        assertTrue(rule.activity.cacheDir.listFiles()!!.isEmpty())

        click("Medicines")
        // Gives a row's top edge in root coordinates; a smaller value is higher on screen.
        val top = { name: String -> rule.onNodeWithText(name).fetchSemanticsNode().positionInRoot.y }
        assertTrue(top("Zinc") < top("Aspirin"))
    }

    @Test
    fun localizeMapsStoredValuesByPosition() {
        // localize pairs a stored value with the label at the same index of the list given. For
        // example, THEMES[2] maps to the third label, "Dark".
        val sorting = listOf("A to Z", "Z to A", "Newest first", "Oldest first")
        assertEquals(sorting, SORTING.map { localize(it, SORTING, sorting).text })
        assertEquals("Dark", localize(THEMES[2], THEMES, listOf("System", "Light", "Dark")).text)
    }

    @Test
    fun importBringsBackWhatWasExported() = runBlocking {
        // The copy carries the id Room returned, so the comparison after import matches the stored
        // row.
        val medicine = Medicine(productName = "Aspirin", prodAmount = 1.5).let { it.copy(id = db.medicineDAO().insert(it)) }
        val trigger = System.currentTimeMillis() + 3_600_000
        db.alarmDAO().insert(Alarm(intakeId = 1, trigger = trigger))
        // The content URI is served by the shadow resolver, and export writes into the byte
        // buffer.
        val file = Uri.parse("content://picked/export.db")
        val exported = ByteArrayOutputStream()
        shadowOf(rule.activity.contentResolver).registerOutputStream(file, exported)
        DataTransfer(rule.activity).export(file)
        // With the medicine deleted, only the import can bring it back.
        db.medicineDAO().delete(medicine)
        // The exported bytes are served back under the same URI.
        shadowOf(rule.activity.contentResolver).registerInputStream(file, exported.toByteArray().inputStream())
        DataTransfer(rule.activity).import(file)
        // The whole list is compared, so exactly one medicine with every field, prodAmount 1.5
        // included, must come back.
        assertEquals(listOf(medicine), db.medicineDAO().getAll())
        // The imported reminders are scheduled.
        assertEquals(listOf(trigger), shadowOf(rule.activity.getSystemService(AlarmManager::class.java)).scheduledAlarms.map { it.triggerAtMs })
    }
}
