/*
 * Supplies saved Account records to an Android list view, one row per account showing its login
 * account text and a delete icon. Rows are inflated from a layout looked up by name through
 * ResUtils, have ToolsKt.addFont applied, and keep their child views in a ViewHolder tag for
 * reuse. Tapping a delete icon passes that account and this adapter to the ItemDelListener, which
 * can call updateList to swap in new data.
 */
package com.dh.usdk.ui.login.email.internal.viewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.ulibrary.common.utils.ToolsKt;
import com.dh.usdk.ui.login.common.db.Account;
import com.dh.usdk.ui.login.utils.ResUtils;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {

    public static abstract class ItemDelListener {
        public abstract void onDel(Account item, AccountListAdapter adapter);
    }

    private List<Account> list;

    private LayoutInflater layoutInflater;

    private ItemDelListener listener;

    public AccountListAdapter(Context context, List<Account> data, ItemDelListener listener) {
        super();
        this.layoutInflater = LayoutInflater.from(context);
        this.list = data;
        this.listener = listener;
    }

    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return list != null ? list.size() : 0;
    }

    public void updateList(List<Account> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView accountItemTv;
        ImageView accountDelIv;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = layoutInflater.inflate(
                    ResUtils.INSTANCE.getResId(parent.getContext(), "layout", "dhusdk_mail_list_item_login_account"), parent, false);
            ToolsKt.addFont(view);

            viewHolder = new ViewHolder();
            viewHolder.accountItemTv = view.findViewById(ResUtils.INSTANCE.getResId(parent.getContext(), "id", "accountItemTv"));
            viewHolder.accountDelIv = view.findViewById(ResUtils.INSTANCE.getResId(parent.getContext(), "id", "accountDelIv"));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Account item = list.get(position);
        viewHolder.accountItemTv.setText(item.getLoginAccount());
        // The listener is set again on every bind because a recycled row may now show another
        // account; it captures the item for this position.
        viewHolder.accountDelIv.setOnClickListener(v -> {
            listener.onDel(item, AccountListAdapter.this);
        });
        return view;
    }
}
