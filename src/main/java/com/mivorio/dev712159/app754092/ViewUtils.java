package com.mivorio.dev712159.app754092;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

public final class ViewUtils {

    /**
     * Sets the background of a view, taking into account platform versions
     *
     * @param view The view to change the background
     * @param drawable The drawable to assign to the background of the view
     */
    public static void setBackgroundCompat(View view, Drawable drawable) {
        // setBackground exists only from API 16, and older versions need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Copies the constraints of the parent ConstraintLayout, sets a string
     * constraint value for the view and applies the constraints again
     *
     * @param view The view whose constraint gets the value
     * @param tag The value to set; nothing happens when it is null
     */
    public static void setConstraintTag(View view, String tag) {
        if (tag != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ConstraintLayout) {
                ConstraintLayout layout = (ConstraintLayout) parent;
                ConstraintSet constraints = new ConstraintSet();
                int count = layout.getChildCount();

                constraints.mConstraints.clear();

                // Each child gets an entry keyed by its id, created the first time that id
                // appears. Children sharing an id reuse one entry, so the last of them wins.
                for(int i = 0; i < count; ++i) {
                    View child = layout.getChildAt(i);
                    ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams)child.getLayoutParams();
                    int childId = child.getId();
                    if (!constraints.mConstraints.containsKey(childId)) {
                        constraints.mConstraints.put(childId, new ConstraintSet.Constraint());
                    }

                    ConstraintSet.Constraint constraint = constraints.mConstraints.get(childId);
                    constraint.fillFrom(childId, param);
                    constraint.visibility = child.getVisibility();
                    // These values are copied only on API 17 and later. getTranslationZ and
                    // getElevation exist only from API 21.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        constraint.alpha = child.getAlpha();
                        constraint.rotation = child.getRotation();
                        constraint.rotationX = child.getRotationX();
                        constraint.rotationY = child.getRotationY();
                        constraint.scaleX = child.getScaleX();
                        constraint.scaleY = child.getScaleY();
                        constraint.transformPivotX = child.getPivotX();
                        constraint.transformPivotY = child.getPivotY();
                        constraint.translationX = child.getTranslationX();
                        constraint.translationY = child.getTranslationY();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            constraint.translationZ = child.getTranslationZ();
                            if (constraint.applyElevation) {
                                constraint.elevation = child.getElevation();
                            }
                        }
                    }
                }

                int constraintId = view.getId();
                // The guard keeps put from replacing an entry the loop already filled for this
                // view, which would discard the copied values.
                if (!constraints.mConstraints.containsKey(constraintId)) {
                    constraints.mConstraints.put(constraintId, new ConstraintSet.Constraint());
                }

                constraints.mConstraints.get(constraintId).mConstraintTag = tag;
                constraints.applyTo(layout);
            }
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 and truncating, so 12.5 gives 13 and 12.4 gives
     * 12. Negative values truncate toward zero, so -0.7 gives 0.
     */
    public static void setBaselineHeight(TextView view, float baselineHeight) {
        setBaselineHeight(view, (int)(baselineHeight + 0.5));
    }

    /**
     * Disables the font padding and sets the bottom padding to the given offset<br/>
     * minus the font's descent, but never less than the font's bottom metric.
     * @param view The target text view
     * @param baselineOffset The offset the bottom padding is computed from
     */
    public static void setBaselineHeight(TextView view, int baselineOffset) {
        // With font padding left on, the extra spacing would be added on top of the computed
        // bottom padding.
        view.setIncludeFontPadding(false);
        Paint.FontMetricsInt metrics = view.getPaint().getFontMetricsInt();

        // For example, an offset of 20 with a descent of 5 gives 15.
        int requiredIncrease = baselineOffset - metrics.descent;

        // This clamps small offsets: an offset of 6, a descent of 5 and a bottom of 6 give 6
        // rather than 1.
        if (requiredIncrease < metrics.bottom) {
            requiredIncrease = metrics.bottom;
        }

        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), requiredIncrease);
    }

}
