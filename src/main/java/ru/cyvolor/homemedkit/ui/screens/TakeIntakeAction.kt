/*
 * Wraps model.take(item) as a plain no-argument function, usable wherever a () -> Unit callback is
 * expected.
 */
package ru.cyvolor.homemedkit.ui.screens

import ru.cyvolor.homemedkit.data.dto.IntakeTaken
import ru.cyvolor.homemedkit.models.viewModels.IntakesViewModel

/** Marks a fired reminder taken now. */
class TakeIntakeAction(
    private val model: IntakesViewModel,
    private val item: IntakeTaken
) : () -> Unit {

    override fun invoke() = model.take(item)

}
