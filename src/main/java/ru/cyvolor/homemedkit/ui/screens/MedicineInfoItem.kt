/*
 * Shows the intake state's medicine and image as a lazy list item.
 */
package ru.cyvolor.homemedkit.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import ru.cyvolor.homemedkit.models.states.IntakeState

@Composable
internal fun LazyItemScope.MedicineInfoItem(state: State<IntakeState>) {
    // Reads value here, so state changes recompose it.
    MedicineInfo(medicine = state.value.medicine, image = state.value.image)
}
