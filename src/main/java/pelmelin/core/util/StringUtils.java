package pelmelin.core.util;

/**
 * String helpers for log lines.
 */
public class StringUtils {

    /**
     * Lists the values as "[a, b, c]"; a null array gives "null" and null entries "null".
     */
    public static String valueOf(String[] values) {
        if (values == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(values[i]);
        }
        return builder.append(']').toString();
    }
}
