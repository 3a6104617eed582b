/*
 * Keeps one shared instance that turns each server call into a request and maps the answer's
 * properties onto the bean the caller asks for. getInstance must run before any call, because
 * request and user() read the stored context for the version name, MAC info, stored username and
 * saved failed order. Every public method runs request and then a converter (userBean,
 * changePointBean or inline code) that passes request's null through unchanged. A bean whose code
 * is not 1 is a refusal to show, not a network failure.
 */
package com.privetia.listenhigh.net;

import android.content.Context;

import com.privetia.listenhigh.bean.ChangePointBean;
import com.privetia.listenhigh.bean.PayInfoBean;
import com.privetia.listenhigh.bean.PriceInfoBean;
import com.privetia.listenhigh.bean.QueryPointBean;
import com.privetia.listenhigh.bean.SaleBean;
import com.privetia.listenhigh.bean.UserBean;
import com.privetia.listenhigh.bean.VersionBean;
import com.privetia.listenhigh.common.CommonUtil;
import com.privetia.listenhigh.common.Constant;
import com.privetia.listenhigh.common.PrefUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Client of the app's server. Each call is one blocking GET of Constant.URL_IP + "/api/" + call
 * with URL-encoded parameters; the answer is UTF-8 key=value lines: code (1 = done), msg (why
 * not) and the call's values. The account is the stored username. Callers run these off the main
 * thread; null means the server could not be reached.
 */
public class LoadDataManager {
	/**
	 * Created once, on the first getInstance call, and never cleared, so it lasts for the life of
	 * the process.
	 */
	private static LoadDataManager instance;
	private Context mContext;

	/**
	 * Synchronized so two threads can't each create an instance. Every call replaces the context
	 * with its application context, so the shared instance holds the Application and not the
	 * calling Activity.
	 */
	public static synchronized LoadDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new LoadDataManager();
		}
		instance.mContext = context.getApplicationContext();
		return instance;
	}

	/**
	 * A name in the local list of destroyed accounts is refused without asking the server.
	 */
	public UserBean getLoginBean(String user, String pwd) {
		// refused() sets no code key, so a destroyed account reaches the caller as a bean with
		// code 0 and a message, never as null. String.valueOf turns a null user into the text
		// "null" instead of throwing.
		return userBean(CommonUtil.isUserDesotry(CommonUtil.loadDestoryFromFile(), String.valueOf(user)) ? refused("该帐号已注销")
				: request("login", "user", user, "pwd", pwd));
	}

	public UserBean getRegisterBean(String user, String pwd) {
		return userBean(CommonUtil.isUserDesotry(CommonUtil.loadDestoryFromFile(), String.valueOf(user)) ? refused("该帐号已注销")
				: request("register", "user", user, "pwd", pwd));
	}

	public UserBean getModifyPwdBean(String user, String oldPwd, String newPwd) {
		// Unlike login and register, this call skips the local destroyed-account check and always
		// asks the server.
		return userBean(request("modifypwd", "user", user, "old", oldPwd, "pwd", newPwd));
	}

	public QueryPointBean getQueryPointBean() {
		// Only code and points are copied; any msg in the answer is dropped.
		Properties p = request("query", "user", user());
		if (p == null) {
			return null;
		}
		QueryPointBean bean = new QueryPointBean();
		bean.setCode(intOf(p, "code"));
		bean.setCountPoints(intOf(p, "points"));
		return bean;
	}

	/**
	 * Spends points on the server; it refuses (code 0) when the account has fewer.
	 */
	public ChangePointBean getSpendPointBean(int points) {
		// The server's new total comes back in points, through changePointBean.
		return changePointBean(request("spend", "user", user(), "points", "" + points));
	}

	/**
	 * Reports count downloads of the content named by tongjiStr.
	 */
	public ChangePointBean getTongjiBean(String tongjiStr, int count) {
		return changePointBean(request("tongji", "user", user(), "key", tongjiStr, "count", "" + count));
	}

	/**
	 * The price tiers come as sales=price:multiplier,price:multiplier...
	 */
	public PriceInfoBean getPriceInfoBean() {
		Properties p = request("price");
		if (p == null) {
			return null;
		}
		PriceInfoBean bean = new PriceInfoBean();
		bean.setCode(intOf(p, "code"));
		bean.setMsg(p.getProperty("msg"));
		ArrayList<SaleBean> list = new ArrayList<SaleBean>();
		// A missing sales key gives "" and so one empty tier, which the colon test skips. For
		// example "30:1.0,50:1.2" yields two SaleBeans: price 30 with multiplier 1.0, and price 50
		// with multiplier 1.2.
		for (String tier : p.getProperty("sales", "").split(",")) {
			if (tier.contains(":")) {
				SaleBean sale = new SaleBean();
				// Only the first two colon-separated parts are read. The parsing runs outside
				// request's catch, so a non-numeric tier throws NumberFormatException to the
				// caller.
				sale.setPrice(Integer.parseInt(tier.split(":")[0]));
				sale.setSale(Double.parseDouble(tier.split(":")[1]));
				list.add(sale);
			}
		}
		bean.setSaleList(list);
		return bean;
	}

	/**
	 * An order for yuan over channel "01" (Alipay) or "02" (WeChat).
	 */
	public PayInfoBean getPayInfoBean(String channel, int yuan) {
		Properties p = request("payinfo", "user", user(), "channel", channel, "money", "" + yuan);
		if (p == null) {
			return null;
		}
		PayInfoBean bean = new PayInfoBean();
		bean.setCode(intOf(p, "code"));
		bean.setMsg(p.getProperty("msg"));
		bean.setOrderNumber(p.getProperty("orderNumber"));
		bean.setInfo(p.getProperty("info"));
		// Whether a PayReq is built depends on prepayId being present, not on the channel. Every
		// other field is copied as sent, or null when absent.
		if (p.getProperty("prepayId") != null) {
			PayReq req = new PayReq();
			req.appId = p.getProperty("appId");
			req.partnerId = p.getProperty("partnerId");
			req.prepayId = p.getProperty("prepayId");
			req.packageValue = p.getProperty("packageValue");
			req.nonceStr = p.getProperty("nonceStr");
			req.timeStamp = p.getProperty("timeStamp");
			req.sign = p.getProperty("sign");
			bean.setPayReq(req);
		}
		return bean;
	}

	public PayInfoBean getPayInfoBean_wx(int yuan) {
		return getPayInfoBean("02", yuan);
	}

	/**
	 * Asks the server to credit a paid order; it checks the order before adding points.
	 */
	public ChangePointBean getAddPointBean(String channel, String orderNumber, int money, int points) {
		return changePointBean(request("addpoint", "user", user(), "channel", channel, "order", orderNumber, "money", "" + money,
				"points", "" + points));
	}

	/**
	 * Sends the order whose credit failed (saved by the points screen) to be checked again and
	 * returns the server's total.
	 */
	public ChangePointBean getCheckPayFailedBean() {
		// The channel, order number and money are read from preferences, so they must already be
		// saved there before this call.
		return changePointBean(request("checkpay", "user", user(), "channel", PrefUtil.get_PAY_FAILED_CHANNEL(mContext),
				"order", PrefUtil.get_PAY_FAILED_ORDERNUMBER(mContext), "money", "" + PrefUtil.get_PAY_FAILED_MONEY(mContext)));
	}

	/**
	 * The latest version on the server: its versionCode.
	 */
	public VersionBean getVersionBean() {
		Properties p = request("version");
		if (p == null) {
			return null;
		}
		VersionBean bean = new VersionBean();
		bean.setCode(intOf(p, "code"));
		bean.setVersionCode(intOf(p, "versionCode"));
		return bean;
	}

	private String user() {
		return PrefUtil.getUsername(mContext);
	}

	/**
	 * Builds the URL from app, ver and mac first, then reads params as name/value pairs. For
	 * example request("spend", "user", "u1", "points", "5") appends &user=u1&points=5. An odd
	 * count throws ArrayIndexOutOfBoundsException, which the catch below turns into null.
	 */
	private Properties request(String call, String... params) {
		try {
			StringBuilder url = new StringBuilder(Constant.URL_IP + "/api/" + call + "?app=" + Constant.APP_ID + "&ver="
					+ URLEncoder.encode(CommonUtil.getVersionName(mContext), "UTF-8") + "&mac="
					+ URLEncoder.encode(CommonUtil.getLocalMacInfo(mContext), "UTF-8"));
			for (int i = 0; i < params.length; i += 2) {
				// Names are appended as given and only values are URL-encoded; a null value is
				// sent as an empty string.
				url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			conn.setConnectTimeout(Constant.CONN_TIME_OUT);
			conn.setReadTimeout(Constant.READ_TIME_OUT);
			Properties p = new Properties();
			Reader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
			// Properties.load reads the answer's key=value lines. On an error status
			// getInputStream throws an IOException, which also ends in the null below.
			p.load(reader);
			reader.close();
			return p;
		} catch (Exception e) {
			// Any failure returns null, including a bad URL, a timeout, an error status or an
			// encoding failure. Callers cannot tell these apart.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * There is no code key, so intOf later reads it as 0.
	 */
	private static Properties refused(String msg) {
		Properties p = new Properties();
		p.setProperty("msg", msg);
		return p;
	}

	private static int intOf(Properties p, String key) {
		// A missing key counts as 0. A non-numeric value throws NumberFormatException out of the
		// public method, because it is parsed outside request's catch.
		return Integer.parseInt(p.getProperty(key, "0"));
	}

	private static UserBean userBean(Properties p) {
		if (p == null) {
			return null;
		}
		UserBean bean = new UserBean();
		bean.setCode(intOf(p, "code"));
		bean.setMsg(p.getProperty("msg"));
		bean.setUsername(p.getProperty("username"));
		// Login, register and modifypwd all return the account's username and points in the same
		// shape.
		bean.setPoints(intOf(p, "points"));
		return bean;
	}

	private static ChangePointBean changePointBean(Properties p) {
		if (p == null) {
			return null;
		}
		ChangePointBean bean = new ChangePointBean();
		bean.setCode(intOf(p, "code"));
		bean.setMsg(p.getProperty("msg"));
		// points holds the total after the change, for every call that uses this converter.
		bean.setCountPoints(intOf(p, "points"));
		return bean;
	}
}
