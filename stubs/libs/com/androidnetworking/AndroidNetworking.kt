// Stand-in for Fast Android Networking (not served): the members this app calls, doing real HTTP
// off the main thread with its results delivered on the main thread.
package com.androidnetworking

import android.content.Context

import com.androidnetworking.common.ANRequest

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object AndroidNetworking {

    internal var executor: ExecutorService? = null

    /**
     * Must run before the first request; later calls keep the threads already made.
     */
    fun initialize(context: Context) {
        // The context is ignored here; the library uses it to set up its HTTP client's cache.
        if (executor == null) executor = Executors.newCachedThreadPool()
    }

    fun get(url: String) = ANRequest.Builder("GET", url)

    fun post(url: String) = ANRequest.Builder("POST", url)
}
