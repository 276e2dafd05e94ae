package graphics.continuum.util;

public class StringUtil {

    public static boolean isNullOrWhitespace(String string) {
        // Null, empty and blank strings all count. trim only removes characters up to U+0020.
        return string == null || string.trim().isEmpty();
    }

    /**
     * Compares dotted numeric versions part by part, a missing part counting as 0, so "1.20" equals
     * "1.20.0" and "1.9" is below "1.13". Returns a negative, zero or positive number.
     */
    public static int compareStringVersions(String first, String second) {
        String[] firstParts = first.split("\\.");
        String[] secondParts = second.split("\\.");
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            // Every present part must parse as an int. "1.20-rc1", or the empty part in "1..2",
            // throws NumberFormatException.
            int firstPart = i < firstParts.length ? Integer.parseInt(firstParts[i]) : 0;
            int secondPart = i < secondParts.length ? Integer.parseInt(secondParts[i]) : 0;
            if (firstPart != secondPart) {
                return Integer.compare(firstPart, secondPart);
            }
        }
        return 0;
    }
}
