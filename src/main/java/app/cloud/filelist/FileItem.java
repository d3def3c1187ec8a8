/*
 * Holds one cloud file-list entry's display data, supplies its name through NamedItem, and turns a
 * byte count into a short size label.
 */
package app.cloud.filelist;

import java.text.DecimalFormat;

public class FileItem implements NamedItem {
	public String fileId;
	public String name;
	public String sizeText;
	public String filePath;
	public String modifiedTime;
	public boolean isFolder = false;
	public String thumbnailUrl;
	public String creator;

	/**
	 * Below 1024 prints bytes, KB is truncated by integer division, and MB and GB keep two
	 * decimals: 800 gives 800B, 2048 gives 2K, and 0 or less gives an empty string.
	 */
	public void setSizeText(int size) {
		String sizeText = "";
		if (size > 0) {
			DecimalFormat decimalFormat = new DecimalFormat("#.00");
			if (size < 1024) {
				sizeText = size + "B";
			} else if (size < 1024 * 1024) {
				sizeText = size / 1024 + "K";
			} else if (size < 1024 * 1024 * 1024) {
				sizeText = decimalFormat.format(size / (1024 * 1024.0)) + "M";
			} else {
				sizeText = decimalFormat.format(size / (1024 * 1024 * 1024.0))
						+ "G";
			}
		}
		this.sizeText = sizeText;
	}

	@Override
	public String getName() {
		return name;
	}
}
