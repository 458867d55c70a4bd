/*
 * Answers device checks for a given Context: whether a network is connected, whether
 * write-external-storage permission is granted, and where the app's JSON files live.
 */
package `in`.rentatec.unarv.helper

import android.content.Context
import android.net.ConnectivityManager
import android.os.Environment
import androidx.core.content.ContextCompat

class ValidCheckHelper(val context: Context) {

    fun isNetworkAvailable(): Boolean {

        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // True only when an active network exists and reports connected; no active network gives
        // false.
        val isNetAvailable = connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!.isConnected

        return isNetAvailable
    }


    fun checkPermission(): Boolean {
            // Only checks the grant; it never asks the user for it.
            val result = ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return result == android.content.pm.PackageManager.PERMISSION_GRANTED
    }

    fun getSpinnerDirectory(): String {
        return Environment.getExternalStorageDirectory().toString() + "/Unarv/spinner.json"
    }

    fun getQuestionDirectory(): String {
        return Environment.getExternalStorageDirectory().toString() + "/Unarv/question.json"
    }

    fun getAwcDirectory(): String {
        return Environment.getExternalStorageDirectory().toString() + "/Unarv/awc.json"
    }

}
