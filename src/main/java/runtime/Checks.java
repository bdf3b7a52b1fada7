/*
 * Wraps java.util.Objects helpers for null-safe equality and null rejection.
 */
package runtime;

import java.util.Objects;

public final class Checks {
    private Checks() {
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /**
     * Throws NullPointerException when value is null.
     */
    public static void requireNotNull(Object value) {
        Objects.requireNonNull(value);
    }
}
