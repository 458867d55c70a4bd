/*
 * Checks the view extension helpers on a running login screen: the four toast kinds, snackbars
 * made from text or from a string resource, and cancelling queued Volley requests.
 */
package `in`.rentatec.unarv.utils

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.widget.TextView

import com.android.volley.Request
import com.android.volley.toolbox.StringRequest

import `in`.rentatec.unarv.R
import `in`.rentatec.unarv.TestBackend
import `in`.rentatec.unarv.findText
import `in`.rentatec.unarv.helper.VollyController
import `in`.rentatec.unarv.ui.login.LoginActivity
import `in`.rentatec.unarv.waitUntil

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UiHelpersTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun started() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    @Test
    fun toastsShowTheirMessageInTheirOwnColour() {
        val view = started().findViewById<TextView>(R.id.et_username)
        // These are bound references to each extension on the same view, so every helper is called
        // the same way.
        val shows = listOf<(String) -> Unit>(view::showInfoToast, view::showSuccessToast, view::showErrorToast, view::showWarningToast)
        // Each toast must show its own text, and its background colour is collected. Four distinct
        // colours show that each kind has its own colour.
        val colours = shows.mapIndexed { i, show ->
            show("message $i")
            val toast = ShadowToast.getLatestToast().view as TextView
            assertEquals("message $i", toast.text.toString())
            (toast.background as ColorDrawable).color
        }
        assertEquals(4, colours.toSet().size)
    }

    @Test
    fun snackBarsShowTextAndStringResources() {
        val activity = started()
        val view = activity.findViewById<TextView>(R.id.et_username)
        // Snackbars appear inside the window, so they are found by their text in the decor view
        // once the looper has run.
        view.showSnackeBar("Saved")
        waitUntil { findText(activity.window.decorView, "Saved") != null }
        view.showSnackeBar(R.string.turn_on_internet_msg)
        waitUntil { findText(activity.window.decorView, activity.getString(R.string.turn_on_internet_msg)) != null }
    }

    @Test
    fun volleyQueueCancelsPendingRequests() {
        val controller = VollyController.getInstance(started())
        var answered = false
        // The request targets the test server, so it would be answered if it were not cancelled.
        val request = StringRequest(Request.Method.GET, TestBackend.start().baseUrl() + "dropdown", { answered = true }, { answered = true })
        controller.addToRequestQueue(request)
        // Cancelling right after queueing, before any reply, must stop both listeners from
        // running.
        controller.cancelPendingRequests()
        // The sleep and the looper idle give a reply time to arrive and be delivered, so a missing
        // callback really means the request was cancelled.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(request.isCanceled)
        assertFalse(answered)
    }
}
