package com.melvedex.docc.backend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.bt.mapper.DoccUser;
import com.melvedex.docc.TestSupport;

import java.util.ArrayList;
import java.util.function.BiConsumer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

/** Base of the Backend tests: a fresh server and Backend with the test user signed in, and listeners that wait. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTesting {
	protected Backend b;
	protected DoccUser me;

	@Before
	public void signIn() throws Exception {
		// The server starts before the Backend is fetched and the user logged in, so each test
		// begins from the same data.
		TestSupport.start();
		b = Backend.getInstance();
		me = TestSupport.login("test@example.com", "secret1");
	}

	/** The server's ids of data.json ids. */
	protected static ArrayList<String> ids(String... dataIds) {
		ArrayList<String> l = new ArrayList<>();
		for (String s : dataIds) l.add(GameServer.id(s));
		return l;
	}

	protected static String id(String dataId) {
		return GameServer.id(dataId);
	}

	/** The logged user's coins, fetched anew (the sign-in cached the profile). */
	protected long coins() {
		b.setUserProfileNeedsUpdate();
		Answer<DoccUser> a = new Answer<>();
		b.retrieveUserProfile(a);
		return a.get().coins;
	}

	/** Makes a call that answers Void and waits for its success. */
	protected static <T> void ok(T req, BiConsumer<T, Answer<Void>> call) {
		Answer<Void> a = new Answer<>();
		call.accept(req, a);
		// A failure answer fails the test here.
		a.get();
	}

	/** Records a listener's answer: get() waits for a success and returns it, fail() waits for a failure and returns its code. */
	protected static class Answer<T> implements Backend.OnWSResponseListener<T> {
		/**
		 * done may be set on another thread than the one waiting. value, code and msg are written
		 * before it, so they are visible once done reads true.
		 */
		private volatile boolean done;
		private T value;
		private Long code;
		private String msg;

		@Override
		public void onWSResponse(T response) {
			value = response;
			done = true;
		}

		@Override
		public void onWSFail(long errorCode, String errorMsg) {
			code = errorCode;
			msg = errorMsg;
			done = true;
		}

		T get() {
			TestSupport.waitFor(() -> done);
			// A failure fails the test, with the server's message as the assertion text.
			assertNull(msg, code);
			return value;
		}

		long fail() {
			TestSupport.waitFor(() -> done);
			// A success here fails the test with "no failure".
			assertNotNull("no failure", code);
			return code;
		}

		String message() {
			return msg;
		}
	}
}
