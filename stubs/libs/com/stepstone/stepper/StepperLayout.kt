// Stand-in for Material Stepper's StepperLayout (not served): one step at a time above a bar with
// Back and Next; Next reads Complete on the last step.
package com.stepstone.stepper

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter

class StepperLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val container = FrameLayout(context)
    private val backButton = Button(context)
    private val nextButton = Button(context)
    private var current = 0
    private var currentStep: Step? = null

    var adapter: AbstractFragmentStepAdapter? = null
        set(value) {
            field = value
            current = 0
            showCurrent()
        }

    inner class OnNextClickedCallback {
        fun goToNextStep() = moveTo(current + 1)
    }

    inner class OnBackClickedCallback {
        fun goToPrevStep() = moveTo(current - 1)
    }

    /**
     * Has no complete() here, unlike the library's callback, whose complete() tells the
     * StepperListener that the stepper is done.
     */
    inner class OnCompleteClickedCallback

    init {
        orientation = VERTICAL
        container.id = View.generateViewId()
        addView(container, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        val bar = LinearLayout(context)
        backButton.text = "Back"
        bar.addView(backButton, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(nextButton, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        addView(bar, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        nextButton.setOnClickListener {
            val step = currentStep ?: return@setOnClickListener
            val error = step.verifyStep()
            val last = current == adapter!!.getCount() - 1
            // A plain Step on its last step does nothing on Complete here, since moveTo rejects
            // the position past the end; the library completes through the listener instead.
            when {
                error != null -> step.onError(error)
                step is BlockingStep && last -> step.onCompleteClicked(OnCompleteClickedCallback())
                step is BlockingStep -> step.onNextClicked(OnNextClickedCallback())
                else -> moveTo(current + 1)
            }
        }
        backButton.setOnClickListener {
            val step = currentStep
            if (step is BlockingStep) step.onBackClicked(OnBackClickedCallback()) else moveTo(current - 1)
        }
    }

    private fun moveTo(position: Int) {
        val adapter = adapter ?: return
        if (position !in 0 until adapter.getCount()) return
        adapter.leaveItem(container, current)
        current = position
        showCurrent()
    }

    private fun showCurrent() {
        val adapter = adapter ?: return
        if (adapter.getCount() == 0) return
        currentStep = adapter.instantiateItem(container, current)
        currentStep!!.onSelected()
        backButton.visibility = if (current == 0) View.INVISIBLE else View.VISIBLE
        nextButton.text = if (current == adapter.getCount() - 1) "Complete" else "Next"
    }
}
