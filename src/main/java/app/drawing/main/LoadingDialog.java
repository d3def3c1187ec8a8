/*
 * Progress dialog with a custom layout that shows a message beside a frame animation.
 */
package app.drawing.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

public class LoadingDialog extends ProgressDialog
{
    public AnimationDrawable frameAnimation;

    public TextView messageView;
    public ImageView iconView;
    public String message;

    public LoadingDialog(Context context, String message)
    {
        super(context);
        this.message = message;

    }

    /**
     * Must run before startAnimation, which reads both views.
     */
    public final void bindViews()
    {
        setContentView(R.layout.dialog_view_desk);
        messageView = (TextView) findViewById(R.id.message);
        iconView = (ImageView) findViewById(R.id.frameImage);
    }

    /**
     * 动画
     */
    public final void startAnimation()
    {
        // 获取animation
        frameAnimation = (AnimationDrawable) iconView.getBackground();
        // 开始animation
        iconView.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Started through the view's message queue, so it begins once the view handles the
                // posted task; the frameImage background must be an AnimationDrawable for the cast
                // above.
                frameAnimation.start();
            }
        });
        messageView.setText(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Views are bound first so that startAnimation finds them and sets the message text.
        bindViews();
        startAnimation();
    }
}
