/*
 * Builds a vertical emoticon panel: an EmoticoViewPager fills the space above a centred row of
 * page-indicator dots. The pager reports page changes back to this layout, which moves the
 * highlighted dot, and it reports emoticon picks and deletes, which are passed on to the single
 * registered OnLayoutEmoticoSelectedListener. The dot row always has four dots, whatever the pager
 * holds.
 */
package com.obvetor.kindergarten.common.widget.layout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.widget.viewpager.emcico.EmoticoViewPager;

/**
 * 表情包
 */
public class EmcicoLayout extends LinearLayout implements EmoticoViewPager.OnEmoticoSelectedListener, ViewPager.OnPageChangeListener {
    private Context mContext;
    private EmoticoViewPager emoticoViewPager;
    private LinearLayout mPointLayout;//小圆点区域
    private ImageView[] initPoint;//小圆点集合
    /**
     * Index into initPoint of the dot now drawn as selected; refreshPoint reads it to clear the
     * old dot before updating it.
     */
    private int mCurrentPoint = 0;//当前显示的小圆点

    private OnLayoutEmoticoSelectedListener mOnLayoutEmoticoSelectedListener;

    public EmcicoLayout(Context context) {
        super(context);
        // Kept so the helper methods can create child views; init() runs after it is set.
        this.mContext = context;
        init();
    }

    public EmcicoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public EmcicoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Order matters: the dot array must exist before refreshPoint indexes into it, and the
        // pager is added first so it sits above the dots.
        initEmoticoViewPager();//表情页

        initPointLayout();//小圆点

        // At start position and mCurrentPoint are both 0, so dot 0 is cleared and then selected,
        // leaving it highlighted.
        refreshPoint(mCurrentPoint);//刷新当前小圆点
    }


    /**
     * 初始化表情页
     */
    private void initEmoticoViewPager() {
        //初始化表情页
        this.emoticoViewPager = new EmoticoViewPager(mContext);
        // Width -1 is MATCH_PARENT; height 0 with weight 1 makes the pager take all height the dot
        // row leaves over.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, 0);
        layoutParams.weight = 1;
        this.emoticoViewPager.setOnPageChangeListener(this);
        this.emoticoViewPager.setOnEmoticoSelectedListener(this);
        addView(emoticoViewPager, layoutParams);
    }

    /**
     * 初始化小圆点
     */
    private void initPointLayout() {
        //初始化小圆点
        this.mPointLayout = new LinearLayout(mContext);
        // -2 is WRAP_CONTENT, so the row is only as wide as its dots and is centred by the
        // parent's horizontal gravity.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.bottomMargin = WindowManagerHelper.dp2px(mContext, 10);
        mPointLayout.setGravity(Gravity.CENTER);
        addView(mPointLayout, layoutParams);

        // The dot count is fixed at 4, not taken from the pager's page count.
        initPoint = initPoint(4);
    }

    /**
     * 初始化显示的小圆点
     */
    private ImageView[] initPoint(int pointnum) {
        ImageView[] points = new ImageView[pointnum];
        for (int i = 0; i < points.length; i++) {
            ImageView pointImg = new ImageView(mContext);
            // Each dot is a 5dp square with 5dp on each side, so neighbouring dots are 10dp apart.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(WindowManagerHelper.dp2px(mContext, 5), WindowManagerHelper.dp2px(mContext, 5));
            layoutParams.leftMargin = WindowManagerHelper.dp2px(mContext, 5);
            layoutParams.rightMargin = WindowManagerHelper.dp2px(mContext, 5);
            pointImg.setImageResource(R.drawable.chat_point_unselect);
            pointImg.setLayoutParams(layoutParams);
            points[i] = pointImg;
            mPointLayout.addView(pointImg);
        }
        return points;
    }


    /**
     * 刷新当前选中点
     */
    private void refreshPoint(int position) {
        // position indexes straight into the four-element dot array.
        ImageView selectPoint = initPoint[position];//选中的点
        //将当前选定的点变颜色
        initPoint[mCurrentPoint].setImageResource(R.drawable.chat_point_unselect);
        //将选定点变颜色
        selectPoint.setImageResource(R.drawable.chat_point_select);
        //替换当前显示的点为选定点
        mCurrentPoint = position;
    }

    /**
     * onEmoticoSelectedListener事件
     */
    @Override
    public void onEmoticoSelected(String key) {
        // With no listener set, picks are silently dropped.
        if (mOnLayoutEmoticoSelectedListener != null) {
            mOnLayoutEmoticoSelectedListener.onLayoutEmoticoSelected(key);
        }
    }

    @Override
    public void onDelete() {
        if (mOnLayoutEmoticoSelectedListener != null) {
            mOnLayoutEmoticoSelectedListener.onLayoutEmoticoDelete();
        }
    }

    /**
     * 自定义接口
     */
    public interface OnLayoutEmoticoSelectedListener {
        void onLayoutEmoticoSelected(String key);

        void onLayoutEmoticoDelete();
    }

    /**
     * 设置自定义监听
     *
     * @param onLayoutEmoticoSelectedListener
     */
    public void setOnLayoutEmoticoSelectedListener(OnLayoutEmoticoSelectedListener onLayoutEmoticoSelectedListener) {
        this.mOnLayoutEmoticoSelectedListener = onLayoutEmoticoSelectedListener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // The only page callback in use; scroll progress and state changes are ignored.
        refreshPoint(position);
    }
}
