/*
 * Shows a popup two thirds of the screen high in which the user picks a watermark module from a
 * grid, and stores that choice in WatermarkRepository. On construction it reads whether a
 * watermark is enabled and which id is selected, and gives the grid that id as its default, or
 * "-1" when the watermark is disabled. Tapping a grid item marks it, enables the watermark, stores
 * the item's id and tells the Callback. The close and reset buttons report onDismiss and onReset.
 * A touch released above the content panel dismisses the popup.
 */
package app.ui.watermark;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.camera.ui.ChooseMoudleLayout;

import app.drawing.main.StatsReporter;
import app.watermark.WatermarkRepository;

/**
 * Every call on the Callback is guarded by a null check, so a null callback only silences
 * notifications.
 */
public class ModuleChoosePopup extends PopupWindow implements View.OnClickListener {
    public Context context;
    public View popupView;
    public ImageView closeButton;
    public TextView resetButton;
    public ChooseMoudleLayout moduleLayout;
    public Callback callback;

    public ModuleChoosePopup(Context context, Callback callback) {
        super(context);
        this.context = context;
        this.callback = callback;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.popup_choose_module, null);

        moduleLayout = popupView.findViewById(R.id.module_grid);
        closeButton = popupView.findViewById(R.id.imgClose);
        resetButton = popupView.findViewById(R.id.img_hide);

        closeButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        setContentView(popupView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Two thirds of the full display height in pixels, with integer division: a 1920 px
        // display gives 3840 / 3 = 1280 px.
        setHeight(getScreenHeight(context) * 2 / 3);
        setFocusable(true);
        setAnimationStyle(R.style.AnimModulePopup);
        // A fully transparent background, so only the inflated layout shows.
        setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));

        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The root view consumes every touch and dismisses only on ACTION_UP when y lies
                // above pop_layout's top offset. This path dismisses without calling the Callback,
                // unlike the close button.
                int topmargin = popupView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if (y < topmargin){
                        dismiss();
                    }
                }
                return true;
            }
        });

        // When the watermark is disabled, the stored id is ignored and "-1" is passed to the grid
        // instead.
        String currentId = WatermarkRepository.getInstance().isWatermarkEnabled(context) ? WatermarkRepository.getInstance().getSelectedId(context) : "-1";

        moduleLayout.setDefaultMoudleId(currentId);
        moduleLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A position equal to items.size() is one past the last item. It is ignored:
                // nothing is reported, stored or called back.
                if (i == moduleLayout.items.size()){
                    return;
                }else{
                    StatsReporter.getInstance().reportFunction(10394);
                }
                // The grid is marked and the repository updated before the callback runs, so
                // onSelectionChanged sees the new enabled state and id.
                moduleLayout.setDefaultPositon(i);
                WatermarkRepository.getInstance().setWatermarkEnabled(context, true);
                WatermarkRepository.getInstance().setSelectedId(context, moduleLayout.getMoudleId(i));
                if (callback != null) {
                    callback.onSelectionChanged();
                }
            }
        });
        moduleLayout.setOnChoosePositionListener(new ChooseMoudleLayout.OnChoosePositionListener() {
            @Override
            public void onPositionChosen(int position) {
                // Choosing a position only dismisses; the id was already stored by onItemClick.
                dismiss();
            }

            @Override
            public void onPositionDeleted(int position) {
                if (callback != null) {
                    callback.onSelectionChanged();
                }
            }
        });
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Close calls onDismiss before dismiss(). Reset leaves the popup open, shows a toast,
        // resets the grid and leaves any repository change to onReset.
        switch (view.getId()) {
            case R.id.imgClose:
                if (callback != null) {
                    callback.onDismiss();
                }
                dismiss();
                break;
            case R.id.img_hide:
                Toast.makeText(this.context, context.getString(R.string.watermark_hidden), Toast.LENGTH_LONG).show();
                StatsReporter.getInstance().reportFunction(10395);
                moduleLayout.resetDefault();
                if (callback != null) {
                    callback.onReset();
                }
                break;
        }
    }
    /**
     * Reads heightPixels from the default display's metrics.
     */
    public final int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public interface Callback {
        void onReset();
        void onDismiss();
        void onSelectionChanged();
    }
}
