/*
 * Exposes Structure as a lazy-list item; it passes only the structure part of the current
 * MedicineState and needs no view model.
 */
package ru.cyvolor.homemedkit.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import ru.cyvolor.homemedkit.models.states.MedicineState

internal class StructureItem(private val state: State<MedicineState>) {
    @Composable
    fun LazyItemScope.Content() {
        Structure(state = state.value.structure)
    }
}
