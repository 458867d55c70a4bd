/*
 * Loads pages of AWC records from the server's AWC list endpoint and hands them to a view.
 * getAwcList builds a GET request whose query carries the stored access token, the page and
 * whichever of three optional filters are non-null, while searchAwc narrows the same endpoint by a
 * single name. Every call first shows the view's progress indicator, and the request's listener
 * later hides it and passes either the parsed AwcResponse or a fixed "Network Error" message back
 * to the view. The only state the presenter keeps is the view it was built with and an injected
 * preference manager that supplies the token.
 */
package `in`.rentatec.unarv.ui.awc

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener

import `in`.rentatec.unarv.data.model.AwcResponse
import `in`.rentatec.unarv.data.network.ApiEndPoints
import `in`.rentatec.unarv.data.preference.SharedPrefManager
import `in`.rentatec.unarv.ui.base.BasePresenter

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Implements the presenter side of AwcContract for the view passed in; being a KoinComponent lets
 * it resolve its dependencies through by inject() instead of receiving them in the constructor.
 */
class AwcPresenter(override val view: AwcContract.View) : BasePresenter<AwcContract.View>, AwcContract.Presenter, KoinComponent {

    /**
     * Resolved lazily by Koin on first access, so a SharedPrefManager binding must be registered
     * before the first request is built; getToken() is read again for each request rather than
     * stored.
     */
    private val preference: SharedPrefManager by inject()

    /**
     * Picks one of eight branches from which of hblock, lsgd and lsName are null; the conditions
     * cover all eight combinations, so exactly one request is sent per call, and each non-null
     * filter becomes its own BasicElementSearch query parameter. For example, page "2", hblock
     * "A", lsgd null and lsName "B" lands in the health block plus name branch and sends
     * access-token, page=2, BasicElementSearch[health_block]=A and
     * BasicElementSearch[lsgd_name]=B.
     */
    override fun getAwcList(page: String, hblock: String?, lsgd: String?, lsName: String?) {

        // Shown before branching; the matching hideProgress calls live only in the listener
        // callbacks, so the indicator stays up until the request either answers or fails.
        view.showProgress()


        // No filters given: only the token and page are sent, which asks for the unfiltered list.
        if (hblock == null && lsgd == null && lsName == null) {
            // The tag groups the request for the networking library's tag-based cancellation;
            // every request in this class uses the same tag, so cancelling by it stops any of them
            // that are in flight.
            AndroidNetworking.get(ApiEndPoints.BASE_URL + ApiEndPoints.AWC_LIST_URL)
                    .addQueryParameter("access-token", preference.getToken())
                    .addQueryParameter("page", page)
                    .setTag("login")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsObject(AwcResponse::class.java, object : ParsedRequestListener<AwcResponse> {
                        // The library parses the body into AwcResponse before calling this; the
                        // branch below only decides which view method receives the outcome.
                        override fun onResponse(response: AwcResponse?) {
                            if (response != null) {
                                view.showServerResponse(response)
                            } else {
                                // A null parsed response is shown as an error. Every branch
                                // handles responses the same way.
                                view.showErrorResponse("Network Error")
                            }
                            // Progress is hidden after the result or the error message has been
                            // handed to the view, for both outcomes of a delivered response.
                            view.hideProgress()
                        }

                        // Failures hide the progress, show an error and are written to standard
                        // output.
                        override fun onError(anError: ANError) {

                            view.hideProgress()
                            view.showErrorResponse("Network Error")
                            println("=============dg======== ${anError.errorDetail}")

                        }
                    })
        } else if (hblock != null && lsgd != null && lsName != null) {
            // All three filters present: health block, LSGD type and LSGD name are all added to
            // the query.
            AndroidNetworking.get(ApiEndPoints.BASE_URL + ApiEndPoints.AWC_LIST_URL)
                    .addQueryParameter("access-token", preference.getToken())
                    .addQueryParameter("page", page)
                    .addQueryParameter("BasicElementSearch[health_block]", hblock)
                    .addQueryParameter("BasicElementSearch[lsgd_type]", lsgd)
                    .addQueryParameter("BasicElementSearch[lsgd_name]", lsName)
                    .setTag("login")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsObject(AwcResponse::class.java, object : ParsedRequestListener<AwcResponse> {
                        // Same handling as the unfiltered branch: a non-null response goes to the
                        // view, a null one becomes the generic error.
                        override fun onResponse(response: AwcResponse?) {
                            if (response != null) {
                                view.showServerResponse(response)
                            } else {
                                view.showErrorResponse("Network Error")
                            }
                            view.hideProgress()
                        }

                        // Only errorDetail is logged; the view receives the same fixed message
                        // whatever kind of failure occurred.
                        override fun onError(anError: ANError) {
                            view.hideProgress()
                            view.showErrorResponse("Network Error")
                            println("=============dg======== ${anError.errorDetail}")
                        }
                    })
        } else if (hblock != null && lsgd != null && lsName == null) {
            // Health block and LSGD type only; the missing name filter is left out of the query
            // entirely rather than sent empty.
            AndroidNetworking.get(ApiEndPoints.BASE_URL + ApiEndPoints.AWC_LIST_URL)
                    .addQueryParameter("access-token", preference.getToken())
                    .addQueryParameter("page", page)
                    .addQueryParameter("BasicElementSearch[health_block]", hblock)
                    .addQueryParameter("BasicElementSearch[lsgd_type]", lsgd)
                    .setTag("login")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsObject(AwcResponse::class.java, object : ParsedRequestListener<AwcResponse> {
                        override fun onResponse(response: AwcResponse?) {
                            if (response != null) {
                                view.showServerResponse(response)
                            } else {
                                view.showErrorResponse("Network Error")
                            }
                            view.hideProgress()
                        }

                        override fun onError(anError: ANError) {
                            view.hideProgress()
                            view.showErrorResponse("Network Error")
                            println("=============dg======== ${anError.errorDetail}")

                        }
                    })
        } else if (hblock == null && lsgd != null && lsName != null) {
            // LSGD type and name without a health block.
            AndroidNetworking.get(ApiEndPoints.BASE_URL + ApiEndPoints.AWC_LIST_URL)
                    .addQueryParameter("access-token", preference.getToken())
                    .addQueryParameter("page", page)
                    .addQueryParameter("BasicElementSearch[lsgd_type]", lsgd)
                    .addQueryParameter("BasicElementSearch[lsgd_name]", lsName)
                    .setTag("login")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsObject(AwcResponse::class.java, object : ParsedRequestListener<AwcResponse> {
                        override fun onResponse(response: AwcResponse?) {
                            if (response != null) {
                                view.showServerResponse(response)
                            } else {
                                view.showErrorResponse("Network Error")
                            }
                            view.hideProgress()
                        }

                        override fun onError(anError: ANError) {
                            view.hideProgress()
                            view.showErrorResponse("Network Error")
                            println("=============dg======== ${anError.errorDetail}")
                        }
                    })
        } else if (hblock != null && lsgd == null && lsName != null) {
            // Health block and name without an LSGD type.
            AndroidNetworking.get(ApiEndPoints.BASE_URL + ApiEndPoints.AWC_LIST_URL)
                    .addQueryParameter("access-token", preference.getToken())
                    .addQueryParameter("page", page)
                    .addQueryParameter("BasicElementSearch[health_block]", hblock)
                    .addQueryParameter("BasicElementSearch[lsgd_name]", lsName)
                    .setTag("login")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsObject(AwcResponse::class.java, object : ParsedRequestListener<AwcResponse> {
                        override fun onResponse(response: AwcResponse?) {
                            if (response != null) {
                                view.showServerResponse(response)
                            } else {
                                view.showErrorResponse("Network Error")
                            }
                            view.hideProgress()
                        }

                        override fun onError(anError: ANError) {
                            view.hideProgress()
                            view.showErrorResponse("Network Error")
                            println("=============dg======== ${anError.errorDetail}")
                        }
                    })
        } else if (hblock != null && lsgd == null && lsName == null) {
            // Health block alone; the other two BasicElementSearch keys are not sent.
            AndroidNetworking.get(ApiEndPoints.BASE_URL + ApiEndPoints.AWC_LIST_URL)
                    .addQueryParameter("access-token", preference.getToken())
                    .addQueryParameter("page", page)
                    .addQueryParameter("BasicElementSearch[health_block]", hblock)
                    .setTag("login")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsObject(AwcResponse::class.java, object : ParsedRequestListener<AwcResponse> {
                        override fun onResponse(response: AwcResponse?) {
                            if (response != null) {
                                view.showServerResponse(response)
                            } else {
                                view.showErrorResponse("Network Error")
                            }

                            view.hideProgress()
                        }

                        override fun onError(anError: ANError) {

                            view.hideProgress()
                            view.showErrorResponse("Network Error")
                            println("=============dg======== ${anError.errorDetail}")

                        }
                    })
        } else if (hblock == null && lsgd != null && lsName == null) {
            // LSGD type alone.
            AndroidNetworking.get(ApiEndPoints.BASE_URL + ApiEndPoints.AWC_LIST_URL)
                    .addQueryParameter("access-token", preference.getToken())
                    .addQueryParameter("page", page)
                    .addQueryParameter("BasicElementSearch[lsgd_type]", lsgd)
                    .setTag("login")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsObject(AwcResponse::class.java, object : ParsedRequestListener<AwcResponse> {
                        override fun onResponse(response: AwcResponse?) {
                            if (response != null) {
                                view.showServerResponse(response)
                            } else {
                                view.showErrorResponse("Network Error")
                            }
                            view.hideProgress()
                        }

                        override fun onError(anError: ANError) {
                            view.hideProgress()
                            view.showErrorResponse("Network Error")
                            println("=============dg======== ${anError.errorDetail}")

                        }
                    })
        } else if (hblock == null && lsgd == null && lsName != null) {
            // LSGD name alone; this is the last of the eight combinations, so no call falls
            // through the if-else chain without sending a request.
            AndroidNetworking.get(ApiEndPoints.BASE_URL + ApiEndPoints.AWC_LIST_URL)
                    .addQueryParameter("access-token", preference.getToken())
                    .addQueryParameter("page", page)
                    .addQueryParameter("BasicElementSearch[lsgd_name]", lsName)
                    .setTag("login")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsObject(AwcResponse::class.java, object : ParsedRequestListener<AwcResponse> {
                        override fun onResponse(response: AwcResponse?) {
                            if (response != null) {
                                view.showServerResponse(response)
                            } else {
                                view.showErrorResponse("Network Error")
                            }
                            view.hideProgress()
                        }

                        override fun onError(anError: ANError) {
                            view.hideProgress()
                            view.showErrorResponse("Network Error")
                            println("=============dg======== ${anError.errorDetail}")

                        }
                    })
        }
    }

    /**
     * Searches through the same list endpoint but independently of the getAwcList filters: only
     * the page and BasicElementSearch[awc_name] narrow the result, so a name search and the health
     * block or LSGD filters are never combined in one request.
     */
    override fun searchAwc(page: String, name: String?) {
        view.showProgress()
        // The tag is set before the query parameters here, unlike in getAwcList; builder calls
        // only collect settings, so the order does not change the request that build() produces.
        AndroidNetworking.get(ApiEndPoints.BASE_URL + ApiEndPoints.AWC_LIST_URL)
                .setTag("login")
                .addQueryParameter("access-token", preference.getToken())
                .addQueryParameter("page", page)
                .addQueryParameter("BasicElementSearch[awc_name]", name)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsObject(AwcResponse::class.java, object : ParsedRequestListener<AwcResponse> {
                    // Results go to the same view callbacks as getAwcList, so the view receives
                    // search results and filtered lists through one path and cannot tell them
                    // apart by callback.
                    override fun onResponse(response: AwcResponse?) {
                        if (response != null) {
                            view.showServerResponse(response)
                        } else {
                            view.showErrorResponse("Network Error")
                        }
                        // Hidden after the response or error is shown, mirroring the listeners in
                        // getAwcList.
                        view.hideProgress()
                    }

                    // Progress is cleared before the error message is shown, so the view is not
                    // left spinning on a failed search.
                    override fun onError(anError: ANError) {
                        view.hideProgress()
                        view.showErrorResponse("Network Error")
                        // Unlike the getAwcList listeners, this prints the error body returned
                        // with the failure instead of errorDetail.
                        println("===================== ${anError.errorBody}")
                    }
                })
    }
}
