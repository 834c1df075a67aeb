/*
 * Draws the medicine screen's top app bar, whose actions depend on the MedicineState read through
 * state.value. When default is true, it shows an intake button and an overflow menu for edit and
 * delete. Otherwise it shows one check button that saves through the view model. The back arrow
 * calls navigateBack in both modes.
 */
package ru.cyvolor.homemedkit.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.res.stringResource
import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.models.events.MedicineEvent
import ru.cyvolor.homemedkit.models.states.MedicineState
import ru.cyvolor.homemedkit.models.viewModels.MedicineViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun MedicineTopBar(
    navigateBack: () -> Unit,
    focusManager: FocusManager,
    navigateToIntake: (Long) -> Unit,
    state: State<MedicineState>,
    model: MedicineViewModel
) {

    TopAppBar(
        title = { Text(stringResource(R.string.medicine_screen_tittle)) },
        navigationIcon = {
            IconButton(navigateBack) {
                // A null content description marks the icon as decorative for accessibility
                // services.
                Icon(Icons.AutoMirrored.Default.ArrowBack, null)
            }
        },
        actions = {
            if (state.value.default) {
                // Forcing focus off here drops any focused field and its keyboard whenever this
                // branch recomposes.
                focusManager.clearFocus(true)
                // Because this is remembered inside the branch, the menu starts closed each time
                // the bar re-enters default mode.
                val showMenu = remember { mutableStateOf(false) }
                // The id is read from state at click time, so the current medicine is passed to
                // intake navigation.
                IconButton({ navigateToIntake(state.value.id) }) {
                    Icon(Icons.Default.DateRange, null)
                }
                IconButton({ showMenu.value = true }) {
                    Icon(Icons.Default.MoreVert, null)
                }
                // Tapping outside the menu or pressing back sets showMenu to false, which closes
                // it.
                DropdownMenu(showMenu.value, { showMenu.value = false }) {
                    // The edit item uses setEditing directly as its click handler.
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.text_edit)) },
                        onClick = model::setEditing,
                    )
                    // The delete item raises ShowDialogDelete through onEvent and then closes the
                    // menu.
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.text_delete)) },
                        onClick = {
                            model.onEvent(MedicineEvent.ShowDialogDelete)
                            showMenu.value = false
                        }
                    )
                }
            } else {
                // The handler is rebuilt only when the state holder or model changes, yet it reads
                // state.value on each click and so sees the latest adding flag.
                val onClick: () -> Unit = remember(state, model) {
                    {
                        // The adding flag chooses between add for a new entry and update for an
                        // existing one.
                        if (state.value.adding) {
                            model.add()
                        } else {
                            model.update()
                        }
                    }
                }
                IconButton(onClick) {
                    Icon(Icons.Default.Check, null)
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.primaryContainer,
            navigationIconContentColor = MaterialTheme.colorScheme.onPrimaryContainer,
            actionIconContentColor = MaterialTheme.colorScheme.onPrimaryContainer
        )
    )
}
