/*
 * Backs the medicine card. For a nonzero route id, the state is built from the stored medicine;
 * otherwise it comes from the scanner's lookup result for the route's cis, or from an empty
 * medicine, and opens in adding mode. onEvent copies field edits into MedicineState. add, update
 * and delete turn the state back into a Medicine with toMedicine and write it in coroutines,
 * storing the card's picture alongside. toState and toMedicine convert between the stored numbers
 * and the typed text.
 */
package ru.cyvolor.homemedkit.models.viewModels

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.cyvolor.homemedkit.HomeMeds
import ru.cyvolor.homemedkit.data.dto.Medicine
import ru.cyvolor.homemedkit.helpers.toExpDate
import ru.cyvolor.homemedkit.models.events.MedicineEvent
import ru.cyvolor.homemedkit.models.states.MedicineState
import ru.cyvolor.homemedkit.network.BioLookup
import ru.cyvolor.homemedkit.receivers.AlarmSetter
import ru.cyvolor.homemedkit.ui.navigation.Screen

/** Screen.Medicine with id 0 opens in adding mode, filled from BioLookup.results[cis] when scanned. */
class MedicineViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {
    private val dao = HomeMeds.database.medicineDAO()
    private val route = savedStateHandle.toRoute<Screen.Medicine>()
    /**
     * A nonzero id that is missing from the database still opens in view mode, as a blank card
     * carrying that id.
     */
    private val _state = MutableStateFlow(
        if (route.id != 0L) toState(dao.getById(route.id) ?: Medicine(id = route.id))
        else toState(BioLookup.results[route.cis]?.let {
            Medicine(
                cis = route.cis,
                productName = it.productName,
                expDate = it.expireDate,
                prodFormNormName = it.productProperty.prodFormNormName,
                prodDNormName = it.productProperty.prodDNormName,
                structure = it.productProperty.structure
            )
        } ?: Medicine()).copy(default = false, adding = true, duplicate = route.duplicate)
    )
    val state = _state.asStateFlow()

    fun onEvent(event: MedicineEvent) = _state.update {
        when (event) {
            is MedicineEvent.SetProductName -> it.copy(productName = event.productName)
            is MedicineEvent.SetNameAlias -> it.copy(nameAlias = event.nameAlias)
            is MedicineEvent.SetExpDate -> it.copy(expDate = event.expDate)
            is MedicineEvent.SetFormName -> it.copy(prodFormNormName = event.prodFormNormName)
            is MedicineEvent.SetDoseName -> it.copy(prodDNormName = event.prodDNormName)
            is MedicineEvent.SetAmount -> it.copy(prodAmount = event.prodAmount)
            is MedicineEvent.SetDoseType -> it.copy(doseType = event.doseType)
            is MedicineEvent.SetKit -> it.copy(kitId = event.kitId)
            is MedicineEvent.SetImage -> it.copy(image = event.image)
            MedicineEvent.ShowDialogDelete -> it.copy(showDialogDelete = !it.showDialogDelete)
        }
    }

    /**
     * Keeps id and every field as they are, so update writes the edits back under the same id.
     */
    fun setEditing() = _state.update { it.copy(default = false, editing = true) }

    /** Inserts the new medicine and shows it in view mode. */
    fun add() {
        viewModelScope.launch {
            // insert returns the new row id; saveImage needs it, and it is kept in state so later
            // updates target this row.
            val id = dao.insert(toMedicine(_state.value))
            saveImage(id)
            _state.update { it.copy(id = id, default = true, adding = false) }
        }
    }

    fun update() {
        viewModelScope.launch {
            dao.update(toMedicine(_state.value))
            // The id is read from state when this line runs inside the coroutine.
            saveImage(_state.value.id)
            _state.update { it.copy(default = true, editing = false) }
        }
    }

    /** Stores the card's picture, when it has one, as the medicine's picture in place of an earlier one. */
    private suspend fun saveImage(id: Long) {
        if (_state.value.image.isEmpty()) return
        dao.deleteImages(id)
        dao.addImage(id, _state.value.image)
    }

    /** Deletes the medicine with its intakes, their times and alarms (cancelled); the taken history stays. */
    fun delete(alarmSetter: AlarmSetter) {
        // Reads the current intake list once with first() and deletes the intakes of this
        // medicine; NonCancellable keeps the work running if viewModelScope is cancelled.
        viewModelScope.launch(NonCancellable) {
            val intakes = HomeMeds.database.intakeDAO()
            // For each intake, the alarms are removed first, then its times, then the intake row,
            // in the same order as IntakeViewModel.delete.
            intakes.getFlow().first().filter { it.medicineId == _state.value.id }.forEach {
                alarmSetter.removeAlarms(it.intakeId)
                intakes.deleteIntakeTime(it.intakeId)
                intakes.delete(it)
            }
            // The medicine row is deleted last, after every intake that pointed to it.
            dao.delete(toMedicine(_state.value))
        }
    }
}

/**
 * Converts stored numbers to editable text: a zero amount shows as empty, 2.0 as "2" and 2.5 as
 * "2.5". The picture is read from the database right here, on the calling thread.
 */
private fun toState(medicine: Medicine) = MedicineState(
    id = medicine.id,
    kitId = medicine.kitId,
    cis = medicine.cis,
    productName = medicine.productName,
    nameAlias = medicine.nameAlias,
    expDate = toExpDate(medicine.expDate),
    prodFormNormName = medicine.prodFormNormName,
    prodDNormName = medicine.prodDNormName,
    prodAmount = if (medicine.prodAmount == 0.0) "" else medicine.prodAmount.toString().removeSuffix(".0"),
    doseType = medicine.doseType,
    structure = medicine.structure,
    image = HomeMeds.database.medicineDAO().getMedicineImages(medicine.id).firstOrNull() ?: ""
)

/** The typed expiry "MM/yyyy" counts to the end of that month; other text gives none (-1). */
private fun toMedicine(state: MedicineState) = Medicine(
    id = state.id,
    kitId = state.kitId,
    cis = state.cis,
    productName = state.productName,
    nameAlias = state.nameAlias,
    expDate = runCatching {
        Calendar.getInstance().apply {
            // Text that does not parse as "MM/yyyy" throws inside runCatching and so yields -1.
            time = SimpleDateFormat("MM/yyyy", Locale.getDefault()).parse(state.expDate)!!
            // Moving to the start of the next month and then subtracting 1 ms gives the last
            // millisecond of the typed month, in the device's time zone.
            add(Calendar.MONTH, 1)
        }.timeInMillis - 1
    }.getOrDefault(-1L),
    prodFormNormName = state.prodFormNormName,
    prodDNormName = state.prodDNormName,
    prodAmount = state.prodAmount.replace(',', '.').toDoubleOrNull() ?: 0.0,
    doseType = state.doseType,
    structure = state.structure
)
