/*
 * Implements a child-detail form that shows the value from preference.getAwc(), lets the user pick
 * a date of birth and choose gender and religion, and on Next validates the input and passes it to
 * the injected presenter's createChild. Gender and religion are kept in fields set by radio-group
 * listeners, while name and date are read from the text fields when Next is pressed. Results come
 * back through the View methods: a server response goes to the host through
 * OnFragmentInteractionListener, and errors appear as toasts. The host must implement that
 * listener, which is bound in onAttach and cleared in onDetach.
 */
package `in`.rentatec.unarv.ui.survey.childdetail

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import `in`.rentatec.unarv.R
import `in`.rentatec.unarv.data.preference.SharedPrefManager
import `in`.rentatec.unarv.ui.base.BasePresenterFragment
import `in`.rentatec.unarv.utils.showErrorToast
import `in`.rentatec.unarv.utils.showInfoToast
import java.util.Calendar
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

// TODO: Rename parameter arguments, choose names that match
// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [ChildFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ChildFragment : BasePresenterFragment<ChildContract.Presenter>(), ChildContract.View {

  /**
   * Koin builds the presenter lazily on first use and passes this fragment as the injection
   * parameter.
   */
  override val presenter: ChildContract.Presenter by inject { parametersOf(this) }

  private val preference: SharedPrefManager by inject()
  // TODO: Rename and change types of parameters
  private var param1: String? = null
  private var param2: String? = null
  private var listener: OnFragmentInteractionListener? = null

  /**
   * An empty string means nothing has been chosen yet, and the Next handler reports that as
   * missing; only the radio listeners below set these values.
   */
  var gender: String = ""
  var religion: String = ""

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The system calls onPrepareOptionsMenu only after this is set, and that method hides the
    // search action on this screen.
    setHasOptionsMenu(true)

    arguments?.let {
      param1 = it.getString(ARG_PARAM1)
      param2 = it.getString(ARG_PARAM2)
    }
  }

  override fun onPrepareOptionsMenu(menu: Menu) {
    val item = menu.findItem(R.id.action_search)
    item?.isVisible = false
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_child, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setUp()
  }

  override fun setUp() {

    // The safe calls make this a no-op when the view is gone or the layout has no such TextView.
    view?.findViewById<TextView>(R.id.awc_name)?.text = preference.getAwc()
    // Today's date is read once here, so the picker always opens at the date setUp ran, not at a
    // date chosen earlier.
    val c: Calendar = Calendar.getInstance()
    val year: Int = c.get(Calendar.YEAR)
    val month: Int = c.get(Calendar.MONTH)
    val day: Int = c.get(Calendar.DAY_OF_MONTH)

    // The picker writes day-month-year without zero padding, and monthOfYear is zero-based, so
    // picking 5 March 2021 gives "5-3-2021".
    view?.findViewById<TextInputEditText>(R.id.et_child_dob)?.setOnClickListener {
      // date picker dialog
      val datePickerDialog = DatePickerDialog(
        requireContext(), DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
          // on below line we are setting
          // date to our text view.

          view?.findViewById<TextInputEditText>(R.id.et_child_dob)?.setText(
            (dayOfMonth).toString() + "-" + (monthOfYear + 1).toString() + "-" + year.toString()
          )
        },
        // on below line we are passing year, month
        // and day for selected date in our date picker.
        year,
        month,
        day
      )
      // at last we are calling show to
      // display our date picker dialog.
      datePickerDialog.show()
    }

    // The checks run in the order name, date, gender, religion, and only the first missing field
    // is reported; createChild runs only when all four are present.
    view?.findViewById<TextView>(R.id.next_btn)?.setOnClickListener {
      when {
        view?.findViewById<TextInputEditText>(R.id.et_child_name)?.text.isNullOrEmpty() -> {
          view?.findViewById<TextInputEditText>(R.id.et_child_name)?.showInfoToast("Please Enter Child Name")
        }
        view?.findViewById<TextInputEditText>(R.id.et_child_dob)?.text.isNullOrEmpty() -> {
          view?.findViewById<TextInputEditText>(R.id.et_child_dob)?.showInfoToast("Please Enter DOB")
        }
        gender == "" -> {
          view?.findViewById<TextInputEditText>(R.id.et_child_dob)?.showInfoToast("Please Select Gender")
        }
        religion == "" -> {
          view?.findViewById<TextInputEditText>(R.id.et_child_dob)?.showInfoToast("Please Select Religion")
        }
        else -> {
          // Gender and religion carry the lowercase values set by the radio listeners.
          presenter.createChild(view?.findViewById<TextInputEditText>(R.id.et_child_name)?.text.toString(), gender, view?.findViewById<TextInputEditText>(R.id.et_child_dob)?.text.toString(),religion)
        }
      }
    }
    // The listener reads the group's current checked id, not the checkedId argument; -1 means the
    // selection was cleared, and then gender keeps its previous value, as it also does for any id
    // other than the three buttons.
    view?.findViewById<RadioGroup>(R.id.radio_gender)
      ?.setOnCheckedChangeListener { group, checkedId ->
        val checkedRadioButtonId = group.checkedRadioButtonId
        if (checkedRadioButtonId != -1) {
          when (checkedRadioButtonId) {
            R.id.check_male -> {
              gender = "male"
            }
            R.id.check_female -> {
              gender = "female"

            }
            R.id.check_other -> {
              gender = "other"
            }
          }
        }
      }

    // This follows the same scheme as gender, using hindu, christian or muslim; a cleared or
    // unknown selection leaves religion unchanged.
    view?.findViewById<RadioGroup>(R.id.radio_religion)
      ?.setOnCheckedChangeListener { group, checkedId ->
        val checkedRadioButtonIdReligion = group.checkedRadioButtonId
        if (checkedRadioButtonIdReligion != -1) {
          when (checkedRadioButtonIdReligion) {
            R.id.check_hindu -> {
              religion = "hindu"
            }
            R.id.check_christ -> {
              religion = "christian"

            }
            R.id.check_muslim -> {
              religion = "muslim"
            }
          }
        }
      }

    // Back does not pop this fragment itself; it asks the host through onChangeAwc and does
    // nothing when no listener is attached.
    view?.findViewById<TextView>(R.id.back_btn)?.setOnClickListener {
      listener?.onChangeAwc()
    }

  }

  /**
   * The response reaches the host as the id argument and is dropped if the fragment is detached.
   */
  override fun showServerResponse(response: String) {
    listener?.onChildFragmentInteraction(response)
  }

  override fun showErrorResponse(response: String) {
    view?.findViewById<TextView>(R.id.next_btn)?.showErrorToast(response)
  }

  /**
   * The null check skips the change when the view is gone or the layout has no progress_bar.
   */
  override fun showProgress() {
    if(view?.findViewById<ProgressBar>(R.id.progress_bar) != null) {
      view?.findViewById<ProgressBar>(R.id.progress_bar)?.visibility =
        View.VISIBLE
    }
  }

  override fun hideProgress() {
    if(view?.findViewById<ProgressBar>(R.id.progress_bar) != null) {
      view?.findViewById<ProgressBar>(R.id.progress_bar)?.visibility =
        View.GONE
    }
  }

  /**
   * A host that lacks OnFragmentInteractionListener fails with a RuntimeException as soon as the
   * fragment attaches.
   */
  override fun onAttach(context: Context) {
    super.onAttach(context)
    if (context is OnFragmentInteractionListener) {
      listener = context
    } else {
      throw RuntimeException("$context must implement OnFragmentInteractionListener")
    }
  }

  /**
   * Once the listener is cleared, later callbacks to the host become no-ops through the safe
   * calls.
   */
  override fun onDetach() {
    super.onDetach()
    listener = null
  }

  interface OnFragmentInteractionListener {
    // TODO: Update argument type and name
    fun onChildFragmentInteraction(id:String)
    fun onChangeAwc()
  }

  companion object {
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ChildFragment.
     */
    // TODO: Rename and change types and number of parameters
    @JvmStatic
    fun newInstance(param1: String, param2: String) =
      ChildFragment().apply {
        // Both strings go into the arguments bundle, so onCreate can read them back, even after
        // the system recreates the fragment.
        arguments = Bundle().apply {
          putString(ARG_PARAM1, param1)
          putString(ARG_PARAM2, param2)
        }
      }
  }
}
