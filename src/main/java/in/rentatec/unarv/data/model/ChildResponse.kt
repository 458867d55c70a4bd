/*
 * Result value that carries a success flag and a string id.
 */
package `in`.rentatec.unarv.data.model

data class ChildResponse(
    val success:Boolean,
    val id:String
)
