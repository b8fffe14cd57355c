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

	private void end(Activity activity) {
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
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(10);
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x * Scaling.scale, y * Scaling.scale, 0);
		screen.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A tap on a part of the screen that holds no button. */
	protected void tapScreen() {
		tap(20, 100);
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
