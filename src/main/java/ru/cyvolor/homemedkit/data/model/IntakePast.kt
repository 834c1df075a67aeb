package ru.cyvolor.homemedkit.data.model

import java.time.LocalDate
import ru.cyvolor.homemedkit.data.dto.IntakeTaken

/** One day of fired reminders, latest first. */
data class IntakePast(val date: LocalDate, val intakes: List<IntakeTaken>)
