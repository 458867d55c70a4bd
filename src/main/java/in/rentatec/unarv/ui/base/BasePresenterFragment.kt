/*
 * Base for fragments driven by a presenter. Subclasses provide the presenter, and its subscription
 * follows the fragment's start and stop, after the base fragment's own handling.
 */
package `in`.rentatec.unarv.ui.base

abstract class BasePresenterFragment<T: BasePresenter<*>> : BaseFragment() {

    abstract val presenter: T

    /**
     * Every onStart/onStop pair brackets one subscribe/unSubscribe call on the presenter.
     */
    override fun onStart() {
        super.onStart()
        presenter.subscribe()
    }

    override fun onStop() {
        super.onStop()
        presenter.unSubscribe()
    }
}
