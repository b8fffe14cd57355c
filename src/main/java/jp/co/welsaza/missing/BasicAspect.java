/*
 * Runs one screen of a room-escape game: five scenes joined in a left/right ring, plus a tunnel
 * scene entered from the fourth. Each scene is drawn as the background of the root FrameLayout
 * through deleteViewMemory, with mainView laid over it. Taps are scaled to design coordinates and
 * tested against rectangles that change the scene state, hand out items, or start other activities
 * (ZoomAspect, ItemList, Darts, SlitherLink, Help, Ending). Those activities come back with a
 * "movement_origin" extra that onCreate uses to rebuild the scene. Scene progress lives in static
 * fields, is saved and loaded through PreferencesUtil along with ZoomAspect and ItemList, and the
 * lamp's shake animation in RedrawHandler blocks input through view2Flg2 until it ends.
 */
package jp.co.welsaza.missing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Touches on the item, left, centre and right buttons arrive in onTouch, while taps on the scene
 * itself arrive in onTouchEvent; both ignore input while view2Flg2 is set.
 */
public class BasicAspect extends Activity implements View.OnTouchListener{

	// 最上位クラス
	// 屋外・小屋内 クラス
	// 付属のクラス：ZoomAspect.java, ItemList.java

	// 画面の状態
	private int viewMode;
	/**
	 * The MO_* values are read from the "movement_origin" extra in onCreate to decide how the
	 * scene is restored; MO_BASE is also the origin this activity sends when it starts another
	 * screen.
	 */
	public static final int MO_BASE = 1;
	public static final int MO_ZOOM = 2;
	public static final int MO_ITEM = 3; // ItemListから戻る
	public static final int MO_SLITHER = 4; // SlitherLinkから戻る
	public static final int MO_DARTS = 5; // Dartsから戻る
	public static final int MO_OP = 6;
	public static final int MO_HELP = 7; // Helpから戻る
	public static final int MO_OP_SA = 8; // 途中から始める

	// 画面の状態(ROOT1)
	private int view1 = 1;
	/**
	 * Scene MODE1 states: V1_STATE1 is the overview, V1_STATE2 the close-up with the small key
	 * still there, V1_STATE3 the close-up after the key is taken. view1 is not saved, and each
	 * entry to the scene through changeViewLeft or changeViewRight puts it back to V1_STATE1.
	 */
	public static final int V1_STATE1 = 1;
	public static final int V1_STATE2 = 2;
	public static final int V1_STATE3 = 3;
	/**
	 * Becomes true once the small key has been taken, so later visits to the close-up show
	 * V1_STATE3 and the key cannot be picked up twice; it is static so it outlives the activity
	 * instance.
	 */
	private static boolean view1Flg = false;

	// 画面の状態(ROOT2)
	public static final int V2_STATE1 = 1;
	/**
	 * Lamp states for scene MODE2, each drawn in mainView as ranp1 to ranp4: STATE2 after Darts is
	 * cleared, STATE3 when vibrate() starts, STATE4 once the shake animation has finished.
	 */
	public static final int V2_STATE2 = 2;
	public static final int V2_STATE3 = 3;
	public static final int V2_STATE4 = 4;
	/**
	 * Static, so the lamp state carries over when this activity is finished and recreated by a
	 * returning screen.
	 */
	private static int view2;
	/**
	 * Holds the Darts clear result; while true the Darts hotspot in MODE2 no longer reacts.
	 */
	private static boolean view2Flg = false;
	/**
	 * True while the shake animation runs. onTouch, onTouchEvent, the centre key and the back key
	 * all check it, so no scene change or screen switch can happen mid-animation.
	 */
	private boolean view2Flg2 = false;

	// 画面の状態(ROOT3)
	private static boolean view3Flg = false;

	// 画面の状態(ROOT5)
	public static final int V5_STATE1 = 1;
	/**
	 * Scene MODE5 states: STATE1 is the base picture, STATE2 the first panel with the hanger,
	 * STATE3 the same panel with the hanger taken, STATE4 to STATE6 the other three panels.
	 * view5Flg records that the hanger was taken.
	 */
	public static final int V5_STATE2 = 2;
	public static final int V5_STATE3 = 3;
	public static final int V5_STATE4 = 4;
	public static final int V5_STATE5 = 5;
	public static final int V5_STATE6 = 6;
	private static int view5 = 1;
	private static boolean view5Flg = false;

	// 画面の状態(ROOT6)
	private static int view6;
	/**
	 * view6 is the tunnel picture now shown; view6_2 records the furthest tunnel state reached, so
	 * a floor tap from V6_STATE1 jumps straight back to it. view6Flg, set once the lamp shake has
	 * ended, unlocks that resume.
	 */
	private static int view6_2;
	public static final int V6_STATE1 = 1;
	public static final int V6_STATE2 = 2;
	public static final int V6_STATE3 = 3;
	public static final int V6_STATE4 = 4;
	public static final int V6_STATE5 = 5;
	public static final int V6_STATE6 = 6;
	private static boolean view6Flg = false;

	// アイテムモード
	private byte item;
	public static final int ITEM = 1; // ItemListへ移動

	// 上下左右
	public static final int LEFT = 2;
	public static final int RIGHT = 3;
	public static final int UNDER = 4;

	// カーソル位置
	private int focus;
	/**
	 * Serve both as cursor targets for focus and as scene ids for viewMode: MODE1 to MODE5 are the
	 * ring scenes and MODE6 the tunnel.
	 */
	public static final int MODE1 = 1;
	public static final int MODE2 = 2;
	public static final int MODE3 = 3;
	public static final int MODE4 = 4;
	public static final int MODE5 = 5;
	public static final int MODE6 = 6;

	// ホームフラグ
	private static boolean homeFlg = false;
	/**
	 * While true, onPause stops the BGM service; every path that moves to another game screen
	 * clears it first so the music keeps playing across the switch.
	 */
	private static boolean homeFlgBgm = true;

	// 各アクティビティパーツ
	private static FrameLayout main; // アクティビティ全体
	/**
	 * Static view references, taken in onCreate and set to null in onDestroy; the static scene
	 * handlers use them, so they must not be called after onDestroy.
	 */
	private static ImageView itemView; // アイテムビュー
	private static ImageView itemButton; // アイテムボタン
	private static ImageView mainView; // メイン画面
	private static ImageView bottomL; // 左ボタン
	private static ImageView bottomC; // 真ん中ボタン
	private static ImageView bottomR; // 右ボタン

	// 再描画用のハンドラ
	static RedrawHandler handler;

	// admob広告
	AdView adView;
	/**
	 * Container in the layout that receives the banner AdView created in onCreate.
	 */
	LinearLayout layout_ad;
	/**
	 * Loaded in onCreate and shown only from the OK button of the back-key save dialog.
	 */
	private InterstitialAd interstitial; // インタースティシャル

    /**
     * Order matters: Scaling is set before any touch maths, setContentView runs before every
     * findViewById, the intent extras set viewMode and the static state before the scene is drawn,
     * and the buttons are drawn last according to the chosen mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 画面サイズ取得
        Scaling.setScale(this.getWindowManager().getDefaultDisplay().getWidth(),
        		this.getWindowManager().getDefaultDisplay().getHeight(), this.getResources());

        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.baseaspect);

        // launch admob
        adView = new AdView(this);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView.setAdSize(AdSize.BANNER);
        layout_ad = (LinearLayout)findViewById(R.id.layout_ad);
        layout_ad.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // Create ad request.
        AdRequest adRequest1 = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        interstitial.loadAd(adRequest1);

        // ホームフラグON
        homeFlg = true;

        // ホームフラグBGM
        homeFlgBgm = true;

        // 移動元による条件分岐
		try {
			// If the intent has no extras, getExtras() returns null and the resulting exception
			// ends the switch early; viewMode then keeps its default 0, which matches no scene
			// case further down.
			switch(getIntent().getExtras().getInt("movement_origin")){

				// Leaves viewMode as it is.
				case MO_BASE:
					break;
				// ZoomAspect, ItemList and Help are all handed viewMode when started from here and
				// send it back, so the player returns to the scene they left.
				case MO_ZOOM:
					viewMode = getIntent().getExtras().getInt("view_mode");
					break;
				case MO_ITEM:
					viewMode = getIntent().getExtras().getInt("view_mode");
					break;
				// SlitherLink returns into the tunnel: a cleared puzzle moves it to V6_STATE5 (the
				// next picture), otherwise it stays at V6_STATE4, the touch-panel picture.
				case MO_SLITHER: // スリザーのクリア有無で分岐
					viewMode = MODE6;
					if(getIntent().getExtras().getBoolean("link_clear")){
						// view6_2 is kept equal so a later floor tap resumes at the same tunnel
						// state.
						view6 = V6_STATE5;
						view6_2 = V6_STATE5;
					}else{
						view6 = V6_STATE4;
						view6_2 = V6_STATE4;
					}
			        break;
				// The lamp only moves from V2_STATE1 to V2_STATE2, so a later lamp state reached
				// by vibrate() is never rolled back by returning from Darts.
				case MO_DARTS:
					viewMode = MODE2;
					view2Flg = getIntent().getExtras().getBoolean("darts_clear_flg");
					if(view2Flg && view2 == V2_STATE1){
						view2 = V2_STATE2;
					}
					break;
				case MO_HELP:
					viewMode = getIntent().getExtras().getInt("view_mode");
					break;
				// Starts a new game: items, this screen's scene state and ZoomAspect are all
				// reset. MO_BASE has the same value 1 as MODE1, so the game opens on the first
				// scene.
				case MO_OP:
					new ItemList().resetItemState();
					viewMode = MO_BASE;
					resetBasic();
					(new ZoomAspect()).resetZoom();
					break;
				// Same reset as a new game, then loadDataAll; because loading comes after the
				// reset, every value present in the preferences wins, and viewMode is taken from
				// the saved data.
				case MO_OP_SA:
					new ItemList().resetItemState();
					viewMode = MO_BASE;
					resetBasic();
					(new ZoomAspect()).resetZoom();
					loadDataAll();
					break;
			}
		} catch (Exception e) {
		}

		// 各アクティビティのインスタンス生成
		itemView = (ImageView)findViewById(R.id.Itemview);
		// The equipped item is read back from ItemList after any load above, and the switch draws
		// its icon; a value not listed leaves the layout's default image.
		item = (new ItemList().getEquipItem());
		switch(item){
		case ItemList.NO_EQUIP:
			itemView.setImageResource(R.drawable.empty);
			break;
		case ItemList.BATTERY:
			itemView.setImageResource(R.drawable.battery);
			break;
		case ItemList.HANGER:
			itemView.setImageResource(R.drawable.hanger);
			break;
		case ItemList.HANGER_HOOK:
			itemView.setImageResource(R.drawable.hanger_hook);
			break;
		case ItemList.CLOCK_HAND:
			itemView.setImageResource(R.drawable.clock_hand);
			break;
		case ItemList.CLAY:
			itemView.setImageResource(R.drawable.clay);
			break;
		case ItemList.PLIERS:
			itemView.setImageResource(R.drawable.penti);
			break;
		case ItemList.LONG_WIRE:
			itemView.setImageResource(R.drawable.wire);
			break;
		case ItemList.WIRES:
			itemView.setImageResource(R.drawable.wires);
			break;
		case ItemList.CABLE:
			itemView.setImageResource(R.drawable.cable);
			break;
		case ItemList.OLD_KEY:
			itemView.setImageResource(R.drawable.old_key);
			break;
		case ItemList.SMALL_KEY:
			itemView.setImageResource(R.drawable.small_key);
			break;
		case ItemList.CARD_KEY:
			itemView.setImageResource(R.drawable.card_key);
			break;
		}

		// The item button is the only control that works the same in every mode.
		itemButton = (ImageView)findViewById(R.id.Itembutton);
		itemButton.setImageResource(R.drawable.itembutton_default);
		itemButton.setOnTouchListener(this);

		main = (FrameLayout)findViewById(R.id.main);
		mainView = (ImageView)findViewById(R.id.ImageMain);
		// Builds the starting scene: the background comes from deleteViewMemory and mainView holds
		// an overlay, which is the lamp in MODE2 and no_image elsewhere.
		switch(viewMode){
			case MODE1:
				deleteViewMemory(R.drawable.escape_basement_view01_pattern01);
				mainView.setImageResource(R.drawable.no_image);
				break;
			case MODE2:
				// ZoomAspect's clock view, 1 to 5, picks one of five background variants; any
				// other value leaves the background unset.
				switch((new ZoomAspect()).getClockView()){
				case 1:
					deleteViewMemory(R.drawable.escape_basement_view02_pattern01);
					break;
				case 2:
					deleteViewMemory(R.drawable.escape_basement_view02_pattern02);
					break;
				case 3:
					deleteViewMemory(R.drawable.escape_basement_view02_pattern03);
					break;
				case 4:
					deleteViewMemory(R.drawable.escape_basement_view02_pattern04);
					break;
				case 5:
					deleteViewMemory(R.drawable.escape_basement_view02_pattern05);
					break;
				}
				switch(view2){
					case V2_STATE1:
						mainView.setImageResource(R.drawable.ranp1);
						break;
					case V2_STATE2:
						mainView.setImageResource(R.drawable.ranp2);
						break;
					case V2_STATE3:
						mainView.setImageResource(R.drawable.ranp3);
						break;
					case V2_STATE4:
						mainView.setImageResource(R.drawable.ranp4);
						break;
				}
				break;
			case MODE3:
				// view3Flg is refreshed from ZoomAspect's faucet mode only here; changeViewLeft
				// and changeViewRight reuse the stored flag when they draw MODE3.
				view3Flg = (new ZoomAspect()).getFaucetMode();
				if(view3Flg){
					deleteViewMemory(R.drawable.view3_1_water);
				}else{
					deleteViewMemory(R.drawable.view3_1);
				}
				mainView.setImageResource(R.drawable.no_image);
				break;
			// The wet picture needs both ZoomAspect's crack flag and view3Flg; either one false
			// gives the dry view4.
			case MODE4:
				if((new ZoomAspect()).getCrackFlg() && view3Flg){
					deleteViewMemory(R.drawable.view4_water);
				}else{
					deleteViewMemory(R.drawable.view4);
				}
				mainView.setImageResource(R.drawable.no_image);
				break;
			case MODE5:
				// MODE5 always starts at its first pattern, so a half-open panel is not restored.
				view5 = V5_STATE1;
				deleteViewMemory(R.drawable.escape_basement_view05_pattern01);
				mainView.setImageResource(R.drawable.no_image);
				break;
			case MODE6:
				// The tunnel background follows view6 directly, which is how returns from
				// SlitherLink land on V6_STATE4 or V6_STATE5.
				switch(view6){
					case V6_STATE1:
						deleteViewMemory(R.drawable.view6_0);
						break;
					case V6_STATE2:
						deleteViewMemory(R.drawable.view6_1c);
						break;
					case V6_STATE3:
						deleteViewMemory(R.drawable.view6_2c);
						break;
					case V6_STATE4:
						deleteViewMemory(R.drawable.view6_3);
						break;
					case V6_STATE5:
						deleteViewMemory(R.drawable.view6_4);
						break;
					case V6_STATE6:
						deleteViewMemory(R.drawable.view6_5);
						break;
				}
				mainView.setImageResource(R.drawable.no_image);
				break;
		}

		bottomL = (ImageView)findViewById(R.id.bottomLeft);
		bottomL.setOnTouchListener(this);

		bottomC = (ImageView)findViewById(R.id.bottomCenter);
		bottomC.setOnTouchListener(this);

		bottomR = (ImageView)findViewById(R.id.bottomRight);
		bottomR.setOnTouchListener(this);

		// In the tunnel only the centre (back) button is active and left and right show the
		// disabled image; everywhere else it is the reverse. onTouch checks viewMode the same way,
		// so the images and the accepted buttons agree.
		if(viewMode == MODE6){
			bottomL.setImageResource(R.drawable.button_no);
			bottomC.setImageResource(R.drawable.centerbutton_default);
			bottomR.setImageResource(R.drawable.button_no);
		}else{
			bottomL.setImageResource(R.drawable.leftbutton_default);
			bottomC.setImageResource(R.drawable.centerbutton_no);
			bottomR.setImageResource(R.drawable.rightbutton_default);
		}

		// カスタムビューを設定(XMLファイルの指定)
		AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater)
		getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.custom_dialog,
		(ViewGroup)findViewById(R.id.layout_root));
		aDialog.setView(layout);

		// ガーベージコレクション起動
		System.gc();

		// デバッグ用(メモリサイズの表示)
        Log.e("*** Screen 1 onCreate() ***",
        "Free Heap="  + Debug.getNativeHeapFreeSize()/1024               + "KB, " +
        "Used Heap="  + Debug.getNativeHeapAllocatedSize()/1024          + "KB, " +
        "Total Size=" + Debug.getNativeHeapSize()/1024                   + "KB");

    }

    // アクティビティの正常終了
    public void finishActivity(boolean go_title){

    	// ガーベージコレクション起動
    	System.gc();

		// true goes back to the title screen and clears homeFlg; false only finishes, so callers
		// start the next activity first and then call this with false.
		if(go_title){
			Intent i = new Intent(this,TopMenu.class);
			// ホームフラグOFF
			homeFlg = false;
			startActivity(i);
			finish();
		}else{
			finish();
		}
    }

    // アイテムダイアログの表示
    public void itemDialog(int image_rid){

        // Decodes the item picture into a Bitmap and shows it alone in an untitled dialog; any
        // touch on the image dismisses the dialog, and returning false lets the touch carry on.
        LinearLayout layout_image = new LinearLayout(this);
        layout_image.setOrientation(LinearLayout.VERTICAL);
        final AlertDialog p_dialog = new AlertDialog.Builder(this)
            		.setTitle(null).setView(layout_image).create();

        ImageView image = new ImageView(this);
        Bitmap b1 = BitmapFactory.decodeResource(getResources() , image_rid);
        image.setImageBitmap(b1);
        image.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event) {

            	p_dialog.dismiss();

                return false;
            }
        });
        layout_image.addView(image);

        p_dialog.show();

    }

    // 画面処理
    public void onResume() {
    	// Banner ads resume with the activity. BgmPlayer.playFlg is shared with onPause, so the
    	// BGM service is only started when it is not already marked as playing; situation 1
    	// selects the music for this screen.
    	super.onResume();

		// launch admob
		adView.resume();

		// BGM再開
		if(BgmPlayer.playFlg == false){
			BgmPlayer.situation = 1; // 小屋内のBGM呼び出し
           	Intent intent = new Intent(this, BgmPlayer.class); // BGMスタート
           	startService(intent);
           	BgmPlayer.playFlg = true; // BGMフラグON
		}
		System.gc();
    }

    /**
     * DOWN and UP share one case: DOWN only shows the pressed image, and UP restores the images
     * and performs the action, so a press acts once on release.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

    	// handleMessage()動作時は中断
    	if(view2Flg2 == false){

			// タッチ動作によって分岐
			switch(event.getAction()){

				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
		    		// Left and right work only outside the tunnel and the centre button only
		    		// inside it, matching the button images set in onCreate.
		    		if(v == bottomL && viewMode != MODE6){
		    			// デバッグ用(メモリサイズの表示)
		    	        Log.e("*** Screen 1 onCreate() ***",
		    	        "Free Heap="  + Debug.getNativeHeapFreeSize()/1024               + "KB, " +
		    	        "Used Heap="  + Debug.getNativeHeapAllocatedSize()/1024          + "KB, " +
		    	        "Total Size=" + Debug.getNativeHeapSize()/1024                   + "KB");
		    			if(event.getAction()==MotionEvent.ACTION_DOWN){
		    				bottomL.setImageResource(R.drawable.leftbutton_select);
		    			}
		    			if(event.getAction()==MotionEvent.ACTION_UP){
		    				bottomR.setImageResource(R.drawable.rightbutton_default);
		    				bottomL.setImageResource(R.drawable.leftbutton_default);
		    				itemButton.setImageResource(R.drawable.itembutton_default);
		    				changeViewLeft();
		    			}
		    		}
		    		if(v == bottomR && viewMode != MODE6){
		    			// デバッグ用(メモリサイズの表示)
		    	        Log.e("*** Screen 1 onCreate() ***",
		    	        "Free Heap="  + Debug.getNativeHeapFreeSize()/1024               + "KB, " +
		    	        "Used Heap="  + Debug.getNativeHeapAllocatedSize()/1024          + "KB, " +
		    	        "Total Size=" + Debug.getNativeHeapSize()/1024                   + "KB");
		    			if(event.getAction()==MotionEvent.ACTION_DOWN){
		    				bottomR.setImageResource(R.drawable.rightbutton_select);
		    			}
		    			if(event.getAction()==MotionEvent.ACTION_UP){
		    				bottomR.setImageResource(R.drawable.rightbutton_default);
		    				bottomL.setImageResource(R.drawable.leftbutton_default);
		    				itemButton.setImageResource(R.drawable.itembutton_default);
		    				changeViewRight();
		    			}
		    		}
		    		if(v == bottomC && viewMode == MODE6){
		    			// デバッグ用(メモリサイズの表示)
		    	        Log.e("*** Screen 1 onCreate() ***",
		    	        "Free Heap="  + Debug.getNativeHeapFreeSize()/1024               + "KB, " +
		    	        "Used Heap="  + Debug.getNativeHeapAllocatedSize()/1024          + "KB, " +
		    	        "Total Size=" + Debug.getNativeHeapSize()/1024                   + "KB");
		    			if(event.getAction()==MotionEvent.ACTION_DOWN){
		    				bottomC.setImageResource(R.drawable.centerbutton_select);
		    			}
		    			if(event.getAction()==MotionEvent.ACTION_UP){
		    				bottomR.setImageResource(R.drawable.rightbutton_default);
		    				bottomL.setImageResource(R.drawable.leftbutton_default);
		    				bottomC.setImageResource(R.drawable.centerbutton_no);
		    				itemButton.setImageResource(R.drawable.itembutton_default);
		    				// 小屋内に戻る
		    				viewMode = MODE4;
		    				// Resetting view6 to V6_STATE1 means the next tunnel entry starts at
		    				// view6_0. view6_2 keeps the progress.
		    				view6 = V6_STATE1;
		    				// Leaving the tunnel redraws scene MODE4 with the same wet/dry rule as
		    				// onCreate.
		    				if((new ZoomAspect()).getCrackFlg() && view3Flg){
		    					deleteViewMemory(R.drawable.view4_water);
		    				}else{
		    					deleteViewMemory(R.drawable.view4);
		    				}
		    			}
		    		}
		    		// Passes viewMode so ItemList can send it back under MO_ITEM and onCreate can
		    		// reopen the same scene.
		    		if(v == itemButton){
		    			// デバッグ用(メモリサイズの表示)
		    	        Log.e("*** Screen 1 onCreate() ***",
		    	        "Free Heap="  + Debug.getNativeHeapFreeSize()/1024               + "KB, " +
		    	        "Used Heap="  + Debug.getNativeHeapAllocatedSize()/1024          + "KB, " +
		    	        "Total Size=" + Debug.getNativeHeapSize()/1024                   + "KB");
		    			if(event.getAction()==MotionEvent.ACTION_DOWN){
		    				itemButton.setImageResource(R.drawable.itembutton_select);
		    			}
		    			if(event.getAction()==MotionEvent.ACTION_UP){
		    				if(viewMode == MODE6){
		    					bottomR.setImageResource(R.drawable.button_no);
			    				bottomL.setImageResource(R.drawable.button_no);
		    				}else{
		    					bottomR.setImageResource(R.drawable.rightbutton_default);
			    				bottomL.setImageResource(R.drawable.leftbutton_default);
		    				}
		    				itemButton.setImageResource(R.drawable.itembutton_default);
		    				// アイテムリストへ移動
		    		        Intent i = new Intent(); // アイテムリストに移動
		    		        i.setClass(this, ItemList.class);
		    		        i.putExtra("movement_origin", MO_BASE);
		    		        i.putExtra("view_mode", viewMode);
		    		        homeFlgBgm = false; // ホームBGMフラグOFF(BGM維持)
		    			    startActivity(i);
		    			    finishActivity(false);
		    			}
		    		}
					break;
				default:
					// 何もしない
			}
    	}

    	// Always consumes the touch, including while the animation blocks input, so the view keeps
    	// receiving the events that follow DOWN.
    	return true;
    }

    // 矩形判定(隅の座標、幅、高さ)
    public boolean insideRect(int px,int py,int min_x,int min_y,int w,int h){
        // Bounds are strict, so points on the edge are outside: insideRect(10,10, 0,0, 10,10) is
        // false because 10 < 0+10 fails.
        return ((px>min_x)&&(px<min_x+w)&&(py>min_y)&&(py<min_y+h));
    }

    // 矩形判定(隅の座標、隅の座標)
    public boolean insideRectRaw(int px,int py,int x1,int y1,int x2,int y2){
        // Turns two opposite corners into a width and height; x1 < x2 and y1 < y2 are needed,
        // otherwise nothing is inside. Example: (35,210)-(160,307) gives w 125 and h 97, so only x
        // 36..159 and y 211..306 match.
        return insideRect(px,py, x1,y1, x2-x1,y2-y1);
    }

	// タッチパネルの動作
    @Override
    public boolean onTouchEvent(MotionEvent event) {

    	int x,y; // イベントの座標
    	// Screen pixels are divided by Scaling.scale into the fixed design coordinates used by
    	// every hotspot below, truncating to int; with scale 2.0 a touch at x 300 becomes 150.
    	x = (int)(event.getX()/Scaling.scale);
    	y = (int)(event.getY()/Scaling.scale);

		// handleMessage()動作時は中断
    	if(view2Flg2 == false){
			// 各画面のタッチ処理
			if(event.getAction() == MotionEvent.ACTION_UP){
				switch(viewMode){
					case MODE1:
						switch(view1){
							case V1_STATE1:
								// The close-up picture depends on view1Flg, so after the key is
								// taken the key-less version is shown.
								if(insideRectRaw(x,y,35,210,160,307)){
									// 明るい場所
									if(view1Flg){
										view1 = V1_STATE3;
										deleteViewMemory(R.drawable.escape_basement_view01_pattern03);
									}else{
										view1 = V1_STATE2;
										deleteViewMemory(R.drawable.escape_basement_view01_pattern02);
									}
								}
								break;
							case V1_STATE2:
								// Reachable only in V1_STATE2, which is shown only before view1Flg
								// is set, so the small key is given once.
								if(insideRectRaw(x,y,25,225,60,260)){
									// シーソー
									view1 = V1_STATE3;
									deleteViewMemory(R.drawable.escape_basement_view01_pattern03);
									view1Flg = true; // 小さな鍵ゲット
									(new ItemList()).setItemState(ItemList.SMALL_KEY, ItemList.STATE_HAVE);
									// ダイアログで表示
									itemDialog(R.drawable.small_key2);
								}
								if(insideRectRaw(x,y,152,172,280,274)){
									// 戻る
									view1 = V1_STATE1;
									deleteViewMemory(R.drawable.escape_basement_view01_pattern01);
								}
								break;
							case V1_STATE3:
								if(insideRectRaw(x,y,152,172,280,274)){
									// 戻る
									view1 = V1_STATE1;
									deleteViewMemory(R.drawable.escape_basement_view01_pattern01);
								}
								break;
						}
						// Checked after the state switch in every MODE1 state; hotspots are tested
						// one after another, so a tap matching several runs every match in order.
						if(insideRectRaw(x,y,52,320,160,365)){
							// 屋外に出る
					        Intent i = new Intent(this, ZoomAspect.class);
					        i.putExtra("movement_origin", MO_BASE);
							i.putExtra("view_mode", ZoomAspect.UNDER_BED);
							homeFlgBgm = false; // ホームBGMフラグOFF(BGM維持)
							startActivity(i); // 次階層に切り替え
							finishActivity(false);
						}
						break;
					case MODE2:
						// Each rectangle in this scene starts ZoomAspect with its own view_mode
						// constant, except the Darts one.
						if(insideRectRaw(x,y,42,228,86,288)){
							// 時計
					        Intent i = new Intent(this, ZoomAspect.class);
					        i.putExtra("movement_origin", MO_BASE);
							i.putExtra("view_mode", ZoomAspect.CLOCK);
							homeFlgBgm = false; // ホームBGMフラグOFF(BGM維持)
							startActivity(i); // 次階層に切り替え
							finishActivity(false);
						}
						if(insideRectRaw(x,y,88,337,130,379)){
							// 家の中へ
					        Intent i = new Intent(this, ZoomAspect.class);
					        i.putExtra("movement_origin", MO_BASE);
							i.putExtra("view_mode", ZoomAspect.CLOCK_TOWER);
							homeFlgBgm = false; // ホームBGMフラグOFF(BGM維持)
							startActivity(i); // 次階層に切り替え
							finishActivity(false);
						}
						// Darts can be started only until it has been cleared.
						if(insideRectRaw(x,y,256,169,317,275) && !view2Flg){
							// ダーツ(条件付き)
					        Intent i = new Intent(this, Darts.class);
					        i.putExtra("movement_origin", MO_BASE);
							homeFlgBgm = false; // ホームBGMフラグOFF(BGM維持)
							startActivity(i); // 次階層に切り替え
							finishActivity(false);
						}
						// The lamp reacts only with the card key equipped and after Darts is
						// cleared (V2_STATE2). vibrate() moves view2 to V2_STATE3, so this cannot
						// repeat.
						if(insideRectRaw(x,y,121,178,155,228) && item == ItemList.CARD_KEY
								&& view2 == V2_STATE2){
							// ランプ(条件付き)
							// 振動の発生
				            vibrate();
						}
						break;
					case MODE3:
						// Each of these four rectangles opens ZoomAspect on a different view_mode
						// constant; the constant, not the label, decides the screen shown.
						if(insideRectRaw(x,y,104,249,133,287)){
							// 水栓
					        Intent i = new Intent(this, ZoomAspect.class);
					        i.putExtra("movement_origin", MO_BASE);
							i.putExtra("view_mode", ZoomAspect.DARTS);
							homeFlgBgm = false; // ホームBGMフラグOFF(BGM維持)
							startActivity(i); // 次階層に切り替え
							finishActivity(false);
						}
						if(insideRectRaw(x,y,288,316,319,337)){
							// ブレーカ
					        Intent i = new Intent(this, ZoomAspect.class);
					        i.putExtra("movement_origin", MO_BASE);
							i.putExtra("view_mode", ZoomAspect.FAUCET);
							homeFlgBgm = false; // ホームBGMフラグOFF(BGM維持)
							startActivity(i); // 次階層に切り替え
							finishActivity(false);
						}
						if(insideRectRaw(x,y,41,210,101,300)){
							// 換気扇の左
					        Intent i = new Intent(this, ZoomAspect.class);
					        i.putExtra("movement_origin", MO_BASE);
							i.putExtra("view_mode", ZoomAspect.SHELF_TOP);
							homeFlgBgm = false; // ホームBGMフラグOFF(BGM維持)
							startActivity(i); // 次階層に切り替え
							finishActivity(false);
						}
						if(insideRectRaw(x,y,41,305,101,392)){
							// 換気扇の右
					        Intent i = new Intent(this, ZoomAspect.class);
					        i.putExtra("movement_origin", MO_BASE);
							i.putExtra("view_mode", ZoomAspect.SHELF_BOTTOM);
							homeFlgBgm = false; // ホームBGMフラグOFF(BGM維持)
							startActivity(i); // 次階層に切り替え
							finishActivity(false);
						}
						break;
					case MODE4:
						// The tunnel is entered without a new activity: viewMode changes, the
						// background becomes view6_0 and the buttons switch to tunnel mode. This
						// relies on view6 being V6_STATE1, which leaving the tunnel and resetBasic
						// both ensure.
						if(insideRectRaw(x,y,215,130,320,365)){
							// トンネル
							viewMode = MODE6;
		    				deleteViewMemory(R.drawable.view6_0);
		    				bottomL.setImageResource(R.drawable.button_no);
		    				bottomC.setImageResource(R.drawable.centerbutton_default);
		    				bottomR.setImageResource(R.drawable.button_no);
		    				itemButton.setImageResource(R.drawable.itembutton_default);
						}
						if(insideRectRaw(x,y,130,347,188,388)){
							// 戻る
					        Intent i = new Intent(this, ZoomAspect.class);
					        i.putExtra("movement_origin", MO_BASE);
							i.putExtra("view_mode", ZoomAspect.DRAINAGE_TRENCH);
							homeFlgBgm = false; // ホームBGMフラグOFF(BGM維持)
							startActivity(i); // 次階層に切り替え
							finishActivity(false);
						}
						break;
					case MODE5:
						// Two back hotspots share the x range 4..50 and have separate y ranges
						// (200..350 and 373..402), so a tap opens at most one of the two
						// ZoomAspect views.
						if(insideRectRaw(x,y,4,373,50,402)){
							// 戻る
					        Intent i = new Intent(this, ZoomAspect.class);
					        i.putExtra("movement_origin", MO_BASE);
							i.putExtra("view_mode", ZoomAspect.CRACK);
							homeFlgBgm = false; // ホームBGMフラグOFF(BGM維持)
							startActivity(i); // 次階層に切り替え
							finishActivity(false);
						}
						if(insideRectRaw(x,y,4,200,50,350)){
							// 戻る
					        Intent i = new Intent(this, ZoomAspect.class);
					        i.putExtra("movement_origin", MO_BASE);
							i.putExtra("view_mode", ZoomAspect.LOCKER_SIDE);
							homeFlgBgm = false; // ホームBGMフラグOFF(BGM維持)
							startActivity(i); // 次階層に切り替え
							finishActivity(false);
						}
						// Four columns toggle panels: x 81-122, 129-170, 175-216 and 223-264, all
						// over y 172-410. Tapping the column of the panel already open returns to
						// STATE1; for example in STATE4 a tap at x 150 goes back to STATE1, and a
						// tap at x 200 goes to STATE5.
						switch(view5){
							case V5_STATE1:
								if(insideRectRaw(x,y,81,172,122,410)){
									// 斜線
									if(view5Flg){
										view5 = V5_STATE3;
										deleteViewMemory(R.drawable.escape_basement_view05_pattern03);
									}else{
										view5 = V5_STATE2;
										deleteViewMemory(R.drawable.escape_basement_view05_pattern02);
									}
								}
								if(insideRectRaw(x,y,129,172,170,410)){
									// 「.」を中心に
									view5 = V5_STATE4;
									deleteViewMemory(R.drawable.escape_basement_view05_pattern04);
								}
								if(insideRectRaw(x,y,175,172,216,410)){
									// 点線
									view5 = V5_STATE5;
									deleteViewMemory(R.drawable.escape_basement_view05_pattern05);
								}
								if(insideRectRaw(x,y,223,172,264,410)){
									// 波線
									view5 = V5_STATE6;
									deleteViewMemory(R.drawable.escape_basement_view05_pattern06);
								}
								break;
							case V5_STATE2:
								// The hanger rectangle lies inside the first column, so else-if
								// keeps a hanger tap from also closing the panel; the hanger is
								// given once and view5Flg makes later openings show STATE3.
								if(insideRectRaw(x,y,96,177,121,205)){
									// ハンガー
									view5Flg = true;
									view5 = V5_STATE3;
									deleteViewMemory(R.drawable.escape_basement_view05_pattern03);
									(new ItemList()).setItemState(ItemList.HANGER, ItemList.STATE_HAVE);
									// ダイアログで表示
									itemDialog(R.drawable.hanger2);
								}else if(insideRectRaw(x,y,81,172,122,410)){
									// 数字
									view5 = V5_STATE1;
									deleteViewMemory(R.drawable.escape_basement_view05_pattern01);
								}
								if(insideRectRaw(x,y,129,172,170,410)){
									// 「.」を中心に
									view5 = V5_STATE4;
									deleteViewMemory(R.drawable.escape_basement_view05_pattern04);
								}
								if(insideRectRaw(x,y,175,172,216,410)){
									// 点線
									view5 = V5_STATE5;
									deleteViewMemory(R.drawable.escape_basement_view05_pattern05);
								}
								if(insideRectRaw(x,y,223,172,264,410)){
									// 波線
									view5 = V5_STATE6;
									deleteViewMemory(R.drawable.escape_basement_view05_pattern06);
								}
								break;
							case V5_STATE3:
								if(insideRectRaw(x,y,81,172,122,410)){
									// 数字
									view5 = V5_STATE1;
									deleteViewMemory(R.drawable.escape_basement_view05_pattern01);
								}
								if(insideRectRaw(x,y,129,172,170,410)){
									// 「.」を中心に
									view5 = V5_STATE4;
									deleteViewMemory(R.drawable.escape_basement_view05_pattern04);
								}
								if(insideRectRaw(x,y,175,172,216,410)){
									// 点線
									view5 = V5_STATE5;
									deleteViewMemory(R.drawable.escape_basement_view05_pattern05);
								}
								if(insideRectRaw(x,y,223,172,264,410)){
									// 波線
									view5 = V5_STATE6;
									deleteViewMemory(R.drawable.escape_basement_view05_pattern06);
								}
								break;
							case V5_STATE4:
								if(insideRectRaw(x,y,81,172,122,410)){
									// 斜線
									if(view5Flg){
										view5 = V5_STATE3;
										deleteViewMemory(R.drawable.escape_basement_view05_pattern03);
									}else{
										view5 = V5_STATE2;
										deleteViewMemory(R.drawable.escape_basement_view05_pattern02);
									}
								}
								if(insideRectRaw(x,y,129,172,170,410)){
									// 数字
									view5 = V5_STATE1;
									deleteViewMemory(R.drawable.escape_basement_view05_pattern01);
								}
								if(insideRectRaw(x,y,175,172,216,410)){
									// 点線
									view5 = V5_STATE5;
									deleteViewMemory(R.drawable.escape_basement_view05_pattern05);
								}
								if(insideRectRaw(x,y,223,172,264,410)){
									// 波線
									view5 = V5_STATE6;
									deleteViewMemory(R.drawable.escape_basement_view05_pattern06);
								}
								break;
							case V5_STATE5:
								if(insideRectRaw(x,y,81,172,122,410)){
									// 斜線
									if(view5Flg){
										view5 = V5_STATE3;
										deleteViewMemory(R.drawable.escape_basement_view05_pattern03);
									}else{
										view5 = V5_STATE2;
										deleteViewMemory(R.drawable.escape_basement_view05_pattern02);
									}
								}
								if(insideRectRaw(x,y,129,172,170,410)){
									// 「.」を中心に
									view5 = V5_STATE4;
									deleteViewMemory(R.drawable.escape_basement_view05_pattern04);
								}
								if(insideRectRaw(x,y,175,172,216,410)){
									// 数字
									view5 = V5_STATE1;
									deleteViewMemory(R.drawable.escape_basement_view05_pattern01);
								}
								if(insideRectRaw(x,y,223,172,264,410)){
									// 波線
									view5 = V5_STATE6;
									deleteViewMemory(R.drawable.escape_basement_view05_pattern06);
								}
								break;
							case V5_STATE6:
								if(insideRectRaw(x,y,81,172,122,410)){
									// 斜線
									if(view5Flg){
										view5 = V5_STATE3;
										deleteViewMemory(R.drawable.escape_basement_view05_pattern03);
									}else{
										view5 = V5_STATE2;
										deleteViewMemory(R.drawable.escape_basement_view05_pattern02);
									}
								}
								if(insideRectRaw(x,y,129,172,170,410)){
									// 「.」を中心に
									view5 = V5_STATE4;
									deleteViewMemory(R.drawable.escape_basement_view05_pattern04);
								}
								if(insideRectRaw(x,y,175,172,216,410)){
									// 点線
									view5 = V5_STATE5;
									deleteViewMemory(R.drawable.escape_basement_view05_pattern05);
								}
								if(insideRectRaw(x,y,223,172,264,410)){
									// 数字
									view5 = V5_STATE1;
									deleteViewMemory(R.drawable.escape_basement_view05_pattern01);
								}
								break;
						}
						break;
					case MODE6:
						switch(view6){
							case V6_STATE1:
								// The tunnel uses inclusive bounds written out directly rather
								// than insideRectRaw, so edge points count here.
								if(32 <= x && x <= 280 && 152 <= y && y <= 405){
								// 床
									if(view6Flg){
										// Resumes at the furthest state reached; a view6_2 value
										// outside 3..6 matches no case and leaves the scene
										// unchanged.
										switch(view6_2){
											case V6_STATE3:
												view6 = V6_STATE3;
												deleteViewMemory(R.drawable.view6_2c);
												break;
											case V6_STATE4:
												view6 = V6_STATE4;
												deleteViewMemory(R.drawable.view6_3);
												break;
											case V6_STATE5:
												view6 = V6_STATE5;
												deleteViewMemory(R.drawable.view6_4);
												break;
											case V6_STATE6:
												view6 = V6_STATE6;
												deleteViewMemory(R.drawable.view6_5);
												break;
										}
									}else{
										// Until the lamp shake has set view6Flg, the floor only
										// leads to V6_STATE2, where the only action is going back.
										view6 = V6_STATE2;
										deleteViewMemory(R.drawable.view6_1c);
									}
								}
								break;
							case V6_STATE2:
								// The back strip x 257..280 lies inside the floor area, so in
								// V6_STATE1 the same spot counts as floor.
								if(257 <= x && x <= 280 && 152 <= y && y <= 405){
								// 前に戻る
									view6 = V6_STATE1;
									deleteViewMemory(R.drawable.view6_0);
								}
								break;
							case V6_STATE3:
								// The door needs the cable equipped. It is then marked used in
								// ItemList and unequipped here, both locally and in the item
								// image.
								if(86 <= x && x <= 117 && 196 <= y && y <= 228
										&& item == ItemList.CABLE){
								// 扉
									view6 = V6_STATE4;
									view6_2 = V6_STATE4;
									(new ItemList()).setItemState(ItemList.CABLE, ItemList.STATE_USED);
									item = ItemList.NO_EQUIP;
									itemView.setImageResource(R.drawable.empty);
									deleteViewMemory(R.drawable.view6_3);
								}
								if(257 <= x && x <= 280 && 152 <= y && y <= 405){
								// 前に戻る
									view6 = V6_STATE1;
									deleteViewMemory(R.drawable.view6_0);
								}
								break;
							case V6_STATE4:
								// SlitherLink returns with MO_SLITHER, and onCreate sets view6 and
								// view6_2 from its clear result.
								if(95 <= x && x <= 130 && 219 <= y && y <= 248){
								// タッチパネル
							        Intent i = new Intent(this, SlitherLink.class);
							        i.putExtra("movement_origin", MO_BASE);
									homeFlgBgm = false; // ホームBGMフラグOFF(BGM維持)
									startActivity(i); // 次階層に切り替え
									finishActivity(false);
								}
								if(257 <= x && x <= 280 && 152 <= y && y <= 405){
								// 前に戻る
									view6 = V6_STATE1;
									deleteViewMemory(R.drawable.view6_0);
								}
								break;
							case V6_STATE5:
								// Records V6_STATE6 in view6_2 as well, so a later floor tap
								// resumes at the final picture.
								if(153 <= x && x <= 223 && 190 <= y && y <= 357){
								// 吊り天井
									view6 = V6_STATE6;
									view6_2 = V6_STATE6;
									deleteViewMemory(R.drawable.view6_5);
								}
								if(257 <= x && x <= 280 && 152 <= y && y <= 405){
								// 前に戻る
									view6 = V6_STATE1;
									deleteViewMemory(R.drawable.view6_0);
								}
								break;
							case V6_STATE6:
								// homeFlgBgm is still true on this path, so onPause stops the BGM
								// when the Ending screen takes over.
								if(153 <= x && x <= 223 && 190 <= y && y <= 357){
								// 吊り天井
							        Intent i = new Intent(this, Ending.class);
									startActivity(i); // 次階層に切り替え
									finishActivity(false);
								}
								if(257 <= x && x <= 280 && 152 <= y && y <= 405){
								// 前に戻る
									view6 = V6_STATE1;
									deleteViewMemory(R.drawable.view6_0);
								}
								break;
						}
						break;
				}
			}
    	}else{
    		// While the animation runs the event is consumed here without reaching the superclass.
    		return true;
    	}

		return super.onTouchEvent(event);
	}

	// キーイベントで画面を切り替え
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The D-pad only moves a highlighted focus between the buttons, and DPAD_CENTER performs
		// the focused action. BACK opens a save-and-quit dialog, and any other key is passed to
		// the superclass.
		boolean retFlag = false;

		// 画面の状態によって動作を分岐
		if(viewMode == MODE6){
			// In the tunnel only up (item button) and down (centre back button) move the focus,
			// because left and right are disabled there.
			if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
				// アイテムへカーソル移動
				bottomC.setImageResource(R.drawable.centerbutton_default);
				focus = MODE1;
				itemButton.setImageResource(R.drawable.itembutton_select);
			}
			if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
				// 初期値に戻す
				itemButton.setImageResource(R.drawable.itembutton_default);
				// 小屋内へ戻るへカーソル移動
				focus = MODE4;
				bottomC.setImageResource(R.drawable.centerbutton_select);
			}
		}else{
			if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
				// 初期値に戻す
				itemButton.setImageResource(R.drawable.itembutton_default);
				bottomR.setImageResource(R.drawable.rightbutton_default);
				// 左へカーソル移動
				focus = MODE2;
				bottomL.setImageResource(R.drawable.leftbutton_select);
			}
			// DOWN also selects the right button outside the tunnel, since there is no centre
			// button to move to.
			if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
				// 初期値に戻す
				itemButton.setImageResource(R.drawable.itembutton_default);
				bottomL.setImageResource(R.drawable.leftbutton_default);
				// 右へカーソル移動
				focus = MODE3;
				bottomR.setImageResource(R.drawable.rightbutton_select);
			}
			if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
				// 初期値に戻す
				bottomR.setImageResource(R.drawable.rightbutton_default);
				bottomL.setImageResource(R.drawable.leftbutton_default);
				// アイテムへカーソル移動
				focus = MODE1;
				itemButton.setImageResource(R.drawable.itembutton_select);
			}
		}
		// focus values: MODE1 is the item button, MODE2 left, MODE3 right, MODE4 the centre
		// button. It is reset to 0 afterwards, so a second centre press does nothing until an
		// arrow key is pressed again.
		if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER && view2Flg2 == false){
        	// 選択した方へ移動
        	switch(focus){
				// Same move to ItemList as the item button touch, carrying viewMode for the
				// return.
				case MODE1:
					// 初期値に戻す
					itemButton.setImageResource(R.drawable.itembutton_default);

					// アイテムリストに移動
					Intent i = new Intent(); // アイテムリストに移動
					i.setClass(this, ItemList.class);
					i.putExtra("movement_origin", MO_BASE);
					i.putExtra("view_mode", viewMode);
					homeFlgBgm = false; // ホームBGMフラグOFF(BGM維持)
				    startActivity(i);
				    finishActivity(false);
				    break;
				case MODE2:
					// 初期値に戻す
					bottomL.setImageResource(R.drawable.leftbutton_default);
					changeViewLeft();
					break;
				case MODE3:
					// 初期値に戻す
					bottomR.setImageResource(R.drawable.rightbutton_default);
					changeViewRight();
					break;
				// Mirrors the centre-button release in onTouch: back to scene MODE4, with view6
				// reset so the next tunnel entry starts at view6_0.
				case MODE4:
    				// 初期値に戻す
    				bottomR.setImageResource(R.drawable.rightbutton_default);
    				bottomL.setImageResource(R.drawable.leftbutton_default);
    				bottomC.setImageResource(R.drawable.centerbutton_no);
    				// 小屋内に戻る
    				viewMode = MODE4;
    				view6 = V6_STATE1;
    				if((new ZoomAspect()).getCrackFlg() && view3Flg){
    					deleteViewMemory(R.drawable.view4_water);
    				}else{
    					deleteViewMemory(R.drawable.view4);
    				}
					break;
			}
			focus = 0;
		}

		// ダイアログの表示
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the animation runs, BACK does nothing and retFlag stays false.
			if(view2Flg2 == false){
				AlertDialog.Builder b = new AlertDialog.Builder(this);
				b.setTitle(R.string.caution);
				b.setMessage(R.string.cautionString2);
				// OK saves all state, shows a toast, goes to the title screen and may then show
				// the interstitial; Cancel only closes the dialog.
				b.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int which) {
							// セーブ
							saveAllData();

							// トーストメッセージ表示
							Toast.makeText(getApplicationContext(), R.string.toastsave, Toast.LENGTH_SHORT).show();

							finishActivity(true);
							// インタースティシャル広告の表示
					        Time time = new Time("Asia/Tokyo");
					        time.setToNow();
					        // The interstitial is shown only when the current second is below 20,
					        // about a third of the time, and only if it has finished loading.
					        if(time.second < 20 && interstitial.isLoaded())interstitial.show();
						}
					}
				).setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog, int which) {
								dialog.dismiss();
						}
					}
				).show();
				retFlag = true;
			}
        }else{
        	// Every key other than BACK, including the D-pad keys handled above, also reaches the
        	// superclass and returns its result.
        	retFlag = super.onKeyDown(keyCode, event);
        }
		return retFlag;
	}

	public boolean onTrackballEvent(MotionEvent event) {

		return super.onTrackballEvent(event);
	}

	// 現在の画面リソースの削除
	public void deleteViewMemory(int id){

		// Every scene change goes through here: it drops main's drawing cache, sets the new
		// background and asks for a garbage collection. It needs main to be non-null, so it must
		// not be called after onDestroy.
		main.destroyDrawingCache();
	    main.setBackgroundResource(id);
	    System.gc();
	}

	// ビューを左に移動
	public void changeViewLeft(){
		// Left walks the ring 1 to 4 to 5 to 3 to 2 to 1, the exact reverse of changeViewRight, so
		// a left press followed by a right press returns to the same scene.
		switch(viewMode){
			case MODE1:
				viewMode = MODE4;
				if((new ZoomAspect()).getCrackFlg() && view3Flg){
					deleteViewMemory(R.drawable.view4_water);
				}else{
					deleteViewMemory(R.drawable.view4);
				}
				break;
			case MODE2:
				viewMode = MODE1;
				// Each entry to MODE1 starts at its overview picture.
				view1 = V1_STATE1;
				deleteViewMemory(R.drawable.escape_basement_view01_pattern01);
				mainView.setImageResource(R.drawable.no_image);
				break;
			case MODE3:
				viewMode = MODE2;
				switch((new ZoomAspect()).getClockView()){
					case 1:
						deleteViewMemory(R.drawable.escape_basement_view02_pattern01);
						break;
					case 2:
						deleteViewMemory(R.drawable.escape_basement_view02_pattern02);
						break;
					case 3:
						deleteViewMemory(R.drawable.escape_basement_view02_pattern03);
						break;
					case 4:
						deleteViewMemory(R.drawable.escape_basement_view02_pattern04);
						break;
					case 5:
						deleteViewMemory(R.drawable.escape_basement_view02_pattern05);
						break;
				}
				// The lamp overlay must be redrawn here because the other scenes set mainView to
				// no_image.
				switch(view2){
					case V2_STATE1:
						mainView.setImageResource(R.drawable.ranp1);
						break;
					case V2_STATE2:
						mainView.setImageResource(R.drawable.ranp2);
						break;
					case V2_STATE3:
						mainView.setImageResource(R.drawable.ranp3);
						break;
					case V2_STATE4:
						mainView.setImageResource(R.drawable.ranp4);
						break;
				}
				break;
			case MODE4:
				viewMode = MODE5;
				// Each entry to MODE5 starts at the first pattern.
				view5 = V5_STATE1;
				deleteViewMemory(R.drawable.escape_basement_view05_pattern01);
				break;
			case MODE5:
				viewMode = MODE3;
				if(view3Flg){
					deleteViewMemory(R.drawable.view3_1_water);
				}else{
					deleteViewMemory(R.drawable.view3_1);
				}
				mainView.setImageResource(R.drawable.no_image);
				break;
		}
	}

	// ビューを右に移動
	public void changeViewRight(){
		// Right walks the ring 1 to 2 to 3 to 5 to 4 to 1; MODE6 has no case, so nothing happens
		// in the tunnel.
		switch(viewMode){
			case MODE1:
				viewMode = MODE2;
				switch((new ZoomAspect()).getClockView()){
					case 1:
						deleteViewMemory(R.drawable.escape_basement_view02_pattern01);
						break;
					case 2:
						deleteViewMemory(R.drawable.escape_basement_view02_pattern02);
						break;
					case 3:
						deleteViewMemory(R.drawable.escape_basement_view02_pattern03);
						break;
					case 4:
						deleteViewMemory(R.drawable.escape_basement_view02_pattern04);
						break;
					case 5:
						deleteViewMemory(R.drawable.escape_basement_view02_pattern05);
						break;
				}
				switch(view2){
				case V2_STATE1:
					mainView.setImageResource(R.drawable.ranp1);
					break;
				case V2_STATE2:
					mainView.setImageResource(R.drawable.ranp2);
					break;
				case V2_STATE3:
					mainView.setImageResource(R.drawable.ranp3);
					break;
				case V2_STATE4:
					mainView.setImageResource(R.drawable.ranp4);
					break;
				}
				break;
			case MODE2:
				viewMode = MODE3;
				if(view3Flg){
					deleteViewMemory(R.drawable.view3_1_water);
				}else{
					deleteViewMemory(R.drawable.view3_1);
				}
				mainView.setImageResource(R.drawable.no_image);
				break;
			case MODE3:
				viewMode = MODE5;
				view5 = V5_STATE1;
				deleteViewMemory(R.drawable.escape_basement_view05_pattern01);
				break;
			case MODE4:
				viewMode = MODE1;
				view1 = V1_STATE1;
				deleteViewMemory(R.drawable.escape_basement_view01_pattern01);
				break;
			case MODE5:
				viewMode = MODE4;
				if((new ZoomAspect()).getCrackFlg() && view3Flg){
					deleteViewMemory(R.drawable.view4_water);
				}else{
					deleteViewMemory(R.drawable.view4);
				}
				break;
		}
	}

	// オプションメニュー
	public boolean onCreateOptionsMenu(Menu menu) {

		// Item ids 1 and 2 are the ones onOptionsItemSelected switches on.
		boolean supRetVal = super.onCreateOptionsMenu(menu);
		menu.add(0, 1, 0, "Help");
		menu.add(0, 2, 0, "Item");
		return supRetVal;
	}

	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Any id other than 1 or 2 falls through and returns false.
		boolean retFlag = false;
		switch (menuItem.getItemId()) {

		case 1:
			Intent j = new Intent(this, Help.class); // ヘルプに移動
			j.putExtra("movement_origin", MO_BASE);
			j.putExtra("view_mode", viewMode);
			homeFlgBgm = false; // ホームBGMフラグOFF(BGM維持)
			startActivity(j);
			finishActivity(false);
			return true;

		case 2:
			Intent i = new Intent(); // アイテムリストに移動
			i.setClass(this, ItemList.class);
			i.putExtra("movement_origin", MO_BASE);
			i.putExtra("view_mode", viewMode);
			homeFlgBgm = false; // ホームBGMフラグOFF(BGM維持)
			startActivity(i);
			finishActivity(false);
			return true;
		}
		return retFlag;
	}

	// 一部画面遷移状態のリセット
	public void resetBasic(){
		// view6_2 is left as it is; it is only read once view6Flg is true, and the handler sets
		// both of them together.
		view1 = V1_STATE1;
		view1Flg = false;
		view2 = V2_STATE1;
		view2Flg = false;
		view3Flg = false;
		view5 = V5_STATE1;
		view5Flg = false;
		view6 = V6_STATE1;
		view6Flg = false;
	}

	// 振動メソッド
	public void vibrate(){

    	// view2 moves to V2_STATE3 before anything else, so the lamp hotspot, which needs
    	// V2_STATE2, cannot start a second shake. view2Flg2 blocks input until the handler clears
    	// it.
    	view2 = V2_STATE3;
    	view2Flg2 = true;

        // バイブレータ取得
        Vibrator vib = (Vibrator)getSystemService(VIBRATOR_SERVICE);

        // 振動開始！
        vib.vibrate(3000);

        // 再描画のタイミングのためのハンドラ
        handler = new RedrawHandler();
        // The handler is created on the UI thread, so its messages run there and can touch
        // mainView. The device vibration lasts 3000 ms, longer than the roughly 2.2 s of
        // animation.
        handler.start();
	}

	// アクティビティ終了時に実行される
	protected void onDestroy() {

		// launch admob
		adView.destroy();

		// The ad view is destroyed first, and the static view references are released after
		// super.onDestroy.
		super.onDestroy();

		// 各アクティビティパーツを破棄
		itemView.destroyDrawingCache();
		itemView = null;

		itemButton.destroyDrawingCache();
		itemButton = null;

		mainView.destroyDrawingCache();
		mainView = null;

		main.destroyDrawingCache();
		main = null;

		bottomL.destroyDrawingCache();
		bottomL = null;

		bottomC.destroyDrawingCache();
		bottomC = null;

		bottomR.destroyDrawingCache();
		bottomR = null;

		// Cleared so a later instance does not start with input blocked.
		view2Flg2 = false;

		// ホームフラグOFF
		homeFlg = false;

		// ハンドラを破棄
		handler = null;

		// 各オブジェクトの破棄
		CleanUp.cleanupView(this.findViewById(R.id.baseaspectID));

		// ガーベージコレクション起動
		System.gc();
	}

 	// 全データのセーブ
 	public void saveAllData(){

 		// プレファレンスインスタンス生成
 		PreferencesUtil pref = new PreferencesUtil(this);

 		// プレファレンスに各データを保存
 		saveFunktion(pref);
 		// This class's saveFunktion runs first because it begins with pref.deletePrefarenceFile;
 		// the ZoomAspect and ItemList writers follow so their values are written after that call,
 		// and commit is last.
 		ZoomAspect.saveFunktion(pref);
 		ItemList.saveFunktion(pref);

		// プレファレンス書き込み
		pref.commit();
 	}

 	// 全データのロード
 	public void loadDataAll(){

 		// プレファレンスインスタンス生成
 		PreferencesUtil pref = new PreferencesUtil(this);

 		// プレファレンスから各データを読み込み
 		loadFunktion(pref);
 		// ZoomAspect and ItemList load their own parts; this is called from onCreate after the
 		// full reset, so saved values replace the reset ones.
 		ZoomAspect.loadFunktion(pref);
 		ItemList.loadFunktion(pref);
 	}

 	/**
 	 * Stores the current scene, equipped item, flags and scene states; view1 is not stored, since
 	 * MODE1 is rebuilt at V1_STATE1 anyway.
 	 */
 	public void saveFunktion(PreferencesUtil pref){

		// 設定ファイル削除
		pref.deletePrefarenceFile(this);

 		// セーブフラグON
 		pref.setValue("saveFlg", true);

 		pref.setValue("viewMode", viewMode);
 		pref.setValue("equipItem", (int) item);

 		pref.setValue("view1Flg", view1Flg);
 		pref.setValue("view2Flg", view2Flg);
 		pref.setValue("view3Flg", view3Flg);
 		pref.setValue("view5Flg", view5Flg);
 		pref.setValue("view6Flg", view6Flg);

 		pref.setValue("view2", view2);
 		pref.setValue("view5", view5);
 		pref.setValue("view6", view6);
 		pref.setValue("view6_2", view6_2);
 	}

 	public void loadFunktion(PreferencesUtil pref){

 		// プレファレンスから各データを読み込み
 		viewMode = PreferencesUtil.preferences.getInt("viewMode", 0);
 		// A missing key gives 0, and 0 matches none of the scene, lamp or tunnel cases. The loaded
 		// item is also written into ItemList.equipItem so the icon drawn later in onCreate
 		// matches.
 		item = (byte) PreferencesUtil.preferences.getInt("equipItem", 0);
 		ItemList.equipItem = item;

 		view1Flg = PreferencesUtil.preferences.getBoolean("view1Flg", false);
 		view2Flg = PreferencesUtil.preferences.getBoolean("view2Flg", false);
 		view3Flg = PreferencesUtil.preferences.getBoolean("view3Flg", false);
 		view5Flg = PreferencesUtil.preferences.getBoolean("view5Flg", false);
 		view6Flg = PreferencesUtil.preferences.getBoolean("view6Flg", false);

 		view2 = PreferencesUtil.preferences.getInt("view2", 0);
 		view5 = PreferencesUtil.preferences.getInt("view5", 0);
 		view6 = PreferencesUtil.preferences.getInt("view6", 0);
 		view6_2 = PreferencesUtil.preferences.getInt("view6_2", 0);
 	}

 	// ホームフラグの受け渡し
 	public boolean getHomeFlg(){
 		// Reports whether this screen is live, true from onCreate until leaving for the title or
 		// onDestroy.
 		return homeFlg;
 	}

 	// 振動アニメーション(再描画)
    class RedrawHandler extends Handler{
    	/**
    	 * cnt counts animation ticks; translate holds the animation currently running on mainView.
    	 */
    	private int cnt = 0;
        private TranslateAnimation translate;

        /**
         * Swaps the lamp overlay for the shaking picture that matches the clock variant (1 to 5);
         * any other value leaves the overlay unchanged.
         */
        public RedrawHandler(){

    		// 時計表示
        	switch((new ZoomAspect()).getClockView()){
        		case 1:
        			mainView.setImageResource(R.drawable.vibrate1);
        			break;
        		case 2:
        			mainView.setImageResource(R.drawable.vibrate2);
        			break;
        		case 3:
        			mainView.setImageResource(R.drawable.vibrate3);
        			break;
        		case 4:
        			mainView.setImageResource(R.drawable.vibrate4);
        			break;
        		case 5:
        			mainView.setImageResource(R.drawable.vibrate5);
        			break;
        	}
        }

        /**
         * The first 100 ms shift starts at once, and each later step follows 200 ms after the one
         * before.
         */
        public void start(){
        	// 振動アニメーション
            translate = new TranslateAnimation(0, 10, 0, 0);
            translate.setDuration(100);
            mainView.startAnimation(translate);

            // 200ms後にハンドラを起動
            sendMessageDelayed(obtainMessage(0), 200);
        }

		@Override
		public void handleMessage(Message msg) {
        	// The message after the animation finishes takes this branch: it makes the lamp final
        	// and unlocks the tunnel resume (view6Flg true, view6_2 V6_STATE3) and sends no
        	// further message, so the loop stops.
        	if(!view2Flg2){
        		// 振動終了後の状態更新
        		view2 = V2_STATE4;
        		view6Flg = true;
            	view6_2 = V6_STATE3;
        	}else{
        		// Ticks 0 to 9 run the shifts right, down, left, down in turn, by cnt % 4: tick 0
        		// right, 1 down, 2 left, 3 down, 4 right, and so on up to tick 9 down.
        		if(cnt < 10){
        			if((cnt % 4) == 1){
        				translate = new TranslateAnimation(0, 0, 0, 10);
        				translate.setDuration(100);
        				mainView.startAnimation(translate);
        			}
        			if((cnt % 4) == 2){
        				translate = new TranslateAnimation(0, -10, 0, 0);
        				translate.setDuration(100);
        				mainView.startAnimation(translate);
        			}
        			if((cnt % 4) == 3){
        				translate = new TranslateAnimation(0, 0, 0, 10);
        				translate.setDuration(100);
        				mainView.startAnimation(translate);
        			}
        			if((cnt % 4) == 0){
        				translate = new TranslateAnimation(0, 10, 0, 0);
        				translate.setDuration(100);
        				mainView.startAnimation(translate);
        			}
        		}
        		// Tick 10 arrives about 2200 ms after start: input is released and the final lamp
        		// picture is drawn. The next message, about 200 ms later, then sees view2Flg2
        		// false and applies the state change.
        		if(cnt == 10){
        			view2Flg2 = false;
        			mainView.clearAnimation();
        			mainView.setImageResource(R.drawable.ranp4);
        		}
    			cnt++;

    			// 200ms後にハンドラを起動
    			sendMessageDelayed(obtainMessage(0), 200);
        	}
		}
    }

    /**
     * Banner ads pause with the activity. BGM stops only when leaving the game screens (homeFlgBgm
     * still true), and playFlg is cleared so the next onResume starts it again.
     */
    protected void onPause() { // ポーズモード

    	super.onPause();

    	// launch admob
        adView.pause();

        if(homeFlgBgm){
        	Intent intent = new Intent(this, BgmPlayer.class);
    		BgmPlayer.playFlg = false;
        	stopService(intent); // BGMストップ
        }
    }
}
