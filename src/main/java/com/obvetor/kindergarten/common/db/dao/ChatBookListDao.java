/*
 * Stores contact-book rows of ChatBookListBean.ChatBookList through the shared BaseDbDao helpers,
 * which work on whatever class getType returns. Writes are batch upserts, and reads filter on the
 * ID column.
 */
package com.obvetor.kindergarten.common.db.dao;

import android.content.Context;

import com.obvetor.kindergarten.common.bean.ChatBookListBean;

import java.util.List;

public class ChatBookListDao extends BaseDbDao {

    @Override
    public Class getType() {
        return ChatBookListBean.ChatBookList.class;
    }

    /**新增和更新通讯录列表
     * @param context
     * @param beans
     * @return
     */
    public long Addupsert(Context context, List<ChatBookListBean.ChatBookList> beans) {
        long result = super.upsert(context, beans);
        return result;

    }

    public List<ChatBookListBean.ChatBookList> querryChatBook(Context context,String UID) {
        String[] selArgs = {UID};
        // The caller's UID is matched against the ID column, which is the same key ChatListDao
        // joins dialogs on.
        List<ChatBookListBean.ChatBookList> querry = super.querry(context, "ID = ? ", selArgs, null);
        return querry;
    }

}
