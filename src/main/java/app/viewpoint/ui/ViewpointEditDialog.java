/*
 * Collects a viewpoint title, an integer value and a pixel-or-millimeter unit in a dialog that
 * neither a back press nor an outside touch can cancel. initViews wires the inputs and buttons:
 * the unit radio group writes pixelUnit, and one button runs the input checks and dismisses only
 * when they pass. The caller reads the results through isAccepted, getValue, isPixelUnit and
 * getTitle after dismissal. The value field starts at "1" and the unit starts at pixel.
 */
package app.viewpoint.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;

import com.gardevik.drawingexplorer.R;

import app.display.Density;
import app.ui.dialog.MessageDialog;

public class ViewpointEditDialog extends Dialog {

    public View rootView;
    public EditText titleInput;
    public EditText valueInput;
    public boolean pixelUnit=true;
    public boolean accepted=false;

    public ViewpointEditDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // inflate layout from xml
        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.viewpoint_edit_dlg, null);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(rootView);
        // Width is 340 converted by Density, written into the window's layout attributes after the
        // content view is set.
        getWindow().getAttributes().width=Density.getInstance().toPixels(340);
        initViews();
    }

    public final void initViews() {
        titleInput=(EditText)rootView.findViewById(R.id.title_input);

        valueInput=(EditText)rootView.findViewById(R.id.value_input);
        valueInput.setText("1");

        RadioGroup unitRadioGroup=(RadioGroup) rootView.findViewById(R.id.unit_radio_group);
        // pixelUnit still holds its initializer value true here, because field initializers run
        // before the constructor body, so the pixel radio starts checked.
        if(pixelUnit){
            unitRadioGroup.check(R.id.radio_pixel);
        }else{
            unitRadioGroup.check(R.id.radio_millimeter);
        }
        unitRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                final int SELECT_RADIO_MM =R.id.radio_millimeter;
                final int SELECT_RADIO_PIXEL = R.id.radio_pixel;
                // Reads the group's checked id rather than the checkedId parameter. An id other
                // than the two unit radios leaves pixelUnit unchanged.
                final int select = group.getCheckedRadioButtonId();
                switch (select) {
                    case SELECT_RADIO_MM:
                        pixelUnit=false;
                        break;
                    case SELECT_RADIO_PIXEL:
                        pixelUnit=true;
                        break;
                    default:
                        break;
                }
            }
        });

        ImageView closeBtn=(ImageView)rootView.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accepted=true;
                dismiss();
            }
        });

        Button okBtn=(Button)rootView.findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accepted=true;
                dismiss();
            }
        });

        Button cancelBtn=(Button)rootView.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, which shows a message and
                // keeps the dialog open. They reject a title over 20 characters, then an empty
                // value, then a value that is not an int or that exceeds 1000000. For example,
                // "1000000" and "-5" pass, while "1000001" and "99999999999" fail; the last is too
                // large for int, so parseInt throws.
                String message="";
                boolean dismiss=true;
                String valueString=titleInput.getText().toString();

                if(valueString.length()>20){
                    dismiss=false;
                    message=String.format(getContext().getString(R.string.viewpoint_msg_name_limit),20);
                }else{
                    valueString = valueInput.getText().toString();
                    if(valueString.length() == 0) {
                        dismiss = false;
                        message = getContext().getString(R.string.defined_viewport_invalid_viewport);
                    }
                    else {
                        try{
                            int pointValue=Integer.parseInt(valueString);
                            if(pointValue>1000000){
                                dismiss=false;
                            }
                        }catch (NumberFormatException e){
                            dismiss=false;
                        }
                        if(dismiss==false){
                            message= String.format(getContext().getString(R.string.defined_viewport_invalid_pointValue),1000000);
                        }
                    }
                }
                if(dismiss==true){
                    dismiss();
                }else{
                    MessageDialog.showMessage(getContext(),message);
                }
            }
        });
    }

    public boolean isAccepted(){
        return accepted;
    }

    /**
     * Parses the field again on each call, so it throws NumberFormatException when the text is not
     * a valid int, for example when the field is empty.
     */
    public int getValue() {
        return Integer.parseInt(valueInput.getText().toString());
    }

    public boolean isPixelUnit() {
        return pixelUnit;
    }

    public String getTitle(){
        return titleInput.getText().toString();
    }
}
