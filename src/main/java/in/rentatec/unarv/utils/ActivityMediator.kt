/*
 * Opens the main or the login screen with a plain explicit intent built from the given context. No
 * extras or flags are added, so the new screen receives no data through the intent.
 */
package `in`.rentatec.unarv.utils

import android.content.Context
import android.content.Intent

import `in`.rentatec.unarv.ui.login.LoginActivity
import `in`.rentatec.unarv.ui.main.MainActivity

/**
 * Starts the app's activities, so callers need not build the intents themselves.
 */
object ActivityMediator {

    fun startMainActivity(context: Context) {
        context.startActivity(Intent(context, MainActivity::class.java))
    }

    fun startLoginActivity(context: Context) {
        context.startActivity(Intent(context, LoginActivity::class.java))
    }
}
