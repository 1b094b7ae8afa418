/*
 * Two-page vertical pager: the first child is the top page, the second sits one page height below
 * it, and dragging either one moves both. ViewDragHelper captures drags, clampViewPositionVertical
 * damps them, and onViewPositionChanged calls moveChildren to keep the pair stacked. On release,
 * settleView picks a page and starts a slide that computeScroll keeps running.
 * onInterceptTouchEvent records the top page's position in lastTop on each down event, and
 * settleView reads it to know which page the drag started from; PageChangeListener hears onClose
 * when the top page is sent away and onOpen when it is brought back.
 */
package com.lanrabex.tradeapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

@SuppressLint("NewApi")
public class DragLayout extends ViewGroup {

    /**
     * Sensitivity 10 shrinks the helper's touch slop to a tenth of the system value, so a drag
     * starts after very little movement.
     */
    private final ViewDragHelper dragHelper = ViewDragHelper.create(this, 10f, new DragCallback());
    private View topView;
    private View bottomView;
    private int topHeight;
    /**
     * Top of topView at the last ACTION_DOWN: 0 means the top page was showing, and -topHeight
     * means the bottom page was.
     */
    private int lastTop;// 上次移动的距离
    private GestureDetectorCompat gestureDetector;
    private PageChangeListener pageListener;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_BOTTOM);
        gestureDetector = new GestureDetectorCompat(context, new GestureListener());

    }

    @Override
    protected void onFinishInflate() {
        // Child order is fixed: index 0 is the top page and index 1 the bottom page.
        topView = getChildAt(0);
        bottomView = getChildAt(1);
    }

    @Override
    public void computeScroll() {
        // continueSettling(true) advances the slide begun in settleView by one step; another frame
        // is requested until it reports done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees the move
        // and up events.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A layout pass keeps topView's drag offset, with bottomView directly below it. While the
        // bottom page is shown (topView wholly above), topView stays one new height above it.
        int top = topView.getTop() < 0 && topView.getBottom() <= 0 ? -topView.getMeasuredHeight() : topView.getTop();
        // Example with height 1000 and topView at 0: both are laid out at 0..1000, then bottomView
        // is shifted to 1000..2000.
        topView.layout(l, top, r, b - t + top);
        bottomView.layout(l, top, r, b - t + top);
        topHeight = topView.getMeasuredHeight();
        bottomView.offsetTopAndBottom(topHeight); //设置内部view上下移动的距离
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with this view's own specs, so each page is measured against the
        // full container size.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Because size equals the spec size, the result is the spec size in every mode.
        setMeasuredDimension(resolveSizeAndState(widthSize, widthMeasureSpec, 0), resolveSizeAndState(heightSize,
                heightMeasureSpec, 0));
    }

    /**
     * 移动：1 表示顶部视图被拖动，2 表示底部视图被拖动
     */
    private void moveChildren(int draggedPage, int top) {
        if (draggedPage == 1) {
            // Puts bottomView exactly topHeight below topView: with topHeight 1000, topView
            // dragged to -200 and bottomView at 1000, the offset is -200 and bottomView lands at
            // 800.
            int offset = topHeight + topView.getTop() - bottomView.getTop();
            bottomView.offsetTopAndBottom(offset);
        } else if (draggedPage == 2) {
            int offset = bottomView.getTop() - topHeight - topView.getTop();
            // Mirror case: topView moves to bottomView's top minus topHeight, e.g. bottomView at
            // 300 puts topView at -700.
            topView.offsetTopAndBottom(offset);
        }
        invalidate();
    }

    /**
     * 滑动后缓冲
     */
    private void settleView(View releasedChild, float yvel) {
        // 0 is the default target, so a weak release puts the dragged page back at the top edge.
        int finalTop = 0;
        if (releasedChild == topView) {
            // An upward fling faster than 100 px/s, or a drag of more than 300 px that started
            // with the top page showing, sends the top page fully above the bottom page.
            if (yvel < -100 || (lastTop == 0 && topView.getTop() < -300)) {
                finalTop = -topHeight;
                if (pageListener != null) {
                    // Called at release, before the slide has finished.
                    pageListener.onClose();
                }
            }
        } else {
            // A downward fling faster than 100 px/s, or a drag of over 300 px that started with
            // the bottom page showing, pushes the bottom page down by topHeight and brings the top
            // page back.
            if (yvel > 100 || (lastTop == -topHeight && releasedChild.getTop() > 300)) {
                finalTop = topHeight;
                if (pageListener != null) {
                    pageListener.onOpen();
                }
            }
        }
        // smoothSlideViewTo returns true while movement remains, and the frame request hands the
        // rest of the slide to computeScroll.
        if (dragHelper.smoothSlideViewTo(releasedChild, 0, finalTop)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * 拦截上下滑动手势事件，自己处理
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        //保证子View能够接收到Touch事件
        if (topView.getBottom() > 0 && topView.getTop() < 0) {
            return false;
        }
        // 拦截上下滑动手势事件，自己处理
        boolean gestureResult = gestureDetector.onTouchEvent(event);
        // Both detectors must see every event, so they run before the combined test rather than
        // inside it, where short-circuiting could skip one.
        boolean dragResult = dragHelper.shouldInterceptTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The helper gets the down event here so it has the starting point if it captures
            // later; lastTop records which page this gesture starts from.
            dragHelper.processTouchEvent(event);
            lastTop = topView.getTop();
        }
        // Intercepts only when the helper is ready to drag and the gesture detector reported a
        // mostly vertical scroll.
        if (dragResult && gestureResult) {
            result = true;
        }
        return result;
    }

    public static int resolveSizeAndState(int size, int measureSpec, int childMeasuredState) {
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);
        final int result;
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                if (specSize < size) {
                    // If the spec is smaller than the wanted size, the spec size is reported with
                    // the too-small flag set.
                    result = specSize | MEASURED_STATE_TOO_SMALL;
                } else {
                    result = size;
                }
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                result = size;
        }
        // Child state bits are masked in; onMeasure passes 0, so none are added.
        return result | (childMeasuredState & MEASURED_STATE_MASK);
    }

    public void setChangePageListener(PageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Vertical wins when |dy| > |dx|: dx 5 and dy 12 returns true, and a tie returns
            // false.
            if (Math.abs(distanceY) > Math.abs(distanceX))
                return true;
            return false;
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Any child can be captured, which is why the callbacks below branch on topView versus
            // bottomView.
            return true;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The top page may not move below 0, and the bottom page may not move above 0.
            if (child == topView) {
                if (top > 0) {
                    top = 0;
                }
            } else if (child == bottomView) {
                if (top < 0) {
                    top = 0;
                }
            }
            // 拖动阻尼：只移动目标距离的三分之一
            return child.getTop() + (top - child.getTop()) / 3;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A positive range lets ViewDragHelper treat vertical movement as a drag when it
            // checks touch slop; the size itself is not used elsewhere here.
            return 1;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Any view other than bottomView is treated as the top page.
            int draggedPage = 1;
            if (changedView == bottomView) {
                draggedPage = 2;
            }
            moveChildren(draggedPage, top);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            settleView(releasedChild, yvel);
        }

    }

    public interface PageChangeListener {
        void onOpen();

        void onClose();
    }

}
