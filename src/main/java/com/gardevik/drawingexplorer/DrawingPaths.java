/*
 * Builds the storage paths the app uses under a data root on external storage, and maps a drawing
 * file's path to the per-drawing folder that holds its private drawing file, photos and voice
 * notes. The folder name is derived from the drawing's own path, so no lookup table is needed.
 * resolveDrawingDirectory is the hub: the resolved photo, voice and private-file getters and
 * collectFileFlags all call it.
 */
package com.gardevik.drawingexplorer;

import android.os.Environment;

import com.gardevik.drawingexplorer.fileManager.FileUtils;

import java.io.File;

public class DrawingPaths {

	/**
	 * Cached by getDataDirectory on first use, so a later change of external storage location is
	 * not picked up.
	 */
	private static String dataRootDir = null;
	private static String privateFileName = "private";
	public static String drawingExtension = ".GVD";
	public static String gcrxExtension = ".gcrx";
	
	public static String getExternalDirectory()
	{
		return getDataDirectory()+File.separator+"external";
	}
	
	public static String getRarDirectory()
	{
		return getDataDirectory()+File.separator+"rar";
	}
	
	public static String getConfigDirectory()
	{
		return getDataDirectory()+File.separator+"config";
	}

	public static String getSearchRecordsFilePath()
	{
		return getDataDirectory()+File.separator+"search_records.txt";
	}

	public static String getFavoritesFilePath()
	{
		return getDataDirectory()+File.separator+"history_favorites.txt";
	}
	
	public static String getDataDirectory()
	{ 
		if(dataRootDir == null)
		{
			dataRootDir = Environment.getExternalStorageDirectory().getAbsolutePath()
				+File.separator+"DrawingData";
		}
		
		return dataRootDir;
	}
	
	public static String getTmpShareDirectory()
	{ 
		return getDataDirectory()+File.separator+"tmpShare";
	}

	public static String getCommentsDirectory()
	{
		return getDataDirectory()+File.separator+"Comments";
	}

	public static String getVoiceDirectory(String resolvedDirectory)
	{
		return resolvedDirectory+File.separator+"voice";
	}

	public static String getResolvedVoiceDirectory(String path)
	{
		return getVoiceDirectory(resolveDrawingDirectory(path));
	}
	
	public static String getPhotoDirectory(String resolvedDirectory)
	{
		return resolvedDirectory+File.separator+"photo";
	}

	public static String getResolvedPhotoDirectory(String path)
	{
		return getPhotoDirectory(resolveDrawingDirectory(path));
	}
	
	public static String getGvdFilePath(String path)
	{
		return resolveDrawingDirectory(path)+File.separator
			+privateFileName+drawingExtension;
	}
	
	public static String getGcrxFilePath(String path)
	{
		return resolveDrawingDirectory(path)+File.separator
			+privateFileName+gcrxExtension;
	}

	public static String getVPointsDirectory()
	{
		return getDataDirectory()+File.separator+"VPoints";
	}

	/**
	 * Maps the folder containing a file to a flat name under the VPoints directory by joining that
	 * folder's path parts with $.
	 */
	public static String getVPointsSubdirectory(String path)
	{
		File parentFile = new File(path).getParentFile();
		String pathParts[] = parentFile.getAbsolutePath().split(File.separator);

		String vPointsDirectory = getVPointsDirectory()+File.separator;

		int last = pathParts.length;
		// Index 0 is the empty part before the leading separator and index 1 the top folder, so
		// both are dropped; e.g. parent /storage/emulated/0/plans gives VPoints/$emulated$0$plans.
		for(int i = 2;i < last;i++)
		{
			vPointsDirectory += "$"+pathParts[i];
		}

		return vPointsDirectory;
	}

	/**
	 * Reserved app folders count as having drawing files without being listed; otherwise true on
	 * the first child ending in either extension (case-sensitive), and false when the folder
	 * cannot be listed.
	 */
	public static boolean hasDrawingFiles(File folder)
	{
		String folderName = folder.getName();
		if(folderName.equals("Comments") || folderName.equals("config") || 
			folderName.equals("tmpShare") || folderName.equals("VPoints"))
			return true;

		File pathList[] = folder.listFiles();
		if(pathList == null)
			return false;
		for(File file : pathList)
		{
			String fileName = file.getName();
			if(fileName.endsWith(drawingExtension))
			{
				return true;	
			}
			else if(fileName.endsWith(gcrxExtension))
			{
				return true;	
			}
		}
		return false;
	}

	/**
	 * Fills a caller-supplied array of at least three slots: [0] private drawing file present, [1]
	 * photo folder non-empty, [2] voice folder non-empty. Slots are set only when the resolved
	 * folder has entries, and [0] is only ever set to true, so callers should pass a cleared
	 * array.
	 */
	public static void collectFileFlags(String path,boolean[] flags)
	{
		String dirPath = resolveDrawingDirectory(path);

		File dir = new File(dirPath);
		File fileList[] = dir.listFiles();
		if(fileList != null && fileList.length > 0)
		{
			String gcrxFileName = dirPath+File.separator+privateFileName+gcrxExtension;
			if(new File(gcrxFileName).exists())
			{
				flags[0] = true;	
			}
			else
			{
				String gvdFileName =  dirPath+File.separator+privateFileName+drawingExtension;
				if(new File(gvdFileName).exists())
					flags[0] = true;	
			}

			flags[1] = FileUtils.isDirEmpty(dirPath+File.separator+"photo") == false;
			flags[2] = FileUtils.isDirEmpty(dirPath+File.separator+"voice") == false;
		}
	}

	/**
	 * Same $-joined naming as the general case of resolveDrawingDirectory, but keeping every part
	 * from index 2, file name included, with no length limit.
	 */
	private static String getCommentsPathFor(String path)
	{
		String pathParts[] = path.split(File.separator);

		String commentsDataDir = getCommentsDirectory()+File.separator;

		int last = pathParts.length;
		for(int i = 2;i < last;i++)
		{
			commentsDataDir += "$"+pathParts[i];
		}

		return commentsDataDir;
	}

	/**
	 * Maps a drawing path to its per-drawing folder under the comments directory, named by joining
	 * path parts with $. Two fixed app-data prefixes are handled first, and a non-empty folder
	 * named after the drawing in the data root can take over when no comments folder exists.
	 */
	public static String resolveDrawingDirectory(String path)
	{
		String s = new String(path);
		String comments = "android/data/com.tencent.mobileqq/";
		// The prefix match is case-insensitive; the segment is cut out of the original-case
		// string, and the result falls through to the general mapping below.
		int pos = s.toLowerCase().indexOf(comments);
		if(pos != -1)
		{
			if(pos == 0)
			{
				s = s.substring(comments.length());
			}	
			else
			{
				String part1 = s.substring(0,pos);
				String part2 = s.substring(pos+comments.length());
				s = part1.concat(part2);
			}
		}
		else
		{
			comments = "android/data/com.tencent.mm/";
			pos = s.toLowerCase().indexOf(comments);
			if(pos != -1)
			{
				// For the second prefix an existing unlimited-length folder wins; otherwise the
				// prefix is replaced by a fixed segment, and the unlimited mapping of that path is
				// returned without checking that it exists.
				String gcrxFileName = getCommentsPathFor(s);

				File gcrxFile = new File(gcrxFileName);
				if(gcrxFile.exists())
				{
					return gcrxFileName;
				}
				else
				{
					String part1 = s.substring(0,pos);
					String part2 = s.substring(pos+comments.length());

					String anotherPath = part1.concat("tencent/").concat(part2);

					return getCommentsPathFor(anotherPath);
				}
			}
		}

		String pathParts[] = s.split(File.separator);
		String commentsDataDir = getCommentsDirectory()+File.separator;
		int allBytes = 0;
		int last = pathParts.length;
		int i;
		// keep only as many trailing path parts as fit into a 255 byte name
		for(i = last - 1;i >= 2;i--)
		{
			allBytes += pathParts[i].getBytes().length;
			allBytes += 1;
			// Each part costs its byte length in the default charset plus one for its $; when the
			// total passes 255 the overflowing part is excluded by stepping i back up.
			if(allBytes > 255)
			{
				i += 1;
				break;
			}
		}
		// If no overflow happened the loop leaves i at 1, so it is reset to 2; e.g.
		// /sdcard/Download/plan.dwg gives Comments/$Download$plan.dwg.
		if(i < 2)
		{
			i = 2;
		}
		for(;i < last;i++)
		{
			commentsDataDir += "$"+pathParts[i];
		}

		// Used only by the fallback below: the file name without its last extension.
		String name = pathParts[last-1];
		if(name.lastIndexOf(".") != -1)
			name = name.substring(0,name.lastIndexOf("."));
		File file = new File(commentsDataDir);
		// When no comments folder exists yet and the drawing sits directly in the data root, a
		// non-empty folder named after the drawing there is used instead.
		if(!file.exists())
		{
			if(new File(path).getParentFile().getAbsolutePath().equals(getDataDirectory()))
			{
				name = getDataDirectory()+File.separator+name;
				if(!FileUtils.isDirEmpty(name))
				{
					commentsDataDir = name;
				}
			}

		}

		return commentsDataDir;
	}

}
