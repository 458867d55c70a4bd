/*
 * Tests the login screen end to end. It covers the storage permission request and directory
 * creation, the local field checks, a wrong password rejected by the server, and two kinds of
 * network failure. It ends with a successful login that stores the session and opens MainActivity.
 * A second test removes the active network before the screen is built and expects the offline
 * messages. Server behaviour is switched between steps by re-pointing the base URL, so one
 * activity sees each case in turn.
 */
package `in`.rentatec.unarv

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.TextView

import `in`.rentatec.unarv.data.preference.SharedPrefManager
import `in`.rentatec.unarv.ui.login.LoginActivity
import `in`.rentatec.unarv.ui.main.MainActivity

import java.io.File

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun loginChecksFieldsAndCredentials() {
        TestBackend.start()
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val username = activity.findViewById<EditText>(R.id.et_username)
        val password = activity.findViewById<EditText>(R.id.et_password)
        val button = activity.findViewById<View>(R.id.login_btn)

        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        grantStorage(activity)
        // Once storage is granted, the activity creates its Unarv directory on external storage.
        assertTrue(File(Environment.getExternalStorageDirectory(), "Unarv").isDirectory)

        // Empty fields are checked locally, username before password, so each click shows its
        // toast at once without sending a request.
        button.performClick()
        assertEquals("Please Provide Username", latestToast())
        username.setText("asha")
        button.performClick()
        assertEquals("Please Provide Password", latestToast())

        password.setText("wrong")
        button.performClick()
        // This message comes from the server's reply, which is why the test waits instead of
        // checking immediately.
        waitUntil { latestToast() == "Incorrect username or password." }
        assertFalse(activity.isFinishing)

        password.setText("asha@123")
        // A closed port and an empty reply body must both end in the same Network Error toast,
        // with the screen left open.
        unreachableBackend()
        button.performClick()
        awaitToast("Network Error")
        EmptyReplies.start()
        button.performClick()
        awaitToast("Network Error")
        // After both failures the progress bar must be hidden again, not left spinning.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress_bar).visibility)
        assertFalse(activity.isFinishing)

        TestBackend.start()
        button.performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // On success the login screen opens MainActivity and finishes itself. The stored session
        // is then read back through a fresh SharedPrefManager.
        assertTrue(activity.isFinishing)
        val preference = SharedPrefManager(UnarvApp.get())
        assertTrue(preference.getLoginStaus())
        assertEquals("Asha Devi", preference.getUserName())
        assertTrue(preference.getToken().isNotEmpty())
    }

    @Test
    fun offlineShowsTheNoConnectionBanner() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the no-connection texts appear as soon as the screen is set up,
        // with no click needed.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        assertNotNull(findText(activity.window.decorView, activity.getString(R.string.no_connection_msg)))
        assertNotNull(findText(activity.window.decorView, activity.getString(R.string.turn_on_internet_msg)))
    }
}
