package ru.cyvolor.homemedkit.helpers

import ru.cyvolor.homemedkit.R

/** Intervals between intake days; [days] is 0 for a typed (custom) interval. */
enum class Intervals(val days: Int, val title: Int) {
    DAILY(1, R.string.intake_interval_daily),
    WEEKLY(7, R.string.intake_interval_weekly),
    /**
     * Zero days marks an interval typed by the user.
     */
    CUSTOM(0, R.string.intake_interval_other)
}
