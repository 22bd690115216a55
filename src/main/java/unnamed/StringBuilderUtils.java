package unnamed;

/**
 * StringBuilder helpers for the billing classes' toString.
 */
public class StringBuilderUtils {

    /**
     * A StringBuilder that starts with the given text.
     */
    public static StringBuilder newStringBuilder(String start) {
        return new StringBuilder(start);
    }
}
