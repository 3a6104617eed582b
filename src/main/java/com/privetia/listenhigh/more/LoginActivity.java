/*
 * Handles the login form and holds the shared submit path used by the login, register and
 * change-password screens. Each form checks its inputs on the main thread, shows a progress
 * dialog, then hands submit a request to run on a new thread. The result comes back on the UI
 * thread, where the dialog is stopped. On success saveLogin stores the account and the form
 * closes; otherwise a toast shows the failure. The forgot-password link only opens a BuilderDialog
 * with two resource strings.
 */
package com.privetia.listenhigh.more;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.privetia.listenhigh.BaseActivity;
import com.privetia.listenhigh.R;
import com.privetia.listenhigh.bean.UserBean;
import com.privetia.listenhigh.common.BuilderDialog;
import com.privetia.listenhigh.common.CommonUtil;
import com.privetia.listenhigh.common.PrefUtil;
import com.privetia.listenhigh.net.LoadDataManager;

import java.util.function.Supplier;

/**
 * Logs in with a username and password. On success the account and its points are kept in the
 * prefs and the credentials in the user-info file, which the auto-login at start reads.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText usernameEt;
	private EditText pwdEt;
	/**
	 * Set by doLogin just before the request; the request lambda reads them from these fields.
	 */
	private String username;
	private String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTopbarTitle(getResources().getString(R.string.title_login));

		usernameEt = (EditText) findViewById(R.id.login_username_et);
		pwdEt = (EditText) findViewById(R.id.login_pwd_et);
		findViewById(R.id.login_commit).setOnClickListener(this);
		findViewById(R.id.login_forget_pwd).setOnClickListener(this);
		CommonUtil.controlXieyiTv(this);
		CommonUtil.controlYinsiTv(this);
		CommonUtil.controlYinsiTv_ertong(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_commit:
			doLogin();
			break;
		case R.id.login_forget_pwd:
			BuilderDialog builderDialog = new BuilderDialog(mContext) {
				@Override
				public void positiveDo(Dialog dialog) {
				}
			};
			builderDialog.showForgetDialog(getResources().getString(R.string.forget_dialog_tip01), getResources().getString(R.string.forget_dialog_tip02));
			break;
		default:
			break;
		}
	}

	private void doLogin() {
		username = usernameEt.getText().toString().trim();
		pwd = pwdEt.getText().toString().trim();
		// Inputs are trimmed first, so fields holding only spaces count as empty, and spaces at
		// either end never reach the server.
		if (username.length() == 0 || pwd.length() == 0) {
			showToast("用户名和密码不能为空");
			return;
		}
		// The dialog stays up until submit's UI callback calls stopProgressDialog, which it does
		// on success and failure alike.
		showProgressDialog("登录中，请稍候...");
		submit(this, () -> LoadDataManager.getInstance(mContext).getLoginBean(username, pwd), username, pwd, "登录成功");
	}

	/**
	 * Keeps a logged-in account: username and points in the prefs, the credentials in the
	 * user-info file for the auto-login at start.
	 */
	public static void saveLogin(Context context, UserBean bean, String username, String pwd) {
		// The prefs get the username the server returns, while the file gets the username typed in
		// the form; the password always comes from the form.
		PrefUtil.saveUsername(context, bean.getUsername());
		PrefUtil.savePassword(context, pwd);
		PrefUtil.savePoints(context, bean.getPoints());
		CommonUtil.saveUserInfoToFile(username, pwd);
	}

	/**
	 * The account forms' request, run off the main thread. When it is done the account is kept as
	 * saveLogin does, done is shown and the form closes; else the server's message shows, or
	 * 连接超时 when no answer came.
	 */
	static void submit(final BaseActivity form, final Supplier<UserBean> request, final String username, final String pwd, final String done) {
		// The request blocks while it waits for the server, so it runs on a new thread instead of
		// the main one.
		new Thread(() -> {
			final UserBean bean = request.get();
			// Toasts, the dialog and finish must run on the main thread, so the result is handed
			// back through runOnUiThread.
			form.runOnUiThread(() -> {
				form.stopProgressDialog();
				// On failure the form stays open with its fields kept, so the user can correct
				// them and submit again.
				if (bean != null && bean.getCode() == 1) {
					saveLogin(form, bean, username, pwd);
					Toast.makeText(form, done, Toast.LENGTH_SHORT).show();
					form.finish();
				} else {
					Toast.makeText(form, bean == null ? "连接超时" : bean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			});
		}).start();
	}
}
