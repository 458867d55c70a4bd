/*
 * Shows a dialog for filtering by a typed name and three dropdown choices, and reports the result
 * to the host activity. Once the view is created, setUp fills three spinners from a JSON file on
 * disk and keeps each spinner's selected id in a nullable field. Pressing search trims the name,
 * passes it with the three ids to the listener and closes the dialog. The listener is the host
 * context, set in onAttach and cleared in onDetach.
 */
package `in`.rentatec.unarv.ui.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import `in`.rentatec.unarv.R
import `in`.rentatec.unarv.data.model.SpinnerModel
import `in`.rentatec.unarv.helper.ValidCheckHelper
import `in`.rentatec.unarv.ui.base.BaseDialogFragment
import java.io.File
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class SearchDialog : BaseDialogFragment<SearchContract.Presenter>(), SearchContract.View {

    private var listener: OnSearchInteractionListener? = null
    /**
     * Injected lazily through Koin, with this dialog passed as a parameter so the presenter
     * receives its view.
     */
    override val presenter: SearchContract.Presenter by inject { parametersOf(this) }
    lateinit var healthAdapter: ArrayAdapter<SpinnerModel>
    lateinit var lsgdAdapter: ArrayAdapter<SpinnerModel>
    lateinit var lsgdNameAdapter: ArrayAdapter<SpinnerModel>

    /**
     * Selected ids, null until a selection arrives or when the chosen entry has an empty id.
     */
    var hBlock: String? = null
    var lsgd: String? = null
    var lsgdName: String? = null

    /**
     * Backing lists for the adapters; a spinner position indexes straight into the matching list,
     * so the two must stay in the same order. Entries are only ever appended.
     */
    val healthList = ArrayList<SpinnerModel>()
    val lsgdList = ArrayList<SpinnerModel>()
    val lsgdNameList = ArrayList<SpinnerModel>()

    /**
     * Widens the dialog window to full width while keeping wrap-content height; the window is
     * taken from the dialog at resume time.
     */
    override fun onResume() {
        super.onResume()
        val window = dialog?.window
        window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setUp uses requireView, so it must run after inflation, which is why it is called here
        // rather than earlier.
        setUp()
    }

    override fun setUp() {

        // Adapters are set before the listeners; the spinner reports its first selection after
        // layout, so each field still receives position 0's id.
        loadSpinners()

        requireView().findViewById<Spinner>(R.id.spinner_hblock).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // If healthList[2].id is empty, choosing position 2 sets hBlock to null; otherwise
                // hBlock holds that id.
                hBlock = if (healthList[position].id == "") null else healthList[position].id
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }

        requireView().findViewById<Spinner>(R.id.spinner_lsgd_type).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                lsgd = if (lsgdList[position].id == "") null else lsgdList[position].id
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }

        requireView().findViewById<Spinner>(R.id.spinner_lsgd_name).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                lsgdName = if (lsgdNameList[position].id == "") null else lsgdNameList[position].id
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }

        requireView().findViewById<TextView>(R.id.search_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Without a listener nothing is reported, but the dialog is still dismissed below.
                listener?.let {

                    // Read at click time, so the filter uses whatever is typed when search is
                    // pressed.
                    val name = requireView().findViewById<EditText>(R.id.et_awc_name).text.toString()

                    it.doFilter(
                            name.trim(), hBlock, lsgd, lsgdName
                    )

                }
                dialog?.dismiss()
            }

        })


    }

    private fun loadSpinners() {
        // The path comes from ValidCheckHelper, and readText loads the whole file into memory at
        // once.
        val file = File(
                ValidCheckHelper(requireContext()).getSpinnerDirectory()
        )
        // Sections load in order: healthblock, then lsgd, then lsgd_name. Any exception, such as a
        // missing file or key, stops at that point. If lsgd is absent, the health spinner is
        // filled while the two later spinners get no adapter.
        try {
            val obj = JSONObject(file.readText())

            val healthArray = obj.getJSONArray("healthblock")
            for (i in 0 until healthArray.length()) {
                val jsonObject = healthArray.getJSONObject(i)
                // getString throws if an element lacks id or name, which ends loading through the
                // catch below.
                healthList.add(SpinnerModel(jsonObject.getString("id"), jsonObject.getString("name")))
            }

            healthAdapter = ArrayAdapter(
                    requireContext(),
                    android.R.layout.simple_spinner_item,
                    healthList
            )
            healthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            requireView().findViewById<Spinner>(R.id.spinner_hblock).adapter = healthAdapter


            val lsgdArray = obj.getJSONArray("lsgd")
            for (i in 0 until lsgdArray.length()) {
                val jsonObject = lsgdArray.getJSONObject(i)
                lsgdList.add(SpinnerModel(jsonObject.getString("id"), jsonObject.getString("name")))
            }

            lsgdAdapter = ArrayAdapter(
                    requireContext(),
                    android.R.layout.simple_spinner_item,
                    lsgdList
            )
            lsgdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            requireView().findViewById<Spinner>(R.id.spinner_lsgd_type).adapter = lsgdAdapter

            val lsgdNameArray = obj.getJSONArray("lsgd_name")
            for (i in 0 until lsgdNameArray.length()) {
                val jsonObject = lsgdNameArray.getJSONObject(i)
                lsgdNameList.add(SpinnerModel(jsonObject.getString("id"), jsonObject.getString("name")))
            }

            lsgdNameAdapter = ArrayAdapter(
                    requireContext(),
                    android.R.layout.simple_spinner_item,
                    lsgdNameList
            )
            lsgdNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            requireView().findViewById<Spinner>(R.id.spinner_lsgd_name).adapter = lsgdNameAdapter

        } catch (e: Exception) {

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement the callback, otherwise attaching throws and the dialog
        // cannot be shown.
        if (context is OnSearchInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * awcName is always non-null and trimmed; the other three are null when no selection fired or
     * the chosen entry's id was empty.
     */
    interface OnSearchInteractionListener {
        fun doFilter(awcName : String, hblock: String?, lsgd: String?, lsgdName: String?)
    }
}
