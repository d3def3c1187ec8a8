/*
 * Orders file names so that names sharing a text prefix compare by their trailing number, e.g.
 * page2.dwg before page10.dwg, and otherwise falls back to locale collation of the whole names.
 */
package app.files;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 允许对含有数字名称的文件进行自然排序，数字比较大小，而字符部分比较不同的名称。
 *
 */
public class NaturalFileComparator implements Comparator<String> {
    public Collator collator;

    public NaturalFileComparator() {
        collator = Collator.getInstance(Locale.CHINA);
        if( collator == null )
            collator =  Collator.getInstance();
    }

    @Override
    public int compare(String s1, String s2) {
        String base1 = s1;
        int e1 = s1.lastIndexOf( "." );
        // A dot at index 0 is not taken as an extension start, so a name like .dwg keeps its whole
        // text as the base.
        if(e1 > 0) {
            base1 = s1.substring(0, e1);
        }
        String base2 = s2;
        int e2 = s2.lastIndexOf( "." );
        if(e2 > 0) {
            base2 = s2.substring(0, e2);
        }

        int pos1 = findNumericSuffix(base1);
        int pos2 = findNumericSuffix(base2);

        // Collation of the whole names is used when either base lacks a trailing number, or when
        // exactly one base is all digits.
        if (pos1 == -1 || pos2 == -1) {
            return collator.compare(s1, s2);
        }

        if ((pos1 == 0 && pos2 != 0) || (pos1 != 0 && pos2 == 0)) {
            return collator.compare(s1, s2);
        }

        String name1, name2;
        name1 = base1.substring(0, pos1);
        name2 = base2.substring(0, pos2);
        int result = collator.compare(name1, name2);
        if (result != 0) {
            return result;
        }

        // With equal prefixes the digits are compared as integers; equal values such as 01 and 1
        // fall through to full collation.
        name1 = base1.substring(pos1);
        name2 = base2.substring(pos2);
        try {
            int n1 = Integer.parseInt(name1);
            int n2 = Integer.parseInt(name2);
            if (n1 > n2) {
                return 1;
            } else if (n1 < n2) {
                return -1;
            }
        } catch(Exception e) {

        }
        return collator.compare(s1, s2);
    }

    /**
     * Returns the index where trailing digits start, or -1 if the name does not end in a digit. At
     * most seven digits are taken, so parseInt cannot overflow: abc12345678 gives 4, a suffix of
     * 2345678.
     */
    public final int findNumericSuffix(String name) {
        int pos = name.length();
        for (int i = pos - 1; i >= 0; i--) {
            char ch = name.charAt(i);
            if (ch < '0' || ch > '9') {
                break;
            }
            pos--;
            if (name.length() - pos > 6) {
                return pos;
            }
        }
        return pos < name.length() ? pos : -1;
    }
}
