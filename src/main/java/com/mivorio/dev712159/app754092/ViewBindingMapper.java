/*
 * Implements BindingViewProvider by casting the given ViewDataBinding to LayoutBinding and
 * returning one of its view fields. A binding of any other type makes the cast throw
 * ClassCastException, and a null binding fails when the field is read.
 */
package com.mivorio.dev712159.app754092;

import android.view.View;

import com.mivorio.dev712159.app754092.databinding.LayoutBinding;

public final class ViewBindingMapper implements BindingViewProvider {

    @Override
    public final View getFirstView(android.databinding.ViewDataBinding binding)
    {
        return ((LayoutBinding)binding).firstView;
    }

    @Override
    public final View getSecondView(android.databinding.ViewDataBinding binding)
    {
        return ((LayoutBinding)binding).secondView;
    }

    @Override
    public final View getThirdView(android.databinding.ViewDataBinding binding)
    {
        return ((LayoutBinding)binding).thirdView;
    }

    @Override
    public final View getFourthView(android.databinding.ViewDataBinding binding) {
        return ((LayoutBinding)binding).fourthView;
    }

    @Override
    public final View getFifthView(android.databinding.ViewDataBinding binding) {
        return ((LayoutBinding)binding).fifthView;
    }

}
