/*
 * Shows one card per permission in a fixed top-level table, in the table's order. Each card has a
 * title, an explanation, and either a granted label or a button that asks for that permission. A
 * done button ends the list. The done button calls setExitFirstLaunch, which defaults to
 * navigateBack, so a caller coming from the settings passes only the back action.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package ru.cyvolor.homemedkit.ui.screens

import android.Manifest
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.helpers.permissions.rememberPermissionState

/** The permissions the reminders need, each with its card title and explanation. */
private val PERMISSIONS = listOf(
    Triple(Manifest.permission.POST_NOTIFICATIONS, R.string.text_permission_title_notifications, R.string.text_explain_notifications),
    Triple(Manifest.permission.SCHEDULE_EXACT_ALARM, R.string.text_permission_title_reminders, R.string.text_explain_reminders),
    Triple(Manifest.permission.USE_FULL_SCREEN_INTENT, R.string.text_permission_title_full_screen, R.string.text_explain_full_screen_intent),
    Triple(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, R.string.text_permission_title_ignore_battery, R.string.text_expain_ignore_battery)
)

/** From the settings the done button goes back; on first launch it ends the first-launch step. */
@Composable
fun PermissionsScreen(navigateBack: () -> Unit, setExitFirstLaunch: () -> Unit = navigateBack) {
    Scaffold(
        topBar = { TopAppBar(title = { Text(stringResource(R.string.preference_permissions)) }) }
    ) { paddings ->
        LazyColumn(
            modifier = Modifier.padding(paddings),
            contentPadding = PaddingValues(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The intro text is the first list item, so it scrolls together with the cards.
            item { Text(stringResource(R.string.text_explain_request_permissions)) }
            // Each Triple is destructured into the manifest permission and two string resource
            // ids, and rememberPermissionState is called inside the item, so every card keeps its
            // own state for its own permission.
            items(PERMISSIONS) { (permission, title, explanation) ->
                val state = rememberPermissionState(permission)
                OutlinedCard {
                    // The trailing slot switches on state.isGranted: a granted permission shows a
                    // label, and any other shows a button that calls launchRequest on that card's
                    // state.
                    ListItem(
                        headlineContent = { Text(stringResource(title)) },
                        supportingContent = { Text(stringResource(explanation)) },
                        trailingContent = {
                            if (state.isGranted) Text(stringResource(R.string.text_permission_granted))
                            else TextButton(state::launchRequest) { Text(stringResource(R.string.text_grant)) }
                        }
                    )
                }
            }
            // The done button sits last inside the scrolling list, so on a short screen it is
            // reached only by scrolling.
            item { Button(setExitFirstLaunch) { Text(stringResource(R.string.text_confirm)) } }
        }
    }
}
