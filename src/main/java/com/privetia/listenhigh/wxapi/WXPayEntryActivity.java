/*
 * Sells study coins ("学币") through WeChat Pay or Alipay and credits them on the app's own server.
 * onCreate fetches the price list on a worker thread. The UI-thread myHandler then builds the
 * grid, and the user picks a price and a payment kind. showPopupWindow records money, then either
 * fetches Alipay order info (doGetPayInfo, then pay_zhifubao) or a WeChat request (pay_weixin,
 * then api.sendReq, answered later in onResp). Both success paths end in doAddPointsInfo, which
 * retries once and otherwise stores the failed order in PrefUtil. Worker threads write the shared
 * fields infoBean, payInfobean and money, and the UI thread reads them through handler messages.
 */
package com.privetia.listenhigh.wxapi;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.privetia.listenhigh.BaseActivity;
import com.privetia.listenhigh.R;
import com.privetia.listenhigh.bean.ChangePointBean;
import com.privetia.listenhigh.bean.PayInfoBean;
import com.privetia.listenhigh.bean.PriceInfoBean;
import com.privetia.listenhigh.bean.SaleBean;
import com.privetia.listenhigh.common.BuilderDialog;
import com.privetia.listenhigh.common.CommonUtil;
import com.privetia.listenhigh.common.Constant;
import com.privetia.listenhigh.common.MyGridView;
import com.privetia.listenhigh.common.PrefUtil;
import com.privetia.listenhigh.more.LoginActivity;
import com.privetia.listenhigh.net.LoadDataManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;

/**
 * Serves as both the coin purchase screen and the WeChat callback target, so onCreate and
 * onNewIntent both pass their intent to api.handleIntent.
 */
public class WXPayEntryActivity extends BaseActivity implements View.OnClickListener ,IWXAPIEventHandler{
    
	/**
	 * The same id is passed to both createWXAPI and registerApp in onCreate.
	 */
	public static final String WX_APPID = "YOUR_WX_APP_ID";
	/**
	 * Posted when a server call returns no object at all; the handler shows a "连接超时" toast.
	 */
	public static final int MSG_NULL = -1;
	private static final int MSG_GET_PAYINFO_ERROR = 10;
	private static final int MSG_GET_PAYINFO_NORMAL = 11;
	/**
	 * Posted both for a null reply and for a non-success code from the add-points call, so both go
	 * through the same single-retry path.
	 */
	private static final int MSG_ADD_POINT_NULL = 19;
	private static final int MSG_ADD_POINT_ERROR = 20;
	private static final int MSG_ADD_POINT_NORMAL = 21;
	private static final int MSG_GET_WX_INFO_ERROR = 31;
	private static final int MSG_GET_WX_INFO_NORMAL = 30;
	private static final int MSG_QUERY_POINT = 23;
	
	/**
	 * Carries the Alipay result map from the pay thread back to myHandler.
	 */
	private static final int SDK_PAY_FLAG = 100;
	
	private LinearLayout payControlLayout;
	private TextView toLoginTextView;
	
	private PayInfoBean payInfobean;
	private	TextView pointValueTv;
	private MyGridView mListView;			//金额选择Horizental Grid
	private PriceInfoBean infoBean;
	
	private GridViewAdapter mGridViewAdapter;
	private LoadDataManager loadManager;
	private RelativeLayout layoutZhifubao;
	private RelativeLayout layoutWeixin;
	
	private ImageView zhifubaoSelectIv;
	private ImageView weixinSelectIv;

	private TextView clickSelectTipTv;
	
	private CheckBox agreeCheckBox;
	/**
	 * KIND_WEIXIN is not stored in payKind; the UI uses 0 for WeChat and KIND_ZHIFUBAO for Alipay,
	 * while showPopupWindow takes its own parameter where 1 is Alipay and 2 is WeChat.
	 */
	private static final int KIND_WEIXIN = 2;
	private static final int KIND_ZHIFUBAO = 1;
	private int payKind;
	private ScrollView mScrollView;
	
	private IWXAPI api;				//微信支付对象
	/**
	 * Server channel code for the add-points call: "01" is used after Alipay and "02" after
	 * WeChat. It is remembered so that a retry and the saved failure record use the same channel.
	 */
	private String currentChannel = "01";
	/**
	 * Index into infoBean's sale list; -1 means nothing is selected, which blocks the pay button.
	 */
	private int selectPosition = -1;
	/**
	 * Price of the chosen item in yuan, set in showPopupWindow before either payment starts. It is
	 * reused afterwards for the points calculation and for the failure record.
	 */
	private int money;
	/**
	 * Counts add-points failures; the handler retries only while this is below 2.
	 */
	private int addPointFailedTime;
	private static final int MSG_GET_PRICE_INFO_ERROR = 1;
	private static final int MSG_GET_PRICE_INFO_NORMAL = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_points);
		setTopbarTitle("获取学币");
		
		toLoginTextView = (TextView) findViewById(R.id.points_to_login);
		toLoginTextView.setOnClickListener(this);
		
		payControlLayout = (LinearLayout) findViewById(R.id.points_layout_pay_control);
		zhifubaoSelectIv = (ImageView) findViewById(R.id.zhifubao_check);
		weixinSelectIv = (ImageView) findViewById(R.id.weixin_check);
		// Starts with WeChat (0) preselected; refreshPayKind shows the WeChat radio as checked.
		payKind = 0;
		refreshPayKind();
		
		Bundle	bundle	=	this.getIntent().getExtras();
		TextView tipTv = (TextView) findViewById(R.id.coin_tip01);
		TextView tipValueTv = (TextView) findViewById(R.id.coin_tip_value01);
		TextView pointtipTv = (TextView) findViewById(R.id.point_tip_temp_tv);
		// Without extras, the whole second tip row is hidden instead of being left empty.
		if (bundle!= null) {
			tipTv.setText(bundle.getString(Constant.EXTRA_POINTS_TIP));
			tipValueTv.setText(bundle.getString(Constant.EXTRA_POINTS_TIP_VALUE));
		}else{
			findViewById(R.id.coin_layout02).setVisibility(View.GONE);
		}
		mListView = (MyGridView) findViewById(R.id.points_sale_listview);
		mListView.setStretchMode(MyGridView.STRETCH_COLUMN_WIDTH);			//宽度根据列表拉伸
		mListView.setSelector(new ColorDrawable(0x00000000));				//GridView选中时的背景颜色设为透明
		clickSelectTipTv = (TextView) findViewById(R.id.points_sale_tip);		//提示点击选中
		agreeCheckBox = (CheckBox) findViewById(R.id.pay_agree_xieyi_checkbox);
		CommonUtil.controlXieyiTv_pay(this);
		
		//设置列表监听器，点击后刷新列表
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the tap, then redraws the grid so getView can highlight the cell whose
				// position equals selectPosition.
				selectPosition = position;
				
				clickSelectTipTv.setText(infoBean.getSaleList().get(position).getPrice() + " 元");
				mGridViewAdapter.notifyDataSetChanged();
			}
		});
		
		loadManager = LoadDataManager.getInstance(this);
		layoutZhifubao = (RelativeLayout) findViewById(R.id.points_layout_zhifubao);
		layoutWeixin = (RelativeLayout) findViewById(R.id.points_layout_weixin);
		
		layoutZhifubao.setOnClickListener(this);
		layoutWeixin.setOnClickListener(this);
		
		mScrollView = (ScrollView) findViewById(R.id.points_scroll);
		// Stays invisible until MSG_GET_PRICE_INFO_NORMAL has installed the adapter, so an empty
		// or failed list is never shown.
		mScrollView.setVisibility(View.INVISIBLE);
		
		//刷新学币
		TextView coinRefreshTv = (TextView) findViewById(R.id.coin_refresh);
		coinRefreshTv.setOnClickListener(this);
		
		//刷新学币
		TextView coinQuestionRefreshTv = (TextView) findViewById(R.id.points_question_refresh);
		coinQuestionRefreshTv.setOnClickListener(this);
		coinQuestionRefreshTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		coinQuestionRefreshTv.getPaint().setAntiAlias(true);
		
		//学币问题咨询
		TextView coinQuestionQQTv = (TextView) findViewById(R.id.points_question_qq);
		coinQuestionQQTv.setOnClickListener(this);
		coinQuestionQQTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		coinQuestionQQTv.getPaint().setAntiAlias(true);
		coinQuestionQQTv.setText(PrefUtil.get_TEST_TEMP(this));
		
		//学分值
		pointValueTv = (TextView) findViewById(R.id.coin_value01);
		TextView titleTv = (TextView) findViewById(R.id.coin_title01);
		TextView coinTv = (TextView) findViewById(R.id.coin_value_temp);
		tipTv = (TextView) findViewById(R.id.coin_tip01);
		tipValueTv = (TextView) findViewById(R.id.coin_tip_value01);
		
		// 充值按钮
		TextView payButton = (TextView) findViewById(R.id.pay_commit);
		payButton.setOnClickListener(this);
		
		api = WXAPIFactory.createWXAPI(this, WXPayEntryActivity.WX_APPID, false);
		api.registerApp(WXPayEntryActivity.WX_APPID);		//向微信APP注册
		// Passes the launching intent to the WeChat SDK, which calls onResp when this activity was
		// started by a payment result.
		api.handleIntent(getIntent(), this);
		
		showProgressDialog();
		// The price request runs on a worker thread, and its result arrives as
		// MSG_GET_PRICE_INFO_NORMAL or MSG_GET_PRICE_INFO_ERROR.
		doGetPriceInfo();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see the new one, not the one
		// from first launch.
		setIntent(intent);
		api.handleIntent(intent, this);					//应用已经存在，再调用，不会调onCreate方法，会调onNewIntent方法
		
	}

	/**
	 * 微信支付回调
	 */
	@Override
	public void onResp(BaseResp resp) {
		// Only payment responses are handled; other response types are ignored.
		if (resp.getType() == 5) {		//微信支付类型
			if (resp.errCode == 0) {
				//给自己服务器加学币
				showProgressDialog("充值中，请稍候...");
				// Uses the payInfobean that pay_weixin fetched; money was set earlier by
				// showPopupWindow.
				String orderNumber = payInfobean.getOrderNumber();
				doAddPointsInfo("02", orderNumber, money, shouldAddPoints(money), false);
			}else if(resp.errCode == -2){
				Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Checked on every resume, so returning from LoginActivity reveals the pay controls
		// without recreating the screen.
		if (PrefUtil.getUsername(mContext) != null) {
			payControlLayout.setVisibility(View.VISIBLE);
			toLoginTextView.setVisibility(View.GONE);
			setPointShow(getPoints());
		}else{
			payControlLayout.setVisibility(View.GONE);
			toLoginTextView.setVisibility(View.VISIBLE);
		}
	}
	/*-----------------------------服务器请求相关-----------------------------*/
	//获取价格列表
	private void doGetPriceInfo(){
		// The worker result goes into the infoBean field, which the handler and adapter read after
		// MSG_GET_PRICE_INFO_NORMAL. A null result becomes a timeout message, and a code other
		// than 1 sends the server's own message.
		showProgressDialog("请求中，请稍候...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				infoBean = loadManager.getPriceInfoBean();
				
				if (infoBean == null) {
					myHandler.obtainMessage(MSG_GET_PRICE_INFO_ERROR, "连接超时").sendToTarget();
				}else if (infoBean.getCode() == 1) {		//成功后
					myHandler.sendEmptyMessage(MSG_GET_PRICE_INFO_NORMAL);
				}else{
					myHandler.obtainMessage(MSG_GET_PRICE_INFO_ERROR, infoBean.getMsg()).sendToTarget();
				}
			}
		}).start();
	}
	//向自己服务器请求支付信息
	private void doGetPayInfo(final int value) {
		showProgressDialog("连接中，请稍候...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Fetches the Alipay order for the given price in yuan; channel "01" is Alipay. On
				// success the bean goes to MSG_GET_PAYINFO_NORMAL, which stores it in payInfobean.
				PayInfoBean bean = loadManager.getPayInfoBean("01", value);
				if (bean == null) {
					myHandler.obtainMessage(MSG_NULL).sendToTarget();
				}else if (bean.getCode() == 1) {		//成功后
					myHandler.obtainMessage(MSG_GET_PAYINFO_NORMAL,bean).sendToTarget();
				}else{
					myHandler.obtainMessage(MSG_GET_PAYINFO_ERROR,bean.getMsg()).sendToTarget();
				}
			}
		}).start();
	}
	//给自己服务器加学币
	private void doAddPointsInfo(final String channel, final String orderNumber, final int money, final int points, final boolean isRetry){
		showProgressDialog("充值中，请稍候...");
		// Set before the thread starts, so a retry from MSG_ADD_POINT_NULL reuses this channel.
		currentChannel = channel;
		new Thread(new Runnable() {
			@Override
			public void run() {
				//先睡眠2秒，再去请求自己服务器
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					// An interrupt is only logged, and the request still goes ahead.
					e.printStackTrace();
				}
				// Sends the order number, the amount paid and the points computed by
				// shouldAddPoints. The reply's code 1 means success.
				ChangePointBean bean = loadManager.getAddPointBean(channel,orderNumber, money, points);

				if (bean == null) {
					myHandler.obtainMessage(MSG_ADD_POINT_NULL).sendToTarget();
				}else if (bean.getCode() == 1) {		//成功后
					myHandler.obtainMessage(MSG_ADD_POINT_NORMAL,bean).sendToTarget();
					// Runs on the worker thread: a success clears the stored failed money and
					// order number that an earlier failed credit may have saved.
					PrefUtil.save_PAY_FAILED_MONEY(mContext, 0);		//清空存储的支付失败订单信息
					PrefUtil.save_PAY_FAILED_ORDERNUMBER(mContext, null);
				}else{
					myHandler.obtainMessage(MSG_ADD_POINT_NULL).sendToTarget();
				}
			}
		}).start();
	}
	
	private void setPointShow(int cntPoints) {
		pointValueTv.setText(cntPoints + "");	
	}
	private void refreshPayKind() {
		// Only 1 and 0 change the radios, so any other payKind value leaves them as they were.
		if (payKind == KIND_ZHIFUBAO) {
			zhifubaoSelectIv.setImageResource(R.drawable.ic_radio_single_check_select);
			weixinSelectIv.setImageResource(R.drawable.ic_radio_single_check_normal);
		}else if(payKind == 0){
			zhifubaoSelectIv.setImageResource(R.drawable.ic_radio_single_check_normal);
			weixinSelectIv.setImageResource(R.drawable.ic_radio_single_check_select);
		}
	}
	/*----------------Holder----------------*/
	static	class	ViewHolderGridView{
		ImageView zhekouCoverIv;
		TextView jifenTv;
		TextView moneyTv;
		TextView yuanjiaTv;
	}
	//获取折扣覆盖图
	public int getZhekouCoverIvResId(double sale2) {
		// Maps a discount factor to a badge drawable; -1 means no badge, and getView hides the
		// image in that case. For example, 1.2 selects ic_zhekou_02.
		int resId = -1;
		if (sale2 == 1.0) {
			resId = -1;
		}else if (sale2 == 1.1) {
			resId = R.drawable.ic_zhekou_01;
		}else if (sale2 == 1.2) {
			resId = R.drawable.ic_zhekou_02;
		}else if (sale2 == 1.3) {
			resId = R.drawable.ic_zhekou_03;
		}else if (sale2 == 1.4) {
			resId = R.drawable.ic_zhekou_04;
		}else if (sale2 == 1.5) {
			resId = R.drawable.ic_zhekou_05;
		}else if (sale2 == 1.6) {
			resId = R.drawable.ic_zhekou_06;
		}else if (sale2 == 1.7) {
			resId = R.drawable.ic_zhekou_07;
		}else if (sale2 == 1.8) {
			resId = R.drawable.ic_zhekou_08;
		}else if (sale2 == 1.9) {
			resId = R.drawable.ic_zhekou_09;
		}else if (sale2 == 2.0) {
			resId = R.drawable.ic_zhekou_10;
		}else if (sale2 == 1.25) {
			resId = R.drawable.ic_zhekou_11;
		}
		return resId;
	}
	/**
	 * 系统默认的位置，个数<3返回0，3返回1，
	 * 4和5返回2，6返回3，大于6的返回长度一半
	 * @return 默认选中的位置
	 */
	private int getMorenSelectionIndex(int size) {
		// Example: with 8 items, 8 / 2 gives index 4. A size of 0 or 1 would give 0, but the
		// handler only calls this when there are more than one item.
		int index = -1;
		if (size < 3) {
			index = 0;
		}else if (size == 3) {
			index = 1;
		}else if (size == 4 || size == 5) {
			index = 2;
		}else if (size == 6) {
			index = 3;
		}else if (size > 6) {
			index = size / 2;
		}
		return index;
	}
	
	private String yuanjia_hou_str = "";
	/*-----------------------------GridView Adapter-----------------------------*/
	class GridViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Returns 0 before the price list arrives, so an early layout pass draws no cells.
			return (infoBean != null && infoBean.getSaleList() != null) ? infoBean.getSaleList().size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			ViewHolderGridView holder;
			// Rows are recycled, so every field below is reset on each bind. If the resets were
			// skipped, a reused cell would keep the old highlight, badge or visibility.
			if (convertview == null) {
				convertview = getLayoutInflater().inflate(R.layout.item_sale_grid, parent, false);
				holder = new ViewHolderGridView();
				holder.jifenTv = (TextView) convertview.findViewById(R.id.item_sale_gridview_tv_point);
				holder.moneyTv = (TextView) convertview.findViewById(R.id.item_sale_gridview_tv_money);
				holder.yuanjiaTv = (TextView) convertview.findViewById(R.id.item_sale_gridview_tv_yuanjia);
				holder.zhekouCoverIv = (ImageView) convertview.findViewById(R.id.item_sale_gridview_iv_zhekou);
				convertview.setTag(holder);
			}else{
				holder = (ViewHolderGridView) convertview.getTag();
			}
			
			holder.yuanjiaTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG); //中划线
			
			SaleBean bean = infoBean.getSaleList().get(position);
			final double sale = bean.getSale();		//折扣
			final int jifen = getJifenValue(bean);
			final int money = bean.getPrice();		//售价
			// The struck-through "original" amount is price × sale, truncated. For example, price
			// 30 with sale 1.1 gives 33.
			final int yuanjia = (int) (bean.getPrice() * bean.getSale());	//原价
			
			// The view is made visible again here because a recycled view may have been hidden for
			// a sale of exactly 1.0.
			holder.yuanjiaTv.setVisibility(View.VISIBLE);
			if (sale == 1.0) {			//不打折不显示原价
				holder.yuanjiaTv.setVisibility(View.GONE);
			}

			holder.jifenTv.setText(jifen + "");
			holder.moneyTv.setText("¥" + money);
			holder.yuanjiaTv.setText(yuanjia + yuanjia_hou_str);
			final int resId = getZhekouCoverIvResId(sale);
			holder.zhekouCoverIv.setVisibility(View.GONE);
			if (resId != -1) {
				holder.zhekouCoverIv.setVisibility(View.VISIBLE);
				holder.zhekouCoverIv.setImageResource(resId);
			}

			// The default background and colour are applied first, so that only the selected
			// position is painted with the selection shape.
			convertview.setBackgroundResource(R.drawable.bg_panel);
			holder.moneyTv.setTextColor(getResources().getColor(R.color.brand));
			
			
			//设置选中颜色
			if (position == selectPosition) {
				convertview.setBackgroundResource(R.drawable.board_price_select_corner_shape);
				holder.moneyTv.setTextColor(getResources().getColor(R.color.price_select_line_color));
			}

			return convertview;
		}
	}

	/**
	 * Created on the thread that builds the activity, so every worker result is handled on the UI
	 * thread, where views can be touched.
	 */
	final Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_GET_PRICE_INFO_ERROR:
				stopProgressDialog();
				if (msg.obj != null) {
					showToast(msg.obj.toString());
				}
				break;
			case MSG_GET_PRICE_INFO_NORMAL:
				stopProgressDialog();
				setPointShow(getPoints());
				
				// An empty list is replaced by one placeholder item: price 1, sale 1.0, which is
				// 50 coins. With a single item, selectPosition stays -1 until the user taps it.
				if (infoBean != null && infoBean.getSaleList() != null && infoBean.getSaleList().size() == 0) {
					SaleBean testBean = new SaleBean();
					testBean.setPrice(1);
					testBean.setSale(1.0);
					ArrayList<SaleBean> beans = new ArrayList<SaleBean>();
					beans.add(testBean);
					infoBean.setSaleList(beans);
				}

				if (infoBean.getSaleList().size() > 1) {
					// The default selection, and its price text, apply only when there are at
					// least two items.
					selectPosition = getMorenSelectionIndex(infoBean.getSaleList().size());
					clickSelectTipTv.setText(infoBean.getSaleList().get(selectPosition).getPrice() + " 元");
					
					try {
						// Looks at the last (usually highest) item; if its computed original price
						// is 100 or more, the suffix after the original price is set to "".
						SaleBean bean = infoBean.getSaleList().get(infoBean.getSaleList().size()-1);
						int yuanjia = (int) (bean.getPrice() * bean.getSale());
						if (yuanjia >= 100) {
							yuanjia_hou_str = "";
						}
					} catch (Exception e) {
					}
				}
				// A new adapter is made each time the list loads, and it reads infoBean directly.
				mGridViewAdapter = new GridViewAdapter();
				mListView.setAdapter(mGridViewAdapter);
				mScrollView.setVisibility(View.VISIBLE);
				break;
			case MSG_GET_WX_INFO_ERROR:
				stopProgressDialog();
				if (msg.obj != null) {
					showToast(msg.obj.toString());
				}
				break;
			case MSG_GET_WX_INFO_NORMAL:
				stopProgressDialog();
				// Records WeChat as the channel before handing payInfobean's request to the WeChat
				// client. The result later comes back through onResp.
				currentChannel = "02";
				//发起调用
				api.sendReq(payInfobean.getPayReq());		//调用微信客户端
				break;
			/*------------------------------------------自己服务器网络请求结果处理-------------------------------------*/
			case MSG_NULL:
				stopProgressDialog();
				showToast("连接超时");
				break;
			case MSG_ADD_POINT_NULL:
				// The first failure retries the credit with the same order, channel and money. The
				// second failure stops and saves the order number, money and channel in prefs.
				addPointFailedTime++;
				if (addPointFailedTime < 2) {		//如果给自己服务器加学币未反馈成功，再尝试加一次
					doAddPointsInfo(currentChannel, payInfobean.getOrderNumber(), money, shouldAddPoints(money), true);
				}else{
					stopProgressDialog();
					PrefUtil.save_PAY_FAILED_ORDERNUMBER(mContext, payInfobean.getOrderNumber());
					PrefUtil.save_PAY_FAILED_MONEY(mContext, money);
					PrefUtil.save_PAY_FAILED_CHANNEL(mContext, currentChannel);
				}
				break;
			case MSG_ADD_POINT_NORMAL:
				stopProgressDialog();
				// The server's total coin count replaces both the displayed value and the stored
				// points.
				if (msg.obj != null) {
					ChangePointBean bean = (ChangePointBean) msg.obj;
					setPointShow(bean.getCountPoints());		//刷新原始界面界面学币值
					PrefUtil.savePoints(mContext, bean.getCountPoints());
				}
				showToast("充值成功");
				break;
			/*------------------------------------------向自己服务器请求支付信息-------------------------------------*/
			case	MSG_GET_PAYINFO_ERROR:
				stopProgressDialog();
				if (msg.obj != null) {
					showToast(msg.obj.toString());
				}
				break;
			case MSG_GET_PAYINFO_NORMAL:
				stopProgressDialog();
				if (msg.obj != null) {
					// This is where the Alipay flow fills payInfobean, which SDK_PAY_FLAG and any
					// credit retry later read for the order number.
					payInfobean = (PayInfoBean) msg.obj;
					
					// The server's info field goes through CommonUtil.jiemi before it is handed to
					// the Alipay SDK as the order string.
					String info = CommonUtil.jiemi(payInfobean.getInfo());
					pay_zhifubao(info);
				}
				break;
			/*------------------------------------------支付宝支付-------------------------------------*/
			case SDK_PAY_FLAG: {
				stopProgressDialog();
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Only status "9000" credits coins, on channel "01". Other statuses only show
					// a toast, and the last branch catches every unlisted status as a failure.
					doAddPointsInfo("01", payInfobean.getOrderNumber(), money, shouldAddPoints(money), false);
				} else if(TextUtils.equals(resultStatus, "8000")){
					Toast.makeText(WXPayEntryActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.equals(resultStatus, "6001")){
					Toast.makeText(WXPayEntryActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				
				break;
			}
			case	MSG_QUERY_POINT:
				stopProgressDialog();
				if (msg.obj != null) {		//给自己服务器刷学币
					// The value is the point count posted by refreshCoin. A differing value gives
					// the "refreshed" toast, an equal one the "done" toast, and the value is then
					// saved.
					int intValue = Integer.valueOf(msg.obj.toString());
					if (intValue != PrefUtil.getPoints(mContext)) {
						showToast("学币刷新成功");
					}else{
						showToast("刷新完成");
					}
					PrefUtil.savePoints(mContext, intValue);
				}
				// Always shows the stored points, so a message without a value (obj null) just
				// redisplays what PrefUtil holds.
				setPointShow(PrefUtil.getPoints(mContext));
				break;
			default:
				break;
			}
		};
	};
	//支付宝支付
	public void pay_zhifubao(String orderInfo) {
		// orderInfo的获取必须来自服务端；
		final String payInfo = orderInfo;
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(WXPayEntryActivity.this);
				// payV2 blocks until the Alipay flow ends, which is why it runs on its own thread.
				// The result map comes back as SDK_PAY_FLAG.
				Map<String, String> result = alipay.payV2(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				myHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	//微信支付
	private void pay_weixin(final int money) {
		showProgressDialog("连接中，请稍候...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Writes payInfobean from the worker thread. A null bean means timeout, a bean
				// without a PayReq sends its message as an error, and a bean with a PayReq goes on
				// to sendReq.
				payInfobean = loadManager.getPayInfoBean_wx(money);
				if (payInfobean == null) {
					myHandler.sendEmptyMessage(MSG_NULL);
				}else if (payInfobean.getPayReq() != null) {
					myHandler.sendEmptyMessage(MSG_GET_WX_INFO_NORMAL);
				}else{
					myHandler.obtainMessage(MSG_GET_WX_INFO_ERROR, payInfobean.getMsg()).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.points_to_login:
			gotoActivity(new Bundle(), LoginActivity.class, false);
			break;
		//微信充值
		case R.id.points_layout_weixin:
				// Selecting WeChat stores 0, the value refreshPayKind and the pay button treat as
				// WeChat.
				payKind = 0;
				refreshPayKind();
			break;
		//支付宝充值
		case R.id.points_layout_zhifubao:
				payKind = KIND_ZHIFUBAO;
				refreshPayKind();
			break;
		//刷新学币
		case R.id.coin_refresh:
			refreshCoin();
			break;
		case R.id.points_question_refresh:
			refreshCoin();
			break;
		//获取学币问题咨询
		case R.id.points_question_qq:
			BuilderDialog builderDialog = new BuilderDialog(mContext) {
				@Override
				public void positiveDo(Dialog dialog) {
				}
			};
			builderDialog.showForgetDialog(getResources().getString(R.string.pay_dialog_tip01), getResources().getString(R.string.pay_dialog_tip02));
			break;
			//充值按钮
		case R.id.pay_commit:
			// Checks run in order: a price must be selected, then the agreement box must be
			// ticked. The agreement text turns red only when the box is unchecked.
			if (selectPosition == -1) {
				CommonUtil.showTipDialog(mContext, "请点击选择充值金额", "我知道了");
				return;
			}
			if (!agreeCheckBox.isChecked()) {
				CommonUtil.showTipDialog(mContext, "请勾选同意《服务协议》", "我知道了");
				agreeCheckBox.setTextColor(getResources().getColor(R.color.common_red_color));
				return;
			}
			if (payKind == KIND_ZHIFUBAO) {
				showPopupWindow(1);
			}else if(payKind == 0){
				// For WeChat, the app must be installed before any server request is made.
				if (!api.isWXAppInstalled()) {
					showToast("请先安装微信");
					return;
				}
				showPopupWindow(2);
			}
			break;
			
		default:
			break;
		}
	}
	/**
	 * 刷新学币
	 */
	private void refreshCoin() {
		showProgressDialog("刷新学币中，请稍候...", true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Asks the server for the current coin count. If it does not answer with code 1,
				// the stored points are posted unchanged.
				ChangePointBean bean = loadManager.getCheckPayFailedBean();
				int cntPoint = PrefUtil.getPoints(mContext);
				if (bean != null && bean.getCode() == 1) {
					cntPoint = bean.getCountPoints();
				}
				myHandler.obtainMessage(MSG_QUERY_POINT, cntPoint).sendToTarget();
			}
		}).start();
	}
	/**
	 * 显示刷学币对话框
	 * @param msg 提示内容
	 */
	private void showPayFailedDialog(String msg){
		// Pressing the positive button re-queries the server and saves the count directly. It then
		// posts an empty MSG_QUERY_POINT, so the handler only redisplays the stored points.
		BuilderDialog builderDialog = new BuilderDialog(mContext) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
				showProgressDialog("刷新中，请稍候...", true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						ChangePointBean bean = loadManager.getCheckPayFailedBean();
						if (bean != null && bean.getCode() == 1) {		//给自己服务器刷学币
							PrefUtil.savePoints(mContext, bean.getCountPoints());
						}
						myHandler.sendEmptyMessage(MSG_QUERY_POINT);
					}
				}).start();
			}
		};
		// Pressing the cancel button ("联系客服微信") opens the same help dialog as the
		// points_question_qq link.
		builderDialog.setiCancelListener(new BuilderDialog.CancelListener() {
			@Override
			public void doCancel() {
				BuilderDialog builderDialog = new BuilderDialog(mContext) {
					@Override
					public void positiveDo(Dialog dialog) {
					}
				};
				builderDialog.showForgetDialog(getResources().getString(R.string.pay_dialog_tip01), getResources().getString(R.string.pay_dialog_tip02));
			}
		});
		builderDialog.show("提示", msg, "刷新学币", "联系客服微信", false);
	}

	private	void showPopupWindow(int payKind) {
		// Reads the selected item; the pay button guarantees that selectPosition is not -1 here.
		SaleBean current = infoBean.getSaleList().get(selectPosition);
		int price = current.getPrice();
		// Stored in the field because the later credit step and failure record need the paid
		// amount after the asynchronous payment returns.
		money = price;
		if (payKind == 1) {
			doGetPayInfo(price);
		}
		if (payKind == 2) {
			pay_weixin(money);
		}
	}
	
	/**
	 * 根据充值金额计算应加的学币数量
	 * @return 学币数量
	 */
	public int shouldAddPoints(int money){
		double sale = 1.0;		//没有折扣档位时按原价计算
		// Walks the price tiers in order and uses the discount of the highest tier whose price is
		// at most money; below the first tier it uses the first tier's discount. Example with
		// prices 6, 30, 98 and sales 1.0, 1.1, 1.2: money 30 stops at 98, takes 1.1, and gives
		// 1650 coins.
		for (int i = 0; i < infoBean.getSaleList().size(); i++) {
			SaleBean bean = infoBean.getSaleList().get(i);
			final int centerMoney = bean.getPrice();
			// The first tier whose price is above money ends the walk; if no tier is above, the
			// loop finishes with the last tier's discount.
			if (money < centerMoney) {
				if (i == 0) {		//从最小值往左滑动，则设置为最左边的折扣
					sale = bean.getSale();
				}else{
					sale = infoBean.getSaleList().get(i-1).getSale();
				}
				break;
			}
			if (money < centerMoney) {
				continue;
			}
			sale = bean.getSale();
		}
		// Each yuan is worth 50 coins times the discount, and the result is truncated.
		return (int) (sale * money * 50);
	}
	
	private int getJifenValue(SaleBean bean) {
		double sale = bean.getSale();
		int price = bean.getPrice();
		// Uses the same 50-per-yuan rule as shouldAddPoints, applied to one item. For example,
		// price 6 with sale 1.0 gives 300, the number shown in its grid cell.
		return (int) (price * sale * 50);
	}

	/*------------------------------------------------------Cycle-------------------------------------*/
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onReq(BaseReq req) {
	}

}
