/*
 * Pairs the survey view and presenter, adding nothing beyond the base view and presenter
 * contracts.
 */
package `in`.rentatec.unarv.ui.survay

import `in`.rentatec.unarv.ui.base.BasePresenter
import `in`.rentatec.unarv.ui.base.BaseView

interface SurveyContract{
    interface View : BaseView {

    }

    interface Presenter : BasePresenter<View> {


    }
}
