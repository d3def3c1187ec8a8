/*
 * Shows a popup around a toolbar button that binds a color setting view and a display and
 * precision setting view to one GView, with three buttons that pick the display type. The
 * constructor inflates the layout, wires both setting views, hooks the close and type buttons, and
 * then starts at TYPE_FIRST. setDisplayType keeps the button highlights and the precision view's
 * current type in step. Dismissing the popup by any route unchecks the toolbar button that opened
 * it.
 */
package app.viewpoint.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.editToolbar.GColorSettingView;
import com.gardevik.drawingexplorer.editToolbar.GDisplayAndPrecisionSettingView;
import com.gardevik.drawingexplorer.editToolbar.GToolBarImgButton;
import com.gardevik.drawingexplorer.viewer.engine.GView;

public class DisplaySettingPopup extends PopupWindow {

    public View contentView;

    public Button lowPrecisionButton;

    public Button midPrecisionButton;

    public Button highPrecisionButton;

    /**
     * Drawing view passed to both setting views; it is assigned before setupSettingViews runs,
     * because that method reads it.
     */
    public GView view;

    public DisplaySettingPopup(Context context, GView view, final GToolBarImgButton button) {
        super(context);
        this.view=view;
        setFocusable(true);
        setOutsideTouchable(true);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.g_popupmenu_around_btn_with_background, null);
        setContentView(contentView);
        // Every dismissal, whatever triggers it, unchecks the toolbar button, so that button's
        // checked state tracks whether the popup is open.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                button.setChecked(false);
            }
        });

        setupSettingViews();

        ImageView closeButton=(ImageView)contentView.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(v -> dismiss());

        lowPrecisionButton=(Button) contentView.findViewById(R.id.btn_precision_low);
        midPrecisionButton=(Button) contentView.findViewById(R.id.btn_precision_mid);
        highPrecisionButton=(Button) contentView.findViewById(R.id.btn_precision_high);

        lowPrecisionButton.setOnClickListener(v->setDisplayType(GDisplayAndPrecisionSettingView.TYPE_FIRST));
        midPrecisionButton.setOnClickListener(v->setDisplayType(GDisplayAndPrecisionSettingView.TYPE_SECOND));
        highPrecisionButton.setOnClickListener(v->setDisplayType(GDisplayAndPrecisionSettingView.TYPE_THIRD));

        // This must follow the three button lookups above, since setDisplayType dereferences every
        // one of them.
        setDisplayType(GDisplayAndPrecisionSettingView.TYPE_FIRST);
    }

    public final void setupSettingViews() {
        GColorSettingView colorSettingView=(GColorSettingView)contentView.findViewById(R.id.colorSetting);
        colorSettingView.setDrawingView(view);

        GDisplayAndPrecisionSettingView displaySettingView=(GDisplayAndPrecisionSettingView)contentView.findViewById(R.id.precisionSetting);
        displaySettingView.setDrawingView(view);
    }

    /**
     * Selects the button whose constant equals type and clears the others, then pushes the same
     * type into the precision setting view. For example, TYPE_SECOND leaves only
     * midPrecisionButton selected.
     */
    public final void setDisplayType(int type){
        lowPrecisionButton.setSelected(type== GDisplayAndPrecisionSettingView.TYPE_FIRST);
        midPrecisionButton.setSelected(type== GDisplayAndPrecisionSettingView.TYPE_SECOND);
        highPrecisionButton.setSelected(type== GDisplayAndPrecisionSettingView.TYPE_THIRD);

        GDisplayAndPrecisionSettingView displaySettingView=(GDisplayAndPrecisionSettingView)contentView.findViewById(R.id.precisionSetting);
        displaySettingView.setCurrentType(type);
    }
}
