/*
 * Room entity for the children table, with one row per child keyed by an integer id the caller
 * supplies.
 */
package `in`.rentatec.unarv.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "children")
class ChildEntity(
    @PrimaryKey @ColumnInfo(name = "id") var id:Int,
    @ColumnInfo(name = "userId") var userId:String,
    @ColumnInfo(name = "awcName") var awcName:String,
    @ColumnInfo(name = "childname") var childName:String,
    @ColumnInfo(name = "dob") var dob:String,
    @ColumnInfo(name = "religion") var religion:String

)
