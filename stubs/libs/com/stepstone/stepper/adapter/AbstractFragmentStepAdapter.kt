// Stand-in for Material Stepper's AbstractFragmentStepAdapter (not served): makes each step's
// fragment once and shows it in the stepper's container.
package com.stepstone.stepper.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.stepstone.stepper.Step

abstract class AbstractFragmentStepAdapter(private val fm: FragmentManager, protected val context: Context) {

    abstract fun createStep(position: Int): Step

    abstract fun getCount(): Int

    /**
     * Shows the step at this position, reusing its fragment while one is kept.
     */
    fun instantiateItem(container: ViewGroup, position: Int): Step {
        val kept = fm.findFragmentByTag(tag(position))
        val fragment = kept ?: createStep(position) as Fragment
        val transaction = fm.beginTransaction()
        if (kept == null) transaction.add(container.id, fragment, tag(position)) else transaction.show(fragment)
        transaction.commitNow()
        return fragment as Step
    }

    /**
     * Hides the step that is left, then lets destroyItem decide whether its fragment is kept.
     */
    fun leaveItem(container: ViewGroup, position: Int) {
        val fragment = fm.findFragmentByTag(tag(position)) ?: return
        fm.beginTransaction().hide(fragment).commitNow()
        destroyItem(container, position, fragment)
    }

    /**
     * Removes the fragment by default, so a revisited step is made anew by createStep; the
     * library's FragmentPagerAdapter base detaches and keeps it.
     */
    open fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        fm.beginTransaction().remove(`object` as Fragment).commitNow()
    }

    private fun tag(position: Int) = "step:$position"
}
