package ru.cyvolor.homemedkit.models.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import ru.cyvolor.homemedkit.HomeMeds
import ru.cyvolor.homemedkit.data.dto.Alarm
import ru.cyvolor.homemedkit.data.dto.IntakeTaken
import ru.cyvolor.homemedkit.data.model.IntakeFuture
import ru.cyvolor.homemedkit.data.model.IntakePast

/** The intakes lists: stored intakes, coming alarms and fired reminders by day; take and undo. */
class IntakesViewModel : ViewModel() {
    private val database = HomeMeds.database

    /**
     * Each list is empty until the database first emits.
     */
    val intakes = database.intakeDAO().getFlow().state()
    val future = database.alarmDAO().getFlow().map { toFuture(it) }.state()
    val past = database.takenDAO().getFlow().map { toPast(it) }.state()

    /** Marks [item] taken now. */
    fun take(item: IntakeTaken) =
        database.takenDAO().setTaken(item.takenId, true, System.currentTimeMillis())

    /** Marks [item] not taken again. */
    fun undo(item: IntakeTaken) = database.takenDAO().setTaken(item.takenId, false, -1L)

    /**
     * Sharing stops 5 s after the last collector leaves, which keeps the lists across
     * configuration changes.
     */
    private fun <T> Flow<List<T>>.state() =
        stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    companion object {
        /** Doses (pre-alarms left out) grouped by the local day they go off, earliest first. */
        fun toFuture(alarms: List<Alarm>) = alarms.filterNot { it.preAlarm }.sortedBy { it.trigger }
            .groupBy { day(it.trigger) }.map { IntakeFuture(it.key, it.value) }

        /** Fired reminders grouped by the local day they went off, latest first. */
        fun toPast(taken: List<IntakeTaken>) = taken.sortedByDescending { it.trigger }
            .groupBy { day(it.trigger) }.map { IntakePast(it.key, it.value) }

        // Uses the device's current time zone, so a trigger near midnight can fall on another day
        // after a zone change.
        private fun day(millis: Long): LocalDate =
            Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate()
    }
}
