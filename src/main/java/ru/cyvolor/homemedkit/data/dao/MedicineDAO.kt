/*
 * Declares medicine access: a Flow and a blocking list of all rows, lookups by id or cis, one
 * medicine's image strings, and suspending writes for medicines and their images.
 */
package ru.cyvolor.homemedkit.data.dao

import kotlinx.coroutines.flow.Flow
import ru.cyvolor.homemedkit.data.dto.Medicine

/** Implemented by MedicineDAO_Impl. */
interface MedicineDAO {
    fun getFlow(): Flow<List<Medicine>>
    fun getAll(): List<Medicine>
    fun getById(id: Long): Medicine?
    fun getByCis(cis: String): Medicine?
    fun getMedicineImages(id: Long): List<String>
    suspend fun insert(item: Medicine): Long
    suspend fun update(item: Medicine)
    suspend fun delete(item: Medicine)
    suspend fun deleteImages(medicineId: Long)
    suspend fun addImage(medicineId: Long, image: String)
}
