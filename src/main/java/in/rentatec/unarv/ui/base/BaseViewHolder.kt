/*
 * RecyclerView holder base that records the bound position and then calls the subclass clear
 * method on each bind.
 */
package `in`.rentatec.unarv.ui.base

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {

    var currentPosition:Int = 0
        private set

    open fun onBind(position: Int){
        currentPosition = position
        clear()
    }

    protected abstract fun clear()
}
