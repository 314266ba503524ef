package android.support.constraint;

import android.view.View;

import java.util.HashMap;

/**
 * Stand-in for the constraint layout library's shrunk constraint set: the map a holds an entry per
 * view id, and a(layout) gives each child of the layout its entry's values back.
 */
public class a_2 {
    public final HashMap<Integer, a> a = new HashMap<>();

    /**
     * The values kept for one view id.
     */
    public static class a {
        int width;
        int height;
        /** The visibility. */
        public int J;
        /** The alpha. */
        public float U = 1f;
        /** Whether the elevation W is applied. */
        public boolean V;
        /** The elevation. */
        public float W;
        /** The rotation, rotationX and rotationY. */
        public float X;
        public float Y;
        public float Z;
        /** The scaleX and scaleY. */
        public float aa = 1f;
        public float ab = 1f;
        /** The pivotX and pivotY. */
        public float ac;
        public float ad;
        /** The translationX, translationY and translationZ. */
        public float ae;
        public float af;
        public float ag;
        /** The constraint tag. */
        public String w;

        public a(byte unused) {
        }

        /**
         * Copies a child's id and layout params in.
         */
        public void a(int viewId, ConstraintLayout.LayoutParams params) {
            width = params.width;
            height = params.height;
            w = params.constraintTag;
        }

        void applyTo(View view) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            params.width = width;
            params.height = height;
            params.constraintTag = w;
            view.setLayoutParams(params);
            view.setVisibility(J);
            view.setAlpha(U);
            view.setRotation(X);
            view.setRotationX(Y);
            view.setRotationY(Z);
            view.setScaleX(aa);
            view.setScaleY(ab);
            view.setPivotX(ac);
            view.setPivotY(ad);
            view.setTranslationX(ae);
            view.setTranslationY(af);
            view.setTranslationZ(ag);
            if (V) {
                view.setElevation(W);
            }
        }
    }

    /**
     * Applies the set to the layout's children; a child without an entry is left as it is.
     */
    public void a(ConstraintLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            a entry = a.get(child.getId());
            if (entry != null) {
                entry.applyTo(child);
            }
        }
    }
}
