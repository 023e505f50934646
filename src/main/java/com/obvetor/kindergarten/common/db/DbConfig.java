/*
 * Holds the database file name and the ordered list of bean classes that SQLiteHelper turns into
 * tables when the database is first created. Each class's simple name becomes its table name, so
 * two listed classes with the same simple name would map to one table.
 */
package com.obvetor.kindergarten.common.db;

import com.obvetor.kindergarten.common.bean.ChangePrintcardRecordBean;
import com.obvetor.kindergarten.common.bean.ChatBookListBean;
import com.obvetor.kindergarten.common.bean.ChatDialogListBean;
import com.obvetor.kindergarten.common.bean.ChildLastTimeBean;
import com.obvetor.kindergarten.common.bean.ConfigCacheBean;
import com.obvetor.kindergarten.common.bean.GetRecordCardTimeBean;
import com.obvetor.kindergarten.common.bean.LanguageBean;
import com.obvetor.kindergarten.common.bean.MainTabBean;
import com.obvetor.kindergarten.common.bean.MessageInfoBean;
import com.obvetor.kindergarten.common.bean.PickUpMessageDataBean;
import com.obvetor.kindergarten.common.bean.ResourceManageBean;
import com.obvetor.kindergarten.common.bean.SavePictureBean;
import com.obvetor.kindergarten.common.bean.SinginListBean;
import com.obvetor.kindergarten.common.bean.UploadingBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Db配置类
 */
public class DbConfig {

	/**
	 * Both getInstanceQuerry and getInstanceUpsert pass this name, so the reader and the writer
	 * helper open the same database file.
	 */
	public static final String DB_NAME = "kindergarten.db";

	/**
	 * Filled once by the static block at class load; onCreate walks it in this order, and a listed
	 * class with no field marked both Column and Primarykey gets no table.
	 */
	public static final List<Class<?>> DB_ENTITIES = new ArrayList<Class<?>>();
	static {
		// For nested classes only the inner simple name counts, so this table is named
		// RecordCardTime.
		DB_ENTITIES.add(GetRecordCardTimeBean.RecordCardTime.class);
		DB_ENTITIES.add(PickUpMessageDataBean.DataInfo.class);
		DB_ENTITIES.add(SinginListBean.class);
		DB_ENTITIES.add(ConfigCacheBean.class);
		DB_ENTITIES.add(ChildLastTimeBean.class);
		DB_ENTITIES.add(ChangePrintcardRecordBean.RESULTDATA.class);
		DB_ENTITIES.add(ResourceManageBean.class);
		DB_ENTITIES.add(LanguageBean.class);
		DB_ENTITIES.add(MainTabBean.class);
		DB_ENTITIES.add(SavePictureBean.class);
		DB_ENTITIES.add(ChatBookListBean.ChatBookList.class);
		DB_ENTITIES.add(ChatDialogListBean.ChatDialogList.class);
		DB_ENTITIES.add(MessageInfoBean.class);
		DB_ENTITIES.add(UploadingBean.class);
	}
}
