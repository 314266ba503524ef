package android.support.constraint;

import android.view.View;

import java.util.HashMap;

/**
 * Stand-in for the constraint layout library's constraint set: mConstraints holds an entry per
 * view id, and applyTo(layout) gives each child of the layout its entry's values back.
 */
public class ConstraintSet {
    public final HashMap<Integer, Constraint> mConstraints = new HashMap<>();

    /**
     * The values kept for one view id.
     */
    public static class Constraint {
        int width;
        int height;
        public int visibility;
        public float alpha = 1f;
        /** Whether the elevation is applied. */
        public boolean applyElevation;
        public float elevation;
        public float rotation;
        public float rotationX;
        public float rotationY;
        public float scaleX = 1f;
        public float scaleY = 1f;
        public float transformPivotX;
        public float transformPivotY;
        public float translationX;
        public float translationY;
        public float translationZ;
        public String mConstraintTag;

        /**
         * Copies a child's id and layout params in.
         */
        public void fillFrom(int viewId, ConstraintLayout.LayoutParams params) {
            // The viewId argument is ignored and only width, height and tag are copied, while the
            // library's fillFrom also records the id and the other layout fields.
            width = params.width;
            height = params.height;
            mConstraintTag = params.constraintTag;
        }

        void applyTo(View view) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            params.width = width;
            params.height = height;
            params.constraintTag = mConstraintTag;
            view.setLayoutParams(params);
            view.setVisibility(visibility);
            view.setAlpha(alpha);
            view.setRotation(rotation);
            view.setRotationX(rotationX);
            view.setRotationY(rotationY);
            view.setScaleX(scaleX);
            view.setScaleY(scaleY);
            view.setPivotX(transformPivotX);
            view.setPivotY(transformPivotY);
            view.setTranslationX(translationX);
            view.setTranslationY(translationY);
            view.setTranslationZ(translationZ);
            if (applyElevation) {
                view.setElevation(elevation);
            }
        }
    }

    /**
     * Applies the set to the layout's children; a child without an entry is left as it is.
     */
    public void applyTo(ConstraintLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            Constraint entry = mConstraints.get(child.getId());
            if (entry != null) {
                entry.applyTo(child);
            }
        }
    }
}
