package com.obvetor.kindergarten.module.classmanage;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.UploadingBean;
import com.obvetor.kindergarten.common.http.volleyImage.ImageLoaderUtils;
import com.obvetor.kindergarten.common.widget.emcico.SmileyParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists queued uploads. Each row shows its state, upload progress, photo count and first photo;
 * rows that are not uploading can be deleted after a confirm dialog.
 */
public class PublishUploadingAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView call, so it only ever holds the holder of the row bound last.
	 */
	private ViewHolder viewholder;
	private List<UploadingBean> uploadingBeans;
	private PublishUploadingActivity activity;

	public PublishUploadingAdapter(PublishUploadingActivity context, List<UploadingBean> uploadingBeans) {
		inflater = LayoutInflater.from(context);
		this.activity = context;
		this.uploadingBeans = uploadingBeans;
	}

	@Override
	public int getCount() {
		return uploadingBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		if (contentView == null) {
			viewholder = new ViewHolder();
			contentView =inflater.inflate(R.layout.classmanage_publishuploading_item, null);
			viewholder.context = (TextView)contentView.findViewById(R.id.context);
			viewholder.uploadTitle = (TextView)contentView.findViewById(R.id.upload_title);
			viewholder.uploadRate = (TextView)contentView.findViewById(R.id.upload_rate);
			viewholder.uploadIcon = (ImageView)contentView.findViewById(R.id.upload_icon);
			viewholder.portrait = (ImageView)contentView.findViewById(R.id.portrait);
			viewholder.uploadDelete = (ImageView)contentView.findViewById(R.id.upload_delete);
			contentView.setTag(viewholder);
		}else{
			viewholder = (ViewHolder) contentView.getTag();
		}
		UploadingBean uploadingBean = uploadingBeans.get(position);
		
		CharSequence convertContent = SmileyParser.getInstance().addSmileySpans(uploadingBean.getTitle());
		
		viewholder.context.setText(convertContent);
		
		// State codes: 0 uploading (delete hidden), 1 paused, 2 waiting, 3 failed. The last three
		// show the delete button.
		switch (uploadingBean.getState()) {
		case 0:
			viewholder.uploadIcon.setImageResource(R.drawable.classmanage_upload);
			viewholder.uploadDelete.setVisibility(View.GONE);
			viewholder.uploadTitle.setText("正在上传");
			break;
			
		case 1:
			viewholder.uploadIcon.setImageResource(R.drawable.classmanage_suspend);
			viewholder.uploadDelete.setVisibility(View.VISIBLE);
			viewholder.uploadTitle.setText("暂停上传");
			break;
			
		case 2:
			viewholder.uploadIcon.setImageResource(R.drawable.classmanage_wait);
			viewholder.uploadDelete.setVisibility(View.VISIBLE);
			viewholder.uploadTitle.setText("等待上传");
			break;
			
		case 3:
			viewholder.uploadIcon.setImageResource(R.drawable.classmanage_upload_error);
			viewholder.uploadDelete.setVisibility(View.VISIBLE);
			viewholder.uploadTitle.setText("上传失败");
			break;
		}
		
		// pathURLS is a comma-separated path list; "a.jpg,b.jpg" gives two entries. A null or
		// empty value leaves the list empty.
		List<String> mBitmaps=new ArrayList<String>();
		String pathURLS = uploadingBean.getPathURLS();		
		if (pathURLS!=null && pathURLS.length()>0) {
			mBitmaps = Arrays.asList((pathURLS.split(",")));
		}
		
		int rate = uploadingBean.getRate();
		// With rate 40 and three paths this reads "（已上传40%）3张".
		viewholder.uploadRate.setText("（已上传"+rate+"%"+"）"+mBitmaps.size()+"张");
		
		// The first path is used as the row thumbnail.
		if (!mBitmaps.isEmpty()) {
			ImageLoaderUtils.getInstance().displayFromSDCard(mBitmaps.get(0), viewholder.portrait);
		} else {
			viewholder.portrait.setImageDrawable(null);
		}
		
		// A new listener is made on each bind, so a recycled row always deletes the position it
		// currently shows.
		viewholder.uploadDelete.setOnClickListener(new DeleteClickListene(position));
		
		return contentView;
	}
	
	class ViewHolder{
		TextView context;
		TextView uploadTitle;
		TextView uploadRate;
		ImageView portrait;
		ImageView uploadIcon;
		ImageView uploadDelete;
	}
	
	public class DeleteClickListene implements View.OnClickListener{
		
		private int position;
		
		public DeleteClickListene(int position) {
			this.position=position;
		}

		@Override
		public void onClick(View v) {
			
			final UploadingBean uploadingBean=uploadingBeans.get(position);
			final int state=uploadingBean.getState();
			
			// State 0 (uploading) cannot be deleted; this matches the hidden delete button in
			// getView.
			if ( state!=0 ) {
				final Dialog dialog = activity.createDialog(activity, R.layout.common_dialog);
				//设置显示内容
				TextView mssage = (TextView) dialog.findViewById(R.id.common_dialog_message);
				Button okBtn = (Button) dialog.findViewById(R.id.common_dialog_right_btn);
				Button cancelBtn = (Button) dialog.findViewById(R.id.common_dialog_left_btn);
				mssage.setText("是否删除");
				okBtn.setText("确定");
				cancelBtn.setText("取消");
				//设置监听
				okBtn.setOnClickListener(new View.OnClickListener() {
					
					// The global upload count is lowered before the activity removes the bean, and
					// the dialog closes last.
					@Override
					public void onClick(View arg0) {
						
						//上传数量-1
						KindergartenApplication.UpLoadingCount--;
						
						//删除此条上传数据
						activity.UpDelete(uploadingBean);
						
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
		
	}

}
