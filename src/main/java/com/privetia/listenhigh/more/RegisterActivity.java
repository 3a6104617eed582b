/*
 * Checks the registration form and sends it through LoginActivity.submit. On success submit stores
 * the account exactly as a login would and closes the screen. Both checks run before any dialog or
 * thread starts, so a rejected form sends no request.
 */
package com.privetia.listenhigh.more;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.privetia.listenhigh.BaseActivity;
import com.privetia.listenhigh.R;
import com.privetia.listenhigh.common.CommonUtil;
import com.privetia.listenhigh.net.LoadDataManager;

/**
 * Registers a new account and, on success, keeps it logged in as LoginActivity does.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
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
		// Trimming happens before the empty check, so a password of only spaces is rejected.
		if (username.length() == 0 || pwd.length() == 0) {
			showToast("用户名和密码不能为空");
			return;
		}
		// Example: "abc" and " abc " match after trimming, while "abc" and "abd" show the mismatch
		// toast and send nothing.
		if (!pwd.equals(pwdAgainEt.getText().toString().trim())) {
			showToast("两次输入的密码不一致");
			return;
		}
		showProgressDialog("注册中，请稍候...");
		LoginActivity.submit(this, () -> LoadDataManager.getInstance(mContext).getRegisterBean(username, pwd), username, pwd, "注册成功");
	}
}
