/*
 * Fetches two sets of data for the main screen over HTTP and hands the raw response text to the
 * view. Each fetch shows progress, then sends a GET with the stored token as the access-token
 * query parameter. Progress is hidden on success and on error alike. Errors are only printed, so
 * the view gets no callback for a failed fetch. Both requests carry the same tag and priority and
 * differ only in endpoint and view callback.
 */
package `in`.rentatec.unarv.ui.main

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import `in`.rentatec.unarv.data.network.ApiEndPoints
import `in`.rentatec.unarv.data.preference.SharedPrefManager
import `in`.rentatec.unarv.ui.base.BasePresenter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MainPresenter(override val view: MainContract.View) : BasePresenter<MainContract.View>, MainContract.Presenter, KoinComponent {

    /**
     * Resolved through Koin on first use, so a SharedPrefManager must be registered before either
     * fetch runs; the token is read anew on each request.
     */
    private val preference: SharedPrefManager by inject()

    override fun getDropDown() {
        view.showProgress()
        AndroidNetworking.get(ApiEndPoints.BASE_URL + ApiEndPoints.DROP_DOWN_URL)
                .setTag("login")
                .addQueryParameter("access-token", preference.getToken())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(object : StringRequestListener {
                    // Runs once the request completes, closing the showProgress call made before
                    // it; the body reaches the view as an unparsed string.
                    override fun onResponse(response: String?) {
                        view.hideProgress()
                        view.storeDropDownResponse(response!!)
                    }

                    override fun onError(anError: ANError) {
                        view.hideProgress()
                        println("===================== " + anError.errorBody)
                    }
                })
    }

    /**
     * Follows the same flow as getDropDown but targets the question endpoint and delivers to
     * showQuestionResponse.
     */
    override fun getQuestions() {
        view.showProgress()
        AndroidNetworking.get(ApiEndPoints.BASE_URL + ApiEndPoints.QUESTION_URL)
                .setTag("login")
                .addQueryParameter("access-token", preference.getToken())
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String?) {
                        view.hideProgress()
                        view.showQuestionResponse(response!!)
                    }

                    override fun onError(anError: ANError) {
                        view.hideProgress()
                        println("===================== " + anError.errorBody)
                    }
                })
    }

}
