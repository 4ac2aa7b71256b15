/*
 * Tests the one-question mode, where random_one reveals an answer and the player grades it with a
 * circle or a cross. It also holds the static helpers the other test classes import. Those helpers
 * read view text and visibility, seed and count rows in answer.db, parcel the next started intent
 * and advance the main looper. Each quiz path hands the quiz's result intent back to the start
 * screen by hand, then checks the counts, percentage and images shown.
 */
package jp.co.garrovia.chiri4taku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class start_oneTest {
	static start_one open(String genre) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), start_one.class).putExtra("genre", genre);
		return Robolectric.buildActivity(start_one.class, intent).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/**
	 * Goes through MyDBHelper, so the first call also creates answer.db with its two tables.
	 */
	static long answered(String table) {
		SQLiteDatabase db = new MyDBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		long n = DatabaseUtils.queryNumEntries(db, table);
		db.close();
		return n;
	}

	/**
	 * The value is bound, but the table name is spliced into the SQL text; each id becomes one
	 * row, and passing no ids inserts nothing.
	 */
	static void answer(String table, int... ids) {
		SQLiteDatabase db = new MyDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		for (int id : ids) {
			db.execSQL("insert into " + table + " (value) values (?)", new Object[] { id });
		}
		db.close();
	}

	/** The next started intent as Android hands it on: parcelled, so the lists are copies. */
	static Intent started(Activity a) {
		Parcel parcel = Parcel.obtain();
		shadowOf(a).getNextStartedActivity().writeToParcel(parcel, 0);
		// Rewinds to the start before reading back, or createFromParcel would begin after the
		// written data.
		parcel.setDataPosition(0);
		Intent intent = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return intent;
	}

	static void idle() {
		// Moves the main looper's clock on by one second and runs anything posted or delayed
		// within it, such as the step to the next question.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Grades each question of 世界の地理 (right, wrong, right) and reads the result. */
	@Test
	public void quizPathShowsResultAndStoresRightAnswers() {
		start_one start = open("世界の地理");
		assertEquals("【一問一答】世界の地理", start.getTitle().toString());
		assertEquals("【世界の地理】のジャンルから、全3問出題されます。", text(start, R.id.textView1));
		start.findViewById(R.id.button1).performClick();
		Intent quiz = started(start);
		random_one one = Robolectric.buildActivity(random_one.class, quiz).setup().get();

		boolean[] grades = { true, false, true };
		for (boolean right : grades) {
			// Before each reveal the circle and the answer text are hidden; button1 then shows the
			// answer and both grading buttons.
			assertEquals(View.INVISIBLE, visibility(one, R.id.maru));
			assertEquals(View.INVISIBLE, visibility(one, R.id.textView2));
			one.findViewById(R.id.button1).performClick();
			assertEquals(View.VISIBLE, visibility(one, R.id.textView2));
			assertEquals(View.VISIBLE, visibility(one, R.id.batsu));
			one.findViewById(right ? R.id.maru : R.id.batsu).performClick();
			// The circle is expected to show taihen and the cross gan, before idle moves on.
			assertEquals(View.VISIBLE, visibility(one, right ? R.id.taihen : R.id.gan));
			idle();
		}
		assertTrue(one.isFinishing());
		shadowOf(start).receiveResult(quiz, Activity.RESULT_OK, shadowOf(one).getResultIntent());

		// Receiving the result swaps view_main for view_after; 2 right out of 3 gives 66.7 %,
		// which shows img2 but not img1.
		assertEquals(View.VISIBLE, visibility(start, R.id.view_after));
		assertEquals(View.GONE, visibility(start, R.id.view_main));
		assertEquals("3", text(start, R.id.total));
		assertEquals("2", text(start, R.id.right));
		assertEquals("66.7 %", text(start, R.id.percent));
		assertEquals(View.VISIBLE, visibility(start, R.id.img2));
		assertEquals(View.INVISIBLE, visibility(start, R.id.img1));
		assertEquals(2, answered("ans_one"));

		// もう一度 re-reads ans_one: the two right answers drop out of 未正解のみ.
		start.findViewById(R.id.again).performClick();
		assertEquals(View.VISIBLE, visibility(start, R.id.view_main));
		start.findViewById(R.id.toggleButton1).performClick();
		assertEquals("【世界の地理】のジャンルから、全1問出題されます。", text(start, R.id.textView1));
	}

	@Test
	public void basicSettingAndNonGenreChooseTheRows() {
		// ノンジャンル counts every genre: 7 rows, or 5 once basic is stored true. 日本の地理 drops to 3
		// under basic, against the 4 that settingTest sees without it.
		assertEquals("全てのジャンルから、全7問出題されます。", text(open("ノンジャンル"), R.id.textView1));
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("basic", true).commit();
		assertEquals("全てのジャンルから、全5問出題されます。", text(open("ノンジャンル"), R.id.textView1));
		assertEquals("【日本の地理】のジャンルから、全3問出題されます。", text(open("日本の地理"), R.id.textView1));
	}

	@Test
	public void unansweredToggleEndsInAllCorrect() {
		answer("ans_one", 1, 2, 3);
		start_one start = open("日本の地理");
		start.findViewById(R.id.toggleButton1).performClick();
		// With ids 1 to 3 answered, only id 4 remains, so the started qlist is [4]. Storing 4 as
		// well leaves nothing, and the start button stays hidden until the toggle is turned off
		// again.
		assertEquals("【日本の地理】のジャンルから、全1問出題されます。", text(start, R.id.textView1));
		start.findViewById(R.id.button1).performClick();
		assertEquals("[4]", shadowOf(start).getNextStartedActivity().getIntegerArrayListExtra("qlist").toString());

		answer("ans_one", 4);
		start = open("日本の地理");
		start.findViewById(R.id.toggleButton1).performClick();
		assertEquals("【日本の地理】のジャンルはすべて正解しました。", text(start, R.id.textView1));
		assertEquals(View.INVISIBLE, visibility(start, R.id.button1));
		start.findViewById(R.id.toggleButton1).performClick();
		assertEquals(View.VISIBLE, visibility(start, R.id.button1));
	}

	@Test
	public void percentAndImagesFollowTheThresholds() {
		start_one start = open("日本の地理");
		start.findViewById(R.id.button1).performClick();
		Intent quiz = started(start);
		// Pairs of asked and right counts: 7 of 9 is 77.8 %, 8 and 9 of 10 print without decimals,
		// and 0 of 0 prints ー with no image. Only 90 % shows img1, while 77.8 % and 80 % show
		// img2.
		int[][] cases = { { 9, 7 }, { 10, 8 }, { 10, 9 }, { 10, 5 }, { 0, 0 } };
		String[] percent = { "77.8 %", "80 %", "90 %", "50 %", "ー" };
		int[] img1 = { View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE };
		int[] img2 = { View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE };
		for (int i = 0; i < cases.length; i++) {
			Intent data = new Intent().putExtra("icount", cases[i][0]).putExtra("rcount", cases[i][1]);
			shadowOf(start).receiveResult(quiz, Activity.RESULT_OK, data);
			assertEquals(percent[i], text(start, R.id.percent));
			assertEquals(img1[i], visibility(start, R.id.img1));
			assertEquals(img2[i], visibility(start, R.id.img2));
		}
	}

	/** quit and Back hand back the counts so far; share, info, app and back do their jobs. */
	@Test
	public void quitBackShareAndButtons() {
		start_one start = open("日本の地理");
		// -1 is not a view id here; it only marks pressing Back instead of quit.
		for (int button : new int[] { R.id.quit, -1 }) {
			start.findViewById(R.id.button1).performClick();
			random_one one = Robolectric.buildActivity(random_one.class, started(start)).setup().get();
			one.findViewById(R.id.button1).performClick();
			one.findViewById(R.id.maru).performClick();
			idle();
			if (button == -1) {
				one.onBackPressed();
			} else {
				one.findViewById(button).performClick();
			}
			assertTrue(one.isFinishing());
			Intent data = shadowOf(one).getResultIntent();
			assertEquals(1, data.getIntExtra("icount", -1));
			assertEquals(1, data.getIntExtra("rcount", -1));

			one.findViewById(R.id.share).performClick();
			Intent chooser = shadowOf(one).getNextStartedActivity();
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("text/plain", send.getType());
			String shared = send.getStringExtra(Intent.EXTRA_TEXT);
			// Share must still work after the quiz finishes: its text is the question, a newline,
			// the app title, a space, and then text starting with http.
			assertTrue(shared, shared.startsWith(text(one, R.id.textView1) + "\n" + one.getString(R.string.app_title) + " http"));
		}

		start.findViewById(R.id.info).performClick();
		assertEquals(detail.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		ShadowLog.clear();
		start.findViewById(R.id.app).performClick();
		// The ad class logging under this tag writes a bare "showAd " prefix only for a spot it
		// has registered and started, so this check also needs the app button's spot to have been
		// set up.
		assertTrue(ShadowLog.getLogsForTag("ImobileSdkAd").get(0).msg.startsWith("showAd " + start.getString(R.string.imobile_wall)));
		start.findViewById(R.id.back).performClick();
		assertTrue(start.isFinishing());
	}
}
