/*
 * Checks the first start. base.db must already exist with 10 templates before any screen is
 * launched. The launched menu must then show its six controls, and its Learn to Draw button must
 * start LearnToDrawActivity.
 */
package com.zenrano.ilddinosaurs;

import android.app.Activity;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zenrano.ilddinosaurs.activity.LearnToDrawActivity;
import com.zenrano.ilddinosaurs.dao.tools.DatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppDriver {

	@Test
	public void firstStartCopiesTheDatabaseAndTheMenuOpensLearnToDraw() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("base.db").isFile());
		// Getting the helper here raises OpenHelperManager's use count, which ProcessEnd resets
		// after the test.
		DatabaseHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
		assertEquals(10, helper.getTemplateDao().countOf());

		Activity menu = launch().get();
		for (int id : new int[] { R.id.mmLearnToDrawButton, R.id.mmMyDrawingBookButton, R.id.mmInstructionsButton,
				R.id.mmMoreButton, R.id.mmSoundButton, R.id.mmLogoSmallImageView }) {
			assertTrue(menu.findViewById(id).isShown());
		}
		menu.findViewById(R.id.mmLearnToDrawButton).performClick();
		open(menu, LearnToDrawActivity.class);
	}
}
