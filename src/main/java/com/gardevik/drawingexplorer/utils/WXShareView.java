/*
 * Shows a centered popup with two WeChat share targets and, when one is tapped, sends a webpage
 * share message through the WeChat SDK. The constructor registers the SDK API, checks once whether
 * the WeChat package is installed, inflates the layout, sizes the window to 90% of screen width
 * and reads the supported API level. These stored results decide later clicks. The adapter's item
 * ids choose chat or timeline, and timeline also needs a minimum supported API level. Callers pass
 * an Activity context and an anchor view, then call show.
 */
package com.gardevik.drawingexplorer.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.GScreenAdapter;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXShareView extends PopupWindow implements AdapterView.OnItemClickListener{
    private  Context mcontext;  
    private View mainView;  
    private View rootView;  
    private IWXAPI api;
    /**
     * The install check runs once at construction, so a WeChat install made while the popup exists
     * is not seen.
     */
    private boolean result ;
    private ListView lvFunctions;
    private WeiXinItemAdapter listAdapter ;
    private TextView tvTitle;
    private int wxSdkVersion;
    /**
     * Compared with wxSdkVersion; below this value the timeline choice only shows a toast.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    /**
     * These ids must match the adapter's functions array, because onItemClick compares the id from
     * getItemId and not the position.
     */
    private final int FUNC_ID_SHARE_FRIENDS = 0;
    private final int FUNC_ID_SHARE_FRIENDSZOOM = 1;
    private final int ITEM_HEIGHT_DP = 50;
    private final String WX_PACKAGE_NAME="com.tencent.mm";


    public WXShareView(Context context, View rootView){  
        super(context);  
        this.mcontext = context;  
        this.rootView = rootView;
        
        api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WX_APP_ID");
        
        // The context is cast to Activity, so any other context type throws ClassCastException
        // here.
        SystemUtil systemUtil = new SystemUtil((Activity) mcontext);
        result = systemUtil.isInstallWx(WX_PACKAGE_NAME);

        LayoutInflater inflater = (LayoutInflater) context  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        mainView = inflater.inflate(R.layout.view_file_editor,null);
      

        setContentView(mainView);  
        
        DisplayMetrics dm = new DisplayMetrics();  
        WindowManager wm = (WindowManager) context  
                .getSystemService(Context.WINDOW_SERVICE);  
        wm.getDefaultDisplay().getMetrics(dm);  
        
        // For example, a 1080-pixel-wide screen gives a 972-pixel popup; the height follows the
        // list content.
        int width = (int) (dm.widthPixels * 0.9);
        this.setWidth(width);  
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  
        this.setFocusable(true);  
        this.setOutsideTouchable(true);  

        tvTitle = (TextView)mainView.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.weixin_share);
        lvFunctions = (ListView) mainView.findViewById(R.id.lvFunctions);
        listAdapter = new WeiXinItemAdapter(context);
        lvFunctions.setAdapter(listAdapter);
        lvFunctions.setOnItemClickListener(this);

        wxSdkVersion = api.getWXAppSupportAPI();
    }
      
    public void show(){
        showAtLocation(rootView, Gravity.CENTER, 0, 0);  
    }


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// When WeChat is not installed, only a toast is shown and the popup stays open.
		if (!result) {
			Toast.makeText(mcontext, R.string.weixin_uninstalled,
					Toast.LENGTH_SHORT).show();
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.gardevik.drawingexplorer&g_f=991653";
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = mcontext.getString(R.string.app_name);
			msg.description = mcontext
					.getString(R.string.weixin_description);

			// The thumbnail is decoded again on every tap that reaches the share path.
			Bitmap thumb = BitmapFactory.decodeResource(
					mcontext.getResources(), R.drawable.logo);
			msg.setThumbImage(thumb);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction is "webpage" followed by the current milliseconds, which tells
			// requests made at different times apart.
			req.transaction = buildTransaction("webpage");
			req.message = msg;

			if (id == FUNC_ID_SHARE_FRIENDS) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
				dismiss();
			}
			// The popup closes after the timeline choice whether the request was sent or only the
			// toast was shown.
			if (id == FUNC_ID_SHARE_FRIENDSZOOM) {
				if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					api.sendReq(req);
				} else {
					Toast.makeText(
							mcontext,
							mcontext.getString(R.string.weixin_uninstalledfriend),
							Toast.LENGTH_LONG).show();
				}
				dismiss();
			}
		}
	}

	/**
	 * With a null type the transaction is just the current milliseconds.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
    private class WeiXinItemAdapter extends BaseAdapter {
    	/**
    	 * Position i here must line up with position i in funcNameId, since getView takes the
    	 * label by position.
    	 */
    	int[] functions = { FUNC_ID_SHARE_FRIENDS,
                FUNC_ID_SHARE_FRIENDSZOOM };
    	
    	int[] funcNameId =
            {
            	R.string.weixin_shareFri,
            	R.string.weixin_shareFriend
            };

        Context context;
        
        public WeiXinItemAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            return functions.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return functions[position];
        }

        /**
         * Builds a new TextView on each call without reusing convertView. Positions outside the
         * two items return null.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < 0 || position >= functions.length)
                return null;

            TextView result = new TextView(context);
            // Each row is 50dp tall, converted to pixels for the current screen.
            int itemHeight = GScreenAdapter.instance().dip2px(ITEM_HEIGHT_DP);
            result.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight)); 
            result.setGravity(Gravity.CENTER_VERTICAL);
            result.setTextSize(16);
            result.setTextColor(Color.BLACK);

            int padValue = GScreenAdapter.instance().dip2px(5);
            // Padding is 10dp on the left, 5dp on top and bottom, and 0 on the right.
            result.setPadding(padValue * 2, padValue, 0, padValue);

            result.setText(funcNameId[position]);

            return result;
        }

    }

}
