/*
 * Pairs the login view callbacks with the presenter's login request, so activity and presenter
 * talk only through these two interfaces.
 */
package `in`.rentatec.unarv.ui.login

import android.content.Context

import `in`.rentatec.unarv.data.model.LoginResponse
import `in`.rentatec.unarv.ui.base.BasePresenter
import `in`.rentatec.unarv.ui.base.BaseView

interface LoginContract {
    interface View: BaseView {

        fun showServerResponse(response: LoginResponse)

        fun showServerErrorResponse(message: String)

        fun showProgress()

        fun hideProgress()

    }

    interface Presenter: BasePresenter<View> {

        fun checkLogin(uname: String, pwd: String, context: Context)


    }
}
