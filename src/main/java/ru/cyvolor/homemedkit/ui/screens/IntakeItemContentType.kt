/*
 * Gives the content type for each list item: it reads items[index], which throws when index is out
 * of range, and then returns null.
 */
package ru.cyvolor.homemedkit.ui.screens

class IntakeItemContentType(private val items: List<*>) : (Int) -> Any?{

    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
