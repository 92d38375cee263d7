package com.ixraren.jixue.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * Sort keys for contact names: the name in upper-case pinyin, so its first letter is the list
 * section. "张三" gives "ZHANGSAN", "amy" gives "AMY"; a name that does not start with a letter
 * or a Chinese character gets "#" in front, so such names sort and group together.
 */
public class ProfileLookup {

	private static ProfileLookup instance;

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private ProfileLookup() {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized ProfileLookup getInstance() {
		if (instance == null) {
			instance = new ProfileLookup();
		}
		return instance;
	}

	public String lookup(String name) {
		StringBuilder sb = new StringBuilder();
		if (name != null) {
			for (int i = 0; i < name.length(); i++) {
				char c = name.charAt(i);
				String[] pinyin = null;
				try {
					pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (Exception e) {
				}
				if (pinyin != null && pinyin.length > 0) {
					sb.append(pinyin[0]);
				} else {
					sb.append(Character.toUpperCase(c));
				}
			}
		}
		if (sb.length() == 0 || sb.charAt(0) < 'A' || sb.charAt(0) > 'Z') {
			sb.insert(0, '#');
		}
		return sb.toString();
	}
}
