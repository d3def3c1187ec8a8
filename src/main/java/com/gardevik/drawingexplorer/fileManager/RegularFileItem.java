/*
 * An entry for a regular file: it is marked type 1 with the file icon and remembers whether its
 * row should show the size and the mark icons. The size text is computed once in the constructor
 * and stays null when showSize is false.
 */
package com.gardevik.drawingexplorer.fileManager;

import com.gardevik.drawingexplorer.R;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

public class RegularFileItem extends FileEntry
{
    private boolean showSize;

    private boolean showDetails;

    private String sizeText;

    public RegularFileItem(File file, boolean isDirectory, boolean showSize,boolean showDetails) 
    {
        super(file,isDirectory);
        this.showSize = showSize;
        this.showDetails = showDetails;
        this.type = 1;
        this.fileCount = R.drawable.icon_file;
        if (showSize) 
            sizeText = formatFileSize(file);
    }

    /**
     * Reads the length through the stream's channel; a zero length or any error yields an empty
     * string. Kilobytes are truncated to whole numbers, and larger units keep two decimals in the
     * default locale's format: 1536 bytes gives "1K", 1572864 gives "1.50M".
     */
    private String formatFileSize(File file) 
    {
        String sizeText = "";
        FileInputStream myinput = null;
        try 
        {
            myinput = new FileInputStream(file);
            long length = myinput.getChannel().size();
            if (length > 0) 
            {
                DecimalFormat df = new DecimalFormat("#.00");
                if (length < 1024)
                    sizeText = length + "B";
                else if (length < 1048576)
                    sizeText = (length / 1024) + "K";
                else if (length < 1073741824)
                    sizeText = df.format((double) length / 1048576) + "M";
                else
                    sizeText = df.format((double) length / 1073741824) + "G";
            }
        } 
        catch (Exception ex) 
        {}
        finally 
        {
            // Any exception from close, including the case where the stream was never opened, is
            // swallowed so the method still returns.
            try 
            {
                myinput.close();
            } catch (Exception ex) 
            {}
        }
        return sizeText;
    }

	public boolean getShowSize() 
	{
		return showSize;
	}

	public boolean getShowDetails() 
	{
		return showDetails;
	}

	public String getSizeText() 
	{
		return sizeText;
	}
}
