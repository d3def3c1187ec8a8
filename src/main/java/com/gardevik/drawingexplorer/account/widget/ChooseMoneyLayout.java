/*
 * A grid of subscription plans whose cells are built by MoneyAdapter, which reads this view's
 * package-private fields (the data list, inflater, context, selection markers and listener) on
 * every bind. Callers supply the list with setMoneyData and may preselect a plan by position or by
 * plan id. Both preselection setters refresh the grid, but setMoneyData does not.
 */
package com.gardevik.drawingexplorer.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择套餐控件
 */
public class ChooseMoneyLayout extends GridView {

    Context context;
    List moneyData = new ArrayList();
    LayoutInflater inflater;
    private MoneyAdapter adapter;
    /**
     * 默认选中的position
     */
    int defaultPosition = -1;

    /**
     * 手动选中的ProjectId 为-1时表示未选中
     */
    String defaultProjectId = "-1";

    /**
     * Raised just before the adapter unchecks the previously selected box, so
     * MoneyItemCheckListener can tell that programmatic uncheck apart from a user tapping a box
     * that is already checked.
     */
    boolean selectionPending = false;
    MoneyChoiceListener choiceListener;

    public ChooseMoneyLayout(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        initView();
    }

    public void initView() {
        inflater = LayoutInflater.from(getContext());
        adapter = new MoneyAdapter(this);
        setAdapter(adapter);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec's size bits, so with
        // AT_MOST the grid measures every row at full height instead of scrolling within itself.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setDefaultPositon(int defaultPositon) {
        this.defaultPosition = defaultPositon;
        adapter.notifyDataSetChanged();//根据选中项改变ui显示，刷新界面
    }

    public void setDefaultProjectIdPositon(String projectId) {
        this.defaultProjectId = projectId;
        adapter.notifyDataSetChanged();//根据选中项改变ui显示，刷新界面
    }

    /**
     * Does not notify the adapter; the new list appears on the next refresh, such as one triggered
     * by either setter above.
     */
    public void setMoneyData(List data) {
        this.moneyData = data;
    }

    public void setOnChoseMoneyListener(MoneyChoiceListener l) {
        this.choiceListener = l;
    }
}
