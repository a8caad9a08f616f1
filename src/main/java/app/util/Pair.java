/*
 * Holds two untyped values in public final fields, set once at construction.
 */
package app.util;

/**
 * 该类用于维护一对匹配的参数
 */
public class Pair {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
