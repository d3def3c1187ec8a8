/*
 * Filters and lists drawing files, finds storage roots, and copies or deletes files and folder
 * trees. getFiles and getSDDirs both pass each entry through isFileValid, which keeps readable,
 * visible dwg/dxf files and non-empty folders. getSDPaths asks StorageManager for volume paths by
 * reflection and falls back to the entries beside external storage when that call throws.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.gardevik.drawingexplorer.GDrawingPathConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class FileCommonUtil {
	
	/**
	 * Extensions without the dot, matched case-insensitively by isDrawingFile.
	 */
	private static String[] extFilter= {"dwg","dxf"};
	
	static public boolean isFileValid(File file)
	{
		if (!file.exists()
				|| file.isHidden()
				||!file.canRead()) {
			return false;
		}

		// Folders that can't be listed, empty folders and any folder named KKCloud count as
		// invalid.
		if (file.isDirectory()) {
			if (file.list() == null || file.list().length < 1 || file.getName().equals("KKCloud")
					) {
				return false;
			}
		}

		if (file.isFile() && !FileCommonUtil.isDrawingFile(file.getName())) {
			return false;
		}

		return true;
	}
	
	static public boolean isDrawingFile(String filename)
	{
		boolean ret = false;
		for (String extStr:extFilter)
		{
			// "plan.DWG" gives "DWG", which matches "dwg"; a name with no dot gives "", which
			// matches nothing.
			if (FileCommonUtil.getFileExt(filename).compareToIgnoreCase(extStr)==0)
			{
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	static public String getFileExt(String filename)
	{
		int index = filename.lastIndexOf(".");
        if(index == -1) return "";
        // Takes the text after the last dot: "a.b.dxf" gives "dxf", and "file." gives "".
        return filename.substring(index + 1);
	}

	static public List<File> getFiles(File dir)
	{
		File[] files = dir.listFiles();
		// Returns null rather than an empty list when the folder can't be listed or is empty, so
		// callers must check for null.
		if (files == null || files.length < 1) {
			return null;
		}
		
		String rootDir= GDrawingPathConfig.instance().getRootDir();
		// An exact string compare with the configured root, so a different path form for the same
		// folder turns off the comment-folder hiding below.
		boolean isRootDir = dir.getAbsolutePath().equals(rootDir);

		List<File> fileList = new ArrayList<File>();
		File currentFile;
		
		for (int i=0;i<files.length;i++)
		{
			currentFile = files[i];
			if (!currentFile.exists() || !FileCommonUtil.isFileValid(currentFile)) {
				continue;
			}
			
			// in the root dir, folders that hold comments are hidden
			if (!isRootDir || !currentFile.isDirectory() || !GDrawingPathConfig.instance().hasComment(currentFile))
			{
				fileList.add(currentFile);
			}
		}

		return fileList;
	}
	
	@SuppressLint("InlinedApi")
	private static String [] getSDPaths(Context context){  
	    String [] paths = null;  
	    try {  
	        StorageManager storageManager = (StorageManager) context  
	                .getSystemService(Context.STORAGE_SERVICE);  
	        // getVolumePaths is looked up by reflection; any exception on the lookup or the call
	        // falls back to getSDPathsByEnvironment.
	        Method methodGetPaths = storageManager.getClass().getMethod("getVolumePaths");  
	        paths = (String[]) methodGetPaths.invoke(storageManager);  
	    } catch (Exception e) {  
	        paths = FileCommonUtil.getSDPathsByEnvironment();
	   }  
	   return paths;  
	}
	
	private static String[] getSDPathsByEnvironment()
	{
        // Lists the parent of the external storage directory so its sibling folders are included;
        // uses the directory itself when it has no parent.
        File rootDir = Environment.getExternalStorageDirectory().getParentFile();
        if (rootDir == null)
        	rootDir = Environment.getExternalStorageDirectory();

        // show all the dirs in the root dir
        File [] files = rootDir.listFiles();
        if (files == null)
        	files = new File[0];
        
        int size = files.length;
        String []paths = new String[size];
        
        for (int i = 0; i < size; i++) {
            paths[i] = files[i].getAbsolutePath();            
        }
        
        return paths;
	}
	
	static public List<File> getSDDirs(Context context){
		
		List<File> fileList = new ArrayList<File>();
		String []paths = getSDPaths(context);
		for (String path:paths)
		{
			File tmpFile = new File(path);
			if (isFileValid(tmpFile))
			{
				fileList.add(tmpFile);
			}
		}		
		return fileList;
	}
	
	/**
	 * Returns false when the source is missing or any exception occurs; an existing destination
	 * file is overwritten.
	 */
	static public boolean copyFile(File oldfile, String newPath) { 
	      boolean flag = true;
	      InputStream inStream = null;
	      FileOutputStream fs = null;
		try {
	         int byteread = 0; 
	         if (oldfile.exists()) {
	              inStream = new FileInputStream(oldfile);
	              fs = new FileOutputStream(newPath); 
	              // Copies in 5120-byte chunks until read returns -1.
	              byte[] buffer = new byte[5120]; 
	              while ( (byteread = inStream.read(buffer)) != -1) { 
	                  fs.write(buffer, 0, byteread); 
	              }
	              fs.flush();
	         }
	         else {
	        	 flag = false;
			}
	        }
	      catch (Exception e) { 
	    	 flag = false;
	      }finally{
	    	  try {
				inStream.close();
				fs.close(); 
			} catch (Exception e) {
				;
			}
	      }
		return flag; 
	}
	
	static public boolean copyFolder(String oldPath, String newPath) {
		 
		boolean flag = true;
		try { 
		      File newFile=new File(newPath);
		      // listFiles is null when oldPath is not a listable folder; then no target is created
		      // and true is returned.
		      File [] fileList = (new File(oldPath)).listFiles();		      	
		      if (fileList!=null){ 
		    	  newFile.mkdirs();
		    	  for (int i = 0; i < fileList.length; i++) { 
		    		  String oldFileName = fileList[i].getName();
		    		  // The separator is appended once and kept for later children, so "a/b"
		    		  // becomes "a/b/" and the child path becomes "a/b/x".
		    		  if (!oldPath.endsWith(File.separator)) {
		    			  oldPath = oldPath + File.separator;
		    		  }
		    		  File temp = new File(oldPath + oldFileName); 
		        
		    		  if (!newPath.endsWith(File.separator)) {
		    			  newPath = newPath + File.separator;
		    		  }
		    		  String newFileName = newPath + oldFileName;
		    		  
		    		  oldFileName = oldPath + oldFileName;
		    		  // Plain files are copied and subfolders are copied by recursion into the
		    		  // matching target path.
		    		  if(temp.isFile()) { 		        	  
		    			  copyFile(temp, newFileName);
		    		  } 
		    		  if (temp.isDirectory()){//如果是子文件夹 
		    			  copyFolder(oldFileName,newFileName); 
		    		  } 
		    	  }      	
		      }
      }
      catch (Exception e) { 
		 flag = false;
      } 
		return flag;
	}
	
	public static boolean isDirEmpty(String dirPath){
		File tmpFile = new File(dirPath);
		File[] childs= tmpFile.listFiles();
		// Also true for a path that is not a folder or can't be listed.
		if (childs == null || childs.length<=0)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Deletes the contents depth-first, then the folder itself. ret holds the result of the latest
	 * child deletion, and the folder is removed only when ret is still true after the loop.
	 */
	public static boolean deleteDir(File dirFile)
	{
		File[] childs= dirFile.listFiles();
		boolean ret = true;
		
		if (childs!=null)
		{
			for (File tmpFile:childs)
			{
				if (tmpFile.isFile())
				{
					ret = tmpFile.delete();
				}else if (tmpFile.isDirectory())
				{
					ret = FileCommonUtil.deleteDir(tmpFile);
				}
			}
		}
		
		if (ret)
		{
			ret = dirFile.delete();
		}
		
		return ret;
	}
}
