package com.melvedex.docc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import com.bt.mapper.DoccUser;
import com.bt.mapper.LoginV3Req;
import com.facebook.AccessToken;
import com.melvedex.docc.backend.Backend;
import com.melvedex.docc.backend.WSCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import standin.GameServer;

/** Shared by the tests: the stand-in server, a fresh Backend per test, and waiting for background work. */
public final class TestSupport {
	private static GameServer server;

	private TestSupport() {
	}

	/**
	 * Starts the stand-in server once (its state reseeded on every call), points the app's HTTP at it, and gives
	 * the app a fresh Backend on this test's Application (Robolectric keeps statics between tests).
	 */
	public static GameServer start() throws Exception {
		// Requests an earlier test left running would answer into this one: let them end and drop their answers.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (long end = System.currentTimeMillis() + 10000; pool.getActiveCount() > 0 && System.currentTimeMillis() < end; ) {
			Thread.sleep(10);
		}
		((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue())).reset();
		if (server == null) {
			server = GameServer.start(0);
		} else {
			GameServer.reset();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.tunnelPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(GameServer.tls().getSocketFactory());
		AccessToken.setCurrentAccessToken(null);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		freshBackend();
		return server;
	}

	/** A new Backend, as at an app start: it restores the session saved in this test's preferences. */
	public static void freshBackend() throws Exception {
		WSCache.clearSavedCache();
		if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
		Constructor<Backend> c = Backend.class.getDeclaredConstructor();
		c.setAccessible(true);
		Field f = Backend.class.getDeclaredField("INSTANCE");
		f.setAccessible(true);
		f.set(null, c.newInstance());
	}

	/** Builds and shows the launcher activity the manifest names. */
	public static ActivityController<? extends Activity> launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
		main.setClassName(app, info.activityInfo.name);
		return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup();
	}

	/** Waits until every request the app sent has its reply handled, and handling them sent no more. */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> {
			long tasks = pool.getTaskCount();
			if (pool.getCompletedTaskCount() != tasks) return false;
			shadowOf(Looper.getMainLooper()).idle();
			return pool.getTaskCount() == tasks;
		});
	}

	/** Runs the main looper until cond holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Signs in through Backend and fetches the profile, as the first Home does, so the session and the user are
	 * saved as the app saves them; returns the user.
	 */
	public static DoccUser login(String email, String password) {
		final DoccUser[] out = new DoccUser[1];
		final Backend.OnWSResponseListener<DoccUser> done = new Backend.OnWSResponseListener<DoccUser>() {
			@Override
			public void onWSResponse(DoccUser user) {
				out[0] = user;
			}

			@Override
			public void onWSFail(long errorCode, String errorMsg) {
				throw new AssertionError(errorMsg);
			}
		};
		LoginV3Req req = new LoginV3Req();
		req.email = email;
		req.password = password;
		req.clientHash = Backend.getInstance().getClientHash();
		Backend.getInstance().login(req, new Backend.OnWSResponseListener<DoccUser>() {
			@Override
			public void onWSResponse(DoccUser user) {
				Backend.getInstance().retrieveUserProfile(done);
			}

			@Override
			public void onWSFail(long errorCode, String errorMsg) {
				done.onWSFail(errorCode, errorMsg);
			}
		});
		waitFor(() -> out[0] != null);
		return out[0];
	}

	/** Makes one Backend call (e.g. l -> Backend.getInstance().retrieveUserFriends(req, l)) and returns its answer. */
	@SuppressWarnings("unchecked")
	public static <T> T call(java.util.function.Consumer<Backend.OnWSResponseListener<T>> request) {
		final Object[] out = new Object[1];
		final boolean[] done = new boolean[1];
		request.accept(new Backend.OnWSResponseListener<T>() {
			@Override
			public void onWSResponse(T response) {
				out[0] = response;
				done[0] = true;
			}

			@Override
			public void onWSFail(long errorCode, String errorMsg) {
				throw new AssertionError(errorMsg);
			}
		});
		waitFor(() -> done[0]);
		return (T) out[0];
	}

	/** Home as the start opens it for a saved session of email, a returning user (the Discover tutorials done). */
	public static HomeActivity home(String email, String password) throws Exception {
		return homeController(email, password).get();
	}

	/** As home, with the controller that moves Home through its lifecycle. */
	public static ActivityController<HomeActivity> homeController(String email, String password) throws Exception {
		login(email, password);
		freshBackend();
		Context app = RuntimeEnvironment.getApplication();
		com.melvedex.docc.utils.PersistenceHelper p = com.melvedex.docc.utils.PersistenceHelper.getInstance();
		p.putBooleanValue(com.melvedex.docc.utils.PersistenceHelper.TUTORIAL_DISCOVER_DIALOG_DONE, true, app);
		p.putBooleanValue(com.melvedex.docc.utils.PersistenceHelper.TUTORIAL_DISCOVER_SHOWCASEVIEW_DONE, true, app);
		launch();
		return Robolectric.buildActivity(HomeActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
	}

	/** Builds and shows the activity that from started last, as Android would. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** The server's ids of these data.json ids, as a request's list. */
	public static java.util.ArrayList<String> ids(String... dataIds) {
		java.util.ArrayList<String> l = new java.util.ArrayList<>();
		for (String id : dataIds) l.add(GameServer.id(id));
		return l;
	}
}
