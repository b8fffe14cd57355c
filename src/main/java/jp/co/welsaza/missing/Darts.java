/*
 * Runs a puzzle of two dart-board images: taps rotate darts2 in 22.5-degree steps and darts1 in
 * 45-degree steps, each step animated over one second. onTouchEvent tracks both angles and, once
 * they reach their success angles, sets the static darts_clear_flg; RedrawHandler, ticking every
 * 100 ms, unlocks input after each rotation or plays a four-second spin and switches the
 * background. Every exit to BasicAspect, Help or ItemList passes movement_origin MO_DARTS, and
 * onResume and onPause start and stop the BgmPlayer service around this screen.
 */
package jp.co.welsaza.missing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

public class Darts extends Activity {

	private ImageButton back;

	private float angle_darts1;
	private float angle_darts2;

	/**
	 * True from a rotating tap until RedrawHandler has counted ten ticks, about the length of the
	 * one-second rotation.
	 */
	private boolean moveDarts = false;
	private Intent intent;
	/**
	 * Tick counter advanced by RedrawHandler; reset to 0 on each rotating tap so the unlock at 10
	 * and the success steps at 11 and 60 all count from that tap.
	 */
	private int cnt = 0;
	/**
	 * Once true, RedrawHandler stops rescheduling itself; it is set on every exit and after the
	 * success spin and is never cleared within an instance.
	 */
	private boolean handleFinish = false;
	/**
	 * Set by the clear check on the winning tap; it keeps animMoving true when the rotation ends
	 * and routes later ticks to the success spin.
	 */
	private boolean dartsSuccess = false;
	/**
	 * Static, so a solved board stays solved when this screen is reopened from the item list or
	 * help; opening it from the room (origin 1) clears it. It is sent to BasicAspect when Back leaves.
	 */
	private static boolean darts_clear_flg = false;
	private RotateAnimation rotate;
	private AnimationSet set;
	private TranslateAnimation translate;

	private FrameLayout backGround;

	/**
	 * Pivot points in unscaled units; onCreate multiplies them by Scaling.scale, and as ints they
	 * truncate, e.g. 119 at scale 1.5 becomes 178.
	 */
	public int darts2CenterX = 80;
	public int darts2CenterY = 82;
	public int darts1CenterX = 119;
	public int darts1CenterY = 120;
	public final float darts2RotateAngle = 22.5f;
	/**
	 * The clear check in onTouchEvent compares the angles with these, and the success spin starts
	 * from them.
	 */
	public final float darts2SuccessRotateAngle = 202.5f;
	public final float darts1RotateAngle = 45.0f;
	public final float darts1SuccessRotateAngle = 180.0f;

	/**
	 * アニメーション中か、動かしてはいけないかの判断。
	 * trueでアニメーション中か動かしてはいけない状態であることを判断したい
	 */
	private boolean animMoving = false;

	/**
	 * Starts true in onCreate; each move to another game screen sets it false first so onPause
	 * keeps the music running, while the exit menu leaves it true and the music stops.
	 */
	private boolean homeFlgBgm;

	private ImageView darts1Image;
	private ImageView darts2Image;
	private ImageView darts3Image;
	private ImageView item;
	int maxScrnWidth, maxScrnHeight;

	RedrawHandler handler;

	/**
	 * フォーカスが当たっているかを示すフラグ
	 */
	private boolean focus = false;

	/**
	 * True from onCreate until onDestroy; being private, it is read only through getHomeFlg.
	 */
	private boolean homeFlg = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		//スケーリング初期化
		Scaling.setScale(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight(), getResources());

		setContentView(R.layout.darts);

		final Display disp = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		maxScrnWidth = disp.getWidth();
		maxScrnHeight = disp.getHeight();


		homeFlg = true;
		homeFlgBgm = true;

		backGround = (FrameLayout)findViewById(R.id.darts_background);
		backGround.setBackgroundResource(R.drawable.darts_back);

		darts1Image = (ImageView)findViewById(R.id.darts1);
		darts2Image = (ImageView)findViewById(R.id.darts2);
		darts3Image = (ImageView)findViewById(R.id.darts3);
		item = (ImageView)findViewById(R.id.item);

		back = (ImageButton)findViewById(R.id.back);

		//backボタン
		back.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e) {
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					back.setBackgroundResource(R.drawable.centerbutton_skelton_select);
				}else if(e.getAction() == MotionEvent.ACTION_UP){
					back.setBackgroundResource(R.drawable.centerbutton_skelton);

					// The clear flag travels as an extra so BasicAspect receives the result;
					// handleFinish stops the tick loop and homeFlgBgm=false keeps the music
					// through onPause.
					intent = new Intent(Darts.this, BasicAspect.class);
					intent.putExtra("movement_origin", BasicAspect.MO_DARTS);
					//クリアフラグの情報を BasicAspectに渡す
					intent.putExtra("darts_clear_flg", darts_clear_flg);
					handleFinish = true;
					homeFlgBgm = false;
					startActivity(intent);
					finish();
				}
				return false;
			}
		}
		);


		// アニメーションの設定

		translate = new TranslateAnimation(0,0,0,0);
		translate.setDuration(0);
		translate.setFillEnabled(true);
		translate.setFillBefore(true);
		translate.setFillAfter(true);
		darts2Image.startAnimation(translate);
		translate = new TranslateAnimation(0,0,0,0);
		translate.setDuration(0);
		translate.setFillEnabled(true);
		translate.setFillBefore(true);
		translate.setFillAfter(true);
		darts3Image.startAnimation(translate);


		//movement_originが1の場合はクリアフラグをfalseにする
		//extrasが無い場合は例外でキャッチし、darts_clear_flgの値はそのまま

		Bundle bundle = getIntent().getExtras();

		// Every origin other than MO_BASE, including Help and ItemList returning here, keeps the
		// static flag as it was.
		try{

			int origin =bundle.getInt("movement_origin");
			switch(origin){

			case BasicAspect.MO_BASE:
				darts_clear_flg = false;
				break;

			}


		}catch(Exception e){

		}


		//クリアフラグの値に応じて背景の切り替え
		//クリアフラグの初期値はfalse
		if(darts_clear_flg == true){
			backGround = (FrameLayout)findViewById(R.id.darts_background);
			backGround.setBackgroundResource(R.drawable.darts_back_success);

		}else{
			backGround = (FrameLayout)findViewById(R.id.darts_background);
			backGround.setBackgroundResource(R.drawable.darts_back);
		}


		//アイテムリストから、どのアイテムを装備しているかを取得する
		//取得したらその値に応じて画像を切り替える
		ItemList itemlist;
		itemlist = new ItemList();

		// NO_EQUIP and the default case both show the empty image, so an unknown item value falls
		// back to no picture.
		switch(itemlist.getEquipItem()){

		case ItemList.NO_EQUIP:
			item.setImageResource(R.drawable.empty);  //アイテムを全て外したときの画像
			break;

		case ItemList.BATTERY:
			item.setImageResource(R.drawable.battery);
			break;

		case ItemList.HANGER:
			item.setImageResource(R.drawable.hanger);
			break;

		case ItemList.HANGER_HOOK:
			item.setImageResource(R.drawable.hanger_hook);
			break;

		case ItemList.CLOCK_HAND:
			item.setImageResource(R.drawable.clock_hand);
			break;

		case ItemList.CLAY:
			item.setImageResource(R.drawable.clay);
			break;

		case ItemList.PLIERS:
			item.setImageResource(R.drawable.penti);
			break;

		case ItemList.LONG_WIRE:
			item.setImageResource(R.drawable.wire);
			break;

		case ItemList.WIRES:
			item.setImageResource(R.drawable.wires);
			break;

		case ItemList.CABLE:
			item.setImageResource(R.drawable.cable);
			break;

		case ItemList.OLD_KEY:
			item.setImageResource(R.drawable.old_key);
			break;

		case ItemList.SMALL_KEY:
			item.setImageResource(R.drawable.small_key);
			break;

		case ItemList.CARD_KEY:
			item.setImageResource(R.drawable.card_key);
			break;

		default:
			item.setImageResource(R.drawable.empty);
			break;

		}


		handler  = new RedrawHandler();

		handler.start();

		// 拡大率によって座標を書き換え
		darts2CenterX *= Scaling.scale;
		// Done once per instance, before any touch can arrive, since the fields start from their
		// literals for each new activity.
		darts2CenterY *= Scaling.scale;
		darts1CenterX *= Scaling.scale;
		darts1CenterY *= Scaling.scale;

		System.gc();

	}

	public boolean insideRect(int px, int py, int min_x, int min_y, int w, int h) {

		// All four bounds are strict, so a point on an edge is outside; with x exactly 160,
		// neither the left half (x<160) nor the right half (160<x) of a board matches.
		if((min_x < px && (px < (min_x + w)) && (min_y < py) && (py < (min_y +h))) == true){
			return true;
		}else{
			return false;
		}
	}

	public boolean insideRectRaw(int px, int py, int x1, int y1, int x2, int y2) {

		// Converts corners to width and height, e.g. (80,160)-(160,320) becomes an 80 by 160
		// rectangle at (80,160).
		return insideRect(px, py, x1, y1, x2-x1, y2-y1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if(!animMoving){  //アニメーション中か動かしてはいけない状態ではないとき

			{

				// Touch positions are divided by the scale so the hit rectangles below stay in
				// unscaled units.
				int x = (int) (event.getX() / Scaling.scale);
				int y = (int) (event.getY() / Scaling.scale);


				if(event.getAction() == MotionEvent.ACTION_DOWN){
					//ダーツゲームクリア済みなら動かせないようにする
					if(darts_clear_flg == false){

						//ダーツ下の操作
						if(insideRectRaw(x,y,80,160,160,320)==true){  //反時計回りに回す

							// The darts2 rectangles (80..240, 160..320) lie inside the darts1
							// rectangles (30..290, 112..366) and are tested first, so a tap there
							// turns only darts2.
							translate = new TranslateAnimation(0,0,0,0);
							translate.setDuration(0);
							translate.setFillBefore(true);
							translate.setFillAfter(true);
							// The animation runs from the stored angle even when the stored value
							// then wraps; from 0 it animates to -22.5, the same pose as the stored
							// 337.5.
							rotate = new RotateAnimation(angle_darts2,angle_darts2-darts2RotateAngle,darts2CenterX,darts2CenterY);

							// Keeps the stored angle in 0..337.5 in 22.5 steps; all such values
							// are exact in float, so the equality check against 202.5 below is
							// reliable.
							if(angle_darts2 <= 0){
								angle_darts2 = 337.5f;
							}else{
								angle_darts2 = angle_darts2 - darts2RotateAngle;  //ダーツ下部分の場合22.5度ずつ

							}

							rotate.setDuration(1000);
							rotate.setFillBefore(true);
							rotate.setFillAfter(true);

							set = new AnimationSet(true);

							set.addAnimation(translate);
							set.addAnimation(rotate);

							set.setFillBefore(true);
							set.setFillAfter(true);

							darts2Image.startAnimation(set);

							// Locks input until RedrawHandler unlocks it ten ticks later; cnt
							// restarts the count and moveDarts routes ticks to the rotation
							// branch.
							animMoving = true;
							cnt = 0;
							moveDarts = true;

						}else if(insideRectRaw(x,y,160,160,240,320)==true){  //時計回りに回す

							translate = new TranslateAnimation(0,0,0,0);
							translate.setDuration(0);

							translate.setFillBefore(true);
							translate.setFillAfter(true);

							rotate = new RotateAnimation(angle_darts2,angle_darts2+darts2RotateAngle,darts2CenterX,darts2CenterY);

							if(angle_darts2 >= 337.5f){
								angle_darts2 = 0;
							}else{
								angle_darts2 = angle_darts2 + darts2RotateAngle;  //ダーツ下部分の場合22.5度ずつ

							}

							rotate.setDuration(1000);
							rotate.setFillBefore(true);
							rotate.setFillAfter(true);

							set = new AnimationSet(true);

							set.addAnimation(translate);
							set.addAnimation(rotate);

							set.setFillBefore(true);
							set.setFillAfter(true);

							darts2Image.startAnimation(set);

							animMoving = true;
							cnt = 0;
							moveDarts = true;

						}else if(insideRectRaw(x,y,30,112,160,366)==true){  //反時計回りに回す

							translate = new TranslateAnimation(0,0,0,0);
							translate.setDuration(0);

							translate.setFillBefore(true);
							translate.setFillAfter(true);

							rotate = new RotateAnimation(angle_darts1,angle_darts1-darts1RotateAngle,darts1CenterX,darts1CenterY);

							// darts1 wraps the same way in 45-degree steps over 0..315, so from 0
							// it reaches 180 after four taps in either direction.
							if(angle_darts1 <= 0){
								angle_darts1 = 315.0f;
							}else{
								angle_darts1 = angle_darts1 - darts1RotateAngle;   //ダーツ上部分の場合45度ずつ

							}

							rotate.setDuration(1000);
							rotate.setFillBefore(true);
							rotate.setFillAfter(true);

							set = new AnimationSet(true);

							set.addAnimation(translate);
							set.addAnimation(rotate);

							set.setFillBefore(true);
							set.setFillAfter(true);

							darts1Image.startAnimation(set);

							animMoving = true;
							cnt = 0;
							moveDarts = true;

						}else if(insideRectRaw(x,y,160,112,290,366)==true){  //時計回りに回す

							translate = new TranslateAnimation(0,0,0,0);
							translate.setDuration(0);

							translate.setFillBefore(true);
							translate.setFillAfter(true);

							rotate = new RotateAnimation(angle_darts1,angle_darts1+darts1RotateAngle,darts1CenterX,darts1CenterY);

							if(angle_darts1 >= 315.0f){
								angle_darts1 = 0;
							}else{
								angle_darts1 = angle_darts1 + darts1RotateAngle;   //ダーツ上部分の場合45度ずつ

							}

							rotate.setDuration(1000);
							rotate.setFillBefore(true);
							rotate.setFillAfter(true);

							set = new AnimationSet(true);

							set.addAnimation(translate);
							set.addAnimation(rotate);

							set.setFillBefore(true);
							set.setFillAfter(true);

							darts1Image.startAnimation(set);

							animMoving = true;
							cnt = 0;
							moveDarts = true;

						}


						//ダーツゲームクリアチェック
						if((angle_darts1 == darts1SuccessRotateAngle)&&(angle_darts2 == darts2SuccessRotateAngle)){

							// The check runs on every press while unsolved, even one that hit no
							// rectangle, but angles only change through taps. Example: from 0,
							// four clockwise darts1 taps and nine clockwise darts2 taps give 180
							// and 202.5.
							darts_clear_flg = true;  //ダーツゲームの完了を、フラグに知らせる
							dartsSuccess = true;
							animMoving = true;

						}else{
							dartsSuccess = false;
						}

					}
				}




			}
		}
		return super.onTouchEvent(event);
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {



		// Down on the D-pad marks the back button as focused so that the centre key can then press
		// it.
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			focus = true;
			back.setBackgroundResource(R.drawable.centerbutton_skelton_select);



		}else if(focus && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)||(keyCode == KeyEvent.KEYCODE_BACK)){

			// && binds tighter than ||, so Back leaves at any time, while the centre key leaves
			// only after Down set focus.
			back.setBackgroundResource(R.drawable.centerbutton_skelton);

			intent = new Intent(Darts.this, BasicAspect.class);
			intent.putExtra("movement_origin", BasicAspect.MO_DARTS);
			//クリアフラグの情報を BasicAspectに渡す
			intent.putExtra("darts_clear_flg", darts_clear_flg);
			handleFinish = true;
			homeFlgBgm = false;
			startActivity(intent);
			finish();

		}

		return super.onKeyDown(keyCode, event);

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.darts_menu, menu);

		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;

		if (item.getItemId() ==  R.id.exit) {
			new AlertDialog.Builder(this)
			.setTitle(R.string.caution)
			.setMessage(R.string.cautionString)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Leaving through the exit dialog keeps homeFlgBgm true, so onPause stops the
					// music; handleFinish ends the tick loop.
					handleFinish = true;
					finish();
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.show();
		}else if (item.getItemId() ==  R.id.help) {
			handleFinish = true;
			intent = new Intent(this, Help.class);
			intent.putExtra("movement_origin", BasicAspect.MO_DARTS);
			homeFlgBgm = false;
			startActivity(intent);
			finish();
		}else if(item.getItemId() == R.id.item){
			handleFinish = true;
			intent = new Intent(this, ItemList.class);
			intent.putExtra("movement_origin", BasicAspect.MO_DARTS);
			homeFlgBgm = false;
			startActivity(intent);
			finish();

		}else {
			result = false;
		}

		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		darts1Image.destroyDrawingCache();
		darts1Image = null;
		darts2Image.destroyDrawingCache();
		darts2Image = null;
		darts3Image.destroyDrawingCache();
		darts3Image = null;
		backGround.destroyDrawingCache();
		backGround = null;



		homeFlg = false;

		// A tick still queued after this finds handleFinish set, does nothing and does not
		// reschedule, so it never touches the nulled images.
		handleFinish = true;
		handler = null;

		/**view全体にアクセスして再利用に必要な情報を削除**/
		View mainMenu = findViewById(R.id.dartsID);
		CleanUp.cleanupView(mainMenu);

		System.gc();
	}

	public boolean getHomeFlg() {
		return homeFlg;
	}

	@Override
	public void onPause() {
		super.onPause();

		// 別画面への遷移以外で画面を離れた場合は音楽を止める
		if(homeFlgBgm){

			// playFlg is cleared together with stopService so the next onResume here starts the
			// music again.
			Intent intent = new Intent(this,BgmPlayer.class);
			BgmPlayer.playFlg = false;
			stopService(intent);

		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// BGMが流れていないなら、音楽を流す

		if(!BgmPlayer.playFlg){
			// Must be set before startService, because BgmPlayer reads it only when the service is
			// created.
			BgmPlayer.situation = 1;  //ダーク
			Intent intent = new Intent(this,BgmPlayer.class);
			startService(intent);
			BgmPlayer.playFlg = true;
		}
	}

	/**
	 * Created on the main thread in onCreate, so its ticks run on the same thread as touch
	 * handling and share the fields without races.
	 */
	class RedrawHandler extends Handler {


		public void start() {
			this.sendMessageDelayed(this.obtainMessage(0), 100);
		}

		@Override
		public void handleMessage(Message msg) {

			if (!handleFinish) {              //動作を受け付ける状態にある場合

				if (moveDarts) {              //もし回転中なら
					// Ten ticks of 100 ms match the 1000 ms rotation; cnt is then incremented to
					// 11, which the success branch waits for.
					if (cnt >= 10) {
						if (!dartsSuccess) {
							animMoving = false;
						}
						moveDarts = false;     //アニメーション終了
					}

					cnt++;	//経過時間をカウントする

				}else if(dartsSuccess){   //ダーツパズル達成時


					// Reached on the tick after the rotation ends, when cnt is exactly 11; the
					// spins go from 180 to 1800 and from 202.5 to -1800 degrees over 4000 ms.
					if(cnt == 11){
						translate = new TranslateAnimation(0,0,0,0);
						translate.setDuration(0);

						translate.setFillBefore(true);
						translate.setFillAfter(true);

						rotate = new RotateAnimation(darts1SuccessRotateAngle,1800,darts1CenterX,darts1CenterY);

						rotate.setDuration(4000);
						rotate.setFillBefore(true);
						rotate.setFillAfter(true);

						set = new AnimationSet(true);

						set.addAnimation(translate);
						set.addAnimation(rotate);

						set.setFillBefore(true);
						set.setFillAfter(true);

						darts1Image.startAnimation(set);

						translate = new TranslateAnimation(0,0,0,0);
						translate.setDuration(0);

						translate.setFillBefore(true);
						translate.setFillAfter(true);

						rotate = new RotateAnimation(darts2SuccessRotateAngle,-1800,darts2CenterX,darts2CenterY);

						rotate.setDuration(4000);
						rotate.setFillBefore(true);
						rotate.setFillAfter(true);

						AnimationSet set2 = new AnimationSet(true);

						set2.addAnimation(translate);
						set2.addAnimation(rotate);

						set2.setFillBefore(true);
						set2.setFillAfter(true);

						darts2Image.startAnimation(set2);

					}



					// From 11 to 60 is 49 ticks, about 4.9 s, so the background changes after the
					// 4 s spin; the cleared flag already blocks taps, and handleFinish stops
					// further ticks.
					if (cnt >= 60) {
						// 次の背景にする
						backGround = (FrameLayout)findViewById(R.id.darts_background);
						backGround.setBackgroundResource(R.drawable.darts_back_success);


						animMoving = false;
						dartsSuccess = false;
						handleFinish = true;
					}

					cnt++;	//経過時間をカウントする

				}

				// Reschedules only while handleFinish is false, so setting it anywhere ends the
				// loop by the next tick.
				this.sendMessageDelayed(obtainMessage(0), 100);
			}

		}



	}
}
