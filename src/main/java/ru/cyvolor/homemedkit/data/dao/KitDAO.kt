/*
 * Declares kit access: a blocking list, a Flow of lists, and suspending insert and delete.
 */
package ru.cyvolor.homemedkit.data.dao

import kotlinx.coroutines.flow.Flow
import ru.cyvolor.homemedkit.data.dto.Kit

/** Implemented by KitDAO_Impl. */
interface KitDAO {
    fun getAll(): List<Kit>
    fun getFlow(): Flow<List<Kit>>
    suspend fun insert(item: Kit): Long
    suspend fun delete(item: Kit)
}
