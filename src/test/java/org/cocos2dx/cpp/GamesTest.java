/*
 * Checks AppActivity's ads, Games sign-in, leaderboards and achievements against the Play services
 * classes on the test classpath, judging by log lines, started intents, dialogs and game calls.
 * Each test starts from a set-up activity with an empty log, and idle() runs work posted to the
 * main looper before results are read.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.tallanex.supergirl.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

// Ads, sign-in, leaderboards and achievements, through AppActivity and the Play services stand-ins.
@RunWith(RobolectricTestRunner.class)
public class GamesTest
{
	private AppActivity activity;

	@Before
	public void start()
	{
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		ShadowLog.clear();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * True when any message under tag equals message exactly.
	 */
	private static boolean logged(String tag, String message)
	{
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
	}

	@Test
	public void interstitialShowsOnlyOnceLoaded()
	{
		// Before loading, showing only logs that the ad isn't ready, and no dialog opens.
		AppActivity.showInterstitial();
		assertTrue(logged("InterstitialSample", "Interstitial ad was not ready to be shown."));
		AppActivity.loadInterstitial();
		assertTrue(logged("InterstitialSample", "onAdLoaded"));
		AppActivity.showInterstitial();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void signInResolvesFailuresAndReconnects()
	{
		PendingIntent signInScreen = PendingIntent.getActivity(activity, 0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE);
		// A failure that carries a resolution must start that sign-in screen for a result with
		// request code 9001.
		activity.onConnectionFailed(new ConnectionResult(4, signInScreen));
		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		assertEquals(9001, request.requestCode);
		assertEquals(signInScreen.getIntentSender(), request.intentSender);

		// A canceled sign-in answer shows the signin_other_error alert.
		activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
		assertEquals(activity.getString(R.string.signin_other_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Each reconnect path starts from a disconnected client: an OK sign-in result, a suspended
		// connection and the sign-in button.
		AppActivity.mGoogleApiClient.disconnect();
		activity.onActivityResult(9001, Activity.RESULT_OK, null);
		assertTrue(AppActivity.mGoogleApiClient.isConnected());
		AppActivity.mGoogleApiClient.disconnect();
		activity.onConnectionSuspended(1);
		assertTrue(AppActivity.mGoogleApiClient.isConnected());
		AppActivity.mGoogleApiClient.disconnect();
		activity.findViewById(R.id.sign_in_button).performClick();
		assertTrue(AppActivity.mGoogleApiClient.isConnected());
	}

	@Test
	public void leaderboardsTakeNonZeroScoresAndHandTheTopToTheGame()
	{
		// A zero score does not replace 120 on board.a; the expected lines also include the empty
		// answer -1, -1, -100 with no player name.
		AppActivity.SetHighScore("board.a", 120);
		AppActivity.SetHighScore("board.a", 0);
		AppActivity.SetHighScore("board.b", 70);
		AppActivity.loadScores("board.a");
		AppActivity.loadScores("board.c");
		idle();
		assertEquals(Arrays.asList("onLeaderboardScoresLoaded(0, 1, 120, Player)", "onLeaderboardScoresLoaded(-1, -1, -100, )",
				"onLeaderboardScoresLoaded(-1, -1, -100, )"), AppActivityTest.game());

		AppActivity.ShowGameCenter(0);
		idle();
		// Connected, ShowGameCenter(0) starts a screen for a result with request code 3000; after
		// a disconnect, the same call leaves the client connected again.
		assertEquals(3000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		AppActivity.mGoogleApiClient.disconnect();
		AppActivity.ShowGameCenter(0);
		idle();
		assertTrue(AppActivity.mGoogleApiClient.isConnected());
	}

	@Test
	public void unlockedAchievementRemovesAds()
	{
		// Unlocking remove.ads and then loading achievements hands RemoveAds(100) to the game.
		AppActivity.setAchievement("remove.ads");
		idle();
		AppActivity.loadAchievements();
		assertEquals(Arrays.asList("RemoveAds(100)"), AppActivityTest.game());
	}
}
