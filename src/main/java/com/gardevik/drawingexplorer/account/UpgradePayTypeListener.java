/*
 * Called when the selection in UpgradeSuperProjectActivity's payment radio group changes. It
 * refreshes every option's image against the new checked id and stores the chosen option's pay
 * type on the activity.
 */
package com.gardevik.drawingexplorer.account;

import com.gardevik.drawingexplorer.account.widget.PayRadioGroup;
import com.gardevik.drawingexplorer.account.widget.PayRadioGroupChangeListener;
import com.gardevik.drawingexplorer.account.widget.PayRadioPurified;

// 判断是哪种支付类型
class UpgradePayTypeListener implements PayRadioGroupChangeListener {
	final UpgradeSuperProjectActivity activity;

	UpgradePayTypeListener(UpgradeSuperProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(PayRadioGroup group, int checkedId) {
		int id = group.getCheckedRadioButtonId();
		// The checked button is looked up through the activity, so its id must be unique in the
		// activity's layout.
		PayRadioPurified radio = (PayRadioPurified) activity.findViewById(id);
		// 遍历RadioGroup里所有RadioButton调用setChangeImg方法
		for (int i = 0; i < group.getChildCount(); i++) {
			PayRadioPurified prp = (PayRadioPurified) group
					.getChildAt(i);
			// Every child is cast to PayRadioPurified, so the group may hold only that view type;
			// each one updates its image from checkedId.
			prp.setChangeImg(checkedId);
		}
		// The activity reads payType when it builds the upgrade payment request.
		activity.payType = radio.getPayType();
	}
}
