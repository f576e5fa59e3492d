/*
 * isEmpty is the trimmed negation of isValid, so both share one rule for null and blanks.
 */
package app.validation;

/**
 * String checks used before a value is sent or shown.
 */
public class ValidationUtils {

    /**
     * @param trim whether blanks around the text are ignored
     * @return true when s holds text
     */
    public static boolean isValid(String s, boolean trim) {
        if (s == null) {
            return false;
        }
        // E.g. "  " gives false with trim and true without; null is always false.
        return !(trim ? s.trim() : s).isEmpty();
    }

    /**
     * @return true when s is null or holds only blanks
     */
    public static boolean isEmpty(String s) {
        return !isValid(s, true);
    }
}
