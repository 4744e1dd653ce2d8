package sdk.com.Joyreach.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import edu.weltedor.cap.console.bto.xip.GetConsolePolicyReq;
import edu.weltedor.cap.console.bto.xip.GetConsolePolicyResp;
import edu.weltedor.cap.console.bto.xip.GetOrderIdReq;
import edu.weltedor.cap.console.bto.xip.GetOrderIdResp;
import edu.weltedor.cap.console.bto.xip.SmsPayResultReq;
import edu.weltedor.cap.console.bto.xip.SmsPayResultResp;
import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.common.lang.Identifiable;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.com.Joyreach.net.callback.ResponseCallback;
import sdk.com.Joyreach.util.CodecFactory;
import sdk.com.Joyreach.util.PhoneInfoUtils;
import sdk.com.Joyreach.util.codec.XipDecoder;
import sdk.com.Joyreach.util.codec.XipEncoder;
import standin.PublisherServer;

/** The three server calls of NorroroSDK, made in its sequence, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PublisherCallsTest {

	private Application app;
	private PublisherServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		server = PublisherServer.start(0, PublisherServer.KEY);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** NorroroSDK's sequence: encode, BasicResponse, NetworkFactory.createNetwork(0), send. */
	private Response call(Identifiable req, int port) throws Exception {
		XipEncoder enc = new XipEncoder();
		enc.setEncryptKey("YOUR_KEY");
		final Network network = NetworkFactory.createNetwork(0);
		Response response = new BasicResponse();
		response.setUuid(req.getIdentification());
		response.setData(enc.encode(req));
		network.setServer(new ConnectionListener("pay-server.example", port));
		network.connect();
		final LinkedBlockingQueue<Response> result = new LinkedBlockingQueue<Response>();
		network.sendRequest(response, new ResponseCallback() {
			@Override
			public void onResult(Response resp) {
				network.disconnect();
				result.add(resp);
			}
		});
		Response resp = result.poll(30, TimeUnit.SECONDS);
		assertEquals(resp.getMessage(), 0, resp.getCode());
		return resp;
	}

	private Object decode(Response resp) {
		XipDecoder dec = CodecFactory.getInstance(app).getDecoder();
		dec.setEncryptKey("YOUR_KEY");
		return dec.decode(resp.getData());
	}

	@Test
	public void policyOrderIdAndPayResultComeFromTheRequests() throws Exception {
		TerminalInfo info = PhoneInfoUtils.getTerminalInfo(app);
		String appId = StringUtils.defaultString(info.getAppId());
		server.policies.put(appId, 1);

		GetConsolePolicyReq policyReq = new GetConsolePolicyReq();
		policyReq.setTerminalInfo(info);
		GetConsolePolicyResp policy = (GetConsolePolicyResp) decode(call(policyReq, server.getPort()));
		assertEquals(0, policy.getErrorCode());
		assertEquals(1, policy.getPolicy());

		GetOrderIdReq orderReq = new GetOrderIdReq();
		orderReq.setTerminalInfo(info);
		orderReq.setEventId("e1");
		orderReq.setInternalPayCode("p1");
		orderReq.setExternalPayCode("");
		orderReq.setRequestPayAmount(600);
		orderReq.setQuantity(1);
		GetOrderIdResp order = (GetOrderIdResp) decode(call(orderReq, server.getPort()));
		assertEquals(0, order.getErrorCode());
		assertEquals(appId + "-e1-1", order.getOrderId());
		assertEquals(600, server.orders.get(order.getOrderId()).getRequestPayAmount());

		SmsPayResultReq payReq = new SmsPayResultReq();
		payReq.setOrderId(order.getOrderId());
		payReq.setRealPayAmount(600);
		payReq.setPayStatus(1);
		payReq.setExternalRetCode("");
		SmsPayResultResp pay = (SmsPayResultResp) decode(call(payReq, server.getPort()));
		assertEquals(0, pay.getErrorCode());
		assertEquals(1, server.payResults.get(order.getOrderId()).getPayStatus());
	}

	@Test
	public void unknownOrderIsRefusedAndUnreachableServerFails() throws Exception {
		SmsPayResultReq payReq = new SmsPayResultReq();
		payReq.setOrderId("none");
		SmsPayResultResp pay = (SmsPayResultResp) decode(call(payReq, server.getPort()));
		assertEquals(1, pay.getErrorCode());
		assertNull(server.payResults.get("none"));

		int port = server.getPort();
		server.stop();
		Network network = NetworkFactory.createNetwork(0);
		Response response = new BasicResponse();
		response.setUuid(payReq.getIdentification());
		response.setData(new XipEncoder().encode(payReq));
		network.setServer(new ConnectionListener("pay-server.example", port));
		network.connect();
		final LinkedBlockingQueue<Response> result = new LinkedBlockingQueue<Response>();
		network.sendRequest(response, new ResponseCallback() {
			@Override
			public void onResult(Response resp) {
				result.add(resp);
			}
		});
		Response resp = result.poll(30, TimeUnit.SECONDS);
		assertEquals(-105, resp.getCode());
		assertNull(resp.getData());
	}
}
