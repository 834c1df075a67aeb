package ru.cyvolor.homemedkit.data.model

import java.time.LocalDate
import ru.cyvolor.homemedkit.data.dto.Alarm

/** One day of coming alarms, earliest first. */
data class IntakeFuture(val date: LocalDate, val intakes: List<Alarm>)
