/*
 * Keeps, per child, the time a teacher last sent a message, as ChildLastTimeBean rows. A single
 * bean is written by wrapping it in a list for the base upsert, and rows are read back by
 * CHILDRENID.
 */
package com.obvetor.kindergarten.common.db.dao;

import android.content.Context;

import com.obvetor.kindergarten.common.bean.ChildLastTimeBean;

import java.util.ArrayList;
import java.util.List;

/***
 * 记录学生最后的时间。
 */

public class ChildLastTimeDao extends BaseDbDao {
    @Override
    public Class getType() {
        return ChildLastTimeBean.class;
    }

    /**
     * 添加或者更新儿童老师发送消息时间
     * @param context
     * @param lastTimeBean
     */
    public  void AddChildLastTime(Context context, ChildLastTimeBean lastTimeBean){
        // upsert takes a list, so the one bean is wrapped in a new list; the upsert result is
        // discarded.
        List<ChildLastTimeBean> lastTimeBeans = new ArrayList<>();
        lastTimeBeans.add(lastTimeBean);
          upsert(context,lastTimeBeans);
    }

    /**根据childrenId查找儿童最近消息是什么时候发的
     * @param context
     * @param CHILDRENID
     * @return
     */
    public List<ChildLastTimeBean> findChildLastTime(Context context,String CHILDRENID){
        String[] selArgs={CHILDRENID};
        List<ChildLastTimeBean> timeBeans = super.querry(context, "CHILDRENID = ? ", selArgs, null);
        return timeBeans;
    }
}
