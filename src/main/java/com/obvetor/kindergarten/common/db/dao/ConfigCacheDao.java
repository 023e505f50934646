/*
 * Manages cached responses stored as ConfigCacheBean rows, keyed by request URL and teacher id.
 * Lookups rebuild the full URL from host, API path and parameters. A purge removes rows older than
 * thirty days.
 */
package com.obvetor.kindergarten.common.db.dao;

import android.content.Context;

import com.obvetor.kindergarten.common.bean.ConfigCacheBean;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.UrlCreator;

import java.util.List;
import java.util.Map;

public class ConfigCacheDao extends BaseDbDao {

	@Override
	public Class getType() {
		return ConfigCacheBean.class;
	}
	
	/**删除30天前的缓存
	 * @param context
	 * @return
	 */
	public int deleteConfigCache(Context context) {
        // The cutoff is in seconds: 30*24*3600 = 2,592,000, so for now = 1,700,000,000 s the
        // threshold is 1,697,408,000. Time therefore has to hold epoch seconds for this comparison
        // to mean thirty days.
        String[] selArgs = { (System.currentTimeMillis()/1000-30*24*3600)+""};//30天

        int result = super.delete(context, "Time <= ? ", selArgs, null);
		return result;
	}

	/**根据url找寻缓存中的数据
	 * @param context
	 * @param teacherId
	 * @param params
	 * @param apiPath
	 * @return
	 */
	public List<ConfigCacheBean>findJsonBean(Context context, String teacherId,Map<String,String>params,String apiPath){

		// The key is built the same way a request URL is, host plus apiPath with params appended
		// by HttpAPI.getURl. A cached row matches only when params produce the identical string.
		String target = UrlCreator.createRequestUrl(HttpAPI.HOST_URL, apiPath);
		target = HttpAPI.getURl(target,params);
		String[] selArgs = {target,teacherId};
		List<ConfigCacheBean> querry = super.querry(context, "Url = ? AND TEACHER_ID = ?", selArgs, null);
		return  querry;
	}
	
}
