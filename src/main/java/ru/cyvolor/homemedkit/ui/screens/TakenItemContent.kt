/*
 * Draws one row of a lazy list of intakes that have already been taken. It casts the entry to
 * IntakeTaken and passes its stored fields straight to MedicineItem, without any database lookup.
 * The take and undo actions wrap the view model and are kept with remember.
 */
package ru.cyvolor.homemedkit.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.material3.HorizontalDivider
import ru.cyvolor.homemedkit.data.dto.IntakeTaken
import ru.cyvolor.homemedkit.data.model.IntakePast
import ru.cyvolor.homemedkit.models.viewModels.IntakesViewModel

class TakenItemContent(
    private val items: List<*>,
    private val model: IntakesViewModel,
    private val past: IntakePast
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws if the entry is not an IntakeTaken.
        val item = items[index] as IntakeTaken
        with(scope) {
            MedicineItem(
                modifier = Modifier.animateItem(),
                productName = item.productName,
                formName = item.formName,
                doseType = item.doseType,
                amount = item.amount,
                image = item.image,
                triggerTime = item.trigger,
                taken = item.taken,
                onTaken = remember(model, item){
                    // The action is keyed on model and item, so a new one is built only when
                    // either of them changes.
                    TakeIntakeAction(model, item)
                },
                onUndo = remember(item, model){
                    UndoIntakeAction(item, model)
                }
            )
        }
        // With 4 past intakes (lastIndex 3), the divider is drawn under indexes 0 to 2.
        if (index < past.intakes.lastIndex)
            HorizontalDivider()
    }
}
