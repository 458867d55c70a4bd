/*
 * Survey presenter whose subscribe and unSubscribe only forward to the default bodies in
 * BasePresenter; it holds no state besides its view.
 */
package `in`.rentatec.unarv.ui.survay

import `in`.rentatec.unarv.ui.base.BasePresenter

import org.koin.core.component.KoinComponent

class SurveyPresenter(override val view: SurveyContract.View) : BasePresenter<SurveyContract.View>,
    SurveyContract.Presenter, KoinComponent {

    override fun subscribe() {
        super<BasePresenter>.subscribe()
    }

    override fun unSubscribe() {
        super<BasePresenter>.unSubscribe()
    }


}
