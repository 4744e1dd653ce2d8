package sdk.com.Joyreach.openApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import edu.weltedor.cap.console.bto.xip.GetConsolePolicyResp;
import edu.weltedor.cap.console.bto.xip.GetOrderIdResp;
import edu.weltedor.cap.console.bto.xip.SmsPayResultResp;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PublisherServer;

/** NorroroSDK's three server calls (XIP through the net layer) against the publisher's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NorroroSDKCallsTest {

	private static final String HOST = "pay-server.example";

	private Application app;
	private PublisherServer server;
	private NorroroSDK sdk = NorroroSDK.getInstance();

	/** Waits for the callback, which comes on the network thread. */
	private static class Answer<T> implements NorroroCallbackListener<T> {
		private final LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();
		int code;
		T value;

		public void callback(int code, T object) {
			results.add(new Object[] { code, object });
		}

		@SuppressWarnings("unchecked")
		Answer<T> await() throws InterruptedException {
			Object[] result = results.poll(30, TimeUnit.SECONDS);
			code = (Integer) result[0];
			value = (T) result[1];
			return this;
		}
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		server = PublisherServer.start(0, PublisherServer.KEY);
		sdk.initSDK(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void policyOrderIdAndPayResultComeFromTheRequests() throws Exception {
		String appId = "YOUR_APP_ID";
		server.policies.put(appId, 1);

		Answer<GetConsolePolicyResp> policy = new Answer<GetConsolePolicyResp>();
		sdk.getConsolePolicy(HOST, server.getPort(), policy);
		assertEquals(NorroroSDKStatusCode.SUCCESS, policy.await().code);
		assertEquals(1, policy.value.getPolicy());

		Answer<GetOrderIdResp> order = new Answer<GetOrderIdResp>();
		sdk.getOrderId(HOST, server.getPort(), "e1", "p1", "", 600, 1, order);
		assertEquals(NorroroSDKStatusCode.SUCCESS, order.await().code);
		String orderId = order.value.getOrderId();
		assertEquals(appId + "-e1-1", orderId);
		assertEquals("p1", server.orders.get(orderId).getInternalPayCode());
		assertEquals(600, server.orders.get(orderId).getRequestPayAmount());

		Answer<SmsPayResultResp> pay = new Answer<SmsPayResultResp>();
		sdk.smsPayResultReq(HOST, server.getPort(), orderId, 600, 1, "", pay);
		assertEquals(NorroroSDKStatusCode.SUCCESS, pay.await().code);
		assertEquals(1, server.payResults.get(orderId).getPayStatus());
		assertEquals(600, server.payResults.get(orderId).getRealPayAmount());
	}

	@Test
	public void refusedOrUnreachableCallsFail() throws Exception {
		Answer<SmsPayResultResp> pay = new Answer<SmsPayResultResp>();
		sdk.smsPayResultReq(HOST, server.getPort(), "no-such-order", 600, 1, "", pay);
		assertEquals(NorroroSDKStatusCode.FAILED, pay.await().code);
		assertNull(pay.value);
		assertEquals(1, server.received.size());

		int port = server.getPort();
		server.stop();
		Answer<GetConsolePolicyResp> policy = new Answer<GetConsolePolicyResp>();
		sdk.getConsolePolicy(HOST, port, policy);
		assertEquals(NorroroSDKStatusCode.FAILED, policy.await().code);
		assertNull(policy.value);
	}
}
