/*
 * Shows the members of one cloud project. setProject sets the title, refills the members list
 * through CloudFileManager.collectSortedMembers, and sets CloudMemberRowView's static creator flag
 * from the current user's entry. refreshMembers asks CloudFileManager to fetch members with a
 * callback. Entries are held as UploadTask objects, and the current user is the one whose id
 * equals GApplication's userId. Adding a member opens AddMemberDialog, whose dismissal is handled
 * by a member refresh listener.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.cloud.sync.UploadTask;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

import java.util.LinkedList;
import java.util.List;

public class CloudMemberView extends LinearLayout {
    
    private TextView titleText;
    private ListView memberList;
    MemberListAdapter memberAdapter;
    CloudViewListener viewSwitcher;
    
    CloudProject project;
    /**
     * Created once as a LinkedList and refilled in place by loadMembers, so the list object itself
     * never changes.
     */
    List members;
    Context context;
    
    private void initViews() {
        titleText = (TextView)findViewById(R.id.tvProjectName);
        ImageView newMemberButton = (ImageView)findViewById(R.id.ivBack);
        ImageView memberRefreshButton = (ImageView)findViewById(R.id.ivRefresh);
        
        Button addMemberButton = (Button)findViewById(R.id.btnAddMember);        
        memberList = (ListView)findViewById(R.id.lvMembers);
        memberAdapter = new MemberListAdapter(this);
        memberList.setAdapter(memberAdapter);
        
        newMemberButton.setOnClickListener(new PopupFirstClickListener(this));
        
        memberRefreshButton.setOnClickListener(new PopupRefreshClickListener(this));
       
        addMemberButton.setOnClickListener(new PopupOpenClickListener(this));
    }
    
    /**
     * 刷新成员列表.
     */
    final void refreshMembers() {
        CloudFileManager.getInstance().fetchMembers(project.id, new MemberRefreshCallback(this));
    }
    
     /** 
     * 点击“添加成员”按钮后的行为：如果当前用户在项目中的名称为空，则先弹出提示对话框；
     * 否则弹出添加成员对话框.
     */
    final void addMember() {
        // The current user is matched by user id. If that user's entry has an empty message, a
        // rename prompt is shown instead of the add dialog.
        for (int i = 0; i < members.size(); i++) {
            // If no entry matches the user id, or the matching entry's message has text, the loop
            // ends and the add dialog opens.
            UploadTask member = (UploadTask)members.get(i);
            if (member.id.equals(GApplication.getInstance().userId) && 
                    member.message.length() == 0) {
                AppUtils.showMessageDialog(context, R.string.managerNameInProjectEmpty, 
                        new MemberRenameClickListener(this, member));
                return;
            }
        }
        
        AddMemberDialog dialog = new AddMemberDialog(context, project.id);
        dialog.setOnDismissListener(new MemberRefreshDismissListener(this));
        dialog.show();    
    }
   
    @SuppressWarnings("unchecked")
    public void loadMembers() {
        // The list is emptied and refilled in place, and then the adapter is told its data
        // changed.
        members.clear();
        CloudFileManager.getInstance().collectSortedMembers(project.id, members);
        memberAdapter.notifyDataSetChanged();
    }
   
    public void setProject(CloudProject newProject) {
        project = newProject;
        titleText.setText(context.getText(R.string.memberProjectTitle) + project.name);
        loadMembers();
        // The flag is reset first, so a previous project's value does not carry over. It becomes
        // true only when the current user's entry has state 2, and the loop stops at that user's
        // first entry either way.
        CloudMemberRowView.setCurrentUserCreator(false);
        for (int i = 0; i < members.size(); i++) {
            UploadTask member = (UploadTask)members.get(i);
            if (member.id.equals(GApplication.getInstance().userId)) {
                if (member.state == 2) {
                    CloudMemberRowView.setCurrentUserCreator(true);
                }
                break;
            }
        }
    }
   
    public void setViewSwitcher(CloudViewListener viewSwitcher) {
        this.viewSwitcher = viewSwitcher;
    }

    public CloudMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_cloud_member, this);
        
        members = new LinkedList();
        
        initViews();
    }
}
