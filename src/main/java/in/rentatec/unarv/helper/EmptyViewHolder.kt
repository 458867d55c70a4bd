/*
 * Placeholder row holder for empty lists; clear has nothing to reset.
 */
package `in`.rentatec.unarv.helper

import android.view.View
import `in`.rentatec.unarv.ui.base.BaseViewHolder

class EmptyViewHolder(itemView: View) : BaseViewHolder(itemView) {
    override fun clear() {

    }
}
