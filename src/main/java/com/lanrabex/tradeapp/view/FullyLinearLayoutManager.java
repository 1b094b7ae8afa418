/*
 * onMeasure sizes the RecyclerView itself whenever either dimension is not EXACTLY, binding and
 * measuring items one at a time along the scroll axis and summing their sizes. measureChild
 * measures one view into the shared measuredChildSize array and returns the view to the recycler;
 * applyDefaultSize seeds that array and setOrientation clears it. Decoration insets are forced to
 * recompute through reflection on a RecyclerView.LayoutParams field, and this is turned off for
 * every instance after the first failure. When the manager is built from a RecyclerView whose
 * over-scroll mode is IF_CONTENT_SCROLLS, each measure pass turns over-scroll on only if the
 * content is cut off.
 */
package com.lanrabex.tradeapp.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 描述：代替ScrollView，全部展开数据；
 * 按全部子项的尺寸测量RecyclerView。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    /**
     * When true, no views are measured and the cached size is added once per item.
     */
    private boolean skipMeasure;
    /**
     * Last measured item size as {width, height}; reused whenever an item is skipped or cannot be
     * measured.
     */
    private final int[] measuredChildSize = new int[2];
    /**
     * Size in px along the scroll axis assumed before any item has been measured.
     */
    private int defaultItemSize = 100;
    /**
     * Mode read from the RecyclerView at construction; only IF_CONTENT_SCROLLS makes onMeasure
     * adjust it, and the field itself is never overwritten.
     */
    private int overScrollMode = View.OVER_SCROLL_ALWAYS;
    /**
     * Null for the Context constructors, which turns off the over-scroll adjustment.
     */
    private final RecyclerView recyclerView;
    private final Rect decorRect = new Rect();
    /**
     * Static, so one reflection failure turns off the inset refresh for all instances.
     */
    private static boolean canUseReflection = true;
    private static Field insetsDirtyField = null;

    public FullyLinearLayoutManager(Context context) {
        super(context);
        recyclerView = null;
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        recyclerView = null;
    }

    public FullyLinearLayoutManager(RecyclerView recyclerView) {
        super(recyclerView.getContext());
        this.recyclerView = recyclerView;
        this.overScrollMode = ViewCompat.getOverScrollMode(recyclerView);
    }

    public FullyLinearLayoutManager(RecyclerView recyclerView, int orientation, boolean reverseLayout) {
        super(recyclerView.getContext(), orientation, reverseLayout);
        this.recyclerView = recyclerView;
        this.overScrollMode = ViewCompat.getOverScrollMode(recyclerView);
    }

    /**
     * 返回尺寸为0的UNSPECIFIED测量规格
     */
    public static int unspecifiedSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * 测量所有布局
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        final boolean hasWidthLimit = widthMode != View.MeasureSpec.UNSPECIFIED;
        final boolean hasHeightLimit = heightMode != View.MeasureSpec.UNSPECIFIED;
        final boolean widthExact = widthMode == View.MeasureSpec.EXACTLY;
        final boolean heightExact = heightMode == View.MeasureSpec.EXACTLY;

        // 不限制尺寸的测量规格
        final int unspecified = unspecifiedSpec();

        if (widthExact && heightExact) {
            // With both sizes fixed there is nothing to compute, so the normal LinearLayoutManager
            // measure is used.
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        final boolean vertical = getOrientation() == LinearLayoutManager.VERTICAL;
        // Seeds the cache so the first item still contributes a size if it cannot be measured.
        applyDefaultSize(widthSize, heightSize, vertical);

        int width = 0;
        int height = 0;
        // Clears the recycler's scrap before this pass pulls views one at a time.
        recycler.clear();
        final int stateItemCount = state.getItemCount();
        final int adapterItemCount = getItemCount();
        for (int i = 0; i < adapterItemCount; i++) {
            // Vertical case: items get the full width and an unspecified height; the heights add
            // up, and the first item sets the width.
            if (vertical) {
                if (!skipMeasure) {
                    if (i < stateItemCount) {
                        measureChild(recycler, i, widthSize, unspecified, measuredChildSize);
                    } else {
                        // Positions past the state's item count are not measured, so they add the
                        // previous cached size.
                        skipItem(i);
                    }
                }
                height += measuredChildSize[1];
                if (i == 0) {
                    width = measuredChildSize[0];
                }
                // Stops once the limit is reached; e.g. AT_MOST 500 with 200 px items stops after
                // the third item at 600, which is later capped to 500.
                if (hasHeightLimit && height >= heightSize) {
                    break;
                }
            } else {
                if (!skipMeasure) {
                    if (i < stateItemCount) {
                        measureChild(recycler, i, unspecified, heightSize, measuredChildSize);
                    } else {
                        skipItem(i);
                    }
                }
                width += measuredChildSize[0];
                if (i == 0) {
                    height = measuredChildSize[1];
                }
                if (hasWidthLimit && width >= widthSize) {
                    break;
                }
            }
        }

        if (widthExact) {
            width = widthSize;
        } else {
            // Padding is added only for non-exact widths, and the total is then capped by an
            // AT_MOST limit.
            width += getPaddingLeft() + getPaddingRight();
            if (hasWidthLimit) {
                width = Math.min(width, widthSize);
            }
        }

        if (heightExact) {
            height = heightSize;
        } else {
            height += getPaddingTop() + getPaddingBottom();
            if (hasHeightLimit) {
                height = Math.min(height, heightSize);
            }
        }

        setMeasuredDimension(width, height);

        if (recyclerView != null && overScrollMode == View.OVER_SCROLL_IF_CONTENT_SCROLLS) {
            // Content fits when the scroll axis has no limit or the measured size is below it; 600
            // px of items under a 500 px limit gives 500, which is not below, so over-scroll stays
            // on.
            final boolean contentFits = vertical ? !hasHeightLimit || height < heightSize : !hasWidthLimit || width < widthSize;
            ViewCompat.setOverScrollMode(recyclerView, contentFits ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_ALWAYS);
        }
    }

    private void skipItem(int index) {
        // Do nothing by default
    }

    private void applyDefaultSize(int widthSize, int heightSize, boolean vertical) {
        // Both values zero means nothing is cached yet, either at the first measure or after an
        // orientation change.
        if (measuredChildSize[0] == 0 && measuredChildSize[1] == 0) {
            if (vertical) {
                measuredChildSize[0] = widthSize;
                measuredChildSize[1] = defaultItemSize;
            } else {
                measuredChildSize[0] = defaultItemSize;
                measuredChildSize[1] = heightSize;
            }
        }
    }

    /**
     * @param orientation Constant describing the current axis that this LayoutManager supports.
     *                    One of {@link LinearLayoutManager#VERTICAL} or
     *                    {@link LinearLayoutManager#HORIZONTAL}.
     */
    @Override
    public void setOrientation(int orientation) {
        // measuredChildSize can be null here: if LinearLayoutManager's constructor calls this
        // override, it runs before this class's field initializers.
        if (measuredChildSize != null && getOrientation() != orientation) {
            // Clear cache if orientation differs
            measuredChildSize[0] = 0;
            measuredChildSize[1] = 0;
        }
        super.setOrientation(orientation);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSize, int heightSize, int[] cacheMeasuredSize) {
        final View child;
        try {
            // An IndexOutOfBoundsException leaves the cache unchanged, so the previous item's size
            // counts for this position.
            child = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException notFoundEx) {
            // 找不到视图时跳过测量
            return;
        }

        final RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();

        int childWidthSpec;
        int childHeightSpec;

        final int hPadding = getPaddingLeft() + getPaddingRight();
        final int vPadding = getPaddingTop() + getPaddingBottom();

        final int hMargin = p.leftMargin + p.rightMargin;
        final int vMargin = p.topMargin + p.bottomMargin;

        // Marks the insets dirty so calculateItemDecorationsForChild computes fresh decoration
        // insets for this binding instead of reusing cached ones.
        markInsetsDirty(p);
        calculateItemDecorationsForChild(child, decorRect);

        final int hDecoration = getRightDecorationWidth(child) + getLeftDecorationWidth(child);
        final int vDecoration = getTopDecorationHeight(child) + getBottomDecorationHeight(child);

        // The spec comes from the passed size minus padding, margins and decorations;
        // canScrollHorizontally and canScrollVertically tell getChildMeasureSpec which axis
        // scrolls.
        childWidthSpec = getChildMeasureSpec(widthSize, hPadding + hMargin + hDecoration, p.width, canScrollHorizontally());
        childHeightSpec = getChildMeasureSpec(heightSize, vPadding + vMargin + vDecoration, p.height, canScrollVertically());

        child.measure(childWidthSpec, childHeightSpec);

        // Stored sizes include decorations and margins: a 120 px child with 8 px of decoration and
        // 4 px top and bottom margins stores 136.
        cacheMeasuredSize[0] = getDecoratedMeasuredWidth(child) + p.leftMargin + p.rightMargin;
        cacheMeasuredSize[1] = getDecoratedMeasuredHeight(child) + p.bottomMargin + p.topMargin;

        // Marked dirty again so the real layout pass recomputes the insets instead of keeping the
        // ones from this measuring pass.
        markInsetsDirty(p);

        // The view goes back to the recycler so the real layout can reuse it.
        recycler.recycleView(child);
    }

    private static void markInsetsDirty(RecyclerView.LayoutParams p) {
        if (!canUseReflection) {
            return;
        }
        try {
            if (insetsDirtyField == null) {
                // The field is looked up once and kept in the static for later calls.
                insetsDirtyField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                insetsDirtyField.setAccessible(true);
            }
            insetsDirtyField.set(p, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // A missing or inaccessible field turns reflection off for good; insets then follow
            // RecyclerView's own caching.
            disableReflection();
        }
    }

    private static void disableReflection() {
        canUseReflection = false;
    }
}
