/*
 * Write operations shared by each DAO in this package. Inserts replace rows with the same primary
 * key, while deletes and updates match rows by primary key.
 */
package com.veltavan.securtimeface.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

@Dao
interface BaseDao<in T> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg any: T)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(any: List<T>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(any: T)

    @Delete
    fun delete(any: T)

    @Delete
    fun delete(any: List<T>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(any: T)
}
