/*
 * Makes every activity subclass supply its own setUp method.
 */
package `in`.rentatec.unarv.ui.base

import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity:AppCompatActivity() {
    protected abstract fun setUp()
}
