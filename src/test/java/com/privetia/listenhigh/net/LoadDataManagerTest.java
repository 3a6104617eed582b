package com.privetia.listenhigh.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.privetia.listenhigh.common.CommonUtil;
import com.privetia.listenhigh.common.Constant;
import com.privetia.listenhigh.common.PrefUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoadDataManagerTest {
	private static HttpServer server;
	private LoadDataManager manager;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws IOException {
		if (server == null) {
			server = StubServer.start(0, tmp.getRoot());
		}
		Constant.URL_IP = Constant.URL_IP_OTHER = "http://127.0.0.1:" + server.getAddress().getPort();
		Constant.STORAGE_PATH_DESTORY = new File(tmp.getRoot(), "des_li/temp.txt").getPath();
		PrefUtil.preferences = null;
		manager = LoadDataManager.getInstance(RuntimeEnvironment.getApplication());
	}

	@AfterClass
	public static void tearDown() {
		server.stop(0);
	}

	@Test
	public void loginChecksPassword() {
		assertEquals(1, manager.getRegisterBean("13800000001", "pw1").getCode());
		assertEquals(0, manager.getLoginBean("13800000001", "wrong").getCode());
		assertEquals("13800000001", manager.getLoginBean("13800000001", "pw1").getUsername());
	}

	@Test
	public void modifiedPasswordReplacesOld() {
		manager.getRegisterBean("13800000002", "old");
		assertEquals(1, manager.getModifyPwdBean("13800000002", "old", "new").getCode());
		assertEquals(0, manager.getLoginBean("13800000002", "old").getCode());
		assertEquals(1, manager.getLoginBean("13800000002", "new").getCode());
	}

	@Test
	public void destroyedAccountIsRefused() {
		manager.getRegisterBean("13800000003", "pw");
		CommonUtil.saveDestoryToFile("13800000003");
		assertEquals(0, manager.getLoginBean("13800000003", "pw").getCode());
	}

	@Test
	public void spendOnlyWhenEnough() {
		manager.getRegisterBean("13800000004", "pw");
		PrefUtil.saveUsername(RuntimeEnvironment.getApplication(), "13800000004");
		StubServer.addPoints("13800000004", 30);
		assertEquals(10, manager.getSpendPointBean(20).getCountPoints());
		assertEquals(0, manager.getSpendPointBean(20).getCode());
		assertEquals(10, manager.getQueryPointBean().getCountPoints());
	}

	@Test
	public void payIsRefusedAndAddsNothing() {
		manager.getRegisterBean("13800000005", "pw");
		PrefUtil.saveUsername(RuntimeEnvironment.getApplication(), "13800000005");
		assertEquals(0, manager.getPayInfoBean("01", 6).getCode());
		assertNull(manager.getPayInfoBean_wx(6).getPayReq());
		assertEquals(0, manager.getAddPointBean("02", "order1", 6, 300).getCode());
		assertEquals(0, manager.getCheckPayFailedBean().getCountPoints());
	}

	@Test
	public void priceTiersAreRead() {
		assertEquals(1.25, manager.getPriceInfoBean().getSaleList().get(2).getSale(), 0.001);
	}

	@Test
	public void unreachableServerGivesNull() {
		Constant.URL_IP = "http://127.0.0.1:1";
		assertNull(manager.getQueryPointBean());
	}
}
