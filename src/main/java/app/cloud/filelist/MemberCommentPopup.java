/*
 * Lists the drawing's member comments in a popup sized from the screen. The constructor inflates
 * the layout, sizes the window, and attaches a CommentAdapter, an inner class that reads the
 * scene's CadDocument and its sub documents. Row 0 stands for the current user and is bound from
 * the scene alone. Each later row binds the sub document one position earlier.
 */
package app.cloud.filelist;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.ui.CloudMemberCommentItemView;

import app.display.Density;
import app.drawing.dimension.CadDocument;
import app.drawing.main.DrawingScene;

public class MemberCommentPopup extends PopupWindow {

    public DrawingScene scene;
    public Context context;

    public MemberCommentPopup(Context context, DrawingScene scene) {
        super(context);

        this.context = context;
        this.scene = scene;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.popup_member_comments, null);
        setContentView(contentView);
        this.setFocusable(true);

        // Width and height come from the display metrics, not from the inflated layout.
        this.sizeToScreen(context);

        CommentAdapter adapter = new CommentAdapter();
        ListView list = (ListView)contentView.findViewById(R.id.lvMembers);
        list.setAdapter(adapter);
        
        ImageView closeBtn = (ImageView) contentView.findViewById(R.id.btnClose);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
    }

    public class CommentAdapter extends BaseAdapter {

        public CadDocument comments;

        public CommentAdapter() {
            // The document is fetched once, but getCount asks it for its sub document count on
            // every call, so the count follows the document's current contents.
            comments = scene.getCadDocument();
        }

        // Row 0 is the current user's entry, followed by the sub documents
        @Override
        public int getCount() {
            // With two sub documents, the list shows three rows.
            return comments.countSubDocuments() + 1;
        }

        @Override
        public Object getItem(int position) {
            if (position == 0) {
                // Row 0 has no sub document behind it, so it returns null; getView handles that
                // row on its own.
                return null;
            }
            else
                return comments.getSubDocument(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewgroup) {
            CloudMemberCommentItemView itemView = (CloudMemberCommentItemView) view;
            // Only fresh rows get the 60 dp height; recycled rows keep the height they already
            // have.
            if (itemView == null) {
                itemView = new CloudMemberCommentItemView(context);
                int h = Density.getInstance().toPixels(60.0f);
                itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
            }
            if (position == 0) {
                itemView.setCurrentUserItem(scene);
            }
            else {
                // The position - 1 offset skips the current-user row, so row 1 shows sub document
                // 0.
                itemView.bindComment(comments.getSubDocument(position - 1), scene);
            }
            return itemView;
        }
    }

    /**
     * For example, a 1080 by 1920 display gives a 972 by 1152 pixel popup; the int cast drops any
     * fraction.
     */
    public final void sizeToScreen(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        this.setWidth((int) (dm.widthPixels * 0.9));
        this.setHeight((int) (dm.heightPixels * 0.6));
    }

}
