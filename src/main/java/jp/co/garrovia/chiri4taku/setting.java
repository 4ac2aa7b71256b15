/*
 * Builds the settings screen. A sound toggle and a question-difficulty choice are stored in the
 * default SharedPreferences under "sound" and "basic". Two reset buttons each ask for confirmation
 * through MessageBox. On confirmation, doreset empties one answer table through MyDBHelper and
 * reports back with MessageBox2. onWindowFocusChanged sizes both reset buttons from the width of
 * the layout.
 */
package jp.co.garrovia.chiri4taku;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class setting extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		// Look up the AdView as a resource and load a request.
		AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// 設定データを読み込む
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);


		// 選択設定をもとにスイッチの表示を設定する
		Boolean ss = sp.getBoolean("sound", true);

		((ToggleButton)findViewById(R.id.toggleButton1)).setChecked(ss);

		((ToggleButton)findViewById(R.id.toggleButton1)).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(
							CompoundButton buttonView, boolean isChecked) {

						// commit() writes the change synchronously before returning, so any screen
						// that reads "sound" afterwards sees the new value.
						SharedPreferences.Editor editor = sp.edit();

						if(isChecked == true ){
							editor.putBoolean("sound", true);

						}else{
							editor.putBoolean("sound", false);

						}
						editor.commit();
					}
				});

		Button button1 = (Button)findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The third argument is the table name that doreset empties if the user confirms;
				// the title and message are only for the dialog.
				MessageBox("【一問一答】正解リセット", "正解済みの問題を未回答の状態にリセットします。よろしいですか？" ,"ans_one");
			}
        });

		Button button2 = (Button)findViewById(R.id.button2);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageBox("【四択問題】正解リセット", "正解済みの問題を未回答の状態にリセットします。よろしいですか？" ,"ans_4taku");
			}
        });

		final Button button_k = (Button)findViewById(R.id.button_k);
		// 出題問題の表示分けのボタン
		Boolean bs = sp.getBoolean("basic", false);

		// "basic" defaults to false, so on first run the label shows the all-questions choice.
		if(bs){
			button_k.setText("基礎のみ");
		}else{
			button_k.setText("全て");
		}

		button_k.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The array index is the "which" value in the switch below; the cancel entry at
				// index 2 falls to default and leaves the preference unchanged.
				final String[] str_items = {"全て出題","基礎問題のみ出題","キャンセル"};

				new AlertDialog.Builder(setting.this)
						.setTitle("難易度設定（一問一答用）")
						.setItems(str_items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								SharedPreferences.Editor editor = sp.edit();
								Button button_k = (Button)findViewById(R.id.button_k);
								// Each case commits the preference before relabelling the button,
								// so the label always matches what is stored.
								switch (which) {
									case 0:
										editor.putBoolean("basic", false);
										editor.commit();
										button_k.setText("全て");
										break;
									case 1:
										editor.putBoolean("basic", true);
										editor.commit();
										button_k.setText("基礎のみ");
										break;
									default:
										break;
								}
							}
						})
						.show();
			}
		});

		Button goback = (Button)findViewById(R.id.goback);
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
        });
	}

	// アラートダイアログ（正解リセット用）を表示する
	void MessageBox(String title,String message, final String tablename) {
		// Confirming runs doreset with the captured table name, while the negative button's empty
		// listener only dismisses the dialog.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton("リセットする", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				doreset(tablename);
			}
		});

		alertDialog.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

			}
		});

		alertDialog.create();
		alertDialog.show();
	}

	// アラートダイアログ画面を表示する
	void MessageBox2(String title,String message) {
		AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);
		alertDialog2.setTitle(title);
		alertDialog2.setMessage(message);
		alertDialog2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// setResult only records the code that is reported when this activity later
				// finishes; it does not close the screen.
				setResult(RESULT_OK);
			}
		});
		alertDialog2.create();
		alertDialog2.show();
	}

	/**
	 * Passing a null where clause to delete removes every row of the table and returns the number
	 * of rows removed, and the finally block closes the database even if delete throws.
	 */
	void doreset(String tablename){
		// 正解記録テーブルの内容を全て削除する
		MyDBHelper dbHelper = new MyDBHelper(setting.this);
		SQLiteDatabase db2 = dbHelper.getWritableDatabase();
		int ret;
		try {
			ret = db2.delete(tablename, null, null);
		}finally{
			db2.close();
		}
		// An empty table returns 0 here, so the confirmation dialog still appears when nothing was
		// stored.
		if(ret != -1){
			String temp = null;
			if (tablename == "ans_one") {
				temp = "【一問一答】";
			} else if (tablename == "ans_4taku") {
				temp = "【四択問題】";
			} else if (tablename == "ans_year") {
				temp = "【年代暗記】";
			}
			MessageBox2(temp + "正解リセット", "リセットしました。");
		}
	}

	/**
	 * This runs after layout, so getWidth returns the measured width; it runs again on every focus
	 * gain or loss. For example, with width 640 each button becomes 500 wide (0.78125*640) and 60
	 * high (0.09375*640).
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		//レイアウトの幅を取得
		int width = findViewById(R.id.main).getWidth();
		// ボタンの幅高さを設定
		Button button1 = (Button)findViewById(R.id.button1);

		double width3=0.78125*width;
		button1.setWidth((int) width3);
		double height3=0.09375*width;
		button1.setHeight((int) height3);

		Button button2 = (Button)findViewById(R.id.button2);
		button2.setWidth((int) width3);
		button2.setHeight((int) height3);

	}
}
