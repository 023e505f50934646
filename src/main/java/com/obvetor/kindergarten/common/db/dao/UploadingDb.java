/*
 * Data access for UploadingBean rows. It offers an upsert, a delete by UPID and several queries.
 * Each query keeps only rows whose IsOk equals "0" and lists them newest first by CreationDate,
 * optionally narrowed by UPID or by a state value of "0", "2" or "3".
 */
package com.obvetor.kindergarten.common.db.dao;

import android.content.Context;

import com.obvetor.kindergarten.common.bean.UploadingBean;

import java.util.List;

public class UploadingDb extends BaseDbDao {

	@Override
	public Class getType() {
		return UploadingBean.class;
	}
	
	/**
	 * Returns the value from super.upsert unchanged.
	 */
	public long upUploading(Context context , List<UploadingBean> objs){
		
		long result  = 0;
		result = super.upsert(context, objs);
		return result;
	}
	
	// select uploading unfinished...
	public List<UploadingBean> querryUploading(Context contex){
		String[] selArgs = new String[1];
		selArgs[0] = "0";
		return super.querry(contex, "IsOk=?", selArgs, "CreationDate desc");
	}
	//del by id
	public long DeleteID(Context context , String UPID){
		String[] selArgs = new String[1];
		selArgs[0] = UPID;
		return super.delete(context, "UPID = ?", selArgs , null);
	}
	
	/**
	 * Uses the same filter as querryUploading plus an exact UPID match, so a row whose IsOk is not
	 * "0" is not returned even when its id matches.
	 */
	public List<UploadingBean> querryUploadingID(Context contex,String ID){
		String[] selArgs = new String[2];
		selArgs[0] = ID;
		selArgs[1] = "0";
		return super.querry(contex, " UPID= ? and IsOk=?", selArgs, "CreationDate desc");
	}
	
	/**
	 * Both arguments are "0", so this returns rows whose state and IsOk are both "0". The two
	 * methods below differ only in the state value.
	 */
	public List<UploadingBean> querryUploadingstate(Context contex){
		String[] selArgs = new String[2];
		selArgs[0] = "0";
		selArgs[1] = "0";
		return super.querry(contex, " state= ? and IsOk=?", selArgs, "CreationDate desc");
	}
	
	// select unfinished uploads in error state...
		public List<UploadingBean> querryUploadingErr(Context contex){
			String[] selArgs = new String[2];
			selArgs[0] = "3";
			selArgs[1] = "0";
			return super.querry(contex, " state= ? and IsOk=?", selArgs, "CreationDate desc");
		}
	
	// select uploading sleep not for send...
	public List<UploadingBean> querrysleepUploadingstate(Context contex){
		String[] selArgs = new String[2];
		selArgs[0] = "2";
		selArgs[1] = "0";
		return super.querry(contex, " state= ? and IsOk=?", selArgs, "CreationDate desc");
	}
	
}
