package com.obvetor.kindergarten.module.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.ChatDialogListBean.ChatDialogList;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;
import com.obvetor.kindergarten.common.widget.emcico.SmileyParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ChatDialogListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<ChatDialogList> dialogLists;
	public ChatDialogListAdapter(Context mContext,
			ArrayList<ChatDialogList> dialogLists2) {
		this.dialogLists = dialogLists2;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return dialogLists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chat_dialog_list_item,
					null, false);
			viewholder = new ViewHolder();
			viewholder.childrenimg = (ImageView) convertView.findViewById(R.id.childrenimg);
			viewholder.childrenName = (TextView) convertView.findViewById(R.id.children_name);
			viewholder.childrenContent = (TextView) convertView
					.findViewById(R.id.children_content);
			viewholder.time = (TextView) convertView
					.findViewById(R.id.time);
			viewholder.count = (TextView) convertView
					.findViewById(R.id.count);
			viewholder.relation = (TextView) convertView
					.findViewById(R.id.relation);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		ChatDialogList chatDialogList = dialogLists.get(position);
		String childreimg = chatDialogList.getCHILDRENIMG();
		viewholder.childrenName.setText(chatDialogList.getCHILDRENNAME());
		CharSequence messageType=getMessageType(chatDialogList.getLASTMSG());
		viewholder.childrenContent.setText(messageType);
		viewholder.time.setText(DateUtil.DialogtimeList(chatDialogList.getTIMESTAMP()));
		String numnewmsg = chatDialogList.getNUMNEWMSG();
		if (!numnewmsg.equals("0")) {
			viewholder.count.setVisibility(TextView.VISIBLE);
			viewholder.count.setText(numnewmsg);
		} else {
			viewholder.count.setVisibility(TextView.GONE);
		}
		if (childreimg != null && !"".equals(childreimg.trim())) {
			String imageUrl = childreimg + "?imageView2/1/w/200/h/200";
			ImageLoader.getInstance().displayImage(imageUrl, viewholder.childrenimg, new FirstDisplayListenerAnimateion());
		}
		viewholder.relation.setText(chatDialogList.getRELATION());
		return convertView;
	}
	
	public CharSequence getMessageType(String s) {
		if (s == null)
			return "";
		else if(s.startsWith("http://") || s.startsWith("https://") || s.startsWith(Environment.getExternalStorageDirectory().toString())){
			if(s.endsWith(".jpg") || s.endsWith(".png") || s.endsWith(".gif") || s.endsWith(".jpeg") || s.endsWith(".GIF") || s.endsWith(".PNG") || s.endsWith(".JPG"))
				return "[图片]";
			else if(s.endsWith(".mp3") || s.endsWith(".MP3") || s.endsWith(".amr") || s.endsWith(".AMR"))
				return "[语音]";
			else if(s.endsWith(".mp4") || s.endsWith(".MP4"))
				return "[视频]";
		}
		return SmileyParser.getInstance().addSmileySpans(s);
	}

	public  class ViewHolder {
		private ImageView childrenimg;
		private TextView childrenName;
		private TextView childrenContent;
		private TextView time;
		private TextView count;
		private TextView relation;
	}
	
	private static class FirstDisplayListenerAnimateion extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
}
