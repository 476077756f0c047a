package collections;

import java.util.Collections;
import java.util.List;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static <T> List<T> listOf(T element) {
        return Collections.singletonList(element);
    }

    /** The capacity a HashMap needs to hold size entries without growing. */
    public static int mapCapacity(int size) {
        return size < 3 ? size + 1 : (int) (size / 0.75f + 1);
    }
}
