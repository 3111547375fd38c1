/*
 * Null-tolerant string checks, plus a formatter that inserts thousands separators by reversing the
 * digits, cutting them into groups of three and reversing back.
 */
package app.util;

public class StringUtils {
	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}
	
	public static boolean isBlank(String str) {
		// trim() drops all characters up to U+0020, so a string of only tabs or newlines counts as
		// blank.
		return str==null || str.trim().length()==0;
	}
	
	public static boolean isDifferent(String str, String str2) {
		if (str == null) {
			return str2!=null;
		}
		return !str.equals(str2);
	}
	
	public static boolean isEqual(String str, String str2) {
		return !isDifferent(str, str2);
	}
	
	public static String formatWithCommas(String number, boolean toFront){
		StringBuilder text = new StringBuilder(number);
		String origin = text.reverse().toString();
		if (origin.equals("0")) return origin;
		String currentStr = "";
		for(int i = 0 ; i < origin.length(); i++){
			int p = 3*i+3;
			if(p > origin.length()){
				currentStr += origin.substring(3*i);
				break;
			}else {
				currentStr += origin.substring(3*i,3*i+3)+",";
			}
		}
		if(currentStr.endsWith(",")){
			currentStr = currentStr.substring(0,currentStr.length() - 1);
		}
		currentStr = new StringBuilder(currentStr).reverse().toString();
		if (toFront) {
			// Removes only the last comma, so "1,234,567" becomes "1,234567". A number of three
			// digits or fewer has no comma, so lastIndexOf gives -1 and substring throws.
			String first = currentStr.substring(0, currentStr.lastIndexOf(","));
			String last = currentStr.substring(currentStr.lastIndexOf(",") + 1);

			return first + last;
		}
		return currentStr;
	}
}
