/*
 * Draws a vertical column of letters and turns touches on it into letter selections for a
 * listener. initAttributes loads the letters, colours, text sizes and item height from resources,
 * and layout attributes can override them. onMeasure either centres the column or, through
 * compressLayout, spreads the letters over the full height with smaller text. onDraw uses the
 * resulting topOffset and itemSpan to place letters, and dispatchTouchEvent uses them to map a
 * touch's y to an index.
 */
package com.lanrabex.tradeapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanrabex.tradeapp.R;

import java.util.Arrays;
import java.util.List;

/**
 * Quick sidebar
 * <p>
 * The interface to monitor events through OnQuickSideBarTouchListener
 * Letters can be replaced through setLetters(List&lt;String&gt; letters)
 */
public class QuickSideBarView extends View{

    private List<String> letters;
    private OnQuickSideBarTouchListener listener;

    /**
     * -1 means no letter is highlighted. Touches and selectLetter set this index, and lifting or
     * cancelling a touch resets it to -1.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();

    private int viewHeight;

    private int viewWidth;

    private float normalTextSize;
    private float chooseTextSize;


    private int normalColor;

    private int selectedColor;

    private float itemHeight;

    private boolean touching;

    private float topOffset;

    /**
     * Pixel height of one slot for both drawing and touch mapping. It equals itemHeight when the
     * letters fit, otherwise an equal share of the view height.
     */
    private float itemSpan;

    /**
     * The text sizes actually drawn, which compressLayout may shrink below normalTextSize and
     * chooseTextSize.
     */
    private float currentTextSize;
    private float currentChooseTextSize;

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context,attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        letters = Arrays.asList(context.getResources().getStringArray(R.array.quickSideBarLetters));
        // Both colours default to black, so without sidebarTextColorChoose the selected letter
        // stands out only by its bold style and size.
        normalColor = context.getResources().getColor(android.R.color.black);
        selectedColor = context.getResources().getColor(android.R.color.black);
        normalTextSize = context.getResources().getDimensionPixelSize(R.dimen.textSize_quicksidebar);
        chooseTextSize = context.getResources().getDimensionPixelSize(R.dimen.textSize_quicksidebar_choose);
        itemHeight = context.getResources().getDimension(R.dimen.height_quicksidebaritem);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.QuickSideBarView);

            normalColor = typedArray.getColor(R.styleable.QuickSideBarView_sidebarTextColor,normalColor);
            selectedColor = typedArray.getColor(R.styleable.QuickSideBarView_sidebarTextColorChoose,selectedColor);
            normalTextSize = typedArray.getDimension(R.styleable.QuickSideBarView_sidebarTextSize,normalTextSize);
            chooseTextSize = typedArray.getDimension(R.styleable.QuickSideBarView_sidebarTextSizeChoose,chooseTextSize);
            itemHeight = typedArray.getDimension(R.styleable.QuickSideBarView_sidebarItemHeight,itemHeight);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        //When there is not enough space to draw an item, compress layout
        float totalHeight = letters.size() * itemHeight;

        // Example: 27 items of 20 px need 540 px. In a 600 px view, topOffset is (600 - 540) / 2 =
        // 30 and the full text sizes apply. In a 400 px view, compressLayout runs instead.
        if (totalHeight > viewHeight) {
            compressLayout();
        } else {
            topOffset = (viewHeight - totalHeight) / 2;
            itemSpan = itemHeight;
            currentChooseTextSize = chooseTextSize;
            currentTextSize = normalTextSize;
        }
    }

    /**
     * compress layout
     */
    private void compressLayout() {
        // Each letter gets an equal share of the height, e.g. 400 px / 27 letters ≈ 14.8 px. Text
        // shrinks only when the chosen size exceeds that span: the selected letter gets the span
        // and the others get 70% of it. Otherwise the full sizes are used.
        itemSpan = (float) viewHeight / letters.size();
        topOffset = 0;
        if (chooseTextSize > itemSpan) {
            currentChooseTextSize = itemSpan;
            currentTextSize = currentChooseTextSize * 0.7f;
        } else {
            currentChooseTextSize = chooseTextSize;
            currentTextSize = normalTextSize;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw letters
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(normalColor);
            paint.setAntiAlias(true);
            paint.setTextSize(currentTextSize);

            if (i == selectedIndex) {
                paint.setColor(selectedColor);
                paint.setFakeBoldText(true);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextSize(currentChooseTextSize);
            }
            // x coordinate of letters
            Rect r = new Rect();
            paint.getTextBounds(letters.get(i), 0, letters.get(i).length(), r);
            float posX = (int)((viewWidth - r.width()) * 0.5);

            // y of the letters
            Paint.FontMetrics fontMetrics=paint.getFontMetrics();
            // The baseline is found from the text bounds and font metrics so the glyphs sit
            // vertically centred in their slot. posY then adds half of the slot's spare height.
            double py=r.height()/2-fontMetrics.descent+(fontMetrics.bottom-fontMetrics.top)/2;
            float posY = (float) (py + (itemSpan - r.height()) * 0.5);

            canvas.drawText(letters.get(i), posX, topOffset + posY + (itemSpan * i), paint);
            paint.reset();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        final float py = event.getY();
        int oldSelectedIndex = selectedIndex;
        // Maps y to a slot: with topOffset 30 and itemSpan 20, a touch at y 95 gives (95 - 30) /
        // 20 = 3. Indexes outside 0..size-1 are ignored below.
        int selectedIndex = (int) ((py - topOffset) / itemSpan);

        switch (action) {
            case MotionEvent.ACTION_UP:
                this.selectedIndex = -1;
                if (listener != null)
                    listener.onTouchingChanged(false);
                touching = false;
                invalidate();
                break;
            default:
                touching = true;
                // Only a change of slot updates the selection and notifies the listener, so
                // sliding within one letter sends no repeated callbacks. An out-of-range slot
                // keeps the previous selection but still triggers a redraw.
                if (oldSelectedIndex != selectedIndex) {
                    if (selectedIndex >= 0 && selectedIndex < letters.size()) {
                        this.selectedIndex = selectedIndex;
                        if (listener != null) {
                            Rect r = new Rect();
                            paint.getTextBounds(letters.get(this.selectedIndex), 0, letters.get(this.selectedIndex).length(), r);
                            // The y reported is topOffset plus the slot's top plus half its spare
                            // height. For example, itemSpan 20, text height 10 and index 3 give 5
                            // + 60 = 65, before topOffset is added.
                            float letterY = (int) ((itemSpan - r.height()) * 0.5) + (itemSpan * this.selectedIndex);
                            listener.onLetterChanged(letters.get(selectedIndex), this.selectedIndex, topOffset + letterY);
                        }
                    }

                    invalidate();
                }

                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A cancelled gesture ends as a lifted finger does.
                    this.selectedIndex = -1;
                    if (listener != null)
                        listener.onTouchingChanged(false);
                    touching = false;
                    invalidate();
                } else {
                    // onTouchingChanged(true) fires only on ACTION_DOWN, after the letter under
                    // the finger has already been reported.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (listener != null)
                            listener.onTouchingChanged(true);
                    }
                }
                break;
        }
        // Every event is consumed, so the view receives the whole gesture, including the final up
        // or cancel.
        return true;
    }

    public List<String> getLetters() {
        return letters;
    }

    /**
     * Asks for a measure pass, which recomputes itemSpan and topOffset for the new letters, and a
     * redraw.
     */
    public void setLetters(List<String> letters) {
        this.letters = letters;
        requestLayout();
        invalidate();
    }

    /**
     * The match ignores case. With duplicate letters the last match wins, and a letter that is not
     * found leaves the selection unchanged.
     */
    public void selectLetter(String letter) {
        for (int i = 0; i < letters.size(); i++) {
            if (letters.get(i).equalsIgnoreCase(letter)) {
                this.selectedIndex = i;
                invalidate();
            }
        }
    }

    public OnQuickSideBarTouchListener getListener() {
        return listener;
    }

    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener listener) {
        this.listener = listener;
    }

    public boolean isTouching() {
        return touching;
    }

    public interface OnQuickSideBarTouchListener {
        void onLetterChanged(String letter, int position, float y);

        void onTouchingChanged(boolean touching);
    }
}
