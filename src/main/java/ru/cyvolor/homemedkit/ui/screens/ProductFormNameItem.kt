/*
 * Exposes ProductFormName as a lazy-list item, built from a focus manager, the view model and the
 * shared MedicineState holder.
 */
package ru.cyvolor.homemedkit.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import ru.cyvolor.homemedkit.models.states.MedicineState
import ru.cyvolor.homemedkit.models.viewModels.MedicineViewModel

internal class ProductFormNameItem(
    private val focusManager: FocusManager,
    private val model: MedicineViewModel,
    private val state: State<MedicineState>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Reading state.value inside Content ties recomposition to the State, while the bound
        // model::onEvent reference passes every event on unchanged.
        ProductFormName(
            state = state.value,
            focusManager = focusManager,
            handleEvent = model::onEvent
        )
    }
}
