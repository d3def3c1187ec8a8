/*
 * Lets a caller switch the cloud view between projects, files and members.
 */
package com.gardevik.drawingexplorer.cloud.ui;

public interface CloudViewListener {

	public abstract void showProjects();

	public abstract void showFiles(CloudProject project);

	public abstract void showMembers();

}
