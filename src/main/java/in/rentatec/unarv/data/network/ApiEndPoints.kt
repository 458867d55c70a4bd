/*
 * Endpoint paths relative to a runtime-overridable base URL.
 */
package `in`.rentatec.unarv.data.network

object ApiEndPoints{
    /**
     * Rereads system property unarv.base_url per access; default otherwise.
     */
    val BASE_URL get() = System.getProperty("unarv.base_url") ?: "http://api.example/backend/web/api/user/"
    val LOGIN_URL = "login";
    val DROP_DOWN_URL = "dropdown"
    val QUESTION_URL = "question"
    val AWC_LIST_URL = "search"
    val CREATE_CHILD_URL = "create-child"
    val SUBMIT_ANSWER_URL = "submit-answer"
}
