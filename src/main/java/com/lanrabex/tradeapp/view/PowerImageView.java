/*
 * Plays an animated image resource, named by a styled attribute, on an ImageView by drawing Movie
 * frames in onDraw. The constructor decodes the resource and records a frame size, which onMeasure
 * uses as the view's size. With autoPlay set, each draw picks a frame from elapsed uptime and
 * invalidates again to keep animating. Otherwise the first frame is shown with a centred play
 * button, and a click plays one full cycle before returning to that still state.
 */
package com.lanrabex.tradeapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.lanrabex.tradeapp.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class PowerImageView extends ImageView implements View.OnClickListener {

    private Movie movie;
    private Bitmap playButton;
    private boolean autoPlay;
    private boolean clicked;

    private long startTime;
    private int movieWidth, movieHeight;

    public PowerImageView(Context context) {
        super(context);
    }

    public PowerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PowerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PowerImageView);
        // Read before getResourceId, which recycles the array.
        autoPlay = typedArray.getBoolean(R.styleable.PowerImageView_autoPlay, false);
        // getResourceId recycles the array. A result of 0 leaves movie null, so the view draws and
        // measures as a plain ImageView.
        int resId = getResourceId(typedArray, context, attrs);
        if (0 == resId) return;

        try (InputStream inputStream = getResources().openRawResource(resId)) {
            movie = Movie.decodeStream(inputStream);
            if (movie == null) return;

            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            movieWidth = bitmap.getWidth();
            movieHeight = bitmap.getHeight();
            bitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The play button and click handling exist only when autoPlay is off. onDraw's still-frame
        // branch draws playButton, and it is reached only on this path.
        if (!autoPlay) {
            playButton = BitmapFactory.decodeResource(getResources(), R.drawable.start_play);
            setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getId()) {
            clicked = true;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) super.onDraw(canvas);
        else if (autoPlay) {
            drawFrame(canvas);
            invalidate();
        } else if (clicked) {
            // drawFrame returns true once a full duration has elapsed, so a click plays exactly
            // one cycle. The last invalidate then redraws the still frame with the button.
            if (drawFrame(canvas)) clicked = false;
            invalidate();
        } else {
            movie.setTime(0);
            movie.draw(canvas, 0, 0);
            int left = (movieWidth - playButton.getWidth()) / 2;
            int top = (movieHeight - playButton.getHeight()) / 2;
            canvas.drawBitmap(playButton, left, top, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (movie != null) setMeasuredDimension(movieWidth, movieHeight);
    }

    /**
     * The frame is the elapsed time modulo the duration. With a duration of 2000 ms and 2100 ms
     * elapsed, the frame at 100 ms is drawn and the cycle is reported complete. A zero duration is
     * treated as 1000 ms so the modulo never divides by zero.
     */
    private boolean drawFrame(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) startTime = now;
        int duration = movie.duration();
        if (duration == 0) duration = 1000;
        int relTime = (int) ((now - startTime) % duration);
        movie.setTime(relTime);
        movie.draw(canvas, 0, 0);

        boolean complete = false;
        if ((now - startTime) >= duration) {
            startTime = 0;
            complete = true;
        }
        return complete;
    }

    /**
     * Takes the resourceId of the TypedValue held in TypedArray's private mValue field. Any
     * reflection failure is logged and yields 0. The array is recycled in every case, so callers
     * must read their attributes first.
     */
    private int getResourceId(TypedArray array, Context context, AttributeSet attrs) {
        int id = 0;
        try {
            Field mValue = TypedArray.class.getDeclaredField("mValue");
            mValue.setAccessible(true);
            TypedValue typedValue = (TypedValue) mValue.get(array);
            id = typedValue.resourceId;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (array != null) array.recycle();
        }
        return id;
    }

}
