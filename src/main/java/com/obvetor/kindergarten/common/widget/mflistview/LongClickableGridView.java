/*
 * A GridView that also fires a long click when the finger is held on empty space between or after
 * items, and that measures itself tall enough to show every row. A touch that starts on an item is
 * left to the normal GridView handling. A touch that starts on empty space posts a delayed
 * performLongClick, which is removed on lift, cancel, or when the finger moves onto an item.
 */
package com.obvetor.kindergarten.common.widget.mflistview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class LongClickableGridView extends GridView {
    private static final long LONG_CLICK_THRESHOLD = 500L;
    /**
     * Created at construction, so the delayed long click runs on the thread that built the view.
     */
    private Handler mHandler = new Handler();
    private Runnable mLongClickRunnable = new Runnable() {
        @Override
        public void run() {
            performLongClick();
        }
    };

    public LongClickableGridView(Context context) {
        super(context);
    }

    public LongClickableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LongClickableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                int x1 = (int) ev.getX();
                int y1 = (int) ev.getY();
                int position = pointToPosition(x1, y1);
                // 如果是一个有效区域，就走正常事件传递
                if (position != INVALID_POSITION) {
                    // Returns early, so no delayed long click is posted for presses on items.
                    return super.dispatchTouchEvent(ev);
                }
                // 无效区域，需要自己处理长按事件
                mHandler.postDelayed(mLongClickRunnable,LONG_CLICK_THRESHOLD);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeCallbacks(mLongClickRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                int movePosition = pointToPosition(x, y);
                // Moving within empty space keeps the pending long click; reaching an item cancels
                // it.
                if (movePosition != INVALID_POSITION) {
                    mHandler.removeCallbacks(mLongClickRunnable);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受限，展开显示全部条目
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
