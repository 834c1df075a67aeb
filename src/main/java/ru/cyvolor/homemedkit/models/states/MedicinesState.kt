package ru.cyvolor.homemedkit.models.states

import androidx.compose.foundation.lazy.LazyListState
import ru.cyvolor.homemedkit.data.dto.Kit

/** [selectedKits] is the last applied kit filter; [showAll] shows every medicine regardless of it. */
data class MedicinesState(
    val listState: LazyListState = LazyListState(),
    val showAll: Boolean = true,
    val selectedKits: List<Kit> = emptyList(),
    val tempSelected: List<Kit> = emptyList(),
    val showFilter: Boolean = false,
    val showExit: Boolean = false
)
