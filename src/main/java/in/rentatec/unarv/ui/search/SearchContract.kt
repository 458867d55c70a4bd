/*
 * Declares the presenter and view contracts for the search dialog, neither adding members.
 */
package `in`.rentatec.unarv.ui.search

import `in`.rentatec.unarv.ui.base.BasePresenter
import `in`.rentatec.unarv.ui.base.BaseView

interface SearchContract {

    interface Presenter : BasePresenter<View>

    interface View : BaseView {
    }
}
