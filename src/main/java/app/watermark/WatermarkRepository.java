/*
 * Keeps the in-memory list of watermark templates, each a WaterMarkInfo matched by getName, and
 * saves it as JSON in the "watermark" SharedPreferences file, alongside the selected template id
 * and an on/off switch. initModules must be called first: on the first run it seeds one default
 * template and saves it, and afterwards it rebuilds the list from the stored JSON. Until then
 * modules is null, and the editing methods do nothing or return null. removeModule saves at once,
 * but addModule and updateModule change only memory, so saveModules must follow them for the
 * change to persist. saveModules and loadModules mirror each other, key for key.
 */
package app.watermark;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.ui.watermark.WaterMarkInfo;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatermarkRepository {

    public static String PREFS_NAME = "watermark";
    public static String KEY_INFO = "watermark_info";

    public static String KEY_ID = "watermark_id";
    public static WatermarkRepository instance;
    public static String KEY_SWITCH = "watermark_switch";
    public static String KEY_ADD_MODULE = "watermark_add_moudle";


    /**
     * Null until initModules runs. getModules hands out this same list, so edits made by callers
     * change the repository directly.
     */
    public ArrayList<WaterMarkInfo> modules;

    public static WatermarkRepository getInstance() {
        if (instance == null) {
            synchronized (WatermarkRepository.class) {
                if (instance == null) {
                    instance = new WatermarkRepository();
                }
            }
        }
        return instance;
    }

    public void initModules() {
        SharedPreferences prefs = GApplication.getInstance().getApplicationContext().getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        modules = new ArrayList<>();
        // The flag defaults to true, so only the first run seeds the default template. It is then
        // cleared, which means a later empty save never causes reseeding.
        if (prefs.getBoolean(KEY_ADD_MODULE, true) == true) {
            modules.addAll(Arrays.asList(
                    createDefaultModule(GApplication.getInstance().getApplicationContext(), "0", GApplication.getInstance().getApplicationContext().getString(R.string.save_module_0))
            ));
            // commit writes synchronously, so the flag is stored before the seeded list is saved.
            prefs.edit().putBoolean(KEY_ADD_MODULE, false).commit();
            saveModules();
        } else {
            modules.addAll(loadModules());
        }

    }

    /**
     * No check for an existing id: a duplicate id is accepted, and removeModule, updateModule and
     * findModule then act only on the first match.
     */
    public void addModule(String id, String text) {
        WaterMarkInfo addModule = createDefaultModule(GApplication.getInstance().getApplicationContext(), id, text);
        if (modules != null) {
            modules.add(addModule);
        }
    }

    public void removeModule(String id) {
        if (modules == null) {
            return;
        }
        // Removing through the iterator avoids a ConcurrentModificationException. Only the first
        // template with a matching name is removed, and the list is saved even when nothing
        // matched.
        for (Iterator<WaterMarkInfo> it = modules.iterator(); it.hasNext();){
            WaterMarkInfo module = it.next();
            if (module.getName().equals(id)) {
                it.remove();
                break;
            }
        }
        saveModules();
    }

    public void updateModule(WaterMarkInfo newModule) {
        if (modules == null) {
            return;
        }
        // Replaces the first template whose name matches. If none matches, nothing is added, and
        // the change is not saved.
        for (int i = 0; i < modules.size(); i++) {
            if (newModule.getName().equals(modules.get(i).getName())) {
                modules.set(i, newModule);
                break;
            }
        }
    }

    public WaterMarkInfo findModule(String moduleId) {
        if (modules == null) {
            return null;
        }
        for (int i = 0; i < modules.size(); i++) {
            // moduleId must not be null, since equals is called on it.
            if (moduleId.equals(modules.get(i).getName())) {
                return modules.get(i);
            }
        }
        return null;
    }

    public ArrayList<WaterMarkInfo> getModules() {
        return modules;
    }

    public void saveModules() {
        if (modules == null) {
            return;
        }
        // The stored shape is {"modules":[{moduleName, moduleId, moduleColor, moduleScale,
        // moduleWidth, module:[items]}]}.
        JSONObject json = new JSONObject();
        JSONArray modulesArray = new JSONArray();
        for (int i = 0; i < modules.size(); i++) {
            JSONObject module = new JSONObject();
            JSONArray moduleArray = new JSONArray();
            WaterMarkInfo waterModule = modules.get(i);
            ArrayList<WaterMarkInfo.TextItem> items = waterModule.getItems();
            for (int j = 0; j < items.size(); j++) {
                JSONObject itemObject = new JSONObject();
                try {
                    // Item keys map as follows: type from styleId, title from value, content from
                    // label (null becomes ""), switchstatus from bold, deleteable from italic,
                    // editable from underline, and extra from remark. putOpt leaves out "title"
                    // when the value is null.
                    itemObject.put("type", items.get(j).getStyleId());
                    itemObject.putOpt("title", items.get(j).getValue());
                    itemObject.put("content", items.get(j).getLabel()==null?"": items.get(j).getLabel());
                    itemObject.put("switchstatus", items.get(j).isBold());
                    itemObject.put("deleteable", items.get(j).isItalic());
                    itemObject.put("editable", items.get(j).isUnderline());
                    itemObject.put("extra", items.get(j).getRemark());
                    moduleArray.put(itemObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                module.put("moduleName", waterModule.getText());
                module.put("moduleId", waterModule.getName());
                module.put("moduleColor", waterModule.getColor());
                module.put("moduleScale", waterModule.getScale());
                module.put("moduleWidth", waterModule.getSize());
                module.put("module", moduleArray);
                modulesArray.put(module);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        try {
            json.put("modules", modulesArray);
            SharedPreferences prefs = GApplication.getInstance().getApplicationContext().getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE);
            // An empty list is stored as "", which loadModules treats as no data and turns into an
            // empty list.
            prefs.edit().putString(KEY_INFO, modules.size() == 0 ? "" : json.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new list and leaves the modules field untouched. The local variable shadows that
     * field.
     */
    public final ArrayList<WaterMarkInfo> loadModules() {
        ArrayList<WaterMarkInfo> modules = new ArrayList<>();
        SharedPreferences prefs = GApplication.getInstance().getApplicationContext().getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        String json = prefs.getString(KEY_INFO, null);
        if (TextUtils.isEmpty(json)) {
            return modules;
        }
        try {
            JSONObject moduleJson = new JSONObject(json);
            // getString returns the array's JSON text, which is then parsed again. A missing
            // "modules" key throws, ending the load with an empty list.
            JSONArray modulesArray = new JSONArray(moduleJson.getString("modules"));
            for (int i = 0; i < modulesArray.length(); i++) {
                WaterMarkInfo module = new WaterMarkInfo();
                JSONObject moduleJSON = modulesArray.getJSONObject(i);

                String moduleId = moduleJSON.optString("moduleId");
                String moduleName = moduleJSON.optString("moduleName");
                String moduleColor = moduleJSON.optString("moduleColor");
                String moduleScale = moduleJSON.optString("moduleScale");
                // optInt returns 0 when "moduleWidth" is absent, which matches the size that
                // createDefaultModule sets.
                int moduleWidth = moduleJSON.optInt("moduleWidth");
                module.setName(moduleId);
                module.setText(moduleName);
                module.setColor(moduleColor);
                module.setScale(moduleScale);
                module.setSize(moduleWidth);


                JSONArray watermarkArray = new JSONArray(moduleJSON.getString("module"));
                ArrayList<WaterMarkInfo.TextItem> modeArray = new ArrayList<>();
                for (int j = 0; j < watermarkArray.length(); j++) {
                    JSONObject itemObject = watermarkArray.getJSONObject(j);
                    // "title" holds what saveModules wrote from getValue, and "content" holds what
                    // it wrote from getLabel. Both are passed into the constructor as its second
                    // and third arguments.
                    String label = itemObject.optString("title");
                    String value = itemObject.optString("content");
                    // Boolean flags read from absent keys become false.
                    boolean isShow = itemObject.optBoolean("switchstatus");
                    boolean isDelete = itemObject.optBoolean("deleteable");
                    boolean isEdit = itemObject.optBoolean("editable");
                    int type = itemObject.optInt("type");
                    String remark = itemObject.optString("extra");

                    WaterMarkInfo.TextItem item = new WaterMarkInfo.TextItem(type, label, value, isShow, isDelete, isEdit);
                    item.setRemark(remark);
                    modeArray.add(item);
                }
                module.setItems(modeArray);
                modules.add(module);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return modules;
    }

    /**
     * Builds a template with colour "#000000", scale "1", size 0 and thirteen items. Among them
     * are a heading, a time item and a location item. The three booleans follow the switchstatus,
     * deleteable, editable order that loadModules uses. For example, the heading, time, location
     * and location_info items have deleteable false. Only the heading, time, person, team and
     * location_info items start with switchstatus true.
     */
    public WaterMarkInfo createDefaultModule(Context context, String id, String name) {
        WaterMarkInfo addModule = new WaterMarkInfo();
        addModule.setName(id);
        addModule.setText(name);
        addModule.setSize(0);
        addModule.setColor("#000000");
        addModule.setScale("1");
        ArrayList<WaterMarkInfo.TextItem> addModuleContent = new ArrayList<>();
        addModuleContent.add(new WaterMarkInfo.TextItem(WatermarkUtils.TYPE_DEFAULT, context.getString(R.string.watermark_item_0), context.getString(R.string.watermark_item_0_content), true, false, true));
        addModuleContent.add(new WaterMarkInfo.TextItem(WatermarkUtils.TYPE_TIME, context.getString(R.string.watermark_item_1), "", true, false, false));
        addModuleContent.add(new WaterMarkInfo.TextItem(WatermarkUtils.TYPE_LOCATION, context.getString(R.string.watermark_item_2), "", false, false, true));
        addModuleContent.add(new WaterMarkInfo.TextItem(WatermarkUtils.TYPE_DEFAULT, context.getString(R.string.person), "", true, true, true));
        addModuleContent.add(new WaterMarkInfo.TextItem(WatermarkUtils.TYPE_DEFAULT, context.getString(R.string.team), "", true, true, true));
        addModuleContent.add(new WaterMarkInfo.TextItem(WatermarkUtils.TYPE_DEFAULT, context.getString(R.string.expert), "", false, true, true));
        addModuleContent.add(new WaterMarkInfo.TextItem(WatermarkUtils.TYPE_DEFAULT, context.getString(R.string.supervisior), "", false, true, true));
        addModuleContent.add(new WaterMarkInfo.TextItem(WatermarkUtils.TYPE_DEFAULT, context.getString(R.string.develop), "", false, true, true));
        addModuleContent.add(new WaterMarkInfo.TextItem(WatermarkUtils.TYPE_DEFAULT, context.getString(R.string.build), "", false, true, true));
        addModuleContent.add(new WaterMarkInfo.TextItem(WatermarkUtils.TYPE_DEFAULT, context.getString(R.string.board), "", false, true, true));
        addModuleContent.add(new WaterMarkInfo.TextItem(WatermarkUtils.TYPE_DEFAULT, context.getString(R.string.purpose), "", false, true, true));
        addModuleContent.add(new WaterMarkInfo.TextItem(WatermarkUtils.TYPE_DEFAULT, context.getString(R.string.desc), "", false, true, true));
        addModuleContent.add(new WaterMarkInfo.TextItem(WatermarkUtils.TYPE_DEFAULT, context.getString(R.string.location_info), "", true, false, true));
        addModule.setItems(addModuleContent);
        return addModule;
    }

    public String getSelectedId(Context contentContext) {
        SharedPreferences prefs = contentContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        // The default "0" is the id of the template that initModules seeds, so a fresh install
        // selects it.
        return prefs.getString(KEY_ID, "0");
    }

    public void setSelectedId(Context contentContext, String id) {
        SharedPreferences prefs = contentContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_ID, id).commit();
    }

    public void setWatermarkEnabled(Context contentContext, boolean isEnabled) {
        SharedPreferences prefs = contentContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(KEY_SWITCH, isEnabled).commit();
    }

    public boolean isWatermarkEnabled(Context contentContext) {
        SharedPreferences prefs = contentContext.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        // The default true leaves the watermark on until it is explicitly disabled.
        return prefs.getBoolean(KEY_SWITCH, true);
    }



}
