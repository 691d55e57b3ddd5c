package com.selnorio.dev;

import android.os.AsyncTask;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

import com.selnorio.dev.application.FyApplication;
import com.selnorio.dev.model.LoginResultInfo;

/**
 * Shared by the tests: the backend replacement on port 80 (where stubs/hosts sends the app's API
 * host), waiting for the app's background tasks, and a signed-in user as LoginActivity leaves it.
 */
public final class TestSupport {
	public static final String PASSWORD = "123456";

	private TestSupport() {
	}

	public static BackendServer startBackend() throws Exception {
		return BackendServer.start(80);
	}

	public static FyApplication app() {
		return (FyApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds; background tasks run on their own threads. */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Lets every task queued on AsyncTask's serial executor finish and delivers its result, so no
	 * task of one test answers in the next.
	 */
	public static void finishTasks() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		if (!done.await(15, TimeUnit.SECONDS)) {
			throw new AssertionError("tasks still running");
		}
		ShadowLooper.idleMainLooper();
	}

	/** Signs in through HttpApi and stores the user and credentials as LoginActivity does. */
	public static void signIn(String phone) throws Exception {
		FyApplication app = app();
		LoginResultInfo result = app.getApi().login(phone, PASSWORD, false);
		if (result.getResult() != 1) {
			throw new AssertionError(result.getMsg());
		}
		app.setUser(result.getData());
		app.setUserPass(phone, PASSWORD);
	}
}
