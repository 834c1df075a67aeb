/*
 * Lays out ProductImage and ProductBrief side by side in one lazy-list item, both fed from the
 * same MedicineState value and sending events to the same view model handler.
 */
package ru.cyvolor.homemedkit.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.unit.dp
import ru.cyvolor.homemedkit.models.states.MedicineState
import ru.cyvolor.homemedkit.models.viewModels.MedicineViewModel

internal class ProductImageAndBriefItem(
    private val model: MedicineViewModel,
    private val focusManager: FocusManager,
    private val state: State<MedicineState>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // The fixed 256dp height bounds both children, Top alignment keeps the shorter one flush
        // at the top, and 12dp separates them.
        Row(
            modifier = Modifier.height(256.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            ProductImage(
                state = state.value,
                handleEvent = model::onEvent
            )
            // Only the brief receives the focus manager; the image gets just state and events.
            ProductBrief(
                state = state.value,
                focusManager = focusManager,
                handleEvent = model::onEvent
            )
        }
    }
}
