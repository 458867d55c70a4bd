/*
 * Runs the app's real start path under Robolectric against the local test server. The first test
 * follows the launcher entry, and the second follows the shortcut taken when a login is already
 * stored. Each test points the base URL at that server before any activity is built. tearDown
 * stops Koin so that the next test's application can start it again.
 */
package `in`.rentatec.unarv

import android.app.Activity
import android.os.Looper
import android.view.View

import `in`.rentatec.unarv.data.preference.SharedPrefManager
import `in`.rentatec.unarv.ui.awc.AwcFragment
import `in`.rentatec.unarv.ui.login.LoginActivity
import `in`.rentatec.unarv.ui.main.MainActivity

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun launcherOpensTheLoginScreen() {
        TestBackend.start()
        val app = RuntimeEnvironment.getApplication()
        // The launcher intent is resolved from the manifest rather than naming LoginActivity, so
        // the test checks which activity the launcher really opens.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()

        assertTrue(app is UnarvApp)
        assertTrue(activity is LoginActivity)
        for (id in intArrayOf(R.id.et_username, R.id.et_password, R.id.login_btn)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
        }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun storedLoginOpensMainWithTheAwcPicker() {
        TestBackend.start()
        // Storing a login before LoginActivity is built makes it start MainActivity and finish at
        // once, without the user typing anything.
        SharedPrefManager(UnarvApp.get()).setLogin("token", "Asha Devi", "7")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        val next = shadowOf(login).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(login.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // Idling the main looper lets pending fragment transactions run, so the container holds
        // the AWC picker by the time it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_container) is AwcFragment)
    }
}
