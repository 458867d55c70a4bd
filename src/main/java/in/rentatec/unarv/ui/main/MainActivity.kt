/*
 * Hosts the app's pages in one container and keeps the dropdown and question data cached as files.
 * On setup it asks for storage permission, calls the presenter's getDropDown or getQuestions for
 * each cached file that is missing, and opens ChildFragment when an AWC is saved or AwcFragment
 * otherwise. The presenter hands text back through storeDropDownResponse and showQuestionResponse,
 * which write it to those files. Fragment and dialog callbacks switch pages through
 * loadFragmentPage, which adds every page to the back stack. The companion object holds one
 * process-wide set of survey answers, which loadNullIds must size before saveAnswers writes by
 * position.
 */
package `in`.rentatec.unarv.ui.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import `in`.rentatec.unarv.R
import `in`.rentatec.unarv.data.model.AnswModel
import `in`.rentatec.unarv.data.preference.SharedPrefManager
import `in`.rentatec.unarv.helper.ValidCheckHelper
import `in`.rentatec.unarv.ui.awc.AwcFragment
import `in`.rentatec.unarv.ui.base.BasePresenterActivity
import `in`.rentatec.unarv.ui.search.SearchDialog
import `in`.rentatec.unarv.ui.survey.SurveyFragment
import `in`.rentatec.unarv.ui.survey.childdetail.ChildFragment
import `in`.rentatec.unarv.ui.survey.question.SurveyQuestionFragment
import `in`.rentatec.unarv.utils.ActivityMediator

import java.io.File

import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class MainActivity : BasePresenterActivity<MainContract.Presenter>(), MainContract.View,
        ChildFragment.OnFragmentInteractionListener,
        AwcFragment.OnFragmentInteractionListener,
        SearchDialog.OnSearchInteractionListener,
        SurveyQuestionFragment.OnSurveyCompleteListener {

    override fun closePage() {
        super.closePage()
    }

    /**
     * Koin resolves this lazily on first use and passes this activity to the presenter as its
     * parameter.
     */
    override val presenter: MainContract.Presenter by inject { parametersOf(this) }
    private val preference: SharedPrefManager by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setUp()

    }

    override fun setUp() {

        // The permission request does not block, so the file checks below run before the user has
        // answered.
        if (!ValidCheckHelper(this).checkPermission()) requestPermission()

        // Only the file's existence is checked, so an old cached file stays in use until the
        // refresh menu item deletes it.
        if (!File(ValidCheckHelper(this).getSpinnerDirectory()).exists()) {
            presenter.getDropDown()
        }
        if (!File(ValidCheckHelper(this).getQuestionDirectory()).exists())
            presenter.getQuestions()

        // A recreated activity (after rotation, say) already has its pages back.
        if (supportFragmentManager.findFragmentById(R.id.main_container) != null) return

        // An empty string means no AWC is saved.
        if (preference.getAwc() != "") {
            loadFragmentPage(ChildFragment())
        } else {
            loadFragmentPage(AwcFragment.newInstance("",null,null,null))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Clearing first keeps items from being added twice when the menu is created again.
        menu!!.clear()
        menuInflater.inflate(R.menu.action_bar_menu, menu)
        if (menu is MenuBuilder) {
            // Makes icons show for items in the overflow list as well as in the bar.
            menu.setOptionalIconsVisible(true)
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Runs each time the menu is shown, so the title follows the currently saved user name.
        val item = menu?.findItem(R.id.action_user)
        item?.title = preference.getUserName()
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.action_search -> {
                loadSearchView()
            }
            R.id.action_user -> {
                loadUserView()
            }
           R.id.action_refresh -> {
               loadRefreshView()
           }
            R.id.action_logout-> {
                doLogout()
            }
            else -> super.onOptionsItemSelected(item)
        }
        // Returns true for every item, including unmatched ones, because the result of the super
        // call is dropped.
        return true
    }

    override fun onSurveyCompeted() {
        val fragmentManager = supportFragmentManager
        val stackSize = fragmentManager.backStackEntryCount
        // Pops are queued and run in order before the commit below, so the new page ends up as the
        // only back stack entry.
        for (i in 0 until stackSize) {
            fragmentManager.popBackStack(); }
        if (preference.getAwc() != "") {
            loadFragmentPage(ChildFragment())
        }
        else{
            loadFragmentPage(AwcFragment.newInstance("",null,null,null))
        }
    }

    /**
     * Called from SearchDialog; the filtered AwcFragment is stacked on top of the current page.
     */
    override fun doFilter(awcName: String,hblock:String?,lsgd:String?,lsgdName:String?) {
        loadFragmentPage(AwcFragment.newInstance(awcName,hblock,lsgd,lsgdName))
    }

    private fun loadUserView() {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setMessage(preference.getUserName())
        alertDialog.setPositiveButton("OK", null)
        alertDialog.show()
    }

    private fun doLogout() {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setMessage("Are You Sure You Want To Logout ?")
        // Finishing after starting login keeps Back from returning to this screen.
        alertDialog.setPositiveButton("Logout") { _, _ ->
            preference.clearData()
            ActivityMediator.startLoginActivity(this)
            finish()
        }
        alertDialog.setNegativeButton("cancel", null)
        alertDialog.show()
    }

    /**
     * Both files are deleted before the fetches; if a fetch never answers, the files stay missing
     * and the next setUp calls the presenter again.
     */
    private fun loadRefreshView() {
        val spinnerFile = File(ValidCheckHelper(this).getSpinnerDirectory())
        val questionFile = File(ValidCheckHelper(this).getQuestionDirectory())
        spinnerFile.delete()
        questionFile.delete()
        presenter.getDropDown()
        presenter.getQuestions()
    }

    private fun loadSearchView() {
       SearchDialog().show(supportFragmentManager,null)
    }

    /**
     * Every page goes on the back stack, and onBackPressed depends on this when it counts entries.
     */
    private fun loadFragmentPage(fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.main_container, fragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    override fun openSurvey() {
        // Pops the current page first, so the child page takes its place instead of stacking above
        // it.
        supportFragmentManager.popBackStack()
        loadFragmentPage(ChildFragment())
    }

    override fun showServerResponse(response: String) {
    }

    override fun storeDropDownResponse(response: String) {
        // writeText replaces any earlier content with the new text in UTF-8.
        File(ValidCheckHelper(this).getSpinnerDirectory()).writeText(response)
    }

    override fun showQuestionResponse(response: String) {
        File(ValidCheckHelper(this).getQuestionDirectory()).writeText(response)
    }

    override fun showProgress() {
        // Looked up on each call; nothing happens when the current layout has no view with this
        // id.
        val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
        if (progressBar!=null) progressBar.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
        if (progressBar!=null) progressBar.visibility = View.GONE
    }

    override fun onChangeAwc() {
        // Removes the saved AWC, so setUp and onSurveyCompeted also open the AWC page afterwards.
        preference.deleteAwc()
        val fragmentManager = supportFragmentManager
        fragmentManager.popBackStack()
        loadFragmentPage(AwcFragment.newInstance("",null,null,null))
    }

    override fun onChildFragmentInteraction(id: String) {
        loadFragmentPage(SurveyFragment.newInstance(id))
    }

    override fun onBackPressed() {
        // With one entry left, popping it would leave an empty container, so the activity
        // finishes; the super call still runs.
        if (supportFragmentManager.backStackEntryCount == 1){
            finish()
        }
        super.onBackPressed()
    }

    private fun requestPermission() {
        try {
            // True when the user has denied once before without choosing not to be asked again;
            // the request is then made only after they press OK.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder(this)
                        .setTitle("Storage Permission Needed")
                        .setMessage("This app needs the Storage permission to work properly, Please enable permission from settings")
                        .setPositiveButton("OK") { _, _ -> ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE), REQ_STORAGE_PERMS) }
                        .create().show()
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE), REQ_STORAGE_PERMS)
            }
        }catch (e:Exception){}
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            REQ_STORAGE_PERMS -> try {
                // Only the first result is checked, which is the write permission because it comes
                // first in the requested array.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val file = File(Environment.getExternalStorageDirectory().toString() + "/Unarv")
                    if (!file.exists()) file.mkdirs() //Creates New Directory
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
                    AlertDialog.Builder(this)
                            .setTitle("Storage Permission Needed")
                            .setMessage("This app needs the Storage permission to work properly, Go to Settings and Grant the permission")
                            .setPositiveButton("Settings") { _, _ ->
                                val i = Intent()
                                i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                i.addCategory(Intent.CATEGORY_DEFAULT)
                                i.data = Uri.parse("package:" + this.packageName)
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                this.startActivity(i)
                            }.create().show()
                } else {
                    Toast.makeText(this, "Permission Denied, Please Enable Permission.", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception){ }
        }
    }

    companion object {
        private const val REQ_STORAGE_PERMS = 1

        /**
         * Lives as long as the process and is shared by every instance of this activity.
         */
        private val ansList = arrayListOf<AnswModel>()

        private val SurveySessionAnswer = hashMapOf<String, String>()

        /**
         * Appends placeholders so saveAnswers can set positions by index; calling it twice without
         * clearIdLists doubles the list, and a pos at or beyond the size makes saveAnswers throw.
         */
        fun loadNullIds(size: Int) {
            for (i in 0 until size) ansList.add(AnswModel("",-1,""))
        }

        /**
         * Both stores are cleared together so the map and the list describe the same session.
         */
        fun clearIdLists() {
            SurveySessionAnswer.clear()
            ansList.clear()
        }

        /**
         * An answer for pos 2 is stored under "[2][question_id]" and "[2][question_answer]" and
         * replaces the placeholder (or earlier answer) at that position.
         */
        fun saveAnswers(qid: String,pos: Int,option: String) {
            SurveySessionAnswer["[$pos][question_id]"] = qid
            SurveySessionAnswer["[$pos][question_answer]"] = option
            ansList[pos] = AnswModel(qid, pos,option)
        }

        /**
         * Returns the live map, so answers saved later also show up in a map obtained earlier.
         */
        fun getAnswer():HashMap<String,String> {
            return SurveySessionAnswer
        }

        fun getAns():ArrayList<AnswModel> {
            return ansList
        }
    }
}
