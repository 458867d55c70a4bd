// Stand-in for Fast Android Networking's ANError (not served): a failed call or an HTTP error
// status, with the body the server sent, if any.
package com.androidnetworking.error

/**
 * Lacks the library's error code, which holds the HTTP status.
 */
class ANError(val errorBody: String?, val errorDetail: String?) : Exception(errorDetail)
