/*
 * Wrapper that holds a mutable ArrayList of AwcModel entries in awc_list.
 */
package `in`.rentatec.unarv.data.model

data class AwcResponse(
    val awc_list:ArrayList<AwcModel>
)
