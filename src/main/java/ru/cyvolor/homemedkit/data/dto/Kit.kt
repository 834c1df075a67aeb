package ru.cyvolor.homemedkit.data.dto

/** Row of `kits`. */
data class Kit(
    val kitId: Long = 0L,
    val title: String = ""
)
