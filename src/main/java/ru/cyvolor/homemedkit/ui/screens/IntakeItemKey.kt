/*
 * Turns a key function that takes an index and an item into one that takes only the index, by
 * looking up items[index].
 */
package ru.cyvolor.homemedkit.ui.screens

class IntakeItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any {

    override fun invoke(index: Int): Any =
        key(index, items[index])

}
