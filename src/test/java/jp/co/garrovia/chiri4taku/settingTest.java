/*
 * Drives the settings screen under Robolectric. It covers the sound toggle, the difficulty dialog
 * and its button label, the two answer resets with their confirm and done dialogs, and the button
 * sizing. It reuses start_oneTest's helpers to seed and count rows in answer.db, and reads stored
 * values back from the default SharedPreferences.
 */
package jp.co.garrovia.chiri4taku;

import static jp.co.garrovia.chiri4taku.start_oneTest.answer;
import static jp.co.garrovia.chiri4taku.start_oneTest.answered;
import static jp.co.garrovia.chiri4taku.start_oneTest.idle;
import static jp.co.garrovia.chiri4taku.start_oneTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ToggleButton;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class settingTest {
	static setting open() {
		return Robolectric.buildActivity(setting.class).setup().get();
	}

	static SharedPreferences prefs(setting s) {
		return PreferenceManager.getDefaultSharedPreferences(s);
	}

	@Test
	public void soundToggleIsStored() {
		setting s = open();
		ToggleButton sound = (ToggleButton) s.findViewById(R.id.toggleButton1);
		// With no stored value the toggle starts on; the fresh activity built two lines down must
		// read the stored false back.
		assertTrue(sound.isChecked());
		sound.performClick();
		assertFalse(prefs(s).getBoolean("sound", true));
		assertFalse(((ToggleButton) open().findViewById(R.id.toggleButton1)).isChecked());
		sound.performClick();
		assertTrue(prefs(s).getBoolean("sound", false));
	}

	@Test
	public void difficultyDialogStoresEachChoice() {
		setting s = open();
		assertEquals("全て", text(s, R.id.button_k));
		// Expected values for each tap: item 1 stores basic true and shows 基礎のみ; item 2, the
		// cancel entry, keeps true and the label; item 0 stores false and shows 全て.
		boolean[] stored = { true, true, false };
		String[] label = { "基礎のみ", "基礎のみ", "全て" };
		int[] item = { 1, 2, 0 };
		for (int i = 0; i < item.length; i++) {
			s.findViewById(R.id.button_k).performClick();
			ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
			assertEquals("[全て出題, 基礎問題のみ出題, キャンセル]", Arrays.toString(dialog.getItems()));
			dialog.clickOnItem(item[i]);
			assertEquals(stored[i], prefs(s).getBoolean("basic", false));
			assertEquals(label[i], text(s, R.id.button_k));
		}
		// Written straight to preferences, so the label check shows that a new screen reads basic
		// when it is created, not from the dialog.
		prefs(s).edit().putBoolean("basic", true).commit();
		assertEquals("基礎のみ", text(open(), R.id.button_k));
	}

	@Test
	public void resetConfirmedEmptiesItsTableOnly() {
		answer("ans_one", 1, 2);
		answer("ans_4taku", 3);
		setting s = open();
		s.findViewById(R.id.button1).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("【一問一答】正解リセット", shadowOf(ask).getTitle().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets posted main-thread work run before counting; the reset must empty ans_one and leave
		// ans_4taku's single row.
		idle();
		assertEquals(0, answered("ans_one"));
		assertEquals(1, answered("ans_4taku"));
		ShadowAlertDialog done = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("【一問一答】正解リセット", done.getTitle().toString());
		assertEquals("リセットしました。", done.getMessage().toString());

		s.findViewById(R.id.button2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, answered("ans_4taku"));
		assertEquals("【四択問題】正解リセット", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// the start screen's 未正解のみ count is the full count again
		start_one start = start_oneTest.open("日本の地理");
		start.findViewById(R.id.toggleButton1).performClick();
		// 日本の地理 has four rows with basic unset, so after the reset 未正解のみ counts all of them again.
		assertEquals("【日本の地理】のジャンルから、全4問出題されます。", text(start, R.id.textView1));
	}

	@Test
	public void resetCancelledKeepsTheRows() {
		answer("ans_one", 1);
		answer("ans_4taku", 3);
		setting s = open();
		for (int button : new int[] { R.id.button1, R.id.button2 }) {
			s.findViewById(button).performClick();
			// The negative button on each confirm dialog must leave both tables as they were
			// seeded.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			idle();
		}
		assertEquals(1, answered("ans_one"));
		assertEquals(1, answered("ans_4taku"));
	}

	@Test
	public void buttonsSizedFromTheWidthAndGobackCloses() {
		setting s = open();
		int width = s.findViewById(R.id.main).getWidth();
		assertTrue(width > 0);
		// Sizing happens on window focus; with a width of 320 the expected maxima are
		// (int)(0.78125*320) = 250 and (int)(0.09375*320) = 30.
		s.onWindowFocusChanged(true);
		for (int id : new int[] { R.id.button1, R.id.button2 }) {
			Button button = (Button) s.findViewById(id);
			assertEquals((int) (0.78125 * width), button.getMaxWidth());
			assertEquals((int) (0.09375 * width), button.getMaxHeight());
		}
		s.findViewById(R.id.goback).performClick();
		assertTrue(s.isFinishing());
	}
}
