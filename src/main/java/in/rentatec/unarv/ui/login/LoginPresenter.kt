/*
 * Sends the login form to the server and routes the parsed reply back to the view. checkLogin
 * shows progress, then posts the username and password as LoginForm form fields. When a reply or a
 * failure arrives, it hides progress and calls exactly one of the view's two result methods.
 */
package `in`.rentatec.unarv.ui.login

import android.content.Context

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener

import `in`.rentatec.unarv.data.model.LoginResponse
import `in`.rentatec.unarv.data.network.ApiEndPoints
import `in`.rentatec.unarv.ui.base.BasePresenter

import org.koin.core.component.KoinComponent

class LoginPresenter(override val view: LoginContract.View) : BasePresenter<LoginContract.View>, LoginContract.Presenter, KoinComponent {

    override fun checkLogin(uname: String, pwd: String, context: Context) {
        view.showProgress()

        // The URL joins the base and login paths from ApiEndPoints, and the reply body is parsed
        // into LoginResponse.
        AndroidNetworking.post(ApiEndPoints.BASE_URL + ApiEndPoints.LOGIN_URL)
                .addBodyParameter("LoginForm[username]", uname)
                .addBodyParameter("LoginForm[password]", pwd)
                .setTag("login")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsObject(LoginResponse::class.java, object : ParsedRequestListener<LoginResponse> {
                    // A non-null reply with success true counts as a login. Any other reply shows
                    // the server's error text, or "Network Error" when the reply or its error is
                    // null. Progress is hidden after either branch.
                    override fun onResponse(response : LoginResponse?) {

                        if (response != null && response.success) view.showServerResponse(response)
                        else view.showServerErrorResponse(response?.error ?: "Network Error")

                        view.hideProgress()
                    }

                    override fun onError(anError : ANError) {
                        // Failures hide the progress, show a network error and print the error body
                        // to standard output.
                        view.hideProgress()
                        view.showServerErrorResponse("Network Error")
                        println("===================== " + anError.errorBody)
                    }
                })
    }

}
