/*
 * Prints the launcher screen's class name, its action bar title and every text view under its
 * content view, with hints, to standard output; it asserts nothing.
 */
package com.mitemex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/** The README's start: the app's launcher activity under Robolectric against the web-services stand-in, printed. */
public class StartApp extends AppHarness {

	@Test
	public void start() throws Exception {
		Activity screen = launch();
		System.out.println("\n" + screen.getClass().getSimpleName() + ": " + screen.getActionBar().getTitle());
		print(screen.findViewById(android.R.id.content));
	}

	/**
	 * Walks the view tree depth-first; edit fields count as TextViews, and views that are neither
	 * a TextView nor a ViewGroup are skipped.
	 */
	private static void print(View view) {
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println("  " + view.getClass().getSimpleName() + " [" + text.getText() + "]" + (text.getHint() != null ? " hint: " + text.getHint() : ""));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		}
	}
}
