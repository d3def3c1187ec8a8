/*
 * Click handler that fully refreshes the CloudProjectView, but only when its checkLogin returns
 * true.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class ProjectViewClickListener implements View.OnClickListener {
	final CloudProjectView projectView;

	@Override
	public void onClick(View v) {
		if(projectView.checkLogin()) {
			projectView.refreshAll();
		}
	}
	
	ProjectViewClickListener(final CloudProjectView projectView2) {
		this.projectView = projectView2;
	}
}
