/*
 * Makes every fragment subclass supply its own setUp method.
 */
package `in`.rentatec.unarv.ui.base

import androidx.fragment.app.Fragment

abstract class BaseFragment:Fragment(){
    protected abstract fun setUp()
}
