package com.zenrano.ilddinosaurs;

import android.app.Activity;
import android.view.View;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zenrano.ilddinosaurs.activity.LearnToDrawActivity;
import com.zenrano.ilddinosaurs.dao.tools.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.TABLET)
public class AppStartTest {

	@Test
	public void firstStartCopiesTheDatabaseAndTheMenuOpensLearnToDraw() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("base.db").isFile());
		DatabaseHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
		assertEquals(10, helper.getTemplateDao().countOf());

		Activity menu = AppDriver.launch().get();
		for (int id : new int[] { R.id.mmLearnToDrawButton, R.id.mmMyDrawingBookButton, R.id.mmInstructionsButton,
				R.id.mmMoreButton, R.id.mmSoundButton, R.id.mmLogoSmallImageView }) {
			assertTrue(menu.findViewById(id).isShown());
		}
		menu.findViewById(R.id.mmLearnToDrawButton).performClick();
		AppDriver.open(menu, LearnToDrawActivity.class);
	}
}
