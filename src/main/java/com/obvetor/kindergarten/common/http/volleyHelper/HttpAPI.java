/*
 * Holds the server base URLs and relative endpoint paths, and builds Volley requests against
 * HOST_URL. Each builder makes its URL with UrlCreator.createRequestUrl(HOST_URL, ...), attaches a
 * DefaultRetryPolicy and registers the request through VolleyHelper.addRequest with apiPath as the
 * key. Four builders then call startAllRequest. The first createAndStartPostRequest overload,
 * createPostRequest and createGetRequest only queue their request, so it waits for a later
 * startAllRequest call. The static retryPolicy field is shared by the two builders that assign it;
 * the others use local policies.
 */
package com.obvetor.kindergarten.common.http.volleyHelper;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class HttpAPI {

	public static final String JPUSH = "";
	/**
	 * Base for every request builder below; each endpoint constant is passed with it to
	 * UrlCreator.createRequestUrl.
	 */
	public static final String HOST_URL = "http://teacher.school-app.example/teacher/";
	/**
	 * Host_IM and HOST_IP are read once, when the class is initialized, from JVM system
	 * properties. They fall back to the literal defaults when a property is unset, and setting the
	 * property later does not change them.
	 */
	public static final String Host_IM = System.getProperty("kindergarten.im.url", "http://203.0.113.10:9393/");
	public static final String HOST_IP = System.getProperty("kindergarten.im.host", "203.0.113.10");
	public static final String getfollowTeacherShift = "getfollowTeacherShift.do";

	/**
	 * Endpoint constants are paths relative to HOST_URL; prefixes such as "round2/" or "V2_0/" are
	 * part of the path string itself.
	 */
	public static final String pickipMessage = "round2/getchildrenlistorder.do";
	public static final String changePickUpMessage = "doShuttle.do";
	public static final String doopenservice = "doopenservice.do";
	public static final String getchildrenlistopenservice="getchildrenlistopenservice.do";
	
	
	public static final String getChildrenListorder = "getrecordlistorder.do";
	public static final String getBookClassroomList = "getBookClassroomList.do";
	public static final String bookClassroom = "bookClassroom.do";
	public static final String deleteBookClassroom = "deleteBookClassroom.do";

	
	public static final String HOST_WEIXIN_URL = "http://weixin.school-app.example/webapp/weixin/park/";
	public static final String getChildrenWeekStar = "getChildrenWeekStar.do";
	public static final String AddChildrenWeekStar = "AddChildrenWeekStar.do";

	public static final String publishPatentChildInteraction = "publishPatentChildInteraction.do";
	public static final String parentChildInteractionList = "parentChildInteractionList.do";
	public static final String getMonthAttente = "getMonthAttente.do";
	public static final String savePicture= "savePicture.do";
	public static final String getFunctionList = "getFunctionList.do";
	public static final String bindingTeacher = "bindingTeacher.do";
	public static final String getNoBindTeacherList = "getNoBindTeacherList.do";
	public static final String getShuttleStudentData = "round2/getShuttleStudentData.do";
	public static final String changeShuttleState = "changeShuttleState.do";
	public static final String getPowerModel = "round3/getPowerModel.do";
	public static final String getTimeLiftAlbumDate = "round3/getTimeLiftAlbumDate.do";
	public static final String getTimeLiftAlbum = "round3/getTimeLiftAlbum.do";
	public static final String adddailyemanagement = "round3/addDailyManagement.do";
	public static final String getDailyeManagementchange = "round3/getDailyeManagement.do";
	public static final String updateDailyeManagementchange = "round3/updateDailyeManagement.do";
	public static final String saveDailyeManagement = "round3/saveDailyeManagement.do";
	public static final String getOneDailyeManagementchange = "getOneDailyeManagementchange.do";
	public static final String getChildrenPerformance= "round3/getChildrenPerformance.do";
	public static final String judgeBindling = "judgeBindling.do";
	public static final String checkDataChangev2_0 = "V2_0/checkDataChange.do";
	public static final String getDataChangePrintcardRecord = "V3_0/getDataChangePrintcardRecord.do";
	public static final String getDataChangePrintcardRecordv2_0 = "V2_0/getDataChangePrintcardRecord.do";
	public static final String getDataChangeChildrenv2_0 = "V2_0/getDataChangeChildren.do";
	public static final String getPrintcardRecordDataByDate = "getPrintcardRecordDataByDate.do";
	public static final String getSignData = "getSignData.do";
	public static final String getSignDataToday = "getSignDataToday.do";
	public static final String getLessonSchedule = "getLessonSchedule.do";
	public static final String getChildArchives = "round3/getChildArchives.do";
	public static final String delLessonSchedule = "delLessonSchedule.do";
	public static final String addLessonSchedule = "addLessonSchedule.do";
	public static final String getChildrenPerformanceHome = "round3/getChildrenPerformanceHome.do";
	public static final String getOneChildArchives = "round3/getOneChildrenArchives.do";
	public static final String gardenMessageDetail = "gardenMessageDetail.do";
	public static final String getQiNiuToken = "round3/getQiNiuToken.do";
	public static final String uploadPicQiniu = "uploadPicQiniu.do";
	public static final String getBindPhoneData = "round3/getBindPhoneData.do";
	public static final String getTimeLiftMomentDate = "round3/getTimeLiftMomentDate.do";
	public static final String getTimeLiftMoment = "round3/getTimeLiftMoment.do";
	public static final String deleteTimeLiftMoment = "round3/deleteTimeLiftMoment.do";
	


	
	public static final String doUpdateNotice = "round1/doUpdateNotice.do";
	public static final String doAddMoment="round3/doAddMoment.do";
	public static final String doUpdateMoment = "round3/doUpdateMoment.do";
	public static final String doAddMomentPicOrMov = "round3/doAddMomentPicOrMov.do";

	/**
	 * Static header map. The builders take a header map as a parameter instead, and in both
	 * createAndStartPostRequest overloads the parameter with the same name hides this field.
	 */
	private static Map<String, String> mHeaders = null;
	public static final String loginV2_0 = "round3/login.do";

	
	/**
	 * Both full URLs end with "?", so key=value pairs can be appended to them directly. getURl's
	 * result already begins with "?" itself.
	 */
	public static final String HOST_MoreDetail_URL = "http://weixin.school-app.example/weixin/classteam/momentMoreDetailApp.do?";
	public static final String HOST_SHARE_URL = "http://weixin.school-app.example/webapp/weixin/classteam/momentSharePage.do?";
	
	
	public static final String getSystemNoticeList = "round4/getSystemNoticeList.do";
	public static final String getParksNoticeList = "round4/getParksNoticeList.do";
	public static final String getIMMessageList = "round4/getIMMessageList.do";
	public static final String getClassMoments = "round4/getClassMomentsChange.do";
	public static final String seeParentLeaveMessagechange = "round4/seeParentLeaveMessagechange.do";
	public static final String getContacts = "round4/getContacts.do";
	public static final String replyLeaveRecord = "round4/replyLeaveRecord.do";
	public static final String isReadreplyLeaveRecord = "round4/isReadreplyLeaveRecord.do";
	public static final String getCourseVideo = "round4/getCourseVideo.do";

	public static final String setIsReader = "round4/setIsReader.do";
	
	
	
	public static final String IsDialogClose = "round4/IsDialogClose.do";
	public static final String doBathShuttle = "round2/doBathShuttleOrLeaved.do";
	public static final String bathOnOffBus = "round2/bathOnOffBus.do";
	public static final String changeSendBusStatus = "changeSendBusStatus.do";
	public static final String getBusShiftStatus = "getBusShiftStatus.do";
	/**
	 * Shared by the first createAndStartPostRequest overload and encryptAndPostJsonRequest, which
	 * overwrite it on every call before attaching it to their request.
	 */
	private static DefaultRetryPolicy retryPolicy;  
	public static final String getCookbookbyTeacherId= "getCookbookbyTeacheridchange.do";
	public static final String getCookbookbyTeacheridchangeV2= "round2/getCookbookbyTeacheridchangeV2.do";
	public static final String homeworkList = "round2/homeworkList.do";
	public static final String homeworkDetail = "homeworkDetail.do";
	public static final String doAddhomework = "doAddhomework.do";
	public static final String delHomework = "delHomework.do";
	public static final String addFeedback = "addFeedback.do";
	public static final String childrenhomeworkList = "childrenhomeworkList.do";
	public static final String piclist = "piclist.do";
	public static final String doAddChildrenhomeworkcommend = "doAddChildrenhomeworkcommend.do";
	public static final String delChildHomeworkComment = "delChildHomeworkComment.do";
	public static final String praiseChildHomework = "praiseChildHomework.do";
	public static final String canclePraiseChildHomework = "canclePraiseChildHomework.do";
	public static final String praiseMoments = "praiseMoments.do";
	public static final String canclePraiseMoments = "canclePraiseMoments.do";
	public static final String round2doAddMoment = "round2/doAddMoment.do";
	public static final String doAddNotice = "doAddNotice.do";
	public static final String addMomentsComment = "addMomentsComment.do";	
	public static final String delMomentsComment = "delMomentsComment.do";
	public static final String delMoments = "delMoments.do";
	public static final String getGardenMessageList = "gardenMessageList.do";
	//personmenagement
	public static final String resetIcon = "resetIcon.do";
	public static final String resetpsw = "resetpsw.do";
	
	/**
	 * Posts form params through the JacksonRequest constructor that takes a Context, but never
	 * calls startAllRequest, so the request stays queued until something else starts the queue.
	 */
	public static  <T> void createAndStartPostRequest(Context mContext,String apiPath, Map<String, String> params,
													  Map<String, String> mHeaders, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {

		JacksonRequest<T> request = new JacksonRequest<T>(mContext,
				UrlCreator.createRequestUrl(HOST_URL, apiPath), clazz, mHeaders,params, listener, errorListener);
		// Either branch sets a 500,000 ms (500 s) initial timeout with Volley's default retry
		// count and backoff multiplier, far above the 20,000 ms the other builders use.
		if (apiPath.equals(doAddhomework)|| apiPath.equals(doAddMoment) || apiPath.equals(doAddNotice)) {
			// timeout...
			retryPolicy = new DefaultRetryPolicy(500000,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		} else {
			retryPolicy = new DefaultRetryPolicy(500000,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		}

		// On each retry Volley grows the timeout by the timeout times the backoff multiplier. With
		// the default multiplier of 1, a 500,000 ms request retries with 1,000,000 ms.
		request.setRetryPolicy(retryPolicy);
		VolleyHelper.addRequest(request, apiPath);
	}
	/**
	 * Works like the overload above, but it forwards isCache to JacksonRequest, uses a local
	 * policy with a 20,000 ms timeout and starts the queue right after adding the request.
	 */
	public static  <T> void createAndStartPostRequest(Context mContext,String apiPath, Map<String, String> params,
													  Map<String, String> mHeaders, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener,boolean isCache) {
		JacksonRequest<T> request = new JacksonRequest<T>(mContext,
				UrlCreator.createRequestUrl(HOST_URL, apiPath), clazz, mHeaders,params, listener, errorListener,isCache);
		RetryPolicy retryPolicy = new DefaultRetryPolicy(
				20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		request.setRetryPolicy(retryPolicy);
		VolleyHelper.addRequest(request, apiPath);
		startAllRequest();
	}
	
	/**
	 * Initializes the Volley queue through VolleyHelper.init before building the request and
	 * returns that queue to the caller. The request is built from a JSON string instead of a
	 * params map, through the JacksonRequest constructor that takes no Context.
	 */
	public static  <T> RequestQueue encryptAndPostJsonRequest(
			Context mContext, String apiPath,
			Map<String, String> headers, String json, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		RequestQueue requestQueue = VolleyHelper.init(mContext);
		JacksonRequest<T> request = new JacksonRequest<T>(
				UrlCreator.createRequestUrl(HOST_URL, apiPath), clazz, headers, json,
				listener, errorListener);
		retryPolicy = new DefaultRetryPolicy(
				20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

		request.setRetryPolicy(retryPolicy);
		VolleyHelper.addRequest(request, apiPath);
		startAllRequest();
		return requestQueue;
	}
	
	 /**
	  * Builds a JacksonStringRequest that receives both the params map and the data string, with a
	  * 20,000 ms timeout, then starts the queue.
	  */
	 public static  <T> void createAndStartPostStringRequest(Context mContext,String apiPath, Map<String, String> params,
			 Map<String, String> mHeaders,String data, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
	
		 JacksonStringRequest<T> request = new JacksonStringRequest<T>(
					UrlCreator.createRequestUrl(HOST_URL, apiPath), clazz,  mHeaders ,params,data, listener, errorListener);
			RetryPolicy retryPolicy = new DefaultRetryPolicy(
					20000,
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			request.setRetryPolicy(retryPolicy);
			VolleyHelper.addRequest(request, apiPath);
			startAllRequest();
		}
	// params are appended to the url as a query string: apiPath?key=value&...
	public static <T> void createAndStartGetRequest(String apiPath , Map<String, String> params,
														  Map<String, String> mHeaderss, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener){
		JacksonRequest<T> request;
		
		// Keys follow the map's own iteration order and only values are URL-encoded as UTF-8, so
		// an insertion-ordered {name="a b", id="7"} yields "?name=a+b&id=7". A null value is
		// concatenated as the text "null", giving "key=null".
		if(params != null && params.size() > 0){
			StringBuffer buffer = new StringBuffer();
			
			Set<String> keys = params.keySet();  
			for (String key : keys) {  
		        String value = params.get(key);  
		        buffer.append(key+"="+encodeQueryValue(value));  
		        buffer.append("&");  
		    } 
			String string = buffer.toString();  
			// Every pair is followed by "&", so the last character is dropped. The size check
			// above ensures the buffer is not empty here.
			string = "?"+string.substring(0, string.length()-1)  ;
			
			// The query string is attached to apiPath before UrlCreator combines it with HOST_URL.
			request = new JacksonRequest<T>(
					UrlCreator.createRequestUrl(HOST_URL, apiPath+string), clazz,
					mHeaderss, listener, errorListener);
		}else{
			request = new JacksonRequest<T>(
					UrlCreator.createRequestUrl(HOST_URL, apiPath), clazz,
					mHeaderss, listener, errorListener);
		}
		
		
		RetryPolicy retryPolicy = new DefaultRetryPolicy(
				20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

		request.setRetryPolicy(retryPolicy);
		// The request is registered under the bare apiPath without the query string, so the key is
		// the same whatever the parameters.
		VolleyHelper.addRequest(request, apiPath);
		startAllRequest();
	}
	
	
	
	/**
	 * Returns null for null, and otherwise the form-encoded value, with a space as "+". Every Java
	 * platform must support UTF-8, so the catch branch that returns the raw value is not expected
	 * to run.
	 */
	private static String encodeQueryValue(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Builds apiPath plus a query string without HOST_URL, leaves out the SESSION_ID key and does
	 * not encode values. params must hold at least one key other than SESSION_ID: with none, the
	 * buffer is empty and substring(0, -1) throws StringIndexOutOfBoundsException.
	 */
	public static String getURl(String apiPath, Map<String, String> params){
		StringBuffer buffer = new StringBuffer();
		
		Set<String> keys = params.keySet();  
		for (String key : keys) {
			if(key.equals("SESSION_ID")){
				continue;
			}
	        String value = params.get(key);  
	        buffer.append(key+"="+value);  
	        buffer.append("&");  
	    } 
		String string = buffer.toString();  
		string = "?"+string.substring(0, string.length()-1)  ;
		return apiPath+string;
	}
	
	
	
	/**
	 * Works like the first createAndStartPostRequest overload but with a local 20,000 ms policy;
	 * it also only queues the request and leaves starting the queue to the caller.
	 */
	public static <T> void createPostRequest(Context mContext,String apiPath, Map<String, String> params,
											  Map<String, String> mHeaderss, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		
		JacksonRequest<T> request = new JacksonRequest<T>(mContext,
				UrlCreator.createRequestUrl(HOST_URL, apiPath), clazz, mHeaderss,params, listener, errorListener);
		RetryPolicy retryPolicy = new DefaultRetryPolicy(
				20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		request.setRetryPolicy(retryPolicy);
		VolleyHelper.addRequest(request, apiPath);

	}
	/**
	 * Requests the bare apiPath with no query string, and like createPostRequest leaves starting
	 * the queue to a later startAllRequest call.
	 */
	public static <T> void createGetRequest(String apiPath , Map<String, String> params,
											 Map<String, String> mHeaderss, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener){
		
		JacksonRequest<T> request;
		
			request = new JacksonRequest<T>(
					UrlCreator.createRequestUrl(HOST_URL, apiPath), clazz,
					mHeaderss, listener, errorListener);
		
		
		RetryPolicy retryPolicy = new DefaultRetryPolicy(
				20000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

		request.setRetryPolicy(retryPolicy);
		VolleyHelper.addRequest(request, apiPath);

	}
	
	
    /**
     * The builders that do not start the queue themselves depend on this being called after they
     * have added their request.
     */
    public static void startAllRequest() {
        VolleyHelper.startAllRequest();
    }
	
	
	
	/**
	 * cancel special request 
	 * @param apiPath
	 */
	public static void cancelRequest(Object ... apiPath) {
		VolleyHelper.cancelRequest(apiPath);
	}

	public static void stopRequestQueue() {
		VolleyHelper.stopRequestQueue();
	}
	
}
