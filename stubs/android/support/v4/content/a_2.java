package android.support.v4.content;

/**
 * Stand-in for the shrunk name of ContextCompat, which holds the code.
 */
public class a_2 extends ContextCompat {
}
