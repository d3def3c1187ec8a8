/*
 * Forwards each chosen number from the layout into the dialog's selectedNumber field, which the
 * dialog reads when OK is pressed.
 */
package com.gardevik.drawingexplorer.account.ui;

class NumberSelectRelay implements NumberChosenListener {
		final ChooseNumberDialog dialog;

		NumberSelectRelay(ChooseNumberDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onNumberChosen(String number) {
			this.dialog.selectedNumber = number;
		}
}
