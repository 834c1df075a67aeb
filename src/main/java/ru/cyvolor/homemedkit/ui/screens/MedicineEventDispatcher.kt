/*
 * Adapts a MedicineViewModel into a plain (MedicineEvent) -> Unit function that forwards each
 * invoked event to onEvent.
 */
package ru.cyvolor.homemedkit.ui.screens

import ru.cyvolor.homemedkit.models.events.MedicineEvent
import ru.cyvolor.homemedkit.models.viewModels.MedicineViewModel

class MedicineEventDispatcher(private val viewModel: MedicineViewModel) :
    (MedicineEvent) -> Unit {
    override fun invoke(event: MedicineEvent) {
        viewModel.onEvent(event)
    }
}
