/*
 * Shows the address book as a list sorted by the pinyin of each name, with a letter sidebar and a
 * search box. init sets up the views and immediately posts the address book request. On success
 * each JSON record becomes a PersonalNumberBean, filledData gives it a sort letter, and the list
 * is sorted and handed to PersonalNumberAdapter. Typing in the search box filters that same list
 * by name or by pinyin prefix. The finish button returns the adapter's current selection as
 * renyuanId and renyuanName with result code 2.
 */
package com.zt.zoa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.zt.zoa.adapter.PersonalNumberAdapter;
import com.zt.zoa.bean.PersonalNumberBean;
import com.zt.zoa.contact.CharacterParser;
import com.zt.zoa.contact.PinyinComparator;
import com.zt.zoa.contact.SideBar;
import com.zt.zoa.utils.GjsonUtil;
import com.zt.zoa.utils.HttpUrl;
import com.zt.zoa.utils.ToStrUtil;
import com.zt.zoa.utils.ToastUtil;
import com.zt.zoa.view.BounceLoadingView;
import com.zt.zoa.view.ClearEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PersonalNumberActivity extends Activity implements
        OnClickListener {
    private Intent intent;
    private ListView listview;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private SideBar sideBar;
    private PersonalNumberAdapter adapter;
    private ClearEditText search;
    private BounceLoadingView loadingView;
    private TextView title;
    /**
     * Holds the full loaded list, sorted by pinyin; filtering reads from it and never removes
     * entries from it.
     */
    private List<PersonalNumberBean> bean = new ArrayList<PersonalNumberBean>();
    /**
     * Holds the raw records parsed from the server reply, one map per person.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalnumber);
        // init has already started the network request; the title is then set from the title
        // extra.
        init();
        intent = getIntent();
        title.setText(intent.getStringExtra("title"));
    }

    private void init() {
        loadingView = (BounceLoadingView) findViewById(R.id.loadingView);
        loadingView.addBitmap(R.drawable.v2);
        loadingView.addBitmap(R.drawable.v3);
        loadingView.setShadowColor(Color.LTGRAY);
        loadingView.setDuration(700);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        findViewById(R.id.personalnumber_back).setOnClickListener(this);
        findViewById(R.id.personalnumber_finish).setOnClickListener(this);
        listview = (ListView) findViewById(R.id.personalnumber_listview);
        search = (ClearEditText) findViewById(R.id.personalnumber_search);
        title = (TextView) findViewById(R.id.personalnumber_title);
        sideBar = (SideBar) findViewById(R.id.personalnumber_sidrbar);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The first character of the touched letter is looked up in the adapter; -1 means
                // no entry falls under that letter, so the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listview.setSelection(position);
                }
            }
        });
        // The loader shows while the request runs, and any callback that ends the request hides
        // it.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.start();
        getAddressBook();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering runs on every change, including when the box is cleared, which
                // restores the full list.
                filterData(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void getAddressBook() {
        RequestParams params = new RequestParams(
                HttpUrl.ADDRESSBOOK_URL);
        // An empty userName is posted as the only parameter.
        params.addBodyParameter("userName", "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
            }

            @Override
            public void onFinished() {
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
            }

            @Override
            public void onSuccess(String response) {
                Log.i("response---------->", response);
                try {
                    Map map = GjsonUtil.toMap(response);
                    // This endpoint marks success with code equal to "success"; otherwise a
                    // no-data toast is shown.
                    if (ToStrUtil.Method(map.get("code")).equals("success")) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.stop();
                        // The obj field is turned back into text and parsed again as a list of
                        // maps.
                        String data = ToStrUtil.Method(map.get("obj"));
                        list = GjsonUtil.getInfoList(data);
                        for (int i = 0; i < list.size(); i++) {
                            PersonalNumberBean numbean = new PersonalNumberBean();
                            // Each record must carry id, username, mobile_PHONE, telephone,
                            // org_CODE and org_NAME; if one is missing, the call throws and the
                            // catch below ends the load without setting an adapter.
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
                        // filledData returns new copies that carry sort letters and replaces bean
                        // with them; the copies are then ordered with PinyinComparator.
                        bean = filledData(bean);// 根据a-z进行排序源数据
                        Collections.sort(bean, pinyinComparator);
                        // The adapter exists only after a successful load, which is why filterData
                        // checks it for null.
                        adapter = new PersonalNumberAdapter(PersonalNumberActivity.this,
                                bean);
                        listview.setAdapter(adapter);
                    } else {
                        ToastUtil.showToast(PersonalNumberActivity.this, "暂无数据");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a new list of copies carrying every field plus a sort letter taken from the pinyin of
     * the name. A name whose pinyin starts with "z" gets "Z". A first character outside A to Z
     * after upper-casing, such as a digit, gets "#", so all such entries share one section.
     */
    private List<PersonalNumberBean> filledData(List<PersonalNumberBean> bean) {
        List<PersonalNumberBean> mSortList = new ArrayList<PersonalNumberBean>();

        for (int i = 0; i < bean.size(); i++) {
            PersonalNumberBean sortModel = new PersonalNumberBean();
            sortModel.setId(bean.get(i).getId());
            sortModel.setName(bean.get(i).getName());
            sortModel.setMobile(bean.get(i).getMobile());
            sortModel.setPhone(bean.get(i).getPhone());
            sortModel.setOrgCode(bean.get(i).getOrgCode());
            sortModel.setOrgName(bean.get(i).getOrgName());
            String pinyin = characterParser.getSelling(bean.get(i).getName());
            // Only the first pinyin character is used, and the name must not be empty for
            // substring to succeed.
            String sortString = pinyin.substring(0, 1).toUpperCase();

            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * Keeps a person when the typed text appears anywhere in the name or when the pinyin of the
     * name starts with it. For example, typing one Chinese character keeps every name that
     * contains it.
     */
    private void filterData(String filterStr) {
        List<PersonalNumberBean> filterDateList = new ArrayList<PersonalNumberBean>();

        if (TextUtils.isEmpty(filterStr)) {
            // With no filter, the result is bean itself, not a copy, so the sort below reorders
            // bean in place; it is already in that order.
            filterDateList = bean;
        } else {
            filterDateList.clear();
            for (PersonalNumberBean sortModel : bean) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(
                        filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // Results are sorted again so sections stay in letter order after filtering.
        Collections.sort(filterDateList, pinyinComparator);
        // 人员还没取到时没有列表可筛
        if (adapter != null) {
            adapter.updateListView(filterDateList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personalnumber_back:
                finish();
                break;
            // The chosen id and name come from the adapter's result fields; concatenating them
            // with the empty string turns them into strings before they go into the intent.
            case R.id.personalnumber_finish:
                Intent intent = new Intent();
                intent.putExtra("renyuanId", adapter.result_id + "".trim());
                intent.putExtra("renyuanName", adapter.result_name + "".trim());
                // Result code 2 identifies this reply to the opening activity.
                setResult(2, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The same pause and resume pairing as the other screens keeps the session timing of both
        // statistics services balanced.
        JPushInterface.onPause(this);//极光推送统计时长
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);//极光推送统计时长
        StatService.onResume(this);
    }
}
