/*
 * Extension functions that show a short MDToast using the receiver view's context, styled as info,
 * success, error or warning. Each one takes its message as a plain string.
 */
package `in`.rentatec.unarv.utils

import android.view.View

import com.valdesekamdem.library.mdtoast.MDToast

fun View.showInfoToast(messageRes:String){
    MDToast.makeText(context,messageRes, MDToast.LENGTH_SHORT,MDToast.TYPE_INFO).show()
}

fun View.showSuccessToast(messageRes:String){
    MDToast.makeText(context,messageRes, MDToast.LENGTH_SHORT,MDToast.TYPE_SUCCESS).show()
}

fun View.showErrorToast(messageRes:String){
    MDToast.makeText(context,messageRes, MDToast.LENGTH_SHORT,MDToast.TYPE_ERROR).show()
}

fun View.showWarningToast(messageRes:String){
    MDToast.makeText(context,messageRes, MDToast.LENGTH_SHORT,MDToast.TYPE_WARNING).show()
}
