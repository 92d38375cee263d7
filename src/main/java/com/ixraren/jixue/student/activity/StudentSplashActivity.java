/*
 * Supplies the splash pages for the student app by mapping page indexes 0 to 3 to arrays of
 * drawable ids. The first three pages have three images each, and the last has two.
 */
package com.ixraren.jixue.student.activity;

import com.ixraren.jixue.activity.SplashActivity;
import com.ixraren.jixue.student.R;

import java.util.HashMap;
import java.util.Map;

public class StudentSplashActivity extends SplashActivity {

	@Override
	public void onNetworkChanged(boolean isConnected) {
	}

	@Override
	public Map<Integer, int[]> getPageImages() {
		// A new map is built on each call.
		Map<Integer, int[]> pages = new HashMap<Integer, int[]>();
		pages.put(0, new int[] { R.drawable.splash_1_dsc,
				R.drawable.splash_1_fast, R.drawable.splash_1_slow });
		pages.put(1, new int[] { R.drawable.splash_2_dsc,
				R.drawable.splash_2_fast, R.drawable.splash_2_slow });
		pages.put(2, new int[] { R.drawable.splash_3_dsc,
				R.drawable.splash_3_fast, R.drawable.splash_3_slow });
		pages.put(3, new int[] { R.drawable.splash_4_dsc,
				R.drawable.splash_4_fast });
		return pages;
	}

}
