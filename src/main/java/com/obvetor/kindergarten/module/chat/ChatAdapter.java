/*
 * Renders a chat conversation as list rows. Each row shows the other party's message on the left
 * and the user's own message on the right, with a text, picture, voice or video panel chosen by
 * message type. getView binds each row from the shared message list. Voice playback keeps one
 * MediaPlayer and its status (playing row, its side, its icon, its animation) in adapter fields,
 * which getView and the voice click listener both read and write. Video rows get thumbnails from
 * local cache files or from a background frame grab. Own messages that failed to send show an
 * error icon, and tapping it resends through ChatActivity.
 */
package com.obvetor.kindergarten.module.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvetor.gopush.cli.GoPushCliHelper;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.MessageInfoBean;
import com.obvetor.kindergarten.common.http.volleyImage.ImageLoaderUtils;
import com.obvetor.kindergarten.common.support.video.VideoPlayActivity;
import com.obvetor.kindergarten.common.util.helper.android.image.BitmapHelper;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;
import com.obvetor.kindergarten.common.util.helper.java.util.StringUtil;
import com.obvetor.kindergarten.common.widget.emcico.SmileyParser;
import com.obvetor.kindergarten.framework.PictureBrowerAcitivty;
import com.obvetor.kindergarten.service.VoiceService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ChatAdapter extends BaseAdapter {
	public static final String TAG = ChatAdapter.class.getSimpleName();
	/**
	 * Passed as the dialog argument when a failed text message is resent.
	 */
	private String mDialog;
    /**
     * Avatar URL loaded into every right-side (own) row.
     */
    private String teacher_ICON;
	/**
	 * Avatar URL loaded into every left-side (other party) row.
	 */
	private String mChildImg;
	/**
	 * Used to inflate rows, start activities and services, and resend messages through
	 * RequestPublisher and sendFile.
	 */
	ChatActivity mContext;
	/**
	 * Compared case-insensitively with each message's CLIENTID to decide which side a row is drawn
	 * on.
	 */
	private String teacher_ID;
	/**
	 * Fetched again from KindergartenApplication on every resend click; a null value makes the
	 * resend fail back to STATE FALSE.
	 */
	private GoPushCliHelper socketHelper;
	public String token;
	/**
	 * Directory searched for already downloaded video files, keyed by StringUtil.spiltImageName of
	 * the URL.
	 */
	private String videoCachePath;
	/**
	 * Directory holding generated video thumbnails, saved as name.jpg by MyAsynTask and read back
	 * by getView.
	 */
	private String picCachePath;
	// 设置语音播放动画缓存内容
	private AnimationDrawable anim;
	/**
	 * Side of the row that last started voice playback (1 right, 2 left); decides whether the idle
	 * icon is the _l or _r drawable when playback stops or ends.
	 */
	public int mType;
	/**
	 * Icon of the row that last started playback, so stop, completion and error can reset that
	 * row's icon and not the one just clicked.
	 */
	public ImageView voiceImage;
	/**
	 * Single shared player. It is created by initVoicePlayer when null, and stopPlay releases it
	 * and sets it to null, so any later use must create it again first.
	 */
	public MediaPlayer mediaPlayer;
	/**
	 * List position of the last clicked voice message; -1 means none. getView compares it with
	 * each row's position to redraw the running animation on a rebound row.
	 */
	int mCurrentPosition = -1;
	boolean isPlaying = false;

	/**
	 * Progress bar of the last clicked video row, set by VideoOnClickListener.
	 */
	ProgressBar mProgressBar;

	/**
	 * Play icon of the last clicked video row, set together with mProgressBar.
	 */
	ImageView mVideoPlay;

	/**
	 * The list passed in by the caller is kept as is, not copied. Rows, timestamps and click
	 * handlers index into it by position, and pushOnclickListener changes STATE on its items in
	 * place.
	 */
	List<MessageInfoBean> mCurrentList;

	/**
	 * Both cache directories are worked out once here from FileUtil and reused for every row and
	 * thumbnail task.
	 */
	public ChatAdapter(ChatActivity context, List<MessageInfoBean> dataList,
			String dialog, String teacher_ID, String child_img,
			 String teacher_ICON) {
		super();
		this.mContext = context;
		this.mCurrentList = dataList;
		this.mDialog = dialog;
		this.teacher_ID = teacher_ID;
		this.mChildImg = child_img;
		this.teacher_ICON = teacher_ICON;
		this.videoCachePath = FileUtil.genrateVideoFilePath(context);
		this.picCachePath = FileUtil.genrateFilePath(context);
	}


	/**
	 * A null list gives zero rows. getItem and getView assume a non-null list, which holds because
	 * they are only reached for positions below this count.
	 */
	@Override
	public int getCount() {
		return mCurrentList != null ? mCurrentList.size() : 0;
	}

	@Override
	public MessageInfoBean getItem(int position) {
		return mCurrentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// Views are looked up once per inflated row and cached in a ViewHolder tag. Recycled rows
		// keep whatever visibility and images the previous message left, so each branch below sets
		// every panel's visibility again.
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.chat_chat_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.timeLayout = (RelativeLayout) convertView
					.findViewById(R.id.time_layout);
			viewHolder.chatTime = (TextView) convertView
					.findViewById(R.id.chat_time);

			// 聊天,左边
			viewHolder.leftConsultation = (LinearLayout) convertView
					.findViewById(R.id.left_consultation);
			// 聊天,右边
			viewHolder.rightConsultation = (RelativeLayout) convertView
					.findViewById(R.id.right_consultation);
			// 推送内容的文本
			viewHolder.leftTextLayout = (LinearLayout) convertView
					.findViewById(R.id.left_push_message_layout);
			viewHolder.rightTestLayout = (RelativeLayout) convertView
					.findViewById(R.id.right_push_message_layout);
			// 图片框
			viewHolder.leftPrctureLayout = (LinearLayout) convertView
					.findViewById(R.id.left_prcture_layout);
			viewHolder.rightPrctureLayout = (RelativeLayout) convertView
					.findViewById(R.id.right_prcture_layout);

			// 头像
			viewHolder.rightuserIcon = (ImageView) convertView
					.findViewById(R.id.right_gopush_user_icon);
			viewHolder.leftuserIcon = (ImageView) convertView
					.findViewById(R.id.left_gopush_user_icon);

			// 消息框
			viewHolder.leftmessage = (TextView) convertView
					.findViewById(R.id.left_gopush_message);
			viewHolder.rightmessage = (TextView) convertView
					.findViewById(R.id.right_gopush_message);

			// 图片
			viewHolder.leftprcturl = (ImageView) convertView
					.findViewById(R.id.left_prcturl);
			viewHolder.rightprcturl = (ImageView) convertView
					.findViewById(R.id.right_prcturl);

			// 声音页面
			viewHolder.leftVoiceLayout = (RelativeLayout) convertView
					.findViewById(R.id.left_voice_layout);
			viewHolder.rightVoiceLayout = (RelativeLayout) convertView
					.findViewById(R.id.right_voice_layout);

			// 播放声音
			viewHolder.rightVoiceType = (LinearLayout) convertView
					.findViewById(R.id.right_voice_type);
			viewHolder.leftVoiceType = (LinearLayout) convertView
					.findViewById(R.id.left_voice_type);

			// 声音播放的图标
			viewHolder.leftvoiceImage = (ImageView) convertView
					.findViewById(R.id.left_voice_image);
			viewHolder.rightvoiceImage = (ImageView) convertView
					.findViewById(R.id.right_voice_image);

			// 声音时长的框框
			viewHolder.leftVoiceTime = (TextView) convertView
					.findViewById(R.id.left_voice_time);
			viewHolder.rightVoiceTime = (TextView) convertView
					.findViewById(R.id.right_voice_time);

			// 播放视频页面
			viewHolder.leftVideoLayout = (RelativeLayout) convertView
					.findViewById(R.id.left_video_layout);
			viewHolder.rightVideoLayout = (RelativeLayout) convertView
					.findViewById(R.id.right_video_layout);

			// 视频缩略图
			viewHolder.leftvideoImage = (ImageView) convertView
					.findViewById(R.id.left_video_cover);
			viewHolder.rightvideoImage = (ImageView) convertView
					.findViewById(R.id.right_video_cover);

			// 视频播放按钮
			viewHolder.leftPlayer = (ImageView) convertView
					.findViewById(R.id.left_video_bf);
			viewHolder.rightPlayer = (ImageView) convertView
					.findViewById(R.id.right_video_bf);

			// 视频加载进度条
			viewHolder.leftProgress = (ProgressBar) convertView
					.findViewById(R.id.left_video_pro);
			viewHolder.rightProgress = (ProgressBar) convertView
					.findViewById(R.id.right_video_pro);
			
			//语音未发送出错图标
			viewHolder.voiceerror= (ImageView) convertView
					.findViewById(R.id.voice_error);		
			//图片未发送出错图标
			viewHolder.prctureerror= (ImageView) convertView
					.findViewById(R.id.prcture_error);			
			//文字未发送的出错图标
			viewHolder.messageerror= (ImageView) convertView
					.findViewById(R.id.message_error);
			
			//视频未发送出错图标
			viewHolder.videoerror= (ImageView) convertView
					.findViewById(R.id.video_error);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// CLIENTID, MESSAGE_TYPE and, for own rows, STATE are dereferenced without null checks, so
		// each message must carry them.
		final MessageInfoBean messageInfo = mCurrentList.get(position);
		// For example, CLIENTID "T01" with teacher_ID "t01" matches ignoring case and gives type
		// 1, a right-side row.
		int type = 0;
		// 判断是好友还是自己（1-自己，2-對方）
		if (messageInfo.getCLIENTID().equalsIgnoreCase(teacher_ID)) {
			type = 1;
		} else {
			type = 2;
		}
		String message = messageInfo.getMESSAGE();
		Log.w(TAG, "position" + position + "," + "消息：" + message);
		// 获取时间戳
		final long thisTime = messageInfo.getMESSAGE_TIME();
		// The timestamp header is decided for every row before the content branches.
		isTimeShow(position, viewHolder, thisTime);

		if (2 == type) {
			viewHolder.leftConsultation.setVisibility(View.VISIBLE);
			viewHolder.rightConsultation.setVisibility(View.GONE);
			if ("TEXT".equalsIgnoreCase(messageInfo.getMESSAGE_TYPE())) {
				viewHolder.leftTextLayout.setVisibility(View.VISIBLE);
				viewHolder.leftVoiceLayout.setVisibility(View.GONE);
				viewHolder.leftPrctureLayout.setVisibility(View.GONE);
				viewHolder.leftVideoLayout.setVisibility(View.GONE);

				// A null message clears the text so a recycled row does not keep the previous
				// message's words.
				if (null != message && "" != message) {
					CharSequence convertContent = SmileyParser.getInstance()
							.addSmileySpans(message);
					viewHolder.leftmessage.setText(convertContent);
				} else {
					viewHolder.leftmessage.setText("");
				}
			} else if ("PICTURE".equalsIgnoreCase(messageInfo
					.getMESSAGE_TYPE())) {
				viewHolder.leftTextLayout.setVisibility(View.GONE);
				viewHolder.leftVoiceLayout.setVisibility(View.GONE);
				viewHolder.leftPrctureLayout.setVisibility(View.VISIBLE);
				viewHolder.leftVideoLayout.setVisibility(View.GONE);

				// The placeholder is set first so a recycled view does not show the old picture
				// while the new one loads.
				viewHolder.leftprcturl.setImageResource(R.drawable.default_image);
				String uri = "";
				if (null != message && "" != message){
					if(!(message.contains("http://") || message.contains("https://") || message.contains("file://"))){
						uri = "file://"+ message;
					}else {
						uri = message;
					}
					ImageLoader.getInstance().displayImage(uri, viewHolder.leftprcturl);
				}
				viewHolder.leftprcturl
						.setOnClickListener(new PictureOnClickListener(position));

			} else if ("VOICE".equalsIgnoreCase(messageInfo.getMESSAGE_TYPE())) {
				viewHolder.leftTextLayout.setVisibility(View.GONE);
				viewHolder.leftVoiceLayout.setVisibility(View.VISIBLE);
				viewHolder.leftPrctureLayout.setVisibility(View.GONE);
				viewHolder.leftVideoLayout.setVisibility(View.GONE);

				// VOICETIME is a millisecond count stored as text. Null, empty and the literal
				// "null" are all treated as 0, and any other non-numeric text makes
				// Integer.valueOf throw.
				String voicetime = messageInfo.getVOICETIME();
				if (voicetime == null || "".equals(voicetime)
						|| voicetime.equals("null")) {
					voicetime = "0";
				}
				// 写语音时间的公式
				int voiceTime = (int)(Integer.valueOf(voicetime)/1000.0 + 0.5);
				// The formula above rounds milliseconds to the nearest second and this clamps it
				// to at least 1. For example, 2499 ms gives 2.999 and truncates to 2, 2500 gives
				// 3, and 0 gives 0 and becomes 1.
				if (voiceTime < 1){
					voiceTime = 1;
				}
				voicetime = String.valueOf(voiceTime);
				viewHolder.leftVoiceTime
						.setText(DateUtil.toVoiceTime(voicetime));
				setVoiceWidth(viewHolder.leftVoiceType, voicetime);
				// Only the row at mCurrentPosition can show the running animation. It is restarted
				// from a new AnimationDrawable, and anim now points at this row's drawable.
				if (mCurrentPosition == position) {
					if (isPlaying) {
						viewHolder.leftvoiceImage
								.setImageResource(R.drawable.othervoice_anim);
						anim = (AnimationDrawable) viewHolder.leftvoiceImage
								.getDrawable();
						anim.start();
					}
				} else {
					viewHolder.leftvoiceImage
							.setImageResource(R.drawable.chat_voice_action_3_l);
				}
				// Type 2 tells the listener to use the left-side animation and idle drawables.
				viewHolder.leftVoiceType
						.setOnClickListener(new VoiceOnClickListener(position,
								2, viewHolder.leftvoiceImage, message));
			} else if ("MOVICE".equalsIgnoreCase(messageInfo.getMESSAGE_TYPE())) {
				viewHolder.leftTextLayout.setVisibility(View.GONE);
				viewHolder.leftVoiceLayout.setVisibility(View.GONE);
				viewHolder.leftPrctureLayout.setVisibility(View.GONE);
				viewHolder.leftVideoLayout.setVisibility(View.VISIBLE);

				// Placeholder first, for the same reason as the picture branch.
				viewHolder.leftvideoImage.setImageResource(R.drawable.default_image);
				String uri = "";
				// Remote video. A downloaded copy in videoCachePath wins; otherwise a cached
				// thumbnail is used, and only when neither exists is a frame grab started.
				if (message.contains("http://") || message.contains("https://")) {
					String locaPath = videoCachePath+File.separator+StringUtil.spiltImageName(message);
					boolean exist = FileUtil.isExist(locaPath);
					// message is switched to the local file URI here, so the video click listener
					// below plays the cached copy and not the URL.
					if(exist){
						if(!locaPath.contains("file://")){
							message = "file://"+locaPath;
							uri = message;
						}
						ImageLoader.getInstance().displayImage(uri, viewHolder.leftvideoImage);
					}else{
						// The cached thumbnail is named after the last URL segment without its
						// extension. For example, ".../clip.mp4" maps to picCachePath/clip.jpg.
						String name = StringUtil.spiltImageBaseName(message);
						name = picCachePath+File.separator+name+".jpg";
						File file = new File(name);
						if(file.exists()){
							ImageLoaderUtils.getInstance().displayFromSDCard(name, viewHolder.leftvideoImage);
						}else{
							// The tag records which message this ImageView is bound to. MyAsynTask
							// shows its result only if the tag still matches, because the row may
							// have been recycled for another message before the frame grab ends.
							viewHolder.leftvideoImage.setTag(message);
							new MyAsynTask(viewHolder.leftvideoImage).execute(message);
						}
					}
				} else {
					// A local video path gets a file scheme, so the same string works for
					// ImageLoader and for VideoPlayActivity.
					if (!message.contains("file://")) {
						message = "file://" + message;
					}
					uri = message;
					ImageLoader.getInstance().displayImage(uri, viewHolder.leftvideoImage);
				}
				// Receives message after any rewriting above, so it may be a cached file URI
				// rather than the original URL.
				viewHolder.leftVideoLayout.setOnClickListener(new VideoOnClickListener(message,viewHolder.leftProgress,viewHolder.leftPlayer));
			}

			// Left avatars get a listener whose onClick body is empty.
			ImageLoader.getInstance().displayImage(mChildImg, viewHolder.leftuserIcon);
			viewHolder.leftuserIcon.setOnClickListener(new IconOnClickListener());
		} else if (1 == type) {
			viewHolder.leftConsultation.setVisibility(View.GONE);
			viewHolder.rightConsultation.setVisibility(View.VISIBLE);

			if ("TEXT".equalsIgnoreCase(messageInfo.getMESSAGE_TYPE())) {
				viewHolder.rightPrctureLayout.setVisibility(View.GONE);

				viewHolder.rightTestLayout.setVisibility(View.VISIBLE);
				viewHolder.rightVoiceLayout.setVisibility(View.GONE);
				viewHolder.rightVideoLayout.setVisibility(View.GONE);

				// Unlike the left side, there is no null or empty check here, so own text messages
				// are expected to have a body.
				CharSequence convertContent = SmileyParser.getInstance()
						.addSmileySpans(message);
				viewHolder.rightmessage.setText(convertContent);
				// Any STATE other than "TRUE" (ignoring case) counts as not sent. The error icon
				// then shows and is given a resend listener bound to this position.
				if(!messageInfo.getSTATE().equalsIgnoreCase("TRUE")){
					viewHolder.messageerror.setVisibility(View.VISIBLE);
					viewHolder.messageerror.setOnClickListener(new pushOnclickListener(position,viewHolder.messageerror));
				}else{
					viewHolder.messageerror.setVisibility(View.GONE);
				}
			} else if ("PICTURE".equalsIgnoreCase(messageInfo
					.getMESSAGE_TYPE())) {

				viewHolder.rightPrctureLayout.setVisibility(View.VISIBLE);

				viewHolder.rightTestLayout.setVisibility(View.GONE);
				viewHolder.rightVoiceLayout.setVisibility(View.GONE);
				viewHolder.rightVideoLayout.setVisibility(View.GONE);

				viewHolder.rightprcturl.setImageResource(R.drawable.default_image);
				String uri = "";
				if (null != message && "" != message){
					if(!(message.contains("http://") || message.contains("https://") || message.contains("file://"))){
						uri = "file://"+ message;
					}else {
						uri = message;
					}
					ImageLoader.getInstance().displayImage(uri, viewHolder.rightprcturl);
				}
				viewHolder.rightprcturl
						.setOnClickListener(new PictureOnClickListener(position));
				if(!messageInfo.getSTATE().equalsIgnoreCase("TRUE")){
					viewHolder.prctureerror.setVisibility(View.VISIBLE);
					viewHolder.prctureerror.setOnClickListener(new pushOnclickListener(position,viewHolder.prctureerror));
				}else{
					viewHolder.prctureerror.setVisibility(View.GONE);
				}
			} else if ("VOICE".equalsIgnoreCase(messageInfo.getMESSAGE_TYPE())) {
				viewHolder.rightPrctureLayout.setVisibility(View.GONE);

				viewHolder.rightTestLayout.setVisibility(View.GONE);
				viewHolder.rightVoiceLayout.setVisibility(View.VISIBLE);
				viewHolder.rightVideoLayout.setVisibility(View.GONE);

				String voicetime = messageInfo.getVOICETIME();
				if (voicetime == null || "".equals(voicetime)
						|| voicetime.equals("null")) {
					voicetime = "0";
				}
				// 写语音时间的公式
				int voiceTime = (int)(Integer.valueOf(voicetime)/1000.0 + 0.5);
				if (voiceTime < 1){
					voiceTime = 1;
				}
				voicetime = String.valueOf(voiceTime);
				viewHolder.rightVoiceTime
						.setText(DateUtil.toVoiceTime(voicetime));
				setVoiceWidth(viewHolder.rightVoiceType, voicetime);
				if(!messageInfo.getSTATE().equalsIgnoreCase("TRUE")){
					viewHolder.voiceerror.setVisibility(View.VISIBLE);
					viewHolder.voiceerror.setOnClickListener(new pushOnclickListener(position,viewHolder.voiceerror));
				}else{
					viewHolder.voiceerror.setVisibility(View.GONE);
				}
				// Same playback check as the left side with the branches swapped, using the
				// right-side drawables.
				if (mCurrentPosition != position) {
					viewHolder.rightvoiceImage
							.setImageResource(R.drawable.chat_voice_action_3_r);
				} else {
					if (isPlaying) {
						viewHolder.rightvoiceImage
								.setImageResource(R.drawable.othervoice_anim_right);
						anim = (AnimationDrawable) viewHolder.rightvoiceImage
								.getDrawable();
						anim.start();
					}
				}
				viewHolder.rightVoiceType
						.setOnClickListener(new VoiceOnClickListener(position,
								1, viewHolder.rightvoiceImage, message));
			}else if ("MOVICE".equalsIgnoreCase(messageInfo.getMESSAGE_TYPE())) {
				viewHolder.rightPrctureLayout.setVisibility(View.GONE);
				viewHolder.rightTestLayout.setVisibility(View.GONE);
				viewHolder.rightVoiceLayout.setVisibility(View.GONE);
				viewHolder.rightVideoLayout.setVisibility(View.VISIBLE);

				viewHolder.rightvideoImage.setImageResource(R.drawable.default_image);
				String uri = "";
				// Same cache lookup as the left video branch, writing into the right-side views.
				if (message.contains("http://") || message.contains("https://")) {
					String locaPath = videoCachePath+File.separator+StringUtil.spiltImageName(message);
					boolean exist = FileUtil.isExist(locaPath);
					if(exist){
						if(!locaPath.contains("file://")){
							message = "file://"+locaPath;
							uri = message;
						}
						ImageLoader.getInstance().displayImage(uri, viewHolder.rightvideoImage);
					}else{
						String name = StringUtil.spiltImageBaseName(message);
						name = picCachePath+File.separator+name+".jpg";
						File file = new File(name);
						if(file.exists()){
							ImageLoaderUtils.getInstance().displayFromSDCard(name, viewHolder.rightvideoImage);
						}else{
							viewHolder.rightvideoImage.setTag(message);
							new MyAsynTask(viewHolder.rightvideoImage).execute(message);
						}
					}
				} else {
					if (!message.contains("file://")) {
						message = "file://" + message;
					}
					uri = message;
					ImageLoader.getInstance().displayImage(uri, viewHolder.rightvideoImage);
				}
				viewHolder.rightVideoLayout.setOnClickListener(new VideoOnClickListener(message,viewHolder.rightProgress,viewHolder.rightPlayer));
				// The send-failure icon for own videos is handled after the click listener,
				// following the same STATE rule as the other own types.
				if(!messageInfo.getSTATE().equalsIgnoreCase("TRUE")){
					viewHolder.videoerror.setVisibility(View.VISIBLE);
					viewHolder.videoerror.setOnClickListener(new pushOnclickListener(position,viewHolder.videoerror));
				}else{
					viewHolder.videoerror.setVisibility(View.GONE);
				}
			}

			// Right avatars only get an image, with no click listener.
			ImageLoader.getInstance().displayImage(teacher_ICON, viewHolder.rightuserIcon);
		}
		return convertView;
	}

	/**
	 * Each inflated row holds both the left and right variants of every panel, and getView shows
	 * one side and one panel. The four error icons are only set on right-side rows.
	 */
	public class ViewHolder {
		ProgressBar showLoad;
		// 时间戳
		RelativeLayout timeLayout;
		TextView chatTime;
		// 推送消息页面
		LinearLayout leftConsultation;
		RelativeLayout rightConsultation;
		// 推送内容的文本
		LinearLayout leftTextLayout;
		RelativeLayout rightTestLayout;
		//声音页面
		RelativeLayout leftVoiceLayout;
		RelativeLayout rightVoiceLayout;
		//播放声音
		LinearLayout rightVoiceType;
		LinearLayout leftVoiceType;
		//声音播放的图标
		ImageView leftvoiceImage;
		ImageView rightvoiceImage;
		//声音时长的框框
		TextView leftVoiceTime;
		TextView rightVoiceTime;
		// 图片框
		LinearLayout leftPrctureLayout;
		RelativeLayout rightPrctureLayout;
		// 头像
		ImageView leftuserIcon;
		ImageView rightuserIcon;
		// 消息框
		TextView leftmessage;
		TextView rightmessage;
		// 图片
		ImageView leftprcturl;
		ImageView rightprcturl;
		
		//视频页面
		RelativeLayout leftVideoLayout;
		RelativeLayout rightVideoLayout;
		//视频缩略图
		ImageView leftvideoImage;
		ImageView rightvideoImage;
		
		//视频播放按钮
		ImageView leftPlayer;
		ImageView rightPlayer;
		
		//视频加载进度条
		ProgressBar leftProgress;
		ProgressBar rightProgress;
		
		//声音未发送成功时显示感叹号
		ImageView voiceerror;
		
		//图片未发送成功时显示感叹号
		ImageView prctureerror;
		
		//消息未发送成功时显示感叹号
		ImageView messageerror;
		
		//视频未发送成功时显示感叹号
		ImageView videoerror;
	}

	/**
	 * The first row always shows its time. A later row shows its time only if its own time is
	 * positive and more than two minutes (120000 ms) after the previous message. For example,
	 * previous 1,000,000 and current 1,130,000 differ by 130,000, so the header shows; at
	 * 1,100,000 it hides, and a gap of exactly 120000 also hides.
	 */
	private void isTimeShow(final int position, ViewHolder viewHolder,
			long thisTime) {
		if (position > 0) {
			// 现在的时间戳
			if (thisTime > 0) {
				// 上一次发布的时间
				long lastTime = mCurrentList.get(position - 1)
						.getMESSAGE_TIME();
				if (thisTime - lastTime > 1000 * 60 * 2) {
					viewHolder.timeLayout.setVisibility(View.VISIBLE);
					String showTime = DateUtil.Releasetime(thisTime);
					viewHolder.chatTime.setText(showTime);
				} else {
					viewHolder.timeLayout.setVisibility(View.GONE);
				}
			} else {
				viewHolder.timeLayout.setVisibility(View.GONE);
			}

		} else {
			// 判断时间戳是否显示
			viewHolder.timeLayout.setVisibility(View.VISIBLE);
			String showTime = DateUtil.Releasetime(thisTime);
			viewHolder.chatTime.setText(showTime);
		}
	}

	/**
	 * Opens the picture browser with all paths under "Pic_List" and the selected index under
	 * "Pic_Position".
	 */
	private void picBrower(Context context, ArrayList<String> list, int position) {
		Intent intent = new Intent(context, PictureBrowerAcitivty.class);
		intent.putStringArrayListExtra("Pic_List", list);
		intent.putExtra("Pic_Position", position);
		context.startActivity(intent);
	}

	// 预览图片
	public class PictureOnClickListener implements View.OnClickListener {

		/**
		 * Position of the clicked row at bind time; used to read that message's path when clicked.
		 */
		private int position;

		public PictureOnClickListener(int position) {
			this.position = position;

		}

		/**
		 * Builds the gallery from the current list at click time, so pictures added after the row
		 * was bound are included.
		 */
		@Override
		public void onClick(View v) {
			// 设置图片的点击事件
			List<MessageInfoBean> infos = new ArrayList<MessageInfoBean>();
			// Unlike getView, the PICTURE check below is case-sensitive.
			ArrayList<String> paths = new ArrayList<String>();
			// 遍历出含有图片路径集合
			for (int i = 0; i < mCurrentList.size(); i++) {
				MessageInfoBean messageInfo = mCurrentList.get(i);
				if (messageInfo.getMESSAGE_TYPE().equals("PICTURE")) {
					infos.add(messageInfo);
				}
			}
			// 获取系统选中的图片
			int index = 0;
			// No break, so when several pictures have the same path the last one is selected. For
			// example, for [TEXT, PICTURE a, PICTURE b], clicking position 2 gives infos [a, b]
			// and index 1.
			for (int j = 0; j < infos.size(); j++) {
				if (mCurrentList.get(position).getMESSAGE()
						.equals(infos.get(j).getMESSAGE())) {
					index = j;
				}
			}
			// 遍历出图片内有图片路径的集合
			for (int i = 0; i < infos.size(); i++) {
				// The index was computed over infos before null and empty paths are dropped here.
				String path = infos.get(i).getMESSAGE();
				if (null != path && "" != path) {
					paths.add(path);
				}
			}

			picBrower(mContext, paths, index);
		}
	}

	/**
	 * 播放声音 时,更新mediaplayer和动画状态
	 */
	private void initVoicePlayer() {
		// The prepared callback starts the shared anim, so anim must already point at the clicked
		// row's drawable before prepareAsync is called. Completion stops and resets the player for
		// reuse and restores the idle icon of voiceImage using mType. Error releases the player
		// and restores the same icon.
		mediaPlayer = new MediaPlayer();
		mediaPlayer
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer arg0) {
						System.out.println("开始播放");
						anim.start();
						isPlaying = true;
						mediaPlayer.start();
					}

				});

		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer arg0) {
						anim.stop();
						mediaPlayer.stop();
						isPlaying = false;
						mediaPlayer.reset();
						if (mType == 2) {
							voiceImage
									.setImageResource(R.drawable.chat_voice_action_3_l);
						} else {
							voiceImage
									.setImageResource(R.drawable.chat_voice_action_3_r);
						}
					}
				});

		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				anim.stop();
				mediaPlayer.release();
				if (mType == 2) {
					voiceImage
							.setImageResource(R.drawable.chat_voice_action_3_l);
				} else {
					voiceImage
							.setImageResource(R.drawable.chat_voice_action_3_r);
				}
				// Returning false tells MediaPlayer the error was not handled, so it also calls
				// the completion listener.
				return false;
			}
		});
	}

	/**
	 * Grabs one frame from a local path or URL. Any exception from the retriever leaves the result
	 * null, and callers must handle a null bitmap.
	 */
	private Bitmap createVideoThumbnail(String url, int width, int height) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		int kind = MediaStore.Video.Thumbnails.MINI_KIND;
		try {
			// API level 14 and later use the overload that takes a header map, which the platform
			// also uses for network URLs.
			if (Build.VERSION.SDK_INT >= 14) {
				retriever.setDataSource(url, new HashMap<String, String>());
			} else {
				retriever.setDataSource(url);
			}
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException ex) {
			// Assume this is a corrupt video file
		} catch (RuntimeException ex) {
			// Assume this is a corrupt video file.
		} finally {
			try {
				retriever.release();
			} catch (RuntimeException | java.io.IOException ex) {
				// Ignore failures while cleaning up.
			}
		}

		if (kind == Images.Thumbnails.MICRO_KIND && bitmap != null) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}

	/**
	 * Makes a thumbnail for a remote video off the UI thread and stores it as
	 * picCachePath/name.jpg, so later binds find it on disk and skip the frame grab.
	 */
	public class MyAsynTask extends AsyncTask<String, Void, String> {
		private ImageView iv;
		private String url;

		public MyAsynTask(ImageView iv) {
			this.iv = iv;
		}

		@Override
		protected String doInBackground(String... params) {
			// Kept in a field so onPostExecute can compare it with the ImageView's tag.
			url = params[0];
			Bitmap bitmap = createVideoThumbnail(url, 320, 200);
			String name = StringUtil.spiltImageBaseName(url);
			name = picCachePath+File.separator+name+".jpg";
			File file = new File(name);
			// An existing file is not overwritten, so the first saved thumbnail for a name is the
			// one kept.
			if(!file.exists()){
				BitmapHelper.saveBitmapToFile(mContext, bitmap,name);
			}
			return name;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			String uri = result;
			if (!result.contains("file://"))
				uri = "file://" + result;
			// Displays only if the view is still tagged with this task's URL; otherwise the
			// recycled row belongs to another message and the result is left in the cache only.
			if (iv.getTag() != null && iv.getTag().equals(this.url)) {
				ImageLoader.getInstance().displayImage(uri, iv);
			}
		}
	}

	/**
	 * Each voice row gets its own listener holding that row's position, side and icon. The play
	 * status lives in adapter fields shared by all of these listeners.
	 */
	public class VoiceOnClickListener implements View.OnClickListener {

		private int position;
		private int type;
		private ImageView voiceImage;
		private String message;

		public VoiceOnClickListener(int position, int type,
				ImageView voiceImage, String message) {
			this.position = position;
			this.type = type;
			this.voiceImage = voiceImage;
			this.message = message;
		}

		// 停止播放
		public void stopPlay() {
			// After this, mediaPlayer is null, so the next start needs initVoicePlayer first.
			if (mediaPlayer != null)
				mediaPlayer.release();
			mediaPlayer = null;
			isPlaying = false;
		}

		/**
		 * isPlaying becomes true and the animation starts right away, before preparation finishes.
		 * The prepared callback then starts them again together with the player.
		 */
		public void startPlay() {
			mediaPlayer.prepareAsync();
			anim.start();
			isPlaying = true;
		}

		/**
		 * Switches the icon to the animated drawable first, so the anim field refers to this row
		 * when the prepared callback fires.
		 */
		private void start() {
			try {
				if (type == 2) {
					voiceImage.setImageResource(R.drawable.othervoice_anim);
				} else {
					voiceImage
							.setImageResource(R.drawable.othervoice_anim_right);
				}
				anim = (AnimationDrawable) voiceImage.getDrawable();
				if (message.contains("http://")) {
					String voiceDirPath = FileUtil.genrateVoiceFilePath(mContext);
					String voiceName = StringUtil.spiltImageName(message);
					String cachePath = voiceDirPath+File.separator+voiceName;
					File voicefile = new File(cachePath);
					// A cached file is played from disk. Otherwise the URL is streamed and
					// VoiceService is started with the URL under "URL".
					if (voicefile.exists()){
						mediaPlayer.setDataSource(voicefile.getAbsolutePath());
					}else{
						mediaPlayer.setDataSource(message);
						Intent intent2 = new Intent(mContext, VoiceService.class);
						intent2.putExtra("URL", message);
						mContext.startService(intent2);
					}
				} else {
					mediaPlayer.setDataSource(message);
				}
			} catch (Exception e) {
				// Any failure while setting the source ends here without preparing, so isPlaying
				// and the animation are not started for this click.
				e.printStackTrace();
				return;
			}

			startPlay();
		}

		/**
		 * Releases the player and stops the animation, then restores the idle icon on the row
		 * stored in ChatAdapter.this.voiceImage. In every branch mType 2 picks the left drawable
		 * and any other value picks the right one.
		 */
		private void stop() {
			stopPlay();
			if (anim != null) {
				anim.stop();
			}
			if (mType == 0) {
				if (mType == 2) {
					ChatAdapter.this.voiceImage
							.setImageResource(R.drawable.chat_voice_action_3_l);
				} else {
					ChatAdapter.this.voiceImage
							.setImageResource(R.drawable.chat_voice_action_3_r);
				}
			} else {
				if (mType == 2) {
					ChatAdapter.this.voiceImage
							.setImageResource(R.drawable.chat_voice_action_3_l);
				} else {
					ChatAdapter.this.voiceImage
							.setImageResource(R.drawable.chat_voice_action_3_r);
				}
			}
		}

		/**
		 * Creates the player if needed. A click on the row already in focus toggles it; a click on
		 * another row stops any running playback, makes a new player and starts the new row.
		 */
		@Override
		public void onClick(View arg0) {
			// The player is null before the first click and after any stop.
			if (mediaPlayer == null) {
				initVoicePlayer();
			}
			// For example, tapping row 3 while it plays stops it; tapping it again builds a new
			// player and plays it from the start.
			if (mCurrentPosition == position) {
				if (isPlaying) {
					stop();
				} else {
					start();
				}
			} else {
				// stop releases the player, so a new one has to be built before start sets its
				// data source.
				if (isPlaying) {
					stop();
					initVoicePlayer();
				}
				start();
			}
			// These fields are updated only after stop and start, so stop resets the previous
			// row's icon using the previous mType and voiceImage before they point to this row.
			mType = type;
			anim = anim;
			mCurrentPosition = position;
			ChatAdapter.this.voiceImage = voiceImage;
		}
	};
	
	/**
	 * Shows the row's loading bar, hides its play icon and opens VideoPlayActivity with the path
	 * under "URL".
	 */
	public class VideoOnClickListener implements View.OnClickListener{
		String mvPath;
		ProgressBar pb;
		ImageView pl;
		
		public VideoOnClickListener(String mvPath,ProgressBar pb,ImageView pl){
			this.mvPath= mvPath;
			this.pb = pb;
			this.pl = pl;
		}
		
		/**
		 * The bar and icon are also stored in adapter fields, which replace those from any earlier
		 * click.
		 */
		@Override
		public void onClick(View v) {
			mProgressBar = pb;
			mVideoPlay = pl;
			pb.setVisibility(View.VISIBLE);
			pl.setVisibility(View.GONE);
			Intent intent = new Intent(mContext , VideoPlayActivity.class);
			intent.putExtra("URL", mvPath);
			mContext.startActivity(intent);
		}
	};
	
	//未发送出去的消息
	private class pushOnclickListener implements View.OnClickListener{

		/**
		 * Position at bind time; resending assumes the list has not been reordered or shortened
		 * since then.
		 */
		private int index;
		private ImageView eerror;

		public pushOnclickListener(int index,ImageView eerror){
			 this.index = index;
			 this.eerror = eerror;
		}
		/**
		 * Marks the message as sent and refreshes the list so the error icon hides at once. If no
		 * socket helper exists, it marks the message failed again; otherwise it resends by type.
		 */
		@Override
		public void onClick(View paramView) {
			eerror.setVisibility(View.GONE);
			MessageInfoBean messageInfo = mCurrentList.get(index);
			messageInfo.setSTATE("TRUE");
			notifyDataSetChanged();
			socketHelper = KindergartenApplication.getSocketHelper();
			if(socketHelper == null){
				messageInfo.setSTATE("FALSE");
				notifyDataSetChanged();
			}else{
			String type;
			// Case-sensitive check. Only "TEXT" goes through the publisher, and every other type
			// is resent as a file.
			if(messageInfo.getMESSAGE_TYPE().equals("TEXT")){
				type = "MESSAGE";
				String sendMessage = messageInfo.getMESSAGE();
				String sendDialog = mDialog;
				String MESSAGE_TYPE = messageInfo.getMESSAGE_TYPE();
				String PLATFORM = "IM";
				String VOICETIME = messageInfo.getVOICETIME();
				// The message time doubles as the message ID, and the same time is also passed on
				// its own.
				String MessageID = messageInfo.getMESSAGE_TIME() + "";
				
				mContext.RequestPublisher(type, sendMessage, sendDialog, MESSAGE_TYPE, PLATFORM, VOICETIME, MessageID, messageInfo.getMESSAGE_TIME());
			}else{
				// The upload key is StringUtil.spiltImageName of the stored path.
				String key = StringUtil.spiltImageName(messageInfo.getMESSAGE());
				mContext.sendFile(messageInfo.getMESSAGE(), key, messageInfo);
			}
			}
		}
	}

	public class IconOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View paramView) {

		}
	}

	/**
	 * 监听图片是否是第一次加载
	 */
	public class FirstDisplayListenerAnimateion extends SimpleImageLoadingListener {

		/**
		 * Remembers which URIs have already faded in for this listener instance, in a synchronized
		 * list so callbacks on different threads can share it.
		 */
		private final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A completed load with no bitmap is not recorded, so a later successful load of the
			// same URI still fades in.
			if (loadedImage != null) {

				ImageView imageView = (ImageView) view;
				// Only the first completed load of a URI gets the 500 ms fade; later loads of the
				// same URI appear without it.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Sets the bubble width from whole seconds: under 3 uses display width / 6.5, under 5 uses /
	 * 5.5, under 7 uses / 4.5, under 9 uses / 3.5, under 15 uses / 2.5, and anything else uses
	 * half the width. For example, on a 1080 px display 4 s gives 196 px and 20 s gives 540 px.
	 */
	public void setVoiceWidth(LinearLayout layout,String voicetime){
		// The existing LayoutParams object is changed in place; setLayoutParams is not called.
		if((Integer.valueOf(voicetime).intValue()<3)){
			ViewGroup.LayoutParams lp = layout.getLayoutParams();
			lp.width = (int)(WindowManagerHelper.getDisplayWidth(mContext)/6.5);
		}else if((Integer.valueOf(voicetime).intValue()<5)){
			ViewGroup.LayoutParams lp = layout.getLayoutParams();
			lp.width = (int)(WindowManagerHelper.getDisplayWidth(mContext)/5.5);
		}else if((Integer.valueOf(voicetime).intValue()<7)){
			ViewGroup.LayoutParams lp = layout.getLayoutParams();
			lp.width = (int)(WindowManagerHelper.getDisplayWidth(mContext)/4.5);
		}else if((Integer.valueOf(voicetime).intValue()<9)){
			ViewGroup.LayoutParams lp = layout.getLayoutParams();
			lp.width = (int)(WindowManagerHelper.getDisplayWidth(mContext)/3.5);
		}else if((Integer.valueOf(voicetime).intValue()<15)){
			ViewGroup.LayoutParams lp = layout.getLayoutParams();
			lp.width = (int)(WindowManagerHelper.getDisplayWidth(mContext)/2.5);
		}else{
			ViewGroup.LayoutParams lp = layout.getLayoutParams();
			lp.width = WindowManagerHelper.getDisplayWidth(mContext)/2;
		}
	}

}
