package ru.cyvolor.homemedkit.data.dto

/**
 * Row of `medicines`. [expDate] is epoch millis (-1: none), [doseType] a key of helpers.DoseTypes,
 * [cis] the scanned code ("" when added by hand), [kitId] the kit it is in (null: none).
 */
data class Medicine(
    val id: Long = 0L,
    val kitId: Long? = null,
    val cis: String = "",
    val productName: String = "",
    val nameAlias: String = "",
    val expDate: Long = -1L,
    val prodFormNormName: String = "",
    val prodDNormName: String = "",
    val prodAmount: Double = 0.0,
    val doseType: String = "",
    val structure: String = ""
)
