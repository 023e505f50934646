/*
 * Keeps saved card pictures as SavePictureBean rows, each with a time, key, file path and integer
 * RESULT. Entries are upserted one at a time. Rows with RESULT 0 are read at most 100 per call,
 * and rows at or before a time cutoff can be listed or deleted.
 */
package com.obvetor.kindergarten.common.db.dao;

import android.content.Context;

import com.obvetor.kindergarten.common.bean.SavePictureBean;

import java.util.ArrayList;
import java.util.List;

public class SaveprintDao extends BaseDbDao {

    @Override
    public Class getType() {
        return SavePictureBean.class;
    }

    public long AddSaveprint(Context context, String TIME,String KEY,String PICPATH,int RESULT) {

        List<SavePictureBean> objs = new ArrayList<SavePictureBean>();
        SavePictureBean cpb = new SavePictureBean();
        cpb.setTIME(TIME);
        cpb.setKEY(KEY);
        cpb.setPATH(PICPATH);
        cpb.setRESULT(RESULT);
        objs.add(cpb);
        return upsert(context, objs);
    }

    public List<SavePictureBean> querrySaveprintCard( Context context ){
        String[] selArgs =new String[]{String.valueOf(0)};
        // Selects rows with RESULT 0 with no ORDER BY; page 0 and pageSize 100 limit one call to
        // at most 100 rows.
        List<SavePictureBean> querry = super.querry(context, "RESULT = ? ", selArgs, null,0,100);
        return querry;
    }

    public List<SavePictureBean> querrySaveprint(Context context, String TIME){
        String[] selArgs =new String[]{TIME};
        List<SavePictureBean> querry = super.querry(context, "TIME <= ? ", selArgs, null);
        return querry;
    }

    /**
     * TIME is compared as stored, so the cutoff must use the same format as the TIME values passed
     * to AddSaveprint.
     */
    public int deleteSavePicture(Context context, String TIME){
        String sql = " TIME<= ? ";
        String[] params = {TIME};

        int result = super.delete(context, sql, params, null);
        return  result;
    }
}
