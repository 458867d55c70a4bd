/*
 * Shows a long Snackbar anchored to the receiver view, from either a string resource id or a plain
 * string.
 */
package `in`.rentatec.unarv.utils

import android.view.View
import androidx.annotation.StringRes

import com.google.android.material.snackbar.Snackbar

fun View.showSnackeBar(@StringRes messageRes: Int){
    Snackbar.make(this,messageRes, Snackbar.LENGTH_LONG).show()
}

fun View.showSnackeBar(messageRes: String){
    Snackbar.make(this,messageRes, Snackbar.LENGTH_LONG).show()
}
