/*
 * Keeps a single plan checkbox selected in the grid and reports each new choice to the layout's
 * listener. It works with the adapter's selectedBox and the layout's selectionPending flag to tell
 * a programmatic uncheck of the old box from a user tapping a box that is already checked.
 */
package com.gardevik.drawingexplorer.account.widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.gardevik.drawingexplorer.account.model.Subscription;

class MoneyItemCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MoneyAdapter adapter;
    final MoneyItemHolder holder;
    private final int position;


    MoneyItemCheckListener(MoneyAdapter moneyAdapter, MoneyItemHolder moneyItemHolder, int position) {
        adapter = moneyAdapter;
        holder = moneyItemHolder;
        this.position = position;
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // Select path: show the tick icon, mark the coming uncheck as programmatic, uncheck the
        // previous box, then record this box and report the plan at the bound position.
        if (flag) {
            holder.chosenIcon.setVisibility(View.VISIBLE);

            if (adapter.selectedBox != null) {
                adapter.owner.selectionPending = true;
                adapter.selectedBox.setChecked(false);
            }

            adapter.selectedBox = (CheckBox) compoundbutton;

            if (adapter.owner.choiceListener != null) {
                adapter.owner.choiceListener.onMoneyChosen(((Subscription) adapter.owner.moneyData.get(position)).getPlanId(), ((Subscription) adapter.owner.moneyData.get(position)).getPlanType());
            }

        } else {
            // A marked uncheck clears the selection marker and hides the icon. An unmarked uncheck
            // comes from the user, so the selected box is set back to checked.
            if (adapter.owner.selectionPending) {
                adapter.selectedBox = null;
                adapter.owner.selectionPending = false;
                holder.chosenIcon.setVisibility(View.INVISIBLE);
            } else {
                adapter.selectedBox.setChecked(true);
            }
        }
    }
}
