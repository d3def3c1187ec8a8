/*
 * Small string helpers: a single-character splitter and a builder for number-format patterns.
 */
package app.ui.dialog;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {
	public static List<String> splitString(String str, char ch) {
		if(str == null) {
			return null;
		}
		List<String> splits = new ArrayList<String>();
		int index = 0;
		int count = 0;
		index = str.indexOf(ch);
		// Empty fields between separators are kept but a trailing empty field is not: "a,,b,"
		// gives [a, "", b], and "" gives an empty list.
		while(index != -1) {
			if(count == index) {
				splits.add("");
			}
			else {
				String subStr = str.substring(count, index);
				splits.add(subStr);
			}
			count = index + 1;
			index = str.indexOf(ch, count);
		}
		if(count != str.length()) {
			String subStr = str.substring(count);
			splits.add(subStr);
		}
		return splits;
	}
	
	public static String buildDecimalPattern(int decimal) {
		// 2 gives "#0.00", and zero or a negative value gives "#0".
		String result = "#0";
		if(decimal > 0) {
			result = result + '.';
		}
		for(int i = 0; i < decimal; i++) {
			result = result + '0';
		}
		return result;
	}
}
