/*
 * Launches the title screen through the package's launch intent and plays 4.5 seconds of frames.
 * It then writes one freshly drawn frame to a PNG file and checks that the frame's top-left pixel
 * is not black.
 */
package jp.co.welsaza.missing;

import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher's activity opens the title; its screen goes to target/title.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends Game {

	@Test
	public void launcherOpensTheTitle() throws Exception {
		TopMenu started = title();
		// Frames are drawn every 100 ms, so the title's view animations advance with the clock
		// before the frame is taken.
		play(4500);
		File out = new File("target/title.png");
		Bitmap frame = draw();
		try (FileOutputStream png = new FileOutputStream(out)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("Started " + started.getClass().getName() + "; its screen: " + out.getAbsolutePath());
		assertNotEquals("the title is blacked out", Color.BLACK, frame.getPixel(5, 5));
	}
}
