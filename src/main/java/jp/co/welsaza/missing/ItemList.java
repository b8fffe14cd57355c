/*
 * Shows the player's inventory screen and keeps the inventory itself in static fields, so item
 * states and the equipped item outlive each instance and can be read, changed, saved and loaded
 * from other screens. onCreate draws every item button from its state byte, shows the equipped
 * item and builds the intent used to go back. A tap either equips an owned item or, with the
 * combine switch checked, picks a second item. Two fade animations then run, and their listener
 * callbacks merge hanger or long wire with pliers halfway through and finish the merge when they
 * end. Leaving by the back button, the back key or the Help menu clears homeFlgBgm so that onPause
 * leaves the background music running.
 */
package jp.co.welsaza.missing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * アイテムリストインターフェース
 * 
 * 
 */
public class ItemList extends Activity implements View.OnClickListener,
		View.OnTouchListener, Animation.AnimationListener {

	/**
	 * Kinds of selection; NO_EQUIP (0) is also the value equipItem and combineItem hold when
	 * nothing is chosen, and it is the initial value of every item state below.
	 */
	public static final byte NO_EQUIP = 0;
	public static final byte ITEM = 1;
	public static final byte COMB = 2;
	/**
	 * Sent as movement_origin to BasicAspect, ZoomAspect and Help when this screen hands control
	 * back.
	 */
	public static final int BACK = 3;

	public static final int ITEM_X = 112;
	public static final int ITEM_Y = 47;

	private static ImageView equipImage;
	private static ImageView combImage;
	private static ImageButton batteryImage;
	private static ImageButton hangerImage;
	private static ImageButton clockHandImage;
	private static ImageButton clayImage;
	private static ImageButton pliersImage;
	private static ImageButton wireImage;
	private static ImageButton cableImage;
	private static ImageButton oldKeyImage;
	private static ImageButton smallKeyImage;
	private static ImageButton cardKeyImage;
	private static CheckBox combSwitchImage;
	private static ImageButton backSwitchImage;

	/**
	 * Per-item possession states. STATE_NOHAVE has the same value as NO_EQUIP, so fields set to
	 * NO_EQUIP read as not owned.
	 */
	public static final byte STATE_NOHAVE = 0;
	public static final byte STATE_HAVE = 1;
	public static final byte STATE_USED = 2;

	public static final byte ITEM_MAX_WIDTH = 2;
	public static final byte ITEM_MAX_HEIGHT = 5;

	public static final int ITEM_MAX_X = -146;
	public static final int ITEM_MAX_Y = -251;

	/**
	 * Item ids from 1 to 12, used both as equipItem and combineItem values and as the item key of
	 * setItemState; 0 stays free for NO_EQUIP.
	 */
	public static final byte BATTERY = 1;
	public static final byte HANGER = 2;
	public static final byte HANGER_HOOK = 3;
	public static final byte CLOCK_HAND = 4;
	public static final byte CLAY = 5;
	public static final byte PLIERS = 6;
	public static final byte LONG_WIRE = 7;
	public static final byte WIRES = 8;
	public static final byte CABLE = 9;
	public static final byte OLD_KEY = 10;
	public static final byte SMALL_KEY = 11;
	public static final byte CARD_KEY = 12;

	/**
	 * One state byte per item, static so that it survives when this Activity is finished and
	 * created again. The hanger and hook share one button, as do the long wire and the wires, and
	 * onCreate decides which of each pair to draw.
	 */
	private static byte battery = NO_EQUIP;
	private static byte hanger = NO_EQUIP;
	private static byte hangerHook = NO_EQUIP;
	private static byte clockHand = NO_EQUIP;
	private static byte clay = NO_EQUIP;
	private static byte pliers = NO_EQUIP;
	private static byte longWire = NO_EQUIP;
	private static byte wires = NO_EQUIP;
	private static byte cable = NO_EQUIP;
	private static byte oldKey = NO_EQUIP;
	private static byte smallKey = NO_EQUIP;
	private static byte cardKey = NO_EQUIP;

	/**
	 * Package-visible so other screens in this package can read the equipped item directly, as
	 * well as through getEquipItem.
	 */
	static byte equipItem = NO_EQUIP;
	/**
	 * Second item picked in combine mode; it only has meaning while the fade animations run, and
	 * the repeat or end callback clears it.
	 */
	private static byte combineItem = NO_EQUIP;

	/**
	 * One animation per image view, both with this class as listener, so every start, repeat and
	 * end callback arrives twice per combination.
	 */
	private static AlphaAnimation anmFadeOutIn1;
	private static AlphaAnimation anmFadeOutIn2;

	/**
	 * True from the first animation start until an animation end; while it is set, onClick and
	 * onKeyDown ignore input, so a second combination cannot begin mid-fade.
	 */
	private static boolean combFlg = false;

	/**
	 * Return target built once in onCreate and used by both the back switch and the back key.
	 */
	private static Intent intent;
	private static Bundle extras;

	private static TextView itemName;

	/**
	 * True from onCreate until onDestroy; getHomeFlg reports it.
	 */
	private static boolean homeFlg = false;

	/**
	 * Tells onPause whether to stop the music service. onCreate sets it, and every in-app
	 * navigation clears it first, so only leaving the app by other means stops the music.
	 */
	private static boolean homeFlgBgm = false;

	/**
	 * アイテムリストの画面表示
	 * 
	 * @param savedInstanceState
	 *            前回の状態保持用の変数
	 * 
	 */
	public void onCreate(Bundle savedInstanceState) {

		// Viewの作成
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or each lookup finds nothing.
		setContentView(R.layout.itemlist);

		// フラグの設定
		homeFlg = true;
		// Armed on every creation, so a pause that no navigation in this class caused stops the
		// BGM service.
		homeFlgBgm = true;

		// Listeners are attached before the state rendering below. setOnClickListener makes a view
		// clickable, so the later setClickable(false) calls for missing or used items must run
		// after it to take effect.
		batteryImage = (ImageButton) findViewById(R.id.battery);
		batteryImage.setOnClickListener(this);
		batteryImage.setOnTouchListener(this);
		hangerImage = (ImageButton) findViewById(R.id.hanger);
		hangerImage.setOnClickListener(this);
		hangerImage.setOnTouchListener(this);
		clockHandImage = (ImageButton) findViewById(R.id.clockHand);
		clockHandImage.setOnClickListener(this);
		clockHandImage.setOnTouchListener(this);
		clayImage = (ImageButton) findViewById(R.id.clay);
		clayImage.setOnClickListener(this);
		clayImage.setOnTouchListener(this);
		pliersImage = (ImageButton) findViewById(R.id.pliers);
		pliersImage.setOnClickListener(this);
		pliersImage.setOnTouchListener(this);
		wireImage = (ImageButton) findViewById(R.id.wire);
		wireImage.setOnClickListener(this);
		wireImage.setOnTouchListener(this);
		cableImage = (ImageButton) findViewById(R.id.cable);
		cableImage.setOnClickListener(this);
		cableImage.setOnTouchListener(this);
		oldKeyImage = (ImageButton) findViewById(R.id.oldKey);
		oldKeyImage.setOnClickListener(this);
		oldKeyImage.setOnTouchListener(this);
		smallKeyImage = (ImageButton) findViewById(R.id.smallKey);
		smallKeyImage.setOnClickListener(this);
		smallKeyImage.setOnTouchListener(this);
		cardKeyImage = (ImageButton) findViewById(R.id.cardKey);
		cardKeyImage.setOnClickListener(this);
		cardKeyImage.setOnTouchListener(this);

		combSwitchImage = (CheckBox) findViewById(R.id.comb_switch);
		combSwitchImage.setOnClickListener(this);
		combSwitchImage.setOnTouchListener(this);
		backSwitchImage = (ImageButton) findViewById(R.id.back_switch);
		backSwitchImage.setOnClickListener(this);
		backSwitchImage.setOnTouchListener(this);

		equipImage = (ImageView) findViewById(R.id.equip);
		combImage = (ImageView) findViewById(R.id.comb);

		itemName = (TextView) findViewById(R.id.itemName);

		// Fades from opaque to transparent over 500 ms, then REVERSE with one repeat fades back
		// in, so a run lasts 1000 ms. The repeat callback fires at the fully transparent midpoint,
		// where the swapped image is not yet visible.
		anmFadeOutIn1 = new AlphaAnimation(1.0f, 0.0f);
		anmFadeOutIn1.setDuration(500);
		anmFadeOutIn1.setRepeatCount(1);
		anmFadeOutIn1.setRepeatMode(Animation.REVERSE);
		anmFadeOutIn1.setInterpolator(new LinearInterpolator());
		anmFadeOutIn1.setAnimationListener(this);
		anmFadeOutIn2 = new AlphaAnimation(1.0f, 0.0f);
		anmFadeOutIn2.setDuration(500);
		anmFadeOutIn2.setRepeatCount(1);
		anmFadeOutIn2.setRepeatMode(Animation.REVERSE);
		anmFadeOutIn2.setInterpolator(new LinearInterpolator());
		anmFadeOutIn2.setAnimationListener(this);

		// データの受け取り
		extras = getIntent().getExtras();

		// Builds the return intent from where this screen was opened. MO_BASE and MO_ZOOM pass
		// BACK and the view mode. MO_SLITHER and MO_DARTS reopen the puzzle screen. MO_HELP means
		// reopened from Help, using the origin Help handed over.
		switch (extras.getInt("movement_origin")) {

		// 基礎追加機能表示から表示後の処理
		case BasicAspect.MO_BASE:
			// Returning to the base view sends BACK with the view mode received, so that screen
			// can restore how it was showing.
			intent = new Intent(ItemList.this, BasicAspect.class);
			intent.putExtra("movement_origin", BACK);
			intent.putExtra("view_mode", extras.getInt("view_mode"));
			break;

		// ズーム表示から表示後の処理
		case BasicAspect.MO_ZOOM:
			intent = new Intent(ItemList.this, ZoomAspect.class);
			intent.putExtra("movement_origin", BACK);
			intent.putExtra("view_mode", extras.getInt("view_mode"));
			break;

		// スリザーリンクから表示後の処理
		case BasicAspect.MO_SLITHER:
			intent = new Intent(this, SlitherLink.class);
			break;

		// ダーツから表示後の処理
		case BasicAspect.MO_DARTS:
			intent = new Intent(this, Darts.class);
			break;

		// HELPから表示後の処理
		case BasicAspect.MO_HELP:
			// The origin here is the one this screen gave Help in onOptionsItemSelected, keyed
			// with the _item suffix. For example, opened from MO_ZOOM with view_mode 2, the Help
			// intent carries movement_origin_item MO_ZOOM and view_mode_item 2, and this branch
			// rebuilds a ZoomAspect intent with view_mode 2.
			switch (extras.getInt("movement_origin_item")) {

			case BasicAspect.MO_BASE:
				intent = new Intent(ItemList.this, BasicAspect.class);
				intent.putExtra("movement_origin", BACK);
				intent.putExtra("view_mode", extras.getInt("view_mode_item"));
				break;

			case BasicAspect.MO_ZOOM:
				intent = new Intent(ItemList.this, ZoomAspect.class);
				intent.putExtra("movement_origin", BACK);
				intent.putExtra("view_mode", extras.getInt("view_mode_item"));
				break;

			case BasicAspect.MO_SLITHER:
				intent = new Intent(this, SlitherLink.class);
				break;

			case BasicAspect.MO_DARTS:
				intent = new Intent(this, Darts.class);
				break;

			default:

				break;
			}

			break;

		default:

			break;
		}

		// Each button is drawn from its state: not owned shows the empty slot and cannot be
		// tapped; owned shows the item and can be tapped; used shows a used image and cannot be
		// tapped.
		if (battery == STATE_NOHAVE) {
			batteryImage.setBackgroundResource(R.drawable.item_none);
			batteryImage.setClickable(false);
			batteryImage.setFocusable(false);
			batteryImage.setFocusableInTouchMode(false);
		} else if (battery == STATE_HAVE) {
			batteryImage.setBackgroundResource(R.drawable.item_battery);
			batteryImage.setClickable(true);
			batteryImage.setFocusable(true);
			batteryImage.setFocusableInTouchMode(true);
		} else if (battery == STATE_USED) {
			batteryImage.setBackgroundResource(R.drawable.list_battery_used);
			batteryImage.setClickable(false);
			batteryImage.setFocusable(false);
			batteryImage.setFocusableInTouchMode(false);
		}
		// The hook replaces the hanger on the shared button, so an owned hook is checked before
		// the hanger's own state.
		if (hangerHook == STATE_HAVE) {
			hangerImage.setBackgroundResource(R.drawable.item_hanger_hook);
			hangerImage.setClickable(true);
			hangerImage.setFocusable(true);
			hangerImage.setFocusableInTouchMode(true);
		} else {
			if (hanger == STATE_NOHAVE) {
				hangerImage.setBackgroundResource(R.drawable.item_none);
				hangerImage.setClickable(false);
				hangerImage.setFocusable(false);
				hangerImage.setFocusableInTouchMode(false);
			} else if (hanger == STATE_HAVE) {
				hangerImage.setBackgroundResource(R.drawable.item_hanger);
				hangerImage.setClickable(true);
				hangerImage.setFocusable(true);
				hangerImage.setFocusableInTouchMode(true);
			} else if (hangerHook == STATE_USED) {
				hangerImage.setBackgroundResource(R.drawable.item_hanger_hook);
			} else if (hanger == STATE_USED) {
				hangerImage.setBackgroundResource(R.drawable.item_hanger);
			}
		}
		if (clockHand == STATE_NOHAVE) {
			clockHandImage.setBackgroundResource(R.drawable.item_none);
			clockHandImage.setClickable(false);
			clockHandImage.setFocusable(false);
			clockHandImage.setFocusableInTouchMode(false);
		} else if (clockHand == STATE_HAVE) {
			clockHandImage.setBackgroundResource(R.drawable.item_clock_hand);
			clockHandImage.setClickable(true);
			clockHandImage.setFocusable(true);
			clockHandImage.setFocusableInTouchMode(true);
		} else if (clockHand == STATE_USED) {
			clockHandImage.setBackgroundResource(R.drawable.list_clock_hand_used);
			clockHandImage.setClickable(false);
			clockHandImage.setFocusable(false);
			clockHandImage.setFocusableInTouchMode(false);
		}
		if (clay == STATE_NOHAVE) {
			clayImage.setBackgroundResource(R.drawable.item_none);
			clayImage.setClickable(false);
			clayImage.setFocusable(false);
			clayImage.setFocusableInTouchMode(false);
		} else if (clay == STATE_HAVE) {
			clayImage.setBackgroundResource(R.drawable.item_clay);
			clayImage.setClickable(true);
			clayImage.setFocusable(true);
			clayImage.setFocusableInTouchMode(true);
		} else if (clay == STATE_USED) {
			clayImage.setBackgroundResource(R.drawable.list_clay_used);
			clayImage.setClickable(false);
			clayImage.setFocusable(false);
			clayImage.setFocusableInTouchMode(false);
		}
		if (pliers == STATE_NOHAVE) {
			pliersImage.setBackgroundResource(R.drawable.item_none);
			pliersImage.setClickable(false);
			pliersImage.setFocusable(false);
			pliersImage.setFocusableInTouchMode(false);
		} else if (pliers == STATE_HAVE) {
			pliersImage.setBackgroundResource(R.drawable.item_penti);
			pliersImage.setClickable(true);
			pliersImage.setFocusable(true);
			pliersImage.setFocusableInTouchMode(true);
		} else if (pliers == STATE_USED) {
			// Used pliers keep the normal item image, and clickability is not changed here;
			// onClick has no branch for used pliers, so taps on them do nothing.
			pliersImage.setBackgroundResource(R.drawable.item_penti);
		}
		// Same shared-button rule as the hanger: owned wires take precedence over the long wire
		// they were made from.
		if (wires == STATE_HAVE) {
			wireImage.setBackgroundResource(R.drawable.item_wires);
			wireImage.setClickable(true);
			wireImage.setFocusable(true);
			wireImage.setFocusableInTouchMode(true);
		} else {
			if (longWire == STATE_NOHAVE) {
				wireImage.setBackgroundResource(R.drawable.item_none);
				wireImage.setClickable(false);
				wireImage.setFocusable(false);
				wireImage.setFocusableInTouchMode(false);
			} else if (longWire == STATE_HAVE) {
				wireImage.setBackgroundResource(R.drawable.item_wire);
				wireImage.setClickable(true);
				wireImage.setFocusable(true);
				wireImage.setFocusableInTouchMode(true);
			} else if (wires == STATE_USED) {
				wireImage.setBackgroundResource(R.drawable.item_wires);
			} else if (longWire == STATE_USED) {
				wireImage.setBackgroundResource(R.drawable.item_wire);
			}
		}
		if (cable == STATE_NOHAVE) {
			cableImage.setBackgroundResource(R.drawable.item_none);
			cableImage.setClickable(false);
			cableImage.setFocusable(false);
			cableImage.setFocusableInTouchMode(false);
		} else if (cable == STATE_HAVE) {
			cableImage.setBackgroundResource(R.drawable.item_cable);
			cableImage.setClickable(true);
			cableImage.setFocusable(true);
			cableImage.setFocusableInTouchMode(true);
		} else if (cable == STATE_USED) {
			cableImage.setBackgroundResource(R.drawable.list_cable_used);
			cableImage.setClickable(false);
			cableImage.setFocusable(false);
			cableImage.setFocusableInTouchMode(false);
		}
		if (oldKey == STATE_NOHAVE) {
			oldKeyImage.setBackgroundResource(R.drawable.item_none);
			oldKeyImage.setClickable(false);
			oldKeyImage.setFocusable(false);
			oldKeyImage.setFocusableInTouchMode(false);
		} else if (oldKey == STATE_HAVE) {
			oldKeyImage.setBackgroundResource(R.drawable.item_old_key);
			oldKeyImage.setClickable(true);
			oldKeyImage.setFocusable(true);
			oldKeyImage.setFocusableInTouchMode(true);
		} else if (oldKey == STATE_USED) {
			// Used keys keep their normal image; onClick has no used branch for any of the three
			// keys, so a tap is ignored.
			oldKeyImage.setBackgroundResource(R.drawable.item_old_key);
		}
		if (smallKey == STATE_NOHAVE) {
			smallKeyImage.setBackgroundResource(R.drawable.item_none);
			smallKeyImage.setClickable(false);
			smallKeyImage.setFocusable(false);
			smallKeyImage.setFocusableInTouchMode(false);
		} else if (smallKey == STATE_HAVE) {
			smallKeyImage.setBackgroundResource(R.drawable.item_small_key);
			smallKeyImage.setClickable(true);
			smallKeyImage.setFocusable(true);
			smallKeyImage.setFocusableInTouchMode(true);
		} else if (smallKey == STATE_USED) {
			smallKeyImage.setBackgroundResource(R.drawable.item_small_key);
		}
		if (cardKey == STATE_NOHAVE) {
			cardKeyImage.setBackgroundResource(R.drawable.item_none);
			cardKeyImage.setClickable(false);
			cardKeyImage.setFocusable(false);
			cardKeyImage.setFocusableInTouchMode(false);
		} else if (cardKey == STATE_HAVE) {
			cardKeyImage.setBackgroundResource(R.drawable.item_card_key);
			cardKeyImage.setClickable(true);
			cardKeyImage.setFocusable(true);
			cardKeyImage.setFocusableInTouchMode(true);
		} else if (cardKey == STATE_USED) {
			cardKeyImage.setBackgroundResource(R.drawable.item_card_key);
		}
		combSwitchImage.setBackgroundResource(R.drawable.comb_button);
		backSwitchImage.setBackgroundResource(R.drawable.back_button);

		// Restores the equipped item panel and its name from the static equipItem, so a choice
		// made earlier still shows after the screen is recreated.
		switch (equipItem) {

		case NO_EQUIP:
			equipImage.setImageResource(R.drawable.list_empty);
			itemName.setText("");
			break;

		case BATTERY:
			equipImage.setImageResource(R.drawable.list_battery);
			itemName.setText(R.string.battery);
			break;

		case HANGER:
			equipImage.setImageResource(R.drawable.list_hanger);
			itemName.setText(R.string.hanger);
			break;

		case HANGER_HOOK:
			equipImage.setImageResource(R.drawable.list_hanger_hook);
			itemName.setText(R.string.hangerHook);
			break;

		case CLOCK_HAND:
			equipImage.setImageResource(R.drawable.list_clock_hand);
			itemName.setText(R.string.clockHand);
			break;

		case CLAY:
			equipImage.setImageResource(R.drawable.list_clay);
			itemName.setText(R.string.clay);
			break;

		case PLIERS:
			equipImage.setImageResource(R.drawable.list_penti);
			itemName.setText(R.string.pliers);
			break;

		case LONG_WIRE:
			equipImage.setImageResource(R.drawable.list_wire);
			itemName.setText(R.string.longWire);
			break;

		case WIRES:
			equipImage.setImageResource(R.drawable.list_wires);
			itemName.setText(R.string.wires);
			break;

		case CABLE:
			equipImage.setImageResource(R.drawable.list_cable);
			itemName.setText(R.string.cable);
			break;

		case OLD_KEY:
			equipImage.setImageResource(R.drawable.list_old_key);
			itemName.setText(R.string.oldKey);
			break;

		case SMALL_KEY:
			equipImage.setImageResource(R.drawable.list_small_key);
			itemName.setText(R.string.smallKey);
			break;

		case CARD_KEY:
			equipImage.setImageResource(R.drawable.list_card_key);
			itemName.setText(R.string.cardKey);
			break;

		default:
			break;
		}

		// ガベージコレクト
		System.gc();
	}

	/**
	 * クリック認識による処理
	 * 
	 * @param v
	 *            クリックされたView
	 * 
	 */
	public void onClick(View v) {

		// While the fade animations run, every tap is ignored, including the back switch.
		if (!combFlg) {
			// Each item button follows one pattern: with the combine switch off, an owned item
			// becomes equipped, while a missing or used one clears the equipment. With the switch
			// on, an owned item other than the one equipped becomes combineItem and both images
			// start fading; a missing or used one is ignored.
			if (v == batteryImage) {
				if (battery == STATE_NOHAVE) {
					if (!combSwitchImage.isChecked()) {
						equipItem = NO_EQUIP;
						equipImage.setImageResource(R.drawable.list_empty);
						itemName.setText("");
					}
				} else if (battery == STATE_HAVE) {
					if (combSwitchImage.isChecked()) {
						// Guards against combining an item with itself. Nothing checks that
						// equipItem is set, so with nothing equipped the fade still runs and
						// simply matches no recipe.
						if (equipItem != BATTERY) {
							combineItem = BATTERY;
							combImage.setImageResource(R.drawable.list_battery);
							equipImage.startAnimation(anmFadeOutIn1);
							combImage.startAnimation(anmFadeOutIn2);
						}
					} else {
						equipItem = BATTERY;
						equipImage.setImageResource(R.drawable.list_battery);
						itemName.setText(R.string.battery);
					}
				} else if (battery == STATE_USED) {
					if (!combSwitchImage.isChecked()) {
						equipItem = NO_EQUIP;
						equipImage.setImageResource(R.drawable.list_empty);
						itemName.setText("");
					}
				}
			} else if (v == hangerImage) {
				// The hanger's own state is tested first, so a hook can only be equipped or
				// combined while the hanger is not in STATE_NOHAVE.
				if (hanger == STATE_NOHAVE) {
					if (!combSwitchImage.isChecked()) {
						equipItem = NO_EQUIP;
						equipImage.setImageResource(R.drawable.list_empty);
						itemName.setText("");
					}
				} else if (hangerHook == STATE_HAVE) {
					if (combSwitchImage.isChecked()) {
						if (equipItem != HANGER_HOOK) {
							combineItem = HANGER_HOOK;
							combImage.setImageResource(R.drawable.list_hanger_hook);
							equipImage.startAnimation(anmFadeOutIn1);
							combImage.startAnimation(anmFadeOutIn2);
						}
					} else {
						equipItem = HANGER_HOOK;
						equipImage.setImageResource(R.drawable.list_hanger_hook);
						itemName.setText(R.string.hangerHook);
					}
				} else if (hanger == STATE_HAVE) {
					if (combSwitchImage.isChecked()) {
						if (equipItem != HANGER) {
							combineItem = HANGER;
							combImage.setImageResource(R.drawable.list_hanger);
							equipImage.startAnimation(anmFadeOutIn1);
							combImage.startAnimation(anmFadeOutIn2);
						}
					} else {
						equipItem = HANGER;
						equipImage.setImageResource(R.drawable.list_hanger);
						itemName.setText(R.string.hanger);
					}
				} else if (hangerHook == STATE_USED) {

				} else if (hanger == STATE_USED) {

				}
			} else if (v == clockHandImage) {
				if (clockHand == STATE_NOHAVE) {
					if (!combSwitchImage.isChecked()) {
						equipItem = NO_EQUIP;
						equipImage.setImageResource(R.drawable.list_empty);
						itemName.setText("");
					}
				} else if (clockHand == STATE_HAVE) {
					if (combSwitchImage.isChecked()) {
						if (equipItem != CLOCK_HAND) {
							combineItem = CLOCK_HAND;
							combImage.setImageResource(R.drawable.list_clock_hand);
							equipImage.startAnimation(anmFadeOutIn1);
							combImage.startAnimation(anmFadeOutIn2);
						}
					} else {
						equipItem = CLOCK_HAND;
						equipImage.setImageResource(R.drawable.list_clock_hand);
						itemName.setText(R.string.clockHand);
					}
				} else if (clockHand == STATE_USED) {
					if (!combSwitchImage.isChecked()) {
						equipItem = NO_EQUIP;
						equipImage.setImageResource(R.drawable.list_empty);
						itemName.setText("");
					}
				}
			} else if (v == clayImage) {
				if (clay == STATE_NOHAVE) {
					if (!combSwitchImage.isChecked()) {
						equipItem = NO_EQUIP;
						equipImage.setImageResource(R.drawable.list_empty);
						itemName.setText("");
					}
				} else if (clay == STATE_HAVE) {
					if (combSwitchImage.isChecked()) {
						if (equipItem != CLAY) {
							combineItem = CLAY;
							combImage.setImageResource(R.drawable.list_clay);
							equipImage.startAnimation(anmFadeOutIn1);
							combImage.startAnimation(anmFadeOutIn2);
						}
					} else {
						equipItem = CLAY;
						equipImage.setImageResource(R.drawable.list_clay);
						itemName.setText(R.string.clay);
					}
				} else if (clay == STATE_USED) {
					if (!combSwitchImage.isChecked()) {
						equipItem = NO_EQUIP;
						equipImage.setImageResource(R.drawable.list_empty);
						itemName.setText("");
					}
				}
			} else if (v == pliersImage) {
				if (pliers == STATE_NOHAVE) {
					if (!combSwitchImage.isChecked()) {
						equipItem = NO_EQUIP;
						equipImage.setImageResource(R.drawable.list_empty);
						itemName.setText("");
					}
				} else if (pliers == STATE_HAVE) {
					if (combSwitchImage.isChecked()) {
						if (equipItem != PLIERS) {
							combineItem = PLIERS;
							combImage.setImageResource(R.drawable.list_penti);
							equipImage.startAnimation(anmFadeOutIn1);
							combImage.startAnimation(anmFadeOutIn2);
						}
					} else {
						equipItem = PLIERS;
						equipImage.setImageResource(R.drawable.list_penti);
						itemName.setText(R.string.pliers);
					}
				}
			} else if (v == wireImage) {
				// Mirrors the hanger button: the long wire must not be in STATE_NOHAVE before
				// owned wires are offered, and used wire states are ignored.
				if (longWire == STATE_NOHAVE) {
					if (!combSwitchImage.isChecked()) {
						equipItem = NO_EQUIP;
						equipImage.setImageResource(R.drawable.list_empty);
						itemName.setText("");
					}
				} else if (wires == STATE_HAVE) {
					if (combSwitchImage.isChecked()) {
						if (equipItem != WIRES) {
							combineItem = WIRES;
							combImage.setImageResource(R.drawable.list_wires);
							equipImage.startAnimation(anmFadeOutIn1);
							combImage.startAnimation(anmFadeOutIn2);
						}
					} else {
						equipItem = WIRES;
						equipImage.setImageResource(R.drawable.list_wires);
						itemName.setText(R.string.wires);
					}
				} else if (longWire == STATE_HAVE) {
					if (combSwitchImage.isChecked()) {
						if (equipItem != LONG_WIRE) {
							combineItem = LONG_WIRE;
							combImage.setImageResource(R.drawable.list_wire);
							equipImage.startAnimation(anmFadeOutIn1);
							combImage.startAnimation(anmFadeOutIn2);
						}
					} else {
						equipItem = LONG_WIRE;
						equipImage.setImageResource(R.drawable.list_wire);
						itemName.setText(R.string.longWire);
					}
				} else if (wires == STATE_USED) {

				} else if (longWire == STATE_USED) {

				}
			} else if (v == cableImage) {
				if (cable == STATE_NOHAVE) {
					if (!combSwitchImage.isChecked()) {
						equipItem = NO_EQUIP;
						equipImage.setImageResource(R.drawable.list_empty);
						itemName.setText("");
					}
				} else if (cable == STATE_HAVE) {
					if (combSwitchImage.isChecked()) {
						if (equipItem != CABLE) {
							combineItem = CABLE;
							combImage.setImageResource(R.drawable.list_cable);
							equipImage.startAnimation(anmFadeOutIn1);
							combImage.startAnimation(anmFadeOutIn2);
						}
					} else {
						equipItem = CABLE;
						equipImage.setImageResource(R.drawable.list_cable);
						itemName.setText(R.string.cable);
					}
				} else if (cable == STATE_USED) {
					if (!combSwitchImage.isChecked()) {
						equipItem = NO_EQUIP;
						equipImage.setImageResource(R.drawable.list_empty);
						itemName.setText("");
					}
				}
			} else if (v == oldKeyImage) {
				if (oldKey == STATE_NOHAVE) {
					if (!combSwitchImage.isChecked()) {
						equipItem = NO_EQUIP;
						equipImage.setImageResource(R.drawable.list_empty);
						itemName.setText("");
					}
				} else if (oldKey == STATE_HAVE) {
					if (combSwitchImage.isChecked()) {
						if (equipItem != OLD_KEY) {
							combineItem = OLD_KEY;
							combImage.setImageResource(R.drawable.list_old_key);
							equipImage.startAnimation(anmFadeOutIn1);
							combImage.startAnimation(anmFadeOutIn2);
						}
					} else {
						equipItem = OLD_KEY;
						equipImage.setImageResource(R.drawable.list_old_key);
						itemName.setText(R.string.oldKey);
					}
				}
			} else if (v == smallKeyImage) {
				if (smallKey == STATE_NOHAVE) {
					if (!combSwitchImage.isChecked()) {
						equipItem = NO_EQUIP;
						equipImage.setImageResource(R.drawable.list_empty);
						itemName.setText("");
					}
				} else if (smallKey == STATE_HAVE) {
					if (combSwitchImage.isChecked()) {
						if (equipItem != SMALL_KEY) {
							combineItem = SMALL_KEY;
							combImage.setImageResource(R.drawable.list_small_key);
							equipImage.startAnimation(anmFadeOutIn1);
							combImage.startAnimation(anmFadeOutIn2);
						}
					} else {
						equipItem = SMALL_KEY;
						equipImage.setImageResource(R.drawable.list_small_key);
						itemName.setText(R.string.smallKey);
					}
				}
			} else if (v == cardKeyImage) {
				if (cardKey == STATE_NOHAVE) {
					if (!combSwitchImage.isChecked()) {
						equipItem = NO_EQUIP;
						equipImage.setImageResource(R.drawable.list_empty);
						itemName.setText("");
					}
				} else if (cardKey == STATE_HAVE) {
					if (combSwitchImage.isChecked()) {
						if (equipItem != CARD_KEY) {
							combineItem = CARD_KEY;
							combImage.setImageResource(R.drawable.list_card_key);
							equipImage.startAnimation(anmFadeOutIn1);
							combImage.startAnimation(anmFadeOutIn2);
						}
					} else {
						equipItem = CARD_KEY;
						equipImage.setImageResource(R.drawable.list_card_key);
						itemName.setText(R.string.cardKey);
					}
				}
			} else if (v == combSwitchImage) {
				// Unchecking combine mode clears the second-item panel; checking it changes
				// nothing until an item is tapped.
				if (!combSwitchImage.isChecked()) {
					combImage.setImageResource(R.drawable.list_empty);
				}
			} else if (v == backSwitchImage) {
				// homeFlgBgm is cleared before leaving so the onPause that follows does not stop
				// the music during in-app navigation.
				homeFlgBgm = false;
				startActivity(intent);
				finish();
			}
		}

	}

	/**
	 * バックキーの処理
	 * 
	 * @return boolean バックキー入力認識性
	 * 
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = false;

		if (!combFlg) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Re-reads the launch extras; the return itself uses the intent field built in
				// onCreate.
				extras = this.getIntent().getExtras();
				homeFlgBgm = false;
				startActivity(intent);
				finish();
			}
			// Calls super for every key, back included, after the return screen has been started.
			// While combFlg is set, super is skipped and false is returned, so no key is handled
			// mid-fade.
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	/**
	 * タッチ動作の認識
	 * 
	 * @return boolean アクション動作可否
	 * 
	 */
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Moves focus to the pressed button on touch down. Returning false leaves the event
			// unconsumed, so the click listener still fires on release.
			v.requestFocus();
			break;
		}
		return false;
	}

	/**
	 * アイテム所持状態のリセット
	 * 
	 */
	public void resetItemState() {
		// Each state is set to NO_EQUIP, which equals STATE_NOHAVE, so afterwards nothing is owned
		// or equipped.
		battery = NO_EQUIP;
		hanger = NO_EQUIP;
		hangerHook = NO_EQUIP;
		clockHand = NO_EQUIP;
		clay = NO_EQUIP;
		pliers = NO_EQUIP;
		longWire = NO_EQUIP;
		wires = NO_EQUIP;
		cable = NO_EQUIP;
		oldKey = NO_EQUIP;
		smallKey = NO_EQUIP;
		cardKey = NO_EQUIP;

		equipItem = NO_EQUIP;
	}

	/**
	 * 装備アイテムの受け渡し
	 * 
	 * @return byte 装備アイテム
	 * 
	 */
	public byte getEquipItem() {
		return equipItem;
	}

	/**
	 * アイテムの所持状態の更新
	 * 
	 * @param item
	 *            操作アイテム
	 * @param state
	 *            状態
	 * 
	 */
	public void setItemState(byte item, byte state) {

		// Only the battery, clock hand, clay and cable unequip themselves when marked used. Other
		// items keep equipItem unchanged whatever state they get, and an unknown id changes
		// nothing.
		switch (item) {

		case BATTERY:
			battery = state;
			if (state == STATE_USED) {
				if (equipItem == BATTERY) {
					equipItem = NO_EQUIP;
				}
			}
			break;

		case HANGER:
			hanger = state;
			break;

		case HANGER_HOOK:
			hangerHook = state;
			break;

		case CLOCK_HAND:
			clockHand = state;
			if (state == STATE_USED) {
				if (equipItem == CLOCK_HAND) {
					equipItem = NO_EQUIP;
				}
			}
			break;

		case CLAY:
			clay = state;
			if (state == STATE_USED) {
				if (equipItem == CLAY) {
					equipItem = NO_EQUIP;
				}
			}
			break;

		case PLIERS:
			pliers = state;
			break;

		case LONG_WIRE:
			longWire = state;
			break;

		case WIRES:
			wires = state;
			break;

		case CABLE:
			cable = state;
			if (state == STATE_USED) {
				if (equipItem == CABLE) {
					equipItem = NO_EQUIP;
				}
			}
			break;

		case OLD_KEY:
			oldKey = state;
			break;

		case SMALL_KEY:
			smallKey = state;
			break;

		case CARD_KEY:
			cardKey = state;
			break;

		default:
			break;
		}
	}

	/**
	 * アニメーション終了の認識
	 * 
	 * @param animation
	 *            操作アニメーション
	 * 
	 */
	public void onAnimationEnd(Animation animation) {

		// Runs once per animation, so twice per combination, and every step here can repeat
		// without harm. A hook or wires made in onAnimationRepeat become owned here and take over
		// the shared button; a used one stays used.
		if (equipItem == HANGER_HOOK && hangerHook != STATE_USED) {
			// Reached when the repeat callback has turned the equipped item into the hook. This is
			// what makes the hook owned in the saved states and lets its button be tapped.
			hangerHook = STATE_HAVE;
			hangerImage.setBackgroundResource(R.drawable.item_hanger_hook);
			hangerImage.setClickable(true);
			hangerImage.setFocusable(true);
			hangerImage.setFocusableInTouchMode(true);
		} else if (equipItem == WIRES && wires != STATE_USED) {
			wires = STATE_HAVE;
			wireImage.setBackgroundResource(R.drawable.item_wires);
			wireImage.setClickable(true);
			wireImage.setFocusable(true);
			wireImage.setFocusableInTouchMode(true);
		}

		// Leaves combine mode: the second panel is emptied, the switch is unchecked so the next
		// tap equips again, and clicks and the back key are enabled once more.
		combineItem = NO_EQUIP;
		combImage.setImageResource(R.drawable.list_empty);
		combSwitchImage.setChecked(false);
		combFlg = false;
	}

	/**
	 * アニメーション繰り返し動作の認識
	 * 
	 * @param animation
	 *            操作アニメーション
	 * 
	 */
	public void onAnimationRepeat(Animation animation) {

		// Recipes work in either order: hanger with pliers makes the hook, and long wire with
		// pliers makes the wires. Because combineItem is cleared on a match, the second
		// animation's repeat callback matches nothing and cannot apply the recipe twice.
		if (((equipItem == HANGER) && (combineItem == PLIERS))
				|| ((equipItem == PLIERS) && (combineItem == HANGER))) {

			equipItem = HANGER_HOOK;
			// Resets the alpha of the drawable about to be replaced before the merged item's image
			// is shown.
			equipImage.getDrawable().setAlpha(255);
			equipImage.setImageResource(R.drawable.list_hanger_hook);
			itemName.setText(R.string.hangerHook);
			combineItem = NO_EQUIP;
			combImage.setImageResource(R.drawable.list_empty);
		} else if (((equipItem == LONG_WIRE) && (combineItem == PLIERS))
				|| ((equipItem == PLIERS) && (combineItem == LONG_WIRE))) {

			equipItem = WIRES;
			equipImage.getDrawable().setAlpha(255);
			equipImage.setImageResource(R.drawable.list_wires);
			itemName.setText(R.string.wires);
			combineItem = NO_EQUIP;
			combImage.setImageResource(R.drawable.list_empty);
		}

	}

	/**
	 * アニメーション開始の認識
	 * 
	 * @param animation
	 *            操作アニメーション
	 * 
	 */
	public void onAnimationStart(Animation animation) {

		// Fires for both animations; setting the flag twice is harmless.
		combFlg = true;
	}

	/**
	 * ホームボタンの使用状態の受け渡し
	 * 
	 * @return boolean 使用状態
	 * 
	 */
	public boolean getHomeFlg() {
		return homeFlg;
	}

	public boolean onCreateOptionsMenu(Menu m) {
		boolean supRetVal = super.onCreateOptionsMenu(m);
		// A single Help entry, so onOptionsItemSelected treats any selected item as Help.
		m.add(0, Menu.NONE, Menu.NONE, "Help");

		return supRetVal;
	}

	public boolean onOptionsItemSelected(MenuItem mi) {

		// Extras are read again from the launch intent, because the Help intent must carry this
		// screen's own origin.
		extras = this.getIntent().getExtras();

		Intent i = new Intent();
		i.setClass(ItemList.this, Help.class);

		// Help receives BACK as its own origin; the _item keys carry what this screen needs to
		// rebuild its return intent when reopened with MO_HELP.
		i.putExtra("movement_origin", ItemList.BACK);
		// If this screen was itself opened from Help (MO_HELP), the stored origin is passed on
		// unchanged. Otherwise this screen's own origin becomes the one Help later returns with.
		if (extras.getInt("movement_origin") == BasicAspect.MO_HELP) {
			i.putExtra("movement_origin_item",
					(extras.getInt("movement_origin_item")));
			i.putExtra("view_mode_item", extras.getInt("view_mode_item"));
		} else {
			i.putExtra("movement_origin_item", extras.getInt("movement_origin"));
			i.putExtra("view_mode_item", extras.getInt("view_mode"));
		}

		homeFlgBgm = false;
		startActivity(i);
		finish();

		return true;
	}

	/**
	 * ビューの破棄
	 * 
	 */
	protected void onDestroy() {
		super.onDestroy();
		// The views are kept in static fields, so they are nulled on destroy to keep the finished
		// screen's views from staying reachable. The item states and equipItem are not touched, so
		// the inventory persists.
		batteryImage.destroyDrawingCache();
		batteryImage = null;
		hangerImage.destroyDrawingCache();
		hangerImage = null;
		clockHandImage.destroyDrawingCache();
		clockHandImage = null;
		clayImage.destroyDrawingCache();
		clayImage = null;
		pliersImage.destroyDrawingCache();
		pliersImage = null;
		wireImage.destroyDrawingCache();
		wireImage = null;
		cableImage.destroyDrawingCache();
		cableImage = null;
		oldKeyImage.destroyDrawingCache();
		oldKeyImage = null;
		smallKeyImage.destroyDrawingCache();
		smallKeyImage = null;
		cardKeyImage.destroyDrawingCache();
		cardKeyImage = null;
		equipImage.destroyDrawingCache();
		equipImage = null;
		combImage.destroyDrawingCache();
		combImage = null;
		combSwitchImage.destroyDrawingCache();
		combSwitchImage = null;
		backSwitchImage.destroyDrawingCache();
		backSwitchImage = null;
		itemName.destroyDrawingCache();
		itemName = null;
		homeFlg = false;
	}

	/**
	 * ゲームの再開
	 * 
	 */
	public void onResume() {
		super.onResume();

		// Starts the music service with situation 1 only when BgmPlayer.playFlg shows it is not
		// already playing, so resuming twice does not start it twice.
		if (!BgmPlayer.playFlg) {
			BgmPlayer.situation = 1;
			Intent intent = new Intent(this, BgmPlayer.class);
			startService(intent);
			BgmPlayer.playFlg = true;
		}
	}

	/**
	 * ゲームの中断
	 * 
	 */
	public void onPause() {
		super.onPause();

		// Stops the music only when the pause did not come from navigation within this class,
		// which clears homeFlgBgm before it starts another screen.
		if (homeFlgBgm) {
			Intent intent = new Intent(this, BgmPlayer.class);
			BgmPlayer.playFlg = false;
			this.stopService(intent);
		}
	}

	/**
	 * アイテムリストの更新処理を保存する
	 * 
	 * @param pref
	 *            プリファレンンスユーティリティ
	 * 
	 * */
	public static void saveFunktion(PreferencesUtil pref) {
		// Stored under the keys ITEM_0 to ITEM_11 in this fixed order; loadFunktion maps the same
		// indices back to fields, so both orders must change together.
		byte[] itemStatusArray = { battery, hanger, hangerHook, clockHand,
				clay, pliers, longWire, wires, cable, oldKey, smallKey, cardKey };
		for (int i = 0; i < itemStatusArray.length; i++) {
			pref.setValue(("ITEM_" + i), (int) itemStatusArray[i]);
		}
	}

	/**
	 * アイテムリストの更新処理を読み込む
	 * 
	 * @param pref
	 *            プリファレンンスユーティリティ
	 * 
	 * */
	public static void loadFunktion(PreferencesUtil pref) {
		// The array only supplies the count of 12 keys; the values are read from preferences and
		// assigned by index below.
		byte[] itemStatusArray = { battery, hanger, hangerHook, clockHand,
				clay, pliers, longWire, wires, cable, oldKey, smallKey, cardKey };
		for (int i = 0; i < itemStatusArray.length; i++) {
			// Reads through the static PreferencesUtil.preferences. A missing key yields 0, which
			// is STATE_NOHAVE, so an empty save loads as an empty inventory.
			byte status = (byte) PreferencesUtil.preferences
					.getInt(
							("ITEM_" + i),
							0);
			switch (i) {

			case 0:
				battery = status;
				break;

			case 1:
				hanger = status;
				break;

			case 2:
				hangerHook = status;
				break;

			case 3:
				clockHand = status;
				break;

			case 4:
				clay = status;
				break;

			case 5:
				pliers = status;
				break;

			case 6:
				longWire = status;
				break;

			case 7:
				wires = status;
				break;

			case 8:
				cable = status;
				break;

			case 9:
				oldKey = status;
				break;

			case 10:
				smallKey = status;
				break;

			case 11:
				cardKey = status;
				break;

			default:
				break;
			}
		}
	}
}
