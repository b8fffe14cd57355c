package jp.co.welsaza.missing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Plays the game as Android joins its screens: each next screen is built from the intent the last
 * one started, the screen left is paused first and destroyed after. TopMenu is never paused: its
 * onPause ends the process on the way into the game, where Android starts a new one.
 */
public abstract class Game {

	private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
	protected Activity screen;

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the launcher's activity, as the start job does. */
	protected TopMenu title() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return (TopMenu) open(launch);
	}

	/** A new game: the title tapped twice, the second tap cutting the prologue short. */
	protected BasicAspect newGame() {
		title();
		tapScreen();
		idle(1500);
		tapScreen();
		return next(BasicAspect.class);
	}

	/** Continues, through the title, a game saved with these keys and values besides saveFlg. */
	protected BasicAspect continueSaved(Object... saved) {
		android.content.SharedPreferences.Editor save =
				app().getSharedPreferences(PreferencesUtil.PREFERENCES_FILE_NAME, 0).edit().putBoolean("saveFlg", true);
		for (int i = 0; i < saved.length; i += 2) {
			if (saved[i + 1] instanceof Boolean) save.putBoolean((String) saved[i], (Boolean) saved[i + 1]);
			else save.putInt((String) saved[i], (Integer) saved[i + 1]);
		}
		save.commit();
		title();
		tapScreen();
		press(android.content.DialogInterface.BUTTON_NEGATIVE);
		return next(BasicAspect.class);
	}

	/** The slither-link, opened from a saved tunnel with the panel's door open and the wires equipped. */
	protected SlitherLink slitherLink() {
		continueSaved("viewMode", 6, "view6", 4, "view6_2", 4, "view6Flg", true, "equipItem", 8, "ITEM_7", 1);
		tap(110, 230);
		return next(SlitherLink.class);
	}

	protected Activity open(Intent intent) {
		Activity left = screen;
		if (left != null) {
			pause(left);
		}
		try {
			Class<? extends Activity> type =
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
			started.add(controller);
			screen = controller.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		if (left != null) {
			controllerOf(left).stop();
			if (left.isFinishing()) end(left);
		}
		return screen;
	}

	/** Builds the screen the last one started; it must be of the given type. */
	protected <T extends Activity> T next(Class<T> type) {
		Intent intent = startedIntent();
		assertNotNull("no screen was started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return type.cast(open(intent));
	}

	static Intent startedIntent() {
		return shadowOf(app()).getNextStartedActivity();
	}

	private ActivityController<? extends Activity> controllerOf(Activity activity) {
		for (ActivityController<? extends Activity> c : started) {
			if (c.get() == activity) return c;
		}
		throw new AssertionError("not started here: " + activity);
	}

	private void pause(Activity activity) {
		if (!(activity instanceof TopMenu)) controllerOf(activity).pause();
	}

	protected void end(Activity activity) {
		ActivityController<? extends Activity> c = controllerOf(activity);
		started.remove(c);
		c.destroy();
	}

	/** The screen closes with no other one to show, as after finish(). */
	protected void close() {
		pause(screen);
		controllerOf(screen).stop();
		end(screen);
		screen = null;
	}

	@After
	public void destroyAll() {
		if (screen != null) close();
		for (ActivityController<? extends Activity> c : new ArrayList<>(started)) {
			end(c.get());
		}
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Touches the screen at design units (320x480), scaled as the game scales them. */
	protected void tap(int x, int y) {
		tapPixel(x * Scaling.scale, y * Scaling.scale);
	}

	protected void tapPixel(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		screen.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A tap on a part of the screen that holds no button. */
	protected void tapScreen() {
		tap(20, 100);
	}

	// The buttons of the room and close-up screens, and the room's views turned to from view 1.
	protected void right() {
		tap(270, 450);
	}

	protected void left() {
		tap(50, 450);
	}

	protected void centre() {
		tap(160, 450);
	}

	/** The room's or close-up's item button. */
	protected ItemList items() {
		tap(220, 35);
		return next(ItemList.class);
	}

	/** Equips an item in the item list and goes back to the screen that opened it. */
	protected void equip(int item) {
		Class<? extends Activity> from = screen.getClass();
		items();
		click(item);
		click(R.id.back_switch);
		next(from);
	}

	/** Combines the equipped item with another one in the item list, as the fade shows it. */
	protected void combineWith(int item) {
		click(R.id.comb_switch);
		click(item);
		play(1200);
	}

	protected <T extends Activity> T zoom(int x, int y) {
		tap(x, y);
		@SuppressWarnings("unchecked")
		T zoom = (T) next(ZoomAspect.class);
		return zoom;
	}

	/** Closes the dialog that shows an item just taken. */
	static void taken() {
		android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertNotNull("no item dialog", shown);
		shown.dismiss();
	}

	/** From view 1 of a new game: the small key under the bright spot. */
	protected void takeSmallKey() {
		tap(80, 250);
		tap(40, 240);
		taken();
	}

	/** The small key taken, then equipped. */
	protected void smallKey() {
		takeSmallKey();
		equip(R.id.smallKey);
	}

	/** From view 1 with the small key equipped: the shelf's gap opened, pliers and battery taken; back in view 3. */
	protected void pliersAndBattery() {
		right();
		right();
		zoom(70, 350);
		tap(130, 300);
		tap(165, 350);
		taken();
		tap(285, 360);
		taken();
		centre();
		next(BasicAspect.class);
	}

	/** From view 3 with the pliers: the long wire from the faucet, which is then turned to state 3. */
	protected void longWire() {
		equip(R.id.pliers);
		zoom(300, 325);
		tap(170, 250);
		taken();
		tap(150, 180);
		centre();
		next(BasicAspect.class);
	}

	/** From view 3 with the pliers equipped: the clock opened, the hand from under the bed set, the old key taken; back in view 2. */
	protected void oldKey() {
		left();
		zoom(60, 260);
		tap(100, 280);
		tap(150, 250);
		centre();
		next(BasicAspect.class);
		left();
		zoom(100, 340);
		tap(100, 310);
		taken();
		equip(R.id.clockHand);
		centre();
		next(BasicAspect.class);
		right();
		zoom(60, 260);
		tap(150, 250);
		tap(150, 150);
		taken();
		centre();
		next(BasicAspect.class);
	}

	/** From view 2 with the old key: the cable from the shelf top; back in view 3. */
	protected void cable() {
		equip(R.id.oldKey);
		right();
		zoom(70, 250);
		tap(150, 250);
		tap(80, 260);
		taken();
		centre();
		next(BasicAspect.class);
	}

	/** From view 3: the hanger from view 5, combined with the pliers, and the long wire likewise; back in view 5. */
	protected void hookAndWires() {
		right();
		tap(100, 300);
		tap(108, 190);
		taken();
		items();
		click(R.id.hanger);
		combineWith(R.id.pliers);
		click(R.id.wire);
		combineWith(R.id.pliers);
		click(R.id.back_switch);
		next(BasicAspect.class);
	}

	/** From view 5: clay from the clock tower in view 2 spent on the crack in view 5, then the card key taken from the drain in view 4 with the hook. */
	protected void cardKey() {
		left();
		left();
		zoom(110, 360);
		tap(180, 290);
		taken();
		equip(R.id.clay);
		centre();
		next(BasicAspect.class);
		right();
		right();
		zoom(25, 390);
		tap(165, 250);
		centre();
		next(BasicAspect.class);
		equip(R.id.hanger);
		right();
		zoom(160, 365);
		tap(130, 232);
		taken();
		centre();
		next(BasicAspect.class);
	}

	/** Turns the darts into the solved position and goes back to the room. */
	protected void solveDarts() {
		for (int i = 0; i < 4; i++) {
			tap(270, 130);
			idle(1200);
		}
		for (int i = 0; i < 9; i++) {
			tap(200, 240);
			idle(1200);
		}
		idle(6000);
		tap(160, 438);
		next(BasicAspect.class);
	}

	/** From a new game: every item found and the darts solved; in view 2. */
	protected void toTheLamp() {
		smallKey();
		pliersAndBattery();
		longWire();
		oldKey();
		cable();
		hookAndWires();
		cardKey();
		left();
		left();
		left();
		tap(285, 220);
		next(Darts.class);
		solveDarts();
	}

	/** From a new game to the tunnel's door opened after the lamp, with the wires equipped. */
	protected void toThePanel() {
		toTheLamp();
		equip(R.id.cardKey);
		tap(138, 200);
		idle(3000);
		equip(R.id.cable);
		left();
		left();
		tap(260, 250);
		tap(150, 300);
		tap(100, 210);
		equip(R.id.wire);
	}

	protected void key(int keyCode) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle(10);
	}

	protected void menu(int id) {
		shadowOf(screen).clickMenuItem(id);
		idle(10);
	}

	static void press(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog shows", dialog);
		dialog.getButton(button).performClick();
		idle(10);
	}

	protected void click(int id) {
		screen.findViewById(id).performClick();
		idle(10);
	}

	/** The drawable resource a view shows as its background, or as its image for an ImageView. */
	protected int shown(int id) {
		View view = screen.findViewById(id);
		android.graphics.drawable.Drawable d = view instanceof android.widget.ImageView
				&& ((android.widget.ImageView) view).getDrawable() != null
				? ((android.widget.ImageView) view).getDrawable() : view.getBackground();
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	/** Draws the screen as a frame at the current time would, which also moves view animations on. */
	protected Bitmap draw() {
		View decor = screen.getWindow().getDecorView();
		try {
			Field info = View.class.getDeclaredField("mAttachInfo");
			info.setAccessible(true);
			Object attach = info.get(decor);
			Field time = attach.getClass().getDeclaredField("mDrawingTime");
			time.setAccessible(true);
			time.setLong(attach, SystemClock.uptimeMillis());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(frame));
		return frame;
	}

	/** Plays the frames of the next millis, as the screen would show them. */
	protected void play(long millis) {
		for (long t = 0; t < millis; t += 100) {
			draw();
			idle(100);
		}
		draw();
	}
}
