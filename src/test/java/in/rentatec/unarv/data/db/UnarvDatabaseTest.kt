/*
 * Checks that children inserted through the child DAO can be read back with raw SQL in id order.
 * It also checks that inserting an existing id throws a constraint error instead of replacing the
 * row. The database is built straight from the application context, and tearDown calls
 * destroyInstance before stopping Koin.
 */
package `in`.rentatec.unarv.data.db

import android.database.sqlite.SQLiteConstraintException

import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UnarvDatabaseTest {

    @After
    fun tearDown() {
        UnarvDatabase.destroyInstance()
        stopKoin()
    }

    /** Room refuses the main thread, as the app's callers would. */
    private fun <T> offMainThread(work: () -> T): T = Executors.newSingleThreadExecutor().submit(work).get()

    @Test
    fun childrenAreStoredAndAnExistingIdIsRefused() {
        val db = UnarvDatabase(RuntimeEnvironment.getApplication())
        offMainThread {
            db.childDao().insert(ChildEntity(1, "7", "Kumbla North", "Meera", "5-3-2020", "muslim"))
            db.childDao().insert(ChildEntity(2, "7", "Kumbla South", "Arjun", "1-1-2021", "hindu"))
        }
        // Reading with raw SQL checks the stored column values directly, not through the DAO. The
        // sequence ends at the first null, which happens once the cursor has no rows left.
        val rows = offMainThread {
            db.query("SELECT id, childname, awcName FROM children ORDER BY id", null).use { cursor ->
                generateSequence { if (cursor.moveToNext()) "${cursor.getInt(0)} ${cursor.getString(1)} ${cursor.getString(2)}" else null }.toList()
            }
        }
        assertEquals(listOf("1 Meera Kumbla North", "2 Arjun Kumbla South"), rows)

        // The duplicate insert must throw. The ExecutionException is unwrapped so that the type of
        // its cause can be checked.
        val refused = try {
            offMainThread { db.childDao().insert(ChildEntity(1, "7", "Kumbla North", "Other", "2-2-2022", "christian")) }
            null
        } catch (e: ExecutionException) {
            e.cause
        }
        assertTrue(refused is SQLiteConstraintException)
        db.close()
    }
}
