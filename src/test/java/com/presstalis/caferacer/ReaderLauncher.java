/*
 * Starts MainActivity under Robolectric on the folder given by the issue system property, draws
 * its window into a bitmap and writes that bitmap to a PNG file. The main looper is run until idle
 * before drawing, so the first layout and any posted work are done.
 */
package com.presstalis.caferacer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the host here does: MainActivity under Robolectric on the folder of page images
 * named by -Dissue, then saves a picture of the screen as target/screen.png. Surefire runs it only
 * when named: mvn -B test -Dtest=ReaderLauncher -Dissue=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderLauncher {

	@Test
	public void launch() throws Exception {
		// The folder path becomes a file URI in the intent's data, which MainActivity reads as the
		// issue folder.
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(System.getProperty("issue"))));
		// setup() takes the activity through creation up to being visible, so its layout has been
		// measured by then.
		final Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Runs the work still queued on the main thread, such as the layout passes that follow
		// setup.
		shadowOf(Looper.getMainLooper()).idle();
		final View decorView = activity.getWindow().getDecorView();
		// The bitmap has the window's own size, so the picture is the whole screen at its pixel
		// size.
		final Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
		decorView.draw(new Canvas(bitmap));
		try (FileOutputStream outputStream = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality argument has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
		}
	}
}
