/*
 * A popup list offering two WeChat share targets, a chat session and the timeline. Either one
 * sends a web page message with the app name, a description and the launcher icon as thumbnail.
 * The constructor registers the WeChat API, records whether WeChat is installed and its supported
 * API level, and sizes the popup to 90% of screen width. Clicks are routed by item id, which the
 * inner adapter takes from its optionIds array.
 */
package app.common;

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
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.display.Density;

public class SharePopup extends PopupWindow implements AdapterView.OnItemClickListener {
    public Context context;
    public View anchorView;
    public View contentView;
    public TextView titleView;
    public ListView listView;
    public ShareAdapter adapter;

    public IWXAPI wxApi;
    /**
     * Both are read once in the constructor; a WeChat install or update while the popup exists is
     * not seen.
     */
    public int wxApiVersion;
    public boolean wxInstalled;

    public SharePopup(Context context, View anchorView) {
        super(context);

        this.context = context;
        this.anchorView = anchorView;

        wxApi = WXAPIFactory.createWXAPI(context, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        Activity activity = (Activity) context;
        wxInstalled = wxApi.isWXAppInstalled();

        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_bottom_sheet_fragment, null);
        setContentView(contentView);

        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // For example, a 1080-pixel-wide screen gives a popup 972 pixels wide.
        setWidth((int) (metrics.widthPixels * 0.9));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);

        titleView = (TextView) contentView.findViewById(R.id.title);
        titleView.setText(R.string.dialog_share);

        listView = (ListView) contentView.findViewById(R.id.list);
        adapter = new ShareAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        wxApiVersion = wxApi.getWXAppSupportAPI();
    }

    public void showInCenter() {
        showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    /**
     * id comes from ShareAdapter.getItemId: 0 sends to a chat session, 1 to the timeline.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without WeChat only a toast appears and the popup stays open.
        if(!wxInstalled) {
            Toast.makeText(context, R.string.share_weixin_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.gardevik.drawingexplorer";
        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = context.getString(R.string.app_name);
        msg.description = context.getString(R.string.weixin_share_app_content);
        // The thumbnail is decoded again from resources on each click.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("webpage");
        req.message = msg;

        if (id == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
            SharePopup.this.dismiss();
        }
        if (id == 1) {
            // 微信版本需支持分享到朋友圈
            if (wxApiVersion >= 553779201) {
                // Below that supported API level the timeline is not offered and a toast is shown.
                // The popup is dismissed in both cases.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                wxApi.sendReq(req);
            }
            else {
                Toast.makeText(context, context.getString(R.string.share_no_weixintimeline_support), Toast.LENGTH_LONG).show();
            }

            SharePopup.this.dismiss();
        }

    }

    /**
     * For example, "webpage" gives "webpage" followed by the current milliseconds, and a null type
     * gives the milliseconds alone. Two calls in the same millisecond return the same id.
     */
    public final String buildTransactionId(String type) {
        return ((type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis()));
    }

    public class ShareAdapter extends BaseAdapter {
        public Context context;
        /**
         * Parallel arrays indexed by list position: the label at a position pairs with the id at
         * the same position, and the count is the length of optionIds.
         */
        public int[] optionLabels = {R.string.share_menu_weixin_friend, R.string.share_menu_weixin_friend_zone};
        public int[] optionIds = {0, 1};

        public ShareAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount () {
            return optionIds.length;
        }

        @Override
        public Object getItem (int position) {
            // No item object is used; the click handler works from the id alone.
            return null;
        }

        @Override
        public long getItemId (int position) {
            return optionIds[position];
        }

        /**
         * A new TextView is built on each call and the recycled view is ignored. A position out of
         * range returns null.
         */
        @Override
        public View getView (int position, View contentView, ViewGroup parent) {
            if (position >= 0 && position < optionIds.length) {
                TextView option = new TextView(this.context);
                // Row height of 50 and padding unit of 5 are converted to pixels through Density.
                // The left padding is twice that unit, for example 20 pixels when the unit is 10.
                int height = Density.getInstance().toPixels(50.0F);
                option.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, height));
                option.setGravity(Gravity.CENTER_VERTICAL);
                option.setTextSize(16);
                option.setTextColor(Color.BLACK);
                int padding = Density.getInstance().toPixels(5.0F);
                option.setPadding(padding * 2, padding, 0, padding);
                option.setText(optionLabels[position]);

                return option;
            }
            else {
                return null;
            }
        }
    }
}
