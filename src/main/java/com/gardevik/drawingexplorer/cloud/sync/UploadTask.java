package com.gardevik.drawingexplorer.cloud.sync;

/**
 * A project member as the users replies give it: id is the user id, name the account name, message
 * the user name and state the authority. message starts empty and is set through
 * ProjectTree.setUploadMessage when the member is renamed.
 */
public class UploadTask {
    public String id;
    public String name;
    public int state;
    public String message = "";
}
