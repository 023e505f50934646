/*
 * Binds a list of course videos to rows that each show a name, an asynchronously loaded thumbnail,
 * a play icon and a progress bar. Rows are reused through a holder stored in the view tag.
 * Clicking a thumbnail hides that row's play icon, shows its progress bar and opens the video
 * player with the video URL, or shows a toast when the URL is null or empty. Thumbnails fade in
 * only the first time their URI finishes loading, tracked in a static list shared by every adapter
 * instance.
 */
package com.obvetor.kindergarten.module.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.CourseVideoBean;
import com.obvetor.kindergarten.common.support.video.VideoPlayActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TutorialAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private ViewHolder viewholder;
	private ArrayList<CourseVideoBean.CourseVideo> lists;
	/**
	 * Both fields point to the views of the row whose thumbnail was last clicked with a usable
	 * URL; only onClick assigns them.
	 */
	public ProgressBar mProgressBar;
	public ImageView mPlay;
	public TutorialAdapter(Context context,ArrayList<CourseVideoBean.CourseVideo> lists){
		this.lists = lists;
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if (view==null){
			viewholder = new ViewHolder();
			view = inflater.inflate(R.layout.user_activity_tutorial_item,null);
			viewholder.mName = (TextView) view.findViewById(R.id.name);
			viewholder.mVideView = (ImageView) view.findViewById(R.id.videoview);
			viewholder.mViewBf = (ImageView) view.findViewById(R.id.video_bf);
			viewholder.mVideoPro = (ProgressBar) view.findViewById(R.id.video_pro);
			view.setTag(viewholder);
		}else {
			// A recycled row reuses its holder, so all of its views are rebound below for the new
			// position.
			viewholder = (ViewHolder) view.getTag();
		}
		CourseVideoBean.CourseVideo video = lists.get(i);
		viewholder.mName.setText(video.getVIDEONAME());
		ImageLoader.getInstance().displayImage(video.getVIDEOPICTURE(), viewholder.mVideView,  new AnimateFirstDisplayListener());
		// A new listener is attached on each bind so that a recycled row opens the current item's
		// URL and changes the current row's icon and progress bar.
		viewholder.mVideView.setOnClickListener(new VideoOnClickListener(video.getVIDEOURL(),viewholder.mVideoPro,viewholder.mViewBf));
		return view;
	}
	private class ViewHolder{
		private  TextView mName;
		private  ImageView mVideView;
		private  ImageView mViewBf;
		private  ProgressBar mVideoPro;
	}
	private class VideoOnClickListener implements View.OnClickListener {
		private String mv;
		private ProgressBar mProgressBar;
		private ImageView mPlay;
		public VideoOnClickListener(String mv,ProgressBar progressBar,ImageView play){
			this.mv = mv;
			this.mProgressBar = progressBar;
			this.mPlay = play;

		}
		@Override
		public void onClick(View v) {
			if(mv!=null&&!mv.equals("")) {
				TutorialAdapter.this.mProgressBar = mProgressBar;
				TutorialAdapter.this.mPlay = mPlay;
				// The icon and progress bar switch before the player starts; nothing in this
				// adapter switches them back.
				mPlay.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
				Intent intent = new Intent(mContext, VideoPlayActivity.class);
				intent.putExtra("URL", mv);
				mContext.startActivity(intent);
			}else {
				Toast.makeText(mContext, "内容建设中，敬请期待。。。", Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * 是否已经加载过
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so the record of shown URIs lasts beyond any one adapter or list.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed or empty load yields a null bitmap and skips the animation.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// On its first completed load a URI fades in over 500 ms and is recorded; when the
				// same row is scrolled back into view, the image appears without the fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
