/*
 * Room entity for the questions table that stores question and answer text, each linked to a
 * children row through childId, so deleting a child also deletes its questions.
 */
package `in`.rentatec.unarv.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

@Entity(tableName = "questions", foreignKeys = [
    ForeignKey(
        entity = ChildEntity::class,
        parentColumns = arrayOf("id"),
        childColumns = arrayOf("childId"),
        onDelete = ForeignKey.CASCADE
    )
])
data class QuestionEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") var id:Int,
    @ColumnInfo(name = "childId") var childId:String,
    @ColumnInfo(name = "question") var question:String,
    @ColumnInfo(name = "answer") var answer:String

)
