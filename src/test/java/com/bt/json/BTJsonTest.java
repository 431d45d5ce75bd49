/*
 * Drives BTJson's schema validation against one fixed schema, checks that bad input makes it
 * return false, then checks where its log lines say they came from. Each validation case goes
 * through valid, which builds a new BTJson, so nothing carries over between assertions. The
 * logging test changes System.out and BTLog's private settings, and it restores both before it
 * reads what was printed.
 */
package com.bt.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bt.log.BTLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BTJson's validation rules and error paths (the library logs through BTLog, which needs the app). */
@RunWith(RobolectricTestRunner.class)
public class BTJsonTest {
	/**
	 * In the Java source '\\\\.' becomes '\\.' in the string, and the JSON parser reads that as
	 * the regex '\.', a literal dot. 'empty' decides whether an empty string passes. 'required'
	 * decides whether an empty object passes.
	 */
	private static final String SCHEMA = "{'type':'object','required':true,'properties':{"
			+ "'name':{'type':'string','pattern':'^[a-z]+$','empty':false},"
			+ "'nick':{'type':'string','pattern':'^[a-z]+$','empty':true},"
			+ "'age':{'type':'long','pattern':'^[0-9]{1,3}$'},"
			+ "'score':{'type':'double','pattern':'^[0-9]+\\\\.[0-9]{4}$'},"
			+ "'ok':{'type':'bool'},"
			+ "'tags':{'type':'array','minitems':1,'maxitems':2,'item':{'type':'string','pattern':'^.*$','empty':true}},"
			+ "'opt':{'type':'object','required':false,'properties':{'a':{'type':'long','pattern':'^.*$'}}},"
			+ "'req':{'type':'object','required':true,'properties':{'a':{'type':'long','pattern':'^.*$'}}}}}";

	/**
	 * Sets schema and data directly instead of going through set, so only validate's rules decide
	 * the result.
	 */
	private static boolean valid(String data) throws Exception {
		BTJson json = new BTJson();
		json.schema = new JSONObject(SCHEMA);
		json.data = new JSONObject(data);
		return json.validate();
	}

	@Test
	public void keysAndObjects() throws Exception {
		// Every listed key here has a value of the right type and pattern, and req carries its one
		// field.
		assertTrue(valid("{'name':'ann','age':30,'ok':true,'req':{'a':1}}"));
		// a key the schema lists may be left out; a key it doesn't list fails
		assertTrue(valid("{'name':'ann'}"));
		assertFalse(valid("{'name':'ann','extra':1}"));
		// an empty object passes only where the schema doesn't require it
		assertTrue(valid("{'opt':{}}"));
		assertFalse(valid("{'req':{}}"));
		// A null value fails even though name is a listed key.
		assertFalse(valid("{'name':null}"));
	}

	@Test
	public void arrays() throws Exception {
		assertTrue(valid("{'tags':['x']}"));
		// Zero items is below minitems 1, and the three items on the next line are above maxitems
		// 2.
		assertFalse(valid("{'tags':[]}"));
		assertFalse(valid("{'tags':['x','y','z']}"));
	}

	@Test
	public void stringsAndNumbers() throws Exception {
		// 'Ann' fails ^[a-z]+$ on its capital letter. The next line fails on name's empty false,
		// while nick, with empty true, lets '' through.
		assertFalse(valid("{'name':'Ann'}"));
		assertFalse(valid("{'name':''}"));
		assertTrue(valid("{'nick':''}"));
		// 1000 has four digits, one more than ^[0-9]{1,3}$ allows.
		assertFalse(valid("{'age':1000}"));
		// doubles are matched in their four-decimal form
		assertTrue(valid("{'score':2.5}"));
		// -2.5 becomes -2.5000, and the pattern has no place for the sign.
		assertFalse(valid("{'score':-2.5}"));
	}

	@Test
	public void invalidInput() {
		BTJson json = new BTJson();
		assertFalse(json.set("{not json", "bt_log_config.json"));
		assertFalse(json.set("", "bt_log_config.json"));
		assertFalse(json.setSchema("cfg/no_such_schema.json"));
		assertEquals("", new BTJson().get());
	}

	@Test
	public void logsNameTheMethodThatLogged() throws Exception {
		BTLog log = BTLog.shared();
		// Both fields are private, so reflection is used to turn console logging on and file
		// logging off for this test alone.
		Field config = BTLog.class.getDeclaredField("config"), active = BTLog.class.getDeclaredField("isActive");
		config.setAccessible(true);
		active.setAccessible(true);
		config.set(log, new JSONObject("{'console':true,'file':false,'filename':'','unknown':{},'json':{'stackTrace':true,'error':true}}"));
		active.set(log, true);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes each printed line reach the buffer before the buffer is read.
		System.setOut(new PrintStream(printed, true));
		try {
			assertFalse(new BTJson().set("", "bt_log_config.json"));
		} finally {
			// Restored in finally so that later tests print normally even if the set call throws.
			System.setOut(out);
			log.close();
		}
		// Begin and end (frame 2) and the error (frame 1) each name BTJson's own method.
		List<String> where = new ArrayList<>();
		for (String entry : printed.toString().split("\n")) {
			// The pipe is a regex metacharacter, so it is escaped. Every printed line needs at
			// least eight fields, or f[7] throws.
			String[] f = entry.split("\\|");
			where.add(f[5] + " " + f[7]);
		}
		assertEquals(Arrays.asList("BTJson.java com.bt.json.BTJson::<init>", "BTJson.java com.bt.json.BTJson::<init>",
				"BTJson.java com.bt.json.BTJson::set", "BTJson.java com.bt.json.BTJson::set"), where);
	}
}
