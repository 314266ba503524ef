/*
 * Unit checks for the small helpers: ViewUtils' constraint tag, background and baseline-height
 * setters, SparseItemList's bounds, equality and text form, ViewBindingMapper, FlagUtils and
 * AnimationStarter. Views are built on the application context with no activity, so each helper is
 * exercised on its own.
 */
package com.mivorio.dev712159.app754092;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivorio.dev712159.app754092.databinding.LayoutBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Gives each child non-default visibility, alpha, rotation, scale, translation and size.
     * assertKept can then tell whether a helper rebuilt or reset the view instead of touching only
     * its layout params.
     */
    private static View child(ConstraintLayout layout, int id, float alpha) {
        View view = new View(layout.getContext());
        view.setId(id);
        view.setVisibility(View.INVISIBLE);
        view.setAlpha(alpha);
        view.setRotation(30f);
        view.setScaleX(2f);
        view.setTranslationY(7f);
        layout.addView(view, new ConstraintLayout.LayoutParams(40, 20));
        return view;
    }

    /**
     * Pairs with child(): every property it set must still read the same. Alpha is passed per view
     * because the two children differ there.
     */
    private static void assertKept(View view, float alpha) {
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertEquals(alpha, view.getAlpha(), 0f);
        assertEquals(30f, view.getRotation(), 0f);
        assertEquals(2f, view.getScaleX(), 0f);
        assertEquals(7f, view.getTranslationY(), 0f);
        assertEquals(40, view.getLayoutParams().width);
    }

    private static String tag(View view) {
        // Reads the tag straight from the ConstraintLayout params, so this cast fails for a view
        // in another layout.
        return ((ConstraintLayout.LayoutParams) view.getLayoutParams()).constraintTag;
    }

    @Test
    public void constraintTagGoesToTheViewAndKeepsEveryChildAsItWas() {
        ConstraintLayout layout = new ConstraintLayout(context);
        View first = child(layout, 1, 0.5f);
        View second = child(layout, 2, 0.25f);

        // Only the targeted view gets the tag; the sibling's stays null, and both keep all their
        // other state.
        ViewUtils.setConstraintTag(first, "tag");
        assertEquals("tag", tag(first));
        assertNull(tag(second));
        assertKept(first, 0.5f);
        assertKept(second, 0.25f);

        // A null tag leaves the earlier one in place rather than clearing it.
        ViewUtils.setConstraintTag(first, null);
        assertEquals("tag", tag(first));

        LinearLayout plain = new LinearLayout(context);
        View outside = new View(context);
        plain.addView(outside);
        // Outside a ConstraintLayout the call neither throws nor swaps in ConstraintLayout params.
        ViewUtils.setConstraintTag(outside, "tag");
        assertTrue(outside.getLayoutParams() instanceof LinearLayout.LayoutParams);
    }

    @Test
    public void backgroundAndBaselineHeight() {
        View view = new View(context);
        ColorDrawable background = new ColorDrawable(0xff336699);
        // The same drawable instance must be set, not a copy.
        ViewUtils.setBackgroundCompat(view, background);
        assertSame(background, view.getBackground());

        TextView text = new TextView(context);
        text.setTextSize(40f);
        Paint.FontMetricsInt metrics = text.getPaint().getFontMetricsInt();
        // Going by the asserts below, an offset of descent + bottom + 10 gives bottom padding
        // bottom + 10. An offset of 0 gives bottom itself, so the padding never goes below it.
        // Half a pixel more rounds up, giving bottom + 11.
        int offset = metrics.descent + metrics.bottom + 10;
        ViewUtils.setBaselineHeight(text, offset);
        assertFalse(text.getIncludeFontPadding());
        assertEquals(metrics.bottom + 10, text.getPaddingBottom());

        ViewUtils.setBaselineHeight(text, 0);
        assertEquals(metrics.bottom, text.getPaddingBottom());

        ViewUtils.setBaselineHeight(text, offset + 0.5f);
        assertEquals(metrics.bottom + 11, text.getPaddingBottom());
    }

    @Test
    public void sparseItemListKeepsItemsInsideItsCapacity() {
        Item item = new Item();
        SparseItemList list = new SparseItemList(4);
        // Capacity 4 allows indices 0 to 3. The sets at 4 and -1 below are ignored rather than
        // throwing, and unset slots read null.
        assertNull(list.get(0));
        list.set(1, item);
        list.set(4, item);
        list.set(-1, item);
        assertSame(item, list.get(1));
        assertNull(list.get(0));
        assertNull(list.get(2));
        assertNull(list.get(4));
        // The text lists slots only up to index 1, the highest one set, not all four.
        assertEquals(SparseItemList.class.getName() + "{0:null, 1:" + item + "}", list.toString());

        SparseItemList same = new SparseItemList(8);
        // Capacity takes part in equality: an empty list of 4 differs from an empty list of 8. The
        // no-argument list here equals one of capacity 8, hash codes included.
        assertNotEquals(list, same);
        assertEquals(new SparseItemList(), same);
        assertEquals(new SparseItemList().hashCode(), same.hashCode());
        same = new SparseItemList(4);
        same.set(1, item);
        // Same capacity and the same item in the same slot give equal lists with equal hash codes,
        // as the equals and hashCode contract requires.
        assertEquals(list, same);
        assertEquals(list.hashCode(), same.hashCode());
    }

    @Test
    public void bindingMapperGivesEachOfTheFiveViews() {
        View[] views = {new View(context), new View(context), new View(context), new View(context), new View(context)};
        LayoutBinding binding = new LayoutBinding(views[0], views[1], views[2], views[3], views[4]);
        ViewBindingMapper mapper = new ViewBindingMapper();
        // Each getter must return the constructor argument at its position; assertSame checks
        // identity.
        assertSame(views[0], mapper.getFirstView(binding));
        assertSame(views[1], mapper.getSecondView(binding));
        assertSame(views[2], mapper.getThirdView(binding));
        assertSame(views[3], mapper.getFourthView(binding));
        assertSame(views[4], mapper.getFifthView(binding));
    }

    @Test
    public void flagIsSetOnlyWithBitEight() {
        // 12 is 0b1100 and has the bit of value 8 set; 7 is 0b0111 and does not.
        assertTrue(FlagUtils.isFlagSet(12));
        assertFalse(FlagUtils.isFlagSet(7));
    }

    @Test
    public void animationStartsOnlyOnAShownView() {
        Animation animation = new AlphaAnimation(0f, 1f);
        View shown = new View(context);
        // Calls run() directly on the test thread, and the visible view gets the animation
        // attached.
        new AnimationStarter(shown, animation).run();
        assertSame(animation, shown.getAnimation());

        View gone = new View(context);
        gone.setVisibility(View.GONE);
        new AnimationStarter(gone, animation).run();
        // Only a GONE view is checked for skipping; INVISIBLE is not covered here.
        assertNull(gone.getAnimation());
    }
}
