/*
 * Reads five views out of a data binding by position. HelperTest calls the same five getters on
 * ViewBindingMapper and expects a LayoutBinding's views back in constructor order.
 */
package com.mivorio.dev712159.app754092;

import android.view.View;

/**
 * Gives the five views of a binding.
 */
public interface BindingViewProvider {

    View getFirstView(android.databinding.ViewDataBinding binding);

    View getSecondView(android.databinding.ViewDataBinding binding);

    View getThirdView(android.databinding.ViewDataBinding binding);

    View getFourthView(android.databinding.ViewDataBinding binding);

    View getFifthView(android.databinding.ViewDataBinding binding);
}
