/*
 * Declares blocking alarm lookups, a Flow of alarm lists, and suspending insert and delete.
 */
package ru.cyvolor.homemedkit.data.dao

import kotlinx.coroutines.flow.Flow
import ru.cyvolor.homemedkit.data.dto.Alarm

/** Implemented by AlarmDAO_Impl. */
interface AlarmDAO {
    fun getAll(): List<Alarm>
    fun getFlow(): Flow<List<Alarm>>
    fun getById(alarmId: Long): Alarm?
    suspend fun insert(item: Alarm): Long
    suspend fun delete(item: Alarm)
}
