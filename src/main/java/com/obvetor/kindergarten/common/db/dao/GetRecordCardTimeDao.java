/*
 * Stores and reads check-in and check-out card records for children. Before upserting, each
 * non-null record gets derived fields: CARDTIME parsed into CARDTIME_LONG, and the millisecond
 * TIME string turned into TIME_LONG and a yyyy-MM-dd DATE. Reads filter by child and class and
 * sort on CARDTIME_LONG, which depends on that conversion at write time. A static helper removes
 * repeated children from a list.
 */
package com.obvetor.kindergarten.common.db.dao;

import android.content.Context;

import com.obvetor.kindergarten.common.bean.GetRecordCardTimeBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GetRecordCardTimeDao extends BaseDbDao {
    @Override
    public Class getType() {
        return GetRecordCardTimeBean.RecordCardTime.class;
    }


    public List<GetRecordCardTimeBean.RecordCardTime> PickUpTimeByChilderId(Context context,String ChildrenId,String CLASSID) {
        String[] selArgs = {ChildrenId,CLASSID};
        // Returns records newest card time first, using the CARDTIME_LONG values filled in by
        // upsertPickUpTime.
        List<GetRecordCardTimeBean.RecordCardTime> querry = super.querry(context, "CHILDRENID = ? and CLASSID = ?", selArgs, "CARDTIME_LONG desc" );
        return querry;
    }

    /**添加检入检出记录
     * @param context
     * @param objs
     * @return
     */
    public long upsertPickUpTime(Context context, List<GetRecordCardTimeBean.RecordCardTime> objs) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        Date dt2 = null;
        List<GetRecordCardTimeBean.RecordCardTime> objs_temp = new ArrayList<GetRecordCardTimeBean.RecordCardTime>();
        Long last_time = Long.valueOf(0);
        for (int i = 0; i < objs.size(); i++) {
            if (objs.get(i) != null) {
                if (objs.get(i).getCARDTIME() != null && !objs.get(i).getCARDTIME().equals("")) {
                    try {
                        // A CARDTIME that does not match yyyy-MM-dd HH:mm:ss is logged, and the
                        // record is still saved without CARDTIME_LONG being set.
                        dt2 = sdf.parse(objs.get(i).getCARDTIME());
                        objs.get(i).setCARDTIME_LONG(dt2.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if(objs.get(i).getTIME() != null && !objs.get(i).getTIME().equals("")){

                    // TIME must be a decimal millisecond count; anything else throws
                    // NumberFormatException, which is not caught, so no record in the batch is
                    // upserted.
                    Long time_long = Long.parseLong(objs.get(i).getTIME());
                    objs.get(i).setTIME_LONG(time_long);
                    // DATE is the day of TIME in the device's default time zone.
                    objs.get(i).setDATE(sdf1.format(new Date(time_long)));
                    if (objs.get(i).getTIME_LONG() > last_time) {
                        last_time = objs.get(i).getTIME_LONG();
                    }
                }
                objs.get(i).setCLASSID(objs.get(i).getCLASSID());
                objs_temp.add(objs.get(i));
            }
        }

        // Null entries have been skipped, so only non-null records reach the database; the
        // caller's objects have also been modified in place.
        return super.upsert(context, objs_temp);
    }


    public static List<GetRecordCardTimeBean.RecordCardTime> removeCHILDRENID(List<GetRecordCardTimeBean.RecordCardTime> list) {

        // Keeps only the first record for each CHILDRENID and mutates and returns the same list. j
        // runs downward so that remove(j) never shifts an index still to be checked; for example,
        // IDs [A,B,A,A] become [A,B].
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {

                if (list.get(j).getCHILDRENID().equals(list.get(i).getCHILDRENID())) {

                    list.remove(j);
                }

            }
        }

        return list;
    }
}
