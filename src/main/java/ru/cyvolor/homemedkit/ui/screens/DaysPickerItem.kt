/*
 * Feeds the days picker from the current intake state and routes its events to the view model.
 */
package ru.cyvolor.homemedkit.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import ru.cyvolor.homemedkit.models.states.IntakeState
import ru.cyvolor.homemedkit.models.viewModels.IntakeViewModel

/**
 * Отображает поле выбора дней приема
 */
@Composable
internal fun LazyItemScope.DaysPickerItem(model: IntakeViewModel, intakeScreenState: State<IntakeState>) {
    // Remembered per model, so recompositions reuse one handler reference.
    DaysPicker(intakeScreenState.value, remember(model) { model::onEvent })
}
