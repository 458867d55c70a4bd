// Stand-in for MDToast (not served): a toast whose background colour tells its type.
package com.valdesekamdem.library.mdtoast

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import android.widget.Toast

class MDToast private constructor(private val toast: Toast) {

    fun show() = toast.show()

    companion object {
        const val LENGTH_SHORT = Toast.LENGTH_SHORT

        const val TYPE_INFO = 0
        const val TYPE_SUCCESS = 1
        const val TYPE_WARNING = 2
        const val TYPE_ERROR = 3

        /**
         * Blue, green, orange and red, in the order of the types above.
         */
        private val COLORS = intArrayOf(0xFF1976D2.toInt(), 0xFF388E3C.toInt(), 0xFFF57C00.toInt(), 0xFFD32F2F.toInt())

        fun makeText(context: Context, message: String, duration: Int, type: Int): MDToast {
            val view = TextView(context)
            view.text = message
            view.setTextColor(Color.WHITE)
            view.setPadding(40, 24, 40, 24)
            // Text only here; the library's toast also shows an icon for its type.
            view.setBackgroundColor(COLORS[type])
            val toast = Toast(context)
            toast.duration = duration
            toast.view = view
            return MDToast(toast)
        }
    }
}
