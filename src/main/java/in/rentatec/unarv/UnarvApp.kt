package `in`.rentatec.unarv

import android.app.Application
import com.androidnetworking.AndroidNetworking
import `in`.rentatec.unarv.di.appModules
import org.koin.android.ext.android.startKoin

class UnarvApp : Application() {

    companion object{
        private lateinit var instance: UnarvApp
        fun get() = instance
    }

    override fun onCreate() {
        super.onCreate()
        // Set before startKoin, so later code can reach the application through get().
        instance = this
        startKoin(this, appModules)
        AndroidNetworking.initialize(this)
    }
}
