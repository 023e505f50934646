/*
 * Tracks local picture paths as ResourceManageBean rows, each with a status and the time it was
 * recorded. New records are stamped with the current time. Cleanup lists or deletes rows whose
 * TIME is at or before a cutoff, and the delete also requires an exact PICPATH match.
 */
package com.obvetor.kindergarten.common.db.dao;

import android.content.Context;

import com.obvetor.kindergarten.common.bean.ResourceManageBean;
import com.obvetor.kindergarten.common.db.SQLiteHelper;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ResourceManageDao extends BaseDbDao {
    @Override
    public Class getType() {
        return ResourceManageBean.class;
    }

    public long AddUpdataResource(Context context,String PICPATH,String STATUS) {

        List<ResourceManageBean> objs = new ArrayList<ResourceManageBean>();
        ResourceManageBean cpb = new ResourceManageBean();
        // TIME comes from DateUtil.getCurrentTime, and the reads and deletes compare it with <=.
        // The caller's cutoff has to use the same format for that comparison to order correctly.
        cpb.setTIME(DateUtil.getCurrentTime());
        cpb.setPICPATH(PICPATH);
        cpb.setSTATUS(STATUS);
        objs.add(cpb);
        return upsert(context, objs);
    }

    public List<ResourceManageBean> querryResource(Context context, String TIME){
        String[] selArgs =new String[]{TIME};
        List<ResourceManageBean> querry = super.querry(context, "TIME <= ?", selArgs, null);
        return querry;
    }

    public int deleteResource(Context context, String TIME, String PICPATH){
        String sql = "TIME <= ? and PICPATH = ?";

        String[] params = {TIME,PICPATH};

        // Deletes through SQLiteHelper directly with the bean class instead of the base delete; a
        // row is removed only when it matches both the time bound and the exact path.
        int result = SQLiteHelper.getInstanceQuerry(context).delete(ResourceManageBean.class, sql, params);
        return  result;
    }
}
