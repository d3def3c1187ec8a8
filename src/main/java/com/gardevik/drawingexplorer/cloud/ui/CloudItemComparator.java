/*
 * Sorts cloud entries by name. Names starting with a CJK ideograph, CJK or general punctuation, or
 * a halfwidth/fullwidth form go after all other names. Within each group, names are ordered by a
 * Chinese-locale collator.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import java.lang.Character.UnicodeBlock;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class CloudItemComparator implements Comparator<ICloudCompItem>{
	private Collator collator = Collator.getInstance(Locale.CHINA);
	public CloudItemComparator(){
		// Falls back to the default-locale collator if no Chinese collator is available.
		if (collator == null){
			collator = Collator.getInstance();
		}
	}
	@Override
	public int compare(ICloudCompItem lhs, ICloudCompItem rhs) {
		String left = lhs.getName();
		String right = rhs.getName();
		// For example, "Plan" sorts before "图纸" (returns -1), while two Latin names fall through
		// to the collator. Null names throw.
		if(isChineseInitials(left) && !isChineseInitials(right)){
			return 1;
		}else if(!isChineseInitials(left) && isChineseInitials(right)){
			return -1;
		}else{
			return collator.compare(left, right);
		}
	}
	
	/**
	 * Looks at the first char only; an empty name counts as not Chinese.
	 */
	private boolean isChineseInitials(String strName){
		if (strName.length() > 0){
			Character c= strName.toCharArray()[0];
			UnicodeBlock ub = UnicodeBlock.of(c);
			if(ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
			|| ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
			|| ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
			|| ub == UnicodeBlock.GENERAL_PUNCTUATION){
				return true;
			}
		}	
		return false;
	}
}
