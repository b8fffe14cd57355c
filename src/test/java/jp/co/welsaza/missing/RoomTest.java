/*
 * Walks the basement room, its close-ups and the item list from a new game. Each step is checked
 * by the drawable that the main view or an item slot shows. The VIEW constants are the plain
 * images of the five room views. Tests turn with the bottom buttons or the d-pad and open
 * close-ups with zoom. Game's item helpers, such as smallKey and pliersAndBattery, bring the game
 * to a state before it is checked.
 */
package jp.co.welsaza.missing;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The room (BasicAspect), its close-ups (ZoomAspect) and the item list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomTest extends Game {

	private static final int VIEW1 = R.drawable.escape_basement_view01_pattern01;
	private static final int VIEW2 = R.drawable.escape_basement_view02_pattern01;
	private static final int VIEW3 = R.drawable.view3_1;
	private static final int VIEW4 = R.drawable.view4;
	private static final int VIEW5 = R.drawable.escape_basement_view05_pattern01;

	@Test
	public void buttonsAndDpadTurnThroughTheViews() {
		newGame();
		// Turning right from view 1 runs through views 2, 3, 5, 4 and back to 1. Two lefts then
		// give views 4 and 5.
		int[] rightward = {VIEW2, VIEW3, VIEW5, VIEW4, VIEW1};
		for (int view : rightward) {
			right();
			assertEquals(view, shown(R.id.main));
		}
		left();
		assertEquals(VIEW4, shown(R.id.main));
		left();
		assertEquals(VIEW5, shown(R.id.main));
		// A d-pad direction takes effect only on the centre press that follows it. Right then
		// centre turns from view 5 to view 4, and a second centre alone stays there. Left then
		// centre returns to view 5, and up then centre opens the item list.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(VIEW4, shown(R.id.main));
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("centre alone does nothing", VIEW4, shown(R.id.main));
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(VIEW5, shown(R.id.main));
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		next(ItemList.class);
	}

	@Test
	public void brightSpotThenSeesawAndColumnThenHangerGiveItems() {
		newGame();
		// The bright spot at 80,250 shows pattern02, and the key at 40,240 shows pattern03 with
		// the item dialog. After leaving with 200,220, tapping the spot again keeps pattern03,
		// since the key is already taken.
		tap(80, 250);
		assertEquals(R.drawable.escape_basement_view01_pattern02, shown(R.id.main));
		tap(40, 240);
		assertEquals(R.drawable.escape_basement_view01_pattern03, shown(R.id.main));
		taken();
		tap(200, 220);
		assertEquals(VIEW1, shown(R.id.main));
		tap(80, 250);
		assertEquals("the key is gone", R.drawable.escape_basement_view01_pattern03, shown(R.id.main));

		// Two lefts from view 1 reach view 5. The seesaw at 150,300, the column at 100,300 and the
		// hanger at 108,190 each change the image, and the last one gives the hanger.
		left();
		left();
		tap(150, 300);
		assertEquals(R.drawable.escape_basement_view05_pattern04, shown(R.id.main));
		tap(100, 300);
		assertEquals(R.drawable.escape_basement_view05_pattern02, shown(R.id.main));
		tap(108, 190);
		assertEquals(R.drawable.escape_basement_view05_pattern03, shown(R.id.main));
		taken();
		items();
		assertEquals(R.drawable.item_small_key, shown(R.id.smallKey));
		assertEquals(R.drawable.item_hanger, shown(R.id.hanger));
	}

	@Test
	public void tunnelOpensViewSixWhoseCentreGoesBack() {
		newGame();
		left();
		// View 4's tunnel at 260,250 opens view 6. There the left button shows button_no and right
		// does nothing. The floor taps at 150,300 and 270,300 go in and out, and centre leaves for
		// view 4.
		tap(260, 250);
		assertEquals(R.drawable.view6_0, shown(R.id.main));
		assertEquals(R.drawable.button_no, shown(R.id.bottomLeft));
		right();
		assertEquals(R.drawable.view6_0, shown(R.id.main));
		tap(150, 300);
		assertEquals("the floor before the lamp", R.drawable.view6_1c, shown(R.id.main));
		tap(270, 300);
		assertEquals(R.drawable.view6_0, shown(R.id.main));
		centre();
		assertEquals(VIEW4, shown(R.id.main));
		tap(260, 250);
		tap(150, 300);
		// Leaving by d-pad down plus centre and coming back shows the floor image view6_1c again.
		// The item list and back keep that image, and centre then right reaches view 1.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(VIEW4, shown(R.id.main));
		tap(260, 250);
		tap(150, 300);
		assertEquals("the tunnel starts again at its entrance", R.drawable.view6_1c, shown(R.id.main));
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		next(ItemList.class);
		key(KeyEvent.KEYCODE_BACK);
		next(BasicAspect.class);
		assertEquals(R.drawable.view6_1c, shown(R.id.main));
		centre();
		right();
		assertEquals(VIEW1, shown(R.id.main));
	}

	@Test
	public void eachCloseUpReturnsToItsRoomView() {
		newGame();
		// Each row holds the number of rights from view 1, the close-up's tap point, and the view
		// the close-up returns to. For example, {2, 115, 270, VIEW3} means two rights, a zoom at
		// 115,270, and a return to view 3.
		int[][] boxes = { // view turned to from view 1 (rightward), box, room view to come back to
			{0, 100, 340, VIEW1}, {1, 60, 260, VIEW2}, {1, 110, 360, VIEW2}, {2, 115, 270, VIEW3},
			{2, 300, 325, VIEW3}, {2, 70, 250, VIEW3}, {2, 70, 350, VIEW3}, {4, 160, 365, VIEW4},
			{3, 25, 390, VIEW5}, {3, 25, 300, VIEW5}};
		// back alternates, so close-ups are left by the centre button and by the back key in turn.
		// The while loop turns right until view 1 shows, so each row starts from there.
		boolean back = false;
		for (int[] box : boxes) {
			for (int i = 0; i < box[0]; i++) right();
			zoom(box[1], box[2]);
			if (back) key(KeyEvent.KEYCODE_BACK);
			else centre();
			next(BasicAspect.class);
			assertEquals(box[3], shown(R.id.main));
			back = !back;
			while (shown(R.id.main) != VIEW1) right();
		}
	}

	@Test
	public void wrongItemChangesNothingInTheCloseUps() {
		newGame();
		// The small key is only taken, not equipped, so each close-up below refuses the item it
		// needs and keeps its image. Equipping the small key is what opens the shelf gap, and a
		// tap at 60,300 closes it again.
		tap(80, 250);
		tap(40, 240);
		taken();
		right();
		zoom(60, 260);
		tap(100, 280);
		assertEquals("the clock needs the pliers", R.drawable.escape_basement_view02_zoom_object01_pattern01, shown(R.id.main));
		centre();
		next(BasicAspect.class);
		right();
		zoom(70, 250);
		tap(150, 250);
		assertEquals("the shelf top needs the old key", R.drawable.shelf_top1, shown(R.id.main));
		tap(150, 400);
		assertEquals(R.drawable.shelf_bottom1, shown(R.id.main));
		tap(130, 300);
		assertEquals("the gap needs the small key equipped", R.drawable.shelf_bottom1, shown(R.id.main));
		equip(R.id.smallKey);
		tap(130, 300);
		assertEquals(R.drawable.shelf_bottom3, shown(R.id.main));
		tap(60, 300);
		assertEquals("closed again", R.drawable.shelf_bottom1, shown(R.id.main));
		tap(130, 130);
		assertEquals(R.drawable.shelf_top1, shown(R.id.main));
		centre();
		next(BasicAspect.class);
		right();
		zoom(25, 390);
		tap(165, 250);
		assertEquals("the crack needs clay", R.drawable.kiretu1, shown(R.id.main));
		key(KeyEvent.KEYCODE_BACK);
		next(BasicAspect.class);
		right();
		zoom(160, 365);
		tap(130, 232);
		assertEquals("the drain needs the hook", R.drawable.view4_1, shown(R.id.main));
	}

	@Test
	public void closeUpsSpendAndGiveTheirItems() {
		newGame();
		smallKey();
		pliersAndBattery();
		// After these helpers the list shows the pliers and the battery. The battery, chosen and
		// then spent in the darts box at 160,413, empties the room's item view.
		items();
		assertEquals(R.drawable.item_penti, shown(R.id.pliers));
		assertEquals(R.drawable.item_battery, shown(R.id.battery));
		click(R.id.battery);
		click(R.id.back_switch);
		next(BasicAspect.class);
		zoom(115, 270);
		tap(160, 413);
		assertEquals("the battery goes into the darts box", R.drawable.darts2, shown(R.id.main));
		assertEquals(R.drawable.empty, shown(R.id.Itemview));
		centre();
		next(BasicAspect.class);
		longWire();
		// After longWire the faucet close-up shows jaguti3, and taps at 150,180 toggle it between
		// jaguti and jaguti3.
		zoom(300, 325);
		assertEquals(R.drawable.jaguti3, shown(R.id.main));
		tap(150, 180);
		assertEquals(R.drawable.jaguti, shown(R.id.main));
		tap(150, 180);
		assertEquals(R.drawable.jaguti3, shown(R.id.main));
		centre();
		next(BasicAspect.class);
		oldKey();
		cable();
		hookAndWires();
		cardKey();
		// After the remaining helpers, items already spent show their used images and items still
		// held show their item images.
		items();
		assertEquals(R.drawable.list_battery_used, shown(R.id.battery));
		assertEquals(R.drawable.list_clock_hand_used, shown(R.id.clockHand));
		assertEquals(R.drawable.list_clay_used, shown(R.id.clay));
		assertEquals(R.drawable.item_old_key, shown(R.id.oldKey));
		assertEquals(R.drawable.item_cable, shown(R.id.cable));
		assertEquals(R.drawable.item_card_key, shown(R.id.cardKey));
		click(R.id.back_switch);
		next(BasicAspect.class);
		left();
		zoom(25, 300);
		// At this point the locker side at 25,300 in view 5 shows loker_side2, and a tap there
		// leaves it unchanged.
		assertEquals("the locker side shows the water", R.drawable.loker_side2, shown(R.id.main));
		tap(150, 250);
		assertEquals(R.drawable.loker_side2, shown(R.id.main));
	}

	@Test
	public void itemListEquipsCombinesAndGoesBack() {
		newGame();
		smallKey();
		pliersAndBattery();
		right();
		tap(100, 300);
		tap(108, 190);
		taken();
		items();
		// Clay isn't held yet, so choosing it leaves the name blank. Battery with pliers makes
		// nothing, while hanger with pliers makes the hook, shown in both the equip slot and the
		// hanger slot. Choosing the wire before it is held empties the slot.
		click(R.id.clay);
		assertEquals("", itemName());
		click(R.id.battery);
		assertEquals("Battery", itemName());
		combineWith(R.id.pliers);
		assertEquals("battery and pliers make nothing", "Battery", itemName());
		assertEquals(R.drawable.item_hanger, shown(R.id.hanger));
		click(R.id.hanger);
		combineWith(R.id.pliers);
		assertEquals("Hanger hook", itemName());
		assertEquals(R.drawable.list_hanger_hook, shown(R.id.equip));
		assertEquals(R.drawable.item_hanger_hook, shown(R.id.hanger));
		click(R.id.wire);
		assertEquals("no wire yet: the slot empties", "", itemName());

		// Menu item 0 opens Help. Back returns to the list, and back again returns to the room,
		// still in view 5 with nothing equipped, because choosing the missing wire emptied the
		// slot.
		menu(0);
		next(Help.class);
		key(KeyEvent.KEYCODE_BACK);
		next(ItemList.class);
		key(KeyEvent.KEYCODE_BACK);
		next(BasicAspect.class);
		assertEquals(VIEW5, shown(R.id.main));
		assertEquals(R.drawable.empty, shown(R.id.Itemview));
		zoom(25, 300);
		// Equipping the hook inside the locker close-up shows it in the item view at once, and the
		// close-up keeps its image.
		equip(R.id.hanger);
		assertEquals(R.drawable.hanger_hook, shown(R.id.Itemview));
		assertEquals(R.drawable.loker_side, shown(R.id.main));
	}

	private String itemName() {
		return ((android.widget.TextView) screen.findViewById(R.id.itemName)).getText().toString();
	}
}
