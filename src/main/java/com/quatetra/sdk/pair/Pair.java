/*
 * Immutable holder for two values, either of which may be null. Equality and hash both depend on
 * the two values, so pairs can serve as map keys or set members.
 */
package com.quatetra.sdk.pair;

/**
 * 用来保存两个元素的类
 *
 * @param <A> first 的类型
 * @param <B> second 的类型
 */
public final class Pair<A, B> {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Only exact Pair instances can match. Type arguments are erased, so only the stored
        // values are compared.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Pair other = (Pair) obj;
        // Two null firsts count as equal, and a null first never equals a non-null one. The same
        // rule applies to second.
        if (first == null) {
            if (other.first != null) {
                return false;
            }
        } else if (!first.equals(other.first)) {
            return false;
        }
        if (second == null) {
            if (other.second != null) {
                return false;
            }
        } else if (!second.equals(other.second)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Null values hash to 0, so equal pairs always hash alike. Example: (null, null) gives
        // 31*1+0 = 31, then 31*31+0 = 961.
        result = prime * result + ((first == null) ? 0 : first.hashCode());
        result = prime * result + ((second == null) ? 0 : second.hashCode());
        return result;
    }
}
