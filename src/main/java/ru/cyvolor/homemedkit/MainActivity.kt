/*
 * Sets up the Compose UI: a themed Scaffold whose bottom bar switches among three top-level
 * routes, and a NavHost that maps each Screen route to its screen. Screens get navigation as
 * lambdas over one shared NavController. Tab taps and a finished scan pop back to the Medicines
 * start destination before navigating, so those moves don't stack on top of earlier pages.
 */
package ru.cyvolor.homemedkit

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Alarm
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import ru.cyvolor.homemedkit.ui.navigation.Screen
import ru.cyvolor.homemedkit.ui.screens.IntakeScreen
import ru.cyvolor.homemedkit.ui.screens.IntakesScreen
import ru.cyvolor.homemedkit.ui.screens.KitsManager
import ru.cyvolor.homemedkit.ui.screens.MedicineScreen
import ru.cyvolor.homemedkit.ui.screens.MedicinesScreen
import ru.cyvolor.homemedkit.ui.screens.PermissionsScreen
import ru.cyvolor.homemedkit.ui.screens.ScannerScreen
import ru.cyvolor.homemedkit.ui.screens.SettingsScreen
import ru.cyvolor.homemedkit.ui.theme.AppTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                // The bottom bar and the NavHost must share this one controller, or the
                // highlighted tab would not follow navigation.
                val navController = rememberNavController()
                // Read as state, so the bar recomposes when the destination changes; it is null
                // until the graph sets its first destination.
                val entry by navController.currentBackStackEntryAsState()
                // The order of this list is the order of the bar items.
                val tabs = listOf(
                    Triple(Screen.Medicines, R.string.bottom_bar_medicines, Icons.Default.Home),
                    Triple(Screen.Intakes, R.string.bottom_bar_intakes, Icons.Default.Alarm),
                    Triple(Screen.Settings, R.string.bottom_bar_settings, Icons.Default.Settings)
                )
                Scaffold(bottomBar = {
                    NavigationBar {
                        // Selection compares route classes, so an open Medicine page, which sits
                        // above Medicines on the stack, leaves no tab highlighted.
                        tabs.forEach { (screen, label, icon) ->
                            NavigationBarItem(
                                selected = entry?.destination?.hasRoute(screen::class) == true,
                                onClick = {
                                    navController.navigate(screen) {
                                        // Keeps Medicines and pops everything above it before
                                        // pushing the tab: from Medicines, Medicine, tapping
                                        // Intakes leaves Medicines, Intakes.
                                        popUpTo(Screen.Medicines)
                                        // Tapping the tab already on top reuses that entry rather
                                        // than pushing a second copy.
                                        launchSingleTop = true
                                    }
                                },
                                icon = { Icon(icon, null) },
                                label = { Text(stringResource(label)) }
                            )
                        }
                    }
                }) { padding ->
                    NavHost(navController, Screen.Medicines, Modifier.padding(bottom = padding.calculateBottomPadding())) {
                        // One pop action, passed as the back callback of each detail screen.
                        val back: () -> Unit = { navController.popBackStack() }
                        composable<Screen.Medicines> {
                            MedicinesScreen(
                                navigateToScanner = { navController.navigate(Screen.Scanner) },
                                navigateToMedicine = { navController.navigate(Screen.Medicine(it)) }
                            )
                        }
                        composable<Screen.Medicine> {
                            // The trailing lambda opens Intake with only medicineId given; the
                            // Intakes list below opens the same route with intakeId instead.
                            MedicineScreen(back) { navController.navigate(Screen.Intake(medicineId = it)) }
                        }
                        composable<Screen.Intakes> {
                            IntakesScreen { navController.navigate(Screen.Intake(intakeId = it)) }
                        }
                        composable<Screen.Intake> { IntakeScreen(back) }
                        composable<Screen.Settings> {
                            SettingsScreen(
                                toKitsManager = { navController.navigate(Screen.KitsManager) },
                                toPermissionsScreen = { navController.navigate(Screen.PermissionsScreen) }
                            )
                        }
                        composable<Screen.PermissionsScreen> { PermissionsScreen(back) }
                        composable<Screen.KitsManager> { KitsManager(back) }
                        composable<Screen.Scanner> {
                            // The scanned cis and duplicate flag become Medicine route arguments;
                            // popUpTo also drops the Scanner entry, so Medicines, Scanner becomes
                            // Medicines, Medicine and back returns to the list.
                            ScannerScreen(back) { cis, duplicate ->
                                navController.navigate(Screen.Medicine(cis = cis, duplicate = duplicate)) {
                                    popUpTo(Screen.Medicines)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
