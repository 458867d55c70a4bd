/*
 * Holds one survey question with its type and answer options.
 */
package `in`.rentatec.unarv.data.model

import java.util.ArrayList

data class Questions (



        val qid: String,

        val question: String,

        val qtype: String,

        val option:ArrayList<Options>

)
