/*
 * Matches a whole string made of an optional 0, one of five three-digit prefixes and eight digits;
 * 13312345678 matches, 1331234567 does not.
 */
package com.jalrelor.libselfsrv.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegUtils {
	// 国内电信运营商返回的移动电话号码类别
	public static boolean ChinaNetMobileNumber(String str) {
		String regEx = "(0{0,1}133[0-9]{8})|(0{0,1}153[0-9]{8})|(0{0,1}180[0-9]{8})|(0{0,1}181[0-9]{8})|(0{0,1}189[0-9]{8})";
		Pattern p = Pattern.compile(regEx); 
		Matcher m = p.matcher(str); 
		return m.matches();
	}
}
