package com.lanrabex.tradeapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanrabex.tradeapp.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放gif图片的ImageView
 */
public class GifView extends ImageView {
    private int resourceId;// 图片的资源ID
    private long startTime = 0;// 开始播放时间
    private Movie movie;// 播放gif的核心类
    private boolean autoPlay;

    /**
     * Reads autoPlay from android:autoStart, defaulting to true. The layout must set android:src:
     * its resource id is opened as a raw stream and decoded into the Movie.
     */
    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifView);
        autoPlay = a.getBoolean(R.styleable.GifView_android_autoStart, true); // 是否自动播放,默认播放
        a.recycle();
        // 第一步获得资源ID
        resourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        // 第二步将资源图片解码成Movie对象
        try (InputStream inputStream = getResources().openRawResource(resourceId)) {
            movie = Movie.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (autoPlay)
            drawMovie(canvas);
    }

    private void drawMovie(Canvas canvas) {
        // 获得当前的系统时间
        long nowTime = SystemClock.uptimeMillis();
        // Zero means playback has not started, so the first drawn frame anchors the clock.
        if (startTime == 0) { // 说明是第一次执行
            startTime = nowTime;
        }
        if (movie == null)
            return;
        // 第一步求出图片的长度，将长度转换为毫秒
        int duration = movie.duration();
        // Also keeps the modulo below from dividing by zero. Gifs of 100 ms or shorter are never
        // drawn. Example: 2500 ms elapsed with a 1000 ms duration gives frame time 500.
        if (duration > 100) {
            // 第二步 求出nowTime - startTime 和 duration相除的余数，求出当前执行到哪帧的时间点
            int time = (int) ((nowTime - startTime) % duration);
            // 第三步,设置到该帧
            movie.setTime(time);
            // 第四步开始画图 将图片画到画布上
            movie.draw(canvas, 0, 0);
            // Schedules the next onDraw, so the animation keeps looping while the view is drawn.
            invalidate();
        }

    }

}
