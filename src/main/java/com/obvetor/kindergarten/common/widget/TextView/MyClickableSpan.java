/*
 * Marks a stretch of TextView text as clickable, reports taps to a CommentClickListener with the
 * index given at construction, and draws that text without an underline.
 */
package com.obvetor.kindergarten.common.widget.TextView;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obvetor.kindergarten.R;

public class MyClickableSpan extends ClickableSpan {
    private Context context;
    public int posisiton;//点击位置
    private CommentClickListener listener;
    int color = 0;

    /**
     * 颜色，上下文，第几个span的点击
     *
     * @param color
     * @param context
     * @param position
     */
    public MyClickableSpan(int color, Context context, int position, CommentClickListener listener) {
        super();
        // -1 means no color was given, and the field then keeps 0.
        if (color != -1) {
            this.color = color;
        }
        this.context = context;//上下文
        this.posisiton = position;
        this.listener = listener;

    }

    public MyClickableSpan(Context context, int position, CommentClickListener listener) {
        this(-1, context, position, listener);
    }


    /**
     * TextView中的span点击
     */
    @Override
    public void onClick(View widget) {
        listener.onItemClick(posisiton);
    }

    /**
     * span长按
     */
    public void onLongClick() {
        // ClickableSpan has no long-press callback, so this runs only when other code calls it.
        listener.onItemLongClick(posisiton);
    }



    @Override
    public void updateDrawState(TextPaint ds) {//对TextPaint进行设置
        // A stored value other than -1 draws in the black color resource, not in the stored value.
        if (color == -1) {
            ds.setColor(ds.linkColor);  //设置文字颜色
        } else {
            ds.setColor(context.getResources().

                    getColor(R.color.

                            black));
        }
        ds.setUnderlineText(false);    //不显示下划线
    }



}
