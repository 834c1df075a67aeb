package ru.cyvolor.homemedkit.helpers

import java.time.format.DateTimeFormatter
import ru.cyvolor.homemedkit.R

/** Intake periods: picked dates, a typed number of days from today, or no end. */
enum class Periods(val title: Int) {
    PICK(R.string.intake_period_pick),
    /**
     * OTHER counts the typed days from today. INDEFINITE leaves the intake without an end.
     */
    OTHER(R.string.intake_period_other),
    INDEFINITE(R.string.intake_period_indef)
}

/** The form of Intake.startDate and Intake.finalDate. */
val INTAKE_DATE: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy")
