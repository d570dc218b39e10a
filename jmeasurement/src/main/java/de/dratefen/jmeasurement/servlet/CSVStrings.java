package de.dratefen.jmeasurement.servlet;

import java.util.ArrayList;
import java.util.List;

/**
 * splits CSV strings.
 */
public final class CSVStrings {

    private CSVStrings() {
    }

    /**
     * splits the text at each separator outside a quoted part.
     * @param text the text, optional in an array marker '[' ... ']'
     * @param separator separator character
     * @param quote quote character, dropped from the parts
     * @return the parts, none for an empty text
     */
    public static String[] csvStringToArray(final String text,
            final char separator, final char quote) {
        String rest = text;
        if (rest.startsWith("[") && rest.endsWith("]")) {
            rest = rest.substring(1, rest.length() - 1);
        }
        if (rest.isEmpty()) {
            return new String[0];
        }
        List<String> parts = new ArrayList<String>();
        StringBuilder part = new StringBuilder();
        boolean quoted = false;
        for (char c : rest.toCharArray()) {
            if (c == quote) {
                quoted = !quoted;
            } else if (c == separator && !quoted) {
                parts.add(part.toString());
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        parts.add(part.toString());
        return parts.toArray(new String[parts.size()]);
    }
}
