/*
 * Immutable pair of id and awc strings, compared by value.
 */
package `in`.rentatec.unarv.data.model

data class AwcModel (
    val id:String,
    val awc:String
)
