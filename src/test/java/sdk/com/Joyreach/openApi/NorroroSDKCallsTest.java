package sdk.com.Joyreach.openApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import edu.weltedor.cap.console.bto.xip.GetConsolePolicyReq;
import edu.weltedor.cap.console.bto.xip.GetConsolePolicyResp;
import edu.weltedor.cap.console.bto.xip.GetOrderIdResp;
import edu.weltedor.cap.console.bto.xip.SmsPayResultResp;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.com.Joyreach.net.BasicResponse;
import sdk.com.Joyreach.net.ServerAddress;
import sdk.com.Joyreach.net.Network;
import sdk.com.Joyreach.net.NetworkFactory;
import sdk.com.Joyreach.net.Response;
import sdk.com.Joyreach.net.callback.ResponseCallback;
import sdk.com.Joyreach.util.PhoneInfoUtils;
import sdk.com.Joyreach.util.codec.XipDecoder;
import sdk.com.Joyreach.util.codec.XipEncoder;
import standin.PublisherServer;

/** NorroroSDK's three server calls (XIP through the net layer) against the publisher's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NorroroSDKCallsTest {

	private static final String HOST = "pay-server.example";

	private Application app;
	private PublisherServer server;
	/**
	 * One shared instance; setUp calls initSDK again so each test binds it to that test's
	 * application.
	 */
	private NorroroSDK sdk = NorroroSDK.getInstance();

	/** Waits for the callback, which comes on the network thread. */
	private static class Answer<T> implements NorroroCallbackListener<T> {
		/**
		 * Callbacks arrive on a network thread, and the queue hands them to the waiting test
		 * thread.
		 */
		private final LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();
		int code;
		T value;

		public void callback(int code, T object) {
			results.add(new Object[] { code, object });
		}

		@SuppressWarnings("unchecked")
		Answer<T> await() throws InterruptedException {
			// Waits at most 30 seconds.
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
		// Port 0 takes any free port, so these tests do not compete for the fixed one.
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
		// Makes the server answer policy 1 for this app id.
		server.policies.put(appId, 1);

		Answer<GetConsolePolicyResp> policy = new Answer<GetConsolePolicyResp>();
		sdk.getConsolePolicy(HOST, server.getPort(), policy);
		assertEquals(NorroroSDKStatusCode.SUCCESS, policy.await().code);
		assertEquals(1, policy.value.getPolicy());

		Answer<GetOrderIdResp> order = new Answer<GetOrderIdResp>();
		// The empty argument and 600 reach the server's order record; the checks below read them
		// back.
		sdk.getOrderId(HOST, server.getPort(), "e1", "p1", "", 600, 1, order);
		assertEquals(NorroroSDKStatusCode.SUCCESS, order.await().code);
		String orderId = order.value.getOrderId();
		// The order id comes from the server, so these checks prove the request's fields arrived
		// as sent.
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
		// An order id the server never issued, so the server refuses the payment.
		sdk.smsPayResultReq(HOST, server.getPort(), "no-such-order", 600, 1, "", pay);
		assertEquals(NorroroSDKStatusCode.FAILED, pay.await().code);
		assertNull(pay.value);
		// One request reached the server, so the FAILED above is a refusal and not a failed
		// connection.
		assertEquals(1, server.received.size());

		// Keeps the port so the next call targets an address that no longer listens.
		int port = server.getPort();
		server.stop();
		Answer<GetConsolePolicyResp> policy = new Answer<GetConsolePolicyResp>();
		sdk.getConsolePolicy(HOST, port, policy);
		assertEquals(NorroroSDKStatusCode.FAILED, policy.await().code);
		assertNull(policy.value);
	}

	@Test
	public void callsGoOutWithoutThePhoneStatePermission() throws Exception {
		// Only the TelephonyManager shadow refuses phone state; the application grant from setUp
		// stays.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		// Clears the cache so the terminal info is built again under the refusal, not taken from
		// an earlier test.
		PhoneInfoUtils.cachedTerminalInfo = null;
		try {
			Answer<GetConsolePolicyResp> policy = new Answer<GetConsolePolicyResp>();
			sdk.getConsolePolicy(HOST, server.getPort(), policy);
			assertEquals(NorroroSDKStatusCode.SUCCESS, policy.await().code);
			GetConsolePolicyReq req = (GetConsolePolicyReq) server.received.get(0);
			assertEquals("YOUR_APP_ID", req.getTerminalInfo().getAppId());
			// The IMSI is still filled in when the permission is refused.
			assertFalse(req.getTerminalInfo().getImsi().isEmpty());
		} finally {
			// Cleared again so later tests do not get the info built without the permission.
			PhoneInfoUtils.cachedTerminalInfo = null;
		}
	}

	// The net layer under the calls: HTTP (type 0, what the SDK uses) and the XIP socket (type 1).

	private static LinkedBlockingQueue<Object[]> send(final Network net, byte[] packet, UUID id) {
		// Each entry holds the response and the thread the callback ran on.
		final LinkedBlockingQueue<Object[]> answers = new LinkedBlockingQueue<Object[]>();
		Response req = new BasicResponse();
		req.setUuid(id);
		req.setData(packet);
		net.sendRequest(req, new ResponseCallback() {
			public void onResult(Response resp) {
				// Disconnecting from inside the callback lets the tests check that the network's
				// threads then end.
				net.disconnect();
				answers.add(new Object[] { resp, Thread.currentThread() });
			}
		});
		return answers;
	}

	private static Response await(LinkedBlockingQueue<Object[]> answers) throws InterruptedException {
		Object[] answer = answers.poll(30, TimeUnit.SECONDS);
		assertNotNull("no answer", answer);
		return (Response) answer[0];
	}

	private static Network connect(int type, int port) throws Exception {
		Network net = NetworkFactory.createNetwork(type);
		net.setServer(new ServerAddress("localhost", port));
		net.connect();
		return net;
	}

	private static byte[] readPacket(DataInputStream in) throws IOException {
		byte[] header = new byte[28];
		in.readFully(header);
		// The decoded length covers the whole packet including the 28-byte header; for 40, 12 body
		// bytes follow.
		in.readFully(new byte[new XipDecoder().decodeHeader(header).getLength() - 28]);
		return header;
	}

	@Test
	public void aReplyCutShortFails() throws Exception {
		final ServerSocket ss = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread() {
			public void run() {
				try {
					Socket s = ss.accept();
					// ISO-8859-1 maps each byte to one char, so skipping Content-Length chars
					// skips that many body bytes.
					LineNumberReader in = new LineNumberReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
					int length = 0;
					// Header lines run until the blank line that ends them.
					for (String line; !(line = in.readLine()).isEmpty();) {
						// "content-length:" is 15 characters, so the value starts at index 15.
						if (line.toLowerCase().startsWith("content-length:"))
							length = Integer.parseInt(line.substring(15).trim());
					}
					in.skip(length);
					OutputStream out = s.getOutputStream();
					// The chunk size 64 is hex for 100 bytes, but only 10 follow before the socket
					// closes.
					out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n64\r\n0123456789".getBytes("ISO-8859-1"));
					s.close();
				} catch (IOException e) {
				}
			}
		}.start();
		GetConsolePolicyReq req = new GetConsolePolicyReq();
		Response resp = await(send(connect(0, ss.getLocalPort()), new XipEncoder().encode(req), req.getIdentification()));
		ss.close();
		// The test expects -105 for a reply that ends inside a chunk.
		assertEquals(-105, resp.getCode());
	}

	@Test
	public void aTimedOutConnectLeavesNoThreadBehind() throws Exception {
		// a listener whose backlog is full lets no more connections in
		ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// With a backlog of one and no accept, these connects fill the queue; the ones that time
		// out are ignored.
		for (int i = 0; i < 3; i++) {
			try {
				new Socket().connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), ss.getLocalPort()), 1000);
			} catch (IOException e) {
			}
		}
		GetConsolePolicyReq req = new GetConsolePolicyReq();
		LinkedBlockingQueue<Object[]> answers = send(connect(0, ss.getLocalPort()), new XipEncoder().encode(req), req.getIdentification());
		Object[] answer = answers.poll(30, TimeUnit.SECONDS);
		ss.close();
		// The test expects -103 when the connect times out.
		assertEquals(-103, ((Response) answer[0]).getCode());
		// The callback ran on the network's worker, which must end once the answer is given.
		Thread worker = (Thread) answer[1];
		worker.join(5000);
		assertFalse(worker.isAlive());
	}

	/** The new network's two threads, once it is connected (its receive thread reads). */
	private static Set<Thread> socketThreads(Set<Thread> before) throws InterruptedException {
		Set<Thread> threads = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		threads.removeAll(before);
		for (Iterator<Thread> it = threads.iterator(); it.hasNext();) {
			Thread t = it.next();
			// The name is matched as spelled.
			if (t.getName().equals("recieve_thread")) {
				// Waits up to ten seconds, 100 times 100 ms, until the receive thread is reading,
				// so nothing is sent before the connection is up.
				for (int i = 0; i < 100 && !Arrays.toString(t.getStackTrace()).contains("readPacket"); i++)
					Thread.sleep(100);
			} else if (!t.getName().equals("send_thread")) {
				// Drops threads started by anything other than this network.
				it.remove();
			}
		}
		// Exactly one send and one receive thread must have started.
		assertEquals(2, threads.size());
		return threads;
	}

	private static void assertEnded(Set<Thread> threads) throws InterruptedException {
		for (Thread t : threads) {
			// Each thread gets up to five seconds to end.
			t.join(5000);
			assertFalse(t.getName(), t.isAlive());
		}
	}

	@Test
	public void aSocketReplyInPiecesIsReadWholeAndDisconnectEndsTheThreads() throws Exception {
		final ServerSocket ss = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		final GetConsolePolicyResp resp = new GetConsolePolicyResp();
		resp.setPolicy(1);
		final LinkedBlockingQueue<byte[]> sent = new LinkedBlockingQueue<byte[]>();
		new Thread() {
			public void run() {
				try {
					Socket s = ss.accept();
					byte[] header = readPacket(new DataInputStream(s.getInputStream()));
					// The reply carries the request's transaction id, so it is matched to the
					// pending request.
					resp.setIdentification(new XipDecoder().decodeHeader(header).getTransactionAsUUID());
					byte[] packet = new XipEncoder().encode(resp);
					sent.add(packet);
					OutputStream out = s.getOutputStream();
					// The first 10 bytes go alone and the rest follow 300 ms later, so the client
					// must put one packet together from two reads.
					out.write(packet, 0, 10);
					out.flush();
					Thread.sleep(300);
					out.write(packet, 10, packet.length - 10);
					out.flush();
				} catch (Exception e) {
				}
			}
		}.start();
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		Network net = connect(1, ss.getLocalPort());
		Set<Thread> threads = socketThreads(before);
		GetConsolePolicyReq req = new GetConsolePolicyReq();
		Response answer = await(send(net, new XipEncoder().encode(req), req.getIdentification()));
		ss.close();
		assertEquals(0, answer.getCode());
		// The bytes received must equal exactly the bytes sent, no more and no fewer.
		assertArrayEquals(sent.poll(), answer.getData());
		// send's callback disconnected the network, so both threads must now end.
		assertEnded(threads);
	}

	@Test
	public void aLostSocketServerFailsEveryPendingRequest() throws Exception {
		final ServerSocket ss = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread() {
			public void run() {
				try {
					Socket s = ss.accept();
					DataInputStream in = new DataInputStream(s.getInputStream());
					readPacket(in);
					// Both requests are read before the connection closes, so both are pending
					// when it is lost.
					readPacket(in);
					ss.close();
					s.close();
				} catch (IOException e) {
				}
			}
		}.start();
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		Network net = connect(1, ss.getLocalPort());
		Set<Thread> threads = socketThreads(before);
		GetConsolePolicyReq a = new GetConsolePolicyReq();
		GetConsolePolicyReq b = new GetConsolePolicyReq();
		LinkedBlockingQueue<Object[]> answersA = send(net, new XipEncoder().encode(a), a.getIdentification());
		LinkedBlockingQueue<Object[]> answersB = send(net, new XipEncoder().encode(b), b.getIdentification());
		// Every pending request gets a failure code, not only the first one.
		assertTrue(await(answersA).getCode() < 0);
		assertTrue(await(answersB).getCode() < 0);
		assertEnded(threads);
	}
}
