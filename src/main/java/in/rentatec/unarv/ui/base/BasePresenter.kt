/*
 * Presenter bound to a typed view, with do-nothing subscribe and unSubscribe defaults.
 */
package `in`.rentatec.unarv.ui.base

interface BasePresenter<T : BaseView> {
    val view : T
    fun subscribe() {

    }
    fun unSubscribe() {

    }
}
