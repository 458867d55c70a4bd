/*
 * Login screen: when the stored login flag is set it jumps straight to the main screen; otherwise
 * it warns when there is no network, asks for storage permissions and checks the username and
 * password fields before passing them to the injected presenter. The presenter reports back
 * through showProgress and hideProgress, then through either showServerResponse, which saves the
 * token, name and id and opens the main screen, or showServerErrorResponse. Permission requests
 * use request code 1. onRequestPermissionsResult matches that code to create an app folder on
 * external storage or to send the user to the settings page.
 */
package `in`.rentatec.unarv.ui.login

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import com.tapadoo.alerter.Alerter

import `in`.rentatec.unarv.R
import `in`.rentatec.unarv.data.model.LoginResponse
import `in`.rentatec.unarv.data.preference.SharedPrefManager
import `in`.rentatec.unarv.helper.ValidCheckHelper
import `in`.rentatec.unarv.ui.base.BasePresenterActivity
import `in`.rentatec.unarv.utils.ActivityMediator
import `in`.rentatec.unarv.utils.showErrorToast
import `in`.rentatec.unarv.utils.showInfoToast

import java.io.File

import kotlinx.android.synthetic.main.activity_login.*

import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class LoginActivity : BasePresenterActivity<LoginContract.Presenter>(), LoginContract.View {

    /**
     * Koin builds the presenter lazily and passes this activity as the parameter for building it;
     * the first access happens in the base onStart through subscribe.
     */
    override val presenter: LoginContract.Presenter by inject{ parametersOf(this) }
    private val preference : SharedPrefManager by inject()


    /**
     * super.onStart runs first, so the presenter is subscribed before the login check decides
     * whether to leave this screen.
     */
    override fun onStart() {
        super.onStart()
        // finish removes the login screen, so Back from the main screen does not return here.
        if(preference.getLoginStaus()) {
            ActivityMediator.startMainActivity(this)
            finish()
        }
    }

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setUp()
    }


    /**
     * Called from onCreate after setContentView, because it reads the synthetic view properties of
     * activity_login.
     */
    override fun setUp() {
        //checking network connection
        if (ValidCheckHelper(this).isNetworkAvailable().not()) { // making alert if network connection is off
            Alerter.create(this)
                    .setTitle(getString(R.string.no_connection_msg))
                    .setText(getString(R.string.turn_on_internet_msg))
                    .setBackgroundColorRes(R.color.colorError)
                    .enableVibration(true)
                    .setIcon(R.drawable.ic_cry)
                    .show()
        }

        // Asks for permission at once; the click handler checks again because the user may have
        // refused.
        if (!ValidCheckHelper(this).checkPermission()) requestPermission()

        // Checks run in this order: permission, empty username, empty password; isNullOrEmpty
        // treats whitespace-only text as filled, so "  " passes.
        login_btn.setOnClickListener {
            if(!ValidCheckHelper(this).checkPermission()) {
                requestPermission()
            }else if (et_username.text.isNullOrEmpty()) {
                et_username.showInfoToast("Please Provide Username")
            } else if (et_password.text.isNullOrEmpty()) {
                et_password.showInfoToast("Please Provide Password")
            } else {

                // Sends the raw field text and this activity as the context; the result arrives
                // later through the View callbacks.
                presenter.checkLogin(et_username.text.toString(),et_password.text.toString(),this)

            }
        }
    }

    /**
     * Saves token, user name and id, then replaces this screen with the main one; if any step
     * throws, the exception is dropped silently and this screen stays open.
     */
    override fun showServerResponse(response: LoginResponse) {
        try {
            preference.setLogin(response.access_token,response.user_name,response.user_id)
            ActivityMediator.startMainActivity(this)
            finish()
        }catch (ex:Exception){

        }

    }

    /**
     * Shows the message through the showErrorToast extension called on the username field.
     */
    override fun showServerErrorResponse(message: String) {
        et_username.showErrorToast(message)
    }

    /**
     * The null check skips the change when the synthetic lookup finds no progress bar.
     */
    override fun showProgress() {
            if (progress_bar != null) progress_bar.visibility = View.VISIBLE
    }

    override fun hideProgress() {
            if (progress_bar != null) progress_bar.visibility = View.GONE

    }

    /**
     * When the platform reports that WRITE_EXTERNAL_STORAGE was refused before, a dialog explains
     * why first and requests the permissions on OK; otherwise write and read storage are requested
     * together under code 1.
     */
    private fun requestPermission(){
        try {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder(this)
                        .setTitle("Storage Permission Needed")
                        .setMessage("This app needs the Storage permission to work properly, Please enable permission from settings")
                        .setPositiveButton("OK") { dialog , id -> ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 1) }
                        .create()
                        .show()
            } else
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 1)
        }catch (ex:Exception){

        }
    }

    /**
     * Only request code 1 is handled, and any exception inside is ignored.
     */
    override fun onRequestPermissionsResult(requestCode : Int, permissions : Array<out String>, grantResults : IntArray) {
        if (requestCode == 1) {
            try {
                // grantResults[0] is the write permission, since the request lists it first; a
                // grant creates the Unarv folder on external storage if it is missing.
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val file =  File(Environment.getExternalStorageDirectory().toString()+"/Unarv")
                    if (!file.exists()) {
                        file.mkdirs()
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
                    AlertDialog.Builder(this)
                            .setTitle("Storage Permission Needed")
                            .setMessage("This app needs the Storage permission to work properly, Go to Settings and Grant the permission")
                            .setPositiveButton("Settings") { dialog , id ->
                                val intent = Intent()
                                // The package: URI selects this app's page; the flags start it in
                                // a new task and keep it out of history and the recents list.
                                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                intent.addCategory(Intent.CATEGORY_DEFAULT)
                                intent.data = Uri.parse("package:$packageName")
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                startActivity(intent)
                            }
                            .create()
                            .show()
                } else {
                    // Any other refusal, such as one that still allows a rationale or any refusal
                    // before M, only shows a short toast.
                    Toast.makeText(this , "Permission Denied, Please Enable Permission." , Toast.LENGTH_SHORT).show()
                }
            }catch (ex:Exception){

            }
        }
    }


}
