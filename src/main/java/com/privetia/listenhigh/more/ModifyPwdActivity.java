package com.privetia.listenhigh.more;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.privetia.listenhigh.BaseActivity;
import com.privetia.listenhigh.R;
import com.privetia.listenhigh.bean.UserBean;
import com.privetia.listenhigh.common.CommonUtil;
import com.privetia.listenhigh.common.PrefUtil;
import com.privetia.listenhigh.net.LoadDataManager;

/**
 * Changes the logged-in account's password; the new one replaces the stored credentials so the
 * next auto-login uses it.
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
	private static final int MSG_MODIFY_ERROR = 0;
	private static final int MSG_MODIFY_NORMAL = 1;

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
		if (!newPwd.equals(newPwdAgainEt.getText().toString().trim())) {
			showToast("两次输入的新密码不一致");
			return;
		}
		showProgressDialog("提交中，请稍候...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserBean bean = LoadDataManager.getInstance(mContext).getModifyPwdBean(username, oldPwd, newPwd);
				if (bean == null) {
					myHandler.obtainMessage(MSG_MODIFY_ERROR, "连接超时").sendToTarget();
				} else if (bean.getCode() == 1) {
					myHandler.sendEmptyMessage(MSG_MODIFY_NORMAL);
				} else {
					myHandler.obtainMessage(MSG_MODIFY_ERROR, bean.getMsg()).sendToTarget();
				}
			}
		}).start();
	}

	final Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			stopProgressDialog();
			switch (msg.what) {
			case MSG_MODIFY_ERROR:
				if (msg.obj != null) {
					showToast(msg.obj.toString());
				}
				break;
			case MSG_MODIFY_NORMAL:
				PrefUtil.savePassword(mContext, newPwd);
				CommonUtil.saveUserInfoToFile(username, newPwd);
				showToast("密码修改成功");
				finish();
				break;
			default:
				break;
			}
		}
	};
}
