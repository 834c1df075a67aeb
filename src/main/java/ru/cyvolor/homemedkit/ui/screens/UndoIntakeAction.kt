package ru.cyvolor.homemedkit.ui.screens

import ru.cyvolor.homemedkit.data.dto.IntakeTaken
import ru.cyvolor.homemedkit.models.viewModels.IntakesViewModel

/** Marks a fired reminder not taken again. */
class UndoIntakeAction(
    private val item: IntakeTaken,
    private val model: IntakesViewModel
) : () -> Unit {

    /**
     * Unlike TakeIntakeAction, the item comes first here and the model second.
     */
    override fun invoke() = model.undo(item)

}
