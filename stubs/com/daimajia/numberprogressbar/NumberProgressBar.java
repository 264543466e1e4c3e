package com.daimajia.numberprogressbar;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * Stand-in for the number progress bar library's view. The app only holds it as a field type
 * (DialogBuilder), so it is a plain progress bar.
 */
public class NumberProgressBar extends ProgressBar {

	public NumberProgressBar(Context context) {
		super(context);
	}
}
