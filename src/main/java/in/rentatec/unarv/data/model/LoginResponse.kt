/*
 * Result value that carries success, user details, access_token and error text.
 */
package `in`.rentatec.unarv.data.model

data class LoginResponse(
    val success: Boolean,
    val user_id: String,
    val user_name: String,
    val access_token: String,
    val error:String
)
