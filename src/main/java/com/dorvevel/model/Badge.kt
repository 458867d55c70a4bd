/*
 * Defines what a badge displays: a count, a text colour and a background colour, held in
 * constructor fields. Subclasses decide how the getters turn these into visibility, label text and
 * text size.
 */
package com.dorvevel.model

import android.content.res.ColorStateList

/**
 * What a badge shows. The values are plain fields, so they don't clash with the getters below.
 */
abstract class Badge(
    @JvmField protected val count: Int,
    @JvmField protected val textColor: ColorStateList,
    @JvmField protected val backgroundColor: Int
) {
    abstract fun getVisibility(): Int
    abstract fun getTextSize(): Int
    abstract fun getCount(): String
    abstract fun getTextColor(): ColorStateList
    abstract fun getBackgroundColor(): Int
}
