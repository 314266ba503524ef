/*
 * Fixed-capacity ItemList whose array is allocated on the first valid set call; size is one past
 * the highest index that has held a non-null item. Out-of-range set calls are ignored and
 * out-of-range get calls return null. equals, hashCode and toString work from size and the array.
 */
package com.mivorio.dev712159.app754092;

import java.util.Arrays;

public final class SparseItemList implements ItemList {
    private int capacity;
    private int size;
    private Item[] items;

    public SparseItemList() {
        this(10);
    }

    public SparseItemList(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public final Item get(int index) {
        if (index >= 0 && index < size && items != null){
            return items[index];
        }
        return null;
    }

    @Override
    public final void set(int index, Item item) {
        // Indexes at or beyond capacity are dropped silently, because the array never grows.
        if (index >= 0 && index < capacity) {
            if (items == null) {
                items = new Item[capacity];
            }
            items[index] = item;
            // Setting null never shrinks size: set(4, x) then set(4, null) leaves size at 5.
            if (item != null && index >= size) {
                size = index + 1;
            }
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != this) {
            if (obj == null || !getClass().equals(obj.getClass())) {
                return false;
            } else {
                SparseItemList other = (SparseItemList) obj;
                // Two lists that were never written compare equal because both arrays are null,
                // but one that has only had nulls set has an array and differs from them.
                return EqualityUtils.areEqual(size, other.size) && Arrays.equals(items, other.items);
            }
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        return HashUtils.hash(HashUtils.hash(23, size), items);
    }

    @Override
    public final String toString() {
        String stringValue = getClass().getName() + "{";
        // The loop runs only when size > 0, which needs an earlier set call, so items is allocated
        // by then.
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                stringValue = stringValue + ", ";
            }
            if (items[i] == null) {
                stringValue = stringValue + i + ":null";
            } else {
                stringValue = stringValue + i + ":" + items[i].toString();
            }
        }
        return stringValue + "}";
    }
}
