/*
 * Tests the pure sortMedicines and filterMedicines functions, the kit-filter state of
 * MedicinesViewModel, and how MedicineViewModel adds and updates a medicine in HomeMeds.database.
 * Both view models are built directly. MedicineViewModel reads id, cis and duplicate from a
 * SavedStateHandle. Adding and updating finish asynchronously, so waitFor advances the main looper
 * until the card's state returns to default.
 */
package ru.cyvolor.homemedkit.models

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import ru.cyvolor.homemedkit.HomeMeds
import ru.cyvolor.homemedkit.data.dto.Kit
import ru.cyvolor.homemedkit.data.dto.Medicine
import ru.cyvolor.homemedkit.data.model.MedicineList
import ru.cyvolor.homemedkit.helpers.toExpDate
import ru.cyvolor.homemedkit.models.events.MedicineEvent
import ru.cyvolor.homemedkit.models.states.MedicinesState
import ru.cyvolor.homemedkit.models.viewModels.MedicineViewModel
import ru.cyvolor.homemedkit.models.viewModels.MedicinesViewModel
import ru.cyvolor.homemedkit.models.viewModels.filterMedicines
import ru.cyvolor.homemedkit.models.viewModels.sortMedicines
import ru.cyvolor.homemedkit.network.BioLookup
import ru.cyvolor.homemedkit.network.models.bio.BioData
import ru.cyvolor.homemedkit.network.models.bio.ProductProperty

@RunWith(AndroidJUnit4::class)
class MedicineRulesTest {
    private val dao get() = HomeMeds.database.medicineDAO()

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        // This advances the main looper's clock 10 ms at a time for up to 5 seconds. The final
        // assert fails the test if the condition never holds.
        while (!condition() && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idleFor(10, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertTrue(condition())
    }

    /**
     * The map supplies the keys MedicineViewModel reads from its saved state. id 0 with an empty
     * cis gives a blank new card, as add below shows.
     */
    private fun card(id: Long = 0, cis: String = "", duplicate: Boolean = false) =
        MedicineViewModel(SavedStateHandle(mapOf("id" to id, "cis" to cis, "duplicate" to duplicate)))

    @Test
    fun sortingAndKitFilter() {
        val rows = listOf(2L to "beta", 1L to "Alpha", 3L to "gamma").map { (id, title) -> MedicineList(id, title, "", "", "", 0, "", 0, "") }
        val byTitle = listOf("Alpha", "beta", "gamma")
        // The rows are ids 2 beta, 1 Alpha and 3 gamma. a-z ignores case, so Alpha comes first.
        // newest sorts by id descending (3, 2, 1), which is the reversed title order, and oldest
        // sorts by id ascending.
        listOf("a-z" to byTitle, "z-a" to byTitle.reversed(), "newest" to byTitle.reversed(), "oldest" to byTitle)
            .forEach { (order, titles) -> assertEquals(titles, sortMedicines(rows, order).map { it.title }) }

        val home = Kit(1, "Home")
        val meds = listOf(Medicine(id = 1, kitId = 1), Medicine(id = 2, kitId = 2), Medicine(id = 3))
        assertEquals(3, filterMedicines(meds, MedicinesState()).size)
        // With showAll off, only medicines in a selected kit pass, so the medicine with no kit is
        // dropped as well.
        assertEquals(listOf(meds[0]), filterMedicines(meds, MedicinesState(showAll = false, selectedKits = listOf(home))))

        val model = MedicinesViewModel()
        val state = { model.state.value }
        model.copySelectedKits()
        assertTrue(state().showAll)
        model.showFilter()
        model.setTempSelected(listOf(home))
        model.saveFilter()
        // saveFilter moves the temporary selection into selectedKits and turns showAll off.
        assertEquals(listOf(home) to false, state().selectedKits to state().showAll)
        model.copySelectedKits()
        assertTrue(state().showAll)
        model.copySelectedKits()
        model.showFilter()
        // The assertions expect the following. After a saved filter, copySelectedKits turns
        // showAll on. After a second call, showFilter restores the saved kits as tempSelected with
        // showAll off.
        assertEquals(listOf(home) to false, state().tempSelected to state().showAll)
        model.clearFilter()
        assertEquals(emptyList<Kit>() to true, state().selectedKits to state().showAll)
    }

    @Test
    fun addAndUpdate() {
        // The card for cis "0465" must fill its product fields from this BioLookup.results entry.
        BioLookup.results["0465"] = BioData("Nurofen", 1000L, ProductProperty("TABLETS", "200 mg", "ibuprofen"))
        val scanned = card(cis = "0465", duplicate = true).state.value
        assertTrue(scanned.adding && !scanned.default && scanned.duplicate)
        assertEquals(listOf("Nurofen", "TABLETS", "200 mg", "ibuprofen"),
            listOf(scanned.productName, scanned.prodFormNormName, scanned.prodDNormName, scanned.structure))

        val model = card()
        // "2,5" uses a decimal comma and must be stored as 2.5.
        listOf(MedicineEvent.SetProductName("Aspirin"), MedicineEvent.SetAmount("2,5"), MedicineEvent.SetExpDate("05/2030"))
            .forEach(model::onEvent)
        model.add()
        waitFor { model.state.value.default }
        val stored = dao.getById(model.state.value.id)!!
        assertEquals(2.5, stored.prodAmount, 0.0)
        // One more than the stored expDate already falls in June 2030. So entering "05/2030"
        // stores the last unit of May.
        assertEquals("06/2030", toExpDate(stored.expDate + 1))

        val edit = card(stored.id)
        assertTrue(edit.state.value.default)
        edit.setEditing()
        edit.onEvent(MedicineEvent.SetNameAlias("Pain"))
        edit.update()
        waitFor { edit.state.value.default }
        // Only nameAlias may change. update must write every other field back as it was stored.
        assertEquals(listOf(stored.copy(nameAlias = "Pain")), dao.getAll())
    }
}
