/*
 * Orders NamedItem objects by name for DirListAdapter.sortAll. It first groups names by whether
 * their first character falls in one of the listed CJK or punctuation blocks, then compares names
 * within a group with a collator for the China locale.
 */
package app.cloud.filelist;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

// Names starting with CJK characters sort after all others
public class NameComparator implements Comparator<NamedItem> {
    public Collator collator;

    public NameComparator() {
        // Falls back to the default locale's collator if none is returned for this locale.
        this.collator = Collator.getInstance(Locale.CHINA);
        if (collator == null) {
            collator = Collator.getInstance();
        }
    }

    @Override
    public int compare(NamedItem left, NamedItem right) {
        String leftName = left.getName();
        String rightName = right.getName();
        boolean leftIsChinese = isChinese(leftName);
        boolean rightIsChinese = isChinese(rightName);
        if (leftIsChinese && !rightIsChinese) {
            return 1;
        }
        if (!leftIsChinese && rightIsChinese) {
            return -1;
        }
        // Reached only when both names fall in the same group, such as two Latin names, which are
        // then compared in collation order.
        return collator.compare(leftName, rightName);
    }

    public final boolean isChinese(String name) {
        // An empty name never counts as CJK, so it sorts among the non-CJK names.
        if (name.length() > 0) {
            char[] chars = name.toCharArray();
            Character.UnicodeBlock block = Character.UnicodeBlock.of(chars[0]);
            // Only the first character is checked, so "A" followed by CJK text counts as non-CJK.
            // Names that begin with general punctuation or halfwidth and fullwidth forms also sort
            // last.
            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                    block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                    block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                    block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B ||
                    block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                    block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS ||
                    block == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
                return true;
            }

        }
        return false;
    }
}
