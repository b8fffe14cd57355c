/*
 * Runs a 6-by-6-dot loop puzzle screen in which lines between adjacent dots are toggled by taps
 * and compared against a fixed solution. The inner Slither view draws the dots, the drawn lines
 * from linkX and linkY, fixed clue digits, the equipped item and a back-button highlight, and it
 * re-runs the solution check on every redraw. The activity's touch handler maps taps onto line
 * slots using the width and height that onDraw last stored. The static clearFlg carries the solved
 * state between instances and is passed back to BasicAspect whenever the screen is left by the
 * back button, the D-pad or the Back key. homeFlgBgm decides whether onPause stops the BGM
 * service.
 */
package jp.co.welsaza.missing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class SlitherLink extends Activity {

	// 盤面を描画するView
	class Slither extends View {
		public Slither(Context context) {
			super(context);
			setBackgroundResource(R.drawable.linkback_red);	// パネルに画像を貼り付け
		}

		@Override
		protected void onDraw (Canvas canvas) {
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
	
			// Dividing by 7 leaves one grid unit of margin on each side of the six dot columns;
			// e.g. a 420 px wide view gives width 60 and dots at x = 60, 120, …, 360. These fields
			// are also read by onTouchEvent, so taps before the first draw see 0.
			width = getWidth()/7;
			height = getHeight()/7;
			
			// 点と線の描画
			for (int i=0; i<6; i++) {
				for (int j=0; j<6; j++) {
					// Only the two opposite corner dots, top-left and bottom-right, are painted
					// red; the paint is reset to black so later lines and digits stay black.
					if ((i == 0 && j == 0) || (i == 5 && j == 5)) {
						paint.setColor(Color.RED);
						canvas.drawCircle(width*(i+1), height*(j+1), 3, paint);
						paint.setColor(Color.BLACK);
					} else {
						canvas.drawCircle(width*(i+1), height*(j+1), 3, paint);
					}
		
					if (j != 5) { 			// 横線
						if (linkX[i][j] == LINE) {
							// A horizontal slot linkX[i][j] spans dot column j+1 to j+2 on dot row
							// i+1, shortened by 5 px at each end so the line does not cover the
							// dots.
							canvas.drawLine(width*(j+1)+5, height*(i+1), width*(j+2)-5, height*(i+1), paint);
						}
					}
					if (i != 5) {			// 縦線
						if (linkY[i][j] == LINE) {
							canvas.drawLine(width*(j+1), height*(i+1)+5, width*(j+1), height*(i+2)-5, paint);
						}
					}
				}
			}
		
			// 問題の数字の描画
			paint.setTextSize(50);		// 文字のサイズ設定
			paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC)); // 文字のフォント設定
			
			// Each clue is placed by its cell's grid unit: x is the left dot column plus 10 scaled
			// units, and the baseline is the lower dot row minus 15 scaled units, so the digit
			// sits inside that cell.
			canvas.drawText("3", width*1+10*Scaling.scale, height*2-15*Scaling.scale, paint);
			canvas.drawText("2", width*1+10*Scaling.scale, height*4-15*Scaling.scale, paint);
			canvas.drawText("3", width*1+10*Scaling.scale, height*5-15*Scaling.scale, paint);
			canvas.drawText("2", width*1+10*Scaling.scale, height*6-15*Scaling.scale, paint);

			canvas.drawText("3", width*2+10*Scaling.scale, height*2-15*Scaling.scale, paint);
			canvas.drawText("1", width*2+10*Scaling.scale, height*3-15*Scaling.scale, paint);

			canvas.drawText("1", width*3+10*Scaling.scale, height*5-15*Scaling.scale, paint);
			canvas.drawText("3", width*3+10*Scaling.scale, height*6-15*Scaling.scale, paint);

			canvas.drawText("2", width*4+10*Scaling.scale, height*2-15*Scaling.scale, paint);
			canvas.drawText("0", width*4+10*Scaling.scale, height*3-15*Scaling.scale, paint);
			canvas.drawText("1", width*4+10*Scaling.scale, height*5-15*Scaling.scale, paint);

			canvas.drawText("2", width*5+10*Scaling.scale, height*3-15*Scaling.scale, paint);
			canvas.drawText("0", width*5+10*Scaling.scale, height*5-15*Scaling.scale, paint);
			
			// 装備アイテムの呼び出し
			Bitmap item;
			// A new ItemList is created on each draw only to query the currently equipped item;
			// unknown values fall through to the empty image like NO_EQUIP.
			ItemList itemList = new ItemList();
			switch (itemList.getEquipItem()) {
				case ItemList.NO_EQUIP:
					item = BitmapFactory.decodeResource(getResources(), R.drawable.empty);
					break;
				case ItemList.BATTERY:
					item = BitmapFactory.decodeResource(getResources(), R.drawable.battery);
					break;
				case ItemList.HANGER:
					item = BitmapFactory.decodeResource(getResources(), R.drawable.hanger);
					break;
				case ItemList.HANGER_HOOK:
					item = BitmapFactory.decodeResource(getResources(), R.drawable.hanger_hook);
					break;
				case ItemList.CLOCK_HAND:
					item = BitmapFactory.decodeResource(getResources(), R.drawable.clock_hand);
					break;
				case ItemList.CLAY:
					item = BitmapFactory.decodeResource(getResources(), R.drawable.clay);
					break;
				case ItemList.PLIERS:
					item = BitmapFactory.decodeResource(getResources(), R.drawable.penti);
					break;
				case ItemList.LONG_WIRE:
					item = BitmapFactory.decodeResource(getResources(), R.drawable.wire);
					break;
				case ItemList.WIRES:
					item = BitmapFactory.decodeResource(getResources(), R.drawable.wires);
					break;
				case ItemList.CABLE:
					item = BitmapFactory.decodeResource(getResources(), R.drawable.cable);
					break;
				case ItemList.OLD_KEY:
					item = BitmapFactory.decodeResource(getResources(), R.drawable.old_key);
					break;
				case ItemList.SMALL_KEY:
					item = BitmapFactory.decodeResource(getResources(), R.drawable.small_key);
					break;
				case ItemList.CARD_KEY:
					item = BitmapFactory.decodeResource(getResources(), R.drawable.card_key);
					break;
				default:
					item = BitmapFactory.decodeResource(getResources(), R.drawable.empty);
					break;
			}
			canvas.drawBitmap(item, 257*Scaling.scale, 10*Scaling.scale, paint);
			
			// 戻るボタンの選択判定
			Bitmap centerButton;
			// focus is set by a touch-down on the back button or by D-pad down, and it only ever
			// changes the highlight image here.
			if (focus) {
				centerButton = BitmapFactory.decodeResource(getResources(), R.drawable.centerbutton_skelton_select);
			} else {
				centerButton = BitmapFactory.decodeResource(getResources(), R.drawable.centerbutton_skelton);	
			}
			canvas.drawBitmap(centerButton, 120*Scaling.scale, 390*Scaling.scale, paint);

			// クリア判定
			if (clearCheck()) {
				setBackgroundResource(R.drawable.linkback_green);
			} else {
				setBackgroundResource(R.drawable.linkback_red);
			}
		}
		
		/**
		 * Compares every slot of both line arrays with the solution, so the result is true only on
		 * an exact match; extra lines make it false just as missing ones do.
		 */
		public boolean clearCheck() {
			clearFlg = true;
			
			for (int i=0; i<6; i++) {
				for (int j=0; j<5; j++) {
					if (linkX[i][j] != clearLineX[i][j] ) {
						clearFlg = false;
					}
				}
			}
			for (int i=0; i<5; i++) {
				for (int j=0; j<6; j++) {
					if (linkY[i][j] != clearLineY[i][j] ) {
						clearFlg = false;
					}
				}
			}
		
			return clearFlg;
		}
	}

	private Slither view;				// 盤面を描画するView継承クラス
	private FrameLayout main;			// layoutのxml定義を読み込むためのレイアウト変数
	private ImageButton back;			// 戻るボタンの変数
	private boolean focus;						// 戻るボタンの選択判定
	private boolean homeFlgBgm;					// BgmPlayerの停止判定用フラグ
	private int width;							// 横方向における格子の幅
	private int height;							// 縦方向における格子の幅
	
	// 各定数定義
	public final int NO_LINE = 0;				// 線が引かれていない
	public final int LINE = 1;					// 線が引かれている
	/**
	 * Indexed [row][column]: six dot rows each hold five horizontal slots, and five gaps between
	 * rows each hold six vertical slots.
	 */
	private int[][] linkX = new int[6][5];		// パネル上にある横線の状況
	private int[][] linkY = new int[5][6];		// パネル上にある縦線の状況
	private static final int[][] clearLineX = { // クリア時の横線の状況
		{0,1,0,1,1},
		{1,0,1,0,0},
		{0,1,1,0,1},
		{1,0,0,1,0},
		{1,0,1,0,0},
		{0,1,0,1,1}
		};
	private static final int[][] clearLineY = {	// クリア時の縦線の状況
		{1,1,1,1,0,1},
		{0,0,0,0,0,1},
		{0,1,0,1,1,0},
		{1,0,0,0,0,0},
		{0,1,1,1,0,0}
		};
	/**
	 * Static, so the solved state outlives this activity instance and is reused by the next
	 * onCreate unless that launch came from the base screen.
	 */
	private static boolean clearFlg = false;			// クリア情報を切り替えるフラグ
	private boolean homeFlg = false;			// Activityが生存しているかのフラグ

	@Override
	public void onCreate(Bundle savedInstanceState) {
		homeFlg = true;
		homeFlgBgm = true;
	    super.onCreate(savedInstanceState);
	    
	    // 拡大、縮小を行う
	    Scaling.setScale( getWindowManager().getDefaultDisplay().getWidth(),				// 端末の横幅を取得
				getWindowManager().getDefaultDisplay().getHeight(),				// 端末の縦幅を取得
				getResources()									// リソースを渡す
				);
	    
		setContentView(R.layout.slitherlink);
		
		main = (FrameLayout) findViewById(R.id.slither);
	    view = new Slither(this);
	    main.addView(view);
	    
	    // ゲームのクリア情報の取得
	    try {
			// A launch without extras makes getExtras() return null and throw here; the catch
			// leaves clearFlg as it was.
			if (getIntent().getExtras().getInt("movement_origin") == BasicAspect.MO_BASE) {
				clearFlg = false;
			}
		} catch (Exception e) {
			// エラーは無視
		}

	    // When the puzzle was solved earlier, the board is pre-filled with the solution so it
	    // opens already complete.
	    if (clearFlg) {
			for (int i=0; i<6; i++) {
				for (int j=0; j<5; j++) {
					linkX[i][j] = clearLineX[i][j];
				}
			}
			for (int i=0; i<5; i++) {
				for (int j=0; j<6; j++) {
					linkY[i][j] = clearLineY[i][j];
				}
			}
		}
	    
	    back = (ImageButton) findViewById(R.id.back);	// 戻るボタンを設定
	    back.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		      // Touch-down only highlights the button; release leaves for BasicAspect with the
		      // clear state. homeFlgBgm is cleared first so the onPause that follows keeps the BGM
		      // running across the switch.
		      if (event.getAction() == MotionEvent.ACTION_DOWN){
		        focus = true;
		        view.invalidate();
		      } else if (event.getAction() == MotionEvent.ACTION_UP) {		      	
			      // Activityの開始
			      Intent i = new Intent(SlitherLink.this, BasicAspect.class);
			      i.putExtra("movement_origin", BasicAspect.MO_SLITHER);
			      i.putExtra("link_clear", clearFlg);
			      homeFlgBgm = false;
			      startActivity(i);
			      finish();		        
		      }	
		      return false;
		    }
	    });
	    
		System.gc();		// Garbage Collectionの試み
	}
	
	public boolean onTouchEvent (MotionEvent event) {
		float x = event.getX();						// タッチした際のX座標を取得
		float y = event.getY();						// タッチした際のY座標を取得
		float cor = 5*Scaling.scale;				// 格子点から線を引くのに必要な始点までの距離
		// Touch coordinates are offset by this amount in y relative to the drawing grid, so every
		// vertical bound below adds area.
		float area = 50*Scaling.scale;				// 縦方向のオフセット
		
		if (event.getAction() == MotionEvent.ACTION_UP) {		// 指を離したときのみ判定
			// Once solved, or unless the wires are equipped, taps never change the board.
			if (!clearFlg) {
				ItemList itemList = new ItemList();
				// Lines can only be toggled while the wires are equipped.
				if (itemList.getEquipItem() == ItemList.WIRES) {
					for (int i=0; i<6; i++ ) {
						for (int j=0; j<6; j++) {
							if (j != 5) { 						// 5列目は横線を引く必要なし
								if (i != 0) { 					// 最上段以外は判定範囲を広げながら判定
									// The hit band starts at 5 scaled units and grows to 20: each
									// step widens the zone across the line but pulls it further in
									// from both end dots. The break makes sure one tap toggles a
									// slot at most once, because the bands overlap.
									for (int j1=5; j1<21; j1++) {
										if ((width*(j+1))+j1*Scaling.scale<x && x<(width*(j+2))-j1*Scaling.scale &&
												height*(i+1)-j1*Scaling.scale+area<y && y<height*(i+1)+j1*Scaling.scale+area) {
											changeLineX(i, j);	// 線のひかれた状況を変更する
											break;
										}
									}
								} else {
									// Top-row horizontal slots accept any tap between the top of
									// the offset area and the first dot row, since nothing lies
									// above them.
									if ((width*(j+1))+cor<x && x<(width*(j+2))-cor &&
											area<y && 
											height*(i+1)+area>y) {
										changeLineX(i, j);	// 線のひかれた状況を変更する	
									}
								}
							}
							if (i != 5) { 						// 5行目は縦線を引く必要なし
								// Edge vertical slots accept taps anywhere from the screen edge to
								// just past the border line: x from 0 for the left edge, and any x
								// beyond width*6-cor for the right.
								if (j == 0) { 					// 左端の縦線
									if ((height*(i+1))+cor+area<y && y<(height*(i+2))-cor+area &&
											0<x && (x<width*(j+1)+cor)) {
										changeLineY(i, j);	// 線のひかれた状況を変更する
									}
								} else if (j == 5) { 			// 右端の縦線
									if ((height*(i+1))+cor+area<y && y<(height*(i+2))-cor+area &&
											(width*(j+1)-cor<x)) {
										changeLineY(i, j);	// 線のひかれた状況を変更する
									}
								} else {
									// Inner vertical slots use the same widening band as inner
									// horizontal ones, with the axes swapped.
									for (int i1=5; i1<21; i1++) { // 内側の縦線
										if (((height*(i+1))+i1*Scaling.scale+area<y && y<(height*(i+2))-i1*Scaling.scale+area) &&
												(width*(j+1)-i1*Scaling.scale<x && x<width*(j+1)+i1*Scaling.scale)) {
											changeLineY(i, j);	// 線のひかれた状況を変更する
											break;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Flips a slot between NO_LINE and LINE; any other value is left unchanged. The invalidate
	 * redraws the view, which also re-runs clearCheck.
	 */
	public void changeLineX(int i, int j) {
		if (linkX[i][j] == NO_LINE) {
			linkX[i][j] = LINE;
		} else if (linkX[i][j] == LINE) {
			linkX[i][j] = NO_LINE;
		}
		
		view.invalidate();			// 描画タスク処理
	}
	
	public void changeLineY(int i, int j) {
		if (linkY[i][j] == NO_LINE) {
			linkY[i][j] = LINE;
		} else if (linkY[i][j] == LINE) {
			linkY[i][j] = NO_LINE;
		}
		
		view.invalidate();			// 描画タスク処理
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			focus = true;
			view.invalidate();
		}
		// The center key navigates only after D-pad down has highlighted the back button; it then
		// does the same as releasing the button.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && focus) {
			// Activityの開始
			Intent i = new Intent(SlitherLink.this, BasicAspect.class);
			i.putExtra("movement_origin", BasicAspect.MO_SLITHER);
			i.putExtra("link_clear", clearFlg);
			homeFlgBgm = false;
			startActivity(i);
			finish();
		}
			
		// Back is turned into a return to BasicAspect with the clear state. super.onKeyDown still
		// runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Activityの開始
			Intent i = new Intent(SlitherLink.this, BasicAspect.class);
			i.putExtra("movement_origin", BasicAspect.MO_SLITHER);
			i.putExtra("link_clear", clearFlg);
			homeFlgBgm = false;
			startActivity(i);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
 
	@Override
	public boolean onCreateOptionsMenu(Menu m) {
		boolean supRetVal = super.onCreateOptionsMenu(m);
		m.add(0, 0, 0, "Exit");
		m.add(0, 1, 0, "Help");
		m.add(0, 2, 0, "Item");
		return supRetVal;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
		boolean supRetVal = false;
		Intent i;
		
		switch (mi.getItemId()) {
			case 0:
				// Exit asks for confirmation and then only calls finish. homeFlgBgm stays true, so
				// onPause stops the BGM.
				new AlertDialog.Builder(SlitherLink.this)
				.setTitle(R.string.caution)
				.setMessage(R.string.cautionString)
				.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
				.setNegativeButton("Cancel",

					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					})
				.show();
				break;

			case 1:
				// Activityの開始
				i = new Intent(SlitherLink.this, Help.class);
				i.putExtra("movement_origin", BasicAspect.MO_SLITHER);
				homeFlgBgm = false;
				startActivity(i);
				finish();
				break;

			case 2:
				// Activityの開始
				i = new Intent();
				// Help and Item both pass MO_SLITHER as the movement origin and finish this
				// screen, so the puzzle activity is rebuilt when the player returns.
				i.setClass(SlitherLink.this, ItemList.class);
				i.putExtra("movement_origin", BasicAspect.MO_SLITHER);
				homeFlgBgm = false;
				startActivity(i);
				finish();
				break;
			
			default :
				return supRetVal;
		}
		return true;
	}
	
	protected void onDestroy() {				// Activity破棄時にViewを解放する
		super.onDestroy();
		// view and main are nulled here, so anything that still calls view.invalidate() after
		// destruction would throw.
		view.destroyDrawingCache();
		view = null;
		main.destroyDrawingCache();
		main = null;
		homeFlg = false;						// ActivityがDestroyされたのでフラグをfalseで初期化
		
		CleanUp.cleanupView(findViewById(R.id.slitherID)); // Viewのリソースを開放
		System.gc();
	}
	
	// 今現在のフラグの状態を返す
	public boolean getHomeFlg() {
		return homeFlg;
	}
	
	/** BGM用メソッド */
	// 画面を開いたタイミングでBgmPlayerを開始する
	@Override
	public void onResume() {
		super.onResume();
	    // The service is started only when BgmPlayer reports it is not playing. Setting situation
	    // before startService selects this screen's track.
	    if (!(BgmPlayer.playFlg)) {
	      BgmPlayer.situation = 1;		// 適切な音楽へと設定
	      Intent i = new Intent(SlitherLink.this, BgmPlayer.class);
	      startService(i);
	      BgmPlayer.playFlg = true;
	    }
	}

	// 次画面に遷移するタイミングでBgmPlayerを終了する
	public void onPause() {
		super.onPause();
	    // homeFlgBgm is still true only when the screen is left without going through one of the
	    // navigation paths above, for example by the Home key, so only then is the music stopped.
	    if (homeFlgBgm) {
	      Intent i = new  Intent(SlitherLink.this, BgmPlayer.class);
	      BgmPlayer.playFlg = false;
	      stopService(i);
	    }
	}
}
