/*
 * Runs a self-graded quiz over question ids passed in by the caller. Each question is shown on its
 * own, button1 reveals the stored answer, and the player then taps maru or batsu to say whether
 * they knew it. maru adds to both icount and rcount and records the id through insertdb, while
 * batsu adds only to icount. Both call afterans, which waits one second and then shows the next id
 * from qlist or ends the quiz. atfinish returns the counts to the caller on each exit path.
 */
package jp.co.garrovia.chiri4taku;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;

public class random_one extends Activity{
	private int num;//出題中の問題番号
	private DataBaseHelper  mDbHelper;
	private SQLiteDatabase db;
	private SQLiteDatabase db2;
	private TextView resultTextView;
	private TextView resultTextView2;
    private Button button1;
    /**
     * maru and batsu are buttons here, used by the player to grade their own answer.
     */
    private Button maru;
    private Button batsu;
    /**
     * taihen is shown after a maru tap and gan after a batsu tap; both are hidden again before the
     * next question.
     */
    private ImageView taihen;
    private ImageView gan;
    private Button quit;
    private Button share;
    private LinearLayout ans_waku;
    /**
     * Answers given and answers marked right. Both start at 0 and are returned by atfinish.
     */
    public int icount = 0;
    public int rcount = 0;
	private ArrayList<Integer> qlist;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.random_one);
		//adMob
        AdView adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        qlist = new ArrayList<Integer>();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
        button1 = (Button) findViewById(R.id.button1);
        maru = (Button) findViewById(R.id.maru);
        batsu = (Button) findViewById(R.id.batsu);
		quit = (Button) findViewById(R.id.quit);
		share = (Button) findViewById(R.id.share);

		taihen = (ImageView) findViewById(R.id.taihen);
		gan = (ImageView) findViewById(R.id.gan);
		
		resultTextView = (TextView) findViewById(R.id.textView1);
		resultTextView2= (TextView) findViewById(R.id.textView2);
		ans_waku  = (LinearLayout) findViewById(R.id.ans_waku);
		
		// Only the question and button1 start out visible. The answer, its frame and the grading
		// buttons stay hidden until button1 is tapped.
		taihen.setVisibility(View.INVISIBLE);
		gan.setVisibility(View.INVISIBLE);
		maru.setVisibility(View.INVISIBLE);
		batsu.setVisibility(View.INVISIBLE);
		resultTextView2.setVisibility(View.INVISIBLE);
		ans_waku.setVisibility(View.INVISIBLE);
		Intent inte = getIntent();
		Bundle b = inte.getExtras();
		String genrename=b.getString("genre");
		qlist=b.getIntegerArrayList("qlist");//出題のリストの読みこみ
		num=qlist.get(0);//出題する問題番号を取得
		qlist.remove(0);//出題済みで削除
		setDatabase();
		//DBの作成=========================
		MyDBHelper dbHelper = new MyDBHelper(random_one.this);
		db2 = dbHelper.getWritableDatabase();
		Log.v("genre", genrename);
		String[] data=makelabel(num);
		//文字の長さで分岐
		int temp=data[0].length();
        resultTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        if(temp<=100){
		}else{
	        resultTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		}
        // The answer text starts at 19sp and drops to 16sp past 40 characters; for example, a
        // 41-character answer is shown at 16sp.
        resultTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        temp=data[1].length();
        if(temp<=40){
		}else{
	        resultTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}
		if(data[2].equals("")){
			resultTextView.setText(data[0]);
		}else{
			resultTextView.setText(data[0]);
		}
		resultTextView2.setText(data[1]);

		// Reveals the answer and both grading buttons. Tapping it again changes nothing, since
		// they are already visible.
		button1.setOnClickListener(new OnClickListener() {
			public void onClick(View c) {
				maru.setVisibility(View.VISIBLE);
		        batsu.setVisibility(View.VISIBLE);
				resultTextView2.setVisibility(View.VISIBLE);
				ans_waku.setVisibility(View.VISIBLE);
				
			}
		});
		maru.setOnClickListener(new OnClickListener() {
			public void onClick(View c) {
				taihen.setVisibility(View.VISIBLE);
		        // Counts the answer as right and records num, the id of the question currently on
		        // screen.
		        icount++;
		        rcount++;
		        insertdb(num);
		        afterans();
			}
		});
		batsu.setOnClickListener(new OnClickListener() {
			public void onClick(View c) {
				gan.setVisibility(View.VISIBLE);
		        // A batsu tap counts an answer but not a correct one, and writes nothing to db2.
		        icount++;
		        afterans();
			}
		});
		
		quit.setOnClickListener(new OnClickListener() {
			public void onClick(View c) {
				// The result is set before finish so the caller still gets the counts.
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
		            intent.putExtra(Intent.EXTRA_TEXT,resultTextView.getText().toString()+"\n"+title+" "+url);
		            startActivity(Intent.createChooser(intent, "問題をシェア"));
		        } catch (Exception e) {
		        }
			}
		});
	}
	
	/**
	 * Returns the question text, the answer and the basic column for id num, or null when no row
	 * matches.
	 */
	private String[] makelabel(int num){
		String[] ss = null;
		String sqlstr="select Q,A,basic from quiz_one where _id="+num+";";
		Cursor c = db.rawQuery(sqlstr, null);
		c.moveToFirst();
		if (c.getCount() > 0) {
			ss=new String[3];
			//問題，答えの格納
			ss[0] = c.getString(c.getColumnIndex("Q"));
			ss[1] = c.getString(c.getColumnIndex("A"));
			ss[2] = c.getString(c.getColumnIndex("basic"));
		}
		c.close();
		return ss;
	}
	/**
	 * Opens the bundled question database through DataBaseHelper. An IOException is rethrown as an
	 * Error, so the screen cannot run without it.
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
	 * Blocks a second grade during the 1000 ms pause. After the pause, either ends the quiz or
	 * hides the answer area, re-enables grading and shows the next question. The next question is
	 * read before it is removed from qlist.
	 */
	private void afterans(){
		maru.setClickable(false);
		batsu.setClickable(false);
        //1秒後に処理
        //Handlerオブジェクト生成
		Handler handler =new Handler();
		handler.postDelayed(new Runnable(){
				public void run() {
					if(qlist.size()==0){
						atfinish();
						finish();
					}else{
						// Hides the answer, its frame and both result images, so the next question
						// starts in the same state onCreate leaves it.
						maru.setVisibility(View.INVISIBLE);
				        batsu.setVisibility(View.INVISIBLE);
						taihen.setVisibility(View.INVISIBLE);
						gan.setVisibility(View.INVISIBLE);
				        resultTextView2.setVisibility(View.INVISIBLE);
						ans_waku.setVisibility(View.INVISIBLE);
				        // Re-enables grading, which afterans disabled for the question just graded.
				        maru.setClickable(true);
				        batsu.setClickable(true);
						//次の問題を読み込む
				        String[] data=makelabel(qlist.get(0));
				        num=qlist.get(0);
				        qlist.remove(0);
				        //文字の長さで分岐
				        int temp=data[0].length();
				        // Font sizes are reset and chosen again using the same 100 and 40
				        // character limits as in onCreate.
				        resultTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				        if(temp<=100){
				        }else{
				            resultTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				        }
				        resultTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
				        temp=data[1].length();
				        if(temp<=40){
				        }else{
				        	resultTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				        }
				        if(data[2].equals("")){
				        	resultTextView.setText(data[0]);
				        }else{
				        	resultTextView.setText(data[0]);
				        }
				        resultTextView2.setText(data[1]);
				    }
				}
		}, 1000);
	}
	//正解したデータをdbに書き込む===========================
		private void insertdb(int value) {
			// Records value in ans_one at most once. It inserts only when count(_id) for that
			// value is 0, so answering the same question right repeatedly keeps a single row.
			int datacount=0;
			int i = 0;
			ContentValues cv;
			String sqlstr="select count(_id) from ans_one where value="+value+";";
			Cursor c = db2.rawQuery(sqlstr, null);
			c.moveToFirst();
			for (i = 0; i < c.getCount(); i++) {
				datacount=c.getInt(0);
				c.moveToNext();
			}
			c.close();
			if(datacount<1){
				cv = new ContentValues();
				cv.put("value",value);
				db2.insert("ans_one", null, cv);
			}
			
		}
	@Override
	public void onBackPressed(){
		// The counts are returned even when the player leaves before the list is used up.
		atfinish();
		Log.v("on","BackPressed");
		finish();
	}
	
	//終了処理 呼び出し元にデータを送る
	private void atfinish(){
		// RESULT_OK is sent on every exit path, together with the running icount and rcount.
		Intent data = new Intent();
		data.putExtra("icount",icount);
		data.putExtra("rcount",rcount);
		setResult(RESULT_OK, data);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
