/*
 * Adapts a list of LoginForm entries for a RecyclerView, showing each entry as one image whose id
 * is used as a drawable resource. Taps on an image report the tapped view and its position to the
 * listener from setOnItemClickListener. The click handler is attached during binding, so only
 * holders bound after the listener is set receive one.
 */
package com.dh.usdk.ui.login.view.loginlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dh.usdk.ui.login.manager.R

/**
 * 第三方登陆方式展示
 */
class ThirdLoginReAdapter(var context: Context, var list: List<LoginForm>) :
    RecyclerView.Adapter<ThirdLoginReAdapter.ViewHolder>() {

    private var mOnItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    class ViewHolder : RecyclerView.ViewHolder {
        var imageView: ImageView? = null

        constructor(view: View) : super(view) {
            imageView = view.findViewById(R.id.loginItemIv)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.dhusdk_login_overseas_list_item_third_login, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val loginForm = list[position]
        // The !! relies on the item layout containing loginItemIv.
        holder.imageView!!.setImageResource(loginForm.id)
        if (mOnItemClickListener != null) {
            // Reports the position captured at bind time, not one looked up at click time.
            holder.imageView!!.setOnClickListener { v -> mOnItemClickListener!!.onItemClick(v, position) }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    interface OnItemClickListener {
        /** 点击事件 */
        fun onItemClick(view: View?, position: Int)
    }

}
