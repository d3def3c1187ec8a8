/*
 * Shares a file in one of two ways. shareFile opens the system chooser with an ACTION_SEND intent
 * of type application/octet-stream, using a URI from FileUris. shareFileToWeChat sends the file
 * straight to a WeChat chat through its SDK, using a FileProvider URI that WeChat's package is
 * granted permission to read.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.gardevik.drawingexplorer.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import app.drawing.main.FileUris;

public class ShareUtils {
    public static void shareFile(Context context,File file){
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("application/octet-stream");
        share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share));
        share.putExtra(Intent.EXTRA_STREAM, FileUris.getUri(context, file));
        context.startActivity(Intent.createChooser(share, context.getString(R.string.open_share)));
    }

    //分享文件到微信
    public static void shareFileToWeChat(Context context,File item) {
        // If WeChat is missing, the method only shows a toast and returns, before any URI is built
        // or granted.
        String appId = "YOUR_WECHAT_APP_ID";
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId);
        iwxapi.registerApp(appId); // 将应用的appId注册到微信

        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(context, R.string.share_weixin_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }

        //获取文件 uri
        String authority = context.getPackageName() + ".cadreader.fileprovider";
        // The authority is built from the package name. FileProvider throws if no provider with
        // this authority is registered or if the file lies outside its configured paths.
        Uri uri = FileProvider.getUriForFile(context, authority, item);

        //授权uri ，微信获取文件资源需要
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // 初始化一个 WXFileObject 对象，并填写文件路径
        WXFileObject fileObj = new WXFileObject();
        fileObj.setFilePath(uri.toString()); // 设置文件路径
        fileObj.setContentLengthLimit(1024*1024*1024); // 设置文件的限制大小，限制大小为1G
        // 初始化一个 WXMediaMessage 对象，填写标题
        WXMediaMessage msg = new WXMediaMessage(fileObj);
        msg.title = item.getName(); // 设置文件名称

        // 构造一个 Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis()); // transaction字段用于标识一个请求
        req.message = msg;
        // Only chat sessions are targeted here; there is no timeline option.
        req.scene = SendMessageToWX.Req.WXSceneSession; // 分享到会话

        // 调用 api 接口，发送数据到微信
        iwxapi.sendReq(req);
    }
}
