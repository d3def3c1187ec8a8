/*
 * Shows a loading dialog with a rotating icon and an optional message. onCreate starts the
 * rotate_anim animation on the icon. The message is stored and written to the text view on show.
 * The back key can cancel the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

public class LoadingDialog extends Dialog {
    /**
     * Used to load the animation resource in onCreate.
     */
    public Context context;
    public ImageView loadingIcon;
    public TextView messageView;
    public String message;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog_untran);
        this.context = context;
    }

    public void setMessage(String message){
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading_layout);
        setCancelable(true);
        loadingIcon = (ImageView) findViewById(R.id.loading_icon);
        messageView = (TextView) findViewById(R.id.loading_text);
        //动画资源文件,用于获取imageview设置或者view设置
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        //使用imageview来显示动画
        loadingIcon.startAnimation(animation);
    }

    @Override
    public void show() {
        super.show();
        // A null message keeps the layout's default text.
        if(message != null) {
            messageView.setText(message);
        }
    }

    public static LoadingDialog create(Context context, String messages){
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(messages);
        return dialog;
    }
}
