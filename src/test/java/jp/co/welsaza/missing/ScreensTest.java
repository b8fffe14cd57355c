/*
 * Checks the help screen's round trips, the puzzles' exit dialogs, the ending, and the music
 * service as screens change. Music state is read from the static BgmPlayer.situation and playFlg
 * fields and from the services the app starts and stops. Tests clear those records with
 * clearStartedServices before the step they check.
 */
package jp.co.welsaza.missing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Help, exit and music across the game's screens, and the ending. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest extends Game {

	@Test
	public void helpFromTheGameLeadsBackToTheSamePlace() {
		newGame();
		right();
		// Menu item 1 opens help, and three presses of its next button run through the pages and
		// land back in the room at view 2.
		menu(1);
		next(Help.class);
		click(R.id.nextButton);
		click(R.id.nextButton);
		click(R.id.nextButton);
		next(BasicAspect.class);
		assertEquals(R.drawable.escape_basement_view02_pattern01, shown(R.id.main));

		zoom(60, 260);
		menu(1);
		next(Help.class);
		key(KeyEvent.KEYCODE_BACK);
		next(ZoomAspect.class);
		assertEquals(R.drawable.escape_basement_view02_zoom_object01_pattern01, shown(R.id.main));
		centre();
		next(BasicAspect.class);

		tap(285, 220);
		next(Darts.class);
		// Darts uses the menu ids R.id.help and R.id.exit, while the room, the close-up and the
		// slither-link are driven by plain item indices.
		menu(R.id.help);
		next(Help.class);
		click(R.id.backButton);
		next(Darts.class);
		close();

		slitherLink();
		menu(1);
		next(Help.class);
		key(KeyEvent.KEYCODE_BACK);
		next(SlitherLink.class);
	}

	@Test
	public void exitFromDartsAndSlitherLinkClosesAndStopsTheMusic() {
		newGame();
		right();
		tap(285, 220);
		Darts darts = next(Darts.class);
		// The negative button keeps the screen and the positive one finishes it. After close, the
		// next stopped service is BgmPlayer, playFlg is cleared, and the darts views have lost
		// their drawables.
		menu(R.id.exit);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(screen.isFinishing());
		menu(R.id.exit);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		shadowOf(app()).clearStartedServices();
		close();
		assertEquals(BgmPlayer.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		assertFalse(BgmPlayer.playFlg);
		assertNull("its images are released", ((android.widget.ImageView) darts.findViewById(R.id.darts1)).getDrawable());
		assertNull(darts.findViewById(R.id.back).getBackground());

		slitherLink();
		menu(0);
		// Menu item 0 is the slither-link's exit dialog, which behaves the same way.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(screen.isFinishing());
		menu(0);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		close();
		assertNotNull(shadowOf(app()).getNextStoppedService());
		assertFalse(BgmPlayer.playFlg);
	}

	@Test
	public void endingPlaysItsTrackThenOffersTheStorePage() {
		// The saved game starts in view 6, and one tap at 190,270 reaches the ending, which sets
		// situation 2 and starts the music service.
		continueSaved("viewMode", 6, "view6", 6, "view6_2", 6, "view6Flg", true);
		shadowOf(app()).clearStartedServices();
		// The latest dialog is kept so that any newer one can be detected by identity.
		android.app.AlertDialog title = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		tap(190, 270);
		next(Ending.class);
		assertEquals(2, BgmPlayer.situation);
		assertEquals(BgmPlayer.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertEquals(R.drawable.ending1, shown(R.id.ending));
		// After 10 s the image is ending2 and no new dialog has appeared. After 5 s more, the
		// dialog's positive button starts a VIEW intent for the store page.
		idle(10000);
		assertEquals(R.drawable.ending2, shown(R.id.ending));
		assertSame("no dialog before the fades end", title, org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
		idle(5000);
		press(DialogInterface.BUTTON_POSITIVE);
		Intent store = startedIntent();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=jp.co.welsaza.missing2&hl=ja"), store.getData());
		// Back returns to the title. Because the ending cleared the save, the two taps start a new
		// game directly with movement_origin MO_OP instead of offering to continue.
		key(KeyEvent.KEYCODE_BACK);
		next(TopMenu.class);
		tapScreen();
		idle(1500);
		tapScreen();
		Intent started = startedIntent();
		assertNotNull("the ending cleared the save: no continue is offered", started);
		assertEquals(BasicAspect.MO_OP, started.getIntExtra("movement_origin", 0));
	}

	@Test
	public void bgmPlayerLoopsTheTrackOfItsSituationFromTheStart() {
		List<MediaPlayer> made = new ArrayList<>();
		List<ShadowMediaPlayer> shadows = new ArrayList<>();
		// Each MediaPlayer reports a 60 s track. The create listener collects players and shadows
		// in creation order, so index situation picks the player the service made for that
		// situation.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			made.add(player);
			shadows.add(shadow);
		});
		int[] tracks = {R.raw.missing_ring, R.raw.nightmare, R.raw.sunrize};
		for (int situation = 0; situation < 3; situation++) {
			BgmPlayer.situation = situation;
			BgmPlayer.playFlg = true;
			// For situations 0 to 2 the service plays missing_ring, nightmare and sunrize, looping
			// from position 0. Destroying the service brings its player to state END and clears
			// playFlg.
			ServiceController<BgmPlayer> service = Robolectric.buildService(BgmPlayer.class).create().startCommand(0, 1);
			MediaPlayer player = made.get(situation);
			assertEquals(tracks[situation], shadows.get(situation).getSourceResId());
			assertTrue(player.isPlaying());
			assertTrue(player.isLooping());
			assertEquals(0, player.getCurrentPosition());
			service.destroy();
			assertEquals(ShadowMediaPlayer.State.END, shadows.get(situation).getState());
			assertFalse(BgmPlayer.playFlg);
		}
	}

	@Test
	public void screensKeepTheMusicBetweenThemAndStopItOnOtherPauses() {
		// Closing a new game stops the music, and reopening the title sets situation 0 and
		// playFlg. Moving between the room, the item list and a close-up neither stops nor starts
		// the service, and closing the room stops it again.
		newGame();
		close();
		assertNotNull(shadowOf(app()).getNextStoppedService());
		assertFalse(BgmPlayer.playFlg);
		title();
		assertEquals(0, BgmPlayer.situation);
		assertTrue(BgmPlayer.playFlg);
		shadowOf(app()).clearStartedServices();
		tapScreen();
		idle(1500);
		tapScreen();
		next(BasicAspect.class);
		assertEquals(1, BgmPlayer.situation);
		items();
		click(R.id.back_switch);
		next(BasicAspect.class);
		zoom(100, 340);
		centre();
		next(BasicAspect.class);
		assertNull("the music goes on between game screens", shadowOf(app()).getNextStoppedService());
		assertNull(shadowOf(app()).getNextStartedService());
		close();
		assertNotNull("leaving the game stops it", shadowOf(app()).getNextStoppedService());
		assertFalse(BgmPlayer.playFlg);
	}
}
