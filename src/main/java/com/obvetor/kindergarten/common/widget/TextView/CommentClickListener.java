package com.obvetor.kindergarten.common.widget.TextView;

/**
 * 评论、回复点击
 */

public interface CommentClickListener {
    /**
     * 点击事件
     *
     * @param position
     */
    void onItemClick(int position);

    /**
     * 长按事件
     * @param position
     */
    void onItemLongClick(int position);
}
