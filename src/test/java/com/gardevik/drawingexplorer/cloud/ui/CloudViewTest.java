/*
 * Robolectric tests that drive the cloud tab of the home activity against a project cache written
 * to disk before each test. signInWithCachedProjects signs a user in through AccountTestSupport
 * and saves project ids, two projects, a catalogue and member entries through LocalProjectStore.
 * It then clears CloudFileManager's static instance, so the next getInstance rereads that cache.
 * openCloudTab builds DefaultActivity, switches the TabHost to the cloud tab and lets AppStart run
 * posted work before views are looked up. Helpers tap popup menus, fill text dialogs and read the
 * latest alert, and shown gathers every window's text; requests that go to the server are checked
 * only through the error message they end in.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.gardevik.drawingexplorer.DrawingPaths;
import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.AccountTestSupport;
import com.gardevik.drawingexplorer.account.AddSuperProjectActivity;
import com.gardevik.drawingexplorer.account.ExpandSuperProjectActivity;
import com.gardevik.drawingexplorer.account.RenewSuperProjectActivity;
import com.gardevik.drawingexplorer.account.UpgradeSuperProjectActivity;
import com.gardevik.drawingexplorer.activity.DefaultActivity;
import com.gardevik.drawingexplorer.fileManager.FileUtils;
import com.gardevik.drawingexplorer.cloud.sync.CatalogueNode;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.cloud.sync.LocalProjectStore;
import com.gardevik.drawingexplorer.cloud.sync.NamedStringList;
import com.gardevik.drawingexplorer.cloud.sync.Project;
import com.gardevik.drawingexplorer.cloud.sync.ProjectTree;
import com.gardevik.drawingexplorer.cloud.sync.UploadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cloud tab of the home screen with a signed-in user whose projects an earlier session left in
 * the local cache. Every request of the tab's project client (CloudProjectApi) goes to an address
 * the code hides, so the tab's server actions end in its own network-error message.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudViewTest {

    /**
     * Rebuilt for each test by openCloudTab; cloud is the tab's content view within it.
     */
    DefaultActivity home;
    View cloud;

    /**
     * Signs a registered user in on the app's login screen and leaves two projects in the cache,
     * as an earlier session would; the user is Ann, creator of Tower A.
     */
    public static void signInWithCachedProjects() throws Exception {
        AccountTestSupport.startBackend();
        String phone = AccountTestSupport.registeredPhone("secret1");
        AccountTestSupport.signIn(phone, "secret1");
        // Sign-in sets the application's userId, which owns the cached id list and is entered as
        // the creator member below.
        String me = GApplication.getInstance().userId;
        // The data folder must exist before the old cloud cache is removed and the new one is
        // written.
        new File(DrawingPaths.getDataDirectory()).mkdirs();
        // the data folder is fixed once a JVM, so what an earlier test cached goes first
        FileUtils.deleteRecursively(new File(DrawingPaths.getDataDirectory(), "KKCloud"));
        LocalProjectStore store = new LocalProjectStore();
        // The id list is keyed by the user id and phone; it holds both projects, yet the tab lists
        // Bridge before Tower A, so the tests never rely on id order for rows.
        NamedStringList ids = new NamedStringList(me, phone);
        ids.add("p1");
        ids.add("p2");
        store.saveProjectIds(ids);
        Project tower = project("p1", "Tower A", "r1");
        // Tower A's tree under root r1 has folder f1 and drawing d1 at the top and d2 inside f1,
        // which gives two rows at the root and one row inside Structure.
        ProjectTree tree = new ProjectTree(tower);
        tree.addNode(new CatalogueNode(node("f1", "r1", "Structure", true)));
        tree.addNode(new CatalogueNode(node("d1", "r1", "Plan 1.dwg", false)));
        tree.addNode(new CatalogueNode(node("d2", "f1", "Beam.dwg", false)));
        // Ann, the signed-in user, gets authority 2 and Bob authority 1;
        // membersAreListedAndNewOnesChecked expects them shown as Project creator and Project
        // manager.
        tree.addUpload(member(me, phone, "Ann", 2));
        tree.addUpload(member("102", "13800000002", "Bob", 1));
        // Project, catalogue and members are saved by three separate calls, while Bridge below
        // gets only saveProject, so it has no catalogue or members in the cache.
        store.saveProject(tree);
        store.saveCatalogue(tree);
        store.saveUploadTasks(tree);
        Project bridge = project("p2", "Bridge", "r2");
        // Type 2 with an end date and capacities makes Bridge the project whose row shows 0/10 and
        // whose menu offers the expand and renew items.
        bridge.projectType = 2;
        bridge.authorityEndDate = "2030-06-01";
        bridge.drawingCapacity = 100;
        bridge.userCapacity = 10;
        store.saveProject(new ProjectTree(bridge));
        // the manager reads the cache once, when it is first asked for
        ReflectionHelpers.setStaticField(CloudFileManager.class, "instance", null);
    }

    /**
     * Builds a bare project with a fixed creation time; callers set any type, dates or capacities
     * afterwards.
     */
    static Project project(String id, String name, String root) {
        Project p = new Project();
        p.id = id;
        p.name = name;
        p.rootCatalogueId = root;
        p.createTime = "2024-05-01";
        return p;
    }

    /**
     * Folders get only id, parent and name; drawings also get type dwg, size 2048 and a remote
     * path built from the id, so d1 gets project-p1/drawings/d1.dwg.
     */
    static com.gardevik.drawingexplorer.cloud.sync.CloudFileInfo node(String id, String parent, String name, boolean folder) {
        com.gardevik.drawingexplorer.cloud.sync.CloudFileInfo info = new com.gardevik.drawingexplorer.cloud.sync.CloudFileInfo();
        info.id = id;
        info.parentId = parent;
        info.name = name;
        info.folder = folder;
        info.createTime = "2024-05-01";
        if (!folder) {
            info.fileType = "dwg";
            info.fileSize = 2048;
            info.remotePath = "project-p1/drawings/" + id + ".dwg";
        }
        return info;
    }

    /**
     * Member fields sit on UploadTask: name holds the account, message the name in project and
     * state the authority.
     */
    static UploadTask member(String id, String account, String name, int authority) {
        UploadTask m = new UploadTask();
        m.id = id;
        m.name = account;
        m.message = name;
        m.state = authority;
        return m;
    }

    /** A drawing of the cache that was downloaded before. */
    public static String downloaded(String projectId, String fileId) throws Exception {
        // Writes a small file at the path the manager resolves for the project and file, so the
        // tab treats the drawing as already local; the path is returned for comparison with the
        // viewer's filepath extra.
        String path = CloudFileManager.getInstance().resolveLocalPath(projectId, fileId);
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // These bytes are read back from the share copy in
            // aDrawingsMenuChecksNewNamesSharesItAndDeletes.
            out.write("AC1027 floor plan".getBytes());
        }
        return path;
    }

    @Before
    public void openCloudTab() throws Exception {
        signInWithCachedProjects();
        // setup runs the activity through create, start and resume; tab index 1 is the one holding
        // tabCloud.
        home = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        ((TabHost) home.findViewById(R.id.tabhost)).setCurrentTab(1);
        // Lets the tab's posted work fill its lists before any view is looked up.
        AppStart.runFor(300);
        cloud = home.findViewById(R.id.tabCloud);
    }

    @Test
    public void projectsAreListedAndTheirShareSettingKept() throws Exception {
        ListView projects = (ListView) cloud.findViewById(R.id.lvProjects);
        assertEquals(2, projects.getAdapter().getCount());
        assertEquals("Bridge", ((CloudProject) projects.getAdapter().getItem(0)).name);
        assertTrue(shown(projects.getChildAt(0)).contains("0/10"));
        assertEquals("Tower A", ((CloudProject) projects.getAdapter().getItem(1)).name);
        // The member button stays invisible until a project is opened, as
        // membersAreListedAndNewOnesChecked does before tapping it.
        assertEquals(View.INVISIBLE, cloud.findViewById(R.id.btnCloudMember).getVisibility());

        menu(projects.getChildAt(1), R.string.projectSetting);
        Dialog setting = ShadowDialog.getLatestDialog();
        // Tapping the share row of Tower A's settings turns its setting off.
        setting.findViewById(R.id.llShareState).performClick();
        assertFalse(CloudFileManager.getInstance().isSettingEnabled("p1"));
        // A fresh manager rereads the cache, so the next assertion shows the switched-off setting
        // was saved, while Bridge's stays on.
        ReflectionHelpers.setStaticField(CloudFileManager.class, "instance", null);
        assertFalse(CloudFileManager.getInstance().isSettingEnabled("p1"));
        assertTrue(CloudFileManager.getInstance().isSettingEnabled("p2"));

        // creating reaches the project client, whose address is hidden
        cloud.findViewById(R.id.btnNewProject).performClick();
        // Passing shown() as the assertion message below prints every window's text when the
        // expected error is missing.
        type("Tower B");
        AppStart.runFor(1500);
        assertTrue(shown(), shown().contains("New project failed: Network error"));
    }

    @Test
    public void projectNamesAreCheckedBeforeAnyRequest() throws Exception {
        cloud.findViewById(R.id.btnNewProject).performClick();
        // Blank names are refused before any request; tower a differs from Tower A only in case
        // and is still refused as a duplicate.
        type("   ");
        assertEquals("Project name empty", alertMessage());
        cloud.findViewById(R.id.btnNewProject).performClick();
        type("tower a");
        assertEquals("Duplicate project name", alertMessage());

        ListView projects = (ListView) cloud.findViewById(R.id.lvProjects);
        // Row 1 is Tower A; renaming it to BRIDGE clashes with the other project regardless of
        // case.
        menu(projects.getChildAt(1), R.string.renameProject);
        type("BRIDGE");
        assertEquals("Duplicate project name", alertMessage());
        // a change of letter case alone is no duplicate of the project itself
        menu(projects.getChildAt(1), R.string.renameProject);
        type("TOWER A");
        AppStart.runFor(1500);
        assertEquals("Rename failed: Network error", alertMessage());
        // A name that differs from the current one only by surrounding spaces opens no new dialog,
        // so after the wait the latest dialog is still the rename dialog.
        menu(projects.getChildAt(1), R.string.renameProject);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        type(" Tower A ");
        AppStart.runFor(1500);
        assertEquals(rename, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aProjectsFoldersAndDrawingsOpen() throws Exception {
        // Written before the project opens, so tapping Plan 1.dwg below starts the viewer at once
        // instead of a download.
        String plan = downloaded("p1", "d1");
        ListView projects = (ListView) cloud.findViewById(R.id.lvProjects);
        // Row 1 is Tower A; the file view then lists only its root entries, so d2 inside Structure
        // is not counted.
        projects.performItemClick(projects.getChildAt(1), 1, 1);
        AppStart.runFor(100);
        View fileView = cloud.findViewById(R.id.viewCloudFile);
        ListView files = (ListView) fileView.findViewById(R.id.lvFiles);
        assertEquals("Tower A", ((TextView) fileView.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(2, files.getAdapter().getCount());
        assertTrue(shown(files).contains("Structure"));
        assertTrue(shown(files).contains("Plan 1.dwg"));

        // Row 0 is the Structure folder, which contains only Beam.dwg.
        files.performItemClick(files.getChildAt(0), 0, 0);
        AppStart.runFor(100);
        assertEquals("Structure", ((TextView) fileView.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(1, files.getAdapter().getCount());
        assertEquals("Beam.dwg", ((CloudFileInfo) files.getAdapter().getItem(0)).name);
        // The back icon returns to the project root, whose title is the project name again.
        fileView.findViewById(R.id.ivBack).performClick();
        AppStart.runFor(100);
        assertEquals("Tower A", ((TextView) fileView.findViewById(R.id.tvTitle)).getText().toString());

        // Row 1 is Plan 1.dwg, whose local copy exists, so the viewer is started with the file
        // path and the cloud ids as extras.
        files.performItemClick(files.getChildAt(1), 1, 1);
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(plan, viewer.getStringExtra("filepath"));
        assertEquals("p1", viewer.getStringExtra("cloudProjectId"));
        assertEquals("d1", viewer.getStringExtra("cloudFileId"));
        assertTrue(viewer.getBooleanExtra("isCloudDrawing", false));

        // a new folder reaches the project client, whose address is hidden
        fileView.findViewById(R.id.ivNewFolder).performClick();
        type("Electrical");
        AppStart.runFor(1500);
        assertTrue(shown(), shown().contains("New dir failed: Network error"));
    }

    @Test
    public void aDrawingNotYetDownloadedIsFetchedFromStorage() throws Exception {
        ListView projects = (ListView) cloud.findViewById(R.id.lvProjects);
        projects.performItemClick(projects.getChildAt(1), 1, 1);
        AppStart.runFor(100);
        View fileView = cloud.findViewById(R.id.viewCloudFile);
        ListView files = (ListView) fileView.findViewById(R.id.lvFiles);
        // d1 has no local copy in this test, so the tap starts a download and the adapter reports
        // downloading until that download fails.
        files.performItemClick(files.getChildAt(1), 1, 1);
        assertTrue(((CloudFileListAdapter) files.getAdapter()).isDownloading());
        // the storage requests are signed through an address the native library hides
        AppStart.runFor(1500);
        assertEquals("Download failed: Network error", alertMessage());
        assertFalse(((CloudFileListAdapter) files.getAdapter()).isDownloading());
        // A failed download starts no viewer.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    /** The action icon of a drawing's row opens its menu. */
    @Test
    public void aDrawingsMenuChecksNewNamesSharesItAndDeletes() throws Exception {
        // The drawing must be local so that sharing has a file to copy.
        downloaded("p1", "d1");
        ListView projects = (ListView) cloud.findViewById(R.id.lvProjects);
        projects.performItemClick(projects.getChildAt(1), 1, 1);
        AppStart.runFor(100);
        ListView files = (ListView) cloud.findViewById(R.id.viewCloudFile).findViewById(R.id.lvFiles);
        menu(files.getChildAt(1), R.string.rename);
        // Renaming Plan 1.dwg itself to plan 1 is refused as a duplicate.
        type("plan 1");
        assertEquals("Duplicate file name", alertMessage());

        menu(files.getChildAt(1), R.string.shareFile);
        // Sharing starts a chooser whose EXTRA_INTENT is the ACTION_SEND intent; the drawing is
        // copied under its display name into the temporary share folder.
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File copy = new File(DrawingPaths.getTmpShareDirectory(), "Plan 1.dwg");
        assertEquals("AC1027 floor plan", new String(java.nio.file.Files.readAllBytes(copy.toPath())));

        // deleting reaches the project client, whose address is hidden
        menu(files.getChildAt(1), R.string.delete);
        // Deleting first asks for confirmation; the list keeps both rows after the request fails.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        AppStart.runFor(1500);
        assertEquals("Delete failed: Network error", alertMessage());
        assertEquals(2, files.getAdapter().getCount());
    }

    /** Files whose names have no extension, as another client may upload them. */
    @Test
    public void aFileWithoutAnExtensionIsRenamedWithoutOne() throws Exception {
        // Adds two drawings named without extensions straight to Tower A's cached catalogue, after
        // loading the project and its file list so the saved catalogue keeps the earlier nodes.
        LocalProjectStore store = new LocalProjectStore();
        ProjectTree tower = store.loadProject("p1");
        store.loadFileList(tower);
        tower.addNode(new CatalogueNode(node("d3", "r1", "Notes", false)));
        tower.addNode(new CatalogueNode(node("d4", "r1", "Memo", false)));
        store.saveCatalogue(tower);
        // The manager created for the open tab is dropped so that opening the project reads the
        // new catalogue.
        ReflectionHelpers.setStaticField(CloudFileManager.class, "instance", null);
        ListView projects = (ListView) cloud.findViewById(R.id.lvProjects);
        projects.performItemClick(projects.getChildAt(1), 1, 1);
        AppStart.runFor(100);
        ListView files = (ListView) cloud.findViewById(R.id.viewCloudFile).findViewById(R.id.lvFiles);
        // The row of Notes is searched for because the list order is not assumed; the loop has no
        // bound and fails with the adapter's error if the name is absent.
        int notes = 0;
        while (!((CloudFileInfo) files.getAdapter().getItem(notes)).name.equals("Notes")) notes++;

        menu(files.getChildAt(notes), R.string.rename);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        // The rename dialog is prefilled with the bare name, with no extension added.
        assertEquals("Notes", ((EditText) ((ShadowAlertDialog) Shadow.extract(rename)).getView()).getText().toString());
        // memo clashes with Memo regardless of case, so it is refused.
        type("memo");
        assertEquals("Duplicate file name", alertMessage());
    }

    /** A row of the project file list opens that list's own menu from its action icon. */
    @Test
    public void aProjectFileRowOpensItsMenu() throws Exception {
        // The adapter is tested on its own: one item pointing at d1's local path, shown as the
        // activity's whole content.
        CloudProjectFileListAdapter adapter = new CloudProjectFileListAdapter(home);
        CloudProjectFileItem plan = new CloudProjectFileItem();
        plan.Id = "d1";
        plan.ProjectId = "p1";
        plan.Name = "Plan 1.dwg";
        plan.CreateTime = "2024-05-01";
        plan.LocalFilePath = CloudFileManager.getInstance().resolveLocalPath("p1", "d1");
        adapter.addItem(plan);
        ListView files = new ListView(home);
        files.setAdapter(adapter);
        home.setContentView(files);
        AppStart.runFor(100);
        files.getChildAt(0).findViewById(R.id.more_icon).performClick();
        AppStart.runFor(100);
        List<View> roots = AppStart.rootViews();
        // The popup opened by the action icon is the newest window, so the last root view is
        // taken.
        View menu = roots.get(roots.size() - 1);
        assertEquals("Plan 1.dwg", ((TextView) menu.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(shown(menu), shown(menu).contains("Rename"));
    }

    @Test
    public void membersAreListedAndNewOnesChecked() throws Exception {
        ListView projects = (ListView) cloud.findViewById(R.id.lvProjects);
        projects.performItemClick(projects.getChildAt(1), 1, 1);
        AppStart.runFor(100);
        cloud.findViewById(R.id.btnCloudMember).performClick();
        AppStart.runFor(100);
        View memberView = cloud.findViewById(R.id.viewCloudMember);
        ListView members = (ListView) memberView.findViewById(R.id.lvMembers);
        // The title is a label and the project name joined with no separator.
        assertEquals("Member project titleTower A", ((TextView) memberView.findViewById(R.id.tvProjectName)).getText().toString());
        // Row 0 is the signed-in user, marked as such, with the creator authority of 2.
        assertTrue(shown(members.getChildAt(0)), shown(members.getChildAt(0)).contains("MyselfName in project: Ann\nProject creator"));
        assertTrue(shown(members.getChildAt(1)).contains("Bob\nProject manager"));
        // the creator may delete others but not the creator row
        assertEquals(View.GONE, members.getChildAt(0).findViewById(R.id.ivDelete).getVisibility());
        assertEquals(View.VISIBLE, members.getChildAt(1).findViewById(R.id.ivDelete).getVisibility());

        memberView.findViewById(R.id.btnAddMember).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // Checks run in this order: empty account, blank name, a name of 101 characters, then a
        // name already used in the project; each ends in an alert without a request.
        assertEquals("Account empty", addMember(add, "", "Carl"));
        assertEquals("Name in project empty", addMember(add, "13800000003", " "));
        assertEquals("Name in project too long", addMember(add, "13800000003", "C".repeat(101)));
        assertEquals("Name in project duplicate", addMember(add, "13800000003", "Bob"));
        // adding reaches the project client, whose address is hidden
        addMember(add, "13800000003", "Carl");
        AppStart.runFor(1500);
        assertTrue(shown(), shown().contains("Network error"));
    }

    @Test
    public void superProjectsReachThePurchaseScreens() throws Exception {
        cloud.findViewById(R.id.btnNewSuperProject).performClick();
        // Creating a super project needs no existing project, so the purchase screen gets no
        // project id.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCreate).performClick();
        assertPurchase(AddSuperProjectActivity.class, null, 10001);

        ListView projects = (ListView) cloud.findViewById(R.id.lvProjects);
        // Upgrade is offered on Tower A's row, while expand and renew come from Bridge's menu;
        // each screen has its own request code.
        projects.getChildAt(1).findViewById(R.id.btnUpgrade).performClick();
        assertPurchase(UpgradeSuperProjectActivity.class, "p1", 10002);
        menu(projects.getChildAt(0), R.string.expandProject);
        assertPurchase(ExpandSuperProjectActivity.class, "p2", 10004);
        menu(projects.getChildAt(0), R.string.renewProject);
        assertPurchase(RenewSuperProjectActivity.class, "p2", 10003);
    }

    /**
     * Reads the next activity started for result after letting posted work run, and checks its
     * class, its projectId extra, which may be null, and its request code.
     */
    void assertPurchase(Class<?> screen, String projectId, int requestCode) throws Exception {
        AppStart.runFor(200);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(projectId, started.intent.getStringExtra("projectId"));
        assertEquals(requestCode, started.requestCode);
    }

    /** Opens a project row's menu and taps the item with the given title. */
    void menu(View row, int title) throws Exception {
        // The row's more icon opens a popup; its function list is read from the newest root view.
        row.findViewById(R.id.ivMore).performClick();
        List<View> roots = AppStart.rootViews();
        ListView items = (ListView) roots.get(roots.size() - 1).findViewById(R.id.lvFunctions);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Each item's view is built through the adapter rather than read from the list's
            // children, so items not yet laid out are still matched; the first item showing the
            // title is tapped.
            View item = items.getAdapter().getView(i, null, items);
            if (shown(item).contains(home.getString(title))) {
                items.performItemClick(item, i, items.getAdapter().getItemId(i));
                AppStart.runFor(100);
                return;
            }
        }
        // Reached only when no item shows the title, naming the missing item.
        throw new AssertionError("no menu item " + home.getString(title));
    }

    /**
     * Fills both fields of the add dialog, taps Add and idles the main looper so any alert is
     * shown before its message is read.
     */
    static String addMember(Dialog dialog, String account, String name) {
        ((EditText) dialog.findViewById(R.id.etAccount)).setText(account);
        ((EditText) dialog.findViewById(R.id.etNameInProject)).setText(name);
        dialog.findViewById(R.id.btnAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return alertMessage();
    }

    /** Types into the latest text dialog and confirms it. */
    static void type(String text) {
        // The latest dialog must be an AlertDialog whose view is the EditText; the positive button
        // confirms, and idling the looper runs the resulting work.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ShadowAlertDialog) Shadow.extract(dialog)).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the message of the newest dialog, so it must be called right after the alert appears.
     */
    static String alertMessage() {
        return ((ShadowAlertDialog) Shadow.extract(ShadowDialog.getLatestDialog())).getMessage().toString();
    }

    /** The texts every window shows, one a line. */
    public static String shown() {
        // Each window's text is followed by a newline.
        StringBuilder out = new StringBuilder();
        for (View root : AppStart.rootViews()) out.append(shown(root)).append('\n');
        return out.toString();
    }

    /**
     * AccountTestSupport.collect appends the view's texts to the builder.
     */
    public static String shown(View view) {
        StringBuilder out = new StringBuilder();
        AccountTestSupport.collect(view, out);
        return out.toString();
    }
}
