package ru.cyvolor.homemedkit.models.states

/**
 * The medicine card: [default] is view mode, [adding] a new medicine, [editing] a stored one.
 * [expDate] and [prodAmount] hold the text as typed.
 */
data class MedicineState(
    val default: Boolean = true,
    val adding: Boolean = false,
    val editing: Boolean = false,
    val duplicate: Boolean = false,
    val showDialogDelete: Boolean = false,
    val id: Long = 0L,
    val kitId: Long? = null,
    val cis: String = "",
    val productName: String = "",
    val nameAlias: String = "",
    val expDate: String = "",
    val prodFormNormName: String = "",
    val prodDNormName: String = "",
    val prodAmount: String = "",
    val doseType: String = "",
    val structure: String = "",
    val image: String = ""
)
