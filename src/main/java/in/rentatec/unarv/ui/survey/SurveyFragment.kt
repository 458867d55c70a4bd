package `in`.rentatec.unarv.ui.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup

import com.stepstone.stepper.StepperLayout

import `in`.rentatec.unarv.R
import `in`.rentatec.unarv.data.model.Options
import `in`.rentatec.unarv.data.model.Questions
import `in`.rentatec.unarv.helper.ValidCheckHelper
import `in`.rentatec.unarv.ui.base.BasePresenterFragment
import `in`.rentatec.unarv.ui.main.MainActivity
import `in`.rentatec.unarv.ui.survay.SurveyAdapter
import `in`.rentatec.unarv.ui.survay.SurveyContract

import java.io.File
import java.util.ArrayList

import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * This key is shared by newInstance and onCreate, so both must use the same value.
 */
private const val ARG_CHILD_ID = "param1"

/**
 * A simple [Fragment] subclass.
 * Use the [SurveyFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class SurveyFragment : BasePresenterFragment<SurveyContract.Presenter>(), SurveyContract.View {
    private var childId: String? = null

    override val presenter by inject<SurveyContract.Presenter> { parametersOf(this) }
    /**
     * The list is reused across setUp calls, which is why setUp clears it before parsing.
     */
    val list = ArrayList<Questions>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            childId = it.getString(ARG_CHILD_ID)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_survey, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is required for onPrepareOptionsMenu to be called, which hides the search item.
        setHasOptionsMenu(true)
        setUp()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The safe call skips the step when the menu has no search item.
        menu.findItem(R.id.action_search)?.isVisible = false
    }

    override fun setUp() {
        // The id lists are reset before loading, then sized to the question count by loadNullIds
        // below.
        MainActivity.clearIdLists()
        val fileDirectory = ValidCheckHelper(requireContext()).getQuestionDirectory()
        val file = File(fileDirectory)
        try {
            list.clear()
            // The expected shape is
            // {"question":[{"qid","question","qtype","option":[{"id","name"}]}]}. For example, a
            // file holding two questions gives loadNullIds(2) and two steps. A missing file throws
            // here, and the catch below leaves no adapter set.
            val jsonText = file.readText()

            val rootObject = JSONObject(jsonText)
            val questionArray = rootObject.getJSONArray("question")
            // This runs before parsing, so a later parse failure still leaves the ids loaded for
            // every question.
            MainActivity.loadNullIds(questionArray.length())
            for (i in 0 until questionArray.length()) {
                val obj = questionArray.getJSONObject(i)
                val jsonArray = obj.getJSONArray("option")
                val options = ArrayList<Options>()
                for (j in 0 until jsonArray.length()) {
                    val objOptions = jsonArray.getJSONObject(j)
                    val id = objOptions.getString("id")
                    val name = objOptions.getString("name")
                    options.add(Options(id, name))
                }
                val qid = obj.getString("qid")
                val question = obj.getString("question")
                val qtype = obj.getString("qtype")
                list.add(Questions(qid, question, qtype, options))
            }

            // The adapter is set only after every question parsed. If childId is null, because the
            // fragment was not made through newInstance, the resulting NullPointerException is
            // caught below.
            requireView().findViewById<StepperLayout>(R.id.stepperLayout).adapter = SurveyAdapter(
                childFragmentManager,
                requireContext(), list,childId!!
            )


        } catch (e: Exception) {
            // A missing or malformed question file leaves the survey empty
        }
    }

    override fun closePage() {
        super<SurveyContract.View>.closePage()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param childId The id of the child the survey is for.
         * @return A new instance of fragment SurveyFragment.
         */
        @JvmStatic
        fun newInstance(childId: String) =
            SurveyFragment().apply {
                // Arguments survive fragment recreation, and onCreate reads them back.
                arguments = Bundle().apply {
                    putString(ARG_CHILD_ID, childId)
                }
            }
    }
}
