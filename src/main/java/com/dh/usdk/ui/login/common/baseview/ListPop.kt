/*
 * Shows a list of saved accounts as a focusable drop-down popup anchored below a view. The rows
 * come from AccountListAdapter over the given list. Deleting a row asks for confirmation in a
 * BaseDialog, removes the account through EmailSurface's accountDao, reloads the list, closes the
 * popup and passes the account to deleteCallback. Row taps go to the ItemListener set through
 * setItemListener, with the account looked up in mList.
 */
package com.dh.usdk.ui.login.common.baseview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.PopupWindow
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.utils.dp2px
import com.dh.ulibrary.common.utils.getString
import com.dh.ulibrary.common.view.BaseDialog
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.ui.login.common.db.Account
import com.dh.usdk.ui.login.email.EmailSurface
import com.dh.usdk.ui.login.email.internal.viewadapter.AccountListAdapter
import com.dh.usdk.ui.login.utils.DrawableUtils
import com.dh.usdk.ui.login.utils.ResUtils

class ListPop(context: Context, list: MutableList<Account>, width: Int, height: Int, deleteCallback: (account: Account) -> Unit) {

    internal var popupWindow: PopupWindow
    /**
     * Replaced with a fresh DAO read after each delete, so it may no longer be the list that was
     * passed in.
     */
    internal var mList: MutableList<Account>? = null
    private var listener: ItemListener? = null

    init {
        val root = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "layout", "dhusdk_mail_layout_login_list_pop"), null,
                false)
        root.findViewById<FrameLayout>(ResUtils.getResId(context, "id", "fl_root")).background = (DrawableUtils.getNineDrawable(context, ResUtils.getResId(context, "drawable", "dhusdk_login_choosen_bg"), 10.dp2px(), 10.dp2px()))
        // The last argument makes the popup focusable, so it takes key and touch focus while it is
        // shown.
        popupWindow = PopupWindow(root, width, height, true)
        val listView = root.findViewById<ListView>(ResUtils.getResId(context, "id", "accountListLl"))
        mList = list
        listView.adapter = AccountListAdapter(context, list, object : AccountListAdapter.ItemDelListener() {
            override fun onDel(account: Account?, accountListAdapter: AccountListAdapter?) {
                // The dialog is built on the SDK's current activity rather than on the popup's
                // context.
                val dialog = BaseDialog(UsdkInfoManager.instance.activity)
                dialog.setTitle(getString(ResUtils.getResId(context, "string", "dhusdk_email_notice_title")))
                dialog.setMessage(String.format(getString(ResUtils.getResId(context, "string", "dhusdk_email_del_notice_message")), account?.loginAccount))
                dialog.setDialogListener(object : BaseDialog.DialogListener {
                    override fun onPositive() {
                        dialog.dismiss()
                        // Deletion happens only when the account has a dhAccount; otherwise
                        // confirming just closes the dialog.
                        account?.dhAccount?.let {
                            EmailSurface.instance.accountDao.deleteAccount(it)
                            mList = EmailSurface.instance.accountDao.getAllAccounts()
                            accountListAdapter?.updateList(mList)
                            // Closing the popup here also fires any listener set through
                            // setOnDismissListener.
                            popupWindow.dismiss()
                            deleteCallback(account)
                        }
                    }

                    override fun onNegative() {
                        dialog.dismiss()
                    }
                })
                dialog.show()
            }
        })
        listView.setOnItemClickListener { _, _, position, id ->
            LogUtils.d("account list position:$position   id:$id")
            // Taps made before setItemListener is called are ignored.
            mList?.let {
                val account = it[position]
                listener?.back(position, account)
            }
        }
        popupWindow.animationStyle = ResUtils.getResId(context, "anim", "push_bottom_in")
        popupWindow.isTouchable = true
        // The background is transparent, so only the nine-patch frame from the layout shows.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun show(view: View) {
        // An empty list shows nothing. The offset of 10 is in raw pixels, not dp.
        mList?.let {
            if (it.isNotEmpty()) {
                popupWindow.showAsDropDown(view, 0, 10)
            }
        }
    }

    /**
     * Replaces any earlier dismiss listener on the popup.
     */
    fun setOnDismissListener(listener: () -> Unit) {
        popupWindow.setOnDismissListener {
            listener()
        }
    }

    fun dismiss() {
        popupWindow.dismiss()
    }

    fun setItemListener(listener: ItemListener) {
        this.listener = listener
    }

    interface ItemListener {
        fun back(position: Int, account: Account)
    }

}
