/*
 * Drives the darts, the lamp, the tunnel door and panel, and the slither-link through Game's tap,
 * key and menu helpers. Each screen is checked by the drawable resource its views show and by the
 * extras of the intent it starts on the way back. Tests reach a puzzle either by playing from a
 * new game or by continueSaved, whose saved keys place the player in a view holding certain items.
 * Slither-link lines are touched through line, which finds them on the drawn board, and solve
 * touches once each line marked 1 in ROWS and COLUMNS.
 */
package jp.co.welsaza.missing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The darts, the lamp, the tunnel and the slither-link, up to the ending. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleTest extends Game {

	/** The slither-link's solution: lines along the dot rows, then along the dot columns. */
	private static final int[][] ROWS = {
		{0, 1, 0, 1, 1}, {1, 0, 1, 0, 0}, {0, 1, 1, 0, 1}, {1, 0, 0, 1, 0}, {1, 0, 1, 0, 0}, {0, 1, 0, 1, 1}};
	/**
	 * COLUMNS[r][c] is the vertical segment at dot column c between dot rows r and r+1. That gives
	 * five rows of six, against ROWS' six rows of five, and a 1 marks a segment of the loop.
	 */
	private static final int[][] COLUMNS = {
		{1, 1, 1, 1, 0, 1}, {0, 0, 0, 0, 0, 1}, {0, 1, 0, 1, 1, 0}, {1, 0, 0, 0, 0, 0}, {0, 1, 1, 1, 0, 0}};

	private Darts darts() {
		newGame();
		right();
		tap(285, 220);
		return next(Darts.class);
	}

	@Test
	public void dartsSolvedHandTheLampOn() {
		darts();
		assertEquals(R.drawable.darts_back, shown(R.id.darts_background));
		// Each pair of taps at 270,130 falls within one 1200 ms turn, so only four turns count, as
		// in solveDarts. The eight taps at 200,240 are one short of solveDarts' nine, which is why
		// the board is still unsolved after the wait.
		for (int i = 0; i < 4; i++) {
			tap(270, 130);
			tap(270, 130);
			idle(1200);
		}
		for (int i = 0; i < 8; i++) {
			tap(200, 240);
			idle(1200);
		}
		idle(6000);
		assertEquals("taps during a turn don't count", R.drawable.darts_back, shown(R.id.darts_background));
		// The ninth tap matches solveDarts' count, and after the idle the board shows its success
		// background.
		tap(200, 240);
		idle(7000);
		assertEquals(R.drawable.darts_back_success, shown(R.id.darts_background));
		menu(R.id.item);
		next(ItemList.class);
		key(android.view.KeyEvent.KEYCODE_BACK);
		next(Darts.class);
		assertEquals("reopened, it stays solved", R.drawable.darts_back_success, shown(R.id.darts_background));
		tap(200, 240);
		tap(160, 438);
		Intent back = startedIntent();
		// The false default means a missing darts_clear_flg extra fails this check as well.
		assertTrue(back.getBooleanExtra("darts_clear_flg", false));
		open(back);
		assertEquals(R.drawable.ranp2, shown(R.id.ImageMain));
		// Once darts_clear_flg has come back true, the darts spot at 285,220 starts no screen.
		tap(285, 220);
		assertNull("a solved darts board stays shut", startedIntent());
	}

	@Test
	public void dartsTurnBothWaysAndWrapAround() {
		darts();
		// Taps at 60,130 and 120,240 turn the darts the other way. Four and seven of them land on
		// the same solved position that four and nine turns the first way give.
		for (int i = 0; i < 4; i++) {
			tap(60, 130);
			idle(1200);
		}
		for (int i = 0; i < 7; i++) {
			tap(120, 240);
			idle(1200);
		}
		idle(6000);
		assertEquals(R.drawable.darts_back_success, shown(R.id.darts_background));
	}

	@Test
	public void dartsLeftUnsolvedHandNothingOn() {
		darts();
		tap(270, 130);
		idle(1200);
		key(android.view.KeyEvent.KEYCODE_BACK);
		Intent back = startedIntent();
		// The default here is true, so a missing extra fails just as a true one would. View 2 then
		// keeps the unlit lamp, ranp1.
		assertFalse(back.getBooleanExtra("darts_clear_flg", true));
		open(back);
		assertEquals(R.drawable.ranp1, shown(R.id.ImageMain));
	}

	@Test
	public void lampShakesWithTheCardKeyThenTheFloorLeadsToTheDoor() {
		// The saved keys open view 2 with the lamp lit (ranp2) and a card key in the list but not
		// equipped, so the first tap on the lamp does nothing.
		continueSaved("viewMode", 2, "view2", 2, "view2Flg", true, "view6", 1, "clockMode", 5, "equipItem", 3, "ITEM_2", 1, "ITEM_11", 1);
		tap(138, 200);
		assertEquals("nothing without the card key", R.drawable.ranp2, shown(R.id.ImageMain));
		equip(R.id.cardKey);
		tap(138, 200);
		// The shake is checked three ways: the vibrator running for 3000 ms, the shaking image,
		// and a TranslateAnimation on the main image.
		Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(3000, shadowOf(vibrator).getMilliseconds());
		assertEquals("the clock's fifth state shaking", R.drawable.vibrate5, shown(R.id.ImageMain));
		assertTrue(screen.findViewById(R.id.ImageMain).getAnimation() instanceof TranslateAnimation);
		// A turn during the shake is ignored. After the 3000 ms idle the image settles to ranp4.
		left();
		assertEquals("no turning while it shakes", R.drawable.vibrate5, shown(R.id.ImageMain));
		idle(3000);
		assertEquals(R.drawable.ranp4, shown(R.id.ImageMain));
		// Two lefts and the tunnel at 260,250 lead to a floor that now shows view6_2c. The door at
		// 100,210 stays shut because the cable isn't equipped.
		left();
		left();
		tap(260, 250);
		tap(150, 300);
		assertEquals(R.drawable.view6_2c, shown(R.id.main));
		tap(100, 210);
		assertEquals("the door needs the cable", R.drawable.view6_2c, shown(R.id.main));
	}

	@Test
	public void tunnelDoorPanelAndCeilingLeadToTheEnding() {
		newGame();
		// toThePanel plays the whole game from the new start and leaves the wires equipped at the
		// opened door, which shows view6_3. The item list then shows the cable as used.
		toThePanel();
		assertEquals(R.drawable.view6_3, shown(R.id.main));
		items();
		assertEquals(R.drawable.list_cable_used, shown(R.id.cable));
		key(android.view.KeyEvent.KEYCODE_BACK);
		next(BasicAspect.class);
		tap(110, 230);
		next(SlitherLink.class);
		solve();
		// The bottom button at 160,458 returns to the room as view6_4. Taps at 270,300 and then
		// 150,300 come back to view6_4, and two taps at 190,270 go to view6_5 and then to the
		// ending.
		tap(160, 458);
		next(BasicAspect.class);
		assertEquals(R.drawable.view6_4, shown(R.id.main));
		tap(270, 300);
		tap(150, 300);
		assertEquals("the floor leads back to the ceiling", R.drawable.view6_4, shown(R.id.main));
		tap(190, 270);
		assertEquals(R.drawable.view6_5, shown(R.id.main));
		tap(190, 270);
		next(Ending.class);
	}

	@Test
	public void slitherLinkTogglesLinesWithTheWiresOnly() {
		slitherLink();
		line(true, 0, 0);
		line(true, 0, 1);
		line(true, 0, 1);
		solve();
		assertEquals("one line too many", R.drawable.linkback_red, board());
		line(true, 0, 0);
		draw();
		assertEquals(R.drawable.linkback_green, board());
		line(true, 0, 0);
		draw();
		assertEquals("a solved board keeps its lines", R.drawable.linkback_green, board());
		// Menu item 2 opens the item list. Going back rebuilds SlitherLink, which still shows as
		// solved, and going back from it passes link_clear true.
		menu(2);
		next(ItemList.class);
		key(android.view.KeyEvent.KEYCODE_BACK);
		next(SlitherLink.class);
		draw();
		assertEquals("reopened, it stays solved", R.drawable.linkback_green, board());
		key(android.view.KeyEvent.KEYCODE_BACK);
		assertTrue(startedIntent().getBooleanExtra("link_clear", false));
	}

	@Test
	public void puzzlesReopenedBeforeTheOldScreenIsDestroyedStillWork() {
		// A second Darts is built while the first one is only paused, and then the first is
		// destroyed. The old screen's teardown must not spoil the new one, whose tap still starts
		// an AnimationSet on darts2. The same order is then played for the slither-link, which
		// must still turn green when solved.
		Darts old = darts();
		open(new Intent(app(), Darts.class));
		end(old);
		tap(200, 240);
		assertTrue(screen.findViewById(R.id.darts2).getAnimation() instanceof android.view.animation.AnimationSet);
		close();
		SlitherLink first = slitherLink();
		open(new Intent(app(), SlitherLink.class));
		end(first);
		solve();
		assertEquals(R.drawable.linkback_green, board());
	}

	@Test
	public void slitherLinkWithoutTheWiresChangesNothing() {
		// These keys are the slither-link helper's keys, but with equipItem 12 and ITEM_11 in
		// place of equipItem 8 and ITEM_7, so the wires that helper equips are absent. Touching
		// the solution leaves the board red, link_clear comes back false, and the room still shows
		// the panel view6_3.
		continueSaved("viewMode", 6, "view6", 4, "view6_2", 4, "view6Flg", true, "equipItem", 12, "ITEM_11", 1);
		tap(110, 230);
		next(SlitherLink.class);
		solve();
		draw();
		assertEquals(R.drawable.linkback_red, board());
		tap(160, 458);
		Intent back = startedIntent();
		assertFalse(back.getBooleanExtra("link_clear", true));
		open(back);
		assertEquals(R.drawable.view6_3, shown(R.id.main));
	}

	/** Touches every line of the solution once. */
	private void solve() {
		// Rows are touched first, then columns. Each touch toggles a line, so a board that already
		// holds some of these lines has them turned off.
		for (int r = 0; r < ROWS.length; r++) {
			for (int c = 0; c < ROWS[r].length; c++) {
				if (ROWS[r][c] == 1) line(true, r, c);
			}
		}
		for (int r = 0; r < COLUMNS.length; r++) {
			for (int c = 0; c < COLUMNS[r].length; c++) {
				if (COLUMNS[r][c] == 1) line(false, r, c);
			}
		}
		// The final draw renders the board after the last touch, before its background is read.
		draw();
	}

	private View boardView() {
		// The board is the first child of the slither container, and its background resource tells
		// red from green.
		return ((ViewGroup) screen.findViewById(R.id.slither)).getChildAt(0);
	}

	private int board() {
		return shadowOf(boardView().getBackground()).getCreatedFromResId();
	}

	/** Touches a line where the board, drawn first, shows it: a row line just above its middle, a column line at its middle. */
	private void line(boolean row, int i, int j) {
		// Drawing first makes the board's on-screen location and size match the frame the touches
		// land on.
		draw();
		View board = boardView();
		int[] at = new int[2];
		board.getLocationInWindow(at);
		int w = board.getWidth() / 7;
		int h = board.getHeight() / 7;
		if (row) tapPixel(at[0] + w * (j + 1.5f), at[1] + h * (i + 1) - 5);
		else tapPixel(at[0] + w * (j + 1), at[1] + h * (i + 1.5f));
	}
}
