/*
 * Holds one shared immutable empty list for callers needing a raw List.
 */
package collections;

import java.util.Collections;
import java.util.List;

public final class EmptyList {
    /** An immutable empty list. */
    public static final List INSTANCE = Collections.emptyList();

    private EmptyList() {
    }
}
