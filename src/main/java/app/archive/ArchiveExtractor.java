/*
 * Extracts a RAR, ZIP or 7z archive on a background thread, picking the format in run from the
 * file-name suffix. The outcome goes to the Handler as message what 1 for success or 0 for
 * failure. After unpacking, the RAR, 7z and password-less ZIP routines collect entries with
 * archive extensions and pass them to extractNestedArchives. That method unpacks each one next to
 * its location by calling the same format methods again, so archives inside archives are expanded
 * recursively. isInsideDir keeps every nested path and target within the parent output directory.
 */
package app.archive;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.gardevik.drawingexplorer.jieya.GRarArchive;
import com.gardevik.drawingexplorer.jieya.GRarFileHeader;
import com.gardevik.drawingexplorer.jieya.SevenZipExtract;

import app.files.FileUtils;
import app.files.SortableItem;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

/**
 * 多线程自动解压
 */
public class ArchiveExtractor extends Thread {

    public String archivePath;
    public String outputDir;
    /**
     * Read only on the ZIP path.
     */
    public String password;
    /**
     * Receives the single result message posted by sendResult.
     */
    public Handler handler;
    /**
     * Only its suffix is examined to choose the format; archivePath is the file actually opened.
     */
    public String fileName;

    public ArchiveExtractor(String archivePath, String outputDir, String password, Handler handler, String fileName) {
        this.archivePath = archivePath;
        this.outputDir = outputDir;
        this.password = password;
        this.handler = handler;
        this.fileName = fileName;
    }

    /**
     * 解压RAR文件,并通过handler发送结果
     */
    public Boolean extractRar(String archivePath, String outputDir, String password) throws Exception {
        File archiveFile = new File(archivePath);

        //设置结果目录
        if (outputDir == null || "".equals(outputDir)) {

            // An empty output directory defaults to the folder that contains the archive.
            outputDir = archiveFile.getParentFile().getPath();
        }
        Boolean result = extractRarArchive(archivePath, outputDir);
        sendResult(result ? 1 : 0);
        return true;
    }


    /**
     * 解压zip文件,并通过handler发送结果
     */
    public Boolean extractZip(String archivePath, String outputDir, String password) throws Exception {
        Boolean result = true;
        File archiveFile = new File(archivePath);
        try {
            // An invalid archive throws a ZipException that is caught below, so the result becomes
            // 0.
            ZipFile zipFile = new ZipFile(archiveFile);
            // 检查 zip 文件是否为合法文件
            if(!zipFile.isValidZipFile()){
                throw new ZipException("Compressed files are not illegal, may be damaged.");
            }
            // Without a password, extraction goes through extractZipArchive, which also re-decodes
            // entry names and expands nested archives. With a password, only extractAll runs, and
            // nested archives are left packed.
            if(TextUtils.isEmpty(password)){
                result = extractZipArchive(archiveFile,outputDir);
            }else{
                zipFile.setPassword(password);
                zipFile.extractAll(outputDir);
            }

        } catch (ZipException e) {
            result = false;
            e.printStackTrace();
        }
        sendResult(result ? 1 : 0);
        return result;
    }

    /**
     * 解压7z文件,并通过handler发送结果
     */
    public Boolean extract7zWithMessage(String archivePath, String outputDir) throws Exception {
        File archiveFile = new File(archivePath);
        // 设置结果目录
        if (outputDir == null || "".equals(outputDir)) {
            outputDir = archiveFile.getParentFile().getPath();
        }
        boolean result = extract7z(archivePath, outputDir);  //调用extract7z解压
        sendResult(result ? 1 : 0);
        return true;
    }

    /**
     * mkdir creates only the last path level, so the parent of outputDir must already exist.
     */
    public final boolean extract7z(String archivePath, String outputDir) {
        // 建立输出目录
        File outputFile = new File(outputDir);
        if (!outputFile.exists()) {
            outputFile.mkdir();
        }
        boolean result = SevenZipExtract.deCompress(archivePath, outputDir);   //调用SevenZipExtract的deCompress方法解压文件
        if (result) {    //解压成功
            // 获取压缩文件的文件头
            List<GRarFileHeader> headers = SevenZipExtract.listFileHeaders(archivePath);
            List<String> nestedArchives = new ArrayList<>();
            for (GRarFileHeader header : headers) {
                if (header.isDirectory) {
                    continue;
                }
                String filename = header.filename;
                if (!FileUtils.hasArchiveExtension(filename)) {
                    continue;
                }
                nestedArchives.add(filename);
            }
            extractNestedArchives(nestedArchives, outputDir);  //调用extractNestedArchives 解压嵌套的压缩包

        }
        return result;
    }


    @Override
    public void run() {
        // The suffix test is case-sensitive, and any name not ending in .rar or .zip is treated as
        // 7z. Exceptions from any branch are reported as result 0.
        if (fileName.endsWith(".rar")) {
            try {
                extractRar(archivePath, outputDir, password);
            } catch (Exception e) {
                e.printStackTrace();
                sendResult(0);
            }
        } else if (fileName.endsWith(".zip")) {
            try {
                extractZip(archivePath, outputDir, password);
            } catch (Exception e) {
                sendResult(0);
            }
        } else {
            try {
                extract7zWithMessage(archivePath, outputDir);
            } catch (Exception e) {
                sendResult(0);
            }
        }

    }


    public final void sendResult(int what) {
        // Message.obtain takes a message from the system pool, and only the what field carries the
        // result.
        Message message = Message.obtain();
        message.what = what;
        handler.sendMessage(message);
    }

    public final boolean extractRarArchive(String archivePath, String outputDirectory) {
        File outputFile = new File(outputDirectory);
        if (!outputFile.exists()) {
            outputFile.mkdir();
        }
        GRarArchive archive = new GRarArchive(archivePath);
        // The boolean returned here decides whether nested archives are scanned; a false result
        // skips them and is returned as is.
        boolean result = archive.compress(outputDirectory);
        if (result) {
            // Directory headers are skipped, so only file entries with archive extensions are
            // queued for nested extraction.
            List<GRarFileHeader> headers = archive.getFileHeaders();
            List<String> nestedArchives = new ArrayList<>();
            for (GRarFileHeader header : headers) {
                if (header.isDirectory) {
                    continue;
                }
                String filename = header.filename;
                if (!FileUtils.hasArchiveExtension(filename)) {
                    continue;
                }
                nestedArchives.add(filename);
            }
            extractNestedArchives(nestedArchives, outputDirectory);
        }
        return result;
    }

    public final boolean extractZipArchive(File archiveFile, String outputDirectory) {
        boolean extracted = true;
        List<String> nestedArchives = new ArrayList<>();

        try {
            net.lingala.zip4j.core.ZipFile zipFile = new ZipFile(archiveFile);
            List fileHeaderList = zipFile.getFileHeaders();  //获取zip文件头列表

            // An archive with no entries extracts nothing and still returns true.
            if (fileHeaderList.size() > 0) {
                for (int i = 0; i < fileHeaderList.size(); i++) {
                    FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);   //获取zipFile的文件头，遍历其列表中的archive
                    String path = fileHeader.getFileName();
                    // Names not flagged as UTF-8 are re-read by taking their CP850 bytes as GBK.
                    // The header is renamed so extractAll writes files under the decoded name, and
                    // the nested list then points at paths that exist on disk.
                    if (!fileHeader.isFileNameUTF8Encoded()) {
                        try {
                            String decodedName = new String(path.getBytes("CP850"), "GBK");
                            fileHeader.setFileName(decodedName);
                            path = decodedName;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    if (FileUtils.hasArchiveExtension(path)) {
                        nestedArchives.add(path);  //记录嵌套的压缩包
                    }
                }
                zipFile.extractAll(outputDirectory);   //解压全部文件到输出目录
            }
        } catch (net.lingala.zip4j.exception.ZipException e) {
            // Nested archives collected before the failure are still processed below.
            extracted = false;
            e.printStackTrace();
        }
        // 解压嵌套的压缩包
        extractNestedArchives(nestedArchives, outputDirectory);   //调用extractNestedArchives 解压嵌套档案
        return extracted;
    }

    public final void extractNestedArchives(List<String> archives, String parentArchiveDir) {
        for (String archive : archives) {  // 遍历查找每一个过滤后的archive
            String outputDir = "";
            String fileName = "";
            // For example, "docs/a.zip" gives outputDir "docs", fileName "a.zip" and createDir
            // "a". An entry without a separator leaves outputDir empty.
            int lastIndex = archive.lastIndexOf(File.separator);  //返回指定子串在此字符串中最后一次出现处的的索引
            if (lastIndex != -1) {
                outputDir = archive.substring(0, lastIndex);
                fileName = archive.substring(lastIndex + 1);
            } else {
                fileName = archive;
            }
            String createDir = fileName.substring(0, fileName.lastIndexOf("."));
            String archivePath = parentArchiveDir + "/" + archive;
            // Entries whose resolved path leaves the parent directory, for example through "..",
            // are skipped.
            if (!isInsideDir(parentArchiveDir, archivePath)) {
                continue;
            }
            File file = new File(archivePath);

            List<SortableItem> zipItems = null;
            // 判断后缀名
            if (archive.endsWith(".zip")) {
                zipItems = ZipEntryReader.getInstance().listEntries(archivePath);
            } else if (archive.endsWith(".rar")) {
                zipItems = RarEntryReader.getInstance().listEntries(archivePath);
            } else if (archive.endsWith(".7z")) {
                zipItems = SevenZipExtract.listFileEntries(archivePath);
            }
            // Archives that list no entries are skipped.
            if (zipItems.size() == 0) {
                continue;
            }
            // 判断是否需要新建一层文件夹
            String childZipItem = zipItems.get(0).path;
            int firstIndex = childZipItem.indexOf(File.separator);
            boolean isSameParentRelation = false;
            if (firstIndex > 0) { // 是文件夹的关系
                String parentDirName = childZipItem.substring(0, firstIndex);
                if (parentDirName.equalsIgnoreCase(createDir)) {
                    isSameParentRelation = true;
                }
            }
            String subOuputDir;
            if (isSameParentRelation) { // 一层zip
                subOuputDir = parentArchiveDir + File.separator + outputDir;
            } else {
                subOuputDir = parentArchiveDir + File.separator + outputDir + File.separator + createDir;
            }
            // The chosen output folder must also resolve inside the parent directory.
            if (!isInsideDir(parentArchiveDir, subOuputDir)) {
                continue;
            }

            // 是否是zip的格式
            if (archive.endsWith(".zip")) {
                extractZipArchive(file, subOuputDir);
            } else if (archive.endsWith(".rar")) {
                extractRarArchive(archivePath, subOuputDir);
            } else if (archive.endsWith(".7z")) {
                extract7z(archivePath, subOuputDir);

            }

        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The target must equal the base or start
     * with the base plus a separator, so "/out2" does not count as inside "/out". An IOException
     * counts as outside, so the entry is skipped.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
