/*
 * Pairs a view that shows progress, errors and server responses with a presenter that creates a
 * child from name, gender, date of birth and religion.
 */
package `in`.rentatec.unarv.ui.survey.childdetail

import `in`.rentatec.unarv.ui.base.BasePresenter
import `in`.rentatec.unarv.ui.base.BaseView

interface ChildContract {
  interface View : BaseView {
    fun showErrorResponse(response: String)
    fun showServerResponse(response: String)
    fun showProgress()
    fun hideProgress()
  }

  interface Presenter : BasePresenter<View> {
    fun createChild(
      name: String,
      gender: String,
      dob: String,
      religion: String,
    )
  }
}
