/*
 * Lists the kits from the kit DAO's flow and lets the user add one by title or delete one. Writes
 * are launched in the composition's coroutine scope. The list updates through the flow, with no
 * manual refresh.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package ru.cyvolor.homemedkit.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.launch
import ru.cyvolor.homemedkit.HomeMeds
import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.data.dto.Kit

/** The kits the medicines filter offers: add one by title, remove one. */
@Composable
fun KitsManager(navigateBack: () -> Unit) {
    // The DAO comes from the app-wide database.
    val dao = HomeMeds.database.kitDAO()
    // remember keeps one flow across recompositions. The list starts empty until the flow's first
    // emission.
    val kits by remember { dao.getFlow() }.collectAsStateWithLifecycle(emptyList())
    val scope = rememberCoroutineScope()
    // The typed title is kept with plain remember, so it is not kept across configuration changes.
    var title by remember { mutableStateOf("") }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.preference_kits_group)) },
                navigationIcon = {
                    IconButton(navigateBack) { Icon(Icons.AutoMirrored.Default.ArrowBack, null) }
                }
            )
        }
    ) { paddings ->
        LazyColumn(Modifier.padding(paddings)) {
            // The first item is the add row, and the stored kits follow it.
            item {
                ListItem(
                    headlineContent = {
                        TextField(title, { title = it }, label = { Text(stringResource(R.string.text_kit_title)) })
                    },
                    trailingContent = {
                        TextButton({ scope.launch { dao.insert(Kit(title = title)); title = "" } }, enabled = title.isNotBlank()) {
                            Text(stringResource(R.string.text_add))
                        }
                    }
                )
            }
            // Rows are keyed by kitId. Delete launches the DAO call, and the row disappears when
            // the flow emits again.
            items(kits, Kit::kitId) { kit ->
                ListItem(
                    headlineContent = { Text(kit.title) },
                    trailingContent = {
                        TextButton({ scope.launch { dao.delete(kit) } }) { Text(stringResource(R.string.text_delete)) }
                    }
                )
            }
        }
    }
}
