package com.norroro.beauty_boss;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.ChargeServer;
import standin.PublisherServer;

/**
 * The start command (README): starts the stand-in servers, installs the app with the
 * permissions its manifest asks for, launches the launcher activity as Android does and runs
 * the main thread for ten seconds, with the game's log on the console.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {

	/**
	 * Runs the whole game inside Robolectric for about ten seconds so its behaviour and log output
	 * can be watched.
	 */
	@Test
	public void start() throws Exception {
		// Sends the app's android.util.Log output to the console.
		ShadowLog.stream = System.out;
		// Both PublisherServer instances listen on the fixed ports their constants name, so a
		// second run at the same time fails to bind.
		PublisherServer publisher = PublisherServer.start(PublisherServer.PORT, PublisherServer.KEY);
		PublisherServer stats = PublisherServer.start(PublisherServer.STATS_PORT, PublisherServer.STATS_KEY);
		ChargeServer.start(80);
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		// Grants every permission the manifest requests, so no code path stops at a runtime
		// permission check.
		shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		// The launch intent names the launcher activity, which is loaded by class name so this
		// host needs no compile-time link to it.
		Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
		ActivityController<? extends Activity> game = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		// 100 rounds of 100 ms give about ten seconds on both clocks.
		for (int i = 0; i < 100; i++) {
			// Moves the main looper's clock on by 100 ms and runs whatever became due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Real time for the server and network threads, which do not follow the looper's
			// clock.
			Thread.sleep(100);
		}
		// The activity goes through its shutdown callbacks before the servers stop, so those
		// callbacks still reach running servers.
		game.pause().stop().destroy();
		ChargeServer.stop();
		publisher.stop();
		stats.stop();
	}
}
