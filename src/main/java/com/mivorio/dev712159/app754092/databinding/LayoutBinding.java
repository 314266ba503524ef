/*
 * Holds five views as public final fields, each assigned once in the constructor in parameter
 * order; nothing checks them for null. HelperTest reads them back through ViewBindingMapper and
 * compares by identity.
 */
package com.mivorio.dev712159.app754092.databinding;

import android.view.View;

/**
 * A binding of a layout's five views, written by hand in the form the data-binding generator
 * would give it.
 */
public class LayoutBinding extends android.databinding.ViewDataBinding {
    public final View firstView;
    public final View secondView;
    public final View thirdView;
    public final View fourthView;
    public final View fifthView;

    public LayoutBinding(View firstView, View secondView, View thirdView, View fourthView, View fifthView) {
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.fourthView = fourthView;
        this.fifthView = fifthView;
    }
}
