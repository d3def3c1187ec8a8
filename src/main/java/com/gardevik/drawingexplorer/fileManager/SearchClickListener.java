/*
 * Starts FileSearchActivity over every storage root when the search control is clicked. The
 * absolute paths of the roots go into a Bundle under searchPathlist. That Bundle is then added to
 * the intent under the same key, so the receiver must read the extra as a Bundle first.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

class SearchClickListener implements View.OnClickListener {
	final LocalFilesView localFilesView;
	
	SearchClickListener(LocalFilesView localFilesView) {
		this.localFilesView = localFilesView;
	}
	
	@Override
	public void onClick(View v) {
		Context context = localFilesView.getContext();

        ArrayList<String> pathlist = new ArrayList<String>();
        for (File file : FileUtils.listStorageRoots(context)) {
        	pathlist.add(file.getAbsolutePath());
        }
        
        
		Intent intent = new Intent(context, FileSearchActivity.class);
        Bundle bundle = new Bundle();
        // The list is nested inside a Bundle rather than put on the intent directly.
        bundle.putStringArrayList("searchPathlist", pathlist);
        intent.putExtra("searchPathlist", bundle);            
        context.startActivity(intent);

	}
	
}
