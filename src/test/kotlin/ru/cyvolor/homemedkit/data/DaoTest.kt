/*
 * Tests each DAO of MedicineDatabase against a real database file: inserts, upserts, updates,
 * deletes, single-row lookups and flows that emit again after writes. JUnit builds a new instance
 * for every test, which opens db, and close runs after each test. One test closes and reopens the
 * file to show that rows stay in it. Raw SQL through openHelper writes the images rows and a
 * schema type that no Intake can hold.
 */
package ru.cyvolor.homemedkit.data

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import ru.cyvolor.homemedkit.data.dto.Alarm
import ru.cyvolor.homemedkit.data.dto.Intake
import ru.cyvolor.homemedkit.data.dto.IntakeTaken
import ru.cyvolor.homemedkit.data.dto.IntakeTime
import ru.cyvolor.homemedkit.data.dto.Kit
import ru.cyvolor.homemedkit.data.dto.Medicine
import ru.cyvolor.homemedkit.helpers.SchemaTypes

@RunWith(AndroidJUnit4::class)
class DaoTest {
    /**
     * This is a var because dataSurvivesReopenAndFlowsFollowWrites swaps in a reopened database.
     * close then closes whichever instance is current.
     */
    private var db = open()

    /**
     * The fixed file name means a reopen sees the same data as before the close.
     */
    private fun open() = MedicineDatabase.create(ApplicationProvider.getApplicationContext(), "test.db")

    @After
    fun close() = db.close()

    @Test
    fun insertGivesNewIdsAndUpsertUpdates() = runBlocking {
        val dao = db.intakeDAO()
        // Intake rows with no intakeId get new keys, so two equal inserts must return two
        // different positive ids.
        val first = dao.insert(Intake(medicineId = 1))
        val second = dao.insert(Intake(medicineId = 1))
        assertTrue(first > 0)
        assertNotEquals(first, second)
        // Upsert with an existing key replaces that whole row. The upsert at 59 has no key, so it
        // adds a third row, and the flow's first emission must show three rows.
        dao.upsert(Intake(intakeId = first, medicineId = 2, schemaType = SchemaTypes.PERSONAL))
        assertEquals(Intake(intakeId = first, medicineId = 2, schemaType = SchemaTypes.PERSONAL), dao.getById(first))
        dao.upsert(Intake(medicineId = 3))
        // take(1) lets toList finish on the current snapshot instead of waiting for later
        // emissions.
        assertEquals(3, dao.getFlow().take(1).toList().single().size)
        val medicine = db.medicineDAO().insert(Medicine(cis = "010", productName = "A"))
        db.medicineDAO().update(Medicine(id = medicine, kitId = 4, cis = "010", productName = "B", prodAmount = 0.5))
        // The positional arguments are id, kitId, cis and productName. getByCis returns null for a
        // cis that no row has.
        assertEquals(Medicine(medicine, 4, "010", "B", prodAmount = 0.5), db.medicineDAO().getByCis("010"))
        assertNull(db.medicineDAO().getByCis("011"))
    }

    @Test
    fun deleteIntakeTimeKeepsOtherIntakes() = runBlocking {
        val dao = db.intakeDAO()
        dao.addIntakeTime(IntakeTime(intakeId = 1, time = "08:00", amount = 0.5))
        dao.addIntakeTime(IntakeTime(intakeId = 1, time = "20:00"))
        dao.addIntakeTime(IntakeTime(intakeId = 2, time = "09:00"))
        // The argument is an intake id, so both times of intake 1 are removed and the time of
        // intake 2 stays.
        dao.deleteIntakeTime(1)
        assertTrue(dao.getTime(1).isEmpty())
        assertEquals(listOf("09:00"), dao.getTime(2).map { it.time })
    }

    @Test
    fun takenFlagsAndNewestByAlarm() = runBlocking {
        val dao = db.takenDAO()
        val old = dao.insert(IntakeTaken(alarmId = 7, trigger = 1))
        val new = dao.insert(IntakeTaken(alarmId = 7, trigger = 2))
        dao.setTaken(old, true, 99)
        dao.setNotified(new)
        // Both rows belong to alarm 7. getByAlarmId must return the later one, which has the
        // higher takenId and trigger.
        assertEquals(new, dao.getByAlarmId(7)?.takenId)
        // setTaken wrote taken and inFact on the old row only, and getAll lists that row first.
        assertEquals(IntakeTaken(takenId = old, alarmId = 7, trigger = 1, inFact = 99, taken = true), dao.getAll()[0])
        assertEquals(true to false, dao.getByAlarmId(7)!!.let { it.notified to it.taken })
        assertNull(dao.getByAlarmId(8))
    }

    @Test(expected = IllegalArgumentException::class)
    fun unknownSchemaTypeIsRefused() {
        // The values follow the intakes table's column order. The bound eighth value is a schema
        // type that SchemaTypes lacks, so reading the row back through the DAO must throw.
        db.openHelper.writableDatabase.execSQL(
            "INSERT INTO intakes VALUES (1, 1, 0, -1, 0, '', '', ?, 1, 0, 0, 0, 1)", arrayOf("WEEKLY")
        )
        db.intakeDAO().getById(1)
    }

    @Test
    fun dataSurvivesReopenAndFlowsFollowWrites() = runBlocking {
        var kit = 0L
        // The kit is inserted on the flow's first, empty emission, so the flow must emit again
        // before first can return. The kit == 0L check stops a second insert on later emissions.
        // withTimeout turns a missing re-emission into a failure instead of a hang.
        val kits = db.kitDAO().getFlow().onEach { if (kit == 0L) kit = db.kitDAO().insert(Kit(title = "Home")) }
        val seen = withTimeout(5000) { kits.first { it.isNotEmpty() } }
        assertEquals(listOf(Kit(kit, "Home")), seen)
        val medicine = db.medicineDAO().insert(Medicine(kitId = kit, productName = "A", expDate = 5))
        db.openHelper.writableDatabase.execSQL(
            "INSERT INTO images (medicineId, image) VALUES (?, ?)", arrayOf<Any>(medicine, "a.jpg")
        )
        db.alarmDAO().insert(Alarm(intakeId = 1, trigger = 20))
        // This alarm is inserted after the 20 one, yet getAll below must list trigger 10 first.
        val early = db.alarmDAO().insert(Alarm(intakeId = 1, trigger = 10, amount = 1.5, preAlarm = true))
        db.close()
        db = open()
        assertEquals(listOf(Kit(kit, "Home")), db.kitDAO().getAll())
        assertEquals(listOf(Medicine(medicine, kit, productName = "A", expDate = 5)), db.medicineDAO().getAll())
        assertEquals(listOf("a.jpg"), db.medicineDAO().getMedicineImages(medicine))
        assertEquals(listOf(10L, 20L), db.alarmDAO().getAll().map { it.trigger })
        assertEquals(Alarm(early, 1, 10, 1.5, true), db.alarmDAO().getById(early))
        // Deleting the medicine must also leave no images for it.
        db.medicineDAO().delete(db.medicineDAO().getById(medicine)!!)
        assertTrue(db.medicineDAO().getMedicineImages(medicine).isEmpty())
        // Each delete matches by key alone, because Kit and Alarm carry only their ids here.
        db.kitDAO().delete(Kit(kit))
        db.alarmDAO().delete(Alarm(early))
        assertEquals(listOf(20L), db.alarmDAO().getFlow().take(1).toList().single().map { it.trigger })
        assertTrue(db.kitDAO().getAll().isEmpty())
    }
}
