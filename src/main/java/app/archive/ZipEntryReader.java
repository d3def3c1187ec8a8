/*
 * Reads ZIP headers with zip4j, either to validate an archive or to list its entries as
 * SortableItems. listEntries rebuilds the static entries list on each call and re-decodes names
 * not flagged as UTF-8. It records size, path, modification time and an index, 1 for directories
 * and 0 for files, plus a display name taken after the last '/'. A ZipException ends the listing
 * and returns the items added so far.
 */
package app.archive;

import app.files.FileUtils;
import app.files.SortableItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class ZipEntryReader {

    public static ZipEntryReader instance = new ZipEntryReader();
    public static ArrayList<SortableItem> entries;

    public static ZipEntryReader getInstance() {
        return instance;
    }


    /**
     * 检测是否是有效的zip文件
     */
    public boolean isValidZip(String filePath) {
        // The result stays false when opening the file throws a ZipException.
        boolean isValid = false;
        try {
            ZipFile zipFile = new ZipFile(filePath);
            if (zipFile.isValidZipFile()) {
                isValid = true;
            } else {
                isValid = false;
            }
        } catch (ZipException e) {
            e.printStackTrace();
        }
        return isValid;
    }


    public ArrayList<SortableItem> listEntries(String zipPath) {
        entries = new ArrayList<SortableItem>();
        try {
            ZipFile zipFile = new ZipFile(zipPath);   //自定义源创建一个zipFile处理该文件
            List fileHeaderList = zipFile.getFileHeaders();   //存档中返回的FileHeader列表
            for (int i = 0; i < fileHeaderList.size(); i++) {
                SortableItem entry = new SortableItem();   //自定义实体类返回列表
                HashMap files_map = new HashMap();   //创建hashmap 哈希映射
                FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);   //获取当前文件头
                String path = fileHeader.getFileName();
                if (!fileHeader.isFileNameUTF8Encoded()) {
                    try {
                        // The same CP850-bytes-as-GBK conversion is used during extraction, so
                        // listed paths match extracted file names.
                        path = new String(path.getBytes("CP850"), "GBK");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                entry.setSize(fileHeader.getUncompressedSize());   //设置entry大小
                entry.setPath(path);  //设置entry路径
                // The header's raw last-modified time value is stored in the mode field.
                entry.setMode(fileHeader.getLastModFileTime());  //设置entry的最后修改时间
                if (fileHeader.isDirectory()) {  // 检查当前文件是否是一个目录
                    // Directory paths end in '/', which is dropped before splitting, so "a/b/"
                    // becomes "a/b" and the name is "b".
                    String dirPath = path.substring(0, path.length() - 1);
                    entry.setIndex(1);   //设置entry为目录
                    entry.setName(dirPath.split("/")[dirPath.split("/").length - 1]); //截取该文件夹后的名字
                } else {
                    entry.setIndex(0);   //设置entry为文件
                    // Both branches name a file by the text after its last '/', so "x/y.dwg"
                    // becomes "y.dwg" and a top-level "y.dwg" stays unchanged.
                    if (FileUtils.hasKnownExtension(path)) {
                        if (path.split("/").length - 1 == 0) {
                            entry.setName(path);   // 设置entry为path
                        } else {
                            entry.setName(path.split("/")[path.split("/").length - 1]);   // 设置entry为path截取后的文件名
                        }


                    } else {
                        // lastIndexOf returns -1 when there is no '/', so the whole path becomes
                        // the name.
                        entry.setName(path.substring(path.lastIndexOf('/') + 1));   // 设置entry为path截取后的文件名
                    }
                }
                entries.add(entry);  //ArrayList entries添加该entry
            }
        } catch (ZipException e) {
            e.printStackTrace();
        }
        return entries;
    }
}
