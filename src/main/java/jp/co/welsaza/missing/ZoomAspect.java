/*
 * Runs the zoomed-in close-up screens of an escape puzzle. The view_mode extra picks one of ten
 * close-ups, and onCreate draws its background from the static puzzle state. onTouchEvent scales
 * each release point back to base coordinates and tests it against hit boxes that advance that
 * state, record items through ItemList and show a pickup dialog. The state lives in static fields,
 * so it outlives each instance and is shared with the getters, resetZoom and the
 * saveFunktion/loadFunktion pair that copy it to and from PreferencesUtil. The centre button, back
 * key and D-pad return to BasicAspect through moveBasicAspect, while the item button and menu open
 * ItemList or Help with view_mode so the same close-up can be reopened. homeFlgBgm decides in
 * onPause whether the BGM service is stopped, and each move to BasicAspect, ItemList or Help
 * clears it first.
 */
package jp.co.welsaza.missing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Taps on the close-up picture arrive through onTouchEvent, while the OnTouchListener interface
 * serves only the on-screen buttons registered in onCreate.
 */
public class ZoomAspect extends Activity implements View.OnTouchListener{


    /**
     * Equipped item code, read once in onCreate; when a puzzle consumes it, it is reset to
     * NO_EQUIP here so the same instance cannot spend it a second time.
     */
    private byte item;										// アイテムの対応番号
    /**
     * Current close-up, one of UNDER_BED to SHELF_BOTTOM. SHELF_TOP and SHELF_BOTTOM switch it in
     * place without restarting the activity, and whatever it holds at exit is the view_mode handed
     * to the next screen.
     */
    private int viewMode;									// ビューモード
    /**
     * D-pad selection: BasicAspect.MODE1 means the item button, MODE4 the centre button, and 0
     * (after a centre press) means nothing is selected.
     */
    private int focus;

    /**
     * Views are kept in static fields and nulled in onDestroy; onTouch tells buttons apart by
     * comparing the touched view against these references.
     */
    private static ImageView itemView,itemButton,bottomL, bottomC, bottomR;
    private static FrameLayout main;
    /**
     * Progress flags are static so they survive leaving and re-entering this screen; saveFunktion
     * and loadFunktion persist them, and resetZoom clears them.
     */
    private static boolean underBedFlg = false;			// ベッドの下フラグ
    private static boolean clockTowerFlg = false;			// 時計台フラグ
    /**
     * Runs from CLOCK_STATE1 to CLOCK_STATE5, one step per matching tap, and only ever moves
     * forward.
     */
    private static int clockMode = 1;						// 時計台の表示モード
    private static boolean dartsFlg = false;				// ダーツフラグ
    /**
     * Stays at 1 until the pliers are used on it, then toggles between 2 and 3 on each tap in the
     * valve area.
     */
    private static int faucetMode = 1;						// 水道管の表示モード
    private static boolean cableFlg = false;				// ケーブルフラグ
    private static boolean shelfTopFlg= false;				// 棚上のかぎしっぽ開閉フラグ
    private static boolean pliersFlg = false;				// プライヤーフラグ
    private static boolean shelfBottomFlg = false;			// 棚下のすきまの開閉フラグ
    private static boolean batteryFlg = false;				//電池取得
    private static boolean crackFlg = false;				// ヒビ修復
    /**
     * 1 means the card key cannot be reached, 2 that it can be fished out, and 3 that it has been
     * taken. It reaches 2 only once faucetMode is 3 and crackFlg is true, in either order.
     */
    private static int cardKeyMode = 1;						// カードキー表示モード
    /**
     * True from onCreate until onDestroy or finishActivity(true); other screens read it through
     * getHomeFlg.
     */
    private static boolean homeFlg = false;					// この画面が表示中かどうか
    /**
     * Set true in onCreate and cleared before any in-app move, so onPause stops the BGM only when
     * the user leaves the app by other means.
     */
    private boolean homeFlgBgm;								// ホームボタンが押されたらBGMを止める

		//表示部1用
		public static final int UNDER_BED = 1;
		/**
		 * View codes 1 to 10 must stay distinct, because one switch over viewMode dispatches
		 * drawing, touches and the return mapping in moveBasicAspect.
		 */
		public static final int	CLOCK_TOWER = 2;
		public static final int CLOCK = 3;
		public static final int DARTS = 4;
		public static final int FAUCET = 5;

		//表示部２用
		public static final int CRACK = 6;
		public static final int LOCKER_SIDE = 7;
		public static final int DRAINAGE_TRENCH = 8;

		//表示部3用
		public static final int SHELF_TOP = 9;
		public static final int SHELF_BOTTOM = 10;

		//時計
		public static final int CLOCK_STATE1 = 1;
		/**
		 * Clock states 1 to 5 each select their own background pattern, from pattern01 to
		 * pattern05.
		 */
		public static final int CLOCK_STATE2 = 2;
		public static final int CLOCK_STATE3 = 3;
		public static final int CLOCK_STATE4 = 4;
		public static final int CLOCK_STATE5 = 5;

		//水道
		public static final int FAUCET_STATE1 = 1;
		public static final int FAUCET_STATE2 = 2;
		public static final int FAUCET_STATE3 = 3;

		//鍵
		public static final int CARD_KEY_STATE1 = 1;
		public static final int CARD_KEY_STATE2 = 2;
		public static final int CARD_KEY_STATE3 = 3;

		//棚上
		public static final int SHELF_TOP_STATE1 = 1;
		public static final int SHELF_TOP_STATE2 = 2;
		public static final int SHELF_TOP_STATE3 = 3;

		//棚下
		public static final int SHELF_BOTTOM_STATE1 = 1;
		public static final int SHELF_BOTTOM_STATE2 = 2;
		public static final int SHELF_BOTTOM_STATE3 = 3;
		public static final int SHELF_BOTTOM_STATE4 = 4;
		public static final int SHELF_BOTTOM_STATE5 = 5;
		public static final int SHELF_BOTTOM_STATE6 = 6;

		/**
		 * Shelf sub-states. onCreate always resets these when a shelf view opens: the top starts
		 * at state 1 and the bottom at 1 or 2 depending on batteryFlg. As a result, an open drawer
		 * or gap is shown closed again after the screen is re-entered.
		 */
		private static int shelfBottomMode;
		private static int shelfTopMode;

		/**
		 * 処理開始の関数
		 */
		public void onCreate(Bundle savedInstanceState){

		// Marked as showing before anything else runs, so getHomeFlg is already true during setup.
		homeFlg = true;							// 画面表示中
        homeFlgBgm = true;						// 画面を離れるときにBGMを止めるかどうか

        super.onCreate(savedInstanceState);

        //画面サイズから拡大率を設定する
        Scaling.setScale(getWindowManager().getDefaultDisplay().getWidth(),
				getWindowManager().getDefaultDisplay().getHeight(),	getResources());

        setContentView(R.layout.baseaspect);								// baseaspectを読み込み
        itemView = (ImageView)findViewById(R.id.Itemview);				// 上に表示してある画像の読み込み
        // Read once here; an item equipped elsewhere later only shows up after this activity is
        // created again.
        item = new ItemList().getEquipItem();
        // Only the image changes here; an unknown code falls to default and keeps whatever image
        // the layout already set.
        switch(item){											// 使っているアイテムの表示を行う
	    	case ItemList.NO_EQUIP:														// 0なら空
	    		itemView.setImageResource(R.drawable.empty);
	    		break;
	    	case ItemList.BATTERY:														// １なら電池
	    		itemView.setImageResource(R.drawable.battery);
	    		break;
	    	case ItemList.HANGER:														// ２なら針金ハンガー
	    		itemView.setImageResource(R.drawable.hanger);
	    		break;
	    	case ItemList.HANGER_HOOK:														// ３ならハンガーフック
	    		itemView.setImageResource(R.drawable.hanger_hook);
	    		break;
	    	case ItemList.CLOCK_HAND:														// ４「クロック」なら時計針
	    		itemView.setImageResource(R.drawable.clock_hand);
	    		break;
	    	case ItemList.CLAY:														// ５なら粘土
	    		itemView.setImageResource(R.drawable.clay);
	    		break;
	    	case ItemList.PLIERS:														// ６ならペンチ
	    		itemView.setImageResource(R.drawable.penti);
	    		break;
	    	case ItemList.LONG_WIRE:														// ７なら銅線
	    		itemView.setImageResource(R.drawable.wire);
	    		break;
	    	case ItemList.WIRES:														// ８なら銅線×３
				itemView.setImageResource(R.drawable.wires);
				break;
	    	case ItemList.CABLE:														// ９なら束になったケーブル
				itemView.setImageResource(R.drawable.cable);
				break;
	    	case ItemList.OLD_KEY:													// １０なら古い鍵
				itemView.setImageResource(R.drawable.old_key);
				break;
	    	case ItemList.SMALL_KEY:
	    		itemView.setImageResource(R.drawable.small_key);
	    		break;
	    	case ItemList.CARD_KEY:
	    		itemView.setImageResource(R.drawable.card_key);
	    		break;
	    	default:
	    		break;
    	}

        // Pressing the item button starts ItemList in onTouch; it starts in its unselected image.
        itemButton = (ImageView)findViewById(R.id.Itembutton);			// ItemListへ行くボタンの表示
		itemButton.setImageResource(R.drawable.itembutton_default);
		itemButton.setOnTouchListener(this);

		main =(FrameLayout)findViewById(R.id.main);
		//読み込む画像の指定
		viewMode = getIntent().getExtras().getInt("view_mode");
		// Each close-up picks its background from the static state, so the screen reopens in the
		// state the player left it. A viewMode outside 1 to 10 leaves the layout's own background
		// in place.
		switch(viewMode){						//表示するパターンを選択し、対応した画像を表示する
			case UNDER_BED:							// ベッドの下
				if(underBedFlg){								//一回取ったかどうか
					deleteViewMemory(R.drawable.escape_basement_view01_zoom_object01_pattern02);
				}else {
					deleteViewMemory(R.drawable.escape_basement_view01_zoom_object01_pattern01);
				}
				break;
			case CLOCK_TOWER:						// 時計台
				if(clockTowerFlg){							// 粘土を取ったかどうか
					deleteViewMemory(R.drawable.escape_basement_view02_zoom_object02_pattern02);
				}else {
					deleteViewMemory(R.drawable.escape_basement_view02_zoom_object02_pattern01);
				}
				break;
			case CLOCK:								// 時計
				// A clockMode outside 1 to 5 matches no case, so no background is set.
				switch (clockMode) {
				case CLOCK_STATE1:							// 1の状態
					deleteViewMemory(R.drawable.escape_basement_view02_zoom_object01_pattern01);
					break;
				case CLOCK_STATE2:							// 2の状態
					deleteViewMemory(R.drawable.escape_basement_view02_zoom_object01_pattern02);
					break;
				case CLOCK_STATE3:							// 3の状態
					deleteViewMemory(R.drawable.escape_basement_view02_zoom_object01_pattern03);
					break;
				case CLOCK_STATE4:							// 4の状態
					deleteViewMemory(R.drawable.escape_basement_view02_zoom_object01_pattern04);
					break;
				case CLOCK_STATE5:							// 5の状態
					deleteViewMemory(R.drawable.escape_basement_view02_zoom_object01_pattern05);
					break;
				}
				break;
			case DARTS:								// ダーツ
				if (dartsFlg){									// 電池を入れたかどうか
					deleteViewMemory(R.drawable.darts2);
				} else {
					deleteViewMemory(R.drawable.darts1);
				}
				break;
			case FAUCET:							// 蛇口
				switch (faucetMode) {
				case FAUCET_STATE1:							// 一回も蛇口をひねっていない状態
					deleteViewMemory(R.drawable.jaguti2);
					break;
				case FAUCET_STATE2:							// 一回蛇口ひねった状態
					deleteViewMemory(R.drawable.jaguti);
					break;
				case FAUCET_STATE3:							// 二回蛇口ひねった状態
					deleteViewMemory(R.drawable.jaguti3);
					break;
				}
				break;
			case CRACK:								// ヒビのある壁

				// Two flags choose among four images. For example, a repaired crack with
				// faucetMode 3 gives kiretu3, and an unrepaired crack with faucetMode 1 gives
				// kiretu1.
				if (crackFlg){									// 粘土で修復したかどうか
					if (faucetMode == FAUCET_STATE3) {
						deleteViewMemory(R.drawable.kiretu3);
					} else {
						deleteViewMemory(R.drawable.kiretu2);
					}
				} else {
					if (faucetMode == FAUCET_STATE3) {
						deleteViewMemory(R.drawable.kiretu4);
					} else {
						deleteViewMemory(R.drawable.kiretu1);
					}
				}
				break;
			case LOCKER_SIDE:						// ロッカーの横
				// Card key state 1 shows loker_side. Otherwise, faucetMode other than 3 shows
				// loker_side3, and faucetMode 3 with the crack repaired shows loker_side2.
				if (cardKeyMode == CARD_KEY_STATE1){				// もし1の状態なら
					deleteViewMemory(R.drawable.loker_side);
				} else if(faucetMode!=FAUCET_STATE3){
					deleteViewMemory(R.drawable.loker_side3);
				}else if(crackFlg){								// ひびを修復済みなら
					deleteViewMemory(R.drawable.loker_side2);
				}
				break;
			case DRAINAGE_TRENCH:			// カードキーがある排水溝
				// The drainage image depends on whether the key is reachable (state 2) and whether
				// the faucet is at 3 with the crack repaired, giving four combinations.
				if (cardKeyMode == CARD_KEY_STATE2){
					if (faucetMode == FAUCET_STATE3 && crackFlg){
						deleteViewMemory(R.drawable.view4_3);
					}else {
						deleteViewMemory(R.drawable.view4_2);
					}
				} else {
					if (faucetMode == FAUCET_STATE3 && crackFlg){
						deleteViewMemory(R.drawable.view4_4);
					}else {
						deleteViewMemory(R.drawable.view4_1);
					}
				}
				break;
			case SHELF_TOP:
				// The top shelf always opens closed; the open states are reached only by tapping,
				// as handled in onTouchEvent.
				deleteViewMemory(R.drawable.shelf_top1);		// 表示を消して画像を読み込む
                shelfTopMode = SHELF_TOP_STATE1;	//次の場合に出す画像を選択する為のナンバーを保存
                break;
			case SHELF_BOTTOM:
                if(batteryFlg){					// batteryをとったらtrue
                	deleteViewMemory(R.drawable.shelf_bottom2);
                	shelfBottomMode = SHELF_BOTTOM_STATE2;
                }else {
                	deleteViewMemory(R.drawable.shelf_bottom1);
                	shelfBottomMode = SHELF_BOTTOM_STATE1;
                }
                break;
			}

		//ボタン設定
		bottomL = (ImageView)findViewById(R.id.bottomLeft);			// 左ボタン
		bottomL.setOnTouchListener(this);
		bottomC = (ImageView)findViewById(R.id.bottomCenter);		//中央ボタン
        bottomC.setOnTouchListener(this);
        bottomR = (ImageView)findViewById(R.id.bottomRight);		// 右ボタン
		bottomR.setOnTouchListener(this);

		// The left and right buttons show button_no; onTouch has no branch for them, so their
		// touches are consumed without any action.
		bottomL.setImageResource(R.drawable.button_no);				//ボタンの種類をセット
		bottomC.setImageResource(R.drawable.centerbutton_default);
		bottomR.setImageResource(R.drawable.button_no);

		//ダイアログのビルダーを作成
        AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
        // カスタムビュー
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        // 呼び出し
        View layout = inflater.inflate(R.layout.custom_dialog,(ViewGroup) findViewById(R.id.layout_root));
        aDialog.setView(layout);

        // Requests a collection after loading the background bitmap and button images.
        System.gc();// ガベージコレクタの実地
	}

	/*
	 * go_titleがtrueならタイトル画面に戻り、falseならこの画面を終了するだけ
	 */
	public void finishActivity(boolean go_title) {
		// moveBasicAspect calls this with false, so only finish() runs there. The true path also
		// clears homeFlg before TopMenu starts.
		System.gc();
		if(go_title) {
			Intent i = new Intent(this,TopMenu.class);
			homeFlg = false;
			startActivity(i);
			finish();
		}else {
			finish();
		}
	}

	/**
	 * アイテムをとった場面でそれが画面上に表示
	 * @param image_rid
	 */
	public void itemDialog(final int image_rid){

		//レイアウト（ただの箱でだけです）
		LinearLayout layout_image = new LinearLayout(this);
		// A bare container: the dialog's only content is the image added below, with no title or
		// buttons.
		layout_image.setOrientation(LinearLayout.VERTICAL);

		//ダイアログの作成
		final AlertDialog p_dialog = new AlertDialog.Builder(this)
		.setTitle(null)
		.setView(layout_image)
		.create();

		// The bitmap is decoded at full resource size from the drawable id passed in, such as
		// clock_hand2 or battery2.
		ImageView image = new ImageView(this);
		//画像を読み込み
		image.setImageBitmap(BitmapFactory.decodeResource(getResources(),image_rid));

		//画像ががクリックされたらダイアログを閉じる
		image.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch event on the image, including ACTION_DOWN, closes the dialog, so one
				// tap is enough.
				p_dialog.dismiss();
				return false;
			}
		});

		layout_image.addView(image);
		// Shown after the caller has already updated the state and background, so the close-up
		// behind the dialog already shows the item gone.
		p_dialog.show(); //ダイアログの表示
	}



	/*
	 * ボタンを押す処理
	 */
	public boolean onTouch(View v, MotionEvent event){
		// The action runs on ACTION_UP wherever the finger is lifted; ACTION_DOWN only swaps in
		// the highlighted image.
		if(v == bottomC){										//中央ボタン
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				bottomC.setImageResource(R.drawable.centerbutton_select);	//タッチされたらボタンを選択状態にかえる
			}
			if(event.getAction()==MotionEvent.ACTION_UP){			//タッチが終わったらボタンを通常状態にかえて
				bottomC.setImageResource(R.drawable.centerbutton_default);
				itemButton.setImageResource(R.drawable.itembutton_default);
				moveBasicAspect();							//moveBasicAspectの処理を行う
			}
		}
		// Both button images are reset before leaving, so neither stays highlighted if this
		// screen's views are reused.
		if(v == itemButton){								//ITEMボタン
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				itemButton.setImageResource(R.drawable.itembutton_select);	//タッチされたらボタンを変える
			}
			if(event.getAction()==MotionEvent.ACTION_UP){			//ボタンを話したらもとに戻す
				bottomC.setImageResource(R.drawable.centerbutton_default);
				itemButton.setImageResource(R.drawable.itembutton_default);
	    		Intent i = new Intent();									//インテント作成
	    		i.setClass(this,ItemList.class);							//ItemListクラスを呼ぶ
	    		// MO_ZOOM tells the target screen it was opened from here; view_mode tells it where
	    		// to return.
	    		i.putExtra("movement_origin", BasicAspect.MO_ZOOM);					//呼び出し元を渡す
	    		i.putExtra("view_mode", viewMode);						//戻るときの表示を渡す
	    		// Cleared before startActivity so the onPause that follows keeps the music
	    		// playing.
	    		homeFlgBgm = false;										//画面を離れてもBGMを止めない
	    		startActivity(i);										//ItemListを起動
	    		// This instance finishes, so returning from ItemList creates a new one, which
	    		// reads the equipped item and view_mode again.
	    		finish();
			}
		}
		// Returning true for ACTION_DOWN is what makes the view keep delivering the matching
		// ACTION_UP to this listener.
		return true;
	}



	public void deleteViewMemory(int id){
		// Every background change in this class goes through here, and since the background image
		// is the only visible sign of puzzle state, each state change must call it. It drops the
		// frame's drawing cache before swapping the resource and then requests a collection.
		main.destroyDrawingCache();												//キャッシュの破棄
		main.setBackgroundResource(id);											//背景画像をセットする
		System.gc();															//ガベージコレクションの実行
	}


	/*
	 * スクリーンをタッチして処理
	 */
	public boolean onTouchEvent(MotionEvent event){
		// Converts touch points to the base coordinate space used by all hit boxes below. For
		// example, with a scale of 2.0, a raw x of 200.7 becomes 100 after truncation.
		int x = (int)(event.getX() / Scaling.scale);
		int y = (int)(event.getY() / Scaling.scale);

		// Only the release acts, so one tap changes state once. Every event still reaches super at
		// the end.
		if(event.getAction()== MotionEvent.ACTION_UP){
			switch(viewMode){										//タッチした場所に応じて表示と状態を変える
				case UNDER_BED:
					// Each pickup checks its flag first, so tapping again after the item is taken
					// does nothing.
					if((86<=x && x<=126)&&(290<=y && y<=335)){
						if(!underBedFlg){
							underBedFlg = true;									// ベッドの下フラグをtrueにする
							// The item is recorded as held before the background changes and the
							// dialog opens.
							new ItemList().setItemState(ItemList.CLOCK_HAND, ItemList.STATE_HAVE);	//アイテムの状態を記録
							deleteViewMemory(R.drawable.escape_basement_view01_zoom_object01_pattern02);
							itemDialog(R.drawable.clock_hand2);
						}
					}
					break;
				case CLOCK_TOWER:
					if((102<=x && x<=272)&&(220<=y && y<=358)){
						if(!clockTowerFlg){
							clockTowerFlg = true;										// 時計台フラグをtrueにする
							new ItemList().setItemState(ItemList.CLAY, ItemList.STATE_HAVE);	//アイテムの状態を記録
							deleteViewMemory(R.drawable.escape_basement_view02_zoom_object02_pattern02);
							itemDialog(R.drawable.clay2);
						}
					}
					break;
				case CLOCK:
					switch(clockMode){
						case CLOCK_STATE1:
							// Needs the pliers equipped. State 3 needs the clock hand, which is
							// spent: it is recorded as used and the equipped slot is cleared.
							if((91<=x && x<=113)&&(201<=y && y<=356)&&(item == ItemList.PLIERS)){
								clockMode = CLOCK_STATE2;											// 状態を２に変える
								deleteViewMemory(R.drawable.escape_basement_view02_zoom_object01_pattern02);// 表示を消して画像を読み込む
							}
								break;
						case CLOCK_STATE2:
							// Step 2 needs no item; any tap inside the box advances the clock.
							if((102<=x && x<=249)&&(167<=y && y<=365)){
								clockMode = CLOCK_STATE3;											// 状態を３に変える
								deleteViewMemory(R.drawable.escape_basement_view02_zoom_object01_pattern03);// 表示を消して画像を読み込む
							}
								break;
						case CLOCK_STATE3:
							if((102<=x && x<=215)&&(167<=y && y<=341)&&(item == ItemList.CLOCK_HAND)){
								new ItemList().setItemState(ItemList.CLOCK_HAND, ItemList.STATE_USED);
								item = ItemList.NO_EQUIP;
								itemView.setImageResource(R.drawable.empty);
								clockMode = CLOCK_STATE4;											// 状態を４に変える
								deleteViewMemory(R.drawable.escape_basement_view02_zoom_object01_pattern04);// 表示を消して画像を読み込む
							}
								break;
						case CLOCK_STATE4:
							// In state 4, a tap in this box releases the old key and moves the
							// clock to its final state.
							if((78<=x && x<=211)&&(129<=y && y<=171)){
								clockMode = CLOCK_STATE5;											// 状態を５に変える
								new ItemList().setItemState(ItemList.OLD_KEY, ItemList.STATE_HAVE);					// アイテムの状態を記録
								deleteViewMemory(R.drawable.escape_basement_view02_zoom_object01_pattern05);	// 表示を消して画像を読み込む
								itemDialog(R.drawable.old_key2);
							}
								// CLOCK_STATE5 has no case, so further taps on the finished clock
								// are ignored.
								break;
					}
					break;
				case DARTS:
					// The battery is needed only on the first insertion; it is marked used and
					// removed from the equipped slot, so the dart board changes once.
					if((110<=x && x<=210)&&(407<=y && y<=420)){
						if(!dartsFlg && item == ItemList.BATTERY){												// 最初の状態で呼ばれたら
							dartsFlg = true;							// フラグを起動
							new ItemList().setItemState(ItemList.BATTERY, ItemList.STATE_USED);// アイテムの状態を記録 1.電池
							item = ItemList.NO_EQUIP;
							itemView.setImageResource(R.drawable.empty);
							deleteViewMemory(R.drawable.darts2);
						}
					}
					break;
				case FAUCET:
					switch (faucetMode){
						case FAUCET_STATE1:
							// The pliers are checked but not consumed: item stays PLIERS, and the
							// wire is recorded as held.
							if((135<=x && x<=206)&&(164<=y && y<=338)&&(item == ItemList.PLIERS)){
								new ItemList().setItemState(ItemList.LONG_WIRE, ItemList.STATE_HAVE);		// アイテムの状態を記録
								faucetMode = FAUCET_STATE2;		// 状態を２に変える
								deleteViewMemory(R.drawable.jaguti);		// 表示を消して画像を読み込む
								itemDialog(R.drawable.wire2);
								}
							break;
						case FAUCET_STATE2:
							// Opening to state 3 also unlocks the card key if the crack is already
							// repaired, mirroring the crack branch below. For example, repair the
							// crack first, then tap here, and cardKeyMode goes from 1 to 2.
							if((81<=x && x<=222)&&(162<=y && y<=203)){
								faucetMode = FAUCET_STATE3;			// 状態を3に変える
								deleteViewMemory(R.drawable.jaguti3);			// 表示を消して画像を読み込む
								if (crackFlg){
									if (cardKeyMode == CARD_KEY_STATE1)
									cardKeyMode = CARD_KEY_STATE2;
								}
								}
							break;
						case FAUCET_STATE3:
							// Turning back to 2 changes only the faucet image; cardKeyMode is
							// never lowered once it reaches 2 or 3.
							if((81<=x && x<=222)&&(162<=y && y<=203)){
								faucetMode = FAUCET_STATE2;			// 状態を2に変える
								deleteViewMemory(R.drawable.jaguti);			// 表示を消して画像を読み込む
								}
							break;
					}
					break;
				case CRACK:
					if((141<=x && x<=192)&&(212<=y && y<=297)){
						// Needs the clay equipped and works once. After repair, the image and card
						// key unlock depend on whether the faucet is already at state 3.
						if(!crackFlg && item == ItemList.CLAY){											// 最初の状態で呼ばれたら
							crackFlg = true;								// タッチしたらcrackFlgをtrueに変える
							new ItemList().setItemState(ItemList.CLAY, ItemList.STATE_USED);// アイテムの状態を記録 5.粘土
							item = ItemList.NO_EQUIP;
							itemView.setImageResource(R.drawable.empty);	// Itemには空が表示される
							if (faucetMode == FAUCET_STATE3){
								deleteViewMemory(R.drawable.kiretu3);			// 表示を消す
								if (cardKeyMode == CARD_KEY_STATE1)
									cardKeyMode =CARD_KEY_STATE2;
							}else {
								deleteViewMemory(R.drawable.kiretu2);
							}			// 表示を消して画像を読み込む
						}
					}
					break;
				case LOCKER_SIDE:
					// The locker side is view-only; taps change nothing.
					break;
				case DRAINAGE_TRENCH:
					// The card key can be taken only when the close-up is in state 2 and the
					// hanger hook is equipped.
					if((115<= x && x <=145)&&(220<= y && y <=245)){
						if(cardKeyMode == CARD_KEY_STATE2){					// カードキーが取れる状態なら
							// Needs the hanger hook. Moving to card key state 3 stops the key
							// being taken twice.
							if(item == ItemList.HANGER_HOOK){							//ハンガーフックを持っているかどうか
								new ItemList().setItemState(ItemList.CARD_KEY, ItemList.STATE_HAVE);// カードキーを取得
								cardKeyMode = CARD_KEY_STATE3;	 					// 状態を３に変える
								// After the key is taken, the image depends only on the faucet:
								// view4_4 when it is at 3, otherwise view4_1.
								if (faucetMode == FAUCET_STATE3){
									deleteViewMemory(R.drawable.view4_4);
								}else {
									deleteViewMemory(R.drawable.view4_1);
								}
								itemDialog(R.drawable.card_key2);
							}
						}
					}
					break;
				case SHELF_TOP:					//表示画面番号3処理
                	// On the top shelf, the drawer box (y 137 to 367) and the lower strip leading
                	// down (y 380 to 425) do not overlap, so at most one of them acts per tap.
                	switch(shelfTopMode){
            			case SHELF_TOP_STATE1:
            				if((19<=x && x<=246)&&(137<=y && y<=367)){	//タッチした場所が指定の範囲内なら行う
                      			// The first opening needs the old key and sets shelfTopFlg, so
                      			// later openings need no key; the key stays equipped. With
                      			// cableFlg set, the drawer opens straight to the empty state 3.
                      			if(shelfTopFlg){									//一度かぎ取ってれば
                        			if(cableFlg){									//ケーブルを取ったかどうか
                        				shelfTopMode = SHELF_TOP_STATE3;							//番号を変える
                          				deleteViewMemory(R.drawable.shelf_top2);					//ちゅしゅつ後の時の表示
                        			}else {
                        				shelfTopMode = SHELF_TOP_STATE2;							//番号を変える
                          				deleteViewMemory(R.drawable.shelf_top3);					//かぎをとったあと
                        			}
                      			}else if(item == ItemList.OLD_KEY){								//鍵を持っているかどうか
                      				shelfTopFlg = true;								//保存するフラグのtrue表す
                      				shelfTopMode = SHELF_TOP_STATE2;								//番号を変える
                        			deleteViewMemory(R.drawable.shelf_top3);		//かぎとったあと
                      			}
                      		}
                      		if((19<=x && x<=246)&&(380<=y && y<=425)){		//タッチした場所が指定の範囲内なら行う
                      			// Switching to the lower shelf in place also changes viewMode, so
                      			// later exits and touches follow the bottom view; both shelf views
                      			// return to BasicAspect.MODE3.
                      			viewMode = SHELF_BOTTOM;									//棚の下の表示に変える
                      			if(batteryFlg){								//もし電池を取っていれば
                      				shelfBottomMode = SHELF_BOTTOM_STATE2;					//番号をかえる
                      				deleteViewMemory(R.drawable.shelf_bottom2);		//電池を取ったあと
                      			}else {
                      				shelfBottomMode = SHELF_BOTTOM_STATE1;					//番号を変える
                      				deleteViewMemory(R.drawable.shelf_bottom1);		//電池をとっていないとき
                      			}

                      		}
                      		break;
            			case SHELF_TOP_STATE2:			//鍵とった状態
                			// The close box (x 131 to 246) and the cable box (x 44 to 113) do not
                			// overlap, so a tap either closes the drawer or takes the cable.
                			if((131<=x && x<=246)&&(137<=y && y<=367)){				//この場所はとった状態の鍵の場所。指定圏内を押したら
                  				shelfTopMode = SHELF_TOP_STATE1;
                  				deleteViewMemory(R.drawable.shelf_top1);		//表示を元に戻す
                			}
                			// The cable box exists only in state 2, and reopening with cableFlg
                			// set goes to state 3, so the cable can be recorded only once.
                			if((44<=x && x<=113)&&(230<=y && y<=293)){
                				shelfTopMode = SHELF_TOP_STATE3;
                				cableFlg = true;							//ケーブル取得フラグ
                				new ItemList().setItemState(ItemList.CABLE, ItemList.STATE_HAVE);//これでcable を持った状態になる
                				deleteViewMemory(R.drawable.shelf_top2);	//アイテム取った後の表示
                				itemDialog(R.drawable.cable2);
                			}
                      			if((19<=x && x<=246)&&(380<=y && y<=425)){
                      				viewMode = SHELF_BOTTOM;
                        			if(batteryFlg){
                          				shelfBottomMode = SHELF_BOTTOM_STATE2;
                          				deleteViewMemory(R.drawable.shelf_bottom2);
                        			}else {
                        				shelfBottomMode = SHELF_BOTTOM_STATE1;
                          				deleteViewMemory(R.drawable.shelf_bottom1);
                        			}
                      			}
                			break;
            			case SHELF_TOP_STATE3:		//鍵ケーブル取った後
                			// In state 3 the drawer is empty, so the only action is closing it
                			// back to state 1.
                			if((131<=x && x<=246)&&(137<=y && y<=367)){
                				shelfTopMode= SHELF_TOP_STATE1;
                  				deleteViewMemory(R.drawable.shelf_top1);
                			}
                			if((19<= x && x <= 246)&&(380<= y && y <= 425)){
                				viewMode = SHELF_BOTTOM;
                				if(batteryFlg){
                					shelfBottomMode = SHELF_BOTTOM_STATE2;
                  					deleteViewMemory(R.drawable.shelf_bottom2);
                				}else {
                					shelfBottomMode = SHELF_BOTTOM_STATE1;
                  					deleteViewMemory(R.drawable.shelf_bottom1);
                				}
                			}
                			break;
                	}
					break;
				// Bottom states: 1 closed, 2 battery taken, 3 gap open, 4 open with battery taken,
				// 5 open with pliers taken, 6 battery and pliers taken. Taking the battery moves
				// 1→2, 3→4 and 5→6. Opening moves 1→3 or 5, and 2→4 or 6, depending on pliersFlg.
				case SHELF_BOTTOM:
                	switch(shelfBottomMode){						//どの番号かを持ってきて
                		case SHELF_BOTTOM_STATE1:		// 全部閉まった状態
                    		// The gap box (x 19 to 246) and battery box (x 254 to 320) do not
                    		// overlap in x, and the upper strip (y 105 to 154) lies above both, so
                    		// one tap triggers at most one of them.
                    		if((19<=x && x<=246)&&(155<=y && y<=390)){	//隙間の範囲を指定して
                      			// The first opening needs the small key and sets shelfBottomFlg;
                      			// later openings go to 5 if the pliers were taken, otherwise to 3.
                      			if(shelfBottomFlg){
                        			if(pliersFlg){
                        				shelfBottomMode = SHELF_BOTTOM_STATE5;		// shelfbottom5 にする
                        				deleteViewMemory(R.drawable.shelf_bottom5);
                        			}else {
                        				shelfBottomMode = SHELF_BOTTOM_STATE3;		// shelfbottom3にする
                        				deleteViewMemory(R.drawable.shelf_bottom3);
                        			}
                      			}else if(item == ItemList.SMALL_KEY){			// 小さい鍵を持っていれば
                      				shelfBottomFlg=true;							//フラグを起動
                        			shelfBottomMode = SHELF_BOTTOM_STATE3;
                        			deleteViewMemory(R.drawable.shelf_bottom3);
                     			}
                    		}
                    		// State 1 is entered only while the battery is still there, so no
                    		// batteryFlg check is needed before taking it.
                    		if((254<=x && x<=320)&&(329<=y && y<395)){				//電池指定して
                      			batteryFlg=true;							//フラ具の起動
                      			shelfBottomMode = SHELF_BOTTOM_STATE2;					//番号をshelfbottom2に変える
                     			deleteViewMemory(R.drawable.shelf_bottom2);
                    			new ItemList().setItemState(ItemList.BATTERY, ItemList.STATE_HAVE);//アイテムの状態を記録
                    			itemDialog(R.drawable.battery2);
                    		}
                      		// Moving up always shows the top shelf closed, in state 1, whatever
                      		// its previous state was.
                      		if((19<=x && x<=246)&&(105<=y && y<=154)){
                      			viewMode = SHELF_TOP;			//viewmode番号をshelftopに	にする
                        			shelfTopMode = SHELF_TOP_STATE1;							//番号もshelftop1にする
                          			deleteViewMemory(R.drawable.shelf_top1);
                      		}
                    		break;
                		case SHELF_BOTTOM_STATE2:	//電池とった後
                    		// Same as state 1, but with the battery gone, so opening leads to 4 or
                    		// 6 instead of 3 or 5.
                    		if((19<=x && x<=246)&&(155<=y && y<=390)){
                      			if(shelfBottomFlg){
                       				if(pliersFlg){
                        				shelfBottomMode = SHELF_BOTTOM_STATE6;
                          				deleteViewMemory(R.drawable.shelf_bottom6);
                        			}else {
                        				shelfBottomMode = SHELF_BOTTOM_STATE4;
                          				deleteViewMemory(R.drawable.shelf_bottom4);
                        			}
                      			}else if(item == ItemList.SMALL_KEY){
                      				shelfBottomFlg=true;
                        			shelfBottomMode = SHELF_BOTTOM_STATE4;
                        			deleteViewMemory(R.drawable.shelf_bottom4);
                      			}
                    		}
                      		if((19<=x && x<=246)&&(105<=y && y<=154)){
                      			viewMode = SHELF_TOP;
                          		shelfTopMode = SHELF_TOP_STATE1;
                          		deleteViewMemory(R.drawable.shelf_top1);
                      		}
                    		break;
                		case SHELF_BOTTOM_STATE3:		// 開いた状態
                    		// The pliers box exists only in the open states where the pliers are
                    		// still present (3 and 4), so they are recorded once.
                    		if((141<=x && x<=194)&&(319<y && y<=382)){
                      			pliersFlg=true;
                      			shelfBottomMode = SHELF_BOTTOM_STATE5;
                        		deleteViewMemory(R.drawable.shelf_bottom5);
                    			new ItemList().setItemState(ItemList.PLIERS, ItemList.STATE_HAVE);
                    			itemDialog(R.drawable.penti2);
                    		}
                    		// A tap on the left part of the opened gap closes it; state 3 returns
                    		// to 1 because the battery is still present.
                    		if((19<=x && x<=138)&&(155<=y && y<=390)){
                    			shelfBottomMode = SHELF_BOTTOM_STATE1;
                          		deleteViewMemory(R.drawable.shelf_bottom1);
                    		}
                    		// Taking the battery while the gap is open moves 3 to 4, keeping the
                    		// open image.
                    		if((254<=x && x<=320)&&(329<=y && y<395)){// 電池指定して
                    			batteryFlg=true;
                     			shelfBottomMode = SHELF_BOTTOM_STATE4;
                     			deleteViewMemory(R.drawable.shelf_bottom4);		//view番号shelfBottom4になる
                    			new ItemList().setItemState(ItemList.BATTERY, ItemList.STATE_HAVE);//アイテム項目の１に（電池）を記録する
                    			itemDialog(R.drawable.battery2);
                    		}
                      		if((19<=x && x<=246)&&(105<=y && y<=154)){
                      			viewMode = SHELF_TOP;
                          		shelfTopMode= SHELF_TOP_STATE1;
                          		deleteViewMemory(R.drawable.shelf_top1);
                      		}
                    		break;
                		case SHELF_BOTTOM_STATE4:		// 電池取得＋開いた状態
                      		// The battery is already gone here, so taking the pliers leads to 6,
                      		// where both items are taken.
                      		if((141<=x && x<=194)&&(319<y && y<=382)){
                      			pliersFlg=true;
                      			shelfBottomMode = SHELF_BOTTOM_STATE6;
                        		deleteViewMemory(R.drawable.shelf_bottom6);
                    			new ItemList().setItemState(ItemList.PLIERS, ItemList.STATE_HAVE);
                    			itemDialog(R.drawable.penti2);
                    		}
                    		// Closing keeps the battery-taken status, so state 4 goes back to 2.
                    		if((19<=x && x<=138)&&(155<=y && y<=390)){
                    			shelfBottomMode = SHELF_BOTTOM_STATE2;
                          		deleteViewMemory(R.drawable.shelf_bottom2);
                    		}
                   		 	if((19<=x && x<=246)&&(105<=y && y<=154)){
                   		 		viewMode = SHELF_TOP;
                          		shelfTopMode = SHELF_TOP_STATE1;
                          		deleteViewMemory(R.drawable.shelf_top1);
                    		}
                    		break;
                		case SHELF_BOTTOM_STATE5:
                    		// The pliers are gone, so closing goes to 1; reopening then leads back
                    		// to 5 through pliersFlg.
                    		if((19<=x && x<=138)&&(155<=y && y<=390)){
                    			shelfBottomMode = SHELF_BOTTOM_STATE1;
                          		deleteViewMemory(R.drawable.shelf_bottom1);
                    		}
                    		// Taking the battery with the pliers already gone moves 5 to 6.
                    		if((254<=x && x<=320)&&(329<=y && y<395)){
                    			batteryFlg=true;
                    			shelfBottomMode = SHELF_BOTTOM_STATE6;
                     			deleteViewMemory(R.drawable.shelf_bottom6);
                    			new ItemList().setItemState(ItemList.BATTERY, ItemList.STATE_HAVE);
                    			itemDialog(R.drawable.battery2);
                    		}
                    		if((19<=x && x<=246)&&(105<=y && y<=154)){
                    			viewMode = SHELF_TOP;
                          		shelfTopMode = SHELF_TOP_STATE1;
                          		deleteViewMemory(R.drawable.shelf_top1);
                    		}
                    		break;
                		case SHELF_BOTTOM_STATE6:
                    		// State 6 has nothing left to take, so the only actions are closing
                    		// back to 2 or moving up.
                    		if((19<=x && x<=138)&&(155<=y && y<=390)){
                    			shelfBottomMode = SHELF_BOTTOM_STATE2;
                          		deleteViewMemory(R.drawable.shelf_bottom2);
                    		}
                    		if((19<=x && x<=246)&&(105<=y && y<=154)){
                    			viewMode = SHELF_TOP;
                          		shelfTopMode = SHELF_TOP_STATE1;
                          		deleteViewMemory(R.drawable.shelf_top1);
                    		}
                    		break;
                	}
					break;
			}
		}
		return super.onTouchEvent(event);
	}


	/**
	 * ハードキーの処理
	 * ボタン操作とタッチ操作がかち合ってるので発展させる時に注意！
	 * @param keyCode
	 * @param event
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Up selects the item button and Down the centre button; focus records which one a later
		// centre press acts on.
		if(keyCode==KeyEvent.KEYCODE_DPAD_UP){										//上ボタンを押したら
	        bottomC.setImageResource(R.drawable.centerbutton_default);
			focus = BasicAspect.MODE1;
			itemButton.setImageResource(R.drawable.itembutton_select);	//itembuttonを選択する
		}
		if(keyCode==KeyEvent.KEYCODE_DPAD_DOWN){
			itemButton.setImageResource(R.drawable.itembutton_default);
			focus = BasicAspect.MODE4;
			bottomC.setImageResource(R.drawable.centerbutton_select);
		}
		if(keyCode==KeyEvent.KEYCODE_DPAD_CENTER){
			// A centre press with focus 0 does nothing. Focus is cleared afterwards either way, so
			// the next press needs a new selection.
			switch (focus){
				case BasicAspect.MODE1:
					itemButton.setImageResource(R.drawable.itembutton_default);
		    		Intent i = new Intent();									//インテント作成
		    		i.setClass(this,ItemList.class);							//ItemListクラスを呼ぶ
		    		i.putExtra("movement_origin", BasicAspect.MO_ZOOM);					//呼び出し元を渡す
		    		i.putExtra("view_mode", viewMode);						//戻るときの表示を渡す
		    		homeFlgBgm = false;										//画面を離れてもBGMを止めない
		    		startActivity(i);										//ItemListを起動
		    		finish();
		    		break;
				case BasicAspect.MODE4:
					moveBasicAspect();
			}
			focus = 0;
		}
		// Back returns to the matching BasicAspect view rather than simply closing this screen.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			moveBasicAspect();
		}

		// Every key, including those handled above, is also passed to the default Activity
		// handling.
		return super.onKeyDown(keyCode,event);
	}

	/*
	 * 時計の表示番号を返す
	 */
	public int getClockView(){
		// Returns the raw clock state, from 1 to 5.
		return clockMode;
	}

	/*
	 * 蛇口が3の状態かどうかを返す
	 */
	public boolean getFaucetMode(){
		// Returns a boolean despite its name: true only when the faucet is in state 3.
		return faucetMode==FAUCET_STATE3;
	}

	/*
	 * crackFLgを返す
	 */
	public boolean getCrackFlg(){
		// True once the clay has been used on the crack.
		return crackFlg;
	}


	/*
	 * basicAspectに移動
	 */
	public void moveBasicAspect(){
		// Maps the zoom view to the BasicAspect view it came from. For example CLOCK returns to
		// MODE2.
		Intent i = new Intent(this,BasicAspect.class);
        // MO_ZOOM lets BasicAspect know the user is coming back from a close-up. A viewMode
        // outside 1 to 10 adds no view_mode extra.
        i.putExtra("movement_origin", BasicAspect.MO_ZOOM);
        switch(this.viewMode){
          case UNDER_BED:
            i.putExtra("view_mode", BasicAspect.MODE1);
            break;
          case CLOCK_TOWER:
            i.putExtra("view_mode", BasicAspect.MODE2);
            break;
          case CLOCK:
          	i.putExtra("view_mode", BasicAspect.MODE2);
          	break;
          case DARTS:
         		i.putExtra("view_mode", BasicAspect.MODE3);
          	break;
          case FAUCET:
          	i.putExtra("view_mode", BasicAspect.MODE3);
          	break;
          case CRACK:
          	i.putExtra("view_mode", BasicAspect.MODE5);
          	break;
          case LOCKER_SIDE:
          	i.putExtra("view_mode", BasicAspect.MODE5);
          	break;
          case DRAINAGE_TRENCH:
        		i.putExtra("view_mode", BasicAspect.MODE4);
          	break;
          case SHELF_TOP:
          	i.putExtra("view_mode", BasicAspect.MODE3);
            break;
          case SHELF_BOTTOM:
          	i.putExtra("view_mode", BasicAspect.MODE3);
            break;
        }
        // Cleared so the onPause caused by leaving keeps the BGM running.
        homeFlgBgm = false;
        startActivity(i);
        // Passing false only finishes this screen; passing true would also open TopMenu.
        finishActivity(false);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu m){	// オプションメニューが押されると呼ばれる
		boolean supRetVal = super.onCreateOptionsMenu(m);
		// Ids 1 and 2 must match the cases in onOptionsItemSelected.
		m.add(0,1,0,"Help");					// Help
		m.add(0,2,0,"Item");					// Item
		return supRetVal;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem mi){ // MenuItemが選ばれると呼ばれる
		// Unknown menu ids return false, so the default menu handling can still process them.
		boolean retVal = true;
		switch(mi.getItemId()){
	        case 1:								// Helpが選ばれた
	        	// Help, like ItemList, receives view_mode so it can bring the player back to this
	        	// close-up.
	        	Intent j = new Intent(this,Help.class);
	    		j.putExtra("movement_origin", BasicAspect.MO_ZOOM);
	    		j.putExtra("view_mode",this.viewMode);
	    		homeFlgBgm = false;
	    		startActivity(j);
	    		finish();
			break;
	        case 2:								// Itemが選ばれた
	    		Intent i = new Intent();	// ItemListへ行く
	    		i.setClass(this,ItemList.class);
	    		i.putExtra("movement_origin", BasicAspect.MO_ZOOM);
	    		i.putExtra("view_mode", this.viewMode);
	    		homeFlgBgm = false;
	    		startActivity(i);
	    		finish();
			break;
	        default:
			retVal = false;
			break;
      }
      return retVal;
    }

	//ズーム画面の状態を初期化する
	public void resetZoom(){

		// Clears progress for a new game. shelfTopMode, shelfBottomMode and homeFlg are not
		// touched here, since the shelf modes are set again each time a shelf view opens.
		underBedFlg = false;
		clockTowerFlg = false;
		clockMode = CLOCK_STATE1;
		dartsFlg = false;
		faucetMode = FAUCET_STATE1;
		crackFlg = false;
		cardKeyMode = CARD_KEY_STATE1;
		shelfTopFlg= false;
		shelfBottomFlg = false;
		batteryFlg = false;
		cableFlg = false;
		pliersFlg = false;
	}

    protected void onDestroy(){		// UIが開放され終了するまで呼ばれる

    	// The static view fields are nulled so they no longer refer to this finished activity's
    	// views.
    	super.onDestroy();
    	itemView.destroyDrawingCache();			// それぞれの項目の開放
    	itemView = null;
    	itemButton.destroyDrawingCache();
    	itemButton = null;
    	main.destroyDrawingCache();				// それぞれの項目の開放
    	main = null;
    	bottomL.destroyDrawingCache();
    	bottomL = null;
    	bottomC.destroyDrawingCache();
    	bottomC = null;
    	bottomR.destroyDrawingCache();
    	bottomR = null;
    	homeFlg = false;
    	// The root layout is looked up and handed to CleanUp.cleanupView after the individual
    	// views have been released.
    	CleanUp.cleanupView(findViewById(R.id.baseaspectID)); // 画像などの開放
    	System.gc();
    }

    /**
     * Reports whether a zoom screen is currently showing, using the static flag set in onCreate.
     */
    public boolean getHomeFlg(){
		return homeFlg;
	}

	public void onResume(){
		super.onResume();
		// BgmPlayer.playFlg prevents starting the service again when music is already running from
		// the previous screen; situation is set before startService so the service sees it on
		// start.
		if(!BgmPlayer.playFlg){
			BgmPlayer.situation = 1;
			Intent intent = new Intent(this,BgmPlayer.class);	// BGMを流す
			startService(intent);
			BgmPlayer.playFlg = true;
		}
	}

	public void onPause(){
		super.onPause();
		// Only an exit that did not clear homeFlgBgm, such as the Home button, stops the music and
		// clears playFlg so onResume restarts it.
		if(homeFlgBgm){
			Intent intent = new Intent(this,BgmPlayer.class);
			BgmPlayer.playFlg = false;
			stopService(intent);
		}
	}
	public static void saveFunktion(PreferencesUtil pref){
		// Each key here must match loadFunktion exactly, including the spelling "plirsFlg".
		pref.setValue("underBedFlg", underBedFlg);					// ベッドの下を調べたかどうか
		pref.setValue("clockTowerFlg", clockTowerFlg);
		pref.setValue("dartsFlg", dartsFlg);						// ダーツに電池を入れたかどうか
		pref.setValue("cableFlg", cableFlg);						// ケーブルを取得したかどうか
		pref.setValue("shelfTopFlg", shelfTopFlg);
		pref.setValue("plirsFlg",pliersFlg);							// プライヤーを獲得したかどうか
		pref.setValue("shelfBottomFlg", shelfBottomFlg);			// 棚の下のすき間を開けたかどうか
		pref.setValue("batteryFlg", batteryFlg);					// 電池をとったかどうか
		pref.setValue("crackFlg", crackFlg);						// 壁のひびの処理をしたかどうか
		pref.setValue("clockMode", clockMode);						// 時計の処理
		pref.setValue("faucetMode", faucetMode);					// 蛇口のモード
		pref.setValue("shelfTopMode", shelfTopMode);				// 棚の上の処理
		pref.setValue("shelfBottomMode", shelfBottomMode);
		pref.setValue("cardKeyMode", cardKeyMode);
	}

	public static void loadFunktion(PreferencesUtil pref){
		// Reads through the static PreferencesUtil.preferences; keys match those written by
		// saveFunktion, and absent keys fall back to false or 0.
		underBedFlg = PreferencesUtil.preferences.getBoolean("underBedFlg", false);
		clockTowerFlg = PreferencesUtil.preferences.getBoolean("clockTowerFlg", false);
		dartsFlg = PreferencesUtil.preferences.getBoolean("dartsFlg", false);
		cableFlg = PreferencesUtil.preferences.getBoolean("cableFlg", false);
		shelfTopFlg = PreferencesUtil.preferences.getBoolean("shelfTopFlg", false);
		pliersFlg = PreferencesUtil.preferences.getBoolean("plirsFlg", false);
		shelfBottomFlg = PreferencesUtil.preferences.getBoolean("shelfBottomFlg", false);
		batteryFlg = PreferencesUtil.preferences.getBoolean("batteryFlg", false);
		crackFlg = PreferencesUtil.preferences.getBoolean("crackFlg", false);
		clockMode = PreferencesUtil.preferences.getInt("clockMode", 0);
		faucetMode = PreferencesUtil.preferences.getInt("faucetMode", 0);
		shelfTopMode = PreferencesUtil.preferences.getInt("shelfTopMode", 0);
		shelfBottomMode = PreferencesUtil.preferences.getInt("shelfBottomMode", 0);
		cardKeyMode = PreferencesUtil.preferences.getInt("cardKeyMode", 0);
	}
}
