/*
 * Room data-access interface with a single method that inserts one child row.
 */
package `in`.rentatec.unarv.data.db

import androidx.room.Dao
import androidx.room.Insert

@Dao
interface ChildDao {

    @Insert
    fun insert(child: ChildEntity)
}
