/*
 * Shows a three-page help viewer and returns to whichever screen opened it. The next and back
 * buttons move pageCnt; pages 0 to 2 set text and a Japanese or English image, and any other value
 * leaves. Leaving, by button or by the back key, builds an intent from the movement_origin extra
 * and carries view-mode extras back to the aspect and item screens. homeKeyFlg lets onPause stop
 * the music only on other exits, and onResume restarts it.
 */
package jp.co.welsaza.missing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ヘルプ画面
 * 
 * 
 */
public class Help extends Activity implements View.OnClickListener{

	private Bundle extras;
	private TextView combineHelpTitle;
	private TextView combineHelp;
	private ImageView combineHelpImage;
	private Button backButton;
	private Button nextButton;
	private Intent intent;
	/**
	 * Chosen from the locale's country code, not its language; only country JP gives the Japanese
	 * images.
	 */
	private Boolean localeJp = true;
	/**
	 * Current page index. It is a byte, so back from page 0 gives -1, which falls into the leaving
	 * branch.
	 */
	private byte pageCnt = 0;
	/**
	 * Static, so getHomeFlg reports it across instances; it is true from onCreate until this
	 * screen is left or destroyed.
	 */
	private static boolean homeFlg = false;
	/**
	 * Stays true unless the screen is left through back or past the last page; onPause uses it to
	 * tell other exits apart.
	 */
	private boolean homeKeyFlg = true;
	private int situation = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//コンテンツの表示:ヘルプ
		setContentView(R.layout.help);

		homeFlg = true;

		combineHelpTitle  = (TextView)findViewById(R.id.combineHelpTitle);
		combineHelp       = (TextView)findViewById(R.id.combineHelp);
		combineHelpImage  = (ImageView)findViewById(R.id.combineHelpImage);

		backButton 	  = (Button)findViewById(R.id.backButton);
		nextButton    = (Button)findViewById(R.id.nextButton);

		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		//ロケールで選択された言語をlocaleJpにセット(独自の判定式) 
		if(getResources().getConfiguration().locale
				.getCountry().equals("JP")){
			localeJp = true;
			combineHelpImage.setImageResource(R.drawable.view_help_jp);
		}else{
			localeJp = false;
			combineHelpImage.setImageResource(R.drawable.view_help_en);
		}

		//BGMの処理
		situation = BgmPlayer.situation;

		//呼び出し元のアクティビティから情報を取得する
		extras = getIntent().getExtras();
	}

	/**
	 * 戻るボタンが押された場合、タイトル画面に戻る
	 * 
	 */
	@Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
		// Same routing as the default branch of onClick. A movement_origin missing from the extras
		// reads as 0; a value that matches no case leaves intent as it was, null on first use, so
		// the screen only finishes.
		if( keyCode == KeyEvent.KEYCODE_BACK ){

			//呼び出し元のアクティビティによって遷移先を変更する
			switch (extras.getInt("movement_origin")){
			//1BasicAspect
			//2ZoomAspect
			//3ItemList
			//4SlitherLink
			//5Darts
			//6TopMenu
			case BasicAspect.MO_BASE:
				intent = new Intent(this, BasicAspect.class);
				//ヘルプから戻ってきたとき
				intent.putExtra("movement_origin", BasicAspect.MO_HELP);
				intent.putExtra("view_mode", extras.getInt("view_mode"));
				break;
			case BasicAspect.MO_ZOOM:
				intent = new Intent(this, ZoomAspect.class);
				//ヘルプから戻ってきたとき
				intent.putExtra("movement_origin", BasicAspect.MO_HELP);
				intent.putExtra("view_mode", extras.getInt("view_mode"));
				break;
			case BasicAspect.MO_ITEM:
				intent = new Intent(this, ItemList.class);
				//ヘルプから戻ってきたとき
				intent.putExtra("movement_origin", BasicAspect.MO_HELP);
				intent.putExtra("movement_origin_item", extras.getInt("movement_origin_item"));
				intent.putExtra("view_mode_item", extras.getInt("view_mode_item"));
				break;
			case BasicAspect.MO_SLITHER:
				intent = new Intent(this, SlitherLink.class);
				break;
			case BasicAspect.MO_DARTS:
				intent = new Intent(this, Darts.class);
				break;
			case BasicAspect.MO_OP:
				intent = new Intent(this, TopMenu.class);
				break;
			}
			// Both flags drop before leaving; homeKeyFlg set to false keeps onPause from stopping
			// the music during this handover.
			homeFlg = false;
			//Homeボタン判定用のフラグをfalseに
			homeKeyFlg = false;
			if(intent != null){
				startActivity(intent);
			}
			finish();
		}
		return super.onKeyDown(keyCode,event);
	}

	/**
	 * Example: on page 2, next makes pageCnt 3 and the default branch leaves; on page 0, back
	 * makes it -1 and also leaves. Clicks from any other view return before anything changes.
	 */
	public void onClick(View v) {

		// ボタンが押された際に呼び出されるメソッド
		if(v==nextButton) pageCnt++;
		else if(v==backButton) pageCnt--;
		else return;

		switch(pageCnt){
		case 0:
			if(localeJp){
				combineHelpImage .setImageResource(R.drawable.view_help_jp);
			}else{
				combineHelpImage .setImageResource(R.drawable.view_help_en);
			}
			break;
		case 1:
			if(localeJp){
				combineHelpImage .setImageResource(R.drawable.item_list_help1_jp);
			}else{
				combineHelpImage .setImageResource(R.drawable.item_list_help1_en);
			}
			// Page 1 clears the text so only the image shows; page 2 fills it again.
			combineHelp 	.setText("");
			combineHelpTitle.setText("");
			break;
		case 2:
			combineHelpTitle.setText(R.string.combineHelpTitle);
			combineHelp     .setText(R.string.combineHelp);

			if(localeJp){
				combineHelpImage .setImageResource(R.drawable.item_list_help2_jp);
			}else{
				combineHelpImage .setImageResource(R.drawable.item_list_help2_en);
			}
			break;
		// Past either end of the pages: route back exactly as the back key does.
		default:
			//呼び出し元のアクティビティによって遷移先を変更する
			switch (extras.getInt("movement_origin")){
			//1 BasicAspect
			//2 ZoomAspect
			//3 ItemList
			//4 SlitherLink
			//5 Dart
			//6 TopMenu
			case BasicAspect.MO_BASE:
				intent = new Intent(this, BasicAspect.class);
				//ヘルプから戻ってきたとき
				intent.putExtra("movement_origin", BasicAspect.MO_HELP);
				intent.putExtra("view_mode", extras.getInt("view_mode"));
				break;
			case BasicAspect.MO_ZOOM:
				intent = new Intent(this, ZoomAspect.class);
				//ヘルプから戻ってきたとき
				intent.putExtra("movement_origin", BasicAspect.MO_HELP);
				intent.putExtra("view_mode", extras.getInt("view_mode"));
				break;
			case BasicAspect.MO_ITEM:
				intent = new Intent(this, ItemList.class);
				//ヘルプから戻ってきたとき
				intent.putExtra("movement_origin", BasicAspect.MO_HELP);
				intent.putExtra("movement_origin_item", extras.getInt("movement_origin_item"));
				intent.putExtra("view_mode_item", extras.getInt("view_mode_item"));
				break;
			case BasicAspect.MO_SLITHER:
				intent = new Intent( this, SlitherLink.class );
				break;
			case BasicAspect.MO_DARTS:
				intent = new Intent( this, Darts.class );
				break;
			case BasicAspect.MO_OP:
				intent = new Intent( this, TopMenu.class );
				break;
			}
			homeFlg = false;
			//Homeボタン判定用のフラグをfalseに
			homeKeyFlg = false;
			if(intent != null){
				startActivity(intent);
			}
			finish() ;
			break;
		}
	}

	/**
	 * onDestroy
	 */
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();

		combineHelpTitle .destroyDrawingCache();
		combineHelpTitle = null;
		combineHelp	     .destroyDrawingCache();
		combineHelp      = null;
		combineHelpImage .destroyDrawingCache();
		combineHelpImage = null;
		backButton		 .destroyDrawingCache();
		backButton 		 = null;		
		nextButton		 .destroyDrawingCache();
		nextButton 		 = null;		

		homeFlg = false;

		//Viewにbindされているイメージを開放
		CleanUp.cleanupView(findViewById(R.id.help));

		// メモリ解放を促す
		System.gc();
	}

	//HomeボタンでBG停止
	public boolean getHomeFlg() {
		return homeFlg;
	}

	/*
	 * Called when your activity's onPause() method is called.
	 */
	@Override
	public void onPause() {
	   super.onPause();
	   // True here means the pause did not come from back or from the last page, so the music
	   // service is stopped and playFlg cleared.
	   if(homeKeyFlg){
	      Intent intent = new Intent(this, BgmPlayer.class);
	      BgmPlayer.playFlg = false;
	      stopService(intent);
	   }
	}

	/*
	 * Called when your activity is resumed or started
	 */
	@Override
	public void onResume() {
		// Restarts the music only if it is stopped, restoring the situation saved at creation.
		super.onResume();

		//BGM再生
		if(!BgmPlayer.playFlg){
			BgmPlayer.situation = situation;
			Intent intent = new Intent(this, BgmPlayer.class);
			startService(intent);
			BgmPlayer.playFlg = true;
		}
	}

}
