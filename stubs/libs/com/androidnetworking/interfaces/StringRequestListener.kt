// Stand-in for Fast Android Networking's StringRequestListener (not served).
package com.androidnetworking.interfaces

import com.androidnetworking.error.ANError

interface StringRequestListener {
    fun onResponse(response: String?)
    fun onError(anError: ANError)
}
