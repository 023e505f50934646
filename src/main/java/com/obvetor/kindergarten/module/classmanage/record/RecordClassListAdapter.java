/*
 * Adapter for a list of class life-record moments. Each row shows its date, a year header, the
 * moment's text with smiley spans, and either one video cover or one or more pictures. For remote
 * videos the cover comes from a downloaded video copy, a saved thumbnail jpg, or a background
 * MyAsynTask that grabs a frame and saves it; the view tag keeps late results off recycled rows.
 * Tapping a cover opens the video player, and tapping a picture opens the picture browser.
 * Deleting asks for confirmation, posts a request and, on success, removes the row from the shared
 * list.
 */
package com.obvetor.kindergarten.module.classmanage.record;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.BaseResponseBean;
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.bean.TimeLiftMomentBean;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyImage.ImageLoaderUtils;
import com.obvetor.kindergarten.common.support.video.VideoPlayActivity;
import com.obvetor.kindergarten.common.util.helper.android.image.BitmapHelper;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;
import com.obvetor.kindergarten.common.util.helper.java.util.StringUtil;
import com.obvetor.kindergarten.common.widget.emcico.SmileyParser;
import com.obvetor.kindergarten.common.widget.gridview.NineGridlayout;
import com.obvetor.kindergarten.framework.PictureBrowerAcitivty;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 生活记实baseAdpter
 */
public class RecordClassListAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, start the player and browser activities and build the delete dialog;
	 * activity supplies session and teacher ids, progress dialogs and toasts.
	 */
	private Context mContext;
	private RecordClassListActivity activity;
	/**
	 * Held by reference, not copied, so a successful delete removes the item from the caller's own
	 * list.
	 */
	private ArrayList<TimeLiftMomentBean.TimeLiftMoment> resultdata;
	/**
	 * Worked out once in the constructor: videoCachePath is searched for downloaded videos,
	 * picCachePath holds the generated cover jpgs.
	 */
	private String videoCachePath,picCachePath;
	/**
	 * Set by PlayViedoOnClickListener to the spinner and play icon of the most recently tapped
	 * video row.
	 */
	public ProgressBar mProgressBar;
	public ImageView mPlay;
	
	/**
	 * Holds the row's view lookups so a recycled row skips findViewById; it is stored as the row
	 * view's tag.
	 */
	private class ViewHolder {
		TextView year, day, month, content;
		ImageView classPic, videoVover,videoBf, itemDelete;
		NineGridlayout classPicGrid;
		RelativeLayout yearDest, picLayout,videoLayout;
		ProgressBar videoPro;
	}

	public RecordClassListAdapter(Context context,
			RecordClassListActivity activity, ArrayList<TimeLiftMomentBean.TimeLiftMoment> resultdata) {
		super();
		mContext = context;		
		this.activity = activity;
		this.resultdata = resultdata;
		
		videoCachePath = FileUtil.genrateVideoFilePath(context);
		picCachePath =FileUtil.genrateFilePath(context); 
	}

	@Override
	public int getCount() {
		return resultdata.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Always null; rows read resultdata directly by position, and getItemId returns the
		// position itself.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int arg, View view, ViewGroup arg2) {
		final ViewHolder holder;
		// A recycled view still has the previous row's state, so each branch below sets visibility
		// and images again.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.record_detail_class_item, null);
			holder.day = (TextView) view.findViewById(R.id.day);
			holder.month = (TextView) view.findViewById(R.id.month);
			holder.yearDest = (RelativeLayout) view.findViewById(R.id.year_dest);
			holder.year = (TextView) view.findViewById(R.id.year);
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.picLayout = (RelativeLayout) view.findViewById(R.id.pic_layout);
			holder.classPic = (ImageView) view.findViewById(R.id.class_pic);
			holder.classPicGrid =(NineGridlayout)view.findViewById(R.id.class_pic_grid);
			holder.videoLayout = (RelativeLayout)view.findViewById(R.id.video_layout);
			holder.videoVover = (ImageView)view.findViewById(R.id.video_cover);
			holder.videoBf = (ImageView)view.findViewById(R.id.video_bf);
			holder.videoPro = (ProgressBar)view.findViewById(R.id.video_pro);
			holder.itemDelete = (ImageView) view.findViewById(R.id.class_item_delete);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final TimeLiftMomentBean.TimeLiftMoment timeLiftMoment = resultdata.get(arg);

		String catalog = getSectionForPosition(arg);

		// The header shows on the first item of each year, except at position 0. Example with
		// years 2016, 2016, 2015: position 2 maps to section "2015", whose first index is 2, so
		// the header shows; position 1's first index is 0, so it is hidden.
		if (arg == getPositionForSection(catalog) && arg>0) {
			holder.yearDest.setVisibility(View.VISIBLE);
			holder.year.setText(DateUtil.TimeToYear(timeLiftMoment.getTIME()));
		} else {
			holder.yearDest.setVisibility(View.GONE);
		}
		
		String pics = timeLiftMoment.getPICS();
		String[] pic = null;
		// PICS is a comma-separated URL list; null or empty leaves pic null, which hides the
		// picture area.
		if(pics!=null&&!pics.equals("")){
			pic = pics.split(",");
		}
		
		String videoUrl = timeLiftMoment.getMV();
		// A non-empty MV wins over pictures: the picture area is hidden even when PICS is also
		// set.
		if(videoUrl!=null&&!videoUrl.equals("")){
			holder.videoLayout.setVisibility(View.VISIBLE);
			holder.picLayout.setVisibility(View.GONE);
			// Put back the default image first so a recycled row does not show the last row's
			// cover while loading.
			holder.videoVover.setImageResource(R.drawable.default_image);
			String oriUrl = "";
			// For a remote URL, first look in the video cache for a downloaded copy named by
			// spiltImageName.
			if(videoUrl.contains("http://")||videoUrl.contains("https://")){
				String temp = videoCachePath +File.separator+ StringUtil.spiltImageName(videoUrl);
				if(FileUtil.isExist(temp)){
					// play the cached local copy instead of the remote video
					if(!temp.contains("file://")){
						videoUrl = "file://"+temp;
						oriUrl = videoUrl;
					}
					ImageLoader.getInstance().displayImage(oriUrl, holder.videoVover);
				}else{
					// The cached thumbnail name is the last path segment without its extension.
					// For example, ".../abc.mp4" gives picCachePath/abc.jpg. Without a '.'
					// after the last '/', the whole segment is used. MyAsynTask derives the same
					// name, so both places must stay in step.
					String picUrl1 = StringUtil.spiltImageBaseName(videoUrl);
					String picUrl2 = picCachePath+File.separator+picUrl1+".jpg";
					File file = new File(picUrl2);
					if(file.exists()){
						ImageLoaderUtils.getInstance().displayFromSDCard(picUrl2, holder.videoVover);
					}else{
						// The tag records which video this ImageView now wants; MyAsynTask's
						// onPostExecute checks it before showing its result.
						holder.videoVover.setTag(videoUrl);
						new MyAsynTask(holder.videoVover).execute(videoUrl);
					}
				}
			}else{
				if(!videoUrl.contains("file://")){
					videoUrl = "file://"+videoUrl;
				}
				oriUrl = videoUrl;
				ImageLoader.getInstance().displayImage(oriUrl, holder.videoVover);
			}
		}else{
			holder.videoLayout.setVisibility(View.GONE);
			if(pic!=null&&pic.length>0){
				holder.picLayout.setVisibility(View.VISIBLE);
				// Several pictures go to the nine-grid as a mutable ArrayList copy; a single
				// picture uses classPic.
				if(pic.length>1){
					holder.classPic.setVisibility(View.GONE);
					holder.classPicGrid.setVisibility(View.VISIBLE);
					List<String> asList = Arrays.asList(pic);
					ArrayList<String> urlList = new ArrayList<String>();
					for(String str:asList){
						urlList.add(str);
					}
					holder.classPicGrid.setImagesData(urlList);
				}else{
					holder.classPic.setVisibility(View.VISIBLE);
					holder.classPicGrid.setVisibility(View.GONE);
					holder.classPic.setImageResource(R.drawable.default_image);
					final List<String> asList = Arrays.asList(pic);
					// The size suffix from WindowImageHW is added only for this display load; the
					// browser is given the plain URLs, opening at index 0.
					ImageLoader.getInstance().displayImage(asList.get(0)+WindowManagerHelper.WindowImageHW(mContext),
							holder.classPic, new AnimateFirstDisplayListener());
					holder.classPic.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View paramView) {
							ArrayList<String> urlList = new ArrayList<String>();
							for(String str:asList){
								urlList.add(str);
							}
							picBrower(mContext,urlList, 0);
						}
					});
				}
				
			}else{
				holder.picLayout.setVisibility(View.GONE);
			}
		}
		// Bound on every row; for rows without a video, videoUrl is MV as given, but those views
		// are hidden.
		holder.videoVover.setOnClickListener(new PlayViedoOnClickListener(videoUrl, holder.videoPro, holder.videoBf));
		holder.videoBf.setOnClickListener(new PlayViedoOnClickListener(videoUrl, holder.videoPro, holder.videoBf));
		holder.day.setText(DateUtil.TimeToDay(timeLiftMoment.getTIME()));
		holder.month.setText(DateUtil.TimeToMonth(timeLiftMoment.getTIME()));

		CharSequence convertContent = SmileyParser.getInstance().addSmileySpans(timeLiftMoment.getCONTENT());
		
		// The delete icon shows only on moments whose TEACHERID matches the signed-in teacher,
		// ignoring case.
		if(timeLiftMoment.getTEACHERID().equalsIgnoreCase(activity.TEACHER_ID)){
			holder.itemDelete.setVisibility(View.VISIBLE);
		}else{
			holder.itemDelete.setVisibility(View.GONE);
		}
		
		// The position is captured at bind time and is the index removed after a successful
		// delete.
		holder.itemDelete.setOnClickListener(new DeleteListener(arg,timeLiftMoment.getTIMELIFTMOMENTID()));

		holder.content.setText(convertContent);
		return view;
	}
	
	/**
	 * A click hides the play icon, shows the spinner, stores both on the adapter and starts
	 * VideoPlayActivity with the video under the "URL" extra.
	 */
	public class PlayViedoOnClickListener implements View.OnClickListener{

		private  String mv;
		private ProgressBar mProgressBar;
		private ImageView mPlay;
		
		public PlayViedoOnClickListener(String mv,ProgressBar progressBar,ImageView play){
			this.mv = mv;
			this.mProgressBar = progressBar;
			this.mPlay = play;
		}
		
		@Override
		public void onClick(View v) {
			RecordClassListAdapter.this.mProgressBar = mProgressBar;
			RecordClassListAdapter.this.mPlay = mPlay;
			mPlay.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			Intent intent = new Intent(mContext, VideoPlayActivity.class);
			intent.putExtra("URL", mv);
			mContext.startActivity(intent);
		}
		
	}
	
	
	/**
	 * Returns a frame of the video, or null if the source cannot be read, since both catch blocks
	 * leave bitmap null.
	 */
	private Bitmap createVideoThumbnail(String url, int width, int height) {  
	    Bitmap bitmap = null;  
	    MediaMetadataRetriever retriever = new MediaMetadataRetriever();  
	    int kind = MediaStore.Video.Thumbnails.MINI_KIND;  
	    try {  
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {  
	            // From API 14 on, the URL-and-headers form is used, given an empty header map, so
	            // network URLs can be read; older versions use the plain path form.
	            retriever.setDataSource(url, new HashMap());  
	        } else {  
	            retriever.setDataSource(url);  
	        }  
	        // With no time given, the retriever picks a representative frame anywhere in the
	        // video.
	        bitmap = retriever.getFrameAtTime();  
	    }   
	    catch(IllegalArgumentException ex) {  
	        // No frame could be read; bitmap stays null  
	    }   
	    catch (RuntimeException ex) {  
	        // No frame could be read; bitmap stays null  
	    }   
	    finally {  
	        try {  
	            // Released in finally so the retriever's resources are freed on both success and
	            // failure.
	            retriever.release();  
	        }   
	        catch (RuntimeException | java.io.IOException ex) {  
	            // Ignore failures while cleaning up.  
	        }  
	    }   
	    if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {  
	        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,  
	                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);  
	    }  
	    return bitmap;  
	}
	
	/**
	 * Runs createVideoThumbnail off the UI thread, saves the frame as a jpg under picCachePath and
	 * returns the jpg path for display.
	 */
	public class MyAsynTask extends AsyncTask<String, Void, String>{
		
		private ImageView iv;
		private String url;
		
		public MyAsynTask(ImageView iv){
			this.iv = iv;
		}

		@Override
		protected String doInBackground(String... params) {
			// Kept in a field so onPostExecute can compare it with the ImageView's current tag.
			url = params[0];
			Bitmap bit = createVideoThumbnail(url, 320, 200);
			String picUrl1 = StringUtil.spiltImageBaseName(url);
			String picUrl2 = picCachePath+File.separator+picUrl1+".jpg";
			
            File file = new File(picUrl2);
            // The jpg is written only once; a later task for the same video reuses the existing
            // file.
            if(!file.exists()){
            	 BitmapHelper.saveBitmapToFile(mContext, bit, picUrl2);
            }
			return picUrl2;
		}

		@Override
		protected void onPostExecute(String result) {			
			super.onPostExecute(result);
			if(!result.contains("file://")){
				result = "file://"+result;
			}
			// Shown only if the view still wants this video; if the row was rebound meanwhile, its
			// tag differs and the result is skipped.
			if(iv.getTag()!=null&&iv.getTag().equals(url)){
				ImageLoader.getInstance().displayImage(result, iv);
			}
		}
		
	}

	/**
	 * Used for failed Volley requests: closes the progress dialog and shows the given message.
	 */
	private class ErrListener implements Response.ErrorListener {

		String msg;

		public ErrListener(String msg) {
			this.msg = msg;
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {
			activity.dismissProgressDialog();
			activity.showToast(msg);
		}

	}

	/**
	 * Opens a confirm dialog for one moment; on confirm it posts the delete request and updates
	 * the list from the reply.
	 */
	private class DeleteListener implements View.OnClickListener {

		String TIMELIFTMOMENTID;
		int position;

		public DeleteListener(int position ,String TIMELIFTMOMENTID) {
			this.TIMELIFTMOMENTID = TIMELIFTMOMENTID;
			this.position = position;
		}

		@Override
		public void onClick(View paramView) {
			final Dialog dialog = activity.createDialog(mContext,
					R.layout.record_class_item_delete_dialog);
			TextView mssage = (TextView) dialog
					.findViewById(R.id.common_dialog_message);
			Button okBtn = (Button) dialog
					.findViewById(R.id.common_dialog_right_btn);
			Button cancelBtn = (Button) dialog
					.findViewById(R.id.common_dialog_left_btn);
			mssage.setText("确定要删除吗?");
			okBtn.setText("确定");
			cancelBtn.setText("取消");

			okBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// The progress dialog opened here is closed by both the success listener and
					// ErrListener.
					activity.showProgressDialog("正在删除");
					Map<String, String> params = RequestMap
							.deleteTimeLiftMomentParams(activity.SESSION_ID,
									activity.TEACHER_ID,
									TIMELIFTMOMENTID);
					HttpAPI.createAndStartPostRequest(KindergartenApplication
							.getContext(),
							"round3/deleteTimeLiftMoment.do",
							params, null, BaseResponseBean.class,
							new Response.Listener<BaseResponseBean>() {

								@Override
								public void onResponse(BaseResponseBean arg0) {

									activity.dismissProgressDialog();
									// A RESULT of "OK" (any case) counts as success; anything else
									// shows the server's RESULTDESC.
									if (arg0.getRESULT().equalsIgnoreCase(
											"OK")) {
										// Removes by the index captured at bind time, then
										// notifyDataSetChanged rebinds the visible rows.
										resultdata.remove(position);
										RecordClassListAdapter.this.notifyDataSetChanged();
									} else {
										activity.showToast(arg0
												.getRESULTDESC());
									}

								}
							}, new ErrListener("删除失败"));

					// The dialog closes as soon as the request is sent, without waiting for the
					// reply.
					dialog.dismiss();
				}
			});
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}

	}

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading. The list is
	 * static and synchronized, so it is shared by all instances and callback threads, and it is
	 * never cleared here.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Returns the year of the item's TIME as a string, or "" when DateUtil gives null.
	 */
	public String getSectionForPosition(int position) {

		TimeLiftMomentBean.TimeLiftMoment list = resultdata.get(position);
		String catalog = DateUtil.TimeToYear(list.getTIME());

		if (catalog != null) {
			return catalog;
		} else {
			return "";
		}
	}

	/**
	 * Scans from the start and returns the first index whose year equals section, or -1 if none
	 * does; it runs for each bound row, so its cost grows with list length.
	 */
	public int getPositionForSection(String section) {
		for (int i = 0; i < getCount(); i++) {
			TimeLiftMomentBean.TimeLiftMoment list = resultdata.get(i);
			String sortStr = DateUtil.TimeToYear(list.getTIME());
			if (sortStr != null) {
				if (sortStr.equals(section)) {
					return i;
				}
			}
		}

		return -1;
	}
	
	/**
	 * Starts the picture browser with the URL list under "Pic_List" and the starting index under
	 * "Pic_Position".
	 */
	private void picBrower(Context context,ArrayList<String> url,int position){
		Intent intent = new Intent(context, PictureBrowerAcitivty.class);
		intent.putStringArrayListExtra("Pic_List", url);
		intent.putExtra("Pic_Position", position);
		context.startActivity(intent);
	}
}
