/*
 * Runs AppActivity under Robolectric through a full setup, then judges it by the game calls it
 * logs under the cocos2dcpp tag and by the intents, dialogs and audio state the shadows record.
 * Each test builds a fresh activity, while mGoogleApiClient and soundPool are read as static
 * fields of AppActivity. game() is shared with BillingTest and GamesTest, which clear the log
 * first.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.tallanex.supergirl.R;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

// Start, sounds, keys, share and links, through AppActivity as the host starts it.
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest
{
	private ActivityController<AppActivity> controller;
	private AppActivity activity;

	@Before
	public void start()
	{
		// setup() runs create, start, post-create, resume and visible, in the order the system
		// does.
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Every message logged under cocos2dcpp, oldest first; the tests read these as the calls
	 * AppActivity made into the game.
	 */
	static List<String> game()
	{
		return ShadowLog.getLogsForTag("cocos2dcpp").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void startHandsTheSavePathToTheGameAndSignsIn()
	{
		// Indices 0 and 1 rely on setup logging SetSavePath first and RemoveAds second.
		String path = game().get(0);
		assertTrue(path, path.startsWith("SetSavePath(") && path.endsWith("/supergirlsaved_images/)"));
		// 12 is the length of "SetSavePath(", and the last character dropped is the closing
		// parenthesis, which leaves the folder path ending in "/supergirlsaved_images/".
		assertTrue(new File(path.substring(12, path.length() - 1)).isDirectory());
		assertTrue(AppActivity.mGoogleApiClient.isConnected());
		assertEquals("RemoveAds(0)", game().get(1));
		// Stopping the activity must disconnect the client.
		controller.stop();
		assertFalse(AppActivity.mGoogleApiClient.isConnected());
	}

	@Test
	public void soundsPlay()
	{
		AppActivity.PlaySnd("skid", 0);
		// soundPool is read by reflection, and R.raw.skid is the resource that PlaySnd("skid", 0)
		// must play.
		assertTrue(shadowOf((SoundPool) ReflectionHelpers.getStaticField(AppActivity.class, "soundPool")).wasResourcePlayed(R.raw.skid));
	}

	@Test
	public void backAsksBeforeExitingAndVolumeKeysChangeTheMusic()
	{
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to exit?", shadowOf(exit).getMessage());
		// The negative answer leaves the activity open.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(activity.isFinishing());

		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// The volume starts at 3 so that single steps show: up gives 4 after both its down and up
		// events, so only one of them changes it, and down gives 3 again.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Keys other than back and volume are not consumed.
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
	}

	@Test
	public void shareSendsTheScreenshotWithTheText()
	{
		AppActivity.ShowShare("my score");
		// Idling the main looper runs whatever ShowShare posted before the started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals("my score", send.getStringExtra(Intent.EXTRA_TEXT));
		Uri screenshot = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(screenshot.getPath(), screenshot.getPath().endsWith("/supergirlsaved_images/amzscreen.png"));
	}

	@Test
	public void openUrlOpensTheLink()
	{
		AppActivity.OpenUrl("https://example.com/game");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.com/game"), view.getData());
	}
}
