/*
 * Maps the package names of recommended apps to drawable resource ids, filled with two entries in
 * the constructor; lookups for any other package return null.
 */
package com.gardevik.drawingexplorer.account.ui;

import java.util.HashMap;

import com.gardevik.drawingexplorer.R;

public final class RecommendedAppIconMap extends HashMap<String, Integer>
{
    public static final long serialVersionUID = 1L;

    public RecommendedAppIconMap()
    {
        put("com.gardevik.constructioncalculators", R.drawable.ic_jiangong);
        put("com.gardevik.norm", R.drawable.ic_guifan);
    }
}
