/*
 * Reacts to a change of the checked pay option on the expand screen. It redraws every option's
 * radio image against the new checked id and stores the checked option's pay type in the
 * activity's payMode.
 */
package com.gardevik.drawingexplorer.account;

import com.gardevik.drawingexplorer.account.widget.PayRadioGroup;
import com.gardevik.drawingexplorer.account.widget.PayRadioGroupChangeListener;
import com.gardevik.drawingexplorer.account.widget.PayRadioPurified;

class ExpandPayTypeChangeListener implements PayRadioGroupChangeListener {

	final ExpandSuperProjectActivity activity;
	
	ExpandPayTypeChangeListener(ExpandSuperProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(PayRadioGroup group, int checkedId) {
		int radioButtonId = group.getCheckedRadioButtonId();
		// The view is found by the group's checked id, not by the checkedId argument.
		PayRadioPurified rb = (PayRadioPurified) activity.findViewById(radioButtonId);
		// 按当前选中项更新每个选项的图片
		for (int i = 0; i < group.getChildCount(); i++) {
			PayRadioPurified radioBtn = (PayRadioPurified) group
					.getChildAt(i);
			radioBtn.setChangeImg(checkedId);
		}
		// getPayType is the option's index among the group's children. For example, the second
		// child stores 1.
		activity.payMode = rb.getPayType();
	}
}
