package jp.co.garrovia.chiri4taku;

import android.app.Activity;
import android.os.Bundle;

/** 詳細画面: explains the two quiz modes. */
public class detail extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
	}
}
