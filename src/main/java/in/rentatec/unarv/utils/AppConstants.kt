/*
 * Declares an empty singleton object meant for app-wide constants.
 */
package `in`.rentatec.unarv.utils

object AppConstants
