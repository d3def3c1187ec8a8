/*
 * Wraps a file as a list entry that picks a list icon from its extension and, when asked,
 * precomputes a readable size text. The constructor fills iconRes and sizeText once, and the
 * getters only read the stored flags and text, so later changes to the file on disk are not
 * reflected.
 */
package app.files;

import com.gardevik.drawingexplorer.R;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

/**
 * 文件封装类,带文件大小获取功能
 */
public class SizedFileEntry extends FileEntry {
    public boolean showSize; 
    public boolean marked;
    public String sizeText; //文件大小信息
    
    public SizedFileEntry(File file, boolean isCollect, boolean showSize, boolean marked) {
        super(file, isCollect);
        this.showSize = showSize;
        this.marked = marked;

        depth = 1;
        String name = file.getName(); //当前文件或文件名称
        // The checks run in order and the first match wins, so a name that passes several
        // extension tests gets the earliest icon. Names matching none get the unknown icon.
        if(FileUtils.hasPdfExtension(name)) {
            iconRes = R.drawable.icon_list_pdf;
        }else if(FileUtils.hasCadExtension(name)) {
            iconRes = R.drawable.icon_list_dwg;
        }else if(FileUtils.hasImageExtension(name)) {
            iconRes = R.drawable.icon_list_image;
        }else if(FileUtils.hasArchiveExtension(name)) {
            iconRes = R.drawable.icon_list_gna;
        }else {
            iconRes = R.drawable.icon_list_unknown;
        }

        // When showSize is false, sizeText is left null rather than empty, so getSizeText returns
        // null.
        if(showSize) { //设置显示文件大小，否则不显示
            sizeText = formatSize(file);
        }
    }

    /**
     * 获取文件大小的字符串
     */
    public final String formatSize(File file) {
        String sizeText = "";
        long fileSize = 0;

        FileInputStream inputStream = null;
        try {
            // Opening the stream throws for a missing or unreadable file; that skips the size and
            // returns the empty text.
            inputStream = new FileInputStream(file); //获取文件大小
            // The file length is used as the size, and an unreadable or empty file gives "". For
            // example, 1536 B gives "1K" by integer division, and 1572864 B gives "1.50M".
            fileSize = file.length(); 
            if(fileSize > 0L) {
                DecimalFormat df = new DecimalFormat("#.00");
                if(fileSize < 1024L) { //文件大小小于1K,显示以B为单位
                    sizeText = fileSize + "B";
                }else if(fileSize < 1048576L) { //文件大小小于1M，显示以K为单位
                    sizeText = (fileSize / 1024L) + "K";
                }else if(fileSize < 1073741824L) { //显示以M为单位
                    sizeText = df.format(fileSize / 1048576.0) + "M";
                }else { //其它显示为G
                	// Sizes of 1073741824 bytes and above use G; for example, 3221225472 bytes
                	// gives "3.00G".
                	sizeText = df.format(fileSize / 1073741824.0) + "G";
                }
            }

        }catch(Exception ex) {
        }finally {
            // The stream is closed in finally, so it is released on both the normal and the
            // exception path. A failure while closing is ignored.
            if(inputStream != null) {
                try {
                    inputStream.close();
                }catch(Exception ex) {
                }
            }
        }

        return sizeText;
    }

    /**
     * 是否显示文件大小
     */
    public boolean isShowSize() {
        return showSize;
    }

    /**
     * 可以标记
     */
    public boolean isMarked() {
        return marked;
    }

    public String getSizeText() {
        return sizeText;
    }
}
