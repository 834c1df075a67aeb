/*
 * Forwards every event passed to invoke straight to the view model's onEvent, so it fits any
 * (MedicineEvent) -> Unit callback slot.
 */
package ru.cyvolor.homemedkit.ui.screens

import ru.cyvolor.homemedkit.models.events.MedicineEvent
import ru.cyvolor.homemedkit.models.viewModels.MedicineViewModel

class MedicineEventDispatcherAlt(private val viewModel: MedicineViewModel) :
    (MedicineEvent) -> Unit {
    override fun invoke(event: MedicineEvent) {
        viewModel.onEvent(event)
    }
}
