/*
 * Robolectric tests that drive the title screen and its menus through helpers inherited from Game,
 * then check drawn pixels, dialog buttons, started intents and the item and room state of the game
 * that follows. Scenarios are built from taps, key presses and dialog-button presses, and time is
 * advanced with play and idle so delayed screens can start. Two tests share
 * saveWithSmallKeyEquipped so that they start from a saved game with the small key equipped.
 */
package jp.co.welsaza.missing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.SeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The title's jobs: new game, continue, save and quit, help, credit, volume and the promo button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TitleTest extends Game {

	@Test
	public void newGamePlaysThePrologueThenStartsAFreshRoom() {
		// Playing first and taking the small key leaves state behind, so the later equip and item
		// checks prove that a new game resets it.
		newGame();
		takeSmallKey();
		right();
		close();

		title();
		tapScreen();
		play(6500);
		Bitmap frame = draw();
		int backg = BitmapFactory.decodeResource(app().getResources(), R.drawable.backg).getPixel(16, 24);
		// The expected red is 0.6 of the backg pixel's red, with a tolerance of 2; a red of 200
		// expects 118 to 122 at the corner.
		assertEquals("the dim backg beside the word", Color.red(backg) * 0.6, Color.red(frame.getPixel(5, 5)), 2);
		int word = BitmapFactory.decodeResource(app().getResources(), R.drawable.oh).getPixel(100, 15);
		assertEquals("the first word", word, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
		// 6500 plus 13500 is 20000 ms of play with no intent started, so a shorter prologue fails
		// here.
		idle(13500);
		assertNull("the prologue is cut short", startedIntent());
		idle(15000);
		Intent started = startedIntent();
		// getIntExtra falls back to 0 when the extra is absent, so a missing movement_origin fails
		// this check.
		assertEquals(BasicAspect.MO_OP, started.getIntExtra("movement_origin", 0));
		open(started);
		assertEquals(R.drawable.escape_basement_view01_pattern01, shown(R.id.main));
		assertEquals(R.drawable.empty, shown(R.id.Itemview));
		assertEquals(0, new ItemList().getEquipItem());
		assertEquals(1, new ZoomAspect().getClockView());
		items();
		assertEquals(R.drawable.item_none, shown(R.id.smallKey));
	}

	/** Saves in the room (Back, OK) after taking the small key and equipping it in view 2. */
	private void saveWithSmallKeyEquipped() {
		newGame();
		smallKey();
		right();
		key(KeyEvent.KEYCODE_BACK);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Saved.", ShadowToast.getTextOfLatestToast());
		next(TopMenu.class);
	}

	@Test
	public void continueGivesBackTheSavedGame() {
		saveWithSmallKeyEquipped();
		// Clearing the in-memory item and basic state means the equipped key and view 2 seen after
		// Continue must come from the save.
		new ItemList().resetItemState();
		new BasicAspect().resetBasic();

		tapScreen();
		press(DialogInterface.BUTTON_NEGATIVE);
		Intent started = startedIntent();
		assertEquals(BasicAspect.MO_OP_SA, started.getIntExtra("movement_origin", 0));
		open(started);
		assertEquals(R.drawable.escape_basement_view02_pattern01, shown(R.id.main));
		assertEquals(R.drawable.small_key, shown(R.id.Itemview));
		items();
		assertEquals(R.drawable.item_small_key, shown(R.id.smallKey));
	}

	@Test
	public void newOverASaveAsksAgainThenPlaysThePrologue() {
		saveWithSmallKeyEquipped();
		tapScreen();
		// On a saved game, the positive button asks again; the neutral answer must start nothing,
		// even after 40000 ms.
		press(DialogInterface.BUTTON_POSITIVE);
		press(DialogInterface.BUTTON_NEUTRAL);
		idle(40000);
		assertNull("no kept, nothing starts", startedIntent());

		tapScreen();
		press(DialogInterface.BUTTON_POSITIVE);
		// Confirming both dialogs with the positive button starts the prologue with equip item 0,
		// so the saved key is not carried over.
		press(DialogInterface.BUTTON_POSITIVE);
		idle(40000);
		Intent started = startedIntent();
		assertEquals(BasicAspect.MO_OP, started.getIntExtra("movement_origin", 0));
		open(started);
		assertEquals(0, new ItemList().getEquipItem());
	}

	@Test
	public void cancelOnTheSaveDialogKeepsPlaying() {
		newGame();
		key(KeyEvent.KEYCODE_BACK);
		// The negative button only closes the save dialog: the activity keeps running and still
		// moves to view 2.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertNull(startedIntent());
		assertFalse(screen.isFinishing());
		right();
		assertEquals(R.drawable.escape_basement_view02_pattern01, shown(R.id.main));
	}

	@Test
	public void helpPagesThenBackToTheTitle() {
		title();
		menu(0);
		Help help = next(Help.class);
		assertEquals(R.drawable.view_help_en, shown(R.id.combineHelpImage));
		click(R.id.nextButton);
		assertEquals(R.drawable.item_list_help1_en, shown(R.id.combineHelpImage));
		click(R.id.nextButton);
		assertEquals(R.drawable.item_list_help2_en, shown(R.id.combineHelpImage));
		assertEquals("Combining items", ((android.widget.TextView) help.findViewById(R.id.combineHelpTitle)).getText());
		click(R.id.backButton);
		// The first two Back clicks step back through the pages, so no activity starts yet; the
		// third one leaves to TopMenu.
		click(R.id.backButton);
		assertNull(startedIntent());
		click(R.id.backButton);
		next(TopMenu.class);
		menu(0);
		next(Help.class);
		key(KeyEvent.KEYCODE_BACK);
		next(TopMenu.class);
	}

	@Test
	public void creditTabsAndBothWaysBack() {
		title();
		menu(1);
		Credit credit = next(Credit.class);
		android.widget.TabHost tabs = credit.findViewById(android.R.id.tabhost);
		assertEquals("Staff", shadowOf(shadowOf(tabs).getSpecByTag("tab1")).getIndicatorLabel());
		assertEquals("Update record", shadowOf(shadowOf(tabs).getSpecByTag("tab2")).getIndicatorLabel());
		click(R.id.BackButton02);
		next(TopMenu.class);
		menu(1);
		next(Credit.class);
		((android.widget.TabHost) screen.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		click(R.id.BackButton12);
		next(TopMenu.class);
		menu(1);
		next(Credit.class);
		key(KeyEvent.KEYCODE_BACK);
		next(TopMenu.class);
	}

	@Test
	public void volumeDialogSetsTheMusicStream() {
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		// Presetting the music stream to 3 lets the test check that the seek bar opens at the
		// current volume.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		title();
		menu(2);
		// Choosing the item again while the dialog is open must not show a second dialog.
		menu(2);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		SeekBar bar = findBar();
		assertEquals(3, bar.getProgress());
		bar.setProgress(7);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		menu(2);
		// Once the dialog is closed, choosing the item shows a new dialog, which brings the count
		// to 2.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	private SeekBar findBar() {
		android.view.ViewGroup custom = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.custom);
		// This relies on the seek bar being the first child of the dialog's custom view; any other
		// layout throws a ClassCastException on the cast.
		return (SeekBar) custom.getChildAt(0);
	}

	@Test
	public void promoButtonOpensThePageOnYesOnly() {
		title();
		tap(270, 445);
		// The same point is tapped twice: the negative answer must start nothing, and only the
		// positive one opens the page.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertNull(startedIntent());
		tap(270, 445);
		press(DialogInterface.BUTTON_POSITIVE);
		Intent view = startedIntent();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(app().getString(R.string.hp_link_url)), view.getData());
	}
}
