/*
 * Saves sent and received chat messages as MessageInfoBean rows, one at a time or in batches. It
 * deletes messages by MESSAGE_TIME and pages backwards through a dialog's history. The history
 * read fetches the newest page older than a given time, then reverses it so callers get it oldest
 * first.
 */
package com.obvetor.kindergarten.common.db.dao;

import android.content.Context;

import com.obvetor.kindergarten.common.bean.MessageInfoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 保存收发消息
 */

public class MessageInfoDao extends BaseDbDao {

    @Override
    public Class getType() {
        return MessageInfoBean.class;
    }


    /**保存单条消息记录
     * @param context
     * @param beans
     * @return
     */
    public long Addupsert(Context context, MessageInfoBean beans) {
        ArrayList<MessageInfoBean> list = new ArrayList<>();
        list.add(beans);
        long result = super.upsert(context, list);
        return result;
    }

    /**保存多条消息记录
     * @param context
     * @param beans
     * @return
     */
    public long AddupsertList(Context context, ArrayList<MessageInfoBean>beans){
            long result = super.upsert(context, beans);
            return  result;
          }

    /**删除消息列表
     * @param context
     * @param MESSAGE_TIME
     * @return
     */
    public long DeleteMESSAGE(Context context, String MESSAGE_TIME){
            String[] selArgs={MESSAGE_TIME};
            // Deletes every message with exactly this MESSAGE_TIME, so messages that share a
            // timestamp are all removed together.
            long delete = super.delete(context, "MESSAGE_TIME = ?", selArgs, null);
            return delete;
    }

    public List<MessageInfoBean>querryMessageInfo(Context context, String DIALOGID,String MESSAGE_TIME,int pageSize){
        // STATE is compared with the literal string TRUE, so only messages stored with that state
        // are returned. MESSAGE_TIME is an exclusive upper bound.
        String[] selArgs = {DIALOGID,"TRUE",MESSAGE_TIME};
        List<MessageInfoBean> querry = super.querry(context, "DIALOGID = ?  AND STATE= ? AND MESSAGE_TIME < ? ", selArgs,
                "MESSAGE_TIME DESC",0,pageSize);
        // The DESC query picks the pageSize newest rows before the cutoff, and reversing puts them
        // in ascending order; for example, times 5,4,3 with pageSize 3 become 3,4,5.
        Collections.reverse(querry);
     return querry;
    }
}
