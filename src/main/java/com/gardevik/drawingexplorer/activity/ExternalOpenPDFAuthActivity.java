/*
 * Receives a request from another app to open a PDF. It first asks for the storage write
 * permission, and once request 10001 is granted it resolves the launching intent into a local file
 * path. That path goes to PDFFileViewActivity in the "filepath" extra. For content URIs it tries,
 * in order, the media provider's _data column, a header check that can add a .pdf name, and a copy
 * of the stream into storage keyed by the URI host. If the provider throws SecurityException, it
 * instead tries to pull an external-storage path out of the URI. Failures show a MessageDialog
 * whose dismissal finishes the activity.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.ui.dialog.MessageDialog;
import app.ui.dialog.BinaryIO;
import app.files.FileUtils;
import app.files.FileFavoritesStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import com.gardevik.drawingexplorer.R;

public class ExternalOpenPDFAuthActivity extends GPermissionsActivity
{
  /**
   * This is the only permission requested under code 10001. It is public and non-final, so both
   * request sites use whatever value it holds at call time.
   */
  public String storagePermission = "android.permission.WRITE_EXTERNAL_STORAGE";
  
  @Override
  public void onPermissionDenied(int requestCode)
  {
    super.onPermissionDenied(requestCode);
    // Without storage access the file cannot be read. The user is told, and the dismiss listener
    // finishes the activity however the dialog is closed.
    final MessageDialog dialog = new MessageDialog(this);
    dialog.setMessage(R.string.externalFileNoPermission);
    dialog.setPositiveListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        dialog.dismiss();
      }
    });
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
    {
      public void onDismiss(DialogInterface dialogInterface)
      {
        ExternalOpenPDFAuthActivity.this.finish();
      }
    });
    dialog.show();
  }
  
  @Override
  public void onPermissionGranted(int requestCode)
  {
    super.onPermissionGranted(requestCode);
    // Only the storage request code leads to opening the file; other codes get just the superclass
    // handling.
    if (requestCode == 10001)
    {
      // The storage broadcast goes out only when initialize returns true, but the intent is opened
      // either way.
      if (FileFavoritesStore.getInstance().initialize(this)) {
        sendBroadcast(new Intent("com.gardevik.drawingexplorer.storageInitial"));
      }
      openPdfFromIntent();
    }
  }
  
  public final void openPdfFromIntent()
  {
    Intent intent = getIntent();
    if ("android.intent.action.VIEW".equals(intent.getAction()))
    {
      Intent pdfIntent = null;
      String path = null;
      if ("content".equalsIgnoreCase(intent.getScheme()))
      {
        Uri uri = Uri.parse(intent.getDataString());
        String host = uri.getHost();
        String fileName = uri.getLastPathSegment();
        if ((!FileUtils.hasPdfExtension(fileName)) && ("media".equalsIgnoreCase(uri.getAuthority())))
        {
          String[] projection = { "_data" };
          Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
          String dataPath = null;
          if (cursor != null) {
            try
            {
              // An empty cursor gives null, and any error while reading the column leaves dataPath
              // null; the cursor is closed in both branches.
              dataPath = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("_data")) : null;
              cursor.close();
            }
            catch (Throwable throwable)
            {
              cursor.close();
            }
          }
          if (!TextUtils.isEmpty(dataPath))
          {
            // The file opens directly only when the stored path is an existing PDF. Otherwise the
            // path replaces fileName, so the later extension and header checks see it.
            if ((FileUtils.hasPdfExtension(dataPath)) && (new File(dataPath).exists()))
            {
              Intent viewIntent = new Intent(this, PDFFileViewActivity.class);
              viewIntent.putExtra("filepath", dataPath);
              // Finishing first takes this screen off the back stack before the viewer starts.
              finish();
              startActivity(viewIntent);
              return;
            }
            fileName = dataPath;
          }
        }
        // A name still lacking .pdf is accepted only if the content starts with the PDF signature;
        // "42" would then become "42.pdf".
        if (!FileUtils.hasPdfExtension(fileName))
        {
          String pdfFileName = getPdfFileName(fileName, intent.getData());
          if (pdfFileName == null)
          {
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage(getString(R.string.unsupportFileFormat).concat("\n").concat(fileName));
            dialog.setPositiveListener(new View.OnClickListener()
            {
              public void onClick(View view)
              {
                dialog.dismiss();
              }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
              public void onDismiss(DialogInterface dialogInterface)
              {
                ExternalOpenPDFAuthActivity.this.finish();
              }
            });
            dialog.show();
            return;
          }
          fileName = pdfFileName;
        }
        boolean found = false;
        try
        {
          // A null return from saveStreamToDir counts as not found, the same as a missing file.
          path = FileUtils.saveStreamToDir(host, fileName, getContentResolver().openInputStream(intent.getData()));
          found = path != null;
        }
        catch (SecurityException securityException)
        {
          try
          {
            // The fallback treats the URI path as a file path and trims it to begin at the
            // external storage root. For example, /root/storage/emulated/0/a.pdf becomes
            // /storage/emulated/0/a.pdf.
            path = Uri.decode(intent.getData().getEncodedPath());
            String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            int storageIndex = path.indexOf(storagePath);
            if (storageIndex > -1)
            {
              path = path.substring(storageIndex);
            }
            else
            {
              String storageParent = new File(storagePath).getParent();
              if (storageParent != null)
              {
                // the path may point into the sibling storage folder "999"
                int otherStorageIndex = path.indexOf(storageParent + "/999");
                if (otherStorageIndex > -1) {
                  path = path.substring(otherStorageIndex);
                }
              }
            }
            // Here found reflects only whether the file exists; no PDF check is made on this
            // route.
            found = new File(path).exists();
          }
          catch (RuntimeException runtimeException)
          {
            runtimeException.printStackTrace();
          }
        }
        catch (FileNotFoundException fileNotFoundException)
        {
          fileNotFoundException.printStackTrace();
          // Path is cleared and found stays false, so the not-found dialog follows.
          path = null;
        }
        if (!found)
        {
          final MessageDialog dialog = new MessageDialog(this);
          dialog.setMessage(R.string.externalfileNotFound);
          dialog.setPositiveListener(new View.OnClickListener()
          {
            public void onClick(View view)
            {
              dialog.dismiss();
            }
          });
          dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
          {
            public void onDismiss(DialogInterface dialogInterface)
            {
              ExternalOpenPDFAuthActivity.this.finish();
            }
          });
          dialog.show();
          return;
        }
      }
      else
      {
        // Other schemes, such as file, use the decoded path as it is, with no existence check.
        path = Uri.decode(intent.getData().getEncodedPath());
      }
      // A path with no dot is not opened, but the activity still finishes.
      if (path.lastIndexOf(".") != -1)
      {
        pdfIntent = new Intent(this, PDFFileViewActivity.class);
        pdfIntent.putExtra("filepath", path);
      }
      finish();
      if (pdfIntent != null) {
        startActivity(pdfIntent);
      }
    }
  }
  
  public final void requestStoragePermission()
  {
    // Code 10001 is the value that onPermissionGranted and onDialogDismissed match on.
    requestPermissionsOrGrant(new String[] { this.storagePermission }, 10001);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView, which is why this comes first.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_externalopenauth);
    // The intent is read only from onPermissionGranted, so this request is what starts the whole
    // flow.
    requestStoragePermission();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // On return to the screen, the permission is asked again only while a request is still pending
    // and no dialog is showing.
    if ((getPendingCode() == requestCode) && (!isDialogShowing())) {
      requestStoragePermission();
    }
  }
  
  @Override
  public void onDialogDismissed()
  {
    super.onDialogDismissed();
    String[] permissions = { this.storagePermission };
    // When no rationale is needed the permission is requested again; otherwise the activity gives
    // up and finishes.
    if (!shouldShowRationale(permissions)) {
      requestPermissionsOrGrant(permissions, 10001);
    } else {
      finish();
    }
  }
  
  /**
   * Appends ".pdf" to fileName when the first int read from the URI's stream equals the signature
   * constant, and otherwise returns null. A stream that cannot be opened also gives null, and any
   * stream that was opened is closed in the finally block.
   */
  public final String getPdfFileName(String fileName, Uri uri)
  {
    InputStream input = null;
    try
    {
      input = getContentResolver().openInputStream(uri);
    }
    catch (FileNotFoundException fileNotFoundException)
    {
      fileNotFoundException.printStackTrace();
    }
    try
    {
      // 1178882085 is the "%PDF" header read as an int
      if ((input != null) && (BinaryIO.readInt(input) == 1178882085)) {
        return fileName + ".pdf";
      }
    }
    catch (IOException ioException)
    {
      ioException.printStackTrace();
    }
    finally
    {
      if (input != null) {
        try {
          input.close();
        } catch (IOException ioException) {
        }
      }
    }
    return null;
  }
}
