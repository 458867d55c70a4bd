/*
 * Shows one survey question as a step of a stepper and records the user's answer. newInstance
 * packs the question into the arguments and onCreate unpacks them; setUp then shows either a
 * free-text field or a column of tappable option labels. Next and Complete both store the answer
 * through MainActivity.saveAnswers, keyed by question text and page. Complete also asks the
 * presenter to submit the answers when a network is available. The presenter reports back through
 * showServerResponse or showErrorResponse, and a success is passed on to the host activity, which
 * onAttach requires to implement OnSurveyCompleteListener.
 */
package `in`.rentatec.unarv.ui.survey.question

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import com.stepstone.stepper.BlockingStep
import com.stepstone.stepper.StepperLayout
import com.stepstone.stepper.VerificationError
import com.tapadoo.alerter.Alerter
import `in`.rentatec.unarv.R
import `in`.rentatec.unarv.data.model.Options
import `in`.rentatec.unarv.data.model.Questions
import `in`.rentatec.unarv.helper.ValidCheckHelper
import `in`.rentatec.unarv.ui.base.BasePresenterFragment
import `in`.rentatec.unarv.ui.main.MainActivity
import `in`.rentatec.unarv.ui.survay.question.SurveyQuestionContract
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * Bundle keys written by newInstance and read back in onCreate, so both sides must use the same
 * constant.
 */
private const val ARG_QID = "qid"
private const val ARG_QUESTION = "question"
private const val ARG_QTYPE = "qtype"
private const val ARG_OPTION = "option"
private const val ARG_CHILD_ID = "child_id"
private const val ARG_PAGE_ID = "page_id"

/**
 * As a BlockingStep, this fragment itself handles the stepper's back, next and complete buttons,
 * and each handler decides whether to call the stepper's callback.
 */
class SurveyQuestionFragment : BasePresenterFragment<SurveyQuestionContract.Presenter>(), SurveyQuestionContract.View, BlockingStep {

    private var qId: String? = null
    private var question: String? = null
    private var qType: String? = null
    private var options: ArrayList<Options> = ArrayList()
    private var childId: String? = null
    private var listener: OnSurveyCompleteListener? = null
    var pos: Int = 0
    /**
     * Stays -1 only when the fragment has no arguments; when arguments exist, Bundle.getInt gives
     * 0 for a missing key.
     */
    private var page: Int = -1
    var flag = true
    /**
     * Holds the id, not the display name, of the last tapped option; it is saved unchanged if no
     * option was tapped.
     */
    var selectedOption: String = ""

    /**
     * Koin resolves the presenter lazily and passes this fragment as a parameter, so the presenter
     * can call the View methods below.
     */
    override val presenter: SurveyQuestionContract.Presenter by inject { parametersOf(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // With no arguments every field keeps its default and the option list stays empty.
        arguments?.apply {
            options.clear()
            qId = getString(ARG_QID)
            question = getString(ARG_QUESTION)
            qType = getString(ARG_QTYPE)
            childId = getString(ARG_CHILD_ID)
            page = getInt(ARG_PAGE_ID)
            // The !! requires an option list in the arguments, so newInstance must receive a
            // question whose option list is not null.
            options = getParcelableArrayList(ARG_OPTION)!!
        }
    }

    /**
     * The ?. leaves the menu unchanged when the host menu has no search item.
     */
    override  fun onPrepareOptionsMenu(menu: Menu) {
        val menuSearch = menu.findItem(R.id.action_search)
        menuSearch?.isVisible = false

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_survey_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUp()
    }

    override fun setUp() {
        view!!.findViewById<TextView>(R.id.survey_question).text = question
        // Only the exact value "text" gives a free-text answer; any other qType, including null,
        // uses the option list.
        if (qType == "text") {
            flag = true
            pos++
            view!!.findViewById<EditText>(R.id.et_answer).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.option_layout).visibility = View.GONE
        } else {
            flag = false
            view!!.findViewById<EditText>(R.id.et_answer).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.option_layout).visibility = View.VISIBLE
            // One TableRow holding one TextView is built per option and added to
            // table_layout_options; with three options the table gets three rows in list order.
            val optionLength = options.size
            val rows = arrayOfNulls<TableRow>(optionLength)
            val checkBoxes = arrayOfNulls<TextView>(optionLength)

            for (i in 0 until optionLength) {
                rows[i] = TableRow(context)
                val tableRowParams = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, 1f)
                rows[i]!!.setPadding(5, 5, 5, 5)
                rows[i]!!.layoutParams = tableRowParams
                checkBoxes[i] = TextView(activity)
                val params = TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1f)
                params.setMargins(20, 20, 20, 20)
                checkBoxes[i]!!.layoutParams = params
                checkBoxes[i]!!.text = options[i].name
                checkBoxes[i]!!.textSize = 15f
                checkBoxes[i]!!.setBackgroundResource(R.drawable.shape_round_red)
                checkBoxes[i]!!.setPadding(5, 0, 0, 0)
                checkBoxes[i]!!.setPadding(20, 20, 20, 20)
                checkBoxes[i]!!.gravity = Gravity.CENTER

                // Highlight the tapped option and reset the others
                checkBoxes[i]!!.setOnClickListener { _ ->
                    selectedOption = options[i].id
                    // Each listener captures its own i, so tapping the second of options A, B, C
                    // sets i to 1: j = 1 paints B filled with white text, and j = 0 and 2 reset A
                    // and C to the red shape with black text.
                    for (j in 0 until optionLength) {

                        if (i == j) {
                            checkBoxes[i]!!.setBackgroundResource(R.drawable.shape_round_corner_fill_dark)
                            checkBoxes[i]!!.setTextColor(Color.WHITE)
                        } else {
                            checkBoxes[j]!!.setBackgroundResource(R.drawable.shape_round_red)
                            checkBoxes[j]!!.setTextColor(Color.BLACK)
                        }
                    }
                }
                rows[i]!!.addView(checkBoxes[i])
                view!!.findViewById<TableLayout>(R.id.table_layout_options).addView(rows[i])
            }
        }
    }

    /**
     * The listener is null after onDetach, so a response that arrives after detaching shows the
     * alert but notifies no one.
     */
    override fun showServerResponse(response: String) {
        Alerter.create(activity as Activity)
                .setTitle("Success")
                .setText(response)
                .setBackgroundColorRes(R.color.green)
                .enableVibration(true)
                .setIcon(R.drawable.ic_smile)
                .show()

        listener?.onSurveyCompeted()
    }

    /**
     * A failure only shows the alert; the host is not notified, so the user stays on this step and
     * can complete again.
     */
    override fun showErrorResponse(response: String) {
        Alerter.create(activity as Activity)
                .setTitle("Failed")
                .setText(response)
                .setBackgroundColorRes(R.color.red)
                .enableVibration(true)
                .setIcon(R.drawable.ic_cry)
                .show()
    }

    /**
     * The null check lets this work with layouts that lack progress_bar, but view!! still requires
     * the view to exist.
     */
    override fun showProgress() {
        if (view!!.findViewById<View>(R.id.progress_bar) != null)
            view!!.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
    }

    override fun hideProgress() {
        if (view!!.findViewById<View>(R.id.progress_bar) != null)
            view!!.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
    }


    override fun onSelected() {
    }

    /**
     * Going back does not save the current answer, unlike next and complete.
     */
    override fun onBackClicked(callback: StepperLayout.OnBackClickedCallback?) {
        callback?.goToPrevStep()
    }

    /**
     * The answer is saved before the connectivity check, so it is stored even when the offline
     * alert is shown instead of submitting.
     */
    override fun onCompleteClicked(callback: StepperLayout.OnCompleteClickedCallback?) {
        if (qType == "text") {
            MainActivity.saveAnswers(question!!, page, view!!.findViewById<EditText>(R.id.et_answer).text.toString())
        } else {
            MainActivity.saveAnswers(question!!, page, selectedOption)
        }

        // Without a network nothing is sent and the callback is not called, so the stepper stays
        // on this step.
        if (!ValidCheckHelper(requireContext()).isNetworkAvailable()) {
            Alerter.create(requireActivity())
                    .setTitle(getString(R.string.no_connection_msg))
                    .setText(getString(R.string.turn_on_internet_msg))
                    .setBackgroundColorRes(R.color.colorError)
                    .enableVibration(true)
                    .setIcon(R.drawable.ic_cry)
                    .show()
        } else {
            // Submitting needs childId, so the fragment must be created with one.
            presenter.submitAnswers(childId!!, requireContext())
        }
    }

    /**
     * Saving under the same question text and page as onCompleteClicked means a later save for
     * that question goes through the same call, then the stepper advances.
     */
    override fun onNextClicked(callback: StepperLayout.OnNextClickedCallback?) {
        if (qType == "text") {
            MainActivity.saveAnswers(question!!, page, view!!.findViewById<EditText>(R.id.et_answer).text.toString())
        } else {
            MainActivity.saveAnswers(question!!, page, selectedOption)
        }
        callback?.goToNextStep()
    }

    /**
     * Returning null reports every step as valid, so the stepper never blocks here and never calls
     * onError.
     */
    override fun verifyStep(): VerificationError? = null
    override fun onError(error: VerificationError) {}


    /**
     * Attaching to a host that does not implement OnSurveyCompleteListener throws at once instead
     * of failing later in showServerResponse.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnSurveyCompleteListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }


    /**
     * Clearing the reference stops presenter callbacks from reaching an activity that is no longer
     * attached.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Implemented by the host activity and called after a successful submission.
     */
    interface OnSurveyCompleteListener {
        fun onSurveyCompeted()
    }

    /**
     * The position argument becomes the page stored alongside each saved answer.
     */
    companion object {
        @JvmStatic
        fun newInstance(question: Questions, childId: String, position: Int) =
                SurveyQuestionFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_QID, question.qid)
                        putString(ARG_QUESTION, question.question)
                        putString(ARG_QTYPE, question.qtype)
                        putParcelableArrayList(ARG_OPTION, question.option)
                        putString(ARG_CHILD_ID, childId)
                        putInt(ARG_PAGE_ID, position)
                    }
                }
    }
}
