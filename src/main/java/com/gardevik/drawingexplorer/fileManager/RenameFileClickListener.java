/*
 * Checks a new name typed in the rename dialog and renames a drawing file together with its
 * drawing data directory and viewpoints file. The checks run in order; each failure shows a
 * message and leaves the dialog open, and a name equal to the original closes it with no change.
 * After a successful move, the popup's file item, the browser list and the favorites store are
 * moved to the new path.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.gardevik.drawingexplorer.DrawingPaths;
import com.gardevik.drawingexplorer.R;
import app.files.FileFavoritesStore;
import com.gardevik.drawingexplorer.editToolbar.ViewpointManager;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

import java.io.File;

class RenameFileClickListener implements View.OnClickListener 
{
    final FileActionPopup menu;

    final EditText nameField;

    final String extension;

    final String originalName;

    final AlertDialog dialog;
    
    final String filePath;

    RenameFileClickListener(FileActionPopup menu,EditText nameField,String extension,String originalName,AlertDialog dialog,String filePath)
    {
        this.menu = menu;
        this.nameField = nameField;
        this.extension = extension;
        this.originalName = originalName;
        this.dialog = dialog;
        this.filePath = filePath;
    }

    @Override
    public void onClick(View v) 
    {
        // get input name
        String inputName = nameField.getText().toString().trim();
        int nameLen = inputName.length();
        if (nameLen == 0) 
        {
            AppUtils.showMessageDialog(menu.context, R.string.filenameCannotEmpty, null);
            return;
        }
        // The 250 limit applies to the trimmed input before any typed extension is stripped.
        if (nameLen > 250) 
        {
            AppUtils.showMessageDialog(menu.context, R.string.filenameTooLong, null);
            return;
        }
        // With extension ".dwg", both "plan.dwg" and "plan" yield "plan". The suffix match is
        // case-sensitive, while the comparison with originalName ignores case, so changing only
        // letter case closes the dialog without renaming.
        if (inputName.endsWith(extension))
            inputName = inputName.substring(0, inputName.length() - extension.length());
        // same as the original name: just close the dialog
        if (inputName.equalsIgnoreCase(originalName)) 
        {
            dialog.dismiss();
            return;
        }
        if (!FileUtils.isValidFileName(inputName))
        {
            AppUtils.showMessageDialog(menu.context, R.string.filenameIsUnvalid, null);
            return;
        }
        File file = new File(filePath);
        StringBuffer sb = new StringBuffer();
        // The new name keeps the original parent directory and extension: dir/old.dwg renamed to
        // "plan" becomes dir/plan.dwg.
        sb.append(file.getParentFile().getAbsolutePath()).append("/").append(inputName).append(extension);
        String newPath = sb.toString();
        File newFile = new File(newPath);
        // An existing target stops the rename so no other file is overwritten.
        if (newFile.exists()) 
        {
            AppUtils.showMessageDialog(menu.context, R.string.duplicateFileName, null);
            return;
        }

        // rename the file (and the drawing data folder corresponding to it)
        boolean bresult = file.renameTo(newFile);
        if (!bresult)
        {
            AppUtils.showMessageDialog(menu.context, R.string.renameDrawingFailed, null);
            return;
        }

        // bresult keeps the file rename's true when no data directory exists. If one exists and
        // the new location is already taken, that target is deleted recursively before the old
        // directory is moved there.
        String deDir = DrawingPaths.resolveDrawingDirectory(filePath);
        File deDirFile = new File(deDir);
        if (deDirFile.exists()) 
        {
            String newDeDir = DrawingPaths.resolveDrawingDirectory(newPath);
            File newDeDirFile = new File(newDeDir);
            if (newDeDirFile.exists())
            {
                bresult = FileUtils.deleteRecursively(newDeDirFile);
                if (bresult==true) 
                    bresult = deDirFile.renameTo(newDeDirFile);
            }
            else
                bresult = deDirFile.renameTo(newDeDirFile);
        }
        
        // the viewpoints file follows the renamed drawing
        if(bresult)
        {
            // Any viewpoints file already at the new path is deleted before the move, and the
            // result of this move does not feed bresult.
            String oldVPPath = ViewpointManager.getViewpointsFilePath(filePath, false);
            File oldViewpointFil = new File(oldVPPath);
    		if(oldViewpointFil.exists())
    		{
        		String newVPPath = ViewpointManager.getViewpointsFilePath(newPath, false);
        		File newViewpointFil = new File(newVPPath);

        		if(newViewpointFil.exists())
        		{
        		    newViewpointFil.delete();
        		}
        		
        		oldViewpointFil.renameTo(newViewpointFil);
    		}
        }
        
        if (bresult) 
        {
            // change item's file path
            menu.fileItem.setFile(newFile);

            // refresh file list
            menu.browserView.refreshList();

            // move favorites to newPath
            FileFavoritesStore.getInstance().renameFavorite(filePath, newPath);

            // close dialog
            dialog.dismiss();

            // toast "重命名成功"
            Toast.makeText(menu.context, R.string.renameFileSuccessful, Toast.LENGTH_SHORT).show();
        } 
        else 
        {
            // When the data directory could not be moved, the drawing file is moved back to its
            // old path so file and data stay paired, then the failure message is shown.
            newFile.renameTo(file);
            AppUtils.showMessageDialog(menu.context, R.string.renameCommentFailed, null);
        }
    }
}
