package com.dordeno.ldgsy.util;

/**
 * Tells emoji apart from text: the server's letters take no emoji, so the letter field refuses them.
 */
public class EmojiFilter {

	/** Whether the text holds an emoji (a pictograph, a dingbat or the joiners that build one). */
	public static boolean containsEmoji(String source) {
		for (int i = 0; i < source.length(); ) {
			int codePoint = source.codePointAt(i);
			if (isEmoji(codePoint)) {
				return true;
			}
			i += Character.charCount(codePoint);
		}
		return false;
	}

	private static boolean isEmoji(int codePoint) {
		return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF) // pictographs, emoticons, flags
				|| (codePoint >= 0x2600 && codePoint <= 0x27BF) // symbols and dingbats
				|| (codePoint >= 0x2300 && codePoint <= 0x23FF) // technical (watch, hourglass)
				|| (codePoint >= 0x2B00 && codePoint <= 0x2BFF) // arrows, stars
				|| codePoint == 0x200D || codePoint == 0xFE0F; // joiner, emoji presentation
	}
}
