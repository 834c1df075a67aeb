package ru.cyvolor.homemedkit.helpers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ru.cyvolor.homemedkit.R

/** Keys stored in Medicine.doseType, with the dose_* strings that name them. */
val DOSE_TYPES = linkedMapOf(
    "pcs" to R.string.dose_pcs, "mg" to R.string.dose_mg, "g" to R.string.dose_g,
    "ml" to R.string.dose_ml, "l" to R.string.dose_l, "ratio" to R.string.dose_ratio,
    "sach" to R.string.dose_sach, "ed" to R.string.dose_ed
)

/** The dose_* string of a stored dose type; unknown and empty keys read as pieces. */
fun doseTypeName(doseType: String): Int = DOSE_TYPES[doseType] ?: R.string.dose_pcs

/** An expiry date as "MM/yyyy"; empty when none is set. */
fun toExpDate(millis: Long): String =
    if (millis <= 0L) "" else SimpleDateFormat("MM/yyyy", Locale.getDefault()).format(Date(millis))

/** The short form of a normalized form name: its first part, capitalized. */
fun formName(name: String): String =
    name.substringBefore(',').trim().lowercase().replaceFirstChar { it.uppercase() }
