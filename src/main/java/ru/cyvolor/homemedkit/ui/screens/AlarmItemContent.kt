/*
 * Draws one row of a lazy list of upcoming alarms. Each row loads its intake, medicine and images
 * from the database through the DAOs, and draws a MedicineItem only when both the intake and the
 * medicine exist. A divider is added under every row except the last one.
 */
package ru.cyvolor.homemedkit.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.material3.HorizontalDivider
import ru.cyvolor.homemedkit.HomeMeds
import ru.cyvolor.homemedkit.data.dto.Alarm
import ru.cyvolor.homemedkit.data.model.IntakeFuture

class AlarmItemContent(
    private val items: List<*>,
    private val future: IntakeFuture
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws if the entry at index is not an Alarm.
        val item = items[index] as Alarm
        val intake = HomeMeds.database.intakeDAO().getById(item.intakeId)
        // If the intake is missing, the lookups use id 0, but the row is skipped anyway by the
        // null check below.
        val medicine = HomeMeds.database.medicineDAO().getById(intake?.medicineId ?: 0)
        val images = HomeMeds.database.medicineDAO().getMedicineImages(intake?.medicineId ?: 0)
        if (intake != null && medicine != null) {
            with(scope) {
                MedicineItem(
                    modifier = Modifier.animateItem(),
                    productName = medicine.nameAlias.ifEmpty { medicine.productName },
                    formName = medicine.prodFormNormName,
                    doseType = medicine.doseType,
                    amount = item.amount,
                    image = if (images.isNotEmpty()) images.first() else "",
                    triggerTime = item.trigger
                )
            }
        }
        // The divider is drawn only above the last index of future.intakes; with 3 intakes
        // (lastIndex 2), indexes 0 and 1 get one.
        if (index < future.intakes.lastIndex)
            HorizontalDivider()
    }

}
