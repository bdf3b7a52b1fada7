/*
 * Offers a substring search that can ignore case and a whitespace trim that returns a subsequence
 * of the original string.
 */
package text;

public final class StringUtils {
    private StringUtils() {
    }

    /** The first index of other in text at or after from, or -1. */
    public static int indexOf(CharSequence text, String other, int from, boolean ignoreCase) {
        String string = text.toString();
        if (!ignoreCase) {
            return string.indexOf(other, from);
        }
        // The case-blind scan clamps a negative from to 0 and stops where other would run past the
        // end. For text "abc" and other "BC", i runs from 0 to 1, fails at 0 and matches at 1.
        for (int i = Math.max(from, 0); i <= string.length() - other.length(); i++) {
            if (string.regionMatches(true, i, other, 0, other.length())) {
                return i;
            }
        }
        return -1;
    }

    /** The string without leading and trailing whitespace. */
    public static CharSequence trim(String string) {
        int start = 0;
        int end = string.length();
        while (start < end && Character.isWhitespace(string.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(string.charAt(end - 1))) {
            end--;
        }
        return string.subSequence(start, end);
    }
}
