/*
 * Binds PersonalNumberBean contacts to list rows, grouped under organisation headers, and lets the
 * user call a contact. getView shows a header only where a row's org code differs from the row
 * above, so each organisation's contacts must be kept together in the list. Tapping a row opens a
 * dialog with the formatted mobile number, and its confirm button places the call. updateListView
 * swaps in a new list and redraws.
 */
package com.zt.zoa.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zt.zoa.R;
import com.zt.zoa.bean.PersonalNumberBean;
import com.zt.zoa.utils.ToStrUtil;

import java.util.List;

public class AddressBookAdapter extends BaseAdapter {
    /**
     * Backing list read by every adapter method; updateListView replaces this reference with the
     * caller's list.
     */
    private List<PersonalNumberBean> list;
    private Context context;
    /**
     * Dialog from the most recent tap; each tap overwrites it, and the dismiss and call buttons
     * act on whatever it holds when they are pressed.
     */
    private AlertDialog dadianhua_dialog = null;

    public AddressBookAdapter(Context context, List<PersonalNumberBean> list) {
        this.context = context;
        this.list = list;

    }

    public void updateListView(List<PersonalNumberBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PersonalNumberBean getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so they change when updateListView supplies a list in
        // another order.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        viewholder holdler = null;
        PersonalNumberBean map = list.get(position);
        // Child views are looked up only for a fresh row; a recycled row brings its holder in its
        // tag.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_addressbook_item, null);
            ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            //listview中的组件控件
            holdler = new viewholder();
            holdler.name = (TextView) view.findViewById(R.id.number_name);
            holdler.tiaozhuan = (LinearLayout) view.findViewById(R.id.personalnumber_tiaozhuan);
            holdler.zhuangtai = (CheckBox) view.findViewById(R.id.number_zhuangtai);
            holdler.tvLetter = (TextView) view.findViewById(R.id.number_zimu);
            view.setTag(holdler);
        } else {

            holdler = (viewholder) view.getTag();
        }

        // The first row has no row above it, so it always shows its organisation name as a header.
        if (position == 0) {
            holdler.tvLetter.setVisibility(View.VISIBLE);
            holdler.name.setText(ToStrUtil.Method(list.get(position).getName()));
            holdler.tvLetter.setText(ToStrUtil.Method(list.get(position).getOrgName()));
        } else {
            // Codes are compared as strings with the previous row's, e.g. codes A, A, B give
            // headers on rows 0 and 2 only; a recycled view must have its header hidden again,
            // which is why GONE is set explicitly.
            String str1 = list.get(position).getOrgCode().toString();
            String str_last = list.get(position - 1).getOrgCode().toString();
            if (str_last.equals(str1)) {
                holdler.tvLetter.setVisibility(View.GONE);
                holdler.name.setText(ToStrUtil.Method(list.get(position).getName()));
            } else {
                holdler.tvLetter.setVisibility(View.VISIBLE);
                holdler.name.setText(ToStrUtil.Method(list.get(position).getName()));
                holdler.tvLetter.setText(ToStrUtil.Method(list.get(position).getOrgName()));
            }
        }
        holdler.name.setText(ToStrUtil.Method(list.get(position).getName()));

        // The listener is set on every bind, so a recycled row view calls the contact at its
        // current position, which the final parameter captures.
        holdler.tiaozhuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built per tap and stored in the field so the nested button
                // listeners can reach it.
                dadianhua_dialog = new AlertDialog.Builder(context).create();
                dadianhua_dialog.show();
                // The custom layout is set after show() because AlertDialog installs its own
                // content when first shown, which would replace a view set earlier.
                dadianhua_dialog.getWindow().setContentView(R.layout.bodadianhua_dialog);
                // AlertDialog sets this flag when it finds no text input of its own; clearing it
                // lets the soft keyboard work with the custom layout.
                dadianhua_dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                TextView phone = (TextView) dadianhua_dialog.getWindow().findViewById(R.id.shoujihao);
                if (list.get(position).getMobile().length() < 11){
                    // An empty or shorter number, such as a landline or an extension, is shown as it is.
                    phone.setText(list.get(position).getMobile());
                }else {
                    // A mobile of 11 or more characters is split 3-4-4, e.g. "12345678901" becomes
                    // "123 - 4567 - 8901", and characters past the eleventh are not shown.
                    String one = ToStrUtil.Method(list.get(position).getMobile().substring(0, 3));
                    String two = ToStrUtil.Method(list.get(position).getMobile().substring(3, 7));
                    String three = ToStrUtil.Method(list.get(position).getMobile().substring(7, 11));
                    phone.setText(ToStrUtil.Method(one) + " - " + ToStrUtil.Method(two) + " - " + ToStrUtil.Method(three));
                }
                // Cancel only closes the dialog.
                dadianhua_dialog.getWindow().findViewById(R.id.cache_dialog_finish).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dadianhua_dialog.dismiss();
                    }
                });
                dadianhua_dialog.getWindow().findViewById(R.id.cache_dialog_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The raw mobile string, not the spaced display text, goes into the tel:
                        // URI; ACTION_CALL dials at once instead of opening the dialer and needs
                        // the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ToStrUtil.Method(list.get(position).getMobile())));
                        context.startActivity(intent);
                        dadianhua_dialog.dismiss();
                    }
                });
            }
        });

        return view;
    }

    /**
     * Holds the child views of one inflated row, stored in its tag so findViewById runs once per
     * row view.
     */
    class viewholder {
        TextView tvLetter;
        TextView name;
        CheckBox zhuangtai;
        LinearLayout tiaozhuan;
    }

}
