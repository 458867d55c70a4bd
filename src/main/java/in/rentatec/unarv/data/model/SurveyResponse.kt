/*
 * Carries a survey submission result's success, error flags and message.
 */
package `in`.rentatec.unarv.data.model

data class SurveyResponse(

        val success: Boolean,

        val message: String,

        val error: Boolean

)
