// Stand-in for Fast Android Networking's request and its builder (not served): a form-encoded
// HTTP call with HttpURLConnection on AndroidNetworking's threads, the answer parsed with Gson
// there, and the listener called on the main thread.
package com.androidnetworking.common

import android.os.Handler
import android.os.Looper

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.ParsedRequestListener
import com.androidnetworking.interfaces.StringRequestListener
import com.google.gson.Gson

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class ANRequest private constructor(
    private val method: String,
    private val url: String,
    private val query: List<Pair<String, String>>,
    private val body: List<Pair<String, String>>
) {

    class Builder(private val method: String, private val url: String) {
        private val query = ArrayList<Pair<String, String>>()
        private val body = ArrayList<Pair<String, String>>()

        /**
         * A null value adds nothing.
         */
        fun addQueryParameter(key: String, value: String?) = apply { if (value != null) query.add(key to value) }

        fun addBodyParameter(key: String, value: String) = apply { body.add(key to value) }

        /**
         * The tag is dropped here, while the library keeps it so that
         * AndroidNetworking.cancel(tag) can stop the request.
         */
        fun setTag(tag: Any) = this

        /**
         * Priority is ignored here; the library orders its request queue by it.
         */
        fun setPriority(priority: Priority) = this

        fun build() = ANRequest(method, url, query, body)
    }

    fun getAsString(listener: StringRequestListener) {
        execute({ it }, listener::onResponse, listener::onError)
    }

    fun <T> getAsObject(type: Class<T>, listener: ParsedRequestListener<T>) {
        execute({ Gson().fromJson(it, type) }, listener::onResponse, listener::onError)
    }

    private fun <R> execute(parse: (String) -> R, onResponse: (R) -> Unit, onError: (ANError) -> Unit) {
        val executor = checkNotNull(AndroidNetworking.executor) { "AndroidNetworking.initialize was not called" }
        executor.execute {
            val result = try {
                Result.success(parse(call()))
            } catch (e: ANError) {
                Result.failure(e)
            } catch (e: Exception) {
                Result.failure(ANError(null, e.toString()))
            }
            Handler(Looper.getMainLooper()).post {
                result.fold(onResponse) { onError(it as ANError) }
            }
        }
    }

    private fun call(): String {
        val target = if (query.isEmpty()) url else url + (if (url.contains('?')) "&" else "?") + encode(query)
        val connection = URL(target).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            if (method == "POST") {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                connection.outputStream.use { it.write(encode(body).toByteArray()) }
            }
            val code = connection.responseCode
            val stream = if (code < 400) connection.inputStream else connection.errorStream
            val text = stream?.bufferedReader()?.use { it.readText() } ?: ""
            // The detail here is "HTTP" and the status, where the library sets the detail to
            // responseFromServerError and puts the status in the error code.
            if (code !in 200..299) throw ANError(text, "HTTP $code")
            return text
        } finally {
            connection.disconnect()
        }
    }

    private fun encode(params: List<Pair<String, String>>) =
        params.joinToString("&") { URLEncoder.encode(it.first, "UTF-8") + "=" + URLEncoder.encode(it.second, "UTF-8") }
}
