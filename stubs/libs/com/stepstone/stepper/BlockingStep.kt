// Stand-in for Material Stepper's BlockingStep (not served): the step decides when to move on.
package com.stepstone.stepper

interface BlockingStep : Step {
    fun onNextClicked(callback: StepperLayout.OnNextClickedCallback?)
    fun onCompleteClicked(callback: StepperLayout.OnCompleteClickedCallback?)
    fun onBackClicked(callback: StepperLayout.OnBackClickedCallback?)
}
