/*
 * Writes tag-prefixed messages at error level under one fixed log tag, only while debug is true.
 */
package ad.splash;

import android.util.Log;

public class AdLog {
    public static boolean debug = false;

    public static void log(String tag,String msg){
        if(!debug){return;}
        Log.e("cadadmob", tag + ":" + msg);
    }

    public static void log(String tag,boolean msg){
        if(!debug){return;}
        Log.e("cadadmob", tag + ":" + msg);
    }
}
