/*
 * Checks the change-password form and sends it through LoginActivity.submit. The username is read
 * from the prefs on each tap, so an earlier login must have stored one. On success submit stores
 * the new password as the current credentials and closes the screen.
 */
package com.privetia.listenhigh.more;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.privetia.listenhigh.BaseActivity;
import com.privetia.listenhigh.R;
import com.privetia.listenhigh.common.PrefUtil;
import com.privetia.listenhigh.net.LoadDataManager;

/**
 * Changes the logged-in account's password; the new one replaces the stored credentials so the
 * next auto-login uses it.
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText oldPwdEt;
	private EditText newPwdEt;
	private EditText newPwdAgainEt;
	private String username;
	private String newPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		setTopbarTitle("修改密码");

		oldPwdEt = (EditText) findViewById(R.id.modify_old_pwd_et);
		newPwdEt = (EditText) findViewById(R.id.modify_new_pwd_et);
		newPwdAgainEt = (EditText) findViewById(R.id.modify_new_pwd_again_et);
		findViewById(R.id.modify_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		username = PrefUtil.getUsername(mContext);
		final String oldPwd = oldPwdEt.getText().toString().trim();
		newPwd = newPwdEt.getText().toString().trim();
		if (oldPwd.length() == 0 || newPwd.length() == 0) {
			showToast("密码不能为空");
			return;
		}
		// The two new entries are compared after trimming, so "abc " and "abc" match.
		if (!newPwd.equals(newPwdAgainEt.getText().toString().trim())) {
			showToast("两次输入的新密码不一致");
			return;
		}
		showProgressDialog("提交中，请稍候...");
		// newPwd is passed as the password to keep, so saveLogin writes the new password rather
		// than oldPwd.
		LoginActivity.submit(this, () -> LoadDataManager.getInstance(mContext).getModifyPwdBean(username, oldPwd, newPwd), username, newPwd, "密码修改成功");
	}
}
