package com.mivorio.dev712159.app754092;

import android.view.View;

/**
 * Gives the five views of a binding.
 */
public interface BindingViewProvider {

    View getFirstView(android.databinding.k binding);

    View getSecondView(android.databinding.k binding);

    View getThirdView(android.databinding.k binding);

    View getFourthView(android.databinding.k binding);

    View getFifthView(android.databinding.k binding);
}
