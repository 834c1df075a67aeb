/*
 * Hosts the medicine card on top of MedicineViewModel. Its state is collected once and passed to
 * the top bar and to the item helpers, and events go through a dispatcher bound to the model. A
 * duplicate flag adds a warning row. The delete dialog's confirm deletes through the model with an
 * AlarmSetter, then leaves the screen.
 */
package ru.cyvolor.homemedkit.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.models.events.MedicineEvent
import ru.cyvolor.homemedkit.models.viewModels.MedicineViewModel
import ru.cyvolor.homemedkit.receivers.AlarmSetter

/** The medicine card for Screen.Medicine: view, add, edit and delete. */
@Composable
fun MedicineScreen(navigateBack: () -> Unit, navigateToIntake: (Long) -> Unit) {
    val model: MedicineViewModel = viewModel()
    // The State object itself is kept rather than a delegated value, so helpers read state.value
    // when they compose.
    val state = model.state.collectAsStateWithLifecycle()
    val focusManager = LocalFocusManager.current
    val context = LocalContext.current
    // remember(model) builds the dispatcher once per model instance.
    val handleEvent = remember(model) { MedicineEventDispatcher(model) }

    Scaffold(topBar = { MedicineTopBar(navigateBack, focusManager, navigateToIntake, state, model) }) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding),
            contentPadding = PaddingValues(8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The duplicate warning is the first row of the list, shown only while the flag is
            // set.
            if (state.value.duplicate) item {
                Text(stringResource(R.string.text_duplicate), color = MaterialTheme.colorScheme.error)
            }
            // Each row helper is an object whose Content composable runs within that object's
            // scope.
            item { with(ProductImageAndBriefItem(model, focusManager, state)) { Content() } }
            item { with(ProductAliasItem(focusManager, model, state)) { Content() } }
            item { with(ProductFormNameItem(focusManager, model, state)) { Content() } }
            item { with(ProductNormNameItem(model, state)) { Content() } }
            item { with(StructureItem(state)) { Content() } }
        }
    }

    // Dismiss sends ShowDialogDelete, the event that also opens the dialog, and whose handling
    // controls the flag.
    if (state.value.showDialogDelete) DialogDelete(
        R.string.text_confirm_deletion_med,
        { handleEvent(MedicineEvent.ShowDialogDelete) }
    ) {
        // The AlarmSetter is passed so that the deletion can reach the medicine's alarms.
        // navigateBack follows as soon as delete returns.
        model.delete(AlarmSetter(context))
        navigateBack()
    }
}
