/*
 * Loads the whole contact list once, turns each returned row into a PersonalNumberBean, sorts the
 * beans by org code and shows them. Typing in the search box then narrows the shown list. bean is
 * the master list that every search filters from, so clearing the box restores all entries. Typing
 * before the reply arrives does nothing, because adapter is still null.
 */
package com.zt.zoa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.stat.StatService;
import com.zt.zoa.R;
import com.zt.zoa.adapter.AddressBookAdapter;
import com.zt.zoa.bean.PersonalNumberBean;
import com.zt.zoa.contact.CharacterParser;
import com.zt.zoa.utils.GjsonUtil;
import com.zt.zoa.utils.HttpUrl;
import com.zt.zoa.utils.ToStrUtil;
import com.zt.zoa.utils.ToastUtil;
import com.zt.zoa.view.ClearEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 通讯录：按部门分组，可按姓名或拼音搜索
 */
public class AddressBookActivity extends Activity implements OnClickListener {
    private ListView listview;
    private AddressBookAdapter adapter;
    /**
     * Filled once from the network reply and never replaced; filterData only reads it.
     */
    private List<PersonalNumberBean> bean = new ArrayList<PersonalNumberBean>();
    /**
     * Raw rows from the reply, kept only until they are copied into bean.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addressbook);
        findViewById(R.id.title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_name)).setText("通讯录");
        listview = (ListView) findViewById(R.id.title_listview);
        // The reply arrives asynchronously, so the list stays empty until onSuccess sets the
        // adapter.
        getAddressBook();
        ((ClearEditText) findViewById(R.id.addressbook_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    // 按姓名或拼音过滤，仍按部门分组
    private void filterData(String filterStr) {
        List<PersonalNumberBean> filterDateList = new ArrayList<PersonalNumberBean>();
        for (PersonalNumberBean sortModel : bean) {
            String name = sortModel.getName();
            // An empty filter matches every name, because indexOf("") is 0 and startsWith("") is
            // true. Otherwise a name is kept if it contains the text anywhere, or if getSelling's
            // result for it begins with the text. Both checks are case-sensitive.
            if (name.indexOf(filterStr) != -1
                    || CharacterParser.getInstance().getSelling(name).startsWith(filterStr)) {
                filterDateList.add(sortModel);
            }
        }
        if (adapter != null) {
            // A new list is passed on each keystroke and bean is left unchanged; the filtered list
            // keeps bean's department order.
            adapter.updateListView(filterDateList);
        }
    }

    private void getAddressBook() {
        RequestParams params = new RequestParams(
                HttpUrl.ADDRESSBOOK_URL);
        params.addBodyParameter("userName", "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String response) {
                Log.i("response---------->", response);
                try {
                    Map map = GjsonUtil.toMap(response);
                    if (ToStrUtil.Method(map.get("code")).equals("success")) {
                        String data = ToStrUtil.Method(map.get("obj"));
                        list = GjsonUtil.getInfoList(data);
                        for (int i = 0; i < list.size(); i++) {
                            PersonalNumberBean numbean = new PersonalNumberBean();
                            // Each key is read with toString(), so a row that lacks one of these
                            // keys throws. The catch below then ends the loop, rows already added
                            // stay in bean, and no adapter is set.
                            numbean.setId(list.get(i).get("id").toString());
                            numbean.setName(list.get(i).get("username")
                                    .toString());
                            numbean.setMobile(list.get(i).get("mobile_PHONE")
                                    .toString());
                            numbean.setPhone(list.get(i).get("telephone")
                                    .toString());
                            numbean.setOrgCode(list.get(i).get("org_CODE")
                                    .toString());
                            numbean.setOrgName(list.get(i).get("org_NAME")
                                    .toString());
                            bean.add(numbean);
                        }
                        // 同一部门的人排在一起
                        Collections.sort(bean, new Comparator<PersonalNumberBean>() {
                            @Override
                            public int compare(PersonalNumberBean o1, PersonalNumberBean o2) {
                                return o1.getOrgCode().compareTo(o2.getOrgCode());
                            }
                        });
                        // The adapter receives bean itself, not a copy.
                        adapter = new AddressBookAdapter(AddressBookActivity.this, bean);
                        listview.setAdapter(adapter);
                    } else {
                        // Any code other than "success" shows the no-data toast; network errors
                        // show nothing.
                        ToastUtil.showToast(AddressBookActivity.this, "暂无数据");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        StatService.onResume(this);
    }
}
