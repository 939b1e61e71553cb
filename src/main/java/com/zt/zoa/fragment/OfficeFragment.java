/*
 * Builds the office menu shown in a list. init creates twelve fixed entries, each pairing a
 * drawable with a title, and collects them into one list. It wraps that list as the single element
 * of an outer list and hands it to OfficeAdapter for the ListView. A static instance is reused, so
 * the lists are fields that outlive each view, and onCreateView empties them first.
 */
package com.zt.zoa.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zt.zoa.R;
import com.zt.zoa.adapter.OfficeAdapter;
import com.zt.zoa.bean.OfficeBean;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class OfficeFragment extends Fragment{
	@SuppressLint("StaticFieldLeak")
	private static OfficeFragment instance;
	private ListView listview;
	private View view;
	private List<OfficeBean> bean111=new ArrayList<>();
	private List<OfficeBean> bean222=new ArrayList<>();
	private List<OfficeBean> bean333=new ArrayList<>();
	private List<OfficeBean> bean444=new ArrayList<>();
	private List<List<OfficeBean>> bean555=new ArrayList<>();
	private OfficeAdapter adapter;
	
	/**
	 * Creates the fragment on the first call and returns the same object afterwards.
	 */
	public static OfficeFragment instance() {
		if (instance == null) {
			instance = new OfficeFragment();
		}
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.office_fragment, null);
		// The lists belong to the reused instance; without these clears each new view would append
		// another twelve entries and another group.
		bean111.clear();
		bean555.clear();
		init();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void init(){
		listview = (ListView)view.findViewById(R.id.listview_office);
		// Entries are added in display order; the icon resources are not numbered in the same
		// order as the entries.
		OfficeBean bean = new OfficeBean();
		bean.setPhoto(R.drawable.icon_01);
		bean.setMingcheng("待办事项");
		bean111.add(bean);
		OfficeBean bean1 = new OfficeBean();
		bean1.setPhoto(R.drawable.icon_02);
		bean1.setMingcheng("考勤管理");
		bean111.add(bean1);
		OfficeBean bean2 = new OfficeBean();
		bean2.setPhoto(R.drawable.icon_03);
		bean2.setMingcheng("补卡管理");
		bean111.add(bean2);
		OfficeBean bean4 = new OfficeBean();
		bean4.setPhoto(R.drawable.icon_04);
		bean4.setMingcheng("出差管理");
		bean111.add(bean4);
		OfficeBean bean5 = new OfficeBean();
		bean5.setPhoto(R.drawable.icon_05);
		bean5.setMingcheng("请假管理");
		bean111.add(bean5);
		OfficeBean bean6 = new OfficeBean();
		bean6.setPhoto(R.drawable.icon_06);
		bean6.setMingcheng("加班管理");
		bean111.add(bean6);
		OfficeBean bean7 = new OfficeBean();
		bean7.setPhoto(R.drawable.icon_07);
		bean7.setMingcheng("外出管理");
		bean111.add(bean7);
		OfficeBean bean8 = new OfficeBean();
		bean8.setPhoto(R.drawable.icon_13);
		bean8.setMingcheng("通知公告");
		bean111.add(bean8);
		OfficeBean bean9 = new OfficeBean();
		bean9.setPhoto(R.drawable.icon_19);
		bean9.setMingcheng("政通活动");
		bean111.add(bean9);
		OfficeBean bean10 = new OfficeBean();
		bean10.setPhoto(R.drawable.icon_17);
		bean10.setMingcheng("企业文档");
		bean111.add(bean10);
		OfficeBean bean11 = new OfficeBean();
		bean11.setPhoto(R.drawable.icon_16);
		bean11.setMingcheng("通讯录");
		bean111.add(bean11);
		OfficeBean bean12 = new OfficeBean();
		bean12.setPhoto(R.drawable.icon_18);
		bean12.setMingcheng("资产管理");
		bean111.add(bean12);
		
		// The adapter receives a list holding one group, the twelve entries added above.
		bean555.add(bean111);
		adapter = new OfficeAdapter(getActivity(), bean555);
		listview.setAdapter(adapter);
	}
	
}
