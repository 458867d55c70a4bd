/*
 * Pairs the main screen's view and presenter: getDropDown and getQuestions on the presenter lead
 * to the view's response, storage and progress callbacks.
 */
package `in`.rentatec.unarv.ui.main

import `in`.rentatec.unarv.ui.base.BasePresenter
import `in`.rentatec.unarv.ui.base.BaseView

interface MainContract {

    interface View : BaseView {

        fun showServerResponse(response:String)
        
        fun storeDropDownResponse(response: String) 

        fun showQuestionResponse(response: String)

        fun showProgress()

        fun hideProgress()

    }

    interface Presenter : BasePresenter<View> {

        fun getDropDown()

        fun getQuestions()

    }

}
