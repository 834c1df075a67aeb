/*
 * Builds the settings screen as one lazily composed list of preference rows, grouped into basic,
 * view and system categories. The class keeps navigation callbacks, label lists, a Context and
 * three MutableState flags from its caller, and invoke draws the list from them. Rows that hold a
 * stored value are found by their string key. Navigation rows call the given lambdas directly,
 * while dialog rows only set one of the shared flags to true and leave showing and clearing the
 * dialog to the state's owner.
 */
package ru.cyvolor.homemedkit.ui.screens

import android.content.Context

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import me.zhanghai.compose.preference.ListPreferenceType
import me.zhanghai.compose.preference.listPreference
import me.zhanghai.compose.preference.preference
import me.zhanghai.compose.preference.preferenceCategory
import me.zhanghai.compose.preference.switchPreference

import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.helpers.SORTING
import ru.cyvolor.homemedkit.helpers.THEMES

/**
 * The three MutableState flags are the caller's own objects, so a write here recomposes whatever
 * reads them on the caller's side.
 */
internal class SettingsScreenContent(
	private val toKitsManager: () -> Unit,
	private val sorting: List<String>,
	private val context: Context,
	private val themes: List<String>,
	private val toPermissionsScreen: () -> Unit,
	private val showExport: MutableState<Boolean>,
	private val showFixing: MutableState<Boolean>,
	private val showClearing: MutableState<Boolean>
) {
	/**
	 * As an operator invoke, an instance is called like a function from composable code.
	 */
	@Composable
	operator fun invoke() {
		LazyColumn {
			preferenceCategory(
				key = "app_basic_settings",
				title = { Text(text = stringResource(R.string.preference_basic_settings)) }
			)
			preference(
				key = "kits_group",
				title = { Text(text = stringResource(R.string.preference_kits_group)) },
				summary = { Text(text = stringResource(R.string.preference_kits_group_summary)) },
				onClick = toKitsManager
			)
			// The stored value is one of the SORTING entries and defaults to the first. Both the
			// summary and the dialog entries pass the raw value to localize along with SORTING and
			// the caller's sorting list, so the user sees localize's result and not the stored
			// key.
			listPreference(
				key = "sorting_order",
				defaultValue = SORTING[0],
				values = SORTING,
				title = { Text(text = stringResource(R.string.preference_sorting_type)) },
				summary = { Text(text = localize(it, SORTING, sorting)) },
				type = ListPreferenceType.ALERT_DIALOG,
				valueToText = { localize(it, SORTING, sorting) }
			)
			// Stays true until the user turns it off.
			switchPreference(
				key = "confirm_exit",
				defaultValue = true,
				title = { Text(text = stringResource(R.string.preference_confirm_exit)) },
				summary = { Text(text = stringResource(R.string.preference_confirm_exit_summary)) }
			)
			switchPreference(
				key = "download_images",
				defaultValue = true,
				title = { Text(text = stringResource(R.string.preference_download_images)) },
				summary = { Text(text = stringResource(R.string.preference_download_images_summary)) }
			)
			// item places a composable that is not a preference row in the same lazy list.
			item {
				spacerContent(
					context = context
				)
			}
			// The line is drawn at y = 0 across the width measured at draw time. Its stroke width
			// is 2 pixels, so it does not scale with screen density.
			preferenceCategory(
				key = "app_view",
				modifier = Modifier.drawBehind {
					// Separator line along the top edge of the category
					drawLine(
						color = Color.LightGray,
						start = Offset(x = 0.0f, y = 0.0f),
						end = Offset(x = size.width, y = 0.0f),
						strokeWidth = 2.0f
					)
				},
				title = { Text(text = stringResource(R.string.preference_app_view)) }
			)
			item {
				dividerContent(
					context = context
				)
			}
			// Works like the sorting row, using THEMES, the caller's themes list and a default of
			// THEMES[0].
			listPreference(
				key = "app_theme",
				defaultValue = THEMES[0],
				values = THEMES,
				title = { Text(text = stringResource(R.string.preference_app_theme)) },
				summary = { Text(text = localize(it, THEMES, themes)) },
				type = ListPreferenceType.ALERT_DIALOG,
				valueToText = { localize(it, THEMES, themes) }
			)
			// Starts off, because the default is false.
			switchPreference(
				key = "dynamic_color",
				defaultValue = false,
				title = { Text(text = stringResource(R.string.preference_dynamic_color)) }
			)
			// Uses the same top separator as the view category.
			preferenceCategory(
				key = "app_system",
				modifier = Modifier.drawBehind {
					// Separator line along the top edge of the category
					drawLine(
						color = Color.LightGray,
						start = Offset(x = 0.0f, y = 0.0f),
						end = Offset(x = size.width, y = 0.0f),
						strokeWidth = 2.0f
					)
				},
				title = { Text(text = stringResource(R.string.preference_system)) }
			)
			preference(
				key = "give_permissions",
				title = { Text(text = stringResource(R.string.preference_permissions)) },
				summary = { Text(text = stringResource(R.string.preference_permissions_summary)) },
				onClick = toPermissionsScreen
			)
			// The flag is only set here and never cleared. The caller must reset it to false when
			// its dialog closes; otherwise a later click writes the same value and nothing
			// recomposes.
			preference(
				key = "export_import",
				title = { Text(text = stringResource(R.string.preference_import_export)) },
				onClick = {
					showExport.value = true
				}
			)
			preference(
				key = "fixing_alarms",
				title = { Text(text = stringResource(R.string.preference_fixing_notifications)) },
				onClick = {
					showFixing.value = true
				}
			)
			// Follows the same one-way flag pattern as the export and fixing rows, here through
			// showClearing.
			preference(
				key = "clear_app_cache",
				title = { Text(text = stringResource(R.string.preference_clear_app_cache)) },
				onClick = {
					showClearing.value = true
				}
			)
		}
	}
}
