package sdk.com.Joyreach.util.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.weltedor.cap.console.bto.PayCode;
import edu.weltedor.cap.console.bto.xip.GetConsolePolicyResp;
import edu.weltedor.cap.console.bto.xip.GetOrderIdResp;
import edu.weltedor.cap.console.bto.xip.SmsPayResultReq;
import edu.weltedor.cap.download.bto.ModInfo;
import edu.weltedor.cap.download.bto.xip.GetUpdateModReq;
import edu.weltedor.common.lang.DESUtil;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;
import edu.weltedor.common.serialization.protocol.xip.AbstractXipSignal;
import edu.weltedor.common.serialization.protocol.meta.DefaultMsgCode2TypeMetainfo;
import edu.weltedor.common.serialization.protocol.xip.XipHeader;

import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.HashSet;

import org.apache.commons.lang.ArrayUtils;
import org.junit.Test;

import sdk.com.Joyreach.util.MsgCodeRegistry;

public class XipCodecTest {

	/**
	 * The registry is built with nothing excluded, and a null key leaves the decoder expecting a
	 * plain body.
	 */
	private static XipDecoder decoder(String key) {
		XipDecoder dec = new XipDecoder();
		dec.setTypeMetaInfo(MsgCodeRegistry.buildMetainfo(new HashSet<String>()));
		if (key != null) {
			dec.setEncryptKey(key);
		}
		return dec;
	}

	/**
	 * The XIP header takes the first 28 bytes, so everything from offset 28 onward is the body.
	 */
	private static byte[] body(byte[] packet) {
		return ArrayUtils.subarray(packet, 28, packet.length);
	}

	@Test
	public void fieldsGoInheritedFirstInIndexOrderWithTheirWidths() {
		PayCode code = new PayCode();
		code.setEventId("e");
		code.setIsNeedPayCode(1);
		code.setExternalPayCode("x");
		code.setMoneyAmount(0x01020304);
		GetConsolePolicyResp resp = new GetConsolePolicyResp();
		resp.setErrorCode(7);
		resp.setPolicy(1);
		resp.getPayCodeList().add(code);

		byte[] packet = new XipEncoder().encode(resp);

		byte[] expected = {
				7, 0, 0, 0,        // errorCode, 4 bytes little-endian (inherited, index 0)
				0,                 // errorMessage null: an empty C string (inherited, index 1)
				1,                 // policy, bytes=1
				1, 0, 0, 0,        // list length
				'e', 0,            // PayCode.eventId
				1,                 // isNeedPayCode, bytes=1
				0,                 // internalPayCode null
				'x', 0,            // externalPayCode
				4, 3, 2, 1 };      // moneyAmount, bytes=4
		assertArrayEquals(expected, body(packet));
		XipHeader header = decoder(null).decodeHeader(packet);
		// The length in the header counts the 28 header bytes plus the body.
		assertEquals(28 + expected.length, header.getLength());
		assertEquals(226001, header.getMessageCode());
		assertEquals(resp.getIdentification(), header.getTransactionAsUUID());

		GetConsolePolicyResp back = (GetConsolePolicyResp) decoder(null).decode(packet);
		assertEquals(7, back.getErrorCode());
		// A null string is written as an empty C string, so it decodes as "" rather than null.
		assertEquals("", back.getErrorMessage());
		assertEquals(1, back.getPolicy());
		PayCode c = back.getPayCodeList().get(0);
		assertEquals("e", c.getEventId());
		assertEquals("", c.getInternalPayCode());
		assertEquals(0x01020304, c.getMoneyAmount());
		assertEquals(resp.getIdentification(), back.getIdentification());
	}

	/** Declared out of index order, as ART may list fields. */
	@SignalCode(messageCode = 1)
	static class Reordered extends AbstractXipSignal {
		@ByteField(index = 1)
		String s = "s";
		@ByteField(index = 0, bytes = 2)
		int n = 5;
	}

	@Test
	public void indexNotDeclarationOrderDecides() {
		// Index 0 (n, 2 bytes, little-endian) comes out first as 5, 0, and then "s" with its
		// terminator follows.
		assertArrayEquals(new byte[] { 5, 0, 's', 0 }, body(new XipEncoder().encode(new Reordered())));
	}

	@Test
	public void arraysAndNestedBeansRoundTrip() {
		ModInfo a = new ModInfo();
		a.setIdentify("com.a");
		a.setModVer(3);
		GetUpdateModReq req = new GetUpdateModReq();
		req.setModInfo(new ModInfo[] { a, new ModInfo() });
		req.getTermInfo().setAppId("app");

		GetUpdateModReq back = (GetUpdateModReq) decoder(null).decode(new XipEncoder().encode(req));

		assertEquals("app", back.getTermInfo().getAppId());
		assertEquals(2, back.getModInfo().length);
		assertEquals("com.a", back.getModInfo()[0].getIdentify());
		assertEquals(3, back.getModInfo()[0].getModVer());
		assertEquals("", back.getModInfo()[1].getIdentify());

		req.setModInfo(null);
		// A null array is written with a zero length and decodes as an empty array, not as null.
		assertEquals(0, ((GetUpdateModReq) decoder(null).decode(new XipEncoder().encode(req))).getModInfo().length);
	}

	@Test
	public void desCoversTheBodyOnly() throws Exception {
		SmsPayResultReq req = new SmsPayResultReq();
		req.setOrderId("订单-1");
		req.setRealPayAmount(1999);
		req.setPayStatus(-1);
		XipEncoder plain = new XipEncoder();
		XipEncoder enc = new XipEncoder();
		enc.setEncryptKey("YOUR_KEY");

		byte[] packet = enc.encode(req);

		// Only the body is encrypted; the header stays plain, so it can be read below by a decoder
		// that has no key.
		assertArrayEquals(DESUtil.encrypt(body(plain.encode(req)), "YOUR_KEY".getBytes()), body(packet));
		XipHeader header = decoder(null).decodeHeader(packet);
		// The header length is taken from the encrypted packet, not from the plain one.
		assertEquals(packet.length, header.getLength());
		assertEquals(126003, header.getMessageCode());
		SmsPayResultReq back = (SmsPayResultReq) decoder("YOUR_KEY").decode(packet);
		assertEquals("订单-1", back.getOrderId());
		assertEquals(1999, back.getRealPayAmount());
		assertEquals(-1, back.getPayStatus());
	}

	@Test
	public void unknownMessageCodeIsRefused() {
		XipDecoder dec = new XipDecoder();
		// This metainfo holds no codes, so the error has to name the code it could not map.
		dec.setTypeMetaInfo(new DefaultMsgCode2TypeMetainfo());
		try {
			dec.decode(new XipEncoder().encode(new SmsPayResultReq()));
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("126003"));
		}
	}

	@Test
	public void aBodyThatDoesNotDecryptIsRefused() {
		SmsPayResultReq req = new SmsPayResultReq();
		req.setOrderId("o-1");
		XipEncoder enc = new XipEncoder();
		enc.setEncryptKey("YOUR_KEY");
		byte[] packet = enc.encode(req);
		try {
			// With the last byte cut off, the body no longer decrypts; the decoder must pass the
			// security exception on as the cause.
			decoder("YOUR_KEY").decode(ArrayUtils.subarray(packet, 0, packet.length - 1));
			fail();
		} catch (RuntimeException e) {
			assertTrue(String.valueOf(e), e.getCause() instanceof GeneralSecurityException);
		}
	}

	@Test
	public void theRegistryLeavesOutWhatItIsToldAndNoMore() {
		// A null set excludes nothing, while a named class drops its own code and leaves every
		// other code in place.
		assertEquals(GetOrderIdResp.class, MsgCodeRegistry.buildMetainfo(null).find(226002));
		DefaultMsgCode2TypeMetainfo meta = MsgCodeRegistry.buildMetainfo(Collections.singleton(GetOrderIdResp.class.getName()));
		assertNull(meta.find(226002));
		assertEquals(GetConsolePolicyResp.class, meta.find(226001));
	}
}
