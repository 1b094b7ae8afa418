/*
 * Three-step real-name verification indicator. The layout is inflated once, and setLevel
 * highlights the lines, circles, medals and texts of the steps reached in the blue 0xFF3DADD9.
 * Levels 0 and 1 leave the layout's own look. Level 2 highlights up to the second step, and level
 * 3 highlights all three.
 */
package com.lanrabex.tradeapp.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;

/**
 * 模块：实名验证
 * 描述：用于展示实名验证步骤的控件，一共有三步
 */

public class LevelView extends LinearLayout {

    private Context context;

    private View line1;
    private View line2;
    private View line3;
    private ImageView circle1;  // 第2步的圆圈
    private ImageView circle2;
    private ImageView level2Medal;  // 第2步的勋章
    private ImageView level3Medal;
    private TextView level2Text;    // 第2步的文字
    private TextView level3Text;

    /**
     * 构造方法
     *
     * @param context context
     */
    public LevelView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public LevelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public LevelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Inflated without a parent and added as the only child, so setLevel works only through
        // the fields found here.
        View v = LayoutInflater.from(context).inflate(R.layout.level_layout, null);

        line1 = v.findViewById(R.id.line1);
        line2 = v.findViewById(R.id.line2);
        line3 = v.findViewById(R.id.line3);
        circle1 = v.findViewById(R.id.iv_circle1);
        circle2 = v.findViewById(R.id.iv_circle2);
        level2Medal = v.findViewById(R.id.iv_level2_medal);
        level3Medal = v.findViewById(R.id.iv_level3_medal);
        level2Text = v.findViewById(R.id.tv_level2);
        level3Text = v.findViewById(R.id.tv_level3);

        addView(v);
    }

    /**
     * 根据级别设置验证步骤的显示样式
     *
     * @param level 0,1,2,3
     */
    public void setLevel(int level) {
        // Every case only applies styles and none reverts them. Calling setLevel(3) and then
        // setLevel(2) keeps the third step blue, and values outside 0 to 3 change nothing.
        switch (level) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                // Level 2 colours the first two lines, the step-2 circle, the step-2 medal and the
                // step-2 text.
                line1.setBackgroundColor(0xFF3DADD9);
                line2.setBackgroundColor(0xFF3DADD9);
                circle1.setImageResource(R.drawable.blue_circle);
                level2Medal.setImageResource(R.drawable.medal);
                level2Text.setTextColor(0xFF3DADD9);
                break;
            case 3:
                // Level 3 repeats all the level 2 changes, then colours line3 and the third step's
                // circle, medal and text.
                line1.setBackgroundColor(0xFF3DADD9);
                line2.setBackgroundColor(0xFF3DADD9);
                circle1.setImageResource(R.drawable.blue_circle);
                level2Medal.setImageResource(R.drawable.medal);
                level2Text.setTextColor(0xFF3DADD9);
                line3.setBackgroundColor(0xFF3DADD9);
                circle2.setImageResource(R.drawable.blue_circle);
                level3Medal.setImageResource(R.drawable.medal);
                level3Text.setTextColor(0xFF3DADD9);
                break;
        }
    }
}
