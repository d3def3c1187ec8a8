/*
 * Lets the user pick members from a supplied list, filter it by search text, and submit the picks
 * for entId through CloudProjectManager.saveTagsFrom. Three collections work together: allMembers
 * is the full input, filteredMembers is what the adapter shows, and selectedMembers is a set kept
 * across filtering, so hidden members stay selected. The confirm button runs the save on a new
 * thread and uses a Handler created on the clicking thread to post the outcome back. Success sets
 * submitted, which a caller checks through isSubmitted once the dialog closes.
 */
package app.cloud.filelist;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.ui.CloudEntMemberItemView;

import app.cache.tree.CloudProjectManager;
import app.cache.tree.OperationResult;
import app.cache.tree.PageInfo;
import app.display.Density;
import app.ui.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MemberSelectDialog extends Dialog {
    public Context context;
    public MemberAdapter adapter;
    public String entId;
    public EditText searchInput;
    public List<PageInfo> allMembers;
    public List<PageInfo> filteredMembers;
    /**
     * Being a hash set, it keeps one entry for a member selected twice; membership depends on
     * PageInfo's equals and hashCode.
     */
    public Set<PageInfo> selectedMembers;
    public boolean submitted = false;

    public boolean isSubmitted() {
        return submitted;
    }

    public MemberSelectDialog(Context context, String entId, List<PageInfo> allMembers) {
        super(context);
        this.context = context;
        this.entId = entId;
        this.allMembers = allMembers;
        // A copy, so filterMembers can clear and refill it without touching the caller's list.
        this.filteredMembers = new ArrayList<>(allMembers);
        this.selectedMembers = new HashSet<>();
        this.submitted = false;
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key cancels the dialog, but touches outside it do not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_select_members, null);
        setContentView(contentView);
        
        // Make dialog full screen
        Window window = getWindow();
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ListView memberList = (ListView) contentView.findViewById(R.id.lvSelectMembers);
        setupList(memberList);
        
        ImageView closeBtn = (ImageView) contentView.findViewById(R.id.btnBack);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing before dismissing leaves no selection behind, and submitted stays
                // false.
                selectedMembers.clear();
                dismiss();
            }
        });
        
        Button selectAllBtn = (Button) contentView.findViewById(R.id.btnSelectAll);
        selectAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMembers.clear();
                // Selects every member, including those hidden by the current filter.
                selectedMembers.addAll(allMembers);
                adapter.notifyDataSetChanged();
            }
        });
        
        Button clearSelectBtn = (Button) contentView.findViewById(R.id.btnSelectNone);
        clearSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMembers.clear();
                adapter.notifyDataSetChanged();
            }
        });
        
        Button okBtn = (Button) contentView.findViewById(R.id.btnConfirm);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAdd();
            }
        });
        
        searchInput = (EditText) contentView.findViewById(R.id.edtSearchMember);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so leading or trailing spaces do not change the match; an empty result
                // restores the full list.
                String searchText = searchInput.getText().toString().trim();
                filterMembers(searchText);
            }
        });
    }

    public final void setupList(ListView listView) {
        adapter = new MemberAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index filteredMembers, so the member comes from the filtered view, not
                // from allMembers.
                PageInfo member = (PageInfo) adapter.getItem(position);
                // Updates both the set and the tapped row directly, without calling
                // notifyDataSetChanged.
                if (selectedMembers.contains(member)) {
                    selectedMembers.remove(member);
                    ((CloudEntMemberItemView) view).setSelected(false);
                } else {
                    selectedMembers.add(member);
                    ((CloudEntMemberItemView) view).setSelected(true);
                }
            }
        });
    }

    public final void confirmAdd() {
        // With an empty set nothing is sent; the user is asked to select members first.
        if (selectedMembers.size() == 0) {
            MessageDialog.showMessage(context, context.getString(R.string.selectMembersFirst));
            return;
        }
        
        // Created here on the thread that handles the click, so the runnables posted to it run on
        // that thread.
        final Handler handler = new Handler();
        final LoadingDialog loading = new LoadingDialog(context, context.getString(R.string.addingMembers));
        loading.show();
        (new Thread(new Runnable() {
            @Override
            public void run() {
                // saveTagsFrom walks this iterator and puts the members it could not save into
                // failList.
                Iterator<PageInfo> iterator = selectedMembers.iterator();
                List<PageInfo> failList = new ArrayList<>();
                final OperationResult result = CloudProjectManager.getInstance().saveTagsFrom(entId, iterator, failList);
                loading.dismiss();
                
                if (result.success) {
                    // Set before the message is posted, so isSubmitted is true even if the user
                    // never taps the message's action.
                    submitted = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MessageDialog.showWithAction(context,
                                    String.format(context.getString(R.string.addMembersSuccess),
                                            Integer.valueOf(selectedMembers.size())),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // After success, the dialog closes only when the user
                                            // acts on the message.
                                            dismiss();
                                        }
                                    });
                        }
                    });
                    return;
                }
                
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String message;
                        int failCount = failList.size();
                        // A failure with an empty failList is reported as a failure of the whole
                        // request, followed by result.details.
                        if (failCount == 0) {
                            message = context.getString(R.string.addMembersFailed) + result.details;
                        } else {
                            // For example, 5 selected with 2 failures reports 2 failed and 3
                            // succeeded.
                            int successCount = selectedMembers.size() - failCount;
                            message = String.format(context.getString(R.string.addMembersPartlyFailed), Integer.valueOf(failCount),
                                    Integer.valueOf(successCount))
                                    + result.details;
                        }
                        MessageDialog.showMessage(context, message);
                    }
                });
            }
        })).start();
    }

    public final void filterMembers(String query) {
        filteredMembers.clear();
        if (query.length() == 0) {
            filteredMembers.addAll(allMembers);
        } else {
            Iterator<PageInfo> iterator = allMembers.iterator();
            while (iterator.hasNext()) {
                PageInfo member = iterator.next();
                // A case-sensitive substring match on value: the query "an" matches "Dan" but not
                // "ANNA".
                if (member.value.contains(query)) {
                    filteredMembers.add(member);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public class MemberAdapter extends BaseAdapter {
        public MemberAdapter() {
        }

        @Override
        public int getCount() {
            return filteredMembers.size();
        }

        @Override
        public Object getItem(int position) {
            return filteredMembers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new CloudEntMemberItemView(context);
                int height = Density.getInstance().toPixels(48.0F);
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
            CloudEntMemberItemView view = (CloudEntMemberItemView) convertView;
            PageInfo member = filteredMembers.get(position);
            // Re-reads and trims the search text, so every row highlights the same query that
            // produced the filter.
            String query = searchInput.getText().toString();
            query = query.trim();
            view.highlightName(member, query);
            // Each bind restores the mark from the set, so a recycled row does not carry over the
            // previous member's state.
            view.setSelected(selectedMembers.contains(member));
            return convertView;
        }
    }
}
