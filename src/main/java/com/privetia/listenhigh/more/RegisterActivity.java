package com.privetia.listenhigh.more;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.privetia.listenhigh.BaseActivity;
import com.privetia.listenhigh.R;
import com.privetia.listenhigh.bean.UserBean;
import com.privetia.listenhigh.common.CommonUtil;
import com.privetia.listenhigh.net.LoadDataManager;

/**
 * Registers a new account and, on success, keeps it logged in as LoginActivity does.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private static final int MSG_REGISTER_ERROR = 0;
	private static final int MSG_REGISTER_NORMAL = 1;

	private EditText usernameEt;
	private EditText pwdEt;
	private EditText pwdAgainEt;
	private String username;
	private String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setTopbarTitle(getResources().getString(R.string.title_register));

		usernameEt = (EditText) findViewById(R.id.register_username_et);
		pwdEt = (EditText) findViewById(R.id.register_pwd_et);
		pwdAgainEt = (EditText) findViewById(R.id.register_pwd_again_et);
		findViewById(R.id.register_commit).setOnClickListener(this);
		CommonUtil.controlXieyiTv(this);
		CommonUtil.controlYinsiTv(this);
		CommonUtil.controlYinsiTv_ertong(this);
	}

	@Override
	public void onClick(View v) {
		username = usernameEt.getText().toString().trim();
		pwd = pwdEt.getText().toString().trim();
		if (username.length() == 0 || pwd.length() == 0) {
			showToast("用户名和密码不能为空");
			return;
		}
		if (!pwd.equals(pwdAgainEt.getText().toString().trim())) {
			showToast("两次输入的密码不一致");
			return;
		}
		showProgressDialog("注册中，请稍候...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserBean bean = LoadDataManager.getInstance(mContext).getRegisterBean(username, pwd);
				if (bean == null) {
					myHandler.obtainMessage(MSG_REGISTER_ERROR, "连接超时").sendToTarget();
				} else if (bean.getCode() == 1) {
					myHandler.obtainMessage(MSG_REGISTER_NORMAL, bean).sendToTarget();
				} else {
					myHandler.obtainMessage(MSG_REGISTER_ERROR, bean.getMsg()).sendToTarget();
				}
			}
		}).start();
	}

	final Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			switch (msg.what) {
			case MSG_REGISTER_ERROR:
				if (msg.obj != null) {
					showToast(msg.obj.toString());
				}
				break;
			case MSG_REGISTER_NORMAL:
				LoginActivity.saveLogin(mContext, (UserBean) msg.obj, username, pwd);
				showToast("注册成功");
				finish();
				break;
			default:
				break;
			}
		}
	};
}
