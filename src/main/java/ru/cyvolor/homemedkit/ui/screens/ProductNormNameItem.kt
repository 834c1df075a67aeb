/*
 * Exposes ProductNormName as a lazy-list item that takes no focus manager, only the view model and
 * the MedicineState holder, whose value is read at composition so changes recompose it.
 */
package ru.cyvolor.homemedkit.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import ru.cyvolor.homemedkit.models.states.MedicineState
import ru.cyvolor.homemedkit.models.viewModels.MedicineViewModel

internal class ProductNormNameItem(
    private val model: MedicineViewModel,
    private val state: State<MedicineState>,
) {
    @Composable
    fun LazyItemScope.Content() {
        ProductNormName(
            state = state.value,
            handleEvent = model::onEvent
        )
    }
}
