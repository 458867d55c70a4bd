// Stand-in for Material Stepper's Step (not served).
package com.stepstone.stepper

interface Step {
    /**
     * A non-null error stops the move and is handed to onError.
     */
    fun verifyStep(): VerificationError?
    fun onSelected()
    fun onError(error: VerificationError)
}
