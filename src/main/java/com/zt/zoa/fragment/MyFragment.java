/*
 * Shows the signed-in user's profile and a menu of account actions. onCreateView inflates the
 * layout, init binds the text views and routes five rows to onClick, and getPersonal then posts an
 * asynchronous request whose success callback fills those same views, so init must run first.
 * onClick either opens a screen or, for the exit row, wipes the stored login values and ends the
 * process. One instance is kept in a static field and handed out by instance().
 */
package com.zt.zoa.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zt.zoa.R;
import com.zt.zoa.activity.AboutActivity;
import com.zt.zoa.activity.LoginActivity;
import com.zt.zoa.activity.PasswordActivity;
import com.zt.zoa.activity.PersonalActivity;
import com.zt.zoa.activity.ShezhiActivity;
import com.zt.zoa.utils.GjsonUtil;
import com.zt.zoa.utils.HttpUrl;
import com.zt.zoa.utils.PreferenceUtils;
import com.zt.zoa.utils.ToStrUtil;

import java.util.Map;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

@SuppressLint("InflateParams")
public class MyFragment extends Fragment implements OnClickListener {
	@SuppressLint("StaticFieldLeak")
	private static MyFragment instance;
	private View view;
	private TextView name, mingzi, bumen, gangwei;
	private String initial;

	/**
	 * Creates the fragment on the first call only; later calls return the same object, so its
	 * fields carry over between view creations.
	 */
	public static MyFragment instance() {
		if (instance == null) {
			instance = new MyFragment();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my_fragment, null);
		init();
		// Runs after init because the response handler writes into the views init looked up.
		getPersonal();
		return view;
	}

	private void init() {
		mingzi = (TextView) view.findViewById(R.id.my_mingzi);
		name = (TextView) view.findViewById(R.id.fragment_name);
		bumen = (TextView) view.findViewById(R.id.fragment_bumen);
		gangwei = (TextView) view.findViewById(R.id.fragment_gangwei);
		view.findViewById(R.id.personal_personals).setOnClickListener(this);
		view.findViewById(R.id.personal_password).setOnClickListener(this);
		view.findViewById(R.id.personal_shezhi).setOnClickListener(this);
		view.findViewById(R.id.personal_about).setOnClickListener(this);
		view.findViewById(R.id.personal_tuichu).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_personals:
			startActivity(new Intent(getActivity(), PersonalActivity.class));
			break;
		case R.id.personal_password:
			startActivity(new Intent(getActivity(), PasswordActivity.class));
			break;
		case R.id.personal_shezhi:
			startActivity(new Intent(getActivity(), ShezhiActivity.class));
			break;
		case R.id.personal_about:
			startActivity(new Intent(getActivity(), AboutActivity.class));
			break;
		// Exit: every stored login key is blanked and time is set to 0 before the login screen is
		// launched and the process ends.
		case R.id.personal_tuichu:
			PreferenceUtils.setPrefString(getActivity(), "userName", "");
			PreferenceUtils.setPrefString(getActivity(), "userPwd", "");
			PreferenceUtils.setPrefString(getActivity(), "loginType", "");
			PreferenceUtils.setPrefString(getActivity(), "sid", "");
			PreferenceUtils.setPrefString(getActivity(), "path", "");
			PreferenceUtils.setSettingLong(getActivity(), "time", 0L);
			PreferenceUtils.setPrefString(getActivity(), "alias", "");
			PreferenceUtils.setPrefString(getActivity(), "locationData", "");
			startActivity(
					new Intent(getActivity(), LoginActivity.class));
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			getActivity().finish();
			break;
		}
	}
	// 个人
		private void getPersonal() {
			RequestParams params = new RequestParams(
					HttpUrl.HUOQUPERSONAL_URL);
			// Sends the stored sid value as the cookie header; when no sid was saved, the default
			// passed is null.
			params.addHeader("cookie", PreferenceUtils.getPrefString(getActivity(), "sid", null));
			x.http().post(params, new CommonCallback<String>() {
				// Cancellation, error and finish do nothing, so a failed request leaves the text
				// views as inflated.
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
					Log.i("response------------->",response);
					try {
						Map<String, Object> map = GjsonUtil.toMap(response);
						name.setText(ToStrUtil.Method(map.get("username")));
						// Derives the text for mingzi. A three-character name yields its last two
						// characters ("ABC" gives "BC"). Any other name longer than one character
						// yields only its second character ("ABCD" gives "B"). A name of length 0
						// or 1 leaves initial as it was.
						if(ToStrUtil.Method(map.get("username")).length()==3){
							initial = ToStrUtil.Method(map.get("username")).substring(1, 3);
						}else if(ToStrUtil.Method(map.get("username")).length()>1){
							initial = ToStrUtil.Method(map.get("username"))
									.substring(1, 2);
						}
						mingzi.setText(initial);
						bumen.setText(ToStrUtil.Method(map.get("orgName")));
						gangwei.setText(ToStrUtil.Method(map.get("stationName")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
}
