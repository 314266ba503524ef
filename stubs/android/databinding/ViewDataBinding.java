package android.databinding;

/**
 * Stand-in for the data-binding library's binding base class; the bindings only extend it.
 */
public abstract class ViewDataBinding {
}
