/*
 * Chooses the intake screen's top bar actions from its adding and editing flags. While adding or
 * editing, a single save button calls the view model's add or edit handler. Otherwise an overflow
 * menu offers delete and save-as-new, and each item sends events to the view model and then closes
 * the menu. The menu's open flag is local state held only inside this composable.
 */
package ru.cyvolor.homemedkit.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource

import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.models.events.IntakeEvent
import ru.cyvolor.homemedkit.models.states.IntakeState
import ru.cyvolor.homemedkit.models.viewModels.IntakeViewModel

/**
 * Отображает кнопку для сохранения или добавления или меню с кнопками удалить и сохранить как новое
 * @param model ViewModel для экрана
 */
@Composable
internal fun RowScope.TopBarActions(model: IntakeViewModel, state: State<IntakeState>) {
    // Adding takes priority: if both flags are set, the add handler is used.
    if (state.value.adding || state.value.editing) {
        when {
            // Both branches show the same save icon and label, and only the remembered handler
            // differs.
            state.value.adding -> IconButton(
                onClick = remember(model) { model::onAddNew },
                content = { Icon(Icons.Default.Save, stringResource(R.string.text_edit)) }
            )

            else -> IconButton(
                onClick = remember(model) { model::onEditExisting },
                content = { Icon(Icons.Default.Save, stringResource(R.string.text_edit)) }
            )
        }
    } else {
        val focusManager = LocalFocusManager.current
        // Runs on every recomposition in the view-only branch, and passing true forces focus to
        // clear even from a field that would keep it.
        focusManager.clearFocus(true)
        // Remembered without a key, so the open flag survives recomposition but resets if this
        // branch leaves composition.
        var showMenu by remember { mutableStateOf(false) }
        IconButton(
            onClick = { showMenu = true },
            content = { Icon(Icons.Default.MoreVert, stringResource(R.string.save_menu)) }
        )
        // Delete sends DeleteClick before OnDeleteExisting, in that order, and save-as-new sends
        // SaveNewClick with addToEditing true. Both then close the menu.
        DropdownMenu(
            expanded = showMenu,
            onDismissRequest = { showMenu = false },
            content = {
                DropdownMenuItem(
                    modifier = Modifier.focusProperties { canFocus = true },
                    text = { Text(text = stringResource(R.string.text_delete)) },
                    onClick = {
                        model.onEvent(IntakeEvent.DeleteClick)
                        model.onEvent(IntakeEvent.OnDeleteExisting)
                        showMenu = false
                    }
                )
                DropdownMenuItem(
                    modifier = Modifier.focusProperties { canFocus = true },
                    text = { Text(text = stringResource(R.string.save_as_new)) },
                    onClick = {
                        model.onEvent(IntakeEvent.SaveNewClick(addToEditing = true))
                        showMenu = false
                    }
                )
            })
    }
}
