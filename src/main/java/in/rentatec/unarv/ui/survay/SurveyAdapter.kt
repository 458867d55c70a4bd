package `in`.rentatec.unarv.ui.survay

import android.content.Context
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import com.stepstone.stepper.Step
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter

import `in`.rentatec.unarv.data.model.Questions
import `in`.rentatec.unarv.ui.survey.question.SurveyQuestionFragment

import java.util.ArrayList

/**
 * Builds one stepper step per question, and every step gets the same childId.
 */
class SurveyAdapter(
    fm: FragmentManager,
    context: Context,
    private val list: ArrayList<Questions>, val childId: String
) :
    AbstractFragmentStepAdapter(fm, context) {

    override fun createStep(position: Int): Step {
        // The position is passed on so each step knows its own index; a position outside the list
        // throws.
        return SurveyQuestionFragment.newInstance(list[position], childId, position)
    }

    /**
     * An empty list gives a stepper with no steps.
     */
    override fun getCount(): Int {
        return list.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Step fragments are kept alive, so nothing is destroyed here
    }
}
