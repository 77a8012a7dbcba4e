/*
 * Renders the launched main menu to a PNG so the screen can be viewed without a device.
 */
package com.zenrano.ilddinosaurs;

import android.graphics.Bitmap;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as a user launches it (AppDriver.launch: the Application, the
 * launcher activity, the splash, the logo animation and the cross-marketing screen it opens), then
 * writes a PNG of the screen to target/screens/. Not a test: run it with mvn test -Dtest=Start
 */
public class Start extends AppDriver {

	@Test
	public void start() throws Exception {
		// The relative path resolves against the working directory the tests run in.
		File file = new File("target/screens/main_menu.png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument of 100 has no effect.
		AppDriver.render(AppDriver.launch().get()).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen written to " + file.getAbsolutePath());
	}
}
