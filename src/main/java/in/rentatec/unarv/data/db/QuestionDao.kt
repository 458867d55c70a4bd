/*
 * Room data-access interface for questions that declares no operations.
 */
package `in`.rentatec.unarv.data.db

import androidx.room.Dao

@Dao
interface QuestionDao {

}
