// Stand-in for Material Stepper's VerificationError (not served).
package com.stepstone.stepper

class VerificationError(val errorMessage: String)
