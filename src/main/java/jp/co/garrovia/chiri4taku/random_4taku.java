/*
 * Runs a four-choice quiz over question ids passed in by the calling screen. onCreate takes the
 * first id off the list, makelabel reads that question from the bundled quiz table and shuffles
 * its four answers, and the four text views show them. A tap goes through afterans, which locks
 * the choices, shows the mark, counts the answer and records a correct id in a second database.
 * afterans_timer then waits one second and loads the next id or ends the quiz. qlist, num and
 * trueans are shared between these steps, and atfinish hands icount and rcount back to the caller
 * on each of the three exit paths.
 */
package jp.co.garrovia.chiri4taku;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class random_4taku extends Activity {
	private int num;//出題中の問題番号
	private DataBaseHelper  mDbHelper;
	private SQLiteDatabase db;
	private SQLiteDatabase db2;
	private TextView resultTextView;
	private TextView ans1;
	private TextView ans2;
	private TextView ans3;
	private TextView ans4;
    private ImageView maru;
    private ImageView batsu;
    private Button quit;
    private Button share;
	/**
	 * 1-based position (1 to 4) of the on-screen choice that holds the correct answer, taken from
	 * the sixth slot of makelabel's result.
	 */
	int trueans;
	int icount;//解答した数
	int rcount;//正解した数

	int soundId_;
	int soundId2_;
	SoundPool soundPool_;

	/**
	 * Question ids still to be asked. The head is removed as each question is shown, so an empty
	 * list after an answer means the quiz is over.
	 */
	private ArrayList<Integer> qlist;

	public void onCreate(Bundle savedInstanceState) {
		icount=0;rcount=0;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.random_4taku);
        //adMob
        AdView adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        qlist = new ArrayList<Integer>();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        maru = (ImageView) findViewById(R.id.maru);
        batsu = (ImageView) findViewById(R.id.batsu);
		maru.setVisibility(View.INVISIBLE);
		batsu.setVisibility(View.INVISIBLE);

		// The two sound ids returned here are the ones rightfunc and mistakefunc play.
		soundPool_ = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		soundId_ = soundPool_.load(this, R.raw.right, 1);
		soundId2_ = soundPool_.load(this, R.raw.mistake, 1);

		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(this);
		// The sound setting is read once here and captured by the answer listeners below, so a
		// change to the preference only takes effect the next time this screen is created.
		Boolean ss = SP.getBoolean("sound", true);
		quit= (Button) findViewById(R.id.quit);
		share= (Button) findViewById(R.id.share);
		resultTextView = (TextView) findViewById(R.id.textView1);
		Intent inte = getIntent();
		Bundle b = inte.getExtras();
		String genrename=b.getString("genre");
		qlist=b.getIntegerArrayList("qlist");//出題のリストの読みこみ
		num=qlist.get(0);//出題する問題番号を取得
		qlist.remove(0);//出題済みで削除
		// Must run before makelabel, which reads from the db opened here.
		setDatabase();
		//DBの作成=========================
		MyDBHelper dbHelper = new MyDBHelper(random_4taku.this);
		db2 = dbHelper.getWritableDatabase();
		Log.v("genre", genrename);
		String[] data=makelabel(num);
		ans1=(TextView)findViewById(R.id.ans1);
		ans2=(TextView)findViewById(R.id.ans2);
		ans3=(TextView)findViewById(R.id.ans3);
		ans4=(TextView)findViewById(R.id.ans4);
		//文字の長さで分岐
		int temp=data[0].length();
        // The size is reset to 18sp first, so that a short question shown after a long one grows
        // back; questions longer than 100 characters drop to 17sp.
        resultTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		if(temp<=100){
		}else{
	        resultTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		}
		resultTextView.setText(data[0]);
		ans1.setText(data[1]);
		ans2.setText(data[2]);
		ans3.setText(data[3]);
		ans4.setText(data[4]);
		//残りの出題リストをログに出力
		for(int i=0;i<qlist.size();i++){Log.v("genre",""+String.valueOf(qlist.get(i)));}
		// data[5] holds the correct position as text, e.g. "3".
		trueans=Integer.parseInt(data[5]);
		//選択肢のボタンクリック
		ans1.setOnClickListener(new OnClickListener() {
			public void onClick(View c) {
				//正誤判断
				afterans(1,trueans,ss);
			}
		});
		ans2.setOnClickListener(new OnClickListener() {
			public void onClick(View c) {
				//正誤判断
				afterans(2,trueans,ss);
			}
		});
		ans3.setOnClickListener(new OnClickListener() {
			public void onClick(View c) {
				//正誤判断
				afterans(3,trueans,ss);
			}
		});
		ans4.setOnClickListener(new OnClickListener() {
			public void onClick(View c) {
				//正誤判断
				afterans(4,trueans,ss);
			}
		});
		quit.setOnClickListener(new OnClickListener() {
			public void onClick(View c) {
				// The result is set before finish so the caller still receives the counts so far.
				atfinish();
				finish();
			}
		});
		share.setOnClickListener(new OnClickListener() {
			public void onClick(View c) {
				String url="http://share.example/app";
				//シェアする文字列
				try {
		            //SNSを起動（インテントの作成）
		            Intent intent = new Intent();
		            intent.setAction(Intent.ACTION_SEND);
		            intent.setType("text/plain");
		            String title=getResources().getString(R.string.app_title);
		            // Shares the question text followed by the app title and a link through the
		            // system chooser; any exception is caught and nothing happens.
		            intent.putExtra(Intent.EXTRA_TEXT,resultTextView.getText().toString()+"\n"+title+" "+url);
		            startActivity(Intent.createChooser(intent, "問題をシェア"));
		        } catch (Exception e) {
		        }
			}
		});
	}
/**
 * Disables all four choices so a second tap cannot be graded until afterans_timer re-enables them,
 * then updates the counters. icount grows on every answer and rcount only on a correct one, and
 * only a correct answer is passed to insertdb.
 */
private void afterans(int pushnum,int trueans,Boolean ss){
		ans1=(TextView)findViewById(R.id.ans1);
		ans2=(TextView)findViewById(R.id.ans2);
		ans3=(TextView)findViewById(R.id.ans3);
		ans4=(TextView)findViewById(R.id.ans4);
		ans1.setClickable(false);
		ans2.setClickable(false);
		ans3.setClickable(false);
		ans4.setClickable(false);
		// #3F000080 is #000080 with alpha 0x3F, so every choice except the correct one fades. This
		// shows the right answer whichever choice was tapped.
		if(trueans!=1){ans1.setTextColor(Color.parseColor("#3F000080"));}
		if(trueans!=2){ans2.setTextColor(Color.parseColor("#3F000080"));}
		if(trueans!=3){ans3.setTextColor(Color.parseColor("#3F000080"));}
		if(trueans!=4){ans4.setTextColor(Color.parseColor("#3F000080"));}
		if(trueans==pushnum){
			//正解 icount,rcountに加算,◯表示
			rightfunc(pushnum,ss);
			icount++;
			rcount++;
			insertdb(num);//正解した問題を記録
		}else{
			//不正解 icountのみに加算,×の表示等
			icount++;
			mistakefunc(pushnum,ss);
		}
		afterans_timer();
	}
	
	
	/**
	 * Shows the circle, hides the cross, and plays the correct sound only when the sound setting
	 * is on.
	 */
	private void rightfunc(int pushnum,Boolean ss) {
        maru.setVisibility(View.VISIBLE);
        batsu.setVisibility(View.INVISIBLE);
		if(ss == true){soundPool_.play(soundId_, 1.0f, 1.0f, 0, 0, 1);}//正解のSE
	}
	private void mistakefunc(int pushnum,Boolean ss) {
        maru.setVisibility(View.INVISIBLE);
        batsu.setVisibility(View.VISIBLE);
		if(ss ==true){soundPool_.play(soundId2_, 1.0f, 1.0f, 0, 0, 1);}//不正解のSE
	}


	/**
	 * Reads question num and returns six strings: [0] the question, [1]-[4] answers A1-A4 in
	 * shuffled order, and [5] the 1-based slot where A1 landed, since A1 is treated as correct.
	 * Example: a shuffle of {3,1,4,2} puts A1 at index 1, so slots 1-4 hold A3, A1, A4, A2 and [5]
	 * is "2". Returns null when no row has that id.
	 */
	private String[] makelabel(int num){
		String[] ss = null;
		String sqlstr="select Q,A1,A2,A3,A4 from quiz where _id="+num+";";
		Cursor c = db.rawQuery(sqlstr, null);
		c.moveToFirst();
		if (c.getCount() > 0) {
			ss=new String[6];
			ss[0] = c.getString(c.getColumnIndex("Q"));
			
			//選択肢の並びをランダムに決定
			Integer[] ans={1,2,3,4};
			List<Integer> list;
			// Arrays.asList is backed by ans, so the shuffle reorders the array itself.
			list  = Arrays.asList(ans);
			Collections.shuffle(list);
			Integer[] array2 = list.toArray(new Integer[list.size()]);
			Integer trueans = 0;
			for(int j=0;j<4;j++){
				if(array2[j] == 1){
					trueans=j;
				}
			}
			// Turns the 0-based index into the 1-4 numbering that the click listeners use.
			trueans++;
			ss[1] = c.getString(c.getColumnIndex("A"+array2[0]));
			ss[2] = c.getString(c.getColumnIndex("A"+array2[1]));
			ss[3] = c.getString(c.getColumnIndex("A"+array2[2]));
			ss[4] = c.getString(c.getColumnIndex("A"+array2[3]));
			ss[5] = trueans.toString();
		}
		c.close();
		return ss;
	}
	/**
	 * Opens the bundled question database through DataBaseHelper. An IOException is rethrown as an
	 * Error, so the screen cannot run without that database.
	 */
	private void setDatabase(){
		//データベース作成
		mDbHelper = new DataBaseHelper(this);
		try {
			mDbHelper.createEmptyDataBase();
			db = mDbHelper.openDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		} catch (SQLException sqle) {
			throw sqle;
		}
	}
	
	
	/**
	 * Waits 1000 ms so the mark stays visible, then either finishes with the counts or shows the
	 * next question. The next id is passed to makelabel before it is removed from qlist, and num
	 * is updated so that insertdb records the right id. The Handler is created on the UI thread,
	 * so run() also runs there.
	 */
	private void afterans_timer(){
		Handler handler =new Handler();
		handler.postDelayed(new Runnable(){
				public void run() {
					if(qlist.size()==0){
						atfinish();
						finish();
					}else{
						String[] data=makelabel(qlist.get(0));
						num=qlist.get(0);
						qlist.remove(0);
						ans1=(TextView)findViewById(R.id.ans1);
						ans2=(TextView)findViewById(R.id.ans2);
						ans3=(TextView)findViewById(R.id.ans3);
						ans4=(TextView)findViewById(R.id.ans4);
						//文字の長さで分岐
						int temp=data[0].length();
				        resultTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						if(temp<=100){
						}else{
					        resultTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
						}
						resultTextView.setText(data[0]);
						ans1.setClickable(true);
						ans2.setClickable(true);
						ans3.setClickable(true);
						ans4.setClickable(true);
						ans1.setText(data[1]);
						ans2.setText(data[2]);
						ans3.setText(data[3]);
						ans4.setText(data[4]);
						// Restores full #000080 on all four choices, undoing the fade applied by
						// afterans. trueans is set last, to match the new shuffle.
						ans1.setTextColor(Color.parseColor("#000080"));
						ans2.setTextColor(Color.parseColor("#000080"));
						ans3.setTextColor(Color.parseColor("#000080"));
						ans4.setTextColor(Color.parseColor("#000080"));
				        maru.setVisibility(View.INVISIBLE);
				        batsu.setVisibility(View.INVISIBLE);
						trueans=Integer.parseInt(data[5]);
					}
				}
		}, 1000);
	}
	
	//正解したデータをdbに書き込む===========================
	private void insertdb(int value) {
		// Records value in ans_4taku at most once. It counts the rows already holding value and
		// inserts only when that count is 0, so answering the same question right twice leaves one
		// row.
		int datacount=0;
		int i = 0;
		ContentValues cv;
		String sqlstr="select count(_id) from ans_4taku where value="+value+";";
		Cursor c = db2.rawQuery(sqlstr, null);
		c.moveToFirst();
		// count(_id) returns a single row, so this loop reads it once.
		for (i = 0; i < c.getCount(); i++) {
			Log.v("db_num:",""+c.getInt(0));
			datacount=c.getInt(0);
			c.moveToNext();
		}
		c.close();
		if(datacount<1){
			cv = new ContentValues();
			cv.put("value", value);
			db2.insert("ans_4taku", null, cv);
		}

	}
	

    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
        // The width is read here because main has been laid out by the time focus arrives; in
        // onCreate getWidth would still return 0. The circle gets a minimum size of 35% of it: for
        // example, 720 px wide gives 252 px.
        View view1=findViewById(R.id.main);
        int w = view1.getWidth();
        //mainの幅に合わせて画像の大きさを調節
        double temp = 0.35;
        temp = temp * w;
        maru.setMinimumWidth((int)temp);
        maru.setMinimumHeight((int)temp);
	}
    
	public void onBackPressed(){
		// The result is set before finish, so leaving early still reports the answers given so
		// far.
		atfinish();
		Log.v("on","BackPressed");
		finish();
	}
	
	//終了処理 呼び出し元にデータを送る
	private void atfinish(){
		// RESULT_OK is returned whether or not every question was answered.
		Intent data = new Intent();
		data.putExtra("icount",icount);
		data.putExtra("rcount",rcount);
		setResult(RESULT_OK, data);
	}
	/**
	 * Releases the SoundPool that was loaded in onCreate.
	 */
	@Override
	public void onDestroy() {
		//サウンドのリソース開放
    	soundPool_.release();
		super.onDestroy();
	}

}
