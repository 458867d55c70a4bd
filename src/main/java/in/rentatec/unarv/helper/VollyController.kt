/*
 * Keeps one shared Volley request queue for the app, created lazily on first use and reached
 * through getInstance.
 */
package `in`.rentatec.unarv.helper

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

class VollyController(context: Context) {

    companion object {
        @Volatile
        private var INSTANCE: VollyController? = null

        fun getInstance(context: Context): VollyController {
            // Double-checked locking: the second null check inside synchronized stops two threads
            // from each building an instance, and contexts passed on later calls are ignored.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: VollyController(context).also { INSTANCE = it }
            }
        }
    }

    val requestQueue: RequestQueue by lazy {
        Volley.newRequestQueue(context.applicationContext)
    }

    fun cancelPendingRequests() {
        requestQueue.cancelAll(RequestQueue.RequestFilter { true })
    }

    fun <T> addToRequestQueue(req: Request<T>) {
        requestQueue.add(req)
    }

}
