/*
 * Groups byte and int constants used across the drawing package into nested holder classes. They
 * cover reader results, text alignment, image kinds, length item kinds, platform kinds, the eight
 * snap positions and snap priority levels. Each value is a compile-time constant, so it can serve
 * as a switch case label, as GEllipseItem does with SnapPtPosition.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

public final class GDrawingTypes {
	public final static class BufferReaderResult {
		/**
		 * Item loaders go on to read their own fields only on brrOK; any other code is passed back
		 * to the caller unchanged.
		 */
		public final static byte brrOK = 0;
		public final static byte brrHighVersion = 1;
		public final static byte brrFormatError = 2;
	}

	public final static class HorzAlignment {
		public final static byte haLeftJustify	= 0;
		public final static byte haRightJustify	= 1;
		public final static byte haCenter		= 2;
	};

	public final static class VertAlignment {
		public final static byte vaTopJustify	= 0;
		public final static byte vaBottomJustify	= 1;
		public final static byte vaCenter		= 2;
	};

	public final static class ImageType {
		public final static int itOther = 0;
		public final static int itCamera = 1;
		public final static int itAudio = 2;
		public final static int itDeleteComment = 3;
		//编辑文字
		public final static int itEditText = 4;

		public final static int itEndPoint = 5;
	}
	
	public final static class LengthItemType {
		public final static byte litCommon		= 0;
		public final static byte litHorizontal	= 1;
		public final static byte litVertical	= 2;
	}

	public final static class PortType {
		public final static byte ptPC = 0;
		public final static byte ptAndroid = 1;
		public final static byte ptIOS = 2;
	}

	/**
	 * The eight positions are the box corners and edge midpoints, numbered row by row from the
	 * top; the center has no value.
	 */
	public final static class SnapPtPosition	{
		public final static int sppUpLeft	= 0;
		public final static int sppUpMid		= 1;
		public final static int sppUpRight	= 2;
		public final static int sppMidLeft	= 3;
		public final static int sppMidRight	= 4;
		public final static int sppDownLeft	= 5;
		public final static int sppDownMid	= 6;
		public final static int sppDownRight	= 7;
	};
	
	public final static class SnapPriority {
		public final static int spNone	= 0;	// 不捕捉
		public final static int spLow	= 1;	// 低优先级
		public final static int spMiddle	= 2;	// 中优先级
		public final static int spHigh	= 3;	// 高优先级
	};
};
