/*
 * Binds the search view to the base presenter lifecycle; subscribe and unSubscribe only forward to
 * the default bodies in BasePresenter.
 */
package `in`.rentatec.unarv.ui.search

import `in`.rentatec.unarv.ui.base.BasePresenter

import org.koin.core.component.KoinComponent

class SearchPresenter(override val view: SearchContract.View) : BasePresenter<SearchContract.View>,
    SearchContract.Presenter, KoinComponent {

    override fun subscribe() {
        super<BasePresenter>.subscribe()
    }

    override fun unSubscribe() {
        super<BasePresenter>.unSubscribe()
    }
}
