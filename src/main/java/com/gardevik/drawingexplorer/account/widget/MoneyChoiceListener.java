/*
 * Receives the plan id and plan type whenever a plan becomes selected.
 */
package com.gardevik.drawingexplorer.account.widget;

/**
 * 点选套餐监听
 */
public interface MoneyChoiceListener {
    void onMoneyChosen(String planId, String planType);
}
