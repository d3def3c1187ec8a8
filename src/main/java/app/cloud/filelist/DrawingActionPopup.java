/*
 * Shows a full-screen action sheet over a GDrawingView, offering sync, save, a shared-state entry
 * and a member comment view. The constructor inflates the layout and sets contentView before
 * initViews, which looks up every control inside it. Each action calls into the drawing view and
 * then dismisses the popup. updateLabel reads the scene's favorited flag, so the shared-state icon
 * and text match the scene when the popup is built.
 */
package app.cloud.filelist;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.GDrawingView;

import app.drawing.main.DrawingScene;

public class DrawingActionPopup extends PopupWindow
  {
    public Context context;
    public ImageView iconView;
    public TextView labelView;
    public GDrawingView drawingView;
    public View contentView;
    
    public DrawingActionPopup(Context context, GDrawingView drawingView)
    {
      super(context);
      
      this.context = context;
      this.drawingView = drawingView;
      // Focusable, so the popup receives touches and the back key while it is shown.
      this.setFocusable(true);
      LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.contentView = inflater.inflate(R.layout.popup_drawing_actions, null);
      this.setContentView(contentView);
      this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
      this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
      this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
      this.setAnimationStyle(R.style.cloud_funcs_view);
      
      // Must run last, because it needs contentView and drawingView to be set already.
      this.initViews();
    }
    

  public final void initViews() {
    Button closeBtn = (Button)contentView.findViewById(R.id.btnCancel);
    closeBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    
    RelativeLayout syncPanel = (RelativeLayout)contentView.findViewById(R.id.rlSyncComments);
    syncPanel.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        drawingView.syncDrawing();
        dismiss();
      }
    });
    
    RelativeLayout saveToPanel = (RelativeLayout)contentView.findViewById(R.id.rlChangeShared);
    saveToPanel.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        drawingView.saveDrawing();
        dismiss();
      }
    });
    
    iconView = (ImageView)contentView.findViewById(R.id.ivChangeShared);
    labelView = (TextView)contentView.findViewById(R.id.tvChangeShared);

    // Called after iconView and labelView are found; any earlier, those fields would still be
    // null.
    updateLabel();
    
    RelativeLayout favorPanel = (RelativeLayout)contentView.findViewById(R.id.rlViewMemebrComment);
    favorPanel.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        // Closes this popup first, so the comment popup opened below is the only one left over the
        // drawing view.
        dismiss();
        drawingView.getGestureHandler().restartTool();
        // Like updateLabel, this relies on the view's scene being a DrawingScene for the cast.
        new MemberCommentPopup(context, (DrawingScene) drawingView.getScene()).showAtLocation(drawingView, Gravity.CENTER, 0, 0);
      }
    });
  }

    /**
     * A favorited scene shows the shared icon with the cancel text; any other scene shows the
     * unshared icon with the set text.
     */
    public final void updateLabel() {
        if (((DrawingScene) drawingView.getScene()).isFavorited()) {
            iconView.setImageResource(R.drawable.cloud_shared);
            labelView.setText(R.string.cancelSharedState);
            return;
        }
        iconView.setImageResource(R.drawable.cloud_unshared);
        labelView.setText(R.string.setSharedState);
    }
}
