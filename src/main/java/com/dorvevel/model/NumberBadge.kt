/*
 * Turns a numeric count into badge display values: the badge is hidden at zero, shows "+99" above
 * 99, and uses smaller text as the count grows, while the colours pass through unchanged.
 */
package com.dorvevel.model

import android.content.res.ColorStateList
import android.view.View

class NumberBadge(count: Int, textColor: ColorStateList, backgroundColor: Int) : Badge(count, textColor, backgroundColor) {

    override fun getVisibility(): Int {
        return if (count == 0) View.GONE else View.VISIBLE
    }

    override fun getTextSize(): Int {
        return getBadgeTextSize(count)
    }

    override fun getCount(): String {
        return if (count > 99) "+99" else count.toString()
    }

    override fun getTextColor(): ColorStateList {
        return textColor
    }

    override fun getBackgroundColor(): Int {
        return backgroundColor
    }

    /**
     * Text size steps down with the number of digits, so 5 gives 12, 42 gives 10 and 150 gives 8,
     * and a negative count gives 0.
     */
    private fun getBadgeTextSize(count: Int): Int {
        if (count in 0..9) return 12
        if (count in 10..99) return 10
        return if (count >= 99) 8 else 0
    }
}
