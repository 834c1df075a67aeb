/*
 * Declares the reads and writes of fired reminder rows: suspend calls change whole rows, plain
 * calls set flags or look rows up directly, and a Flow streams every row.
 */
package ru.cyvolor.homemedkit.data.dao

import kotlinx.coroutines.flow.Flow
import ru.cyvolor.homemedkit.data.dto.IntakeTaken

/** Implemented by TakenDAO_Impl. */
interface TakenDAO {
    suspend fun insert(item: IntakeTaken): Long
    suspend fun delete(item: IntakeTaken)
    suspend fun update(item: IntakeTaken)
    fun setTaken(id: Long, taken: Boolean, inFact: Long)
    fun setNotified(id: Long)
    suspend fun upsert(item: IntakeTaken)
    fun getAll(): List<IntakeTaken>
    fun getFlow(): Flow<List<IntakeTaken>>
    /**
     * Null when no row has this alarm id.
     */
    fun getByAlarmId(alarmId: Long): IntakeTaken?
}
