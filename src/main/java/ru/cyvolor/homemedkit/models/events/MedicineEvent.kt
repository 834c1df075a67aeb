/*
 * Describes the edits a medicine card can make: each Set event carries the new text, kit id or
 * picture for one field, and ShowDialogDelete flips whether the delete dialog is shown.
 */
package ru.cyvolor.homemedkit.models.events

sealed interface MedicineEvent {
    data class SetProductName(val productName: String) : MedicineEvent
    data class SetNameAlias(val nameAlias: String) : MedicineEvent
    data class SetExpDate(val expDate: String) : MedicineEvent
    data class SetFormName(val prodFormNormName: String) : MedicineEvent
    data class SetDoseName(val prodDNormName: String) : MedicineEvent
    data class SetAmount(val prodAmount: String) : MedicineEvent
    data class SetDoseType(val doseType: String) : MedicineEvent
    /**
     * A null kitId is stored as it stands, leaving the medicine without a kit.
     */
    data class SetKit(val kitId: Long?) : MedicineEvent
    data class SetImage(val image: String) : MedicineEvent
    data object ShowDialogDelete : MedicineEvent
}
