/*
 * Shows a bottom-anchored, full-width dialog for entering watermark text and picking its colour
 * from six swatches. create stores the starting text, selected colour, hint and length limit.
 * onCreate runs on the first show and builds the views and swatches, and show then applies the
 * stored values to the field and raises the keyboard. Colour taps and the confirm button report
 * through InputListener. Confirm, cancel and a touch outside close the dialog, while clear only
 * empties the field.
 */
package app.ui.watermark;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.camera.ui.WaterMarkTextColor;

public class TextInputDialog extends Dialog implements View.OnClickListener {

    private EditText editText;
    private ImageView clearButton;
    private ImageView confirmButton;
    private ImageView cancelButton;
    private Context context;
    private InputListener inputListener;
    /**
     * Stays zero unless set through create, and a LengthFilter of 0 accepts no characters.
     */
    private int maxLength;
    private String initialText;
    private String hint;
    /**
     * onCreate compares this to each swatch colour, so it must be set through create before the
     * first show.
     */
    private String selectedColor;
    private LinearLayout colorContainer;

    public interface InputListener {
        void onConfirm(String input);
        void onColorSelected(String color);
    }

    public TextInputDialog(Context context) {
        super(context, R.style.InputTextDialog);
        this.context = context;
        // Gravity is set on the window before any content exists, so the dialog sits at the bottom
        // of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear:
                editText.getText().clear();
                break;
            case R.id.confirm:
                if (TextInputDialog.this.inputListener != null) {
                    // Called before the dialog is dismissed. With no listener, the text is
                    // discarded and the dialog still closes.
                    TextInputDialog.this.inputListener.onConfirm("" + editText.getText().toString());
                }
                dismissIfShowing();
                break;
            case R.id.cancel:
                dismissIfShowing();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.water_text_input);
        editText = (EditText) findViewById(R.id.content);
        clearButton = (ImageView) findViewById(R.id.clear);
        confirmButton = (ImageView) findViewById(R.id.confirm);
        cancelButton = (ImageView) findViewById(R.id.cancel);
        colorContainer = (LinearLayout)findViewById(R.id.ColorContainer);

        confirmButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Six swatches are built from these strings. Each swatch's tag holds its colour string,
        // which the click handler compares and reports.
        String[] colors = {"#000000", "#FFFF0000", "#CFA942", "#55BF68", "#01A5E4", "#A01CFF"};
        for(int i = 0; i < 6; i++) {
            final WaterMarkTextColor textColor = new WaterMarkTextColor(context);
            textColor.setColor(colors[i]);
            textColor.setTag(colors[i]);
            // Only an exact string match marks a swatch, so a colour written in another spelling
            // or case leaves no swatch marked.
            if(selectedColor.equals(colors[i])){
                textColor.setIconShown(true);
            }
            colorContainer.addView(textColor);
            textColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Walks every swatch so that only the one whose tag equals the tapped swatch's
                    // tag shows its icon. The choice is reported to the listener but not stored in
                    // selectedColor.
                    for(int j = 0; j < colorContainer.getChildCount(); j++) {
                        if(colorContainer.getChildAt(j) instanceof WaterMarkTextColor) {
                            if(textColor.getTag().equals(colorContainer.getChildAt(j).getTag())){
                                ((WaterMarkTextColor) colorContainer.getChildAt(j)).setIconShown(true);
                                String color = ((WaterMarkTextColor) colorContainer.getChildAt(j)).getTag().toString();
                                if(inputListener != null){
                                    inputListener.onColorSelected(color);
                                }
                            } else {
                                ((WaterMarkTextColor) colorContainer.getChildAt(j)).setIconShown(false);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        // super.show() must come first: on the first show it runs onCreate, and editText stays
        // null until then.
        super.show();
        if (initialText != null) {
            editText.setText(initialText);
            // Places the cursor after the initial text.
            editText.setSelection(initialText.length());
        }
        editText.setHint(hint);
        // Replaces any filters from the layout with a single cap of maxLength characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});


        Window window = getWindow();
        // Removing the decor padding and forcing MATCH_PARENT width lets the dialog span the full
        // screen width, while its height follows the content.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp= window.getAttributes();
        lp.width= WindowManager.LayoutParams.MATCH_PARENT;
        lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        showKeyboard();
    }

    /**
     * The only way to set the initial text, colour, hint and length limit, since configure is
     * private. The dialog is returned unshown.
     */
    public static TextInputDialog create(Context context, String initialText, String selectedColor, TextInputDialog.InputListener inputListener,
                                         String hint, int maxLength) {
        TextInputDialog inputDialog = new TextInputDialog(context);
        inputDialog.configure(initialText, selectedColor, hint, maxLength);
        inputDialog.setInputListener(inputListener);
        return inputDialog;
    }

    public void showKeyboard() {
        // Delayed by 300 ms so the window is attached and laid out before focus and the soft
        // keyboard are requested.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    editText.requestFocus();
                    inputManager.showSoftInput(editText, 0);
                }
            }
        }, 300);
    }

    /**
     * Guards dismiss so that confirm and cancel do nothing extra when the dialog is already gone.
     */
    private void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    private void configure(String initialText, String selectedColor, String hint, int maxLength) {
        this.initialText = initialText;
        this.hint = hint;
        this.maxLength = maxLength;
        this.selectedColor = selectedColor;
    }

}
