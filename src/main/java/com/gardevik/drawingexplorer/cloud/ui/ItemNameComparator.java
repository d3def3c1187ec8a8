/*
 * Orders named items for display with a collator for the CHINA locale, falling back to the default
 * collator, and places names beginning with CJK characters after all others.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import java.lang.Character.UnicodeBlock;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class ItemNameComparator implements Comparator {

	private Collator collator;

	public ItemNameComparator() {
		collator = Collator.getInstance(Locale.CHINA);
		if (collator == null)
			collator = Collator.getInstance();
	}

	/**
	 * Only the first character is tested, against the CJK ideograph, CJK punctuation, full-width
	 * form and general punctuation blocks; an empty name counts as non-CJK.
	 */
	private boolean isCjkText(String text) {
		if (text.length() > 0) {
			char[] textchar = text.toCharArray();
			UnicodeBlock ub = UnicodeBlock.of(textchar[0]);
			if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub ==
					UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
					ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
					ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B ||
					ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
					ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS ||
					ub == UnicodeBlock.GENERAL_PUNCTUATION) {
				return true;
			}
		}
		return false;
	}

	// Names starting with CJK characters sort after all others.
	public int compareItems(NamedItem itemA, NamedItem itemB) {
		String sa = itemA.getName();
		String sb = itemB.getName();
		if (isCjkText(sa)) {
			if (!isCjkText(sb))
				return 1;
		} else if (isCjkText(sb))
			return -1;
		return collator.compare(sa, sb);
	}

	@Override
	public int compare(Object objA, Object objB) {
		// This is a raw Comparator, so any element that is not a NamedItem makes the cast throw
		// ClassCastException.
		NamedItem itemA = (NamedItem) objA;
		NamedItem itemB = (NamedItem) objB;
		return compareItems(itemA, itemB);
	}

}
