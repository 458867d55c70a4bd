/*
 * Stores the login session and the selected AWC in the app's default SharedPreferences. setLogin
 * writes the token, user name, user id and a login flag together, and the getters return an empty
 * string or false when a key is absent. deleteAwc removes only the AWC keys, while clearData wipes
 * every stored value, including the session.
 */
package `in`.rentatec.unarv.data.preference

import android.content.SharedPreferences
import android.preference.PreferenceManager

import `in`.rentatec.unarv.UnarvApp

class SharedPrefManager(app: UnarvApp) {

    private var prefernce: SharedPreferences;

    init {
        prefernce = PreferenceManager.getDefaultSharedPreferences(app)
    }

    val PREF_TOKEN : String = "token"
    val PREF_LOGIN_STATUS : String = "loginStatus"
    val PREF_USER_NAME = "user_name"
    val PREF_USER_ID = "user_id"
    val PREF_AWC_ID = "awc_id"
    val PREF_AWC = "awc"

    /**
     * All four values go into one edit, so apply commits them together as a single asynchronous
     * batch.
     */
    fun setLogin(token:String, u_name:String, u_id:String){
        val editor = prefernce.edit();
        editor.putString(PREF_TOKEN, token)
        editor.putBoolean(PREF_LOGIN_STATUS, true)
        editor.putString(PREF_USER_NAME,  u_name)
        editor.putString(PREF_USER_ID,  u_id)
        editor.apply()
    }

    fun setAwc(awc:String){
        val editor = prefernce.edit();
        editor.putString(PREF_AWC, awc)
        editor.apply()
    }
    fun getAwc():String{
        return prefernce.getString(PREF_AWC, "") ?: "";
    }

    fun getAwcId():String{
        return prefernce.getString(PREF_AWC_ID, "") ?: "";
    }
    fun deleteAwc(){
        val editor = prefernce.edit();
        editor.remove(PREF_AWC_ID)
        editor.remove(PREF_AWC)
        editor.apply()
    }


    fun getLoginStaus():Boolean{
        return prefernce.getBoolean(PREF_LOGIN_STATUS,false)
    }
    fun getUserName():String{
        return prefernce.getString(PREF_USER_NAME,"") ?: "";
    }
    fun getToken():String{
        return prefernce.getString(PREF_TOKEN,"") ?: "";
    }

    /**
     * Clears the whole preference file, not just the keys this class defines.
     */
    fun clearData(){
        val editor = prefernce.edit();
        editor.clear()
        editor.apply()
    }
}
