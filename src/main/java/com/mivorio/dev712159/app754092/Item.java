package com.mivorio.dev712159.app754092;

/**
 * An element stored in an ItemList.
 */
public class Item {
}
