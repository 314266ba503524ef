/*
 * Interface for reading and writing Item entries by integer index.
 */
package com.mivorio.dev712159.app754092;

public interface ItemList {

    Item get(int index);

    void set(int index, Item item);
}
