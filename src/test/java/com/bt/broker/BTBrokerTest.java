package com.bt.broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.BatteryManager;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BTBrokerTest {

	@Test
	public void postReturnsBodyOrNull() throws Exception {
		// Port 0 lets the system pick a free port, which is read back to build base.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] in = exchange.getRequestBody().readAllBytes();
			boolean fail = exchange.getRequestURI().getPath().equals("/fail");
			byte[] out = ("{\"echo\":" + new String(in, StandardCharsets.UTF_8) + "}").getBytes(StandardCharsets.UTF_8);
			// The fail path still sends a body, so the null expected from it comes from the 500
			// status alone.
			exchange.sendResponseHeaders(fail ? 500 : 200, out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			BTBrokerHTTP broker = new BTBrokerHTTP();
			// The é checks that the body is sent and read back as UTF-8.
			assertEquals("{\"echo\":{\"a\":\"é\"}}", broker.post(base + "/ok", 5000, "{\"a\":\"é\"}"));
			assertNull(broker.post(base + "/fail", 5000, "{}"));
			// An empty body, an empty address and a malformed one are each expected to give null,
			// not an exception.
			assertNull(broker.post(base + "/ok", 5000, ""));
			assertNull(broker.post("", 5000, "{}"));
			assertNull(broker.post("not a url", 5000, "{}"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void healthReadings() {
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 57)
				.putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
				.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB);
		// Sticky, so the battery state stays available to code that reads it after the broadcast:
		// level 57 of scale 100 gives 0.57.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);

		BTBrokerHealth health = BTBrokerHealth.shared();
		assertEquals(0.57f, health.batteryGetCurrentLevel(), 0.001f);
		assertEquals(BTBrokerHealth.BATTERY_STATUS_USB, health.batteryIsCharging());
		// no dock event was ever broadcast
		assertEquals(BTBrokerHealth.DOCK_STATE_ERROR, health.dockIsDocked());
		// Expects the test environment's default active network to be reported as mobile.
		assertEquals(BTBrokerHealth.NET_TYPE_MOBILE, health.netIsConnected());
	}
}
