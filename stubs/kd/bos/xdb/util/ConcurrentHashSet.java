// Stand-in for the platform's concurrent set.
package kd.bos.xdb.util;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class ConcurrentHashSet<E> {

    private final Set<E> elements;

    public ConcurrentHashSet(int initialCapacity) {
        elements = ConcurrentHashMap.newKeySet(initialCapacity);
    }

    public boolean add(E element) {
        return elements.add(element);
    }

    public boolean removeIf(Predicate<? super E> filter) {
        return elements.removeIf(filter);
    }
}
