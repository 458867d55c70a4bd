/*
 * Declares the Room database over the children and questions tables, stored in unarv.db, and hands
 * out one shared instance that is built on first use through UnarvDatabase(context).
 */
package `in`.rentatec.unarv.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [ChildEntity::class, QuestionEntity::class], version = 1)
abstract class UnarvDatabase: RoomDatabase() {

    abstract fun childDao(): ChildDao
    abstract fun questionDao(): QuestionDao

    companion object {

        @Volatile
        private var instance: UnarvDatabase? = null

        private val LOCK = Any()

        operator fun invoke(context: Context): UnarvDatabase {

            // The second check inside the lock stops threads that race here from each building
            // their own database.
            return instance ?: synchronized(LOCK) {
                instance ?: buildDatabase(context).also { instance = it }
            }

        }

        private fun buildDatabase(context: Context) = Room.databaseBuilder(
                context, UnarvDatabase::class.java,
                "unarv.db"
        ).build()

        /**
         * The next invoke after this builds a fresh instance.
         */
        fun destroyInstance() {
            instance = null
        }

    }

}
