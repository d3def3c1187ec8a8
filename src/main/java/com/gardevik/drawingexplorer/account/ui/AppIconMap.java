/*
 * Maps app package names to bundled drawable resource ids, filled once in the constructor.
 */
package com.gardevik.drawingexplorer.account.ui;

import com.gardevik.drawingexplorer.R;

import java.util.HashMap;

final class AppIconMap extends HashMap<String, Integer> {
	AppIconMap() {
		put("com.gardevik.constructioncalculators", R.drawable.ic_jiangong);
		put("com.gardevik.norm", R.drawable.ic_guifan);
	}
}
