// Stand-in for the support library's IntKeyMap (an int-keyed map; not served): backed by SparseArray.
package support.collection;

import android.util.SparseArray;

public class IntKeyMap<V> {
    private final SparseArray<V> map = new SparseArray<>();

    public V get(int key) {
        return map.get(key);
    }

    public void put(int key, V value) {
        map.put(key, value);
    }
}
