/*
 * Keeps three in-memory path lists (favorite folders, favorite files and recently opened files)
 * behind one shared instance, and stores them as a single JSON file. initialize must run before
 * the lists are meaningful. It loads the file through loadFromFile, which also records the path
 * that save later writes back to, and it seeds a sample drawing when nothing was loaded. Each list
 * is written as an object holding a "Files" array of {"FileName": path} items, plus a top-level
 * Version number. Path comparisons ignore case throughout. refreshDefaultFolders and
 * addDefaultDownloadFolder append known folders to the folder favorites when those folders exist
 * on disk.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.gardevik.drawingexplorer.DrawingPaths;
import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FavoritesManager {
	/**
	 * Created eagerly and returned by getInstance, so every caller shares the same lists.
	 */
	private static final FavoritesManager INSTANCE = new FavoritesManager();
	
	private final String dirFavoritesKey = "DirFavorites";
	private final String fileFavoritesKey = "FileFavorites";
	private final String recentOpenedKey = "RecentOpened";
	private final String versionKey = "Version";
	private final String filesKey = "Files";
	private final String fileNameKey = "FileName";
	/**
	 * Written under the Version key by save; loadFromFile does not read it back.
	 */
	private final int fileVersion = 1;
	/**
	 * Cap on recentOpened; once the list holds this many, addRecentOpened drops the oldest (last)
	 * entry.
	 */
	private final int maxRecentCount = 50;
	/**
	 * Set by renameFavorite when a favorite file changes, and by setDirty; save does not clear it.
	 */
	private boolean dirty = false;
	/**
	 * Stays false if the favorites file exists but cannot be read, so a later initialize call
	 * tries again.
	 */
	private boolean initialized = false;

	/**
	 * Each list holds absolute path strings; recentOpened is ordered newest first.
	 */
	private List	dirFavorites; // list<string>
	private List	fileFavorites; // list<string>
	private List	recentOpened; // list<string>
	
	/**
	 * Set by loadFromFile; save does nothing while it is null, so nothing is written before a
	 * load.
	 */
	private String filePath;
	
	private FavoritesManager() {
		dirFavorites = new LinkedList();
		fileFavorites = new LinkedList();
		recentOpened = new LinkedList();
	}
	public static FavoritesManager getInstance() {
		return INSTANCE;
	}
	//添加收藏文件夹
	private void putDirFavorites(JSONObject root) throws JSONException
	{
		// Serializes dirFavorites in list order under "DirFavorites". The two sibling methods
		// below do the same for the other lists, and loadFromFile expects exactly this shape.
		JSONObject jfavorites = new JSONObject();
		JSONArray farray = new JSONArray();
		for (int i = 0; i < dirFavorites.size(); ++i)
		{
			JSONObject item = new JSONObject();
			String filename = (String)dirFavorites.get(i);
			item.put(fileNameKey, filename);
			farray.put(item);
		}
		jfavorites.put(filesKey, farray);
		root.put(dirFavoritesKey, jfavorites);
	}
	//添加示例图纸
	private void addSampleDrawing(Context context) {
		// Builds <data directory>/<sampleDrawing string>.dwg and adds it as a file favorite
		// without checking that the file exists.
		String dwgFilePath = DrawingPaths.getDataDirectory() + File.separator 
				+ context.getResources().getString(R.string.sampleDrawing) +".dwg";
		fileFavorites.add(dwgFilePath);
	}

	//添加收藏文件
	private void putFileFavorites(JSONObject root) throws JSONException
	{
		JSONObject jfavorites = new JSONObject();
		JSONArray farray = new JSONArray();
		for (int i = 0; i < fileFavorites.size(); ++i)
		{
			JSONObject item = new JSONObject();
			String filename = (String)fileFavorites.get(i);
			item.put(fileNameKey, filename);
			farray.put(item);
		}
		jfavorites.put(filesKey, farray);
		root.put(fileFavoritesKey, jfavorites);
	}
	//添加最近打开文件
	private void putRecentOpened(JSONObject root) throws JSONException
	{
		JSONObject jfavorites = new JSONObject();
		JSONArray farray = new JSONArray();
		for (int i = 0; i < recentOpened.size(); ++i)
		{
			JSONObject item = new JSONObject();
			String filename = (String)recentOpened.get(i);
			item.put(fileNameKey, filename);
			farray.put(item);
		}
		jfavorites.put(filesKey, farray);
		root.put(recentOpenedKey, jfavorites);
	}
	
	private void addQqReceiveFolder() {
		// Looks for a QQfile_recv folder under four candidate roots, in this order:
		// Android/data/com.tencent.mobileqq/Tencent/, the same path with lowercase tencent/, then
		// Tencent/ and tencent/ at the storage root. Only the first existing root is used, and the
		// folder is added only if QQfile_recv exists beneath it.
		String extPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		String qqPath = extPath + "Android/data/com.tencent.mobileqq/Tencent/";
		File qf = new File(qqPath);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !qf.canRead()) { //无读取Android/data权限
			return;
		}
		// True when the root was found under Android/data; this decides how an existing favorite
		// is treated in the scan below.
		boolean foundQqDir = false;
		if (qf.exists()) {
			foundQqDir = true;
		} else { //查找QQfile_recv目录
			qqPath = extPath + "Android/data/com.tencent.mobileqq/tencent/";
			qf = new File(qqPath);
			if (qf.exists()) {
				foundQqDir = true;
			}
		}
		if (!foundQqDir) {
			qqPath = extPath + "Tencent/";
			qf = new File(qqPath);
			if (!qf.exists()) { //查找QQfile_recv目录
				qqPath = extPath + "tencent/";
				qf = new File(qqPath);
				if (!qf.exists()) {
					return;
				}
			}
		}
		qqPath += "QQfile_recv";
		qf = new File(qqPath);
		if (!qf.exists()) {
			return;
		}
		// Scans favorites ending in QQfile_recv, and an exact case-insensitive match means there
		// is nothing to add. If the Android/data root was found, a favorite equal to
		// <ext>/tencent/QQfile_recv is removed and its index kept, so [A,
		// <ext>/tencent/QQfile_recv] becomes [A, <ext>/Android/data/.../Tencent/QQfile_recv]. If
		// only a storage-root folder exists, any QQfile_recv favorite counts as already present.
		boolean found = false;
		int index = -1;
		int size = dirFavorites.size();
		for (int i = 0; i < size; i++) {
			String item = (String)dirFavorites.get(i);
			if (item.endsWith("QQfile_recv")) {
				if (item.equalsIgnoreCase(qqPath)) {
					found = true;
					break;
				}
				if (foundQqDir) { //QQ数据保存在Tencent目录
					if (item.equalsIgnoreCase(extPath + "tencent/QQfile_recv")) {
						index = i;
						found = false;
						dirFavorites.remove(item);
						break; 
					}
				} else {
					found = true;
					break;
				}
			}
		}
		// With index -1 the path is appended at the end; otherwise it goes where the removed
		// favorite was.
		if (!found) {
			if (index != -1) {
				dirFavorites.add(index, qqPath);
			} else {
				dirFavorites.add(qqPath);
			}
		}
	}
	
	private void addWeChatDownloadFolder() {
		// Same approach for the WeChat MicroMsg/Download folder, with two candidates: the one
		// under Android/data/com.tencent.mm first, then Tencent/ at the storage root.
		String extPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		String chatPath = extPath + "Android/data/com.tencent.mm/MicroMsg/Download";
		File df = new File(chatPath);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !df.canRead()) { //无读取Android/data权限
			return;
		}
		boolean foundChatDir = false;
		if (df.exists()) {
			foundChatDir = true;
		} else { //查找MicroMsg/Download目录
			chatPath = extPath + "Tencent/MicroMsg/Download";
			df = new File(chatPath);
		}
		// Reached with the storage-root candidate when the Android/data one is missing; if neither
		// exists, nothing is added.
		if (!df.exists()) {
			return;
		}
		// Any MicroMsg/Download favorite that is neither the chosen path nor the other candidate
		// ends the scan as already present. The other candidate is removed and replaced at the
		// same index, so the favorite moves between the two locations instead of appearing twice.
		boolean found = false;
		int index = -1;
		int size = dirFavorites.size();
		for (int i = 0; i < size; i++) {
			String item = (String)dirFavorites.get(i);
			if (item.endsWith("MicroMsg/Download")) {
				if (item.equalsIgnoreCase(chatPath)) {
					found = true;
					break;
				}
				if (foundChatDir) {
					if (item.equalsIgnoreCase(extPath + "Tencent/MicroMsg/Download")) {
						index = i;
						found = false;
						dirFavorites.remove(item);
						break; 
					}
				} else {
					if (item.equalsIgnoreCase(extPath + "Android/data/com.tencent.mm/MicroMsg/Download")) {
						index = i;
						found = false;
						dirFavorites.remove(item);
						break; 
					}
				}
				// 其他微信下载目录已收藏，不再添加
				found = true;
				break;
			}
		}
		if (!found) {
			if (index != -1) {
				dirFavorites.add(index, chatPath);
			} else {
				dirFavorites.add(chatPath);
			}
		}
	}
	
	public void initialize(Context context)
	{
		// Runs its body once. The load is attempted when the file is missing, in which case
		// loadFromFile returns false and the sample drawing is seeded, or when the file is
		// readable.
		if (!initialized)
		{
			String path = DrawingPaths.getFavoritesFilePath();
			File file = new File(path);
			if (!file.exists() || file.canRead())
			{
				// false means no file or empty content; a file with content returns true even if
				// its JSON failed to parse part way.
				boolean loaded = loadFromFile(path);
				if (!loaded)
				{
					addSampleDrawing(context); //添加示例文件
				}
				initialized = true;
			}
		}
	}
	/** 最近打开：添加最近打开路径 */
	public void addRecentOpened(String filePath)
	{
		// Moves an existing case-insensitive match to the front instead of adding a duplicate: [a,
		// b, c] plus "B" removes b and gives [B, a, c]. A match already at index 0 returns with
		// the list unchanged, keeping its stored spelling.
		int index = 0;
		for (Iterator it = recentOpened.iterator(); it.hasNext(); ++index)
		{
			String item = (String)it.next();
			if (item.compareToIgnoreCase(filePath) == 0)
			{
				if (index == 0) {
					return;
				}
				it.remove();
				break;
			}
		}
		// Size is taken after any duplicate is removed, so with 50 entries and no duplicate the
		// last (oldest) one is dropped before inserting.
		int size = recentOpened.size();
		if (size >= maxRecentCount)
		{
			recentOpened.remove(size - 1);
		}
		recentOpened.add(0, filePath);
	}
	
	/** 删除最近打开路径 */
	public void removeRecentOpened(String filePath)
	{
		// Removes only the first case-insensitive match.
		for (Iterator it = recentOpened.iterator(); it.hasNext(); )
		{
			String item = (String)it.next();
			if (item.compareToIgnoreCase(filePath) == 0)
			{
				it.remove();
				break;
			}
		}
	}
	
	/** 文件改名：收藏文件或最近打开 */
	public void renameFavorite(String orignialName, String newName)
	{
		// In each list, any entry already equal to newName is removed first, so the rename does
		// not leave two entries for the same path.
		removeRecentOpened(newName);
		int index = 0;
		for (Iterator it = recentOpened.iterator(); it.hasNext(); ++index)
		{
			String item = (String)it.next();
			if (item.compareToIgnoreCase(orignialName) == 0)
			{
				recentOpened.set(index, newName);
				break;
			}
		}
		for (Iterator it = fileFavorites.iterator(); it.hasNext(); )
		{
			String item = (String)it.next();
			if (item.compareToIgnoreCase(newName) == 0)
			{
				it.remove();
				break;
			}
		}
		index = 0;
		for (Iterator it = fileFavorites.iterator(); it.hasNext(); ++index)
		{
			String item = (String)it.next();
			if (item.compareToIgnoreCase(orignialName) == 0)
			{
				fileFavorites.set(index, newName);
				// Only a renamed favorite file marks the data dirty; a change to recentOpened
				// alone does not.
				setDirty(true);
				break;
			}
		}
	}
	
	public void setDirty(boolean value)
	{
		dirty = value;
	}
	
	public boolean isFavorite(File file)
	{
		// The list searched depends on isDirectory, so a path that no longer exists is looked up
		// among the file favorites.
		String path = file.getAbsolutePath();
		if (file.isDirectory())
		{
			for (Iterator it = dirFavorites.iterator(); it.hasNext(); )
			{
				String item = (String)it.next();
				if (item.compareToIgnoreCase(path) == 0)
					return true;
			}
		}
		else
		{
			for (Iterator it = fileFavorites.iterator(); it.hasNext(); )
			{
				String item = (String)it.next();
				if (item.compareToIgnoreCase(path) == 0)
					return true;
			}
		}
		return false;
	}
	
	public List getDirFavorites()
	{
		// Returns the live list, not a copy; changes made by callers affect what save writes.
		return dirFavorites;
	}
	
	public List getFileFavorites()
	{
		return fileFavorites;
	}
	
	public boolean loadFromFile(String filePath)
	{
		// The lists are cleared and filePath is recorded before the existence check, so even a
		// failed load leaves empty lists and sets the path save will use.
		dirFavorites.clear();
		fileFavorites.clear();
		recentOpened.clear();
		this.filePath = filePath;
		File file = new File(this.filePath);
		if (!file.exists()) {
			return false;
		}
		// Reads the whole file into one string in 1024-char chunks; a read error keeps whatever
		// was read so far.
		char [] buf = new char[1024];
		BufferedReader input = null;
		String st = "";
		try {
			input = new BufferedReader(new FileReader(this.filePath));
			int n;
			while ((n = input.read(buf)) != -1) {
				st += new String(buf, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (input != null)
			{
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
		if (st.length() < 1) {
			return false;
		}
		try {
			// Sections are read in order: folders, files, then recent. Any exception stops parsing
			// and is only printed, and entries already added are kept; a missing section key
			// throws, so later sections stay empty.
			JSONObject root = (JSONObject) new JSONTokener(st).nextValue();
			JSONArray fa = root.getJSONObject(dirFavoritesKey).getJSONArray(filesKey);
			for (int i = 0; i < fa.length(); i++)
			{
				String filename = fa.getJSONObject(i).getString(fileNameKey);
				dirFavorites.add(filename);
			}
			fa = root.getJSONObject(fileFavoritesKey).getJSONArray(filesKey);
			for (int i = 0; i < fa.length(); i++)
			{
				String filename = fa.getJSONObject(i).getString(fileNameKey);
				fileFavorites.add(filename);
			}
			fa = root.getJSONObject(recentOpenedKey).getJSONArray(filesKey);
			for (int i = 0; i < fa.length(); i++)
			{
				String filename = fa.getJSONObject(i).getString(fileNameKey);
				recentOpened.add(filename);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	public boolean getDirty()
	{
		return dirty;
	}
	
	public List getRecentOpened()
	{
		return recentOpened;
	}
	
	public void save()
	{
		if (filePath == null) {
			return;
		}
		// The parent folder is the text before the last separator; when it does not exist the save
		// is skipped rather than creating it.
		String rootDirPath = filePath.substring(0, filePath.lastIndexOf(File.separator));
		File rootFolder = new File(rootDirPath);
		if (!rootFolder.exists())
		{
			return;
		}
		File file = new File(filePath);
		try
		{
			if (!file.exists())
			{
				// Any failure creating the file ends the save silently.
				file.createNewFile();
			}
		}
		catch (Exception e)
		{
			return;
		}
		BufferedWriter output = null;
		try {
			// FileWriter truncates the file on open; the JSON is fully built and then written in
			// one call, and errors are swallowed.
			output = new BufferedWriter(new FileWriter(file));
			JSONObject jroot = new JSONObject();
			putDirFavorites(jroot);
			putFileFavorites(jroot);
			putRecentOpened(jroot);
			jroot.put(versionKey, fileVersion);
	        output.write(jroot.toString());
		} catch (Exception e) {
		} finally {
			try {
				if (output != null)
					output.close();
			} catch (Exception e1) {
				// Ignore
			}
		}
	}
	
	// 有存储权限时添加QQ和微信的默认收藏目录
	public void refreshDefaultFolders() {
		// From API 23 on, the QQ and WeChat folders are added only when write storage permission
		// is granted; below that they are always tried.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if(ContextCompat.checkSelfPermission(GApplication.getInstance().getApplicationContext(),
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
				return;
			}
		}
		addQqReceiveFolder();
		addWeChatDownloadFolder();
	}
	//添加默认下载目录为收藏目录
	public void addDefaultDownloadFolder() {
		// Added only when the folder exists and its absolute path is not already a folder
		// favorite, compared ignoring case.
		String path = DrawingPaths.getRarDirectory();
		File dfd = new File(path);
		if (dfd.exists() && !isFavorite(dfd)) {
			dirFavorites.add(path);
		}
	}
}
