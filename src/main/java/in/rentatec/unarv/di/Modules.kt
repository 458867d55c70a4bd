/*
 * Declares the Koin definitions for the app: one shared preference manager, presenters built
 * around a view supplied at injection time, and a fresh adapter per request. Presenters are
 * registered under their contract interfaces, so callers request Contract.Presenter and pass the
 * matching view.
 */
package `in`.rentatec.unarv.di

import `in`.rentatec.unarv.UnarvApp
import `in`.rentatec.unarv.data.preference.SharedPrefManager
import `in`.rentatec.unarv.ui.awc.AwcAdapter
import `in`.rentatec.unarv.ui.awc.AwcContract
import `in`.rentatec.unarv.ui.awc.AwcPresenter
import `in`.rentatec.unarv.ui.login.LoginContract
import `in`.rentatec.unarv.ui.login.LoginPresenter
import `in`.rentatec.unarv.ui.main.MainContract
import `in`.rentatec.unarv.ui.main.MainPresenter
import `in`.rentatec.unarv.ui.search.SearchContract
import `in`.rentatec.unarv.ui.search.SearchPresenter
import `in`.rentatec.unarv.ui.survay.SurveyContract
import `in`.rentatec.unarv.ui.survay.SurveyPresenter
import `in`.rentatec.unarv.ui.survay.question.SurveyQuestionContract
import `in`.rentatec.unarv.ui.survey.question.SurveyQuestionPresenter
import `in`.rentatec.unarv.ui.survey.childdetail.ChildContract
import `in`.rentatec.unarv.ui.survey.childdetail.ChildPresenter
import org.koin.dsl.module

val DataModule = module {
    // Built once, on first request, so UnarvApp.get() must already return the application by then.
    single { SharedPrefManager(UnarvApp.get()) }
}

val PagesModule = module {
    // The cast binds the definition to the contract type; a missing or wrongly typed view
    // parameter fails when resolved.
    factory { (view: LoginContract.View) -> LoginPresenter(view) as LoginContract.Presenter }
    factory { (view: MainContract.View) -> MainPresenter(view) as MainContract.Presenter }
    // Survey
    factory { (view: SurveyContract.View) -> SurveyPresenter(view) as SurveyContract.Presenter }
    factory { (view: SurveyQuestionContract.View) -> SurveyQuestionPresenter(view) as SurveyQuestionContract.Presenter }
    factory { (view: ChildContract.View) -> ChildPresenter(view) as ChildContract.Presenter }
    factory { (view: AwcContract.View) -> AwcPresenter(view) as AwcContract.Presenter }
}

val AdapterModule = module {
    // Every injection gets a new adapter, never a shared one.
    factory { AwcAdapter() }
}

val DialogModule = module {
    factory { (view: SearchContract.View) -> SearchPresenter(view) as SearchContract.Presenter }
}

val appModules = listOf(
        DataModule,
        PagesModule,
        AdapterModule,
        DialogModule)
