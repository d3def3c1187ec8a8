/*
 * Loads and saves a vector drawing made of layers and items. loadFromFile opens a stream through
 * the helper, reads a short header and resets, then picks XML or binary loading. The binary form
 * is an identifier and version, then the drawing attributes, then the layers, then the items, and
 * SaveToBinStream writes the same sequence. bUpdated marks unsaved changes and is cleared after a
 * successful save.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;
import com.gardevik.drawingexplorer.viewer.engine.AssetFileHelper;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** 
 根据GDrawingItems和GDrawingLayers 
 的加载信息，完成图形完整读入功能
 说明：可以做为图形类，完成各类图形文件的操作。
 */
public class GDrawing {
	public static final String IDENTIFY = "GrandSoftVectorDrawing";
	public static final String CURVERSION = "2.1";
	public GDrawingLayers layers;
	public GDrawingItems items;
	
	/**
	 * Static, so it is shared: each constructor resets it to CURVERSION and each binary load
	 * overwrites it, so getVersion reflects the last instance created or loaded.
	 */
	private static String sVersion;
	private String sFileName;
	private int nBackColor;
	private int nDrawingWidth;
	private int nDrawingHeight;
	private String sRemark;
	private String sExtdata;
	private boolean bUpdated;
	private boolean bVisible;
	
	public GDrawing(){
		layers = new GDrawingLayers();
		items = new GDrawingItems();
		sVersion = CURVERSION;
		nBackColor = 0;
		nDrawingWidth = 0;
		nDrawingHeight = 0;
		bUpdated = false;
		bVisible = true;
	}
	
	public static String getVersion(){
		return new String(sVersion);
	}
	
	public void clear(){
		layers.clear();
		items.clear();
	}
	
	public void loadFromFile(AssetFileHelper importer, String sfilename){
		clear();
		sFileName = sfilename;
		InputStream sgis = null;
		try	{
			sgis = importer.openInputFile(sfilename);
			if (sgis != null){// 说明存在此文件
				// The mark lets the header check be undone, so the chosen loader reads from the
				// start of the stream.
				sgis.mark(5);//文件头 "<?xml"
				String checkStr = DataStreamUtils.readString(sgis, 5);
				sgis.reset();
				// XML input is accepted but loads nothing, leaving the drawing empty after
				// clear().
				if(checkStr.equals("<?xml")){
					loadFromXMLStream(sgis);// 在引擎内部，暂时不实现xml
				}else{
					loadFromBinStream(sgis);
				}
			}
		}
		catch (Exception e){
			// Any failure, including a corrupt file, keeps whatever was loaded before the error
			// and reports nothing to the caller.
			return;
		}
		finally{
			try {
				if(sgis != null) sgis.close();
			} catch (Exception e) {				
			}
		}
		
	}
	
	public void loadFromBinStream(InputStream instream) throws IOException{
		
		BufferedInputStream bis = new BufferedInputStream(instream);
		DataInputStream dis = new DataInputStream(bis);
		
		String str = DataStreamUtils.readString(dis, 1);
		// A stream without the identifier is ignored, and the drawing stays empty.
		if(str.equals(IDENTIFY)){
			sVersion = DataStreamUtils.readString(dis, 1);
			
			// These reads must keep the same order in which SaveToBinStream writes them.
			loadAttrsFromBinStream(dis);
			layers.loadFromBinStream(dis);
			items.loadFromBinStream(dis);
		}
	}
	
	private void loadAttrsFromBinStream(DataInputStream dis) throws IOException{
		nBackColor = DataStreamUtils.readInt(dis);
		nDrawingWidth = DataStreamUtils.readInt(dis);
		nDrawingHeight = DataStreamUtils.readInt(dis);
		sRemark = DataStreamUtils.readString(dis, 4);
		sExtdata = DataStreamUtils.readString(dis, 4);
	}
	
	public void loadFromXMLStream(InputStream instream){
		// XML 格式暂不支持
	}
	
	public GBox2d getBoundingBox(){
		return items.GetBoundingBox();
	}
	
	/**
	 * Writes to the name of the last loaded file. Errors are swallowed, and bUpdated is cleared
	 * only when the drawing was fully written and the stream closed.
	 */
	public void SaveToFile(AssetFileHelper exporter) {
		DataOutputStream out = null;
		boolean bSaved = false;
		// 创建一个新文件
		try	{
			out = exporter.openOutputFile(sFileName);
			// 将图形写入文件中
			SaveToBinStream(out);
			bSaved = true;
		}
		catch (Exception e) {			
		}
		finally{
			try {
				if(out != null){
					out.close();
					if (bSaved) bUpdated = false;
				}			
			} catch (Exception e) {				
			}
		}
	}
	
	public void SaveToBinStream(DataOutputStream out) throws IOException {
		// 存储版本信息
		DataStreamUtils.writeString(out, IDENTIFY, 1);
		// Always writes the current version, not the one read from the file.
		DataStreamUtils.writeString(out, CURVERSION, 1);
		// 存储图纸属性信息
		DataStreamUtils.writeInt(out, nBackColor);
		DataStreamUtils.writeInt(out, nDrawingWidth);
		DataStreamUtils.writeInt(out, nDrawingHeight);
		DataStreamUtils.writeString(out, sRemark, 4);
		DataStreamUtils.writeString(out, sExtdata, 4);
		// 存储图层数据
		layers.SaveToBinStream(out);
		// 存储图元数据
		items.SaveToBinStream(out);
	}
	
	/**
	 * Callers mark edits here; SaveToFile clears the flag only after a complete write.
	 */
	public void setUpdated(){
		bUpdated = true;
	}
	
	public boolean isUpdated(){
		return bUpdated;
	}

	public void setVisible(boolean bVisible) {
		this.bVisible = bVisible;
	}

	public boolean getVisible() {
		return bVisible;
	}
}
