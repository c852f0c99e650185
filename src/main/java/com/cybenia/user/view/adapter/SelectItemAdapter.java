/*
 * Feeds the login drop-down with saved accounts: each row shows one UserInfo's user name. Rows are
 * looked up by position in the list handed to the constructor.
 */
package com.cybenia.user.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybenia.common.util.Utils.ResUtil;
import com.cybenia.user.UserInfo;

import java.util.ArrayList;

/**
 * The saved accounts of the login drop-down, one user name a row.
 */
public class SelectItemAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list is kept, not copied, so changes to it show once the adapter is told its
     * data changed.
     */
    private final ArrayList<UserInfo> users;

    public SelectItemAdapter(Context context, ArrayList<UserInfo> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a missing one is inflated. The text view is
        // looked up by resource name on each call.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(ResUtil.getResId(context, "layout", "google_login_select_item"), parent, false);
        TextView userName = view.findViewById(ResUtil.getResId(context, "id", "gowan_login_select_account_username"));
        userName.setText(users.get(position).getUserName());
        return view;
    }
}
