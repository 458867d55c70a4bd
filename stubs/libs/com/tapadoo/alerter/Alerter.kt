// Stand-in for Alerter (not served): a banner with icon, title and text laid over the top of the
// activity, replacing the one shown before and leaving after a few seconds.
package com.tapadoo.alerter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Vibrator
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

class Alerter private constructor(private val activity: Activity) {

    private var title = ""
    private var text = ""
    private var backgroundColorRes = android.R.color.darker_gray
    /**
     * With no icon set none is shown, unlike the library, which shows a default notification icon.
     */
    private var iconRes = 0
    private var vibrate = false

    fun setTitle(title: String) = apply { this.title = title }

    fun setText(text: String) = apply { this.text = text }

    fun setBackgroundColorRes(colorRes: Int) = apply { backgroundColorRes = colorRes }

    fun setIcon(iconRes: Int) = apply { this.iconRes = iconRes }

    fun enableVibration(enable: Boolean) = apply { vibrate = enable }

    /**
     * The banner appears at once and ignores taps, where the library slides it in and hides it
     * when touched.
     */
    fun show() {
        val decor = activity.window.decorView as ViewGroup
        decor.findViewWithTag<View>(TAG)?.let { decor.removeView(it) }

        val banner = LinearLayout(activity)
        banner.tag = TAG
        banner.gravity = Gravity.CENTER_VERTICAL
        banner.setPadding(32, 64, 32, 32)
        banner.setBackgroundColor(ContextCompat.getColor(activity, backgroundColorRes))
        banner.addView(ImageView(activity).apply { setImageResource(iconRes) })
        val texts = LinearLayout(activity)
        texts.orientation = LinearLayout.VERTICAL
        texts.setPadding(24, 0, 0, 0)
        texts.addView(TextView(activity).apply { text = title; setTypeface(typeface, Typeface.BOLD); setTextColor(Color.WHITE) })
        texts.addView(TextView(activity).apply { text = this@Alerter.text; setTextColor(Color.WHITE) })
        banner.addView(texts)
        decor.addView(banner, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        banner.postDelayed({ decor.removeView(banner) }, DURATION_MS)

        if (vibrate) (activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(VIBRATION_MS)
    }

    companion object {
        private const val TAG = "alerter"
        private const val DURATION_MS = 3000L
        private const val VIBRATION_MS = 300L

        fun create(activity: Activity) = Alerter(activity)
    }
}
