/*
 * Shows a two-tab credits screen and returns to TopMenu from either back button or the Back key.
 * HomeFlg records whether the screen is being left for TopMenu; onPause stops the BgmPlayer
 * service unless it is, and finishes the activity in every case. The remaining handlers open a
 * store search or the app_link resource through ACTION_VIEW intents.
 */
package jp.co.welsaza.missing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

public class Credit extends Activity {

	/**ボタン設定用**/
	private Button backButton;
	private Button backButton2;
	private Button missing02;
	private Button missing12;

	/**タブ設定用**/
	private TabHost tabs;

	/**
	 * Starts true, so leaving by any route other than backButtonHandler, such as the device Home
	 * key, stops the music in onPause.
	 */
	private boolean HomeFlg = true;

	/**リソースから各部品に値を設定**/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.credit);

		backButton = (Button) findViewById(R.id.BackButton02);
		backButton2 = (Button) findViewById(R.id.BackButton12);

		setTab();

		/**onClickListener**/
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backButtonHandler();
			}
		});

		backButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backButtonHandler();
			}
		});
	}

	/**クレジット画面にあるホームボタンをクリックした時に表示する画面の処理**/
	public void backButtonHandler() {
		// Cleared before startActivity because onPause runs as TopMenu comes to the front and
		// reads this flag.
		HomeFlg = false;
	    Intent intent = new Intent(this, TopMenu.class);
		startActivity(intent);
	}

	/**Missing 2をインストールするか確認するダイアログを表示する**/
	public void DialogHandler() {
		AlertDialog.Builder AdB = new AlertDialog.Builder(this);
		AdB.setTitle(R.string.dialogtitle_p);
		AdB.setMessage(R.string.dialogtext_p);
		AdB.setIcon(R.drawable.icon2);
		AdB.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Missing2ButtonHandler();
			}
			});
		AdB.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
			});
		AdB.create().show();

	}

	/**マーケットでMissing 2のページを開く**/
	public void Missing2ButtonHandler(){
		Uri uri = Uri.parse("market://search?q=pname:jp.co.welsaza.missing2");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// NO_HISTORY keeps the opened store page out of the activity stack once the user leaves
		// it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
	}

	/**
	 * app_linkに設定されたリンク先を開くメソッド
	 */
	public void LinkButtonHandler(){
		// The target is read from resources, so changing the link needs no code change.
		Uri uri = Uri.parse(getString(R.string.app_link));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
	}

	/**HardWareKeyの処理**/
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    // Returning true for every key consumes all key events, so only a Back press-down has any
	    // effect here.
	    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	    	backButtonHandler();// 戻るキーが押されたら、ホーム画面に戻る
	    }
	    return true;
	}

	/**
	 * setCurrentTabの引数に応じてタブが切り替わる
	 * 0:Staff
	 * 1:更新履歴
	 */
	/**タブを設定するための処理**/
	public void setTab(){
		tabs = (TabHost)findViewById(android.R.id.tabhost);
		// setup() is required before addTab when the TabHost is found with findViewById rather
		// than hosted by a TabActivity.
		tabs.setup();

		TabHost.TabSpec helpTab1 = tabs.newTabSpec("tab1")
		.setIndicator(getResources().getString(R.string.staff_t))
		.setContent(R.id.information_1);
		tabs.addTab(helpTab1);
		TabHost.TabSpec helpTab2 = tabs.newTabSpec("tab2")
		.setIndicator(getResources().getString(R.string.updaterecord_t))
		.setContent(R.id.information_2);
		tabs.addTab(helpTab2);

		tabs.setCurrentTab(0);
	}



	@Override
	public void onPause() {
		super.onPause();

		// ホームボタン以外で画面を離れた場合は音楽を止める
		if(HomeFlg){
			Intent intent = new Intent(this,BgmPlayer.class);
			BgmPlayer.playFlg = false;
			stopService(intent);

		}
		// Finishing on every pause means reopening credits always builds a new instance with
		// HomeFlg reset to true.
		finish();
	}
}
