/*
 * Closed set of serializable screen destinations; objects carry no arguments, while data classes
 * carry fields with defaults.
 */
package ru.cyvolor.homemedkit.ui.navigation

import kotlinx.serialization.Serializable

sealed interface Screen {

    @Serializable
    object Medicines : Screen

    @Serializable
    data class Medicine(val id: Long = 0, val cis: String = "", val duplicate: Boolean = false) : Screen


    @Serializable
    object Intakes : Screen

    @Serializable
    data class Intake(val intakeId: Long = 0L, val medicineId: Long = 0L) : Screen

    @Serializable
    object Settings : Screen

    @Serializable
    object PermissionsScreen : Screen

    @Serializable
    object KitsManager : Screen

    @Serializable
    object Scanner : Screen
}
