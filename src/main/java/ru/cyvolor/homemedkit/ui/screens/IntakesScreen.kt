/*
 * Shows a three-tab screen over IntakesViewModel's three flows. Tab 0 lists the stored intakes and
 * opens one on tap. Tab 1 lists coming Alarm rows and tab 2 lists IntakeTaken rows, both grouped
 * into days with a header each. The rows of the day lists are built by helpers that receive the
 * day's list and, for past doses, the model.
 */
package ru.cyvolor.homemedkit.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import ru.cyvolor.homemedkit.HomeMeds
import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.data.dto.Alarm
import ru.cyvolor.homemedkit.data.dto.IntakeTaken
import ru.cyvolor.homemedkit.models.viewModels.IntakesViewModel

/** Tabs of stored intakes (a tap opens one), coming alarms and fired reminders, both by day. */
@Composable
fun IntakesScreen(navigateToIntake: (Long) -> Unit) {
    // The view model is scoped to the current ViewModelStoreOwner, so it survives recomposition.
    val model: IntakesViewModel = viewModel()
    val intakes by model.intakes.collectAsStateWithLifecycle()
    val future by model.future.collectAsStateWithLifecycle()
    val past by model.past.collectAsStateWithLifecycle()
    // The tab index survives configuration changes. 0 is the list, 1 the coming alarms, and any
    // other value the past doses.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    val tabs = listOf(R.string.intakes_tab_list, R.string.intakes_tab_current, R.string.intakes_tab_past)

    Column {
        PrimaryTabRow(selectedTabIndex = tab) {
            tabs.forEachIndexed { index, title ->
                Tab(tab == index, { tab = index }, text = { Text(stringResource(title)) })
            }
        }
        LazyColumn {
            when (tab) {
                // Rows are keyed by intakeId, so animateItem can follow an intake when the list
                // changes.
                0 -> items(intakes, key = { it.intakeId }) { intake ->
                    val medicine = HomeMeds.database.medicineDAO().getById(intake.medicineId)
                    // The medicine and its images are read directly from the DAO each time the row
                    // composes. The first image, or an empty name that gives the placeholder, is
                    // shown.
                    val images = HomeMeds.database.medicineDAO().getMedicineImages(intake.medicineId)
                    ListItem(
                        headlineContent = { Text(medicine?.let { it.nameAlias.ifEmpty { it.productName } } ?: "") },
                        modifier = Modifier.animateItem().clickable { navigateToIntake(intake.intakeId) },
                        supportingContent = { Text(stringResource(intake.schemaType.title)) },
                        leadingContent = {
                            MedicineImage(medicineImage = images.firstOrNull() ?: "", modifier = Modifier.size(56.dp))
                        }
                    )
                }

                // Each day adds one unkeyed header item, then one item per entry. This tab's
                // entries are cast to Alarm, so keys are alarm ids.
                1 -> future.forEach { day ->
                    item { DayTitle(day.date) }
                    items(
                        day.intakes.size,
                        key = IntakeItemKey({ _, item -> (item as Alarm).alarmId }, day.intakes),
                        contentType = IntakeItemContentType(day.intakes)
                    ) { AlarmItemContent(day.intakes, day)(this, it) }
                }

                else -> past.forEach { day ->
                    item { DayTitle(day.date) }
                    // In this tab the entries are cast to IntakeTaken and keyed by takenId. The
                    // model is passed along so that rows can act on past doses.
                    items(
                        day.intakes.size,
                        key = IntakeItemKey({ _, item -> (item as IntakeTaken).takenId }, day.intakes),
                        contentType = IntakeItemContentType(day.intakes)
                    ) { TakenItemContent(day.intakes, model, day)(this, it) }
                }
            }
        }
    }
}

/**
 * The date is formatted in the localized LONG style of the default locale.
 */
@Composable
private fun DayTitle(date: LocalDate) = Text(
    text = date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)),
    modifier = Modifier.padding(16.dp, 8.dp),
    style = MaterialTheme.typography.titleMedium
)
