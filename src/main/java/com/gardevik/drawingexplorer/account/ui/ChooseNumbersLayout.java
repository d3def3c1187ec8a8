package com.gardevik.drawingexplorer.account.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of selectable numbers whose cells come from ChooseNumbersAdapter. The adapter is attached
 * in the constructor, so it exists before any setter runs.
 */
public class ChooseNumbersLayout extends GridView {

    LayoutInflater inflater;

    NumberChosenListener listener;

    List numbers = new ArrayList();

    int defaultPosition = -1;
    String defaultSum;

    private boolean initialized = false;

    private ChooseNumbersAdapter adapter;

    public ChooseNumbersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public void init() {
        inflater = LayoutInflater.from(getContext());

        adapter = new ChooseNumbersAdapter(this);
        setAdapter(adapter);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Expand to full height so the grid can sit inside a scrolling parent
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 keeps the size within the 30 bits a MeasureSpec leaves after its
        // two mode bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    //--------------------------------public methods------------------------------//

    /**
     * set default position at Start
     */
    public void setDefaultPositon(int position) {
        // Redraws the grid so the preset position shows at once. The value stays -1 until this is
        // called.
        this.defaultPosition = position;
        adapter.notifyDataSetChanged();
    }

    public void setDefaultSum(String sum) {
        // A null or empty sum is ignored and the previous value is kept; a sum replaces the preset
        // position.
        if (!TextUtils.isEmpty(sum)) {
            this.defaultPosition = -1;
            this.defaultSum = sum;
            adapter.notifyDataSetChanged();
        }
    }

    public void setNumberData(List data) {
        // Stores the caller's list reference, not a copy, and redraws the grid.
        this.numbers = data;
        adapter.notifyDataSetChanged();
    }

    public void setOnChoseMoneyListener(NumberChosenListener listener) {
        this.listener = listener;
    }

}
