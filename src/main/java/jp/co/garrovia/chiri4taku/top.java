/*
 * Launcher screen whose three buttons lead to the two quiz modes and to the settings. Each quiz
 * button first shows a genre dialog built from its own string array. Picking an item starts that
 * mode's start screen with the chosen label in the "genre" extra. The settings button opens
 * setting at once, with no dialog.
 */
package jp.co.garrovia.chiri4taku;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/** The launcher: 一問一答, 四択問題 and 設定. */
public class top extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top);

		Button button_one = (Button) findViewById(R.id.button_one);
		button_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectgenre(R.array.genre_one, start_one.class);
			}
		});

		Button button_4taku = (Button) findViewById(R.id.button_4taku);
		button_4taku.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectgenre(R.array.genre_4taku, start_4taku.class);
			}
		});

		Button button_setting = (Button) findViewById(R.id.button_setting);
		button_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(top.this, setting.class));
			}
		});
	}

	// ジャンル選択のダイアログを出し、選んだジャンルでクイズの開始画面を開く
	void selectgenre(int arrayid, final Class<?> start) {
		// The labels are final so the dialog's listener can read the picked entry; which is the
		// tapped row index, so item 0 of genre_one sends ノンジャンル.
		final String[] str_items = getResources().getStringArray(arrayid);
		new AlertDialog.Builder(top.this)
				.setTitle("ジャンル選択")
				.setItems(str_items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(top.this, start);
						intent.putExtra("genre", str_items[which]);
						startActivity(intent);
					}
				})
				.show();
	}
}
