/*
 * Id-name pair whose toString yields only the name for display.
 */
package `in`.rentatec.unarv.data.model

data class SpinnerModel (



        val id: String,
        val name:String

){
    override fun toString(): String {
        return name;
    }
}
