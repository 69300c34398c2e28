package com.valvotra.partynews.utils;

/**
 * Text checks for user input.
 */
public class StringFilterUtil {

    /**
     * True when the text holds an emoji: any character outside the Basic Multilingual Plane, or a
     * symbol from the Miscellaneous Symbols / Dingbats blocks (U+2600-U+27BF), the Miscellaneous
     * Technical block (U+2300-U+23FF) or the emoji variation selector U+FE0F.
     */
    public static boolean isEmoji(String text) {
        if (text == null) {
            return false;
        }
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            if (cp > 0xFFFF
                    || (cp >= 0x2600 && cp <= 0x27BF)
                    || (cp >= 0x2300 && cp <= 0x23FF)
                    || cp == 0xFE0F) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}
