/*
 * Shows AWC entries in a RecyclerView, or a single empty-state row when the list has none.
 * addItems replaces the whole list and redraws it. Each row's button passes its entry's awc name
 * to the registered callback, so setCallBack must run before taps have any effect.
 */
package `in`.rentatec.unarv.ui.awc

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import `in`.rentatec.unarv.R
import `in`.rentatec.unarv.data.model.AwcModel
import `in`.rentatec.unarv.helper.EmptyViewHolder
import `in`.rentatec.unarv.ui.base.BaseViewHolder

class AwcAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    private var VIEW_TYPE_EMPTY = 0
    private val VIEW_TYPE_NORMAL = 1
    val awcList = ArrayList<AwcModel>()
    private var callBack: AwcInteractionHelper? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder :BaseViewHolder
        if (viewType == VIEW_TYPE_NORMAL) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.row_awc, parent, false)
             holder = ViewHolder(v)
        } else if (viewType == VIEW_TYPE_EMPTY) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_empty_view, parent, false)
            holder = EmptyViewHolder(v)
        } else {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_empty_view, parent, false)
            holder = EmptyViewHolder(v)
        }
        return holder
    }

    override fun getItemCount(): Int {
        // An empty list still reports one item so the empty-state row is drawn.
        return if (awcList.size > 0) awcList.size else 1
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends on the list, not the position: with zero entries every position is
        // empty.
        return if (!awcList.isEmpty())
            VIEW_TYPE_NORMAL
        else {
            VIEW_TYPE_EMPTY
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.onBind(position)
    }
    fun addItems(list:ArrayList<AwcModel>){
        // Clearing first makes this a replace, not an append.
        awcList.clear()
        awcList.addAll(list)
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView){
        val name: TextView = itemView.findViewById(R.id.awc)
        val doBtn: TextView = itemView.findViewById(R.id.do_survey_btn)

        override fun clear() {

        }

        override fun onBind(position: Int) {
            super.onBind(position)
            val model = awcList[position]
            name.text = model.awc
            // The safe call means taps before setCallBack do nothing.
            doBtn.setOnClickListener { callBack?.loadSurvey(model.awc) }
        }

    }

    interface AwcInteractionHelper{
        fun loadSurvey(name: String)
    }

    /**
     * AwcFragment is stored as the AwcInteractionHelper callback, so it must implement that
     * interface.
     */
    fun setCallBack(callBack: AwcFragment) {
        this.callBack = callBack
    }

}
