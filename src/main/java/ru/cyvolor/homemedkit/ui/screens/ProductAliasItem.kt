/*
 * Exposes ProductAlias as a lazy-list item whose Content can be called only inside a
 * LazyItemScope.
 */
package ru.cyvolor.homemedkit.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import ru.cyvolor.homemedkit.models.states.MedicineState
import ru.cyvolor.homemedkit.models.viewModels.MedicineViewModel

internal class ProductAliasItem(
    private val focusManager: FocusManager,
    private val model: MedicineViewModel,
    private val state: State<MedicineState>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // state.value is read during composition, so this item recomposes whenever the State
        // changes, and events go straight to the view model's onEvent.
        ProductAlias(
            state = state.value,
            focusManager = focusManager,
            handleEvent = model::onEvent
        )
    }
}
