/*
 * Stores sign records (ChangePrintcardRecordBean.RESULTDATA) tied to a teacher and class, and
 * rebuilds a month view from them. On write, each record is stamped with teacher, class and a KEY
 * made of the teacher id plus TIME before upserting. On read, a year-month string is turned into
 * millisecond bounds, the month's records are fetched, and one entry is produced per calendar day.
 * Each entry holds that day's record or an empty bean.
 */
package com.obvetor.kindergarten.common.db.dao;

import android.content.Context;

import com.obvetor.kindergarten.common.bean.ChangePrintcardRecordBean;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SignDataDao extends BaseDbDao {

    @Override
    public Class getType() {
        return ChangePrintcardRecordBean.RESULTDATA.class;
    }


    /**
     * @param context
     * @param signDataBean
     * @param TEACHER_ID
     * @param CLASSID
     */
    public void AddSignData(Context context, ArrayList<ChangePrintcardRecordBean.RESULTDATA> signDataBean, String TEACHER_ID, String CLASSID) {
        // Null or empty input writes nothing.
        if (signDataBean != null && signDataBean.size() > 0) {
            for (ChangePrintcardRecordBean.RESULTDATA DATA : signDataBean) {
                DATA.setTEACHER_ID(TEACHER_ID);
                DATA.setCLASSID(CLASSID);
                // KEY concatenates the teacher id with the numeric TIME; for example, "T1" and
                // 1000 give "T11000". Records of one teacher at the same millisecond therefore
                // share a KEY.
                DATA.setKEY(TEACHER_ID + DATA.getTIME());
            }
            upsert(context, signDataBean);
        }
    }

    public ArrayList<ChangePrintcardRecordBean.RESULTDATA> findSignData(Context context, String Year_Month, String TEACHER_ID, String CLASSID) {
        ArrayList<ChangePrintcardRecordBean.RESULTDATA> monthAllday = new ArrayList<ChangePrintcardRecordBean.RESULTDATA>();
        String[] year_month_string;
        // Year_Month must have the form year-month. A missing dash throws
        // ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException. The raw
        // string is reused unchanged to build each day's text.
        year_month_string = Year_Month.split("-");
        int[] year_month_int = new int[2];
        year_month_int[0] = Integer.parseInt(year_month_string[0]);
        year_month_int[1] = Integer.parseInt(year_month_string[1]);
        int days = DateUtil.getDaysByYearMonth(year_month_int[0], year_month_int[1]);
        // When parsing, SimpleDateFormat reads a number whatever its digit count, so both 3 and 03
        // parse as a month and 1 and 01 parse as a day.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
        String selection;
        String[] selArgs;
        String month_start;
        String month_end;
        Date date1 = new Date();
        Date date2 = new Date();

        String month_day_start;
        String month_day_end;
        long month_day_start_long;
        long month_day_end_long;

        month_start = Year_Month + "-" + "01";
        // days comes from DateUtil.getDaysByYearMonth, so month_end is the month's last day, for
        // example 30 for a 30-day month.
        month_end = Year_Month + "-" + days;
        selection = "TEACHER_ID= ? and TIME >= ? and TIME <= ? and CLASSID= ? ";
        selArgs = new String[4];
        selArgs[0] = TEACHER_ID;
        selArgs[1] = month_start + " " + "00:00:00";
        selArgs[2] = month_end + " " + "23:59:59";
        selArgs[3] = CLASSID;
        //转换成Long类型
        try {
            date1 = sdf1.parse(selArgs[1]);
            date2 = sdf1.parse(selArgs[2]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // TIME is stored as a long, so both bounds are replaced with millisecond strings in the
        // default time zone. If parsing failed, the bounds fall back to the moments date1 and
        // date2 were created.
        selArgs[1] = date1.getTime() + "";
        selArgs[2] = date2.getTime() + "";
        List<ChangePrintcardRecordBean.RESULTDATA> month_list = super.querry(context, selection, selArgs, null);
        // When the month has no records, the result is an empty list rather than a list of empty
        // days.
        if (month_list.size() != 0) {
            // Days below 10 are zero-padded, for example 5 becomes 05; both forms parse to the
            // same instant.
            for (int i = 1; i <= days; i++) {
                if (i < 10) {
                    month_day_start = Year_Month + "-" + "0" + i + " " + "00:00:00";
                    month_day_end = Year_Month + "-" + "0" + i + " " + "23:59:59";
                } else {
                    month_day_start = Year_Month + "-" + i + " " + "00:00:00";
                    month_day_end = Year_Month + "-" + i + " " + "23:59:59";
                }
                //转换成Long类型
                try {
                    date1 = sdf1.parse(month_day_start);
                    date2 = sdf1.parse(month_day_end);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                month_day_start_long = date1.getTime();
                month_day_end_long = date2.getTime();

                // 每天一条记录，当天没有打卡时为空记录
                ChangePrintcardRecordBean.RESULTDATA arrayList = new ChangePrintcardRecordBean.RESULTDATA();
                for (int j = 0; j < month_list.size(); j++) {
                    long time = month_list.get(j).getTIME();
                    // Each matching record overwrites the previous one, so on a day with several
                    // records the last one in query order wins, and the query has no ORDER BY.
                    if (time >= month_day_start_long && time <= month_day_end_long) {
                        arrayList = month_list.get(j);
                    }
                }
                monthAllday.add(arrayList);
            }
        }


        return monthAllday;
    }


}
