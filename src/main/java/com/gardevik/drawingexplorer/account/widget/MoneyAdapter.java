/*
 * Binds each plan in the owning ChooseMoneyLayout's list to a grid cell, reading the list,
 * inflater and selection markers straight from the owner. Every bind attaches a fresh
 * MoneyItemCheckListener to the cell's checkbox and then applies the preselection rules.
 * selectedBox is shared with those listeners so that only one checkbox stays checked at a time.
 */
package com.gardevik.drawingexplorer.account.widget;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.model.Subscription;

class MoneyAdapter extends BaseAdapter {

    final ChooseMoneyLayout owner;
    /**
     * The checkbox that is currently chosen; MoneyItemCheckListener swaps it in and unchecks the
     * one it replaces.
     */
    CheckBox selectedBox;

    MoneyAdapter(ChooseMoneyLayout chooseMoneyLayout) {
        owner = chooseMoneyLayout;
    }

    @Override
    public int getCount() {
        return owner.moneyData.size();
    }

    @Override
    public Object getItem(int i) {
        return owner.moneyData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        MoneyItemHolder holder = null;
        // A cell is inflated and its child views cached in its tag only when no recycled view is
        // passed in; otherwise the cached holder is reused.
        if (view == null) {
            holder = new MoneyItemHolder(this);
            view = owner.inflater.inflate(R.layout.product_list_item, viewgroup, false);
            holder.payCheck = (CheckBox) view.findViewById(R.id.money_pay_cb);
            holder.productName = (TextView) view.findViewById(R.id.product_name);
            holder.monthlyPrice = (TextView) view.findViewById(R.id.price_permonth);
            holder.originalPrice = (TextView) view.findViewById(R.id.original_price);
            holder.introText = (TextView) view.findViewById(R.id.product_intro);
            holder.chosenIcon = (ImageView) view.findViewById(R.id.img_paychoose);
            holder.recommendIcon = (ImageView) view.findViewById(R.id.img_recommend);
            view.setTag(holder);
        } else {
            holder = (MoneyItemHolder) view.getTag();
        }
        holder.productName.setText(((Subscription) owner.moneyData.get(i)).getPlanName());
        // Builds ¥ followed by the getRenewDate value in large, bold orange, then the
        // yuan_per_month suffix, and renders the markup through Html.fromHtml.
        String s = String.valueOf('\u00A5') + "<big><strong><font color=\"#F06001\">"
                + ((Subscription) owner.moneyData.get(i)).getRenewDate()
                + "</font></strong></big>" + owner.context.getString(R.string.yuan_per_month);
        holder.monthlyPrice.setText(Html.fromHtml(s));
        // The bracketed line shows the vip_total label, ¥, the getPlanType value and the yuan
        // suffix.
        holder.originalPrice.setText("(" + owner.context.getString(R.string.vip_total)
                + String.valueOf('\u00A5')
                + ((Subscription) owner.moneyData.get(i)).getPlanType()
                + view.getContext().getString(R.string.yuan) + ")");
        holder.introText.setText(((Subscription) owner.moneyData.get(i)).getExpireDate());
        // The listener is attached before the preselection below, so a setChecked(true) there runs
        // the listener's select path.
        holder.payCheck.setOnCheckedChangeListener(new MoneyItemCheckListener(this, holder, i));

        // The recommend badge goes only on the last plan; with 3 plans, only i = 2 satisfies i + 1
        // == 3.
        if (i + 1 == owner.moneyData.size()) {
            holder.recommendIcon.setVisibility(View.VISIBLE);
        } else {
            holder.recommendIcon.setVisibility(View.GONE);
        }

        // defaultPosition counts from 1, so setDefaultPositon(1) selects the cell at i = 0. It is
        // reset to -1 once applied, which means a later rebind of that cell does not select it
        // again.
        if (i + 1 == owner.defaultPosition) {
            owner.defaultPosition = -1;
            holder.payCheck.setChecked(true);
            holder.chosenIcon.setVisibility(View.VISIBLE);
        } else {
            holder.chosenIcon.setVisibility(View.INVISIBLE);
        }

        // "-1" means no plan id was chosen. The plan id is never cleared, so every bind of the
        // matching cell checks it again and calls choiceListener again.
        if (!owner.defaultProjectId.equals("-1")) {
            if (owner.defaultProjectId.equals(((Subscription) owner.moneyData.get(i)).getPlanId())) {
                holder.payCheck.setChecked(true);
                holder.chosenIcon.setVisibility(View.VISIBLE);
                if (owner.choiceListener != null) {
                    owner.choiceListener.onMoneyChosen(((Subscription) owner.moneyData.get(i)).getPlanId(), ((Subscription) owner.moneyData.get(i)).getPlanType());
                }
            } else {
                holder.chosenIcon.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }
}
