/*
 * Connects a Cocos2d-x JavaScript game to AdMob and Unity Ads for interstitial and rewarded-video
 * ads. JS passes a JSON query holding a strategy, a list of ad networks and a callback path. The
 * init methods parse it once to choose the networks and attach listeners. Each load and show call
 * parses it again into paramHashMap, so listener events know which JS callback to reach. The show
 * methods walk the network list round-robin from a saved counter, show the first ready ad, and
 * report SHOW_FAILED after a full cycle. Every result reaches JS through callJSCallback, which
 * builds a scene-graph expression and runs it on the GL thread.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

// AD Controll Center
public class ADControllCenter implements RewardedVideoAdListener, IUnityAdsListener{
	/**
	 * Set by each init call and read by the Unity show calls and by callJSCallback, which drops
	 * every result while it is still null.
	 */
	public static Activity g_activity = null;
	/**
	 * Assigned only in onCreate; listeners and show methods reach shared state through it, so
	 * onCreate must run before any of them.
	 */
	public static ADControllCenter g_This = null;
	
	/**
	 * Holds the last JS expression built by callJSCallback; each call overwrites it.
	 */
	public String nodePathString;
	/**
	 * Query of the most recent load or show call; every listener reads its "callback" entry, so an
	 * event arriving late reports to whichever callback the latest call supplied.
	 */
	HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

	/**
	 * Matched exactly (case-sensitive compareTo) against each entry's adName, and sent back as
	 * adName in Unity results.
	 */
	private String UNITY_ADS = "UnityAds";
	
	private String interstitialADStrategy;
	/**
	 * Index into interstitialADInfoArray of the network tried first on the next show;
	 * gotoNextInterstitialADCount keeps it in [0, size).
	 */
	private int interstitialADCount;
	/**
	 * Index at which the current show began, used to detect that every network was tried once.
	 */
	private int interstitialADCountBase;
	ArrayList<Object> interstitialADInfoArray = null;
	private InterstitialAd admobInterstitialAD;

	private String rewardVideoADStrategy;
	private int rewardVideoADCount;
	private int rewardVideoADCountBase;
	ArrayList<Object> rewardVideoADInfoArray = null;
	private RewardedVideoAd admobRewardVideoAD;
	/**
	 * Placement reused to reload the rewarded ad after it closes or when its turn passes without
	 * showing.
	 */
	public String admobRewardVideoPlacementID;

	private boolean admobInit = false;
	/**
	 * Cleared before an AdMob rewarded show and set by onRewarded; onRewardedVideoAdClosed reads
	 * it to choose REWARD or CLOSED.
	 */
	private boolean admobRewardFlag = false;
	private  boolean unityadsInit =false;
	/**
	 * The first Unity placement seen is kept; later Unity entries do not overwrite it.
	 */
	private String unityadsInterstitialID = null;
	private String unityadsRewardedID = null;
	
    public void onCreate(){
		g_This = this;
		
		interstitialADCount = 0;
		rewardVideoADCount = 0;
    }

	// "クエリデータ"作成用関数 
	public HashMap<String, Object> fetchParamJsonFromString(String queryString ) {
		HashMap<String, Object> queryHashmap = new HashMap<String, Object>();

		JSONParser parser = new JSONParser();
		try{
			JSONObject jsonObj = (JSONObject)parser.parse(queryString);

			String strategy = (String)jsonObj.get("strategy");
			JSONArray jsonParam = (JSONArray)jsonObj.get("param");
			String callback = (String)jsonObj.get("callback");

			ArrayList<Object> paramArray = new ArrayList<Object>();
			// Each param element must be a JSON object; any of the five keys it lacks is stored as
			// a null value.
			for( int loop=0; loop<jsonParam.size(); loop++){
				JSONObject jo = (JSONObject)jsonParam.get(loop);
				HashMap<String, String> innerHashmap = new HashMap<String, String>();
				innerHashmap.put("adName", (String)jo.get("adName"));
				innerHashmap.put("adType", (String)jo.get("adType"));
				innerHashmap.put("appID", (String)jo.get("appID"));
				innerHashmap.put("adKey", (String)jo.get("adKey"));
				innerHashmap.put("placementID", (String)jo.get("placementID"));
				paramArray.add(innerHashmap);
			}

			queryHashmap.put("strategy", strategy);
			queryHashmap.put("param", paramArray);
			queryHashmap.put("callback", callback);
		}catch(ParseException pe){
			pe.printStackTrace();
		}
		return queryHashmap;
	}

	// <<< Interstitial AD
	// Interstitial広告の初期化
	public void initInterstitialAD(Activity activity, String paramJsonString){
		// The Unity Ads and AdMob SDK calls share the unityadsInit and admobInit flags, so each
		// SDK is set up once even across several entries.
		this.g_activity = activity;
		
		// This local map is separate from the paramHashMap field. The listeners read the field,
		// which only load and show calls fill in; until then it has no callback.
		HashMap<String, Object> paramHashMap = fetchParamJsonFromString(paramJsonString);

		interstitialADStrategy = (String)paramHashMap.get("strategy");
		interstitialADInfoArray = (ArrayList<Object>)paramHashMap.get("param");

		for( int loop=0; loop<interstitialADInfoArray.size(); loop++ ){
			HashMap<String, Object> adInfo = (HashMap<String, Object>)interstitialADInfoArray.get(loop);

			System.out.println("[ADControllCenter] interstitialAD::adName="+adInfo.get("adName"));
			if (((String)adInfo.get("adName")).compareTo(UNITY_ADS)==0) {
				if (unityadsInit==false) {
					unityadsInit =true;
					// The final false argument leaves Unity Ads test mode off; this object
					// receives all Unity events.
					UnityAds.initialize(this.g_activity, (String)adInfo.get("appID"), this, false);
				}
				if (unityadsInterstitialID==null) {
					unityadsInterstitialID = (String)adInfo.get("placementID");
				}
			} else if( ((String)adInfo.get("adName")).compareTo("AdMob")==0 ){
				// AdMobの場合の初期化
				// AdMob使用前に一回だけ初期化関数を呼び出す
				if( admobInit==false ){
					admobInit = true;
					MobileAds.initialize(this.g_activity, (String)adInfo.get("appID"));
				}

				// Interstitial広告を作成し、リスナーをセットする
				admobInterstitialAD = new InterstitialAd(this.g_activity);
				// Each AdMob entry creates a fresh interstitial, so with several AdMob entries the
				// last one's placement is the one used.
				admobInterstitialAD.setAdUnitId((String)adInfo.get("placementID"));
				// The listener turns each AdMob lifecycle step into a JSON result with action
				// InterstitialAD.LOAD, DISPLAY or FINISH; resultCode is 0, or AdMob's error code
				// on a failed load.
				admobInterstitialAD.setAdListener(new AdListener() {
					// 広告ロード完了
					@Override
					public void onAdLoaded() {
						// Interstitial広告はdisplayを呼び出す前にonAdLoaded発火を受けておく必要がある
						System.out.println("[ADControllCenter] Loading AdMob InterstitialAD Complete.");
						// Reads the callback from the shared field, not from the init query, so
						// the load or show call that triggered the event decides where it goes.
						callJSCallback((String)g_This.paramHashMap.get("callback"), "{\"resultCode\":0,\"adName\":\"AdMob\",\"action\":\"InterstitialAD.LOAD\"}");
					}

					// 広告ロード失敗
					@Override
					public void onAdFailedToLoad(int errorCode) {
						System.out.println("[ADControllCenter] Loading AdMob InterstitialAD Failed:errorCode="+errorCode);
						callJSCallback((String)g_This.paramHashMap.get("callback"), "{\"resultCode\":"+errorCode+",\"adName\":\"AdMob\",\"action\":\"InterstitialAD.LOAD\"}");
					}

					// Interstitial広告を表示
					@Override
					public void onAdOpened() {
					   	System.out.println("[ADControllCenter] AdMob InterstitialAD Displayed.");
						callJSCallback((String)g_This.paramHashMap.get("callback"), "{\"resultCode\":0,\"adName\":\"AdMob\",\"action\":\"InterstitialAD.DISPLAY\"}");
					}
					public void onAdLeftApplication() {
					}

					// Interstitial広告は閉じた
					@Override
					public void onAdClosed() {
						System.out.println("[ADControllCenter] AdMob InterstitialAD Finished.");
						// The FINISH result is sent before the reload below, and the reload's
						// outcome later reaches the same callback as another InterstitialAD.LOAD.
						callJSCallback((String)g_This.paramHashMap.get("callback"), "{\"resultCode\":0,\"adName\":\"AdMob\",\"action\":\"InterstitialAD.FINISH\"}");
						// 広告を表示して閉じた後、必ず次の広告を読み込むようにする
						g_This.admobInterstitialAD.loadAd(new AdRequest.Builder().build());
					}
				});	
			}
		}
	}

	// 指定されたJSコールバック関数へ結果を渡す
	public void callJSCallback(String pathString, String resultJsonString){
		System.out.println("[ADControllCenter] pathString="+pathString+",resultJsonString="+resultJsonString);

		if( this.g_activity==null ){
			System.out.println("[ADControllCenter] g_activity is NULL!!");
			return;
		}
		if( pathString==null || pathString.equals("")==true ){
			System.out.println("[ADControllCenter] pathString is NULL or empty!!");
			return;
		}

		// シーン内コンポーネントのjsコールバック関数へ交付する
		String[] pathInfoArray = pathString.split("@");
		// split takes a regex, so the dot is escaped; a bare "." would match every character.
		String[] pathArray = pathInfoArray[0].split("\\.");					// nodePath
		String[] callbackArray = pathInfoArray[1].split("\\.");			// className.methodName

		String objectName = callbackArray[0];
		String methodName = callbackArray[1];

		g_This.nodePathString = "cc.director.getScene().";
		for( int loop=0; loop<pathArray.length; loop++){
			if( pathArray[loop].compareTo("scene")==0 || pathArray[loop].compareTo("Scene")==0 ){
				continue;
			}
			g_This.nodePathString = g_This.nodePathString + "getChildByName('"+pathArray[loop]+"').";
		}
		
		// The result JSON becomes a single-quoted JS string literal, so it must contain no single
		// quote; every result built in this class uses only double quotes.
		g_This.nodePathString = g_This.nodePathString + "getComponent('"+objectName+"')."+methodName+"('"+resultJsonString+"')";
		// Copied to a final local because the Runnable needs one, and the shared field may be
		// rebuilt by another call before the Runnable runs.
		final String scriptString = g_This.nodePathString;
		((Cocos2dxActivity)(this.g_activity)).runOnGLThread(new Runnable(){
			// runOnGLThread queues the evaluation onto the Cocos2d-x GL thread, where the JS
			// engine runs.
			@Override
			public void run(){
				Cocos2dxJavascriptJavaBridge.evalString(scriptString);
			}
		});
	}

	/**
	 * Sends a fixed AdMob result with a dummy action to the given path, to check the bridge end to
	 * end.
	 */
	public void testJSCall(String pathString){
		callJSCallback(pathString, "{\"resultCode\":0,\"adName\":\"AdMob\",\"action\":\"TTTTTTT\"}");
	}

	// interstitial広告をロードする
	public void loadInterstitialAD(String paramJsonString){
		// Stores the query for the listeners and requests a new AdMob interstitial; Unity entries
		// are skipped here, and their readiness is checked with UnityAds.isReady at show time.
		System.out.println("[ADControllCenter] " + "loadInterstitialAD()");

		g_This.paramHashMap = fetchParamJsonFromString(paramJsonString);

		for( int loop=0; loop<interstitialADInfoArray.size(); loop++ ){
			HashMap<String, Object> adInfo = (HashMap<String, Object>)interstitialADInfoArray.get(loop);
			// AdMod InterstitialADを再度ロードする
			if( ((String)adInfo.get("adName")).compareTo("AdMob")==0 ){
				admobInterstitialAD.loadAd(new AdRequest.Builder().build());
			}
		}
	}
	
	// 次のインタースティシャル広告カウントを計算する
	public void gotoNextInterstitialADCount(){
		// Wraps around the list; with three networks, index 2 becomes 0.
		interstitialADCount = (interstitialADCount+1)%interstitialADInfoArray.size();
	}

	/**
	 * Each pass tests the network at the counter; the two checks can't both match one entry, since
	 * adName is compared exactly. Example with [AdMob, UnityAds], counter 0, neither ready:
	 * counter goes to 1, not yet the base; then 0, equal to the base, so SHOW_FAILED with
	 * resultCode 8 is sent. If Unity were ready, the second pass would advance the counter to 0
	 * and show it.
	 */
	public void showInterstitialAD(String paramJsonString){
		System.out.println("[ADControllCenter] " + "showInterstitialAD()");

		g_This.paramHashMap = fetchParamJsonFromString(paramJsonString);

		int displayFlag = 0;							// 広告表示が失敗したことを通知するフラグ

		// 今回表示に開始する基準となるインタースティシャル広告カウント
		g_This.interstitialADCountBase = g_This.interstitialADCount;

		while( displayFlag==0 ){
			HashMap<String, Object> adInfo = (HashMap<String, Object>)interstitialADInfoArray.get(g_This.interstitialADCount);
			// AdMobの場合
			if( ((String)adInfo.get("adName")).compareTo("AdMob")==0 && admobInterstitialAD.isLoaded() ){
				// 次のインタースティシャル広告カウントを計算しておく
				g_This.gotoNextInterstitialADCount();

				// ロード済の場合、広告を表示させる
				System.out.println("[ADControllCenter] Showing AdMob InterstitialAD Started.");
				admobInterstitialAD.show();
				
				displayFlag = 1;
			}

			if( ((String)adInfo.get("adName")).compareTo(UNITY_ADS)==0 && UnityAds.isReady(unityadsInterstitialID) ){
				// 次のインタースティシャル広告カウントを計算しておく
				g_This.gotoNextInterstitialADCount();
				
				System.out.println("[ADControllCenter] Showing Unityads InterstitialAD Started.");
				UnityAds.show(this.g_activity, unityadsInterstitialID);

				displayFlag = 1;
			}
			
			// 広告のロードに失敗した場合
			if( displayFlag==0 ){
				// 次のインタースティシャル広告カウントを計算しておく
				g_This.gotoNextInterstitialADCount();

				// Back at the start means every network was tried once in this call without a
				// ready ad.
				if( g_This.interstitialADCountBase==g_This.interstitialADCount ){
					System.out.println("[ADControllCenter] Failed to show any of All InterstitialADs!");
					callJSCallback((String)g_This.paramHashMap.get("callback"), "{\"resultCode\":8,\"adName\":\"All\",\"action\":\"InterstitialAD.SHOW_FAILED\"}");
					displayFlag = 1;
				}
			}
			
			// 広告の表示処理が終了した場合
			if( displayFlag==1 ){
				// TopFirst戦略は次回表示広告のインタースティシャル広告カウントを先頭の広告に修正しておく
				if( interstitialADStrategy.equals("TopFirst") ){
					g_This.interstitialADCount = 0;
				}
			}
		}
	}
	// >>> Interstitial AD

	// <<< RewardVideo AD
	// Reward Video広告の初期化
	public void initRewardVideoAD(Activity activity, String paramJsonString) {
		// Follows initInterstitialAD, except MobileAds.initialize runs for every AdMob entry, and
		// AdMob's rewarded instance is fetched with this object as its listener.
		this.g_activity = activity;
		
		HashMap<String, Object> paramHashMap = fetchParamJsonFromString(paramJsonString);

		rewardVideoADStrategy = (String)paramHashMap.get("strategy");
		rewardVideoADInfoArray = (ArrayList<Object>)paramHashMap.get("param");

		for( int loop=0; loop<rewardVideoADInfoArray.size(); loop++ ){
			HashMap<String, Object> adInfo = (HashMap<String, Object>)rewardVideoADInfoArray.get(loop);

			System.out.println("[ADControllCenter] rewardVideoAD::adName="+adInfo.get("adName"));
			Log.i("MERGE", "@@ adcontroll. initReward. i=" + loop + " adName=" + adInfo.get("adName"));

			if (((String)adInfo.get("adName")).compareTo(UNITY_ADS)==0) {
				if (unityadsInit==false) {
					unityadsInit =true;
					UnityAds.initialize(this.g_activity, (String)adInfo.get("appID"), this, false);
				}
				if (unityadsRewardedID==null) {
					unityadsRewardedID = (String)adInfo.get("placementID");
				}
			}

			if( ((String)adInfo.get("adName")).compareTo("AdMob")==0 ){
				// AdMobの初期化
				MobileAds.initialize(this.g_activity, (String)adInfo.get("appID"));

				// AdMobのRewardedVideoAdインスタンスを作成して、イベントリスナーをセットする
				g_This.admobRewardVideoAD = MobileAds.getRewardedVideoAdInstance(this.g_activity);
				// The RewardedVideoAdListener methods further down receive its events.
				g_This.admobRewardVideoAD.setRewardedVideoAdListener(this);
				g_This.admobRewardVideoPlacementID = (String)adInfo.get("placementID");
			}
		}
	}
	
	// rewardVideo広告をロードする
	public void loadRewardVideoAD(String paramJsonString){
		System.out.println("[ADControllCenter] loadRewardVideoAD()");

		g_This.paramHashMap = fetchParamJsonFromString(paramJsonString);

		// すべてのadInfoに対して、 AdMod RewardedAdを再度ロードする
		for( int loop=0; loop<rewardVideoADInfoArray.size(); loop++ ){
			HashMap<String, Object> adInfo = (HashMap<String, Object>)rewardVideoADInfoArray.get(loop);
			// AdMod RewardedAdを再度ロードする
			if( ((String)adInfo.get("adName")).compareTo("AdMob")==0 ){
				// Each AdMob entry loads with its own placement; LOAD results arrive through
				// onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad.
				g_This.admobRewardVideoAD.loadAd((String)adInfo.get("placementID"), new AdRequest.Builder().build());
			}
		}
	}

	// 次のリワードビデオ広告カウントを計算する
	public void gotoNextRewardVideoADCount(){
		// Same wrap-around as the interstitial counter: with two networks, 1 becomes 0.
		rewardVideoADCount = (rewardVideoADCount+1)%rewardVideoADInfoArray.size();
	}

	/**
	 * Same cycle as showInterstitialAD, plus two AdMob steps: the reward flag is cleared before
	 * each AdMob show, and an AdMob entry reached without being shown gets a new load request.
	 */
	public void showRewardVideoAD(String paramJsonString){
		System.out.println("[ADControllCenter] showRewardVideoAD()");

		g_This.paramHashMap = fetchParamJsonFromString(paramJsonString);

		int displayFlag = 0;				// 広告表示が失敗したことを通知するフラグ

		// 今回表示に開始する基準となるリワードビデオ広告カウント
		g_This.rewardVideoADCountBase = g_This.rewardVideoADCount;

		while( displayFlag==0 ){
			boolean isAdmobShowing = false;

			HashMap<String, Object> adInfo = (HashMap<String, Object>)rewardVideoADInfoArray.get(g_This.rewardVideoADCount);

			// AdMobの場合
			if( ((String)adInfo.get("adName")).compareTo("AdMob")==0 && g_This.admobRewardVideoAD.isLoaded() ){
				// 次のリワードビデオ広告カウントを計算しておく
				g_This.gotoNextRewardVideoADCount();

				admobRewardFlag = false;						// 終了コールバックによってリワード配布するかどうかのフラグ
				// Marks that AdMob was shown in this pass, so the reload below is skipped for it.
				isAdmobShowing = true;
				g_This.admobRewardVideoAD.show();
				
				displayFlag = 1;
			}

			if( ((String)adInfo.get("adName")).compareTo(UNITY_ADS)==0 && UnityAds.isReady(unityadsRewardedID) ){
				// 次のリワードビデオ広告カウントを計算しておく
				g_This.gotoNextRewardVideoADCount();
				
				System.out.println("[ADControllCenter] Showing Unityads RewardedAD Started.");
				UnityAds.show(this.g_activity, unityadsRewardedID);

				displayFlag = 1;
			}

			// 再度リワード広告を読み込ませる
			if( ((String)adInfo.get("adName")).compareTo("AdMob")==0 && isAdmobShowing==false ){
				// Reloads only when AdMob's turn came but it wasn't loaded, so a later show call
				// can find it ready.
				g_This.admobRewardVideoAD.loadAd(g_This.admobRewardVideoPlacementID, new AdRequest.Builder().build());
			}

			// 広告のロードに失敗した場合
			if( displayFlag==0 ){

				// 次のリワードビデオ広告カウントを計算しておく
				g_This.gotoNextRewardVideoADCount();

				// The counter is back at its start, so every network was tried once without a
				// ready ad.
				if( g_This.rewardVideoADCountBase==g_This.rewardVideoADCount ){
					System.out.println("[ADControllCenter] Failed to show any of All rewardVideoADs!");
					callJSCallback((String)g_This.paramHashMap.get("callback"), "{\"resultCode\":8,\"adName\":\"All\",\"action\":\"RewardVideoAD.SHOW_FAILED\"}");
					displayFlag = 1;
				}
			}

			// 広告の表示処理が終了した場合
			if( displayFlag==1 ){
				// TopFirst戦略は次回表示広告のリワードビデオ広告カウントを先頭の広告に修正しておく
				if( rewardVideoADStrategy.equals("TopFirst") ){
					// TopFirst restarts from entry 0; other strategies go on from where this call
					// stopped.
					g_This.rewardVideoADCount = 0;
				}
			}
		}
	}

	// 動画広告がロード準備されたか
	public String isLoadedRewardVideoAD(){
		// Checks only AdMob and answers with the strings "TRUE" or "FALSE" for the JS side.
		if( g_This.admobRewardVideoAD.isLoaded() ){
			return "TRUE";
		}else{
			return "FALSE";
		}
	}
	// >>> RewardVideo AD

	// <<< AdMob -- When Application Going to Background/Pause
	// アプリがバックグランドから復帰した場合の処理
	public void onResume(){
		// 再開する動画リソースがある場合、動画再開処理を呼び出す
		if( g_This.admobRewardVideoAD!=null && g_activity!=null ){
			// Forwards the host activity's resume to AdMob's rewarded video; skipped until an init
			// has run and the rewarded ad exists.
			g_This.admobRewardVideoAD.resume(g_activity);
		}
	}

	// アプリ画面がバックグランドに移った場合は、動画をポーズする
	public void onPause(){
		// 動画再開時に必要になるので、動画リソースはpauseで開放しない
		if( g_This.admobRewardVideoAD!=null && g_activity!=null ){
			// Pauses rather than destroys, so playback can continue on resume.
			g_This.admobRewardVideoAD.pause(g_activity);
		}
	}
	
	// アプリ終了時にrewardVideoADリソースを解放する
	public void onDestroy(){
		if( g_activity!=null && g_This.admobRewardVideoAD!=null ){
			// Releases AdMob's rewarded video with the activity; like the pause and resume
			// methods, it needs the host to forward its lifecycle events.
			g_This.admobRewardVideoAD.destroy(g_activity);
		}
	}
	// >>> AdMob -- When Application Going to Background/Pause

	// AdMod RewardVideoAdのイベントリスナー定義
	@Override
	public void onRewardedVideoAdLoaded() {
		Log.i("MERGE", "@@ adcontroll. onRewardedVideoAdLoaded");
		System.out.println("[ADControllCenter] Loading AdMob RewardVideoAD Complete.");
		// Fires for every load, including the automatic reloads after close or a skipped turn,
		// each time as RewardVideoAD.LOAD.
		callJSCallback((String)g_This.paramHashMap.get("callback"), "{\"resultCode\":0,\"adName\":\"AdMob\",\"action\":\"RewardVideoAD.LOAD\"}");
	}


	@Override
	public void onRewardedVideoAdOpened() {
		Log.i("MERGE", "@@ adcontroll. onRewardedVideoAdOpened");
		System.out.println("[ADControllCenter] onRewardedVideoAdOpened");
	}

	@Override
	public void onRewardedVideoStarted() {
		Log.i("MERGE", "@@ adcontroll. onRewardedVideoStarted");
		System.out.println("[ADControllCenter] AdMob RewardVideoAD Displayed.");
		// DISPLAY is reported when playback starts, not when the ad opens.
		callJSCallback((String)g_This.paramHashMap.get("callback"), "{\"resultCode\":0,\"adName\":\"AdMob\",\"action\":\"RewardVideoAD.DISPLAY\"}");
	}

	@Override
	public void onRewardedVideoAdClosed() {
		// 全画面動画を閉じた後は、新しい動画広告をロードしておく
		Log.i("MERGE", "@@ adcontroll. onRewardedVideoAdClosed");
		System.out.println("[ADControllCenter] onRewardedVideoAdClosed");
		// Only an onRewarded during this showing sets the flag; a closed ad without it reports
		// CLOSED.
		if( admobRewardFlag==true ){
			callJSCallback((String)g_This.paramHashMap.get("callback"), "{\"resultCode\":0,\"adName\":\"AdMob\",\"action\":\"RewardVideoAD.REWARD\"}");
		}else{
			callJSCallback((String)g_This.paramHashMap.get("callback"), "{\"resultCode\":0,\"adName\":\"AdMob\",\"action\":\"RewardVideoAD.CLOSED\"}");
		}
		admobRewardFlag = false;		//リワード配布フラグをリセットしておく
		// Reloads at once with the saved placement, so the next show can find an ad loaded.
		g_This.admobRewardVideoAD.loadAd(g_This.admobRewardVideoPlacementID, new AdRequest.Builder().build());
	}
	
	@Override
	public void onRewarded(RewardItem item) {
		Log.i("MERGE", "@@ adcontroll. onRewarded");
		System.out.println("[ADControllCenter] AdMob RewardVideoAD Finished.");
		// Only records the reward; JS hears of it in onRewardedVideoAdClosed.
		admobRewardFlag = true;
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
		Log.i("MERGE", "@@ adcontroll. onRewardedVideoAdFailedToLoad. errCode=" + errorCode);
		System.out.println("[ADControllCenter] Loading AdMob RewardVideoAD Failed:errorCode="+errorCode);
		// Unlike the success results, resultCode carries AdMob's error code here.
		callJSCallback((String)g_This.paramHashMap.get("callback"), "{\"resultCode\":"+errorCode+",\"adName\":\"AdMob\",\"action\":\"RewardVideoAD.LOAD\"}");
	}

	@Override
	public void onRewardedVideoCompleted() {
		Log.i("MERGE", "@@ adcontroll. onRewardedVideoCompleted");
		System.out.println("[ADControllCenter] onRewardedVideoCompleted");
	}

	// Unityads用の interface
	@Override
	public void onUnityAdsReady(String placementId) {
		Log.i("MERGE", "@@ adcontroll. Unityads. onUnityAdsReady. placementID="+placementId);
		System.out.println("[ADControllCenter] Unityads. onUnityAdsReady. placementID="+placementId);
	}

	@Override
	public void onUnityAdsStart(String placementId) {
		Log.i("MERGE", "@@ adcontroll. Unityads. onUnityAdsStart. placementID="+placementId);
		System.out.println("[ADControllCenter] Unityads. onUnityAdsStart. placementID="+placementId);
	}

	@Override
	public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
		Log.i("MERGE", "@@ adcontroll. Unityads. onUnityAdsFinish. placementID="+placementId+" result="+result);
		System.out.println("[ADControllCenter] Unityads. onUnityAdsFinish. placementID="+placementId+" result="+result);
		// 動画終了後は、リワード結果を通知する。最後まで見たリワード動画だけがREWARDになる
		String action = "InterstitialAD.FINISH";
		// Any placement other than the rewarded one is reported as an interstitial finish.
		// Example: the rewarded placement ending SKIPPED gives RewardVideoAD.CLOSED; COMPLETED
		// gives RewardVideoAD.REWARD.
		if( placementId.equals(unityadsRewardedID) ){
			action = (result==UnityAds.FinishState.COMPLETED) ? "RewardVideoAD.REWARD" : "RewardVideoAD.CLOSED";
		}
		callJSCallback((String)g_This.paramHashMap.get("callback"), "{\"resultCode\":0,\"adName\":\""+UNITY_ADS+"\",\"action\":\""+action+"\"}");
	}

	@Override
	public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
		// resultCode stays 0 even here, so JS must tell the error by the RewardVideoAD.ERROR
		// action.
		Log.i("MERGE", "@@ adcontroll. Unityads. onUnityAdsError. error="+error+ " msg=" +message);
		System.out.println("[ADControllCenter] Unityads. onUnityAdsError. error="+error+ " msg=" +message);
		// エラーが生じた場合もコールバックは呼び出す
		callJSCallback((String)g_This.paramHashMap.get("callback"), "{\"resultCode\":0,\"adName\":\""+UNITY_ADS+"\",\"action\":\"RewardVideoAD.ERROR\"}");
	}
	// >>> AdMob callbacks
}
