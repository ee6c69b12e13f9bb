/*
 * Hosts the Cocos2d-x GL view and bridges native game code to Android services: sound effects
 * through SoundPool, interstitial ads, in-app billing through IabHelper, and Google Play Games
 * sign-in, leaderboards and achievements, plus sharing and URL opening. Native code calls the
 * static entry points, which reach the single live activity through _appActivity and hop onto the
 * UI thread or the activity's Handler. Results go back to native code as Runnables queued on
 * mGLView, so every native callback runs on the GL thread. Billing runs JavaPurchasedStart, then
 * the inventory query, then JavaSelectItemFunc, then the purchase listener, then consumption, then
 * PurchasedFunc.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.tallanex.supergirl.R;
import com.tallanex.supergirl.util.IabHelper;
import com.tallanex.supergirl.util.IabResult;
import com.tallanex.supergirl.util.Inventory;
import com.tallanex.supergirl.util.Purchase;
import com.tallanex.supergirl.util.SkuDetails;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

@SuppressLint("SdCardPath")
public class AppActivity extends Cocos2dxActivity implements 
View.OnClickListener,
GoogleApiClient.ConnectionCallbacks, 
GoogleApiClient.OnConnectionFailedListener 
{
	/**
	 * Set in onCreate and dereferenced by every static entry point, so native code must not call
	 * any of them before onCreate has run.
	 */
	private static AppActivity  _appActivity;
	
	/**
	 * One pool shared by every sound method; initSounds replaces it, and playSound rebuilds it
	 * when it is missing or SndMap is empty.
	 */
	private static SoundPool soundPool ;
	private static HashMap soundPoolMap;
	private AudioManager audio;
	
	/**
	 * Created in onCreate, filled by loadAd and shown by showAd only once the ad reports it is
	 * loaded.
	 */
	private InterstitialAd interstitialAd;
	private static final String LOG_TAG = "InterstitialSample";
	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    private Button showButton;
    
	/**
	 * Assigned by onCreateView; its queueEvent runs Runnables on the GL thread, which is where all
	 * native callbacks in this class are made.
	 */
	static Cocos2dxGLSurfaceView mGLView;
	
	/**
	 * Separates billing results in onActivityResult from the sign-in code 9001 and the leaderboard
	 * screen code 3000.
	 */
	static final int RC_REQUEST = 10001; // arbitrary request code for the purchase
	LinearLayout mainLayout;
	LinearLayout layout;
	
	/**
	 * The pictures directory ending in a slash, so a file name can be appended; native code
	 * receives it, and Share reads amzscreen.png from it.
	 */
	private static String mPath;
	
	//////////////////////////////////////////////////// Game service
	protected static GoogleApiClient mGoogleApiClient;

	/**
	 * Request code used to invoke sign in user interactions.
	 */
	private static int RC_SIGN_IN = 9001;
	/**
	 * Stays true while a sign-in resolution is in progress, so a second connection failure cannot
	 * start another one.
	 */
	private boolean mResolvingConnectionFailure = false;
	/**
	 * Lets the first connection failure start sign-in without a click; onConnectionFailed clears
	 * it after that one attempt.
	 */
	private boolean mAutoStartSignInFlow = true;
	private boolean mSignInClicked = false;
	
	boolean mIsPremium = false;

	//////////////////////////////////////////////////// Sound Array Map

	private static Bundle SndMap = new Bundle();		// sound list map
	/**
	 * Maps each sound name to the stream ID of its latest play call, so that instance can be
	 * stopped or replaced; a name that was never played reads as 0.
	 */
	private static Bundle StreamMap = new Bundle();		// playing stream of each sound
	private static List list = new ArrayList();			
	/**
	 * Set to 100 by loadAchievements when the watched achievement is unlocked and passed to
	 * RemoveAds; nothing in this class resets it afterwards.
	 */
	protected static int m_value;
	
	private static Map map = null;



	/**
	 * The native methods below are only invoked from Runnables queued on mGLView, so they always
	 * run on the GL thread.
	 */
	private native void PurchasedFunc(int Type);			// to cpp ++++++++++
	static native void RemoveAds(int value);			// to cpp ++++++++++

	private native void SetPriceFunc(int type, String strprice);			// to cpp ++++++++++
	private native void SetSavePath(String strpath);			// to cpp ++++++++++
	
	/**
	 * Called once for each loaded row with its zero-based index, then once more with index -1 to
	 * mark the end of the list.
	 */
	private static native void onLeaderboardScoresLoaded(int index, int rank, int score, String name);

	private Point getDisplaySize(Display d)
	{
		// Chooses how to read the size by platform level; the reflective reader is only used below
		// level 11.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			return getDisplaySizeGE11(d);
		return getDisplaySizeLT11(d);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private Point getDisplaySizeGE11(Display d)
	{
		Point p = new Point(0, 0);
		d.getSize(p);
		return p;
	}

	// Reads the size through reflection; negative values mark the kind of failure
	private Point getDisplaySizeLT11(Display d)
	{
		try
		{
			// Looks the accessors up by name: a missing method gives (-1,-1), a bad argument
			// (-2,-2), no access (-3,-3), and an exception thrown inside the call gives (-4,-4).
			Method getWidth = Display.class.getMethod("getWidth");
			Method getHeight = Display.class.getMethod("getHeight");
			return new Point(((Integer) getWidth.invoke(d, (Object[]) null)).intValue(),
					((Integer) getHeight.invoke(d, (Object[]) null)).intValue());
		}
		catch (NoSuchMethodException e)
		{
			return new Point(-1, -1);
		}
		catch (IllegalArgumentException e)
		{
			return new Point(-2, -2);
		}
		catch (IllegalAccessException e)
		{
			return new Point(-3, -3);
		}
		catch (InvocationTargetException e)
		{
			return new Point(-4, -4);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Must come first, since mGLView is expected to be assigned by onCreateView before the
		// save path is queued further down.
		super.onCreate(savedInstanceState);
   
		_appActivity = this;
		
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The volume keys then control the music stream, which is the stream the SoundPool plays
		// on and the one dispatchKeyEvent adjusts.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		interstitialAd = new InterstitialAd(this);
	    interstitialAd.setAdUnitId(AD_UNIT_ID);
		
		mainLayout = new LinearLayout(this);
		Button signInButton = new Button(this);
		signInButton.setId(R.id.sign_in_button);
		signInButton.setText(R.string.sign_in);
		signInButton.setOnClickListener(this);
		mainLayout.addView(signInButton);
		// Lays the sign-in button over the GL view instead of replacing it.
		addContentView(mainLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    	// The Runnable runs later on the UI thread after the layout is attached; the listener it
    	// installs only logs load success or the failure reason.
    	mainLayout.post(new Runnable() {
    		@Override
    		public void run()
    		{
    			interstitialAd.setAdListener(new AdListener() {
    			    @Override
    			    public void onAdLoaded() {
    			        Log.d(LOG_TAG, "onAdLoaded");
    			    }
    			    @Override
    			    public void onAdFailedToLoad(int errorCode) {
    			        String message = String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode));
    			        Log.d(LOG_TAG, message);
    			    }
    			});
    		}
    	});
    	

    	// The client is only built here; onStart connects it and onStop disconnects it.
    	mGoogleApiClient = new GoogleApiClient.Builder(this)
    	        .addConnectionCallbacks(this)
    	        .addOnConnectionFailedListener(this)
    	        .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
    	        .addApi(Games.API).addScope(Games.SCOPE_GAMES)
    	        .build();		
    	
		///////////////////////////////////////////////////////////// Photo Path 
    	String root = Environment.getExternalStoragePublicDirectory(
    			Environment.DIRECTORY_PICTURES).toString();
    	// The result of mkdirs is not checked, so the path is used whether or not the directory
    	// could be created.
    	File myDir = new File(root + "/supergirlsaved_images");
    	myDir.mkdirs();
    	mPath = root + "/supergirlsaved_images/";
    	
		// Queued on the GL thread because native methods are only called there.
		mGLView.queueEvent(new Runnable() 
        {
    		@Override
    		public void run()
    		{
    			SetSavePath(mPath);
    		}
        });    	
    	
    	
		initSounds(this);
	}


	
	/**
	 * Creates a pool of at most 20 simultaneous streams and loads 15 clips; SndMap maps each name
	 * to the sample ID that load returns at once, while the clip keeps loading asynchronously.
	 */
	public static void initSounds(Context context) 
	{
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);		
		
		SndMap.putInt("bicycle2", soundPool.load(context, R.raw.bicycle2, 1));	
		SndMap.putInt("skid", soundPool.load(context, R.raw.skid, 1));	
		SndMap.putInt("bike3", soundPool.load(context, R.raw.bike3, 1));	
		SndMap.putInt("car_run", soundPool.load(context, R.raw.car_run, 1));	
		SndMap.putInt("car_skid", soundPool.load(context, R.raw.car_skid, 1));	
		SndMap.putInt("truck", soundPool.load(context, R.raw.truck, 1));	
		SndMap.putInt("truck_skid", soundPool.load(context, R.raw.truck_skid, 1));	
		SndMap.putInt("train_skid", soundPool.load(context, R.raw.train_skid, 1));	
		SndMap.putInt("train", soundPool.load(context, R.raw.train, 1));	
		SndMap.putInt("airplane_run", soundPool.load(context, R.raw.airplane_run, 1));	
		SndMap.putInt("airplane_skid", soundPool.load(context, R.raw.airplane_skid, 1));	
		SndMap.putInt("ship", soundPool.load(context, R.raw.ship, 1));	
		SndMap.putInt("tank_skid", soundPool.load(context, R.raw.tank_skid, 1));	
		SndMap.putInt("missile_skid", soundPool.load(context, R.raw.missile_skid, 1));	
		SndMap.putInt("stone", soundPool.load(context, R.raw.stone, 1));	
	}
	
    /**
     * Called from native code; iLoop is SoundPool's loop count, so 0 plays once and -1 repeats
     * until stopped.
     */
    public static void PlaySnd( final String soundID, final int iLoop){
        _appActivity.runOnUiThread(new Runnable() 
        {
    		@Override
    		public void run() 
    		{
    			_appActivity.playSound(soundID, iLoop);
    		}
        });
    }    

    /**
     * Allows one instance per name: the previous stream of the same name is stopped before the new
     * stream ID is stored. For example, PlaySnd("train", -1) twice leaves only the second loop
     * running until StopSnd("train") is called.
     */
    void playSound(String soundID, int iLoop) {
    	float volume = 1.0f;		    	
    	
    	// Rebuilds the pool if it was never created or the name map is empty, so playSound can be
    	// called at any time.
    	if(soundPool == null || (SndMap.isEmpty() == true))
    	{
    		initSounds(_appActivity);
    	}
    	
    	soundPool.stop(StreamMap.getInt(soundID));	    	
    	// An unknown name reads sample ID 0, which does not play and stores stream ID 0.
    	StreamMap.putInt(soundID, soundPool.play(SndMap.getInt(soundID) , volume, volume, 1, iLoop, 1.0f)); //play (sound, leftVolume, rightVolume, priority, loop, rate)
	}
    
    public static void StopSnd(final String soundID){
        _appActivity.runOnUiThread(new Runnable() 
        {
    		@Override
    		public void run() 
    		{
    			_appActivity.stopSound(soundID);
    		}
        });
    }    
    
    void stopSound(String soundID) {    	
    	if(soundPool == null && (SndMap.isEmpty() == false))
    		return;
    	
    	// Reads the last stream ID stored for this name; a name that was never played gives 0.
    	int iIndex = StreamMap.getInt(soundID);
    	
    	soundPool.stop(iIndex);	    			
	}    

    public static void StopAllSnd(){
        _appActivity.runOnUiThread(new Runnable() 
        {
    		@Override
    		public void run() 
    		{
    			_appActivity.stopAllSound();
    		}
        });
    }    
    
    void stopAllSound() {    	
    	if(soundPool == null && (SndMap.isEmpty() == true))
    		return;
    	// Entries are not removed after stopping, so a later call stops stale IDs, and SoundPool
    	// ignores those.
    	for (String id : StreamMap.keySet())
    		soundPool.stop(StreamMap.getInt(id));
	}     
    
    public static void PauseResumeSnd(final boolean bPause){
        _appActivity.runOnUiThread(new Runnable() 
        {
    		@Override
    		public void run() 
    		{
    			_appActivity.PauseResumeSound(bPause);
    		}
        });
    }    
    
    /**
     * autoPause pauses every active stream and autoResume resumes only streams paused that way;
     * unlike onPause, there is no null check on the pool here.
     */
    void PauseResumeSound(boolean bPause) {    	
    	if(bPause)
    		soundPool.autoPause();
    	else
    		soundPool.autoResume();
    }     
    
    @Override
	public Cocos2dxGLSurfaceView onCreateView() 
    {
        final Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests 5-6-5 RGB with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        mGLView = glSurfaceView;
        
        return glSurfaceView;
    }

    public static void loadInterstitial(){
        _appActivity.runOnUiThread(new Runnable() 
        {
    		@Override
    		public void run() 
    		{
                _appActivity.loadAd();
    		}
        });
    }    

    /**
     * Loading is asynchronous, and the listener set in onCreate logs the outcome; the emulator is
     * registered as a test device.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    public static void showInterstitial(){
        _appActivity.runOnUiThread(new Runnable() 
        {
    		@Override
    		public void run() 
    		{
                _appActivity.showAd();
    		}
        });
    }

    public void showAd() {
        // Nothing is retried here, so native code has to call loadInterstitial and wait for the
        // load before showInterstitial has any effect.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.d(LOG_TAG, "Interstitial ad was not ready to be shown.");
        }
    }

    private String getErrorReason(int errorCode) {
        // Codes outside the four handled cases give an empty string.
        String errorReason = "";
        switch(errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }

	@Override
	protected void onPause(){		
		super.onPause();
		// Pauses every playing sound while the activity is in the background; onResume restores
		// them.
		if(soundPool != null)
			soundPool.autoPause();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		if(soundPool != null)
			soundPool.autoResume();
	}
	
    /**
     * Returning true consumes the key. Back key-down asks whether to exit, and YES ends the whole
     * process with System.exit. The volume keys change the music stream on key-down, search is
     * swallowed, and every other key goes to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) 
    {
    	boolean bReturn = true;
    	// Back key-up matches no branch, including the final one, so it is consumed as well and
    	// the activity's default Back handling never runs. For example, a Back press shows the
    	// dialog on ACTION_DOWN and returns true for both events.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
	    		 String alertTitle = "Super Girls Amazing";
	             AlertDialog exitAlert = new AlertDialog.Builder(this)
	             .setTitle(alertTitle)
	             .setMessage("Do you want to exit?")
	             .setPositiveButton("YES", new DialogInterface.OnClickListener()
	                  {
	                  @Override
	                  public void onClick(DialogInterface dialog, int which)
	                  	{
	                	  System.exit(0);
	                  	}
	                  }
	              )
	              .setNegativeButton("NO", new DialogInterface.OnClickListener()
	                  {
	                  @Override
	                  public void onClick(DialogInterface dialog, int whichButton)
	                  	{
	                  	}
	                  }
	              )
	              .setOnCancelListener(new DialogInterface.OnCancelListener() {

	                  @Override
	                  public void onCancel(DialogInterface dialog) 
	                  {
	                  }
	              }).show();  
	             
	             Log.d("pause", "pause-11");
        }
    	else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
    	{
    	}
    	else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)
    	{
    		if (event.getAction() == KeyEvent.ACTION_DOWN)
    			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    	}
    	else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)
    	{
    		if (event.getAction() == KeyEvent.ACTION_DOWN)
    			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    	}
    	else if (event.getKeyCode() != KeyEvent.KEYCODE_BACK)
    	{
    		bReturn = super.dispatchKeyEvent(event);
    	}
    	
        return bReturn;
    }

/**
 * Indices 0, 1 and 2 stand for these three products in onBuyPoint, in the prices sent to
 * SetPriceFunc and in the value passed to PurchasedFunc.
 */
static final String SKU_POINT_1 = "supergirl.point.1";
static final String SKU_POINT_2 = "supergirl.point.2";
static final String SKU_POINT_3 = "supergirl.point.3";
boolean mSubscribedToInfiniteGas = false;
/**
 * Created while the activity is built, so the Runnables posted to it run on the UI thread.
 */
private Handler handler = new Handler();

/**
 * Must come before JavaSelectItemFunc, because onBuyPoint uses the mHelper created by InappStart.
 */
public static void JavaPurchasedStart(final int iType)
{
	Log.d("Crasher", "Creating IAB helper.");

	_appActivity.handler.post(new Runnable() {
		@Override
		public void run()
		{
			_appActivity.InappStart(iType);
		}
	});
}

/**
 * Unlike the other entry points, this one calls onBuyPoint directly on the calling thread without
 * posting.
 */
public static void JavaSelectItemFunc(final int iIndex)
{
	Log.d("JNITest", "JavaSelectItemFunc=" + iIndex);
	
	
	
	_appActivity.onBuyPoint(iIndex);
}

static final String TAG = "SuperGirlAmazing";

// Google Play 결제 라이브러리 객체
IabHelper mHelper;

/**
 * Disposes of any earlier helper and builds a new one. Setup completes asynchronously, and only a
 * successful setup goes on to the inventory query, which includes product details for the three
 * products and reports to mGotInventoryListener.
 */
void InappStart(int iType)
{
	if(mHelper != null)
		mHelper.dispose();
	mHelper = null;
	
	// Google Play 라이선스 공개 키
	String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	Log.d(TAG, "Creating IAB helper.");
	mHelper = new IabHelper(this, base64EncodedPublicKey);

	// IAB 지원에서 모든 로깅을 사용하도록 합니다.
	mHelper.enableDebugLogging(true);

	Log.d(TAG, "Starting setup.");
	mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
		public void onIabSetupFinished(IabResult result) {
			Log.d(TAG, "Setup finished.");

			if (!result.isSuccess()) {
				complain("Problem setting up in-app billing: " + result);
				return;
			}

			// IAB is fully set up. Now, let's get an inventory of stuff we own.
			Log.d(TAG, "Setup successful. Querying inventory.");
			String[] moreSkus = {SKU_POINT_1, SKU_POINT_2, SKU_POINT_3};
			mHelper.queryInventoryAsync(true, Arrays.asList(moreSkus), mGotInventoryListener);
		}
	});
}

/**
 * Only indices 0 to 2 start a purchase; any other index does nothing. The result comes back
 * through onActivityResult to mHelper and then to mPurchaseFinishedListener.
 */
public void onBuyPoint(int iIndex) 
{
Log.d(TAG, "Buy button clicked.");

if (mSubscribedToInfiniteGas) {
complain("No need! You're subscribed to infinite gas. Isn't that awesome?");
return;
}

// 결제 플로우 실행에 사용할 페이로드(payload) 문자열입니다.
String payload = "";

Log.d(TAG, "Launching purchase flow fo Points=" + iIndex);

if(iIndex == 0)
{
	mHelper.launchPurchaseFlow(this, SKU_POINT_1, RC_REQUEST, mPurchaseFinishedListener, payload);
}		
else if(iIndex == 1)
{
	mHelper.launchPurchaseFlow(this, SKU_POINT_2, RC_REQUEST, mPurchaseFinishedListener, payload);
}	
else if(iIndex == 2)
{
	mHelper.launchPurchaseFlow(this, SKU_POINT_3, RC_REQUEST, mPurchaseFinishedListener, payload);
}	
}

/**
 * Only logs; no purchase flow starts here.
 */
public void onUpgradeAppButtonClicked() {
Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");
}

//지금은 검증하지 않습니다.
boolean verifyDeveloperPayload(Purchase p) {
return true;
}

// 재고 조회가 끝났을 때 불리는 콜백 메소드입니다.
IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
// On success it sends each product's localized price to native code on the GL thread, then
// consumes at most one product that is already owned.
public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
Log.d(TAG, "Query inventory finished.");

if (result.isFailure()) {
complain("Failed to query inventory: " + result);
return;
}
SkuDetails skuCoin1 = inventory.getSkuDetails(SKU_POINT_1);			
mGLView.queueEvent(new Runnable() 
{
			@Override
			public void run()
			{
	            SetPriceFunc(0, skuCoin1.getPrice());
			}
});

SkuDetails skuCoin2 = inventory.getSkuDetails(SKU_POINT_2);			
mGLView.queueEvent(new Runnable() 
{
			@Override
			public void run()
			{
	            SetPriceFunc(1, skuCoin2.getPrice());
			}
});

SkuDetails skuCoin3 = inventory.getSkuDetails(SKU_POINT_3);			
mGLView.queueEvent(new Runnable() 
{
			@Override
			public void run()
			{
	            SetPriceFunc(2, skuCoin3.getPrice());
			}
});

// 이미 보유 중인 포인트 상품이 있으면 소모합니다.
Purchase pointPurchase1 = inventory.getPurchase(SKU_POINT_1);
// Each branch returns after starting one consumption. If point.2 and point.3 are both owned, only
// point.2 is consumed now, and point.3 waits for the next InappStart query.
if (pointPurchase1 != null && verifyDeveloperPayload(pointPurchase1)) {

Log.d(TAG, "We have gas. Consuming it1.");
mHelper.consumeAsync(inventory.getPurchase(SKU_POINT_1), mConsumeFinishedListener);
return;
}

Purchase pointPurchase2 = inventory.getPurchase(SKU_POINT_2);
if (pointPurchase2 != null && verifyDeveloperPayload(pointPurchase2)) {

Log.d(TAG, "We have gas. Consuming it2.");
mHelper.consumeAsync(inventory.getPurchase(SKU_POINT_2), mConsumeFinishedListener);
return;
}

Purchase pointPurchase3 = inventory.getPurchase(SKU_POINT_3);
if (pointPurchase3 != null && verifyDeveloperPayload(pointPurchase3)) {

Log.d(TAG, "We have gas. Consuming it3.");
mHelper.consumeAsync(inventory.getPurchase(SKU_POINT_3), mConsumeFinishedListener);
return;
}

Log.d(TAG, "Query inventory was successful.");
}
};

// 콜백 - 유저가 결제를 했을 때 불려 질 콜백 메소드입니다.
IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
// Coins are not credited here. A successful purchase is consumed so it can be bought again, and
// the credit comes from mConsumeFinishedListener once that consumption succeeds.
public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
{
Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

// 결제 페이지에서 돌아오다가 뭔가 잘못될 수도 있습니다.
//따라서 IabResult의 에러를 반드시 핸들링해야 합니다.
if (result.isFailure()) {
complain("Error purchasing: " + result);
return;
}
if (!verifyDeveloperPayload(purchase)) 
{
complain("Error purchasing. Authenticity verification failed.");
return;
}

Log.d(TAG, "Purchase successful.");					

// A product outside the three known ones is neither consumed nor credited.
if (purchase.getSku().equals(SKU_POINT_1)) {
Log.d(TAG, "Purchase is coin 10,000.");
mHelper.consumeAsync(purchase, mConsumeFinishedListener);
}else if (purchase.getSku().equals(SKU_POINT_2)) {
	Log.d(TAG, "Purchase is coin  50,000.");
	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
	}else if (purchase.getSku().equals(SKU_POINT_3)) {
Log.d(TAG, "Purchase is coin 200,000.");
mHelper.consumeAsync(purchase, mConsumeFinishedListener);
}
}
};

//버려도 되는 상품을 사용한 후 불려질 콜백 메소드입니다.
IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
// Maps the consumed product back to index 0, 1 or 2. It calls PurchasedFunc with that index on the
// GL thread and shows the matching coin alert. A failed consumption only shows an error and
// credits nothing.
public void onConsumeFinished(Purchase purchase, IabResult result) {
Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

if (result.isSuccess()) 
{
	int iItem = -1;
	
	if (purchase.getSku().equals(SKU_POINT_1)) {
		iItem = 0;
	}			
	else	if (purchase.getSku().equals(SKU_POINT_2)) {
		iItem = 1;
	}			
	else	if (purchase.getSku().equals(SKU_POINT_3)) {
		iItem = 2;
	}
	
	// A product that matches none of the three leaves iItem at -1, so nothing is sent to native
	// code.
	if(iItem >= 0)
	{	
		// Copied to a final local so the queued Runnable can capture it.
		final int iIndex = iItem;
		
		mGLView.queueEvent(new Runnable() {
			@Override
			public void run()
		    {
			    PurchasedFunc(iIndex);
		    }
		});
		
		
		if(iItem ==  0) alert("+ 10,000 coin");
		if(iItem ==  1) alert("+ 50,000 coin");
		if(iItem ==  2) alert("+ 200,000 coin");
		
	}
}
else {
complain("Error while consuming: " + result);
}
Log.d(TAG, "End consumption flow.");
}
};

// 결제 이슈 등 에러가 생겼을 때, 핸들링하는 함수입니다.
void complain(String message) {
// Logs the error and also shows it to the user through alert.
Log.e(TAG, "**** TrivialDrive Error: " + message);
alert("Error: " + message);
}

/**
 * Builds a dialog, so it has to run on the UI thread; the OK button has no listener and only
 * dismisses the dialog.
 */
void alert(String message) {
AlertDialog.Builder bld = new AlertDialog.Builder(this);
bld.setMessage(message);
bld.setNeutralButton("OK", null);
Log.d(TAG, "Showing alert dialog: " + message);
bld.create().show();
}
    
   @Override
   public void onActivityResult(int requestCode, int responseCode, Intent intent) 
   {
	   Log.d(LOG_TAG, "requestCode=" + requestCode + "responseCode=" + responseCode);
	   // Billing results go only to the helper and skip super; every other request code goes
	   // through super first.
	   if (requestCode == RC_REQUEST)
	   {
	   // Pass on the activity result to the helper for handling
	   mHelper.handleActivityResult(requestCode, responseCode, intent);
	   }
	   else
	   {
		   super.onActivityResult(requestCode, responseCode, intent);            	
		   
		   // A sign-in result clears both flags; on RESULT_OK it reconnects, and on any other
		   // result it shows an error message.
		   if (requestCode == RC_SIGN_IN) {
		   	   mSignInClicked = false;
		   	   mResolvingConnectionFailure = false;
		   	   if (responseCode == RESULT_OK) {
		   		   mGoogleApiClient.connect();
		   	   } else {
		   		   BaseGameUtils.showActivityResultError(this, responseCode,
		   			   R.string.signin_failure, R.string.signin_other_error);
		   	   }
		    }		    
	   }
   }
   
   
   @Override
   protected void onStart() {
       super.onStart();
       // Connecting here means every return to the foreground tries to sign in again.
       mGoogleApiClient.connect();
   }

   @Override
   protected void onStop() {
       super.onStop();
       if (mGoogleApiClient.isConnected()) {
           mGoogleApiClient.disconnect();
       }
   }

   
   
   @Override
   public void onConnected(Bundle connectionHint) {
	   Log.d(LOG_TAG, "Connected~~~~~~~~~~");
	   
	   // Runs on every successful connection, so RemoveAds is told the achievement state each time
	   // the client connects.
	   loadAchievements();
   }

   @Override
   public void onConnectionFailed(ConnectionResult connectionResult) {
       // A failure is resolved only when no resolution is already running, and only after a click
       // or on the first automatic attempt. Clearing mAutoStartSignInFlow means later failures
       // without a click are ignored.
       if ((!mResolvingConnectionFailure) && (mSignInClicked || mAutoStartSignInFlow)) {
           mAutoStartSignInFlow = false;
           mSignInClicked = false;
           mResolvingConnectionFailure = true;

           if (!BaseGameUtils.resolveConnectionFailure(this,
                   mGoogleApiClient, connectionResult,
                   RC_SIGN_IN, "There was an error during sign in.")) {
               // Resolution could not start, so the flag is cleared and a later click can try
               // again; a started resolution reports back through onActivityResult with
               // RC_SIGN_IN.
               mResolvingConnectionFailure = false;
           }
       }
   }

   @Override
   public void onConnectionSuspended(int cause) {
       // Attempt to reconnect
       mGoogleApiClient.connect();
   }
 
	private void signInClicked() {
	    
		// Setting the flag lets onConnectionFailed resolve the next failure even after the
		// automatic attempt has been used.
		mSignInClicked = true;
	    mGoogleApiClient.connect();
	}
	
	private void signOutclicked() {
	    // With the flag cleared and the automatic attempt already used, a later connection failure
	    // is not resolved until the user clicks again.
	    mSignInClicked = false;
	    Games.signOut(mGoogleApiClient);

	}
	
	@Override
	public void onClick(View view) {
	      // Does the same as signInClicked: marks the click, then connects.
	      if (view.getId() == R.id.sign_in_button) {
	              // start the sign-in flow
	              mSignInClicked = true;
	              mGoogleApiClient.connect();
	      }
	}
	
    public static void ShowGameCenter(final int iShow){
        _appActivity.handler.post(new Runnable() 
        {
    		@Override
    		public void run() 
    		{
                _appActivity.StartGameCenter(iShow);
    		}
        });
    }   
    
    void StartGameCenter(int iShow)
    {
    	// While signed out this only starts a connection and shows no screen, so the call has to
    	// be repeated after onConnected.
    	if(mGoogleApiClient.isConnected())
    	{
    		startActivityForResult( Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient),3000); 	        	
        }
    	else
    	{
        	mGoogleApiClient.connect();	            		
    	}    			

    }
    /////////////////////////////////////////////////////////////////////////////////////////////
    public static void SetHighScore(final String strID, final int iScore){
        _appActivity.handler.post(new Runnable() 
        {
    		@Override
    		public void run() 
    		{
                _appActivity.setHighScore(strID, iScore);
    		}
        });
    }
 
    void setHighScore(String strID, int iScore)
    {
    	// A score is dropped without a retry when the client is not connected, and a score of 0 is
    	// never submitted.
    	if(mGoogleApiClient.isConnected())
    	{
    		if(iScore != 0)
    		{
    			Games.Leaderboards.submitScore(mGoogleApiClient, strID, iScore);
    		}
		}    			

    }
   
    public static void loadScores(final String strID){
        _appActivity.handler.post(new Runnable() 
        {
    		@Override
    		public void run() 
    		{
                // Passes span 2, collection 1 and at most 20 rows to the loader below.
                _appActivity.loadScores(strID, 2, 1, 20);
    		}
        });
    }

    void loadScores(String id, int span, int collection, int maxResults)
    {
    	// Caps the request at 20 rows.
    	if(maxResults > 20)
    		maxResults = 20;
    	
    	// Returns with no callback to native code, not even the end marker, when the client is
    	// missing or disconnected.
    	if((mGoogleApiClient == null) || (!mGoogleApiClient.isConnected()))
    	{
    		return;
    	}    			
     	PendingResult<Leaderboards.LoadScoresResult> result = Games.Leaderboards.loadTopScores(mGoogleApiClient,
    	        id, span, collection, maxResults);
     	
        ResultCallback<Leaderboards.LoadScoresResult> resultCallback = new ResultCallback<Leaderboards.LoadScoresResult>() {
            @Override
            public void onResult(Leaderboards.LoadScoresResult result) {
                Status status = result.getStatus();
                // A status other than OK sends nothing to native code.
                if (status.getStatusCode() == GamesStatusCodes.STATUS_OK) {
                    LeaderboardScoreBuffer scores = result.getScores();
                    SparseArray<Bundle> lscores = new SparseArray<Bundle>();
                    
                    int size = scores.getCount();
                    Log.d(LOG_TAG, "size=" + size);
                  
                    for (int i = 0; i < size; i++) 
                    {
                    	final LeaderboardScore l = scores.get(i);                    	
                    	Bundle map = new Bundle();
                    	map.putLong("score" ,l.getRawScore());
                    	map.putString("name" ,l.getScoreHolderDisplayName());
                    	lscores.put(i, map);
                    	Log.d(LOG_TAG, "score=" + l.getRawScore() + "  name = " + l.getScoreHolderDisplayName());
                    	
                        // The rank and raw score are longs cast to int, so values beyond the int
                        // range are truncated. The values are copied into finals because the
                        // queued Runnables run later on the GL thread, after the buffer is closed.
                        final int iRank = (int) (l.getRank());
                        final int iCount = i;
                        final int iScore = (int) (l.getRawScore());
                        final String s = l.getScoreHolderDisplayName();
                        
                        mGLView.queueEvent(new Runnable() 
                        {
                            @Override
                            public void run()
                            {
                        	onLeaderboardScoresLoaded(iCount, iRank, iScore, s);
                            }
                        });
                     	
                    }
                
                        // The end marker is queued after every row, so native code receives all
                        // rows before index -1 with score -100.
                        mGLView.queueEvent(new Runnable() 
                        {
                            @Override
                            public void run()
                            {
                        	onLeaderboardScoresLoaded(-1, -1, -100, "");
                            }
                        });
                        
                    // Closed as soon as the loop is done; only the copied values are used after
                    // this.
                    scores.close();

                    
                }
            }
        };        	
        result.setResultCallback(resultCallback);
        
    }	
    
    
    public static void ShowShare(final String strMessage){
        _appActivity.handler.post(new Runnable() 
        {
    		@Override
    		public void run() 
    		{
                _appActivity.Share(strMessage);
    		}
        });
    }

    
    void Share(String strMessage)
    {
    	Log.d(LOG_TAG, strMessage);
    	// The screenshot must already have been written to this path, because the file is not
    	// checked before it is shared.
    	File pngfile = new File(mPath, "amzscreen.png");
    	
    	Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		// Sends a file URI together with the message text, and lets the user choose the app.
		Uri screenshotUri = Uri.fromFile(pngfile);

		sharingIntent.setType("image/png");
		sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, strMessage);		
		startActivity(Intent.createChooser(sharingIntent, "Share image using"));    	    	    	    	
    
    }
    
    public static void OpenUrl(final String strUrl)
    {
    	// Runs on the calling thread and is not posted to the Handler like the other entry points.
    	Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(strUrl));
        _appActivity.startActivity(i);    	
    }
   
    public static void loadAchievements()
    {
    	// Does nothing unless the client exists and is connected; onConnected calls it once the
    	// connection is up.
    	if((mGoogleApiClient == null) || (!mGoogleApiClient.isConnected()))
    		return;
    	
    	// Passing true makes the load ask the server again instead of relying on cached data.
    	PendingResult<Achievements.LoadAchievementsResult> result = Games.Achievements.load(mGoogleApiClient,true);
    	
    	ResultCallback<Achievements.LoadAchievementsResult> resultCallback = new ResultCallback<Achievements.LoadAchievementsResult>() 
    	{
         @Override
         public void onResult(Achievements.LoadAchievementsResult result) 
         {
             Status status = result.getStatus();
             
             if (status.getStatusCode() == GamesStatusCodes.STATUS_OK) 
             {
                 AchievementBuffer buffer = result.getAchievements();
                 int size = buffer.getCount();
                 for (int i = 0; i < size; i++) 
                 {
                	 Achievement ach = buffer.get(i);
                	 // Only the one watched achievement ID is checked, and the loop stops once it
                	 // is found unlocked.
                	 if(ach.getAchievementId().equalsIgnoreCase("YOUR_ACHIEVEMENT_ID"))
       				 {
                		 Log.d(TAG, " ach.getState()=" + ach.getState());
                		 if(ach.getState() == Achievement.STATE_UNLOCKED)
                      	{
                			 m_value = 100;
                      		break;
                      	}
       				 }
                 }
                 // Sent on every OK status, so RemoveAds receives 0 when the achievement is locked
                 // and has never been seen unlocked. m_value is read when the Runnable runs on the
                 // GL thread, not when it is queued.
                 mGLView.queueEvent(new Runnable() 
                 {
                     @Override
                     public void run()
                     {
               	   RemoveAds(m_value);
                     }
                 });
                 
                 // Closed after the scan; the queued Runnable reads only m_value and not the
                 // buffer.
                 buffer.close();
    
             }                 
         }
     };    
     result.setResultCallback(resultCallback);
     
    }
   
    public static void setAchievement(final String strID){
        _appActivity.handler.post(new Runnable() 
        {
    		@Override
    		public void run() 
    		{
                _appActivity.setAchieve(strID);
    		}
        });
    }    

    void setAchieve(String strID)
    {
    	// Unlocks the same ID that loadAchievements watches, so the next achievement load passes
    	// 100 to RemoveAds; nothing happens while disconnected.
    	if(mGoogleApiClient.isConnected())
    	{
    		Games.Achievements.unlock(mGoogleApiClient, "YOUR_ACHIEVEMENT_ID");	
		}    			

    }
 }
