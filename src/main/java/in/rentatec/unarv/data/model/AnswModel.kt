/*
 * Immutable value that pairs a qid with a position and an option string.
 */
package `in`.rentatec.unarv.data.model

data class AnswModel (
    val qid:String,
    val position:Int,
    val option:String
)
