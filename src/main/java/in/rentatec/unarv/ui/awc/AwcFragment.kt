/*
 * Shows a list of AWCs in a RecyclerView. Once the view exists, it loads the first page through
 * the injected presenter, either by name search or by the three filters read from the fragment
 * arguments. The presenter reports back through showServerResponse, showErrorResponse and the
 * progress methods. Tapping a row reaches loadSurvey, which stores the chosen name in preferences
 * and asks the host activity to open the survey. Build the fragment with newInstance, because
 * onCreate reads all four values from the arguments bundle that newInstance writes.
 */
package `in`.rentatec.unarv.ui.awc

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import `in`.rentatec.unarv.R
import `in`.rentatec.unarv.data.model.AwcResponse
import `in`.rentatec.unarv.data.preference.SharedPrefManager
import `in`.rentatec.unarv.ui.base.BasePresenterFragment
import `in`.rentatec.unarv.utils.showErrorToast

import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * These are the bundle keys shared by newInstance, which writes them, and onCreate, which reads
 * them back, so both sides must use the same keys.
 */
private const val ARG_AWC_NAME = "awc_name"
private const val ARG_HBLOCK = "hblock"
private const val ARG_LSGD = "lsgd"
private const val ARG_LSGD_NAME = "lsgd_name"

/**
 * The AWC picker: the first page of AWCs, searched by name when one is given, else filtered by
 * health block, LSGD type and LSGD name (null means no filter).
 */
class AwcFragment : BasePresenterFragment<AwcContract.Presenter>(), AwcContract.View, AwcAdapter.AwcInteractionHelper {

    /**
     * Koin builds the presenter with this fragment as its parameter, which lets the presenter call
     * the view methods below; the presenter is resolved on first use.
     */
    override val presenter: AwcContract.Presenter by inject { parametersOf(this) }
    private val adapter: AwcAdapter by inject()
    private val preference: SharedPrefManager by inject()
    private var listener: OnFragmentInteractionListener? = null

    /**
     * An empty name means no search by name. A missing argument also lands here as empty, so the
     * filters are used instead.
     */
    private var awcName: String = ""
    private var hblock: String? = null
    private var lsgd: String? = null
    private var lsgdName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            awcName = it.getString(ARG_AWC_NAME) ?: ""
            hblock = it.getString(ARG_HBLOCK)
            lsgd = it.getString(ARG_LSGD)
            lsgdName = it.getString(ARG_LSGD_NAME)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_awc, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUp()
    }

    override fun setUp() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.awc_recycler)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter.setCallBack(this)
        recyclerView.adapter = adapter

        // A non-empty name takes priority, and the filters are then ignored. For example,
        // newInstance("kumbla", "x", null, null) searches by name only. The string "1" is passed
        // to both calls as the page.
        if (awcName != "") {
            presenter.searchAwc("1", awcName)
        } else {
            presenter.getAwcList("1", hblock, lsgd, lsgdName)
        }
    }

    override fun showServerResponse(response: AwcResponse) {
        adapter.addItems(response.awc_list)
    }

    /**
     * view is null once the fragment's view is gone, so an error that arrives late is dropped
     * rather than crashing.
     */
    override fun showErrorResponse(response: String) {
        view?.showErrorToast(response)
    }

    override fun showProgress() {
        view?.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        view?.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE
    }

    /**
     * The adapter reaches this method through the callback set in setUp. The name is stored before
     * openSurvey, so whatever opens next can already read it.
     */
    override fun loadSurvey(name: String) {
        preference.setAwc(name)
        listener?.openSurvey()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement the listener, or attaching fails with an exception.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    /**
     * With the host reference cleared here, a loadSurvey call after detach only stores the name
     * and opens nothing.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnFragmentInteractionListener {
        fun openSurvey()
    }

    companion object {
        /**
         * Null filters are put into the bundle as null and come back as null in onCreate. The name
         * parameter is non-null, so callers pass an empty string to skip the name search.
         */
        @JvmStatic
        fun newInstance(awcName: String, hblock: String?, lsgd: String?, lsgdName: String?) =
            AwcFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_AWC_NAME, awcName)
                    putString(ARG_HBLOCK, hblock)
                    putString(ARG_LSGD, lsgd)
                    putString(ARG_LSGD_NAME, lsgdName)
                }
            }
    }
}
