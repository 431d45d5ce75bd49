package com.bt.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A request built and a reply parsed, each validated against its schema in res/raw. */
@RunWith(RobolectricTestRunner.class)
public class MapperRoundTripTest {

	@Test
	public void requestBuildsAndValidates() throws Exception {
		LoginV3Req req = new LoginV3Req();
		req.email = "ann@example.com";
		req.password = "secret";
		req.clientHash = "abc";
		req.clientVersion = "0.9.10";
		JSONObject sent = new JSONObject(req.getJSON());
		assertEquals("ann@example.com", sent.getString("email"));
		// Exactly the four fields set here are written: no extra or unset keys appear.
		assertEquals(4, sent.length());
	}

	@Test
	public void replyParsesOrFails() {
		RequestNewPasswordResp resp = new RequestNewPasswordResp();
		// setJSON returns true and fills the fields only when the reply validates against its
		// schema.
		assertTrue(resp.setJSON("{\"errorCode\":12,\"displayMsg\":\"Unknown email\"}"));
		assertEquals(12L, resp.errorCode);
		assertEquals("Unknown email", resp.displayMsg);
		// a key the schema doesn't list, a wrong type, or no JSON at all is refused
		assertFalse(resp.setJSON("{\"errorCode\":0,\"unexpected\":1}"));
		// A string where the schema expects a long is refused.
		assertFalse(resp.setJSON("{\"errorCode\":\"zero\"}"));
		assertFalse(resp.setJSON("not json"));
	}
}
