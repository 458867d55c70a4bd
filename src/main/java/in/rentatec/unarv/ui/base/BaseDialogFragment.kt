/*
 * Ties a dialog's presenter to its visible lifetime: subscribe runs when the dialog starts and
 * unSubscribe when it stops. Subclasses only supply the presenter and setUp.
 */
package `in`.rentatec.unarv.ui.base

import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment<T: BasePresenter<*>> : DialogFragment() {

    abstract val presenter: T

    /**
     * Never invoked here; each dialog subclass must call setUp itself.
     */
    protected abstract fun setUp()

    override fun onStart() {
        super.onStart()
        presenter.subscribe()
    }

    override fun onStop() {
        super.onStop()
        presenter.unSubscribe()
    }
}
