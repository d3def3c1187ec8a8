/*
 * Persists named viewpoints (label, position, width, rotation) as one JSON file ending in .cvp,
 * grouped by layout tag. The file sits either in a directory FilePaths derives from a drawing path
 * or under a shared directory by name. load fills the in-memory map at construction, and each
 * mutator changes the map and then calls save, which rewrites the whole file. The file has the
 * form {"viewpoints":[{"layoutTag","params":[{"name","posx","posy","width","rotateAngle"}]}]},
 * with every number stored as a string.
 */
package app.viewpoint.ui;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.drawing.main.FilePaths;
import app.files.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ViewpointStore {

    public String directory;

    public String filePath;

    /**
     * When true, the constructor's path argument is a bare name in the shared directory, and save
     * never removes the directory.
     */
    public boolean shared;

    /**
     * Maps each layout tag to its viewpoints in insertion order. load clears it and refills it
     * from disk.
     */
    public HashMap<String,List<Viewpoint>> viewpoints;

    public ViewpointStore(String filePath, boolean shared) {
        super();
        this.shared=shared;
        if(!shared) {
            directory=FilePaths.getVPointsDirFor(filePath);
            // Keeps the last path segment without its extension, e.g. ".../plans/a.dwg" gives
            // "a.cvp". A segment without a '.' is kept whole, as in getFilePath.
            int nameStart=filePath.lastIndexOf(File.separator)+1;
            int nameEnd=filePath.lastIndexOf(".");
            // A '.' in a directory name, as in "/docs.v2/plan", falls before nameStart, so the
            // whole segment "plan" is kept.
            String fileName=filePath.substring(nameStart,nameEnd<nameStart?filePath.length():nameEnd);
            this.filePath=directory+File.separator+fileName+".cvp";
        }else {
            directory=FilePaths.getVPointsDir();
            this.filePath=directory+File.separator+filePath+".cvp";
        }
        viewpoints=new HashMap<String,List<Viewpoint>>();
        load();
    }

    public Set<String> getLayoutTags(){
        return viewpoints.keySet();
    }

    /**
     * List.remove matches by equals, which Viewpoint does not override, so the caller must pass
     * the same instance the store holds; only its first occurrence is removed. The file is saved
     * even when the tag or the instance is unknown.
     */
    public void removeViewpoint(String layoutTag, Viewpoint viewpoint){
        List<Viewpoint> currentLayoutGroup=viewpoints.get(layoutTag);
        if(currentLayoutGroup!=null){
            currentLayoutGroup.remove(viewpoint);
            if(currentLayoutGroup.size()==0){//删除该图纸显示上下文中的空数据
                viewpoints.remove(layoutTag);
            }
        }
        save();
    }

    /**
     * Returns the stored list itself, or null for an unknown tag. Edits made through that list are
     * written only at the next save.
     */
    public List<Viewpoint> getViewpoints(String tag) {
        return viewpoints.get(tag);
    }

    public void addViewpoint(String tag, Viewpoint viewpoint) {
        List<Viewpoint> currentLayoutGroup=viewpoints.get(tag);
        if(currentLayoutGroup==null){
            currentLayoutGroup=new LinkedList<Viewpoint>();
        }
        currentLayoutGroup.add(viewpoint);
        viewpoints.put(tag, currentLayoutGroup);
        save();
    }

    /**
     * Changes the given instance in place; the new title reaches the file only if the map holds
     * that instance.
     */
    public void renameViewpoint(Viewpoint viewpointParam, String title) {
        viewpointParam.label=title;
        save();
    }

    public final void save() {
        File file=new File(filePath);
        try {
            // With no groups left, the file is removed instead of written. For a per-drawing
            // store, the directory is also removed once it holds nothing else.
            if(viewpoints.isEmpty()){
                if(file.exists()){
                    file.delete();
                    if(!shared){
                        File dir=new File(directory);
                        if(dir.list().length==0){
                            dir.delete();
                        }
                    }
                }
                return;
            }

            File dir=new File(directory);
            if(!dir.exists()) {
                dir.mkdirs();
            }
            if(!file.exists()){
                // The target is created empty before the write. If the first write then fails,
                // this empty file stays, and load reads it as an empty store.
                file.createNewFile();
            }

            // The snapshot goes to a temporary file, which replaces the file only once it is
            // complete; a failure while writing keeps the last saved file and is printed.
            File tmpFile=new File(filePath+".tmp");
            boolean written=false;
            BufferedWriter writer=new BufferedWriter(new FileWriter(tmpFile));
            try {
                JSONObject rootObject=new JSONObject();
                JSONArray rootArray=new JSONArray();

                Iterator<Map.Entry<String,List<Viewpoint>>> iterator=viewpoints.entrySet().iterator();
                while(iterator.hasNext()){
                    JSONObject jsonObject=new JSONObject();

                    Map.Entry<String, List<Viewpoint>> entry=iterator.next();
                    String label=entry.getKey();
                    List<Viewpoint> posList=entry.getValue();
                    // A tag whose list was emptied through getViewpoints is left out of the file,
                    // even though its key keeps the map non-empty.
                    if(posList.size()==0){
                        continue;
                    }
                    jsonObject.put("layoutTag", label);
                    JSONArray paramsArray=new JSONArray();
                    for(Viewpoint viewpoint:posList){
                        JSONObject param=new JSONObject();
                        param.put("name", viewpoint.label);
                        param.put("posx",String.valueOf(viewpoint.posX));
                        param.put("posy",String.valueOf(viewpoint.posY));
                        param.put("width",String.valueOf(viewpoint.width));
                        param.put("rotateAngle", String.valueOf(viewpoint.rotateAngle));
                        paramsArray.put(param);
                    }
                    jsonObject.put("params",paramsArray);
                    rootArray.put(jsonObject);
                }
                rootObject.put("viewpoints", rootArray);
                writer.write(rootObject.toString());
                // Closing here flushes the buffer inside the try, so a flush failure leaves
                // written false. The second close in finally then does nothing.
                writer.close();
                written=true;
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                try {
                    writer.close();
                } catch (Exception e) {
                }
            }
            // File.renameTo returns false rather than throwing, and its behavior depends on the
            // platform, so the result is checked. Either failure deletes the temporary file.
            if(!written||!tmpFile.renameTo(file)){
                tmpFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void load() {
        // A missing or empty file yields an empty store. A malformed group is skipped; the other
        // groups still load.
        viewpoints.clear();
        File fileToLoad=new File(filePath);
        if(!fileToLoad.exists()){
            return;
        }
        BufferedReader reader=null;
        char[] buffer=new char[1024];
        String jsonString="";
        try {
            reader=new BufferedReader(new FileReader(filePath));
            int n;
            // Reads 1024 characters at a time. An IOException partway through keeps the text read
            // so far, and that partial text still goes on to parsing.
            while((n=reader.read(buffer))!=-1){
                jsonString+=new String(buffer,0,n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if(reader!=null){
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        if(jsonString.length()<1){
            return;
        }

        try {
            JSONObject rootObject=(JSONObject)(new JSONTokener(jsonString).nextValue());
            if(rootObject.has("viewpoints")){
                JSONArray rootArray=rootObject.getJSONArray("viewpoints");
                for(int i=0;i<rootArray.length();i++){
                    try {
                    JSONObject jsonObject=rootArray.getJSONObject(i);
                    String layoutTag=jsonObject.getString("layoutTag");
                    // A missing key or an unparsable number anywhere inside a group drops that
                    // whole group, not just the bad entry.
                    JSONArray paramsArray=jsonObject.getJSONArray("params");

                    List<Viewpoint> points=new LinkedList<Viewpoint>();
                    for(int j=0;j<paramsArray.length();j++){
                        JSONObject param=paramsArray.getJSONObject(j);
                        Viewpoint viewpoint=new Viewpoint();
                        viewpoint.label=param.getString("name");
                        viewpoint.posX=Float.parseFloat(param.getString("posx"));
                        viewpoint.posY=Float.parseFloat(param.getString("posy"));
                        viewpoint.width=Float.parseFloat(param.getString("width"));
                        viewpoint.rotateAngle=Float.parseFloat(param.getString("rotateAngle"));
                        points.add(viewpoint);
                    }
                    // A tag that appears twice in the file keeps only its last group, since put
                    // replaces the earlier list.
                    viewpoints.put(layoutTag, points);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch(RuntimeException e) {
            e.printStackTrace();
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the per-drawing store for oldFile to the shared store named newFile; for example,
     * newFile "A" gives <shared dir>/A.cvp. Nothing happens when the old file is missing, and the
     * old file is not deleted here.
     */
    public static  void moveStore(String oldFile,String newFile) {
        String oldFilePath=getFilePath(oldFile,false);
        String newFilePath=getFilePath(newFile,true);
        File f1=new File(oldFilePath);
        if(f1.exists()){
            FileUtils.copyFile(f1,newFilePath);
        }
    }

    /**
     * Computes the same path the constructor assigns to filePath for the given mode, without
     * creating a store.
     */
    public static String getFilePath( String filePath ,boolean shared) {
        String tempFilePath="";
        if(!shared){
            String directory=FilePaths.getVPointsDirFor(filePath);
            int nPosBegin=filePath.lastIndexOf(File.separator);
            int nPosEnd=filePath.lastIndexOf(".");
            // A last segment with no '.' is accepted, and the whole segment becomes the name.
            if(nPosEnd<=nPosBegin){
                tempFilePath=directory+File.separator+filePath.substring(nPosBegin+1)+".cvp";
            }else{
                tempFilePath=directory+File.separator+filePath.substring(nPosBegin+1,nPosEnd)+".cvp";
            }
        }else{
            tempFilePath=FilePaths.getVPointsDir()+File.separator + filePath +".cvp";
        }
        return tempFilePath;
    }

    /**
     * This is a non-static inner class, so code outside the store must create one through a store
     * instance, as store.new Viewpoint().
     */
    public class Viewpoint{
        public String label;
        public float posX;
        public float posY;
        public float width;
        public float rotateAngle;
    }
}
