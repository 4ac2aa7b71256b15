/*
 * Runs one genre's quiz session for one-question-one-answer mode. On create it opens a quiz
 * database and a writable database holding ans_one, builds a shuffled list of question ids for the
 * genre, and removes any id found in ans_one to form a second list. A toggle picks which list is
 * counted and sent. settext and the toggle listener both rebuild the label and the noans flag that
 * hides the start button. When random_one returns, a result panel replaces the main panel and
 * shows the totals, a percentage and an image for the score band.
 */
package jp.co.garrovia.chiri4taku;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

import jp.co.imobile.sdkads.android.ImobileSdkAd;

public class start_one extends Activity {
	/**
	 * Request code that onActivityResult checks to recognise the return from random_one.
	 */
	private static final int SUB_ACTIVITY = 1001;
	/**
	 * db holds quiz_one and is opened through DataBaseHelper; db2 holds ans_one and comes from
	 * MyDBHelper. onDestroy closes both.
	 */
	private SQLiteDatabase db;
	private SQLiteDatabase db2;

	private DataBaseHelper mDbHelper;
	/**
	 * Set to true when the active list is empty; the start button is then hidden and
	 * StartButtonClick does nothing.
	 */
	private Boolean noans = false;
	private TextView resultTextView;
	private TextView resultTextView2;
	private ArrayList<Integer> qlist = new ArrayList<Integer>();
	private ArrayList<Integer> qlist2 = new ArrayList<Integer>();
	/**
	 * qlistsabun is qlist minus every id read into qlist2, so it keeps qlist's shuffled order.
	 */
	private ArrayList<Integer> qlistsabun = new ArrayList<Integer>();
	private String genrename;
	private final String inst = "問題を読んだ後答えを表示させ、自分が「正解」したか「不正解」だったかのボタンを押してください。";
	int qnum = 0;
	int qnumsabun = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_one);

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		Intent inte = getIntent();
		// The launching Intent must carry a "genre" string; the title, queries and labels all
		// depend on it.
		genrename = inte.getExtras().getString("genre");
		setTitle("【一問一答】" + genrename);

		Log.v("koko", "copy1");

		// Must run before getlist_1, which queries db.
		setDatabase();
		MyDBHelper dbHelper = new MyDBHelper(start_one.this);
		db2 = dbHelper.getWritableDatabase();

		Log.v("koko", "copy2");

		resultTextView = (TextView) findViewById(R.id.textView1);
		resultTextView2 = (TextView) findViewById(R.id.textView2);
		LinearLayout view = (LinearLayout) findViewById(R.id.view_after);
		// The result panel stays hidden until onActivityResult fills it.
		view.setVisibility(View.INVISIBLE);

		resultTextView2.setText(inst);

		qlist = getlist_1(genrename);
		qnum = qlist.size();
		qlist2 = getlist_2();
		Log.v("sabun1", "" + (qlist.isEmpty() ? "" : qlist.get(0)));
		qlistsabun = new ArrayList<Integer>(qlist);
		// removeAll drops every element equal to any id in qlist2; for example, qlist [5,2,9] and
		// qlist2 [2,7] give [5,9], so qnumsabun is 2.
		qlistsabun.removeAll(qlist2);
		qnumsabun = qlistsabun.size();
		Log.v("sabun2", "" + (qlist.isEmpty() ? "" : qlist.get(0)));

		// Runs after the counts are set, because settext reads qnum or qnumsabun depending on the
		// toggle's current state.
		settext();

		ToggleButton tgb = (ToggleButton) findViewById(R.id.toggleButton1);
		tgb.setOnCheckedChangeListener(new WrongOnCheckedChangeListener());

		Button button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(new StartButtonClick());

		Button again = (Button) findViewById(R.id.again);
		again.setOnClickListener(new AgainButtonClick());

		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new BackButtonClick());

		Button goback = (Button) findViewById(R.id.goback);
		goback.setOnClickListener(new BackButtonClick());

		Button info = (Button) findViewById(R.id.info);
		info.setOnClickListener(new InfoButtonClick());

		// Registers the full-screen ad spot that appClick later shows.
		ImobileSdkAd.registerSpotFullScreen(start_one.this,
				getString(R.string.imobile_pid),
				getString(R.string.imobile_mid), getString(R.string.imobile_wall));
		ImobileSdkAd.start(getString(R.string.imobile_wall));
		Button app = (Button) findViewById(R.id.app);
		app.setOnClickListener(appClick);
	}

	// インタースティシャルアプリ
	private OnClickListener appClick = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			ImobileSdkAd.showAd(start_one.this, getString(R.string.imobile_wall));
		}
	};

	/**
	 * Uses qnumsabun when the toggle is checked and qnum otherwise; a count of zero shows the
	 * all-correct message and sets noans. The genre "ノンジャンル" selects the all-genres wording.
	 */
	private void settext() {
		String text1;
		ToggleButton tgb = (ToggleButton) findViewById(R.id.toggleButton1);
		if (tgb.isChecked()) {
			if (qnumsabun == 0) {
				if (genrename.equals("ノンジャンル")) {
					text1 = "すべて正解しました。";
				} else {
					text1 = "【" + genrename + "】のジャンルはすべて正解しました。";
				}
				resultTextView.setText(text1);
				noans = true;
			} else {
				if (genrename.equals("ノンジャンル")) {
					text1 = "全てのジャンルから、全" + qnumsabun + "問出題されます。";
				} else {
					text1 = "【" + genrename + "】のジャンルから、全" + qnumsabun + "問出題されます。";
				}
				resultTextView.setText(text1);
				noans = false;
			}
		} else {
			if (qnum == 0) {
				if (genrename.equals("ノンジャンル")) {
					text1 = "すべて正解しました。";
				} else {
					text1 = "【" + genrename + "】のジャンルはすべて正解しました。";
				}
				resultTextView.setText(text1);
				noans = true;
			} else {
				if (genrename.equals("ノンジャンル")) {
					text1 = "全てのジャンルから、全" + qnum + "問出題されます。";
				} else {
					text1 = "【" + genrename + "】のジャンルから、全" + qnum + "問出題されます。";
				}
				resultTextView.setText(text1);
				noans = false;
			}
		}
		Button button1 = (Button) findViewById(R.id.button1);
		if (noans) {
			button1.setVisibility(View.INVISIBLE);
		} else {
			button1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * When the "basic" preference is true, the filter is joined with "where" for the all-genre
	 * query or "and" after genre=?; for example, genre X gives "select _id from quiz_one where
	 * genre=? and  basic is not '';".
	 */
	private ArrayList<Integer> getlist_1(String genrename) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Boolean bs = prefs.getBoolean("basic", false);
		String where_f = "";
		String where_f2 = "";

		if (bs == false) {
			where_f = "";
		} else if (bs == true) {
			where_f = " basic is not ''";
		}
		if (where_f != "") {
			where_f2 = " where " + where_f;
			where_f = " and " + where_f;
		}
		// Clears and refills the qlist field itself, so the returned list is that same object.
		qlist.clear();
		String sqlstr;
		String[] args = null;
		if (genrename.equals("ノンジャンル")) {
			sqlstr = "select _id from quiz_one " + where_f2 + ";";
		} else {
			sqlstr = "select _id from quiz_one where genre=?"
					+ where_f + ";";
			args = new String[] { genrename };
		}
		Cursor c = db.rawQuery(sqlstr, args);

		c.moveToFirst();
		for (int i = 0; i < c.getCount(); i++) {
			qlist.add(c.getInt(0));
			c.moveToNext();
		}
		c.close();
		// Shuffling gives a different question order on each build.
		Collections.shuffle(qlist);
		return qlist;
	}

	/**
	 * Reads every value in ans_one with no genre filter; the values matter only through the
	 * removeAll calls that follow.
	 */
	private ArrayList<Integer> getlist_2() {
		qlist2.clear();
		String sqlstr = "select value from ans_one;";
		Cursor c = db2.rawQuery(sqlstr, null);
		c.moveToFirst();

		for (int i = 0; i < c.getCount(); i++) {
			Log.v("db2", c.getInt(0) + "");
			qlist2.add(c.getInt(0));
			c.moveToNext();
		}
		c.close();
		return qlist2;
	}

	/**
	 * Creates the empty database and then opens it into db; an IOException is turned into an
	 * Error, and an SQLException is rethrown unchanged.
	 */
	private void setDatabase() {
		/* データベースからの取得 */
		mDbHelper = new DataBaseHelper(this);
		try {
			mDbHelper.createEmptyDataBase();
			db = mDbHelper.openDataBase();
		} catch (IOException e) {
			throw new Error("Unable to create database");
		} catch (SQLException sqle) {
			throw sqle;
		}
	}

	@Override
	public void onDestroy() {
		// Closes both databases opened in onCreate before the ad SDK is told the activity is
		// ending.
		this.db.close();
		this.db2.close();
		ImobileSdkAd.activityDestory();
		super.onDestroy();
	}

	/**
	 * Repeats settext's logic but takes the checked state from the event instead of reading the
	 * toggle.
	 */
	private class WrongOnCheckedChangeListener implements OnCheckedChangeListener {

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			String text1;
			if (isChecked) {
				if (qnumsabun == 0) {
					if (genrename.equals("ノンジャンル")) {
						text1 = "すべて正解しました。";
					} else {
						text1 = "【" + genrename + "】のジャンルはすべて正解しました。";
					}
					resultTextView.setText(text1);
					noans = true;
				} else {
					if (genrename.equals("ノンジャンル")) {
						text1 = "全てのジャンルから、全" + qnumsabun + "問出題されます。";
					} else {
						text1 = "【" + genrename + "】のジャンルから、全" + qnumsabun
								+ "問出題されます。";
					}
					resultTextView.setText(text1);
					noans = false;
				}
			} else {
				if (qnum == 0) {
					if (genrename.equals("ノンジャンル")) {
						text1 = "すべて正解しました。";
					} else {
						text1 = "【" + genrename + "】のジャンルはすべて正解しました。";
					}
					resultTextView.setText(text1);
					noans = true;
				} else {
					if (genrename.equals("ノンジャンル")) {
						text1 = "全てのジャンルから、全" + qnum + "問出題されます。";
					} else {
						text1 = "【" + genrename + "】のジャンルから、全" + qnum
								+ "問出題されます。";
					}
					resultTextView.setText(text1);
					noans = false;
				}
			}
			Button button1 = (Button) findViewById(R.id.button1);
			if (noans) {
				button1.setVisibility(View.INVISIBLE);
			} else {
				button1.setVisibility(View.VISIBLE);
			}
		}
	}

	/* クイズ開始ボタン */
	class StartButtonClick implements OnClickListener {
		/**
		 * Sends the genre and the list the toggle selects under the "qlist" extra, then waits for
		 * a result under SUB_ACTIVITY.
		 */
		public void onClick(View v) {
			if (!noans) {
				Intent intent = new Intent(start_one.this, random_one.class);
				intent.putExtra("genre", genrename);
				ToggleButton tgb = (ToggleButton) findViewById(R.id.toggleButton1);
				if (tgb.isChecked()) {
					intent.putIntegerArrayListExtra("qlist", qlistsabun);
				} else {
					intent.putIntegerArrayListExtra("qlist", qlist);
				}
				startActivityForResult(intent, SUB_ACTIVITY);
			}
		}
	}

	/* もう一度始めるボタン */
	class AgainButtonClick implements OnClickListener {
		/**
		 * Switches back to the main panel and rebuilds all lists, so values added to ans_one since
		 * the last build shrink qlistsabun.
		 */
		public void onClick(View v) {
			LinearLayout lin1 = (LinearLayout) findViewById(R.id.view_after);
			lin1.setVisibility(View.GONE);
			lin1 = (LinearLayout) findViewById(R.id.view_main);
			lin1.setVisibility(View.VISIBLE);
			qlist = getlist_1(genrename);
			qnum = qlist.size();
			qlist2 = getlist_2();
			qlistsabun = new ArrayList<Integer>(qlist);
			qlistsabun.removeAll(qlist2);
			qnumsabun = qlistsabun.size();
			settext();
		}
	}

	/* Backボタン */
	class BackButtonClick implements OnClickListener {
		public void onClick(View v) {
			finish();
		}
	}

	/* 詳細ボタン */
	class InfoButtonClick implements OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent(start_one.this, detail.class);
			startActivity(intent);
		}
	}

	/**
	 * Only a RESULT_OK return from SUB_ACTIVITY changes the screen; icount fills the total view
	 * and rcount fills the right view.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SUB_ACTIVITY) {
			if (resultCode == RESULT_OK) {
				int icount = data.getIntExtra("icount", 0);
				Log.v("getint", icount + "");
				int rcount = data.getIntExtra("rcount", 0);
				LinearLayout view1 = (LinearLayout) findViewById(R.id.view_main);
				view1.setVisibility(View.GONE);
				LinearLayout view2 = (LinearLayout) findViewById(R.id.view_after);
				view2.setVisibility(View.VISIBLE);
				TextView total = (TextView) findViewById(R.id.total);
				total.setText(icount + "");
				TextView right = (TextView) findViewById(R.id.right);
				right.setText(rcount + "");
				ImageView img1 = (ImageView) findViewById(R.id.img1);
				ImageView img2 = (ImageView) findViewById(R.id.img2);
				// Both images are hidden first so an image from an earlier round does not remain.
				img1.setVisibility(View.INVISIBLE);
				img2.setVisibility(View.INVISIBLE);
				String porcentos;
				// With zero questions a dash is shown instead of dividing by zero, and no image
				// appears.
				if (icount == 0) {
					porcentos = "ー";
				} else {
					// For example, 7 of 9 gives 77.77…, which setScale rounds half-up to 77.8,
					// shown as "77.8 %" with img2. 9 of 10 gives "90 %" because "0.#" drops a
					// trailing zero, and that score shows img1.
					double temp = Double.valueOf(rcount) / Double.valueOf(icount) * 100.0;
					BigDecimal bd = new BigDecimal(temp);
					BigDecimal bd1 = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
					DecimalFormat format = new DecimalFormat("0.#");
					porcentos = format.format(bd1) + " %";
					if (temp >= 90) {
						img1.setVisibility(View.VISIBLE);
					} else if (temp >= 60) {
						img2.setVisibility(View.VISIBLE);
					}
				}
				TextView percent = (TextView) findViewById(R.id.percent);
				percent.setText(porcentos);
			}
		}
	}
}
