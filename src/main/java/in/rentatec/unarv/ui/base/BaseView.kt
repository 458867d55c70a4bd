/*
 * View contract whose closePage hook does nothing unless an implementer overrides it.
 */
package `in`.rentatec.unarv.ui.base

interface BaseView{
    fun closePage(){

    }
}
