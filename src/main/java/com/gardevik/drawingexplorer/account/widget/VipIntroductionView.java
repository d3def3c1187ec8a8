/*
 * Builds two two-column feature tables, one for phone and one for computer, on a VIP introduction
 * page from string-array resources. The constructor inflates the layout, finds both tables and
 * turns on column stretching, then fills each table with rows of styled cells. The tables are
 * filled only once, at construction, and nothing refreshes them later.
 */
package com.gardevik.drawingexplorer.account.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

/**
 * vip介绍页中的表格
 */
public class VipIntroductionView extends LinearLayout {
    private Context context;
    private TableLayout phoneTable;
    private TableLayout computerTable;

    public VipIntroductionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_vip_introduction, this);
        bindViews();
        setupTables();
    }


    /**
     * A width of 1 pixel stops text length from setting the column width, so the stretched columns
     * share the row width. The padding is 20 pixels above and below.
     */
    private TextView createCell(String content) {
        TextView cell = new TextView(context);
        cell.setText(content);
        cell.setGravity(Gravity.CENTER);
        cell.setBackgroundResource(R.drawable.bg_vip_detail);
        cell.setTextColor(getResources().getColor(R.color.person_center_vip_detail));
        cell.setPadding(0, 20, 0, 20);
        cell.setWidth(1);
        return cell;
    }

    private void bindViews() {
        phoneTable = (TableLayout) findViewById(R.id.tablelayout_phone);
        // Stretching all columns spreads spare width across both cells of each row.
        phoneTable.setStretchAllColumns(true);
        computerTable = (TableLayout) findViewById(R.id.tablelayout_computer);
        computerTable.setStretchAllColumns(true);
    }

    private void fillTable(String[] data, TableLayout tableLayout) {
        // The row count is half the item count, rounded up. For example, 5 items give 3 rows, and
        // the last row holds data[4] beside a blank cell. An empty array adds no rows.
        int rows = data.length % 2 == 0 ? data.length / 2 : data.length / 2 + 1;
        for (int i = 0; i < rows; i++) {
            TableRow row = new TableRow(context);
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.MATCH_PARENT);
            // Weight 1 on each cell's params splits a row evenly between its two cells.
            layoutParams.weight = 1;
            row.addView(createCell(data[i * 2]), layoutParams);
            // When the count is odd, the last row gets a blank second cell so that every row has
            // two cells.
            if (i * 2 + 1 == data.length) {
                row.addView(createCell(""), layoutParams);
            } else {
                row.addView(createCell(data[i * 2 + 1]), layoutParams);
            }
            tableLayout.addView(row,
                    new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                            TableLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private void setupTables() {
        Resources resources = getResources();
        String[] phoneData = resources.getStringArray(R.array.vip_fuction_phone);
        String[] computerData = resources.getStringArray(R.array.vip_fuction_pc);
        fillTable(phoneData, phoneTable);
        fillTable(computerData, computerTable);
    }
}
