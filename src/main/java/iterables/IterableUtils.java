/*
 * Copies a collection into a new ArrayList, so later changes to either one do not affect the
 * other.
 */
package iterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class IterableUtils {
    private IterableUtils() {
    }

    public static <T> List<T> toList(Collection<T> elements) {
        return new ArrayList<>(elements);
    }
}
