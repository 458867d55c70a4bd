/*
 * Shared helpers for the Robolectric tests. They choose which server the app's base URL points at
 * by setting a system property, drive the login screen, and run the main looper until asynchronous
 * HTTP replies are delivered. There are three server choices: the data-backed local server, a
 * closed port, and a server that answers with empty bodies. A test switches between them by
 * calling the matching function before its next request. signIn chains these steps into a full
 * login, so later tests can start from MainActivity.
 */
package `in`.rentatec.unarv

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import backend.BackendServer

import com.sun.net.httpserver.HttpServer

import `in`.rentatec.unarv.ui.login.LoginActivity
import `in`.rentatec.unarv.ui.main.MainActivity

import java.net.InetSocketAddress
import java.net.ServerSocket
import java.time.Duration

import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The backend stand-in, started once, with the app's base URL pointed at it. */
object TestBackend {
    /**
     * Port 0 lets the system pick a free port. The server is created lazily on the first start
     * call, then reused by every later caller in the same JVM.
     */
    private val server by lazy { BackendServer(0, "stubs/server/backend/data.json") }

    fun start(): BackendServer {
        System.setProperty("unarv.base_url", server.baseUrl())
        return server
    }
}

/** Points the app at a port where nothing listens, as with no network. */
fun unreachableBackend() {
    // The socket is bound only to learn a free port and is closed at once by use, so nothing is
    // listening there afterwards.
    System.setProperty("unarv.base_url", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
}

/** A server that answers every request with 200 and an empty body, which parses to null. */
object EmptyReplies {
    private val server by lazy {
        HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // A content length of -1 sends headers with no body, and the exchange is closed
            // immediately.
            createContext("/") { it.sendResponseHeaders(200, -1); it.close() }
            start()
        }
    }

    fun start() = System.setProperty("unarv.base_url", "http://127.0.0.1:${server.address.port}/")
}

/** Waits for a toast with this text, then clears the toasts. */
fun awaitToast(text: String) {
    // The null check comes first so that latestToast is never called before any toast exists.
    // Resetting afterwards stops this toast from matching the next wait for the same text.
    waitUntil { ShadowToast.getLatestToast() != null && latestToast() == text }
    ShadowToast.reset()
}

/** Runs the main looper until the condition holds; HTTP answers come back through it. */
fun waitUntil(condition: () -> Boolean) {
    // This allows at most 400 rounds of 20 ms real sleep plus 20 ms of looper time, about 8
    // seconds of wall time, before the test fails.
    repeat(400) {
        if (condition()) return
        // The real sleep gives network threads time to reply. The looper idle then runs the
        // callbacks they posted to the main thread.
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
    fail("condition not met in time")
}

/** Grants storage as a user would: the request answered, then the activity's result callback. */
fun grantStorage(activity: LoginActivity) {
    // The started-activity list is cleared so that a later peek sees only activities started after
    // the grant.
    shadowOf(activity).clearNextStartedActivities()
    val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
    // The shadow application records both grants first, so later permission checks pass. The
    // activity's result callback is then called directly with request code 1 and both permissions
    // granted.
    activity.onRequestPermissionsResult(1, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
}

/** Logs in through the login screen and starts the MainActivity that it opens. */
fun signIn(): MainActivity {
    TestBackend.start()
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    grantStorage(login)
    login.findViewById<EditText>(R.id.et_username).setText("asha")
    login.findViewById<EditText>(R.id.et_password).setText("asha@123")
    login.findViewById<View>(R.id.login_btn).performClick()
    // Login goes over HTTP, so this waits until the success path has started the next activity.
    waitUntil { shadowOf(login).peekNextStartedActivity() != null }
    // nextStartedActivity takes the intent that the login screen started, and MainActivity is
    // built from that same intent.
    return Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
}

/** The page that MainActivity shows in its container. */
fun page(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.main_container)

/** The text of the latest toast (MDToast shows it in its own view). */
fun latestToast() = (ShadowToast.getLatestToast().view as TextView).text.toString()

/** The first view below root that shows this text. */
fun findText(root: View, text: String): TextView? {
    if (root is TextView && root.text.toString() == text) return root
    // The search is depth-first, visiting children in order; the first match in any subtree is
    // returned at once.
    if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
    return null
}
