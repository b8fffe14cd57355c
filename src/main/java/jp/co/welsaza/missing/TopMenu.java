/*
 * Runs the title screen: it starts the background music service, blinks the prompt image and, on a
 * tap, plays a timed prologue before opening the game screen. A RedrawHandler posts itself a
 * message every 100 ms and advances the shared counter cnt through three phases, chosen by the
 * flags topMenu, blackOut and opening in that priority. Taps go through onTouchEvent to newStart,
 * which either leaves the title phase or skips the prologue; with save data, a dialog first offers
 * to continue or start over. The options menu opens help, credits or a volume dialog, and
 * appFinish either finishes this screen or exits the whole process.
 */
package jp.co.welsaza.missing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class TopMenu extends Activity {
	/**
	 * Created on the main thread in redrawTitle, so its messages run on the UI thread and may
	 * touch views directly.
	 */
	static RedrawHandler handler;		//アニメーション用ハンドラ
	/**
	 * Game-screen intent built in redrawTitle; reconfirmationDialog rewrites its movement_origin
	 * extra, and it is launched by newStart, by the continue button or at the end of the prologue.
	 */
	private Intent intent;				//次の画面
	/**
	 * Tick counter in 100 ms steps, shared by all phases: on the title it swings from 0 to 20 and
	 * back, and after a tap it counts up from 0, reaching 300 when the prologue ends.
	 */
	private static int cnt = 0;			//アニメーションカウンタ
	/**
	 * Direction of the title blink: true counts cnt up toward 20, false counts it down toward 0.
	 */
	private boolean pleaseAnim = true;	//アニメ真ん中から＞開始
	private boolean topMenu = true;		//アニメ
	private boolean blackOut = true;	//アニメ
	private boolean opening = true;		//アニメ
	/**
	 * Once true, handleMessage stops reposting itself, which ends the animation loop.
	 */
	private boolean handleFinish = false;	//ハンドルループ止める
	private Boolean localeJp = true;	//ローカライゼーション
	private Boolean saveFlg = false;	//セーブデータ存在フラグ
	/**
	 * While true, onPause stops the music and exits the process; menu navigation to Help or Credit
	 * clears it.
	 */
	private boolean homeFlg = true;		//homeボタンフラグ
	/**
	 * This screen's music state, 0; onPause compares BgmPlayer.situation against it.
	 */
	private int situation = 0;			//BGM状態管理
	private int nowVol = 0;				//音量調整関連
	private int maxVol = 0;
	private boolean dialogFlg = false;	//音量ダイアログ表示中フラグ

	//メニュー
	private static LinearLayout backGround;
	private static ImageView blackImage;
	private static AlphaAnimation alpha1;
	private static AlphaAnimation alpha2;

	//ロゴ
	private static ImageView pleaseImage;	//Please.

	//ハイライト宣伝ボタン
	private static ImageButton button01;

	//アニメーション
	private static ImageView wordImage;
	private static AlphaAnimation wordAlpha;
	private static TranslateAnimation wordTranslate;
	private static AnimationSet wordSet;
	private static AlphaAnimation removeWordAlpha;
	private static TranslateAnimation removeWordTranslate;
	private static AnimationSet removeWordSet;
	private static ImageView backG1Image;
	private static AlphaAnimation backG1Alpha;
	private static ImageView backG2Image;
	private static AlphaAnimation backG2Alpha;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//スクリーン解像度取得
		Scaling.setScale(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight(), this.getResources());

		//コンテント設定
		setContentView(R.layout.top_menu);

		//ローカライゼーション処理
		if(getResources().getConfiguration().locale.getCountry().equals("JP")){
			localeJp = true;
		} else {
			localeJp = false;
		}

		//バックキー派生のホーム復帰ならファイナライズする
		if(new BasicAspect().getHomeFlg() || new ZoomAspect().getHomeFlg() || new SlitherLink().getHomeFlg() 
				|| new ItemList().getHomeFlg() || new Darts().getHomeFlg() || new Help().getHomeFlg()) {
			handleFinish = true;
			appFinish(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// playFlg keeps the music service from being started again on later resumes; this screen's
		// situation value is handed to BgmPlayer before the start.
		if(!BgmPlayer.playFlg) {
			BgmPlayer.situation = situation;
			Intent intent = new Intent(this, BgmPlayer.class);
			startService(intent);
			BgmPlayer.playFlg = true;
		}
		// Runs on every resume and rebuilds listeners, flags and the animation handler, so
		// returning to this screen restarts from the title phase.
		redrawTitle();
	}

	public void redrawTitle() {

		button01 = (ImageButton) findViewById(R.id.title_hp_Button);
		// Swaps in the pressed image on touch down and shows the promo dialog on release;
		// returning false leaves the button's normal touch handling in place.
		button01.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(R.drawable.recomm_a);
				}else if (event.getAction() == MotionEvent.ACTION_UP){
					showDialog(R.id.title_hp_Button);
					v.setBackgroundResource(R.drawable.recomm);
				}
				return false;
			}
		});
		button01.setVisibility(View.VISIBLE);

		// Resets to the title phase: with cnt 0 and topMenu true, the first tick starts the
		// fade-out half of the blink.
		topMenu   = true;
		blackOut = false;
		cnt 	 = 0;
		handleFinish = false;
		opening	 = true;

		//初期設定
		backGround          = (LinearLayout) findViewById(R.id.opBackGround);
		backGround.setBackgroundResource(R.drawable.title);
		backGround.invalidate();

		blackImage = (ImageView) findViewById(R.id.black);

		backG1Image  = (ImageView) findViewById(R.id.backg1);
		backG2Image  = (ImageView) findViewById(R.id.backg2);

		pleaseImage = (ImageView) findViewById(R.id.please);
		pleaseImage.setImageResource(R.drawable.please);

		intent = new Intent(this, BasicAspect.class);

		new PreferencesUtil(this);
		// Assigns and tests saveFlg. A saved game opens the game screen with MO_OP_SA, a new game
		// with MO_OP.
		if(saveFlg = PreferencesUtil.preferences.getBoolean("saveFlg", false)) {
			intent.putExtra("movement_origin", BasicAspect.MO_OP_SA);
		} else {
			intent.putExtra("movement_origin", BasicAspect.MO_OP);
		}

		//暗転
		alpha1= new AlphaAnimation(1.0f, 0.0f);
		alpha1.setFillBefore(true);
		alpha1.setFillAfter(true);
		blackImage.startAnimation(alpha1);

		//アニメーション
		handler = new RedrawHandler();
		handler.start();

		//ガベージコレクション
		System.gc();
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Only a finger release counts, so one tap triggers one action.
		if(me.getAction() == MotionEvent.ACTION_UP) {
			// Both save-dialog choices clear saveFlg, so later taps skip the dialog and go
			// straight to newStart.
			if(saveFlg) {
				showDialog(0);
			} else {
				newStart();
			}
		}
		return true;
	}

	private void newStart() {
		// First tap: hides the promo button and fades black in over 2 s; cnt restarts at 0 so the
		// blackOut phase, 20 ticks long, ends together with the fade.
		if(topMenu) {				//ものを消すお仕事
			button01.setVisibility(View.INVISIBLE);

			blackImage = (ImageView) findViewById(R.id.black);
			topMenu   = false;
			//暗転
			alpha1= new AlphaAnimation(0.0f, 1.0f);
			alpha1.setDuration(2000);
			alpha1.setFillBefore(true);
			alpha1.setFillAfter(true);
			blackImage.startAnimation(alpha1);
			cnt = 0;
			blackOut = true;

		} else if (opening && cnt >= 4) {
			handleFinish = true;
			// Sets BgmPlayer.situation to 1, which onPause compares with this screen's value of 0.
			BgmPlayer.situation = 1;
			homeFlg = true;
			startActivity(intent);
			appFinish(false);
		}
	}

	/**
	 * Id 0 is the continue-or-new-game choice shown when save data exists; the promo button id
	 * shows the web-link dialog. showDialog builds each id once and reuses the dialog on later
	 * calls.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case 0:
			AlertDialog alertDialog = new AlertDialog.Builder(this)
			.setTitle(R.string.dialogtitle)
			.setMessage(R.string.dialogmessage)
			.setIcon(R.drawable.icon)
			.setPositiveButton(R.string.dialognew,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					reconfirmationDialog();
				}})
				.setNegativeButton(R.string.dialogmore,
						new DialogInterface.OnClickListener() {
					// Continue: intent still carries MO_OP_SA from redrawTitle.
					public void onClick(DialogInterface dialog, int whichButton) {
						saveFlg = false;
						handleFinish = true;

						startActivity(intent);
						appFinish(false);
						dialog.dismiss();
					}})
					.create();
			dialog = alertDialog;
			break;

			//宣伝ボタン
		case R.id.title_hp_Button:
			dialog = new AlertDialog.Builder(this)
			// タイトルを設定
			.setTitle(getString(R.string.title_dialog_title))
			// キャンセルを可能にするかどうか
			.setCancelable(false)
			// メッセージを作成
			.setMessage(getString(R.string.title_dialog_message))
			// 表示するアイコンを指定
			.setIcon(android.R.drawable.ic_menu_info_details)
			// 「はい」の設定(表示名,リスナー)を作成
			.setPositiveButton(getString(R.string.title_dialog_button1),
					new DialogInterface.OnClickListener() {
				// ボタンをクリックしたときの動作
				public void onClick(DialogInterface dialog, int whichButton) {
					// If the browser cannot be opened, the exception is ignored; the button image
					// is reset either way.
					try {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.hp_link_url)));
						startActivity(i);
					} catch (Exception e) {
					}
					button01.setBackgroundResource(R.drawable.recomm);
				}
			})
			// 「いいえ」の設定(表示名、リスナー)を作成
			.setNegativeButton(getString(R.string.title_dialog_button2),
					new DialogInterface.OnClickListener() {
				// ボタンをクリックしたときの動作
				public void onClick(DialogInterface dialog, int whichButton) {
					button01.setBackgroundResource(R.drawable.recomm);
				}
			})
			// 設定したダイアログを作成して返す
			.create();
		}
		return dialog;
	}

	/**
	 * Second confirmation before the save is discarded: Yes rewrites the intent's movement_origin
	 * to MO_OP and starts the black-out through newStart, and No only closes the dialog.
	 */
	private void reconfirmationDialog() {
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.icon)
		.setTitle(R.string.dialogtitle)
		.setMessage(R.string.reconfirmation)
		.setPositiveButton(R.string.yes,
				new Dialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				saveFlg = false;
				intent.putExtra("movement_origin", BasicAspect.MO_OP);
				newStart();
				dialog.dismiss();
			}
		})
		.setNeutralButton(R.string.no,
				new Dialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {}
		}).show();
	}

	//キー入力
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops the music service and exits the process, so the return below is reached only
		// for other keys.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			handleFinish = true;

			//BGM止める
			Intent intent = new Intent(this, BgmPlayer.class);
			BgmPlayer.playFlg = false;
			stopService(intent);

			appFinish(true);
		}
		// Once the title phase is over, the menu key is consumed so the options menu cannot open
		// during the black-out or prologue.
		return (topMenu || keyCode != KeyEvent.KEYCODE_MENU)? super.onKeyDown(keyCode, event): true;
	}

	public boolean onCreateOptionsMenu(Menu m){
		boolean supRetVal = super.onCreateOptionsMenu(m);
		// The third argument sets the display order, so the items appear as Help, Volume, Credit
		// while their ids stay 0, 1, 2.
		m.add(0, 0, 2, "Help");
		m.add(0, 1, 4, "Credit");
		m.add(0, 2, 3, "Volume");
		return supRetVal;
	}

	public boolean onOptionsItemSelected(MenuItem mi) {
		Intent i = new Intent();
		switch(mi.getItemId()) {
		case 0: i.setClass(this, Help.class);
		i.putExtra("movement_origin", BasicAspect.MO_OP);
		break;
		case 1: i.setClass(this, Credit.class);
		break;
		// Volume opens a dialog without leaving the screen, so it does not take the navigation
		// branch below.
		case 2: volumeButtonHandler();
		break;
		}
		// Help and Credit clear homeFlg, so the onPause that follows finish neither stops the
		// music nor exits; Help receives MO_OP as its origin.
		if(mi.getItemId() == 0 || mi.getItemId() == 1) {
			handleFinish = true;
			homeFlg = false;
			startActivity(i);
			appFinish(false);
		} else if(mi.getItemId() == 3 || mi.getItemId() == 4) {
			DialogHandler(mi.getItemId());
		}
		return true;
	}

	protected void onDestroy() {
		super.onDestroy();
		//画像解放
		if (pleaseImage != null) {
			pleaseImage.destroyDrawingCache();
			pleaseImage = null;
		}
		if (blackImage != null) {
			blackImage.destroyDrawingCache();
			blackImage = null;
		}
		if (wordImage != null) {
			wordImage.destroyDrawingCache();
			wordImage = null;
		}
		if (backGround != null) {
			backGround.destroyDrawingCache();
			backGround = null;
		}
		button01 = null;
		backG1Image = null;
		backG2Image = null;
		//アニメーション
		handler = null;
		//ビュー殺す
		CleanUp.cleanupView(findViewById(R.id.opBackGround));
		//ガベージコレクション
		System.gc();
	}

	/**
	 * false finishes only this activity; true ends the whole process, skipping the remaining
	 * lifecycle callbacks.
	 */
	private void appFinish(boolean fin) {
		if(!fin)	finish();
		else		System.exit(0);
	}

	public void onPause(){
		super.onPause();
		// Help and Credit clear homeFlg and leave situation at 0, so they pass this check; any
		// other pause with homeFlg still true, or with BgmPlayer.situation changed from 0, stops
		// the music and exits.
		if(homeFlg || BgmPlayer.situation != situation) {
			//BGM止める
			Intent intent = new Intent(this, BgmPlayer.class);
			BgmPlayer.playFlg = false;
			stopService(intent);
			appFinish(true);
		}
	}

	//音量調整
	private void volumeButtonHandler() {
		// Reads the music stream's current and maximum volume; the bar spans 0 to that maximum, so
		// each progress step equals one volume step.
		final AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
		nowVol = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVol = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle(R.string.volume);
		ab.setMessage(R.string.volume_text);

		final SeekBar sb = new SeekBar(this);
		sb.setMax(maxVol);
		sb.setProgress(nowVol);
		sb.setOnSeekBarChangeListener(
				new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void
					onProgressChanged(SeekBar seek,
							int progress, boolean fromtouch) {
					}
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});
		sb.setPadding(10, 0, 10, 0);

		ab.setView(sb);
		ab.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogFlg = false;
			}
		});
		ab.setNegativeButton("OK",
				new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int i) {
				nowVol = sb.getProgress();
				// The new level is applied only on OK, and flag 0 shows no system volume UI;
				// dragging alone changes nothing because the listener methods are empty.
				audio.setStreamVolume(AudioManager.STREAM_MUSIC, nowVol, 0);
				dialogFlg = false;
				return;
			}
		});

		// dialogFlg allows only one volume dialog at a time. OK or a cancel clears it.
		if(!dialogFlg) {
			ab.create().show();
			dialogFlg = true;
		}
	}

	//宣伝ダイアログ
	public void DialogHandler(final int button_id) {
		AlertDialog.Builder AdB = new AlertDialog.Builder(this);
		// Id 3 promotes the sequel in the store; any other id opens the app link.
		if(button_id == 3) {
			AdB.setTitle(R.string.dialogtitle_p);
			AdB.setMessage(R.string.dialogtext_p);
			AdB.setIcon(R.drawable.icon2);
		} else {
			AdB.setTitle(R.string.dialogtitle_all);
			AdB.setMessage(R.string.dialogtext_all);
			AdB.setIcon(android.R.drawable.ic_menu_info_details);
		}
		AdB.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int w) {
				if(button_id == 3) 	Missing2ButtonHandler();
				else 				LinkButtonHandler();
			}
		});
		AdB.setNegativeButton(R.string.no, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int w) {}
		});
		AdB.create().show();
	}

	public void Missing2ButtonHandler() {
		//MARKETに飛んで
		Uri uri = Uri.parse("market://search?q=pname:jp.co.welsaza.missing2");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// NO_HISTORY keeps the opened activity off the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
	}

	public void LinkButtonHandler() {
		//リンク先に飛ぶ
		Uri uri = Uri.parse(getString(R.string.app_link));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
	}

	class RedrawHandler extends Handler {
		/**
		 * Prepares the blink pair: alpha1 fades the prompt from 0.7 to 0 and alpha2 fades it back
		 * up, each over 2 s, which matches the 20 ticks between turns.
		 */
		public RedrawHandler() {
			//アルファアニメーション
			alpha1 = new AlphaAnimation(0.7f, 0.0f);
			alpha1.setDuration(2000);
			alpha1.setFillBefore(true);
			alpha1.setFillAfter(true);

			alpha2 = new AlphaAnimation(0.0f, 0.7f);
			alpha2.setDuration(2000);
			alpha2.setFillBefore(true);
			alpha2.setFillAfter(true);

			wordImage = (ImageView) findViewById(R.id.word);
		}

		public void start() {
			// The first tick comes after 1 s; later ticks are 100 ms apart.
			sendMessageDelayed(obtainMessage(0), 1000);
		}

		@Override
		public void handleMessage(Message msg) {
			if(!handleFinish) {
				if(topMenu) {					//タイトル画面の点滅
					// At 20 the count turns down and the fade-in starts; at 0 it turns up and the
					// fade-out starts, so one full blink takes 40 ticks.
					if(cnt == 20) {
						pleaseAnim = false;
						pleaseImage.startAnimation(alpha2);
					} else if(cnt == 0) {
						pleaseAnim = true;
						pleaseImage.startAnimation(alpha1);
					}
					if(pleaseAnim) cnt++;
					else cnt--;
				} else if(blackOut) {			//暗転してオープニングの準備
					// At tick 20 the black fade from newStart is finished: the prologue backdrop
					// is swapped in and fades up to 0.6. cnt keeps rising, so the opening phase
					// begins at 21.
					if(cnt == 20) {
						blackOut = false;
						opening  = true;
						backG1Image.setImageResource(R.drawable.backg);
						backGround.setBackgroundResource(R.drawable.black);

						pleaseImage.clearAnimation();
						pleaseImage.setImageResource(R.drawable.please_clear);

						backG1Alpha = new AlphaAnimation(0.0f, 0.6f);
						backG1Alpha.setDuration(1000);
						backG1Alpha.setFillBefore(true);
						backG1Alpha.setFillAfter(true);
						backG1Image.startAnimation(backG1Alpha);
					}
					cnt++;
				} else if(opening) {			//プロローグの幕
					// Each caption fades in over 1 s while rising 5 px, then fades out over 0.6 s
					// at the raised position 40 ticks later. The ticks at 90, 140, 190 and 250
					// reuse wordSet and removeWordSet, which are built at 40 and 80, so those two
					// ticks must come first.
					if(cnt == 40) {
						wordAlpha = new AlphaAnimation(0.0f, 1.0f);
						wordTranslate = new TranslateAnimation(0.0f, 0.0f, 0.0f, -5.0f);
						wordSet = new AnimationSet(true);
						wordSet.addAnimation(wordTranslate);
						wordSet.addAnimation(wordAlpha);
						wordSet.setFillBefore(true);
						wordSet.setFillAfter(true);
						wordSet.setDuration(1000);

						// localeJp chooses the Japanese or other image for every caption.
						if(!localeJp) {
							wordImage.setImageResource(R.drawable.oh);
							wordImage.startAnimation(wordSet);
						} else {
							wordImage.setImageResource(R.drawable.oh_ja);
							wordImage.startAnimation(wordSet);
						}
					} else if(cnt == 80) {		//文字を消す
						removeWordAlpha = new AlphaAnimation(1.0f, 0.0f);
						removeWordTranslate = new TranslateAnimation(0.0f, 0.0f, -5.0f, -5.0f);
						removeWordSet = new AnimationSet(true);
						removeWordSet.addAnimation(removeWordTranslate);
						removeWordSet.addAnimation(removeWordAlpha);
						removeWordSet.setFillBefore(true);
						removeWordSet.setFillAfter(true);
						removeWordSet.setDuration(600);

						wordImage.startAnimation(removeWordSet);
					} else if(cnt == 90) {
						if(!localeJp) {
							wordImage.setImageResource(R.drawable.cant_remember);
						} else {
							wordImage.setImageResource(R.drawable.cant_remember_ja);
						}
						wordImage.startAnimation(wordSet);
					} else if(cnt == 130) {		//文字を消す
						wordImage.startAnimation(removeWordSet);
					} else if(cnt == 140) {
						if(!localeJp) {
							wordImage.setImageResource(R.drawable.where);
						} else {
							wordImage.setImageResource(R.drawable.where_ja);
						}
						wordImage.startAnimation(wordSet);
					} else if(cnt == 180) {	//文字を消す
						wordImage.startAnimation(removeWordSet);
					} else if(cnt == 190) {
						if(!localeJp) {
							wordImage.setImageResource(R.drawable.confine);
						} else {
							wordImage.setImageResource(R.drawable.confine_ja);
						}
						wordImage.startAnimation(wordSet);
					} else if(cnt == 230) {	//文字を消す
						wordImage.startAnimation(removeWordSet);
					} else if(cnt == 240) {
						// The first backdrop fades out while the second fades in, both over 0.75 s
						// and between 0 and 0.6 alpha.
						backG1Alpha = new AlphaAnimation(0.6f, 0.0f);
						backG1Alpha.setDuration(750);
						backG1Alpha.setFillBefore(true);
						backG1Alpha.setFillAfter(true);
						backG1Image.startAnimation(backG1Alpha);

						backG2Image.setImageResource(R.drawable.backg2);

						backG2Alpha = new AlphaAnimation(0.0f, 0.6f);
						backG2Alpha.setDuration(750);
						backG2Alpha.setFillBefore(true);
						backG2Alpha.setFillAfter(true);
						backG2Image.startAnimation(backG2Alpha);

					} else if(cnt == 250) {
						if(!localeJp) {
							wordImage.setImageResource(R.drawable.escape);
						} else {
							wordImage.setImageResource(R.drawable.escape_ja);
						}
						wordImage.startAnimation(wordSet);
					} else if(cnt == 300) {
						startActivity(intent);
						appFinish(false);
						return;
					}
					cnt++;
				}
				// Reposts itself, so the loop runs until handleFinish is set or tick 300 is
				// reached.
				sendMessageDelayed(obtainMessage(0), 100);
			}
		}
	}
}
