/*
 * Stand-in for the cloud drive SDK's API (the SDK is not served by any registry). The drive is a
 * folder on this machine (the app's files folder, "sybedor_drive"); metadata, delete, move and
 * download work on it for real, with drive paths such as "/" and "/plans/a.dwg". A session is
 * authorized while it holds an access token. Signing in through the drive's own page is not
 * available here: startAuthForResult fails and the app shows its "not authorized" message.
 */
package cn.sybedor.android.openapi;

import android.content.Context;

import cn.sybedor.android.http.IKscTransferListener;
import cn.sybedor.android.openapi.session.AccessTokenPair;
import cn.sybedor.android.sdk.exception.KscException;
import cn.sybedor.android.sdk.exception.KscRuntimeException;
import cn.sybedor.android.sdk.model.SybedorFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SybedorAPI {
    private final AuthSession session;
    private final File root;

    public SybedorAPI(Context context, AuthSession session) {
        this.session = session;
        this.root = new File(context.getFilesDir(), "sybedor_drive");
        root.mkdirs();
    }

    public boolean isAuthorized() {
        AccessTokenPair token = session.getAccessTokenPair();
        return token != null && token.key != null && token.secret != null;
    }

    public void startAuthForResult() {
        throw new KscRuntimeException("Sign-in to the drive is not available");
    }

    public void setAccessToken(String key, String secret) {
        session.setAccessTokenPair(new AccessTokenPair(key, secret));
    }

    public void unAuthorize() {
        session.setAccessTokenPair(null);
    }

    /**
     * The file or folder at path; a folder comes with its direct children.
     */
    public SybedorFile metadata(String path) throws KscException, InterruptedException {
        File file = resolve(path);
        if (!file.exists()) {
            throw new KscException("No such file: " + path);
        }
        if (!file.isDirectory()) {
            return describe(file, null);
        }
        List<SybedorFile> children = new ArrayList<SybedorFile>();
        File[] entries = file.listFiles();
        if (entries != null) {
            for (File entry : entries) {
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                children.add(describe(entry, null));
            }
        }
        return describe(file, children);
    }

    public void delete(String path, boolean toRecycle) throws KscException {
        File file = resolve(path);
        if (file.equals(root) || !file.exists()) {
            throw new KscException("Cannot delete " + path);
        }
        if (!deleteRecursively(file)) {
            throw new KscException("Failed to delete " + path);
        }
    }

    public void move(String fromPath, String toPath) throws KscException {
        File from = resolve(fromPath);
        File to = resolve(toPath);
        if (from.equals(root) || !from.exists() || to.exists()) {
            throw new KscException("Cannot move " + fromPath + " to " + toPath);
        }
        if (!from.renameTo(to)) {
            throw new KscException("Failed to move " + fromPath);
        }
    }

    /**
     * Copies the drive file to localPath, reporting the bytes received. The folder drive keeps
     * one revision and no thumbnails, so rev and thumbnail do not change what is copied. An
     * interrupt of the calling thread stops the copy.
     */
    public void download(String remotePath, String localPath, String rev, boolean thumbnail,
                         IKscTransferListener listener) throws KscException, InterruptedException {
        File source = resolve(remotePath);
        if (!source.isFile()) {
            throw new KscException("No such file: " + remotePath);
        }
        File target = new File(localPath);
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        long total = source.length();
        long received = 0;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                out.write(buffer, 0, len);
                received += len;
                if (listener != null) {
                    listener.onDataReceived(received, total);
                }
            }
        } catch (IOException e) {
            throw new KscException("Failed to download " + remotePath, e);
        } finally {
            close(in);
            close(out);
        }
        if (total == 0 && listener != null) {
            listener.onDataReceived(0, 0);
        }
    }

    private File resolve(String path) throws KscException {
        if (!isAuthorized()) {
            throw new KscException("Not authorized");
        }
        try {
            File file = new File(root, path == null ? "" : path).getCanonicalFile();
            File base = root.getCanonicalFile();
            if (!file.equals(base) && !file.getPath().startsWith(base.getPath() + File.separator)) {
                throw new KscException("Path outside the drive: " + path);
            }
            return file;
        } catch (IOException e) {
            throw new KscException("Bad path: " + path, e);
        }
    }

    private String drivePath(File file) throws IOException {
        String base = root.getCanonicalPath();
        String path = file.getCanonicalPath().substring(base.length()).replace(File.separatorChar, '/');
        return path.isEmpty() ? "/" : path;
    }

    private SybedorFile describe(File file, List<SybedorFile> children) throws KscException {
        SybedorFile entry = new SybedorFile(file.isDirectory(), children);
        try {
            entry.path = drivePath(file);
        } catch (IOException e) {
            throw new KscException("Bad path: " + file, e);
        }
        entry.file_id = entry.path;
        entry.name = entry.path.equals("/") ? "/" : file.getName();
        entry.size = file.isFile() ? file.length() : 0;
        entry.modify_time = new Date(file.lastModified());
        entry.create_time = entry.modify_time;
        entry.rev = String.valueOf(file.lastModified());
        entry.sha1 = file.isFile() ? sha1(file) : null;
        entry.is_deleted = false;
        return entry;
    }

    private static String sha1(File file) throws KscException {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new KscException("Cannot read " + file, e);
        } finally {
            close(in);
        }
    }

    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (!deleteRecursively(child)) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
