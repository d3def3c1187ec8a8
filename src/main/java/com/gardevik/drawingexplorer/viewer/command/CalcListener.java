/*
 * Handles the calculate button of SideAreaDialog. It reads the typed height and multiplies it by
 * the dialog's sideArea, which refreshPerimeter left as perimeter times scale. It then writes the
 * side area and the side area plus bottomArea into the dialog's two result fields. Non-metric mode
 * divides by 1000 and appends a square-metre sign, while metric mode writes bare numbers with up
 * to two decimals.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

import java.text.DecimalFormat;

class CalcListener implements View.OnClickListener {
    final SideAreaDialog dialog;

    CalcListener(SideAreaDialog dialog_) {
        dialog = dialog_;
    }

    /**
     * An empty or blank height, or text that is not a number, shows a toast and leaves every
     * field unchanged.
     */
    public void onClick(View v) {
        // Trimming makes a height of only spaces count as empty.
        String heightStr = dialog.heightEdit.getText().toString().trim();
        if (heightStr.length() == 0) {
            Toast.makeText(dialog.context, R.string.heightCannotEmpty, Toast.LENGTH_SHORT).show();
            return;
        }

        // The soft keyboard is hidden only once the field holds text, so a non-numeric entry still
        // closes the keyboard before its toast appears.
        InputMethodManager imm = (InputMethodManager) dialog.context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dialog.heightEdit.getWindowToken(), 0);
        double height;
        try {
            height = Double.parseDouble(heightStr);
        } catch (NumberFormatException e) {
            Toast.makeText(dialog.context, R.string.heightCannotEmpty, Toast.LENGTH_SHORT).show();
            return;
        }
        // dialog.sideArea is a length, not an area, until it is multiplied by the height here.
        double sideArea = dialog.sideArea * height;
        DecimalFormat df;
        if (!dialog.metric) {
            // Example: a product of 2500 becomes 2.5 and shows as "2.500㎡", and 4.2 becomes 0.0042
            // and shows as "0.004200㎡". bottomArea is added after this division, and the format
            // chosen from the side area alone is reused for the total.
            sideArea /= 1000;
            String sideAreaFormat = "#0.000";
            if (sideArea < 1) {
                sideAreaFormat = "#0.000000";
            }
            df = new DecimalFormat(sideAreaFormat);
            String areaText = df.format(sideArea);
            areaText += "㎡";
            dialog.sideAreaEdit.setText(areaText);

            sideArea += dialog.bottomArea;
            df = new DecimalFormat(sideAreaFormat);
            areaText = df.format(sideArea);
            areaText += "㎡";
            dialog.totalAreaEdit.setText(areaText);
        } else {
            // "#0.##" drops trailing zeros, so 12.5 shows as "12.5" and 3.0 as "3".
            df = new DecimalFormat("#0.##");
            dialog.sideAreaEdit.setText(df.format(sideArea));
            sideArea += dialog.bottomArea;
            dialog.totalAreaEdit.setText(df.format(sideArea));
        }
    }
}
