/*
 * Reads a teacher's chat dialog rows together with the matching contact's name, head image and
 * relation, and deletes dialogs by DIALOGID. Both reads send raw SQL to
 * SQLiteHelper.getInstanceQuerry instead of using the base querry, because they need a join. The
 * contact columns are renamed with AS, so the results carry them as CHILDRENNAME, CHILDRENIMG and
 * RELATION.
 */
package com.obvetor.kindergarten.common.db.dao;

import android.content.Context;

import com.obvetor.kindergarten.common.bean.ChatDialogListBean;
import com.obvetor.kindergarten.common.db.SQLiteHelper;

import java.util.List;

public class ChatListDao extends BaseDbDao {

    @Override
    public Class getType() {
        return ChatDialogListBean.ChatDialogList.class;
    }

    public List<ChatDialogListBean.ChatDialogList> querryChat(Context context, String UID, String TEACHER_ID) {
        // LEFT OUTER JOIN keeps a dialog even when no ChatBookList row has its UID as ID; the
        // three aliased columns are then NULL for that dialog.
        String sql = "select ChatDialogList.*," +
                "ChatBookList.PARENTNAME AS CHILDRENNAME, ChatBookList.HEADIMAGE AS CHILDRENIMG, " +
                "ChatBookList.RELATION" +
                " AS RELATION from (" +
                "ChatDialogList LEFT OUTER JOIN ChatBookList" +
                " on ChatDialogList.UID = ChatBookList.ID)" +
                "  where ChatDialogList.UID = ?" +
                " AND ChatDialogList.TEACHER_ID = ?";


        String[] params = { UID, TEACHER_ID };
        List<ChatDialogListBean.ChatDialogList> rawQuerry = SQLiteHelper
                .getInstanceQuerry(context).rawQuerry(ChatDialogListBean.ChatDialogList.class,
                        sql, params);
        return rawQuerry;
    }

    public List<ChatDialogListBean.ChatDialogList>querryorderBy(Context context,String TEACHER_ID){
        // Same join as querryChat but filtered only by teacher and sorted by TIMESTAMP descending,
        // so the first element is the most recent dialog.
        String sql = "select ChatDialogList.*," +
                "ChatBookList.PARENTNAME AS CHILDRENNAME, ChatBookList.HEADIMAGE AS CHILDRENIMG, " +
                "ChatBookList.RELATION" +
                " AS RELATION from (" +
                "ChatDialogList LEFT OUTER JOIN ChatBookList" +
                " on ChatDialogList.UID = ChatBookList.ID)" +
                "  where  ChatDialogList.TEACHER_ID = ? ORDER BY ChatDialogList.TIMESTAMP desc";

        String[] params = {TEACHER_ID };
        List<ChatDialogListBean.ChatDialogList> rawQuerry = SQLiteHelper
                .getInstanceQuerry(context).rawQuerry(ChatDialogListBean.ChatDialogList.class,
                        sql, params);
        return rawQuerry;
    }

    public long DeleteDIALOGID(Context context, String DIALOGID){
            String[] selArgs={DIALOGID};
            // Removes every dialog row whose DIALOGID equals the argument; the int count from the
            // base delete is widened to long.
            long delete = super.delete(context, "DIALOGID = ?", selArgs, null);
            return delete;
    }
}
