package ru.cyvolor.homemedkit.helpers

import ru.cyvolor.homemedkit.R

/** Extra reminder options of an intake, with their names and descriptions. */
enum class IntakeExtras(val title: Int, val description: Int) {
    /**
     * Each entry has a Boolean of the same name in Intake: cancellable, noSound, preAlarm,
     * fullScreen.
     */
    CANCELLABLE(R.string.intake_extra_cancellable, R.string.intake_extra_desc_cancellable),
    NO_SOUND(R.string.intake_extra_no_sound, R.string.intake_extra_desc_no_sound),
    PREALARM(R.string.intake_extra_prealarm, R.string.intake_extra_desc_prealarm),
    FULLSCREEN(R.string.intake_extra_fullscreen, R.string.intake_extra_desc_fullscreen)
}
