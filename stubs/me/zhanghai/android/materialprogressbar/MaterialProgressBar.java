package me.zhanghai.android.materialprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 替身：MaterialProgressBar 库不在公开仓库，这里就是一个普通的 ProgressBar。
 */
public class MaterialProgressBar extends ProgressBar {
    /**
     * The library's three- and four-argument constructors are absent here.
     */
    public MaterialProgressBar(Context context) {
        super(context);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
