/*
 * Checks how NumberBadge turns a count into what the badge shows. It runs under Robolectric
 * because ColorStateList and Color are Android classes.
 */
package com.dorvevel.model

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NumberBadgeTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun badge(count: Int) = NumberBadge(count, ColorStateList.valueOf(Color.WHITE), Color.RED)

    @Test
    fun hiddenAtZeroAndShownUpToNinetyNineThenCapped() {
        assertEquals(View.GONE, badge(0).getVisibility())
        assertEquals(View.VISIBLE, badge(1).getVisibility())
        // Every count above 99 shows the same capped label, so 100 and 5000 both give "+99".
        assertEquals(listOf("1", "9", "10", "99", "+99", "+99"), listOf(1, 9, 10, 99, 100, 5000).map { badge(it).getCount() })
        // Text size steps down as the label grows: 12 for zero through 9, 10 for two digits, and 8
        // once the label is capped.
        assertEquals(listOf(12, 12, 10, 10, 8, 8), listOf(0, 9, 10, 99, 100, 5000).map { badge(it).getTextSize() })
    }
}
