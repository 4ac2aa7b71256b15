/*
 * Tests the four-choice mode end to end: start_4taku counts the genre's questions, random_4taku
 * grades taps on four choices, and the result goes back to the start screen. The choice helper
 * finds the right option by looking up the question's A1 in the shipped quiz table, so no test
 * needs to know which slot holds the answer. Intents are parcelled through start_oneTest.started
 * before a quiz is built, as the platform would hand them on.
 */
package jp.co.garrovia.chiri4taku;

import static jp.co.garrovia.chiri4taku.start_oneTest.answer;
import static jp.co.garrovia.chiri4taku.start_oneTest.answered;
import static jp.co.garrovia.chiri4taku.start_oneTest.idle;
import static jp.co.garrovia.chiri4taku.start_oneTest.started;
import static jp.co.garrovia.chiri4taku.start_oneTest.text;
import static jp.co.garrovia.chiri4taku.start_oneTest.visibility;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class start_4takuTest {
	static final int[] CHOICES = { R.id.ans1, R.id.ans2, R.id.ans3, R.id.ans4 };

	static start_4taku open(String genre) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), start_4taku.class).putExtra("genre", genre);
		return Robolectric.buildActivity(start_4taku.class, intent).setup().get();
	}

	/** The choice that shows the shipped row's A1 for the question on screen, or a wrong one. */
	static TextView choice(random_4taku quiz, boolean right) throws Exception {
		DataBaseHelper helper = new DataBaseHelper(quiz);
		helper.createEmptyDataBase();
		SQLiteDatabase db = helper.openDataBase();
		// Matches the on-screen question text exactly against Q, bound as a parameter; moveToFirst
		// assumes a row matches, and getString throws on an empty cursor.
		Cursor c = db.rawQuery("select A1 from quiz where Q=?", new String[] { text(quiz, R.id.textView1) });
		c.moveToFirst();
		String a1 = c.getString(0);
		c.close();
		db.close();
		for (int id : CHOICES) {
			// With right true this picks the slot whose text equals A1; with false it picks the
			// first slot that differs. The AssertionError below fires only if no slot qualifies.
			if (text(quiz, id).equals(a1) == right) {
				return (TextView) quiz.findViewById(id);
			}
		}
		throw new AssertionError("no choice for " + a1);
	}

	static random_4taku quiz(Activity start) {
		start.findViewById(R.id.button1).performClick();
		return Robolectric.buildActivity(random_4taku.class, started(start)).setup().get();
	}

	/** Answers 日本の地理 right, wrong, right and reads the result. */
	@Test
	public void quizPathShowsResultAndStoresRightAnswers() throws Exception {
		start_4taku start = open("日本の地理");
		assertEquals("【四択問題】日本の地理", start.getTitle().toString());
		assertEquals("【日本の地理】のジャンルから、全3問出題されます。", text(start, R.id.textView1));
		start.findViewById(R.id.button1).performClick();
		Intent intent = started(start);
		random_4taku quiz = Robolectric.buildActivity(random_4taku.class, intent).setup().get();
		for (boolean right : new boolean[] { true, false, true }) {
			choice(quiz, right).performClick();
			// Each tap must show only its own mark, the circle for a right choice or the cross for
			// a wrong one, before idle moves to the next question.
			assertEquals(View.VISIBLE, visibility(quiz, right ? R.id.maru : R.id.batsu));
			assertEquals(View.INVISIBLE, visibility(quiz, right ? R.id.batsu : R.id.maru));
			idle();
		}
		assertTrue(quiz.isFinishing());
		// The quiz was built apart from start, so its result intent is handed back by hand; 2
		// right out of 3 gives 66.7 %.
		shadowOf(start).receiveResult(intent, Activity.RESULT_OK, shadowOf(quiz).getResultIntent());
		assertEquals("3", text(start, R.id.total));
		assertEquals("2", text(start, R.id.right));
		assertEquals("66.7 %", text(start, R.id.percent));
		assertEquals(View.VISIBLE, visibility(start, R.id.img2));
		// Only the two right answers are stored, so もう一度 followed by the 未正解のみ toggle leaves 3 - 2
		// = 1 question.
		assertEquals(2, answered("ans_4taku"));

		start.findViewById(R.id.again).performClick();
		start.findViewById(R.id.toggleButton1).performClick();
		assertEquals("【日本の地理】のジャンルから、全1問出題されます。", text(start, R.id.textView1));
	}

	@Test
	public void wrongChoicesDimAndClicksLockUntilTheNextQuestion() throws Exception {
		random_4taku quiz = quiz(open("世界の地理"));
		TextView right = choice(quiz, true);
		// After a wrong tap every choice locks, and all but the right one fade from #000080 to
		// #3F000080, which is the same colour at alpha 0x3F.
		choice(quiz, false).performClick();
		for (int id : CHOICES) {
			TextView view = (TextView) quiz.findViewById(id);
			assertFalse(view.isClickable());
			assertEquals(view == right ? Color.parseColor("#000080") : Color.parseColor("#3F000080"), view.getCurrentTextColor());
		}
		String first = text(quiz, R.id.textView1);
		// idle brings the next question: the text changes, every slot unlocks and returns to full
		// colour, and the cross hides again.
		idle();
		assertFalse(first.equals(text(quiz, R.id.textView1)));
		for (int id : CHOICES) {
			assertTrue(quiz.findViewById(id).isClickable());
			assertEquals(Color.parseColor("#000080"), ((TextView) quiz.findViewById(id)).getCurrentTextColor());
		}
		assertEquals(View.INVISIBLE, visibility(quiz, R.id.batsu));
	}

	@Test
	public void soundFollowsTheSetting() throws Exception {
		random_4taku quiz = quiz(open("世界の地理"));
		choice(quiz, true).performClick();
		idle();
		choice(quiz, false).performClick();
		// soundPool_ is read straight off the activity; with sound unset, both the right clip and
		// the mistake clip must have played.
		assertTrue(shadowOf(quiz.soundPool_).wasResourcePlayed(R.raw.right));
		assertTrue(shadowOf(quiz.soundPool_).wasResourcePlayed(R.raw.mistake));

		PreferenceManager.getDefaultSharedPreferences(quiz).edit().putBoolean("sound", false).commit();
		quiz = quiz(open("世界の地理"));
		choice(quiz, true).performClick();
		idle();
		choice(quiz, false).performClick();
		assertFalse(shadowOf(quiz.soundPool_).wasResourcePlayed(R.raw.right));
		assertFalse(shadowOf(quiz.soundPool_).wasResourcePlayed(R.raw.mistake));
	}

	@Test
	public void unansweredToggleAndEmptyGenreEndInAllCorrect() {
		// Seeding ids 4 to 6 is expected to cover all of 世界の地理, so 未正解のみ leaves nothing and the
		// start button hides. ノンジャンル shows the same message without the toggle, since this mode
		// finds no rows for it.
		answer("ans_4taku", 4, 5, 6);
		start_4taku start = open("世界の地理");
		start.findViewById(R.id.toggleButton1).performClick();
		assertEquals("【世界の地理】のジャンルはすべて正解しました。", text(start, R.id.textView1));
		assertEquals(View.INVISIBLE, visibility(start, R.id.button1));

		start = open("ノンジャンル");
		assertEquals("【ノンジャンル】のジャンルはすべて正解しました。", text(start, R.id.textView1));
		assertEquals(View.INVISIBLE, visibility(start, R.id.button1));
	}

	/** quit and Back hand back the counts so far; share, info and goback do their jobs. */
	@Test
	public void quitBackShareAndButtons() throws Exception {
		start_4taku start = open("世界の地理");
		// Each pass starts a fresh quiz from the same start screen, answers once wrongly, then
		// leaves by quit or by Back; both ways must return icount 1 and rcount 0.
		for (boolean back : new boolean[] { false, true }) {
			random_4taku quiz = quiz(start);
			choice(quiz, false).performClick();
			idle();
			if (back) {
				quiz.onBackPressed();
			} else {
				quiz.findViewById(R.id.quit).performClick();
			}
			assertTrue(quiz.isFinishing());
			assertEquals(1, shadowOf(quiz).getResultIntent().getIntExtra("icount", -1));
			assertEquals(0, shadowOf(quiz).getResultIntent().getIntExtra("rcount", -1));
		}
		random_4taku quiz = quiz(start);
		quiz.findViewById(R.id.share).performClick();
		// Share starts a chooser; the wrapped ACTION_SEND carries text that begins with the
		// question and a newline.
		Intent send = shadowOf(quiz).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(text(quiz, R.id.textView1) + "\n"));

		start.findViewById(R.id.info).performClick();
		assertEquals(detail.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		start.findViewById(R.id.goback).performClick();
		assertTrue(start.isFinishing());
	}
}
