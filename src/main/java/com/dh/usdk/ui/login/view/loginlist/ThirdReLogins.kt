/*
 * Fills a RecyclerView with login-method icons. It creates a ThirdLoginReAdapter over the forms,
 * picks a column count for FlowLayoutManager and adds spacing between items. Each accepted tap
 * forwards the tapped form's loginPlat to a LoginTypeListener. The listener is lateinit, so
 * setLoginTypeListener must be called before the first accepted tap, or the access throws
 * UninitializedPropertyAccessException.
 */
package com.dh.usdk.ui.login.view.loginlist

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.ui.login.manager.R
import com.dh.usdk.ui.login.view.loginlist.floatlayout.FlowLayoutManager
import com.dh.usdk.ui.login.view.loginlist.floatlayout.SpaceItemDecoration

/**
 *
 * 回收视图式展示第三方渠道按钮
 */
class ThirdReLogins {
    lateinit var listener: LoginTypeListener

    constructor(
            context: Context,
            loginForms: List<LoginForm>,
            gridView: RecyclerView,
            numColumns: Int,
            itemCenter: Boolean = true
    ) {
        //登录方式适配器
        val thirdLoginReAdapter = ThirdLoginReAdapter(context, loginForms)
        gridView.adapter = thirdLoginReAdapter
        //特殊处理一下，如果数量不能被列数整除
        var num = numColumns
        // Adds one column when there are at least two full rows plus a remainder. 7 forms in 3
        // columns gives 2 rows and 6 < 7, so 4 columns. 6 forms stay at 3 columns, and 5 forms
        // (one full row) stay at 3. A column count of 1 is never changed.
        if (num != 1 && loginForms.size / num >= 2) {
            val rows = loginForms.size / num
            if (rows * num < loginForms.size) {
                num++
            }
        }
        gridView.layoutManager = FlowLayoutManager(num, itemCenter)
        gridView.addItemDecoration(
                SpaceItemDecoration(
                        context.resources.getDimensionPixelSize(
                                R.dimen.dhusdk_login_overseas_grid_view_vertical_spacing
                        )
                )
        )

        // This local is shared by all icons through the closure. A tap on any icon within 1000 ms
        // of the last accepted tap is dropped, and only accepted taps reset the timer.
        var lastClickTime = 0L
        thirdLoginReAdapter.setOnItemClickListener(object :
            ThirdLoginReAdapter.OnItemClickListener {


            override fun onItemClick(view: View?, position: Int) {
                // 该代码作用为：快速重复点击1秒内 只有第一次点击有效
                // 解决：Button连续快速点击触发两次点击事件的现象。
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - lastClickTime > 1000) {
                    lastClickTime = currentTimeMillis
                    //要执行的方法内容
                    LogUtils.d("login type position:$position")
                    // The position indexes the same list the adapter was given.
                    listener.loginPlat(loginForms[position].loginPlat)
                } else {
                    LogUtils.d("重复点击了")
                }


            }

        })
    }

    fun setLoginTypeListener(listener: LoginTypeListener) {
        this.listener = listener
    }

    //点击第三方登录触发
    interface LoginTypeListener {
        /**
         * Receives the form's loginPlat unchanged, typed as Any.
         */
        fun loginPlat(type: Any)
    }

}
