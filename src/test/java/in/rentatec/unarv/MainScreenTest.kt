/*
 * Tests MainActivity after a full sign-in. It covers caching the spinner and question files,
 * listing AWCs in the picker, searching through SearchDialog, the menu actions, and back presses.
 * Every test waits on the main looper for server replies, and most first wait until both cache
 * files exist, because search and refresh rely on them. The expected AWC names depend on the data
 * the test server loads.
 */
package `in`.rentatec.unarv

import android.content.DialogInterface
import android.view.View
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.recyclerview.widget.RecyclerView

import `in`.rentatec.unarv.data.preference.SharedPrefManager
import `in`.rentatec.unarv.helper.ValidCheckHelper
import `in`.rentatec.unarv.ui.awc.AwcFragment
import `in`.rentatec.unarv.ui.login.LoginActivity
import `in`.rentatec.unarv.ui.main.MainActivity
import `in`.rentatec.unarv.ui.search.SearchDialog
import `in`.rentatec.unarv.ui.survey.childdetail.ChildFragment

import java.io.File

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    /** The names the AWC picker shows, once its list has come. */
    private fun shownAwcs(main: MainActivity): List<String> {
        // Rows are read from the RecyclerView's attached children, so only rows that have been
        // laid out are counted.
        val recycler = page(main)!!.requireView().findViewById<RecyclerView>(R.id.awc_recycler)
        return (0 until recycler.childCount).map { i ->
            val row = recycler.getChildAt(i)
            // A row without an awc text view is itself a TextView. This is how the single
            // empty-result row, such as "No AWC found", is read.
            row.findViewById<TextView>(R.id.awc)?.text?.toString() ?: (row as TextView).text.toString()
        }
    }

    private fun awaitAwcs(main: MainActivity, expected: List<String>) {
        // All three checks are needed: the page may be a different fragment, may have no view yet,
        // or may still show the previous list.
        waitUntil { page(main) is AwcFragment && page(main)!!.view != null && shownAwcs(main) == expected }
    }

    private fun cacheFiles(main: MainActivity) =
        listOf(File(ValidCheckHelper(main).getSpinnerDirectory()), File(ValidCheckHelper(main).getQuestionDirectory()))

    @Test
    fun startCachesFilesAndAwcRowOpensTheChildForm() {
        val main = signIn()
        waitUntil { cacheFiles(main).all { it.exists() } }
        assertTrue(cacheFiles(main)[0].readText().contains("\"lsgd_name\""))
        assertTrue(cacheFiles(main)[1].readText().contains("\"question\""))

        val all = listOf("Kumbla North", "Kumbla South", "Mogral Beach", "Hosabettu", "Thalangara")
        awaitAwcs(main, all)
        val recycler = page(main)!!.requireView().findViewById<RecyclerView>(R.id.awc_recycler)
        // Clicking the survey button in the second row goes through loadSurvey: it stores that
        // row's name and opens the child form.
        recycler.getChildAt(1).findViewById<TextView>(R.id.do_survey_btn).performClick()
        waitUntil { page(main) is ChildFragment }
        assertEquals("Kumbla South", SharedPrefManager(UnarvApp.get()).getAwc())
    }

    @Test
    fun searchFiltersByDropDownsOrByName() {
        val main = signIn()
        waitUntil { cacheFiles(main).all { it.exists() } }

        // This helper opens the dialog from the menu, sets the three spinner positions, types a
        // name, and then presses search.
        fun search(name: String, hblock: Int, lsgd: Int, lsgdName: Int) {
            main.onOptionsItemSelected(RoboMenuItem(R.id.action_search))
            waitUntil { main.supportFragmentManager.fragments.any { it is SearchDialog && it.view != null } }
            val dialog = main.supportFragmentManager.fragments.first { it is SearchDialog } as SearchDialog
            val view = dialog.requireView()
            view.findViewById<Spinner>(R.id.spinner_hblock).setSelection(hblock)
            view.findViewById<Spinner>(R.id.spinner_lsgd_type).setSelection(lsgd)
            view.findViewById<Spinner>(R.id.spinner_lsgd_name).setSelection(lsgdName)
            view.findViewById<TextView>(R.id.et_awc_name).text = name
            // The wait lets the three health blocks load and the selection reach dialog.hBlock
            // before the click. An entry with an empty id counts as a null block there.
            waitUntil { dialog.healthList.size == 3 && dialog.hBlock == dialog.healthList[hblock].id.ifEmpty { null } }
            view.findViewById<TextView>(R.id.search_btn).performClick()
        }

        // Filters alone, with health block position 2, narrow the list to two AWCs.
        search("", 2, 0, 0)
        awaitAwcs(main, listOf("Hosabettu", "Thalangara"))
        // Combining all three spinners narrows the list to a single AWC.
        search("", 1, 1, 2)
        awaitAwcs(main, listOf("Mogral Beach"))
        // With a name given, the spinner choices no longer narrow the result. Lower case and a
        // trailing space still match both Kumbla rows.
        search("kumbla ", 2, 0, 0)
        awaitAwcs(main, listOf("Kumbla North", "Kumbla South"))
        // When nothing matches, the list shows one message row instead of staying empty.
        search("nowhere", 0, 0, 0)
        awaitAwcs(main, listOf("No AWC found"))

        // doFilter is called directly with no filters, so the request goes to the empty-reply
        // server. It must end in a toast, with progress hidden.
        EmptyReplies.start()
        main.doFilter("", null, null, null)
        awaitToast("Network Error")
        assertEquals(View.GONE, page(main)!!.requireView().findViewById<View>(R.id.progress_bar).visibility)
    }

    @Test
    fun menuShowsUserRefreshesAndLogsOut() {
        val main = signIn()
        waitUntil { cacheFiles(main).all { it.exists() } }

        // Create and then prepare, as the framework would, before the user item's title is read.
        val menu = MenuBuilder(main)
        main.onCreateOptionsMenu(menu)
        main.onPrepareOptionsMenu(menu)
        assertEquals("Asha Devi", menu.findItem(R.id.action_user).title)
        main.onOptionsItemSelected(RoboMenuItem(R.id.action_user))
        val userView = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Asha Devi", userView.findViewById<TextView>(android.R.id.message)!!.text.toString())

        // Overwriting the files with stale text proves that refresh downloads new content rather
        // than keeping the old files.
        cacheFiles(main).forEach { it.writeText("stale") }
        main.onOptionsItemSelected(RoboMenuItem(R.id.action_refresh))
        // Refresh deletes both files straight away, before the new downloads arrive.
        assertFalse(cacheFiles(main).any { it.exists() })
        waitUntil { cacheFiles(main).all { it.exists() } }
        assertTrue(cacheFiles(main)[0].readText().contains("\"healthblock\""))
        assertTrue(cacheFiles(main)[1].readText().contains("\"question\""))

        main.onOptionsItemSelected(RoboMenuItem(R.id.action_logout))
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        // Confirming logout clears the stored login, finishes MainActivity and starts
        // LoginActivity.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { main.isFinishing }
        assertFalse(SharedPrefManager(UnarvApp.get()).getLoginStaus())
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun backPopsAPageAndFinishesOnTheLast() {
        val main = signIn()
        // A filter adds a new picker page on top of the first one, giving two back stack entries.
        main.doFilter("kumbla", null, null, null)
        waitUntil { main.supportFragmentManager.backStackEntryCount == 2 }

        main.onBackPressed()
        waitUntil { main.supportFragmentManager.backStackEntryCount == 1 }
        assertFalse(main.isFinishing)
        // With one entry left, back finishes the activity instead of popping the page.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
