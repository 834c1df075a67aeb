/*
 * Declares intake access: suspending writes for intakes and their time rows, an upsert, a Flow of
 * intake lists, and blocking lookups of one intake, its alarms and its times by intakeId.
 */
package ru.cyvolor.homemedkit.data.dao

import kotlinx.coroutines.flow.Flow
import ru.cyvolor.homemedkit.data.dto.Alarm
import ru.cyvolor.homemedkit.data.dto.Intake
import ru.cyvolor.homemedkit.data.dto.IntakeTime

/** Implemented by IntakeDAO_Impl. */
interface IntakeDAO {
    suspend fun insert(item: Intake): Long
    suspend fun addIntakeTime(intakeTime: IntakeTime): Long
    suspend fun delete(item: Intake)
    suspend fun update(item: Intake)
    suspend fun deleteIntakeTime(intakeId: Long)
    suspend fun upsert(item: Intake)
    fun getFlow(): Flow<List<Intake>>
    fun getById(intakeId: Long): Intake?
    fun getAlarms(intakeId: Long): List<Alarm>
    fun getTime(intakeId: Long): List<IntakeTime>
}
