/*
 * Sets up the application process by keeping a static handle to itself, then starting Koin with
 * the app modules and initialising AndroidNetworking.
 */
package `in`.rentatec.unarv

import android.app.Application
import com.androidnetworking.AndroidNetworking
import `in`.rentatec.unarv.di.appModules
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class UnarvApp : Application() {

    companion object{
        private lateinit var instance: UnarvApp
        /**
         * This throws if it is called before onCreate has assigned the lateinit instance.
         */
        fun get() = instance
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        startKoin {
            androidContext(this@UnarvApp)
            modules(appModules)
        }
        AndroidNetworking.initialize(this)
    }
}
