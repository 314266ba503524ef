package android.support.constraint;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for the constraint layout library, whose layout engine is not rebuilt here: a plain
 * ViewGroup whose children carry ConstraintLayout.LayoutParams with a constraint tag, enough for a
 * constraint set (ConstraintSet) to be read from it and applied to it.
 */
public class ConstraintLayout extends ViewGroup {

    public ConstraintLayout(Context context) {
        super(context);
    }

    /**
     * Empty in this stub, so children are never positioned; the library lays them out by their
     * constraints.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public String constraintTag;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
