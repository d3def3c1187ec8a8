/*
 * Holds cloud projects in two lists, split by each project's owned flag, and shows them to an
 * Android list view as one list. Owned projects come first and joined ones after, so each position
 * is mapped across the two lists. Callers change the lists through the add, remove, clear and sort
 * methods and must then call notifyDataSetChanged themselves, since none of these methods does so.
 */
package app.cloud.filelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.gardevik.drawingexplorer.cloud.ui.CloudProjectItemView;
import com.gardevik.drawingexplorer.cloud.ui.CloudProject;

import app.display.Density;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ProjectListAdapter extends BaseAdapter {
	public Context context;
	public List<CloudProject> ownedProjects;
	public List<CloudProject> joinedProjects;

	public ProjectListAdapter(Context context) {
		this.context = context;
		this.ownedProjects = new LinkedList<CloudProject>();
		this.joinedProjects = new LinkedList<CloudProject>();
	}
	
	/**
	 * Case-insensitive match across both lists; e.g. an existing "Site A" makes "site a" count as
	 * taken.
	 */
	public boolean hasProjectNamed(String projectName) {
		for (CloudProject a_project : ownedProjects) {
			if (a_project.name.equalsIgnoreCase(projectName))
				return true;
		}
		for (CloudProject a_project : joinedProjects) {
			if (a_project.name.equalsIgnoreCase(projectName))
				return true;
		}
		return false;
	}
	
	/**
	 * Picks the list by the owned flag, so the flag must not change between adding and removing.
	 */
	public void removeProject(CloudProject project) {
		if (project.owned) {
			ownedProjects.remove(project);
		} else {
			joinedProjects.remove(project);
		}
	}

	@Override
	public int getCount() {
		return ownedProjects.size() + joinedProjects.size();
	}

	@Override
	public Object getItem(int position) {
		final int ownedCount = ownedProjects.size();
		// Example: with 3 owned and 2 joined, position 4 gives joinedProjects.get(1).
		if (position < ownedCount)
			return ownedProjects.get(position);
		return joinedProjects.get(position - ownedCount);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their fixed 65 dp height; only new rows are built and sized.
		if (convertView == null) {
			convertView = new CloudProjectItemView(context, parent);
			int h = Density.getInstance().toPixels(65);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
		}

		CloudProject project = (CloudProject) getItem(position);
		((CloudProjectItemView) convertView).setProjectItem(project);
		return convertView;
	}

	public void sortProjects() {
		Collections.sort(ownedProjects, new NameComparator());
		Collections.sort(joinedProjects, new NameComparator());
	}

	public void clearProjects() {
		ownedProjects.clear();
		joinedProjects.clear();
	}

	public void addProject(CloudProject project) {
		if (project.owned) {
			ownedProjects.add(project);
		} else {
			joinedProjects.add(project);
		}
	}
}
