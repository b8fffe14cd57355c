/*
 * Plays the ending screen. onCreate sizes the display metrics and loads the layout. onResume
 * starts the music service if it is not running and starts a Handler that ticks once a second.
 * Each tick advances cnt, which drives a zoom, an image swap with a fade-in, a fade-out, and at
 * the end a save-data reset and a dialog. Setting moveFlg, on back or pause, stops the ticks.
 */
package jp.co.welsaza.missing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * エンディング
 * 
 */
public class Ending extends Activity {

	int cnt;
	private static ImageView anime;
	/**
	 * Raised when the screen is being left; handleMessage checks it and stops queuing ticks.
	 */
	boolean moveFlg = false;
	private static RedrawHandler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 縮小サイズを定義
		Scaling.setScale(
				getWindowManager().getDefaultDisplay().getWidth(), 
				getWindowManager().getDefaultDisplay().getHeight(), 
				getResources());

		//コンテンツの表示:エンディング
		setContentView(R.layout.ending);

		// メモリ解放を促す
		System.gc();
	}

	@Override
	public void onResume() {
		super.onResume();
		//BGM再生
		if(!BgmPlayer.playFlg){
			// The shared situation value is written before the service starts; playFlg keeps a
			// second start from happening while music is on.
			BgmPlayer.situation = 2;
			Intent intent = new Intent(this, BgmPlayer.class);
			startService(intent);
			BgmPlayer.playFlg = true;
		}
		cnt=0;

		// アニメーション開始
		handler = new RedrawHandler();
		handler.start();
	}

	/**
	 * 戻るボタンが押された場合、タイトル画面に戻る
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		if( keyCode == KeyEvent.KEYCODE_BACK ){
			Intent i = new Intent( this, TopMenu.class ) ;
			moveFlg = true;
			startActivity( i ) ;
			finish() ;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * Called when your activity's onPause() method is called.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Raising moveFlg here halts the tick chain, and finish() follows, so any pause ends the
		// ending screen.
		moveFlg = true;
		//BGM一時停止
		Intent intent = new Intent(this, BgmPlayer.class);
		BgmPlayer.playFlg = false;
		stopService(intent);
		finish();
	}


	/*
	 * Called when your activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// ビットマップを開放する。
		anime.destroyDrawingCache();
		
		//Viewにbindされているイメージを開放
		CleanUp.cleanupView(findViewById(R.id.endingID));
		
		// Viewを開放する。
		anime        = null;
		
		handler = null;

		// メモリ解放を促す
		System.gc();
	}


	//ダイアログの表示、ボタンのイベント処理
	public void DialogHandler(){
		AlertDialog.Builder AdB = new AlertDialog.Builder(this);

		AdB.setTitle(R.string.dialogtitle_p);
		AdB.setMessage(R.string.dialogtext_p);
		AdB.setIcon(R.drawable.icon2);

		//ダイアログボタンにイベントの追加
		AdB.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int which){
				Missing2ButtonHandler();
			}
		});

		AdB.setNegativeButton(R.string.no, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int which){
				Intent i = new Intent()
				.setClass(Ending.this, TopMenu.class);
				// No opens the top menu, then System.exit(0) ends the whole process.
				startActivity(i);
				//正常終了
				System.exit(0);
			}
		});

		AdB.create().show();
	}

	//Missing2遷移
	public void Missing2ButtonHandler(){

		Uri uri = Uri.parse(
				"https://play.google.com/store/apps/details?id=jp.co.welsaza.missing2&hl=ja");
		Intent intent = new Intent(
				Intent.ACTION_VIEW, uri
				);

		// With NO_HISTORY the opened page is not kept in the back stack once the user leaves it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);

	}

	/**
	 * アニメーション
	 * アニメーションを行う。
	 * 
	 */
	class RedrawHandler extends Handler {

		public RedrawHandler()
		{
			//タグからView取得
			anime = (ImageView)findViewById(R.id.ending);
			anime.setImageResource(R.drawable.ending1);
		}

		public void start()
		{
			//トーストの移動
			ScaleAnimation scale = new ScaleAnimation(1.0f, 36.0f, 1.0f, 36.0f, 153.0f * Scaling.scale, 225.0f * Scaling.scale);
			// The image grows from 1x to 36x about a pivot given in 320x480 design pixels times
			// Scaling.scale; with a scale of 2 the pivot is (306, 450). It runs for 8 s and, with
			// fill-after, stays zoomed.
			scale.setDuration(8000);
			scale.setFillBefore(false);
			scale.setFillAfter(true);
			anime.startAnimation(scale);
			sendMessageDelayed(obtainMessage( 0 ), 1000);
		}

		/**
		 * アニメーションの実体
		 * 
		 */
		@Override
		public void handleMessage(Message msg) 
		{
			// A tick at t seconds sees cnt = t - 1. So the swap at cnt 8 lands at about 9 s, just
			// after the 8 s zoom. The 5 s fade-in ends near 14 s, the fade-out runs from 16 s to
			// 21 s, and cnt 23 is reached at 24 s.
			if(!moveFlg){
				if(cnt == 8){
					//トーストからエチュードへの差し替え アニメーションのクリア
					anime.clearAnimation();
					anime.setImageResource(R.drawable.ending2);
					AlphaAnimation alpha = new AlphaAnimation( 0.0f, 1.0f);
					alpha.setDuration(5000);
					alpha.setFillBefore(false);
					alpha.setFillAfter(true);
					anime.startAnimation(alpha);
				}
				if(cnt == 15){
					//エチュードのフェードアウト
					AlphaAnimation alpha = new AlphaAnimation( 1.0f, 0.0f);
					alpha.setDuration(5000);
					alpha.setFillBefore(false);
					alpha.setFillAfter(true);
					anime.startAnimation(alpha);
				}
				// At cnt 23 no further tick is queued, so the chain ends and the dialog is shown
				// once.
				if(cnt == 23){
					//セーブデータを初期化して2を表示させる フラグの作成
					PreferencesUtil pref = new PreferencesUtil(Ending.this);
					pref.deletePrefarenceFile(Ending.this);
					pref.setValue("saveFlg",true);
					
					//ダイアログの表示
					DialogHandler();
				} else {
					cnt++;
					sendMessageDelayed(obtainMessage( 0 ), 1000);
				}
			}
		}
	}
}
