/*
 * Pairs the AWC screen's presenter and view: the presenter fetches or searches AWC lists by page,
 * and the view shows progress, the server response, or an error text.
 */
package `in`.rentatec.unarv.ui.awc

import `in`.rentatec.unarv.data.model.AwcResponse
import `in`.rentatec.unarv.ui.base.BasePresenter
import `in`.rentatec.unarv.ui.base.BaseView

interface AwcContract {
    interface Presenter : BasePresenter<View>{
        fun getAwcList(page: String, hblock: String?, lsgd: String?, lsName: String?)
        fun searchAwc(page: String, name: String?)

    }
    interface View : BaseView{
        fun showProgress()
        fun hideProgress()
        fun showServerResponse(response: AwcResponse)
        fun showErrorResponse(response: String)
    }
}
