/*
 * Static helpers for the file browser: finding storage roots, deciding which files and folders are
 * shown or scanned, checking names and extensions, and copying or deleting files and trees.
 * Visible files are limited to dwg and dxf drawings, while extension trimming also knows kkf. Two
 * directory lists are shared state: buildExcludedDirs rebuilds excludedDirs, and shouldScan builds
 * it on first use; downloadDirs is public and filled by buildDownloadDirs. externalRoot is read
 * once when the class loads and prefixes both lists. Most I/O errors are swallowed and show up
 * only in return values.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.gardevik.drawingexplorer.DrawingPaths;
import com.gardevik.drawingexplorer.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FileUtils
{
	/**
	 * Absolute paths that shouldScan skips, compared case-insensitively; null until first built.
	 */
	private static ArrayList excludedDirs;
	/**
	 * Candidate download folders; null until buildDownloadDirs runs, and each call replaces the
	 * list.
	 */
	public static ArrayList downloadDirs;
	private static String[] drawingExtensions = { "dwg", "dxf" };
	private static String[] allExtensions = { "dwg", "dxf", "kkf" };
	/**
	 * Captured at class load, so a later change of the external storage path is not seen here.
	 */
	private static String externalRoot = Environment
			.getExternalStorageDirectory().getPath();

	/**
	 * Copies the stream in 5 KB chunks to name under dir, taken relative to the app's external
	 * directory, creating the folder if needed. The path is returned even when the copy failed,
	 * since exceptions are swallowed; the input stream is left open for the caller.
	 */
	public static String saveStreamToFile(String dir, String name,
			InputStream in)
	{
		dir = DrawingPaths.getExternalDirectory() + File.separator + dir;
		File dirFile = new File(dir);
		if (!dirFile.exists())
			dirFile.mkdirs();
		String path = dir + File.separator + name;
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(path);
			byte buffer[] = new byte[5 * 1024];
			int len;
			while ((len = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, len);
			}
			out.flush();
		}
		catch (Exception ex)
		{
		}
		finally
		{
			try
			{
				out.close();
			}
			catch (Exception ex)
			{
			}
		}
		return path;
	}

	/**
	 * Each call replaces excludedDirs with a fresh list and returns it.
	 */
	public static ArrayList buildExcludedDirs()
	{
		excludedDirs = new ArrayList();
		excludedDirs.add(externalRoot + "/LOST.DIR");
		excludedDirs.add(externalRoot + "/NaviOne.CM");
		excludedDirs.add(externalRoot + "/BaiduMap");
		excludedDirs.add(externalRoot + "/SOSOMap");
		excludedDirs.add(externalRoot + "/autonavi");
		excludedDirs.add(externalRoot + "/Android/data");
		excludedDirs.add(externalRoot + "/tencent");

		return excludedDirs;
	}

	/**
	 * Calls StorageManager's getVolumePaths by reflection; if that fails for any reason, it falls
	 * back to listing the folders beside external storage.
	 */
	@SuppressLint("InlinedApi")
	private static String[] getVolumePaths(Context context)
	{
		String[] paths;
		try
		{
			StorageManager storageManager = (StorageManager) context
					.getSystemService(Context.STORAGE_SERVICE);
			Method getVolumePaths = storageManager.getClass().getMethod(
					"getVolumePaths");
			paths = (String[]) getVolumePaths.invoke(storageManager);
		}
		catch (Exception e)
		{
			paths = listRootChildPaths();
		}
		return paths;
	}

	/**
	 * Keeps only volume paths that pass isOpenableFile, so unreadable, hidden or empty volumes are
	 * left out.
	 */
	public static List<File> listStorageRoots(Context context)
	{
		List items = new ArrayList();
		String[] paths = getVolumePaths(context);
		for (String path : paths)
		{
			File file = new File(path);
			if (isOpenableFile(file))
				items.add(file);
		}
		return items;
	}

	/**
	 * Returns null, not an empty list, when the folder cannot be listed or is empty; otherwise the
	 * children that pass isOpenableFile, which may be none.
	 */
	public static List listVisibleChildren(File parent)
	{
		File[] children = parent.listFiles();
		if (children == null || children.length < 1)
			return null;
		boolean isDataDir = parent.getAbsolutePath().equals(
				DrawingPaths.getDataDirectory());
		List items = new ArrayList();
		for (File child : children)
		{
			if (!child.exists() || !isOpenableFile(child))
				continue;
			// Inside the app's data directory, subfolders that hold drawings are hidden from the
			// listing.
			if (isDataDir && child.isDirectory()
					&& DrawingPaths.hasDrawingFiles(child))
				continue;
			items.add(child);
		}
		return items;
	}

	/**
	 * Only readable, non-hidden entries qualify: a directory needs at least one entry and a name
	 * other than KKCloud, and a file needs a dwg or dxf extension; anything that is neither is
	 * rejected.
	 */
	public static boolean isOpenableFile(File file)
	{
		boolean can = false;
		if (file.exists() && !file.isHidden() && file.canRead())
		{
			can = true;
			if (file.isDirectory()
					&& (file.list() == null || file.list().length < 1 || file
							.getName().equals("KKCloud")))
				can = false;
			else if (file.isFile())
				can = isDrawingName(file.getName());
			else
				can = file.isDirectory() || file.isFile();
		}
		return can;
	}

	/**
	 * Fallback volume list: the entries of the external storage directory's parent, or of that
	 * directory itself when it has no parent; an empty array when listing fails.
	 */
	private static String[] listRootChildPaths()
	{
		File sdCard = Environment.getExternalStorageDirectory();

		File parent = sdCard.getParentFile();
		if (parent == null)
			parent = sdCard;
		File[] children = parent.listFiles();
		String[] paths = new String[children == null ? 0 : children.length];
		String path;
		for (int i = 0; i < paths.length; ++i)
		{
			path = children[i].getAbsolutePath();
			paths[i] = path;
		}

		return paths;
	}

	/**
	 * Returns true and leaves err untouched when the file is readable; otherwise appends a reason
	 * chosen by file type and, for directories, by whether the SDK is newer than Q.
	 */
	public static boolean checkReadable(File file, Context context,
			StringBuffer err)
	{
		boolean readable = true;
		if (!file.canRead())
		{
			readable = false;
			if (file.isDirectory())
			{
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
					err.append(context.getString(R.string.unreadDir_android11));
				else
					err.append(context.getString(R.string.unreadDir));
			}
			else
			{
				err.append(context.getString(R.string.unreadFile));
				String parent = file.getParent();
				// Files in either of two messaging-app download folders get an extra hint naming
				// the app.
				if (parent.endsWith("QQfile_recv"))
				{
					err.append(". ");
					err.append(String.format(
							context.getString(R.string.unreadFileInfo), "QQ"));
				}
				else if (parent.endsWith("MicroMsg/Download"))
				{
					err.append(". ");
					err.append(String.format(
							context.getString(R.string.unreadFileInfo),
							context.getString(R.string.wechat)));
				}
			}
		}
		return readable;
	}

	/**
	 * Rejects names that start with a dot or contain any listed character. The name must be
	 * non-empty, because charAt(0) throws on an empty string. The do-while(false) only serves as a
	 * block that break can leave.
	 */
	public static boolean isValidFileName(String name)
	{
		boolean valid = false;
		do
		{
			if (name.charAt(0) == '.')
				break;
			String[] chars = { "/", "\\", ":", "*", "?", "<", ">", "|", " \u00a6", "$" };
			for (int i = 0; i < chars.length; i++)
			{
				if (name.contains(chars[i]))
				{
					return false;
				}
			}
			valid = true;
		} while (false);
		return valid;
	}

	/**
	 * Copies srcFile to toPath in 5 KB chunks, overwriting it. Returns false when the source is
	 * missing or any exception occurs, which can leave a partial destination.
	 */
	public static boolean copyFile(File srcFile, String toPath)
	{
		boolean success = false;
		FileInputStream in = null;
		FileOutputStream out = null;
		try
		{
			if (srcFile.exists())
			{
				in = new FileInputStream(srcFile);
				out = new FileOutputStream(toPath);
				byte buffer[] = new byte[5 * 1024];
				int len;
				while ((len = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, len);
				}
				out.flush();
				success = true;
			}
		}
		catch (Exception ex)
		{
		}
		finally
		{
			try
			{
				in.close();
				out.close();
			}
			catch (Exception ex)
			{
			}
		}
		return success;
	}

	/**
	 * Empties a directory but keeps it. Every child is tried even after a failure, and the result
	 * is true only if all deletions succeeded; a missing path yields true.
	 */
	public static boolean clearDirectory(File path)
	{
		boolean success = true;
		if (path.exists())
		{
			File[] files = path.listFiles();
			if (files != null)
			{
				for (File file : files)
				{
					if (file.isFile())
					{
						success &= file.delete();
					}
					else if (file.isDirectory())
					{
						success &= deleteRecursively(file);
					}
				}
			}
		}
		return success;
	}

	/**
	 * Case-insensitive match of the text after the last dot against dwg and dxf: "Plan.DWG"
	 * passes, while "plan.dwg.bak" and a name with no dot do not.
	 */
	public static boolean isDrawingName(String name)
	{
		boolean allow = false;
		String ex = getExtension(name);
		for (String ext : drawingExtensions)
		{
			if (ex.compareToIgnoreCase(ext) == 0)
			{
				allow = true;
				break;
			}
		}
		return allow;
	}

	public static boolean isKkfName(String name)
	{
		// Unlike the other name checks, this one is null-safe.
		return name != null && getExtension(name).compareToIgnoreCase("kkf") == 0;
	}

	/**
	 * Same test as isDrawingName, but kkf also counts.
	 */
	public static boolean isAllowedExtension(String name)
	{
		boolean allow = false;
		String ex = getExtension(name);
		for (String ext : allExtensions)
		{
			if (ex.compareToIgnoreCase(ext) == 0)
			{
				allow = true;
				break;
			}
		}
		return allow;
	}

	/**
	 * Cuts trailing text after a known extension. For "Plan.DWG_1", the last extension "DWG_1" is
	 * not allowed, and the lower-cased copy has ".dwg" at index 4, so the result is "Plan.DWG".
	 * Extensions are tried in the order dwg, dxf, kkf; with no match the input comes back
	 * unchanged.
	 */
	public static String trimToExtension(String path)
	{
		if (isAllowedExtension(path))
			return path;
		String newPath = path;
		path = path.toLowerCase();
		String ext;
		int index;
		for (String extension : allExtensions)
		{
			ext = "." + extension;
			index = path.indexOf(ext);
			if (index != -1)
			{
				// cut the original (not lower-cased) text after the first known extension
				newPath = newPath.substring(0, index + ext.length());
				break;
			}
		}
		return newPath;
	}

	/**
	 * Returns bare entry names, not paths; an empty list when the folder is missing or cannot be
	 * listed.
	 */
	public static List listNames(String dirpath)
	{
		List names = new ArrayList();

		File dir = new File(dirpath);
		if (dir.exists())
		{
			String[] list = dir.list();
			if (list != null)
			for (String name : list)
			{
				names.add(name);
			}
		}
		return names;
	}

	/**
	 * Splits only on "/": "/x/a.dwg" gives "a.dwg", while a name with no slash, such as "a.dwg",
	 * gives "".
	 */
	public static String getFileName(String pathandname)
	{
		String filename;
		if (pathandname.length() < 1)
			return "";
		int start = pathandname.lastIndexOf("/");
		if (start != -1)
		{
			filename = pathandname.substring(start + 1);
			return filename;
		}
		return "";
	}

	/**
	 * Text after the last dot, or "" when there is none: "a.b.dwg" gives "dwg".
	 */
	public static String getExtension(String filePath)
	{
		String ext;
		int index = filePath.lastIndexOf(".");
		if (index == -1)
			ext = "";
		else
			ext = filePath.substring(index + 1);
		return ext;
	}

	/**
	 * Deletes children depth-first, then the directory itself. success holds only the latest
	 * child's result, and the final delete runs only when that result is true; the value returned
	 * is that delete's result. Also works on a plain file, since listFiles then returns null.
	 */
	public static boolean deleteRecursively(File path)
	{
		boolean success = true;
		File[] files = path.listFiles();
		if (files != null)
		{
			for (File file : files)
			{
				if (file.isFile())
				{
					success = file.delete();
				}
				else if (file.isDirectory())
				{
					success = deleteRecursively(file);
				}
			}
		}
		if (success)
			return path.delete();
		return success;
	}

	/**
	 * Replaces downloadDirs with fixed paths under externalRoot, then adds four more under the
	 * "999" folder beside it, each only if it exists; errors while probing those are ignored.
	 */
	public static ArrayList buildDownloadDirs()
	{
		downloadDirs = new ArrayList();
		downloadDirs.add(externalRoot + "/139PushEmail/download");
		downloadDirs.add(externalRoot + "/GstarCAD");
		downloadDirs.add(externalRoot + "/tencent/MicroMsg/Download");
		downloadDirs.add(externalRoot + "/tencent/QQfile_recv");
		downloadDirs.add(externalRoot + "/tencent/TIMfile_recv");
		downloadDirs.add(externalRoot + "/Android/data/com.android.email");
		downloadDirs.add(externalRoot + "/netease/163mail/0/.attachments");
		downloadDirs.add(externalRoot + "/netease/Mail/0/.attachments");
		downloadDirs.add(externalRoot
				+ "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv");
		downloadDirs.add(externalRoot
				+ "/Android/data/com.tencent.mm/MicroMsg/Download");
		try
		{
			File file = new File(externalRoot);
			String parent = file.getParent();
			if (parent != null)
			{
				String wechatDir = parent + "/999/tencent/MicroMsg/Download";
				if (new File(wechatDir).exists())
					downloadDirs.add(wechatDir);
				String QQDir = parent + "/999/tencent/QQfile_recv";
				if (new File(QQDir).exists())
					downloadDirs.add(QQDir);
				String QQDir2 = parent
						+ "/999/Android/data/com.tencent.mobileqq/tencent/QQfile_recv";
				if (new File(QQDir2).exists())
					downloadDirs.add(QQDir2);
				String wechatDir2 = parent
						+ "/999/Android/data/com.tencent.mm/MicroMsg/Download";
				if (new File(wechatDir2).exists())
					downloadDirs.add(wechatDir2);
			}
		}
		catch (Exception ex)
		{
		}

		return downloadDirs;
	}

	/**
	 * Decides whether a scan descends into a directory or picks up a file. Directories are skipped
	 * when empty, when holding a .nomedia file, when on the exclusion list or when named KKCloud;
	 * files need a drawing extension; an existing entry that is neither is allowed.
	 */
	public static boolean shouldScan(File file)
	{
		boolean allow = true;
		if (!file.exists() || file.isHidden() || !file.canRead())
			allow = false;
		else if (file.isDirectory())
		{
			if (file.list() == null || file.list().length < 1)
				allow = false;
			else if ((new File(file.getPath(), ".nomedia")).exists())
				allow = false;
			else
			{
				// Built on first use, so callers need not call buildExcludedDirs first.
				if (excludedDirs == null)
					buildExcludedDirs();
				for (Iterator it = excludedDirs.iterator(); it.hasNext();)
					if (((String) it.next()).equalsIgnoreCase(file
							.getAbsolutePath()))
					{
						allow = false;
						break;
					}

				if (file.getName().equals("KKCloud"))
					allow = false;
			}
		}
		else if (file.isFile())
			allow = isDrawingName(file.getName());
		else
			allow = true;
		return allow;
	}

	/**
	 * Also true when the path is missing or not a directory, since listFiles then returns null.
	 */
	public static boolean isDirEmpty(String path)
	{
		File file = new File(path);
		File[] files = file.listFiles();
		return !(files != null && files.length > 0);
	}

	/**
	 * Copies the tree under srcPathStr into destPathStr and creates destination directories.
	 * Returns false when a file or folder under it fails to copy, or when an exception escapes.
	 * Nothing happens when the source cannot be listed.
	 */
	public static boolean copyDirectory(String srcPathStr, String destPathStr)
	{
		boolean success = true;
		try
		{
			File srcDir = new File(srcPathStr);
			File[] srcChildren = srcDir.listFiles();
			if (srcChildren != null)
			{
				File destDir = new File(destPathStr);
				destDir.mkdirs();

				String srcPathName;
				File srcSubDir;
				String destPathName;
				for (int i = 0; i < srcChildren.length; i++)
				{
					srcPathName = srcChildren[i].getName();
					// Separators are appended to the parameters themselves, so each is added at
					// most once per call and the recursion receives full paths.
					if (!srcPathStr.endsWith(File.separator))
					{
						srcPathStr = srcPathStr + File.separator;
					}
					srcSubDir = new File(srcPathStr + srcPathName);

					if (!destPathStr.endsWith(File.separator))
					{
						destPathStr = destPathStr + File.separator;
					}
					destPathName = destPathStr + srcPathName;

					// srcPathName now holds the full source path for the recursive call.
					srcPathName = srcPathStr + srcPathName;
					if (srcSubDir.isFile())
					{
						success &= copyFile(srcSubDir, destPathName);
					}
					// Checked separately from isFile; entries that are neither are skipped.
					if (srcSubDir.isDirectory())
					{
						success &= copyDirectory(srcPathName, destPathName);
					}
				}
			}
		}
		catch (Exception ex)
		{
			return false;
		}
		return success;
	}
}
