/*
 * Sends the survey answers held by MainActivity to the server as a form POST and reports the
 * outcome to the view. submitAnswers shows progress, builds a URL carrying the saved token and the
 * child id, and queues a Volley StringRequest. The answers go in the body through getParams. Both
 * the success and the error listener end by hiding progress.
 */
package `in`.rentatec.unarv.ui.survey.question

import android.content.Context

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest

import `in`.rentatec.unarv.data.model.AnswModel
import `in`.rentatec.unarv.data.network.ApiEndPoints
import `in`.rentatec.unarv.data.preference.SharedPrefManager
import `in`.rentatec.unarv.helper.VollyController
import `in`.rentatec.unarv.ui.base.BasePresenter
import `in`.rentatec.unarv.ui.main.MainActivity
import `in`.rentatec.unarv.ui.survay.question.SurveyQuestionContract

import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SurveyQuestionPresenter(
    override val view: SurveyQuestionContract.View) : BasePresenter<SurveyQuestionContract.View>, SurveyQuestionContract.Presenter,
    KoinComponent {

    /**
     * Resolved lazily by Koin on first use and supplies the access token for the query string.
     */
    private val preference by inject<SharedPrefManager>()


    override fun submitAnswers(childId: String, context: Context) {
        var ans:ArrayList<AnswModel>  = MainActivity.getAns()

        view.showProgress()

        // Only the token and the child id go in the query string; the answers travel in the POST
        // body built by getParams.
        val url =
            ApiEndPoints.BASE_URL + ApiEndPoints.SUBMIT_ANSWER_URL + "?access-token=" + preference.getToken()+"&id="+childId
        val surveyRequest = object : StringRequest(
            Request.Method.POST,
            url,
            Response.Listener<String> { response ->
                try {
                    val obj = JSONObject(response)
                    // The reply must be JSON with a boolean "success" and a string "message". A
                    // body that is not JSON, or a missing key, throws and lands in the catch as
                    // "Network Error".
                    if (obj.getBoolean("success")) {
                        view.showServerResponse(obj.getString("message"))
                    } else {
                        view.showErrorResponse(obj.getString("message"))
                    }
                } catch (e: Exception) {
                    view.showErrorResponse("Network Error")
                }
                // Runs after either branch or a parse failure, so the progress indicator stops
                // once any response arrives.
                view.hideProgress()
            },
            Response.ErrorListener { _ ->
                view.showErrorResponse("Network Error")
                view.hideProgress()
            }) {

            // An empty answer list sends an empty body. Two answers with the same position share
            // keys, so the later one overwrites the earlier.
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                for (i in ans.indices) {
                    params["SurveySessionAnswer[" + ans[i].position + "][question_id]"] = ans[i].qid
                    // Each answer gets its own indexed keys; position 2 gives
                    // "SurveySessionAnswer[2][question_id]" and
                    // "SurveySessionAnswer[2][question_answer]".
                    params["SurveySessionAnswer[" + ans[i].position + "][question_answer]"] = ans[i].option
                }
                return params
            }

        }

        // Queuing returns at once; the listeners report back to the view later.
        VollyController.getInstance(context).addToRequestQueue(surveyRequest)

    }
}
