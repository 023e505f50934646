/*
 * Pass-through DAO for GetStatusListBean rows, offering a batch upsert and a paged query whose
 * selection, arguments and ordering all come from the caller.
 */
package com.obvetor.kindergarten.common.db.dao;

import android.content.Context;

import com.obvetor.kindergarten.common.bean.GetStatusListBean;

import java.util.List;

public class GetStatusListDbDao extends BaseDbDao{
    @Override
    public Class getType() {
        return GetStatusListBean.class;
    }

    public long upSertStatus(Context context, List<GetStatusListBean> listBeen){
        long result = super.upsert(context, listBeen);
        return result;
    }

    public List<GetStatusListBean> queryStatus(Context context,String selection,String[]selectionArgs,String orderBy,int page,int pageSize){
        // page and pageSize are forwarded unchanged; the base paged querry decides how page maps
        // to rows.
        return super.querry(context,selection, selectionArgs, orderBy,page, pageSize);
    }

}
