/*
 * Drives the launcher end to end. Each button's dialog or intent is followed by building the
 * activity that the intent names, so every screen is reached the way a user would reach it from
 * top.
 */
package jp.co.garrovia.chiri4taku;

import static jp.co.garrovia.chiri4taku.start_oneTest.started;
import static jp.co.garrovia.chiri4taku.start_oneTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class topTest {
	/**
	 * Builds whichever activity class the intent's component names, so one helper serves every
	 * target screen.
	 */
	static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Each launcher button opens its screen; a quiz button first asks for the genre. */
	@Test
	public void launcherOpensEveryScreen() throws Exception {
		top top = Robolectric.buildActivity(top.class).setup().get();

		top.findViewById(R.id.button_one).performClick();
		ShadowAlertDialog genres = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The one-question dialog lists ノンジャンル first; item 0 must open a start screen that counts
		// all 7 rows.
		assertEquals("[ノンジャンル, 日本の地理, 世界の地理]", Arrays.toString(genres.getItems()));
		genres.clickOnItem(0);
		Activity one = open(started(top));
		assertEquals("全てのジャンルから、全7問出題されます。", text(one, R.id.textView1));

		top.findViewById(R.id.button_4taku).performClick();
		genres = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The four-choice dialog has no ノンジャンル, so item 1 is 世界の地理, with 3 questions.
		assertEquals("[日本の地理, 世界の地理]", Arrays.toString(genres.getItems()));
		genres.clickOnItem(1);
		Activity yon = open(started(top));
		assertEquals("【世界の地理】のジャンルから、全3問出題されます。", text(yon, R.id.textView1));

		top.findViewById(R.id.button_setting).performClick();
		assertEquals(setting.class, open(started(top)).getClass());

		// info on the one-question start screen opens detail.
		one.findViewById(R.id.info).performClick();
		assertEquals(detail.class, open(started(one)).getClass());
	}
}
