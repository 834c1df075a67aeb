/*
 * Shows the kit-filtered medicine list and routes every user action to MedicinesViewModel. Two
 * flows are collected from the view model: state drives the title, the filter icons, the dialogs
 * and the scroll state, and medicines feeds the list rows. Handlers call back into the view model
 * to open the kit filter, edit a temporary kit selection, apply or clear it, and request exit.
 * After the Scaffold, the flags pick at most one dialog, and showFilter wins over showExit. Row
 * taps and the floating button only call the navigation lambdas the caller passes in.
 */
package ru.cyvolor.homemedkit.ui.screens

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.OpenInBrowser
import androidx.compose.material.icons.twotone.CheckCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat.getString
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import ru.cyvolor.homemedkit.HomeMeds
import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.data.model.MedicineList
import ru.cyvolor.homemedkit.helpers.Preferences
import ru.cyvolor.homemedkit.models.states.MedicinesState
import ru.cyvolor.homemedkit.models.viewModels.MedicinesViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
    fun MedicinesScreen(
    navigateToScanner: () -> Unit,
    navigateToMedicine: (Long) -> Unit
) {
    // The `as` cast throws if the composition is not hosted in an Activity. The Activity is needed
    // for finishAndRemoveTask further down.
    val context = LocalContext.current as Activity
    val viewModel: MedicinesViewModel = viewModel()
    // By default, collection with lifecycle pauses while the owner is below STARTED. The last
    // value is kept and shown until collection resumes.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val medicines by viewModel.medicines.collectAsStateWithLifecycle()

    // The LazyColumn scroll state is held in the view-model state object rather than remembered
    // here. The floating-button rule reads it directly.
    val listState = state.listState
    // The offset is in pixels and is measured inside the first visible item only. It drops back
    // toward 0 each time another item becomes first. derivedStateOf recomposes its readers only
    // when that number changes.
    val yOffset by remember {
        derivedStateOf { state.listState.firstVisibleItemScrollOffset }
    }

    // Back never leaves the screen directly. It only raises showExit, and the branch at the end of
    // this function then exits or asks.
    BackHandler {
        viewModel.showExit(true)
    }
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Box(
                        modifier = Modifier
                            .clickable(
                                state.showAll || HomeMeds.database.kitDAO().getAll().isNotEmpty()
                            ) { viewModel.showFilter() }
                            .padding(4.dp)
                            .animateContentSize()
                    ) {
                        // The same condition shows the green check in actions. When at least one
                        // kit is selected, the title box narrows to 130 dp; otherwise it fills the
                        // width.
                        AnimatedContent(
                            targetState = state.selectedKits.size != 0,
                            label = "ActionBarSwitcher",
                            contentAlignment = Alignment.CenterStart,
                            transitionSpec = { fadeIn() togetherWith fadeOut() }
                        ) { hasSelected ->
                            Box(
                                modifier = if (hasSelected) Modifier.width(130.dp)
                                else Modifier.fillMaxWidth()
                            ) {
                                // When showAll is set, the title is the "all medicines" string.
                                // Otherwise the empty target is replaced by the selected kit
                                // titles, so kits "Home" and "Car" read "Home; Car". With nothing
                                // selected and showAll off, the title is blank. On change, the new
                                // text slides in from above and the old one slides out below.
                                AnimatedContent(
                                    targetState = if (state.showAll) stringResource(R.string.all_medicines) else "",
                                    label = "BarTitle",
                                    contentAlignment = Alignment.CenterStart,
                                    transitionSpec = {
                                        slideInVertically { -it } togetherWith
                                                slideOutVertically { it }
                                    }
                                ) { title ->
                                    Text(title.ifEmpty {
                                        state.selectedKits.joinToString("; ") { kit -> kit.title }
                                    })
                                }
                            }
                        }
                    }
                },
                // Divider line along the bottom edge of the app bar
                modifier = Modifier.drawBehind {
                    // The stroke width is 4 pixels, not dp, so the line looks thinner on denser
                    // screens.
                    drawLine(
                        color = Color.LightGray,
                        start = Offset(0f, size.height),
                        end = Offset(size.width, size.height),
                        strokeWidth = 4f
                    )
                },
                actions = {
                    AnimatedContent(
                        targetState = state.selectedKits.size != 0,
                        modifier = Modifier.padding(8.dp),
                        label = "ActionsSwitcher",
                        transitionSpec = { fadeIn() togetherWith fadeOut() }
                    ) { canFilter ->
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically) {
                            // Shown whenever selectedKits is non-empty.
                            AnimatedVisibility(visible = canFilter) {
                                Icon(
                                    Icons.TwoTone.CheckCircle, "Can Filter",
                                    tint = Color.Green
                                )
                            }
                            // The drawable follows state.showAll, so any change to that flag in
                            // the view model swaps the icon.
                            Icon(
                                painter = if (state.showAll) painterResource(R.drawable.select_all_medeicines)
                                else painterResource(R.drawable.select_medeicines),
                                contentDescription = "No Filter",
                                modifier = Modifier.clickable {
                                    // Tapping the icon only calls copySelectedKits; how the flags
                                    // change is left entirely to the view model.
                                    viewModel.copySelectedKits()
                                }
                            )
                        }
                    }
                }
            )
        },
        floatingActionButton = {
            AnimatedVisibility(
                visible = !(listState.isScrollInProgress || yOffset.dp > 100.dp),
                enter = slideInVertically { it * 2 },
                exit = slideOutVertically { it * 2 }
            ) {
                // The button hides while a scroll is in progress or once yOffset passes 100.
                // Because the pixel count is wrapped as dp without density conversion, an offset
                // of 150 px hides it and 80 px does not.
                FloatingActionButton(
                    onClick = navigateToScanner
                ) {
                    Icon(Icons.Filled.OpenInBrowser, "Open Scanner")
                }
            }
        },
        content = { padding ->
            LazyColumn(
                modifier = Modifier.padding(padding),
                state = listState
            ) {
                // Lazy list keys must be unique, so two rows with the same hashCode would clash.
                // Keys also let animateItem track moved rows.
                items(medicines,
                    key = { it.hashCode() }
                ) { medicine ->
                    MedicineItem(medicine = medicine,
                        modifier = Modifier.animateItem(),
                        onItemClick = navigateToMedicine)
                }
                // The last row can scroll 88 dp plus the navigation-bar inset past the end of the
                // list, clear of the floating button.
                item {
                    Spacer(modifier = Modifier
                        .padding(bottom = 88.dp)
                        .navigationBarsPadding())
                }
            }
        }
    )

    // This runs on every recomposition of the screen, after the Scaffold.
    if (state.showFilter)
        DialogKits(viewModel, state)
    else if (state.showExit)
        // With confirmExit off, the task is finished straight from composition and no dialog is
        // shown.
        if (!Preferences.confirmExit) context.finishAndRemoveTask()
        else DialogExit(
            dismiss = viewModel::showExit,
            exit = context::finishAndRemoveTask
        )
}

@Composable
private fun MedicineItem(
    medicine: MedicineList,
    modifier: Modifier,
    onItemClick: (Long) -> Unit
) {
    // The click is added after the caller's animateItem modifier and reports only the medicine id.
    val itemModifier = modifier
        .clickable {
            onItemClick(medicine.id)
        }
    // An entry counts as expired only once its timestamp is earlier than now; one without a date
    // (-1) never does. The check runs when the item is composed, not on a timer.
    val containerColor = if (medicine.expDateL < 0 || medicine.expDateL >= System.currentTimeMillis())
        // For example, expDateL of -1 keeps the default colour, while 0 is below the current time
        // and gets errorContainer at 70% alpha.
        ListItemDefaults.containerColor
    else MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.7f)
    val colors = ListItemDefaults.colors(containerColor = containerColor)

    ListItem(
        headlineContent = { Text(medicine.title) },
        modifier = itemModifier,
        overlineContent = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // SpaceBetween puts the form name at the left edge and the kit title at the right.
                Text(medicine.formName)
                Text(medicine.kitTitle)
        }},
        supportingContent = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(medicine.expDateS)
                // doseType is used as a string resource id, so it must name an existing string or
                // stringResource throws.
                Text("${medicine.prodAmount} ${stringResource(medicine.doseType)}")
        }},
        leadingContent = {
            MedicineImage(
                medicineImage = medicine.image,
                modifier = Modifier.size(56.dp)
            )
        },
        trailingContent = null,
        colors = colors
    )
}

/**
 * Kit picker: row taps edit state.tempSelected, Apply calls saveFilter, Cancel calls clearFilter,
 * and tapping outside calls showFilter.
 */
@Composable
private fun DialogKits(
    viewModel: MedicinesViewModel,
    state: MedicinesState
) {
    AlertDialog(
        onDismissRequest = viewModel::showFilter,
        confirmButton = {
            TextButton(onClick = viewModel::saveFilter) {
                Text(stringResource(R.string.apply))
            }
        },
        dismissButton = {
            TextButton(onClick = viewModel::clearFilter) { Text(stringResource(R.string.text_cancel)) }
        },
        title = { Text(stringResource(R.string.select_kits)) },
        text = {
            LazyColumn {
                // The kit table is queried synchronously each time this list content is rebuilt.
                val allKits = HomeMeds.database.kitDAO().getAll()
                items(allKits) { kit ->
                    ListItem(
                        headlineContent = { Text(kit.title) },
                        modifier = Modifier.clickable {
                            // The click reads the view model's current state.value rather than the
                            // composed state parameter. Two quick taps therefore build on each
                            // other even before recomposition.
                            val newTemp = viewModel.state.value.tempSelected.toMutableList()
                            // The click toggles membership using the kit's equals. From [A],
                            // tapping B gives [A, B], and then tapping A gives [B].
                            if (kit !in newTemp) newTemp += kit
                            else newTemp.remove(kit)
                            viewModel.setTempSelected(newTemp)
                        },
                        leadingContent = {
                            Checkbox(
                                checked = kit in state.tempSelected,
                                enabled = false,
                                onCheckedChange = null
                            )
                        }
                    )
                }
            }
        }
    )
}

/**
 * Exit confirmation: the confirm button runs exit, while Cancel and a tap outside both run
 * dismiss. Strings come from the composition's Context through ContextCompat.getString rather than
 * stringResource.
 */
@Composable
private fun DialogExit(
    dismiss: () -> Unit,
    exit: () -> Unit,
) = AlertDialog(
    onDismissRequest = dismiss,
    confirmButton = {
        TextButton(onClick = exit) { Text(getString(LocalContext.current, R.string.text_exit)) }
    },
    dismissButton = { TextButton(onClick = dismiss) { Text(getString(LocalContext.current, R.string.text_cancel)) } },
    text = { Text(getString(LocalContext.current, R.string.text_exit_app)) }
)
