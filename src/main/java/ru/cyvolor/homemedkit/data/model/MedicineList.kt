package ru.cyvolor.homemedkit.data.model

/** A row of the medicines list: [doseType] is a dose_* string, [image] the first image file ("" if none). */
data class MedicineList(
    val id: Long,
    val title: String,
    val formName: String,
    val kitTitle: String,
    val expDateS: String,
    val expDateL: Long,
    val prodAmount: String,
    val doseType: Int,
    val image: String
)
