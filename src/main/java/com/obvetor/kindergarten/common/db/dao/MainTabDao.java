/*
 * Persists main-tab configuration as MainTabBean rows. Rows are read back either by SHOWPOWER
 * value, ordered by POSITION, or by exact TABNAME.
 */
package com.obvetor.kindergarten.common.db.dao;

import android.content.Context;

import com.obvetor.kindergarten.common.bean.MainTabBean;

import java.util.List;

public class MainTabDao extends BaseDbDao {

    @Override
    public Class getType() {
        return MainTabBean.class;
    }

    public long upMainTab(Context context, List<MainTabBean> objs){
        long result = super.upsert(context, objs);
        return result;
    }

    public List<MainTabBean> querryResource(Context context,String SHOWPOWER){
        String[] selArgs = {SHOWPOWER};
        // Tabs sharing a SHOWPOWER value come back with the lowest POSITION first, which gives
        // their display order.
        List<MainTabBean> querry = super.querry(context, "SHOWPOWER = ? ", selArgs, "POSITION ASC");
        return querry;
    }

    public List<MainTabBean> querryMainTab(Context context,String TABNAME){
        String[] selArgs = {TABNAME};
        List<MainTabBean> querry = super.querry(context, "TABNAME = ? ", selArgs, null);
        return querry;
    }
}
