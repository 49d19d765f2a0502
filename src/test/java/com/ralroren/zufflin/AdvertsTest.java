/*
 * Each test builds one advert, analytics or game-service wrapper and drives it like the game
 * would. It then checks two things: the log lines its SDK recorded, and the calls that reached the
 * engine. Callbacks that the SDKs post to the main looper run only when idle() is called, so a
 * test idles before checking anything posted. Lifecycle checks drive the shared activity
 * controller's pause and resume.
 */
package com.ralroren.zufflin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.flurry.android.FlurryAgent;
import com.ralroren.zufflin.AdColony.ZufflinAdColony;
import com.ralroren.zufflin.Amazon.GameCircle.AchievementSystemAmazon;
import com.ralroren.zufflin.PlayHaven.ZufflinPlayHaven;
import com.ralroren.zufflin.UnityAds.ZufflinUnityAds;
import com.ralroren.zufflin.admob.ZufflinAdMob;
import com.ralroren.zufflin.flurry.ZufflinFlurry;
import com.ralroren.zufflin.tapjoy.ZufflinTapjoy;
import com.tapjoy.TapjoyConnect;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

/** The advert, analytics and game services, each through its stand-in SDK. */
public class AdvertsTest extends EngineTest
{
	/**
	 * Runs every task queued on the main looper, so posted callbacks have happened before the next
	 * assertion.
	 */
	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gameCircleSignsInCompletesAchievementsAndFollowsTheLifecycle() throws Exception
	{
		AchievementSystemAmazon games = new AchievementSystemAmazon();
		// Sign-in completes on its own after construction; the test waits for the engine to hear
		// of it before checking.
		waitForEngine("nativeLoginComplete(true)");
		assertTrue(games.isSignedIn());
		games.login();
		games.setAchievementComplete("first_blood");
		games.showAchievementsInterface();
		idle();
		assertTrue(log("GameCircle").containsAll(Arrays.asList("sign-in page", "progress {first_blood=100.0}", "achievements overlay")));
		assertTrue(log("ACHIEVEMENTS").contains("setAchievementComplete() success"));

		// Pausing the activity signs the service out and resuming signs it back in, and destroy
		// signs it out for good.
		controller.pause();
		assertFalse(games.isSignedIn());
		controller.resume();
		assertTrue(games.isSignedIn());
		games.destroy();
		assertFalse(games.isSignedIn());
	}

	@Test
	public void adMobShowsALoadedInterstitialAndReloadsIt()
	{
		ZufflinAdMob admob = new ZufflinAdMob(new Vector<String>(Arrays.asList("level-end")), new Vector<String>(Arrays.asList("test-device")));
		idle();
		assertTrue(admob.isAvailable("level-end"));
		admob.showStaticAdvert("level-end");
		idle();
		// A shown interstitial is loaded again at once, so the log ends with a second load and the
		// advert stays available.
		assertEquals(Arrays.asList("load level-end test devices [test-device]", "show level-end", "load level-end test devices [test-device]"), log("AdMob"));
		assertTrue(admob.isAvailable("level-end"));
	}

	@Test
	public void adColonyZonesBecomeAvailableAndRewardTheEngine() throws Exception
	{
		HashMap<String, String> zones = new HashMap<String, String>();
		zones.put("reward", "vz1");
		zones.put("bonus", "vz2");
		ZufflinAdColony colony = new ZufflinAdColony("app", zones);
		// The zones become available only once the queued callbacks run.
		assertFalse(colony.isAvailable());
		idle();
		assertTrue(colony.isAvailable());
		// vz2 is the bonus zone; once it is gone, the zone-less check fails while the reward zone
		// still passes, and an unknown zone name is never available.
		colony.onAdColonyAdAvailabilityChange(false, "vz2");
		assertFalse(colony.isAvailable());
		assertTrue(colony.isAvailable("reward"));
		assertFalse(colony.isAvailable("bonus"));
		assertFalse(colony.isAvailable("unknown"));

		colony.showVideoAdvert("reward");
		// The completed video reports one unit of currency to the engine.
		waitForEngine("nativeReportCurrencyEarned(1)");
		controller.pause().resume();
		assertTrue(log("AdColony").containsAll(Arrays.asList("configure app version:1.0,store:google", "pause", "resume")));
	}

	@Test
	public void unityAdsShowAfterTheFetchAndReportTheVideo() throws Exception
	{
		ZufflinUnityAds unity = new ZufflinUnityAds("game");
		// The video placement becomes available only after the fetch, which runs when the looper
		// idles.
		assertFalse(unity.isAvailable("video"));
		idle();
		assertTrue(unity.isAvailable("video"));
		unity.showVideoAdvert("video");
		waitForEngine("nativeOnVideoCompleted(video, false)");
		controller.pause().resume();
		assertTrue(log("UnityAds").contains("activity " + activity));
	}

	@Test
	public void tapjoyReportsEarnedPointsAndSpendsThemBack() throws Exception
	{
		ZufflinTapjoy tapjoy = new ZufflinTapjoy("app", "secret");
		// 40 points are waiting before the offer wall opens, and closing the wall spends and
		// reports them.
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(40);
		tapjoy.showOfferWall();
		waitForEngine("nativeReportCurrencyEarned(40)");
		assertTrue(engine().contains("nativeAdvertClosed()"));
		idle();
		// The second wall finds a zero balance, so it spends and reports 0.
		tapjoy.showOfferWall();
		waitForEngine("nativeReportCurrencyEarned(0)");
		assertEquals(Arrays.asList("connect app", "offer wall", "spend 40 of 40", "offer wall", "spend 0 of 0"), log("Tapjoy"));
		// A balance that can't be spent any more is not reported as earned.
		tapjoy.getUpdatePoints("points", 25);
		idle();
		assertFalse(engine().contains("nativeReportCurrencyEarned(25)"));
		// The video closes straight away; with the two offer walls that makes three closes.
		tapjoy.showVideoAdvert();
		assertEquals(3, Collections.frequency(engine(), "nativeAdvertClosed()"));
	}

	@Test
	public void playHavenContentDismissalOrFailureReachesTheEngine() throws Exception
	{
		ZufflinPlayHaven haven = new ZufflinPlayHaven("token", "secret");
		// Dismissing the content reaches the engine as nativeDismissed.
		haven.showContent("level_end");
		waitForEngine("nativeDismissed()");
		assertEquals(Arrays.asList("configured token", "open request", "show level_end"), log("PlayHaven"));

		// Without a token the SDK is not configured and the content fails.
		new ZufflinPlayHaven("", "").showContent("level_end");
		idle();
		// The failed content is reported with the same dismissal call, which makes two in total.
		assertEquals(2, Collections.frequency(engine(), "nativeDismissed()"));
	}

	@Test
	public void flurrySessionsAndEvents()
	{
		ZufflinFlurry flurry = new ZufflinFlurry("key", true);
		assertTrue(FlurryAgent.isSessionActive());
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("level", "3");
		// With null parameters the event is logged by name alone, and an empty map on a timed
		// event logs no parameters either.
		flurry.logEvent("won", null);
		flurry.logEvent("won", parameters);
		flurry.startTimedEvent("boss", new HashMap<String, String>());
		flurry.endTimedEvent("boss", parameters);
		flurry.stop();
		assertFalse(FlurryAgent.isSessionActive());
		assertEquals(Arrays.asList("captureUncaughtExceptions true", "session started key", "event won", "event won {level=3}", "event boss timed",
				"timed event ended boss {level=3}", "session ended"), log("Flurry"));
	}
}
