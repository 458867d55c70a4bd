/*
 * Tests the child form and the stepped survey that follows it. It covers the field checks in
 * order, creating the child on the server, failed creation, answering and revising steps,
 * submitting, and a refusal from the server. childForm signs in, stores an AWC name, and calls
 * onSurveyCompeted, so the child form opens directly. Tests that start the server keep the
 * returned object and read its records to check exactly what the app sent.
 */
package `in`.rentatec.unarv

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView

import `in`.rentatec.unarv.data.preference.SharedPrefManager
import `in`.rentatec.unarv.ui.awc.AwcFragment
import `in`.rentatec.unarv.ui.main.MainActivity
import `in`.rentatec.unarv.ui.survey.SurveyFragment
import `in`.rentatec.unarv.ui.survey.childdetail.ChildFragment

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SurveyTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    /** Signs in with this AWC already chosen, so the child form is the first page. */
    private fun childForm(awc: String): MainActivity {
        val main = signIn()
        SharedPrefManager(UnarvApp.get()).setAwc(awc)
        // onSurveyCompeted opens the child form, which shows the AWC stored just before.
        main.onSurveyCompeted()
        waitUntil { page(main) is ChildFragment && page(main)!!.view != null }
        return main
    }

    private fun fillChild(form: View, dob: Boolean = true) {
        form.findViewById<EditText>(R.id.et_child_name).setText("Meera")
        // Passing dob as false leaves the date empty.
        if (dob) form.findViewById<EditText>(R.id.et_child_dob).setText("5-3-2020")
        form.findViewById<RadioButton>(R.id.check_female).isChecked = true
        form.findViewById<RadioButton>(R.id.check_muslim).isChecked = true
    }

    @Test
    fun childFormChecksFieldsAndCreatesTheChild() {
        val backend = TestBackend.start()
        val main = childForm("Kumbla North")
        val form = page(main)!!.requireView()
        val next = form.findViewById<View>(R.id.next_btn)
        assertEquals("Kumbla North", form.findViewById<TextView>(R.id.awc_name).text.toString())

        // Each click checks the fields locally in a fixed order (name, date of birth, gender,
        // religion), and the first missing one is toasted.
        next.performClick()
        assertEquals("Please Enter Child Name", latestToast())
        form.findViewById<EditText>(R.id.et_child_name).setText("Meera")
        next.performClick()
        assertEquals("Please Enter DOB", latestToast())
        form.findViewById<View>(R.id.et_child_dob).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months count from zero, so the field shows a month one higher than the
        // value passed here.
        picker.updateDate(2020, 2, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { form.findViewById<EditText>(R.id.et_child_dob).text.toString() == "5-3-2020" }
        next.performClick()
        assertEquals("Please Select Gender", latestToast())
        form.findViewById<RadioButton>(R.id.check_female).isChecked = true
        next.performClick()
        assertEquals("Please Select Religion", latestToast())
        form.findViewById<RadioButton>(R.id.check_muslim).isChecked = true

        next.performClick()
        waitUntil { page(main) is SurveyFragment }
        // The new child's id reaches SurveyFragment as param1. The server's record for that id
        // must hold exactly the entered fields and the AWC.
        val id = page(main)!!.requireArguments().getString("param1")!!
        assertEquals(
            mapOf("awc" to "Kumbla North", "child_name" to "Meera", "gender" to "female", "child_dob" to "5-3-2020", "child_religion" to "muslim"),
            backend.child(id)
        )
    }

    @Test
    fun childNotCreatedShowsAnErrorAndBackReturnsToThePicker() {
        // Against the data-backed server this AWC also ends in the Network Error toast. Creation
        // therefore fails in all three setups, and the form stays on screen.
        val main = childForm("Nowhere")
        val form = page(main)!!.requireView()
        fillChild(form)
        // The reset ensures the first awaitToast cannot match a toast left over from sign-in.
        ShadowToast.reset()
        unreachableBackend()
        form.findViewById<View>(R.id.next_btn).performClick()
        awaitToast("Network Error")
        EmptyReplies.start()
        form.findViewById<View>(R.id.next_btn).performClick()
        awaitToast("Network Error")
        TestBackend.start()
        form.findViewById<View>(R.id.next_btn).performClick()
        awaitToast("Network Error")
        assertTrue(page(main) is ChildFragment)

        // Back from the child form returns to the picker and resets the stored AWC to an empty
        // string.
        form.findViewById<View>(R.id.back_btn).performClick()
        waitUntil { page(main) is AwcFragment }
        assertEquals("", SharedPrefManager(UnarvApp.get()).getAwc())
    }

    /** The stepper's button showing this text. */
    private fun stepButton(main: MainActivity, text: String) = findText(page(main)!!.requireView(), text)!!

    /**
     * Of the survey's child fragments, only the current step is visible, so this returns that
     * step's view.
     */
    private fun visibleStep(main: MainActivity) =
        page(main)!!.childFragmentManager.fragments.first { it.isVisible }.requireView()

    @Test
    fun surveyAnswersEachStepAndSubmits() {
        val backend = TestBackend.start()
        val main = childForm("Kumbla South")
        fillChild(page(main)!!.requireView())
        page(main)!!.requireView().findViewById<View>(R.id.next_btn).performClick()
        waitUntil { page(main) is SurveyFragment && page(main)!!.view != null }
        val id = page(main)!!.requireArguments().getString("param1")!!

        assertEquals("Weight of the child in kg?", visibleStep(main).findViewById<TextView>(R.id.survey_question).text.toString())
        visibleStep(main).findViewById<EditText>(R.id.et_answer).setText("12")
        stepButton(main, "Next").performClick()
        val options = visibleStep(main)
        // The second step offers options, so its typed answer field is hidden.
        assertEquals(View.GONE, options.findViewById<View>(R.id.et_answer).visibility)
        findText(options, "Yes")!!.performClick()
        findText(options, "Partly")!!.performClick()
        // Picking a second option moves the selection: the chosen option turns white and the
        // earlier one goes back to black.
        assertEquals(Color.WHITE, findText(options, "Partly")!!.currentTextColor)
        assertEquals(Color.BLACK, findText(options, "Yes")!!.currentTextColor)

        // Going back and changing the first answer must replace it, so 13 is sent rather than 12.
        stepButton(main, "Back").performClick()
        visibleStep(main).findViewById<EditText>(R.id.et_answer).setText("13")
        stepButton(main, "Next").performClick()
        stepButton(main, "Complete").performClick()

        waitUntil { page(main) is ChildFragment }
        // Answers and question texts are both keyed by step index, and the revised first answer is
        // the one that reached the server.
        assertEquals(mapOf("0" to "13", "1" to "3"), backend.answersOf(id))
        assertEquals(mapOf("0" to "Weight of the child in kg?", "1" to "Is the child immunised?"), backend.questionIdsOf(id))
        // After submitting, the app returns to the child form and shows a saved message.
        assertNotNull(findText(main.window.decorView, "Survey saved."))
    }

    @Test
    fun surveyRefusedByTheServerShowsTheFailure() {
        val main = childForm("Kumbla South")
        // An id the server has no child for makes the submission fail.
        main.onChildFragmentInteraction("999")
        waitUntil { page(main) is SurveyFragment && page(main)!!.view != null }

        // Steps left unanswered still let Next and Complete go ahead.
        stepButton(main, "Next").performClick()
        stepButton(main, "Complete").performClick()

        // The server's message and a Failed title both appear, and the survey stays on screen.
        waitUntil { findText(main.window.decorView, "No such child.") != null }
        assertNotNull(findText(main.window.decorView, "Failed"))
        assertTrue(page(main) is SurveyFragment)
    }
}
