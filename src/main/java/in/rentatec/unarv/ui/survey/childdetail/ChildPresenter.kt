/*
 * Posts a new child's name, gender, date of birth and religion as form fields, with the stored
 * access token and AWC id as query parameters, and reports the result to the view. A progress
 * indicator is shown before the request and hidden in either callback. A successful parsed
 * response passes its id to the view. A null or unsuccessful response, or a request error, shows
 * the same "Network Error" message.
 */
package `in`.rentatec.unarv.ui.survey.childdetail

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener

import `in`.rentatec.unarv.data.model.ChildResponse
import `in`.rentatec.unarv.data.network.ApiEndPoints
import `in`.rentatec.unarv.data.preference.SharedPrefManager
import `in`.rentatec.unarv.ui.base.BasePresenter

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ChildPresenter(override val view: ChildContract.View) : BasePresenter<ChildContract.View>,ChildContract.Presenter,
    KoinComponent {

    /**
     * Koin's inject() resolves this lazily, so the token and AWC id are read from it each time a
     * request is built.
     */
    private val preference:SharedPrefManager by inject()

    override fun createChild(name: String, gender: String, dob: String, religion: String) {
        view.showProgress()

        AndroidNetworking.post(ApiEndPoints.BASE_URL+ ApiEndPoints.CREATE_CHILD_URL)
            .setTag("login")
            .addQueryParameter("access-token", preference.getToken())
            .addQueryParameter("id",preference.getAwc())
            .addBodyParameter("SurveySession[child_name]",name)
            .addBodyParameter("SurveySession[gender]", gender)
            .addBodyParameter("SurveySession[child_dob]",dob)
            .addBodyParameter("SurveySession[child_religion]",religion)
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsObject(ChildResponse::class.java,object :ParsedRequestListener<ChildResponse>{


            override fun onResponse(response: ChildResponse?) {

                // A null body and a body with success set to false are handled the same way.
                if (response != null && response.success){
                    view.showServerResponse(response.id)
                }
                else{
                    view.showErrorResponse("Network Error")
                }
                // Here progress is hidden after the result is shown, while onError hides it first.
                view.hideProgress()

            }

            override fun onError(anError: ANError) {
                view.hideProgress()
                view.showErrorResponse("Network Error")
                // The error body is printed to standard output for debugging only; the view never
                // sees it.
                println("===================== "+anError.errorBody)

            }

        })

    }



}
