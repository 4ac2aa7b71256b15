/*
 * Sets up a four-choice quiz round for the genre passed in the "genre" extra. It reads the genre's
 * question ids in shuffled order from the asset database and the answered ids from ans_4taku. From
 * these it derives the unanswered ids. A toggle chooses whether random_4taku gets all ids or only
 * the unanswered ones, and settext shows how many will be asked. When random_4taku returns,
 * onActivityResult swaps to a result panel with the total, the correct count and the rate. The
 * "again" button reloads the lists for a new round.
 */
package jp.co.garrovia.chiri4taku;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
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

@SuppressWarnings("deprecation")
public class start_4taku extends Activity {
	/**
	 * Request code used when starting random_4taku and checked in onActivityResult.
	 */
	private static final int SUB_ACTIVITY = 1001;
	/**
	 * Quiz database opened from assets by setDatabase; getlist_1 reads it, so setDatabase must run
	 * first.
	 */
	private SQLiteDatabase db;
	private DataBaseHelper mDbHelper;
	/**
	 * Answer-record database; getlist_2 reads ans_4taku from it.
	 */
	private SQLiteDatabase db2;
	private TextView resultTextView;
	/**
	 * True when the current toggle choice has no questions to ask; it hides the start button and
	 * blocks its click.
	 */
	private Boolean noans = false;
	private String genrename;
	/**
	 * getlist_1 clears and refills this same list and returns it, so assigning its result keeps
	 * the same object.
	 */
	private ArrayList<Integer> qlist = new ArrayList<>();
	private ArrayList<Integer> qlist2 = new ArrayList<>();
	/**
	 * Question ids for the genre that are not in qlist2, kept in qlist's shuffled order.
	 */
	private ArrayList<Integer> qlistsabun = new ArrayList<>();
	int qnum = 0;
	int qnumsabun =0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_4taku);

		// Look up the AdView as a resource and load a request.
		AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		//Intent受け取り
		Intent inte = getIntent();
		// The caller must supply extras with "genre"; without any extras getExtras() returns null
		// and this line throws.
		genrename = inte.getExtras().getString("genre");

		//　画面タイトルをセットする
		this.setTitle("【四択問題】"+genrename);

		//DBからクイズ(問題文、答え、解説など)を読み込む
		setDatabase();
		MyDBHelper dbHelper = new MyDBHelper(start_4taku.this);
		db2 = dbHelper.getWritableDatabase();

		resultTextView = (TextView)findViewById(R.id.textView1);
		final LinearLayout layout_after = (LinearLayout)findViewById(R.id.view_after);

		// The result panel stays hidden until onActivityResult shows it.
		layout_after.setVisibility(View.INVISIBLE);

		//情報を取得してセット
		qlist= getlist_1(genrename);
		qnum = qlist.size();
		qlist2= getlist_2();
		// The copy keeps qlist whole while removeAll strips every answered id. For example, qlist
		// [3,1,2] minus answered [2,5] gives [3,1], so qnumsabun is 2.
		qlistsabun = new ArrayList<Integer>(qlist);
		qlistsabun.removeAll(qlist2);
		qnumsabun = qlistsabun.size();
		Log.v("sabun2", ""+(qlist.isEmpty() ? "" : qlist.get(0)));
		// Runs after both counts are set, because it reads qnum and qnumsabun and the current
		// toggle state.
		settext();

		((ToggleButton)findViewById(R.id.toggleButton1)).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(
							CompoundButton buttonView, boolean isChecked) {
						// Applies the same rules as settext to the new toggle state.
						if (isChecked == true) {

							if (qnumsabun == 0) {
								String text1 = "【" + genrename + "】のジャンルはすべて正解しました。";
								resultTextView.setText(text1);
								noans = true;
							} else {
								String text1 = "【" + genrename + "】のジャンルから、全" + qnumsabun + "問出題されます。";
								resultTextView.setText(text1);
								noans = false;
							}
						} else {

							if (qnum == 0) {
								String text1 = "【" + genrename + "】のジャンルはすべて正解しました。";
								resultTextView.setText(text1);
								noans = true;
							} else {
								String text1 = "【" + genrename + "】のジャンルから、全" + qnum + "問出題されます。";
								resultTextView.setText(text1);
								noans = false;
							}

						}
						Button button1 = (Button) findViewById(R.id.button1);
						//問題がある場合のみボタン表示
						if (noans) {
							button1.setVisibility(View.INVISIBLE);
						} else {
							button1.setVisibility(View.VISIBLE);
						}
					}
				});

		Button button1 = (Button)findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(noans == false){
					Intent intent =  new Intent(start_4taku.this, random_4taku.class);
					//インテントにデータ格納
					intent.putExtra("genre", genrename);
					// With the toggle checked only unanswered ids are sent, otherwise every id for
					// the genre.
					if (((ToggleButton) findViewById(R.id.toggleButton1)).isChecked()) {
						intent.putIntegerArrayListExtra("qlist", qlistsabun);
					} else {
						intent.putIntegerArrayListExtra("qlist", qlist);
					}

					startActivityForResult(intent, SUB_ACTIVITY);
				}

			}
        });

		Button again = (Button)findViewById(R.id.again);
		again.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Reloading here means ids answered correctly in the last round drop out of the
				// unanswered list.
				layout_after.setVisibility(View.GONE);
				findViewById(R.id.view_main).setVisibility(View.VISIBLE);
				//問題をもう一度取得
				qlist= getlist_1(genrename);
				qnum = qlist.size();
				qlist2= getlist_2();
				qlistsabun = new ArrayList<Integer>(qlist);
				qlistsabun.removeAll(qlist2);
				qnumsabun = qlistsabun.size();
				settext();
			}
		});

		Button back = (Button)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button goback = (Button)findViewById(R.id.goback);
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
        });

		Button info = (Button)findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =  new Intent(start_4taku.this, detail.class);
				startActivity(intent);
			}
        });

		// imobile 全画面広告
		ImobileSdkAd.registerSpotFullScreen(this, getString(R.string.imobile_pid),
				getString(R.string.imobile_mid),getString(R.string.imobile_wall));
		// Starts the full-screen spot registered above; it is shown when the view with id app is
		// tapped.
		ImobileSdkAd.start(getString(R.string.imobile_wall));

		findViewById(R.id.app).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick( View arg0) {
						ImobileSdkAd.showAd( start_4taku.this,
								getString(R.string.imobile_wall));
					}
				});

	}
	// 出題対象問題数を表示
	private void settext() {
		if (((ToggleButton) findViewById(R.id.toggleButton1)).isChecked()) {

			if (qnumsabun == 0) {
				String text1 = "【" + genrename + "】のジャンルはすべて正解しました。";
				resultTextView.setText(text1);
				noans = true;
			} else {
				String text1 = "【" + genrename + "】のジャンルから、全" + qnumsabun + "問出題されます。";
				resultTextView.setText(text1);
				noans = false;
			}
		} else {

			if (qnum == 0) {
				String text1 = "【" + genrename + "】のジャンルはすべて正解しました。";
				resultTextView.setText(text1);
				noans = true;
			} else {
				String text1 = "【" + genrename + "】のジャンルから、全" + qnum + "問出題されます。";
				resultTextView.setText(text1);
				noans = false;
			}
		}
		Button button1 = (Button) findViewById(R.id.button1);
		//問題がある場合のみボタン表示
		if (noans) {
			button1.setVisibility(View.INVISIBLE);
		} else {
			button1.setVisibility(View.VISIBLE);
		}
	}

	//該当ジャンルの問題IDを取得
	private ArrayList<Integer> getlist_1(String genrename){
		// Clears the shared field itself, so the method refills and returns qlist rather than a
		// new list.
		qlist.clear();
		String sqlstr = "select _id from quiz where genre=?;";
		Cursor c = db.rawQuery(sqlstr, new String[]{String.valueOf(genrename)});
		// With zero rows getCount is 0 and the loop never reads the cursor.
		c.moveToFirst();

		for (int i = 0; i < c.getCount(); i++) {
			qlist.add(c.getInt(0));
			c.moveToNext();
		}
		c.close();

		// Shuffling on every call gives a new question order for each round.
		Collections.shuffle(qlist);

		return qlist;

	}

	//正解済み問題IDを取得
	private  ArrayList<Integer> getlist_2(){
		qlist2.clear();
		// Reads every recorded id regardless of genre; ids from other genres are simply absent
		// from qlist and have no effect on the difference.
		String sqlstr = "select value from ans_4taku;";
		Cursor c = db2.rawQuery(sqlstr, null);
		c.moveToFirst();
		for (int i = 0; i < c.getCount(); i++) {
			Log.v("db2", ""+ c.getInt(0));
			qlist2.add(c.getInt(0));
			c.moveToNext();
		}
		c.close();
		return qlist2;
	}

	//DBをassetから持ってくる
	private void setDatabase() {
		// SQLiteOpenHelperの実装クラスのインスタンスを作成
		mDbHelper  = new DataBaseHelper(this);

		// createEmptyDataBase prepares the database before openDataBase opens it; an IOException
		// is turned into an unchecked Error and an SQLException is rethrown as is.
		try {
			mDbHelper .createEmptyDataBase();
			db = mDbHelper .openDataBase();
		}catch (IOException e) {
			throw new Error("Unable to create database");
		}
		// openDatabaseで、DBを開いていない場合は例外を出力
		catch (SQLException sqle) {
			throw sqle;
		}
	}

	//アクティビティ廃棄の時に呼び出し
	@Override
	public void onDestroy() {
		// Both databases stay open for the whole life of the activity and are closed only here.
		db.close();
		db2.close();
		ImobileSdkAd.activityDestory();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a RESULT_OK return from random_4taku switches panels; any other return leaves the
		// main panel as it was.
		if (requestCode == SUB_ACTIVITY){
			if (resultCode == RESULT_OK) {

				// 子画面から戻ってきたときの処理を記述する。

				int icount = data.getIntExtra("icount", 0);
				Log.v("getint", ""+ icount);
				int rcount = data.getIntExtra("rcount", 0);
				//レイアウト切り替え
				findViewById(R.id.view_main).setVisibility(View.GONE);
				final LinearLayout layout_after = (LinearLayout) findViewById(R.id.view_after);
				layout_after.setVisibility(View.VISIBLE);
				//問題数
				TextView total = (TextView) findViewById(R.id.total);
				total.setText("" + icount);
				//正解数
				TextView right = (TextView) findViewById(R.id.right);
				right.setText("" + rcount);

				ImageView img1 = (ImageView) findViewById(R.id.img1);
				ImageView img2 = (ImageView) findViewById(R.id.img2);

				img1.setVisibility(View.INVISIBLE);
				img2.setVisibility(View.INVISIBLE);

				// 正答率の計算（四捨五入小数点第一位まで）
				String porcentos;
				// Zero questions shows a dash instead of dividing by zero.
				if (icount == 0) {
					porcentos = "ー";
				} else {
					// For example, rcount 7 and icount 9 give 77.77…, which rounds half-up to 77.8
					// and shows "77.8 %"; "0.#" drops a trailing zero, so 100.0 shows as "100 %".
					double temp = ((double) rcount / icount) * 100;
					BigDecimal bd = new BigDecimal(temp);
					BigDecimal bd1 = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
					DecimalFormat format = new DecimalFormat("0.#");
					porcentos = format.format(bd1) + " %";

					// 正答率90%以上
					if (temp >= 90) {
						img1.setVisibility(View.VISIBLE);
						// 正答率60%以上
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
