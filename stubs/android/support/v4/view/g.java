package android.support.v4.view;

/**
 * Stand-in for the shrunk name of MenuItemCompat, which holds the code.
 */
public class g extends MenuItemCompat {
}
