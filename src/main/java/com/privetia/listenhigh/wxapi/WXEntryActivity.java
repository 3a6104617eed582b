/*
 * Receives WeChat OpenSDK callbacks. onCreate builds the API with the app id and passes the
 * launching intent to handleIntent. handleIntent then dispatches to onReq or onResp on this
 * activity, and a response closes the activity.
 */
package com.privetia.listenhigh.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI api;
	private String appId;
	private String secret;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appId = "YOUR_WECHAT_APP_ID";
		
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, appId, false);

		// Passing this as the handler routes the parsed request or response to the methods below.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests are only logged; the activity stays open.
		Log.e("msg", "resp:" + req);
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("msg", "resp:" + resp.errCode);
		// Whatever the error code is, the activity finishes once the response has been logged.
		if(resp.errCode !=BaseResp.ErrCode.ERR_OK){
			this.finish();
		}else{
			this.finish();
		}	
	}
}
