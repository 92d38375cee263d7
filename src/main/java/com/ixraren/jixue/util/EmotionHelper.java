/*
 * Maps bracketed emoticon tokens such as [哈哈] to drawable resources and renders text with known
 * tokens replaced by inline images. The two parallel arrays are joined by index in a static
 * name-to-index map. setEmotionText scans the text with a regex and looks each match up in that
 * map. It then builds a Spanned from Html img tags, which the shared ImageGetterProvider resolves
 * into images.
 */
package com.ixraren.jixue.util;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixraren.jixue.AppResources;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionHelper {
	/**
	 * Entry i here pairs with emotionNames[i]; both arrays hold 40 entries and must stay in the
	 * same order.
	 */
	public static final int[] emotionResIds = new int[] { AppResources.DrawableRes.emotion1,
			AppResources.DrawableRes.emotion2, AppResources.DrawableRes.emotion3,
			AppResources.DrawableRes.emotion4, AppResources.DrawableRes.emotion5,
			AppResources.DrawableRes.emotion6, AppResources.DrawableRes.emotion7,
			AppResources.DrawableRes.emotion8, AppResources.DrawableRes.emotion9,
			AppResources.DrawableRes.emotion10, AppResources.DrawableRes.emotion11,
			AppResources.DrawableRes.emotion12, AppResources.DrawableRes.emotion13,
			AppResources.DrawableRes.emotion14, AppResources.DrawableRes.emotion15,
			AppResources.DrawableRes.emotion16, AppResources.DrawableRes.emotion17,
			AppResources.DrawableRes.emotion18, AppResources.DrawableRes.emotion19,
			AppResources.DrawableRes.emotion20, AppResources.DrawableRes.emotion21,
			AppResources.DrawableRes.emotion22, AppResources.DrawableRes.emotion23,
			AppResources.DrawableRes.emotion24, AppResources.DrawableRes.emotion25,
			AppResources.DrawableRes.emotion26, AppResources.DrawableRes.emotion27,
			AppResources.DrawableRes.emotion28, AppResources.DrawableRes.emotion29,
			AppResources.DrawableRes.emotion30, AppResources.DrawableRes.emotion31,
			AppResources.DrawableRes.emotion32, AppResources.DrawableRes.emotion33,
			AppResources.DrawableRes.emotion34, AppResources.DrawableRes.emotion35,
			AppResources.DrawableRes.emotion36, AppResources.DrawableRes.emotion37,
			AppResources.DrawableRes.emotion38, AppResources.DrawableRes.emotion39,
			AppResources.DrawableRes.emotion40 };

	public static final String[] emotionNames = new String[] { "[哈哈]", "[高兴]",
			"[微笑]", "[眨眼]", "[喜欢]", "[飞吻]", "[亲吻]", "[害羞]", "[思考]", "[咧嘴]",
			"[鬼脸]", "[吐舌头]", "[不开心]", "[假笑]", "[冷汗]", "[委屈]", "[失望]", "[困惑]",
			"[沮丧]", "[糟糕]", "[害怕]", "[皱眉]", "[悲伤]", "[大哭]", "[大笑]", "[吃惊]",
			"[恐怖]", "[生气]", "[愤怒]", "[困]", "[生病]", "[恶魔]", "[赞]", "[鄙视]",
			"[拳头]", "[耶]", "[ok]", "[强壮]", "[鼓掌]", "[感谢]" };

	public static final HashMap<String, Integer> emotionIndexByName;

	static {
		emotionIndexByName = new HashMap<String, Integer>();
		// The loop bound comes from emotionResIds, so a shorter names array would throw during
		// class initialisation, and any extra names would stay unmapped.
		for (int i = 0; i < emotionResIds.length; i++)
			emotionIndexByName.put(emotionNames[i], i);
	}

	/**
	 * Puts the resource id's decimal string into an img src and hands it to the image getter; an
	 * index outside 0..39 throws.
	 */
	public static Spanned getEmotionSpanned(int index) {
		return Html.fromHtml("<img src='" + emotionResIds[index] + "'/>",
				ImageGetterProvider.getInstance().getImageGetter(), null);
	}

	public static String getEmotionName(int index) {
		return emotionNames[index];
	}

	public static void setEmotionText(TextView textView, String text) {
		// The view is cleared first, so null or empty text leaves it blank.
		textView.setText("");
		if (!TextUtils.isEmpty(text)) {
			// Matches a bracketed run of one to three ASCII letters or characters in U+0391..U+FFE5.
			// Anything else stays as plain text.
			Pattern p = Pattern.compile("\\[[a-zA-Z\u0391-\uffe5]{1,3}\\]");
			Matcher m = p.matcher(text);
			int prev = 0;
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			while (m.find()) {
				String a = m.group();
				// Finds where the match starts, searching from the end of the previous token.
				int pos = text.indexOf(a, prev);
				ssb.append(text, prev, pos);
				Integer index = emotionIndexByName.get(a);
				// Tokens that fit the pattern but are not known names, such as [abc], are kept as
				// literal text.
				if (index == null) {
					ssb.append(a);
				} else {
					Spanned sp = getEmotionSpanned(index);
					ssb.append(sp);
				}
				// Moves prev past the token, so the next slice of plain text starts after it.
				prev = pos + a.length();
			}
			// Appends any text after the last token. For "hi[赞]" the match ends at 5, which equals
			// the length, so nothing is added.
			if (prev != text.length()) {
				ssb.append(text, prev, text.length());
			}
			textView.setText(ssb);
		}
	}
}
