package pelmelin.core.util;

/**
 * Array helpers.
 */
public class ArrayUtils {

    /**
     * Returns a new array holding the given array followed by the extra values, e.g. extend({"a"},
     * "b", null) gives {"a", "b", null}. A null array counts as empty; the input is not changed.
     */
    public static String[] extend(String[] array, String... values) {
        String[] source = array != null ? array : new String[0];
        String[] extra = values != null ? values : new String[0];
        String[] result = new String[source.length + extra.length];
        System.arraycopy(source, 0, result, 0, source.length);
        System.arraycopy(extra, 0, result, source.length, extra.length);
        return result;
    }
}
