/*
 * Pairs a question view and presenter: the presenter submits answers for a childId using a
 * Context. The view shows and hides progress and receives server or error responses as strings.
 */
package `in`.rentatec.unarv.ui.survay.question

import android.content.Context

import `in`.rentatec.unarv.ui.base.BasePresenter
import `in`.rentatec.unarv.ui.base.BaseView

interface SurveyQuestionContract{
    interface View : BaseView {

        fun showProgress()
        fun hideProgress()
        fun showServerResponse(response: String)
        fun showErrorResponse(response: String)

    }

    interface Presenter : BasePresenter<View> {

        fun submitAnswers(childId:String,context: Context)


    }
}
