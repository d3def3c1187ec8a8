package com.gardevik.drawingexplorer.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.gardevik.drawingexplorer.R;

/**
 * One pay option in a PayRadioGroup. The group's options stand in pay-type order: the first is
 * Alipay (0), the second WeChat (1). A change of the checked state is reported to the group's
 * listener; setChangeImg shows the radio image of the group's checked option.
 */
public class PayRadioPurified extends RadioButton {

    public interface OnCheckedChangeWidgetListener extends PayRadioCheckListener {
    }

    private OnCheckedChangeWidgetListener widgetListener;

    public PayRadioPurified(Context context) {
        super(context);
        setButtonDrawable(R.drawable.ic_radio);
    }

    public PayRadioPurified(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonDrawable(R.drawable.ic_radio);
    }

    public void setOnCheckedChangeWidgetListener(OnCheckedChangeWidgetListener listener) {
        widgetListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && widgetListener != null) {
            widgetListener.onCheckedChanged(this, checked);
        }
    }

    /** Shows the selected image when checkedId is this option's id, the plain one otherwise. */
    public void setChangeImg(int checkedId) {
        setButtonDrawable(checkedId == getId() ? R.drawable.ic_radio_selected : R.drawable.ic_radio);
    }

    /** 0 for Alipay, 1 for WeChat: the option's place among the group's children. */
    public int getPayType() {
        return ((ViewGroup) getParent()).indexOfChild(this);
    }
}
