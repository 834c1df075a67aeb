/*
 * Builds the data for the medicine list screen. Medicines and kits from the database are combined
 * with the screen state, filtered by the chosen kits, turned into display rows and sorted by the
 * saved order. Any change to the state, including dialog flags, recomputes the list. The kit
 * filter works in two steps: the dialog edits tempSelected, and only saveFilter or clearFilter
 * move that into selectedKits, switching showAll to match.
 */
package ru.cyvolor.homemedkit.models.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import ru.cyvolor.homemedkit.HomeMeds
import ru.cyvolor.homemedkit.data.dto.Kit
import ru.cyvolor.homemedkit.data.dto.Medicine
import ru.cyvolor.homemedkit.data.model.MedicineList
import ru.cyvolor.homemedkit.helpers.Preferences
import ru.cyvolor.homemedkit.helpers.SORTING
import ru.cyvolor.homemedkit.helpers.doseTypeName
import ru.cyvolor.homemedkit.helpers.formName
import ru.cyvolor.homemedkit.helpers.toExpDate
import ru.cyvolor.homemedkit.models.states.MedicinesState

class MedicinesViewModel : ViewModel() {
    private val database = HomeMeds.database
    private val _state = MutableStateFlow(MedicinesState())
    val state = _state.asStateFlow()

    /** Stops while the screen is hidden, so the sorting preference is read again when it is shown. */
    val medicines = combine(database.medicineDAO().getFlow(), database.kitDAO().getFlow(), _state) { list, kits, state ->
        sortMedicines(filterMedicines(list, state).map { toMedicineList(it, kits) }, Preferences.sortingOrder)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())

    fun showExit(flag: Boolean = false) = _state.update { it.copy(showExit = flag) }

    /** Opens the kit dialog with the applied kits ticked, or closes it without applying. */
    fun showFilter() = _state.update { it.copy(showFilter = !it.showFilter, tempSelected = it.selectedKits) }

    fun setTempSelected(list: List<Kit>) = _state.update { it.copy(tempSelected = list) }

    /**
     * Applying an empty selection shows every medicine rather than none.
     */
    fun saveFilter() = _state.update {
        it.copy(showFilter = false, selectedKits = it.tempSelected, showAll = it.tempSelected.isEmpty())
    }

    fun clearFilter() = _state.update {
        it.copy(showFilter = false, selectedKits = emptyList(), tempSelected = emptyList(), showAll = true)
    }

    /** Switches between all medicines and the last applied kits. */
    fun copySelectedKits() = _state.update {
        // With no kits applied, this stays on showAll, since there is nothing to switch to;
        // otherwise it flips.
        it.copy(showAll = !it.showAll || it.selectedKits.isEmpty())
    }

    /**
     * The title prefers the alias. kitTitle is empty when no kit matches, and each row's picture
     * is read from the database as the row is built.
     */
    private fun toMedicineList(medicine: Medicine, kits: List<Kit>) = MedicineList(
        id = medicine.id,
        title = medicine.nameAlias.ifEmpty { medicine.productName },
        formName = formName(medicine.prodFormNormName),
        kitTitle = kits.find { it.kitId == medicine.kitId }?.title ?: "",
        expDateS = toExpDate(medicine.expDate),
        expDateL = medicine.expDate,
        prodAmount = medicine.prodAmount.toString().removeSuffix(".0"),
        doseType = doseTypeName(medicine.doseType),
        image = database.medicineDAO().getMedicineImages(medicine.id).firstOrNull() ?: ""
    )
}

/** All medicines, or only those in the selected kits. */
internal fun filterMedicines(list: List<Medicine>, state: MedicinesState) =
    if (state.showAll) list else list.filter { medicine -> state.selectedKits.any { it.kitId == medicine.kitId } }

/** Orders the list by one of the SORTING values (a-z by default). */
internal fun sortMedicines(list: List<MedicineList>, order: String) = when (order) {
    // SORTING[1] orders by title z-a ignoring case, [2] puts higher ids first, [3] puts lower ids
    // first, and any other value orders by title a-z.
    SORTING[1] -> list.sortedByDescending { it.title.lowercase() }
    SORTING[2] -> list.sortedByDescending { it.id }
    SORTING[3] -> list.sortedBy { it.id }
    else -> list.sortedBy { it.title.lowercase() }
}
