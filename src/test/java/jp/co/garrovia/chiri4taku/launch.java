/*
 * Boots whichever activity the manifest marks as launcher under Robolectric, then dumps its title
 * and every visible text to standard output; it asserts nothing.
 */
package jp.co.garrovia.chiri4taku;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher would, through the manifest's launch intent, and prints the
 * texts on the screen. Run it with: mvn -q test -Dtest=launch
 */
@RunWith(RobolectricTestRunner.class)
public class launch {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The class is resolved from the package manager rather than named, so the test follows
		// the manifest's launcher choice.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		System.out.println("[" + activity.getTitle() + "]");
		print(activity.getWindow().getDecorView());
	}

	/**
	 * Depth-first walk: visible TextViews, buttons included, print their text. A ViewGroup is
	 * descended even when it is hidden, so a visible child inside a hidden group still prints.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
