// Stand-in for the kotlin-android-extensions synthetic views of activity_login (the plugin no
// longer runs): each view that LoginActivity names, looked up by its id.
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar

import `in`.rentatec.unarv.R

/**
 * Looked up on each access; the plugin cached each view.
 */
val Activity.et_username: EditText get() = findViewById(R.id.et_username)

val Activity.et_password: EditText get() = findViewById(R.id.et_password)

val Activity.login_btn: Button get() = findViewById(R.id.login_btn)

val Activity.progress_bar: ProgressBar get() = findViewById(R.id.progress_bar)
