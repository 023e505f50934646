/*
 * Renders each child in the service list as a row with name, portrait, a gender-dependent icon and
 * background, and a toggle whose image reflects the service status. The list is the activity's
 * studentDataList, passed by reference, so getCount and getView read its current contents. Toggle
 * taps go back to the activity through MyButtonController with the row position. Portraits load
 * through Universal Image Loader, with a fade-in only the first time each URI is shown.
 */
package com.obvetor.kindergarten.module.user;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.obvetor.kindergarten.common.bean.GetChildrenListOpenServiceBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ServiceProvisionAdapter extends BaseAdapter {
	
	
	
	private LayoutInflater inflater;
	/**
	 * Holds the row currently being bound. It is reassigned on every getView call, so it is only
	 * meaningful within that call.
	 */
	private ViewHolder viewholder;
	/**
	 * Null until setStudentDataList is called; in that case getCount returns 0 and getItem returns
	 * null.
	 */
	private ArrayList<GetChildrenListOpenServiceBean.OpenServiceChildListResultData> studentDataList;
	private ServiceProvisionActivity.MyButtonController controller;
	
	public ServiceProvisionAdapter(Context context,ServiceProvisionActivity.MyButtonController controller) {
		inflater = LayoutInflater.from(context);
		this.controller = controller;
	}
	
	/**
	 * Stores the reference as given, so later changes to the caller's list appear after
	 * notifyDataSetChanged.
	 */
	public void setStudentDataList(
			ArrayList<GetChildrenListOpenServiceBean.OpenServiceChildListResultData> studentDataList) {
		this.studentDataList = studentDataList;
	}

	@Override
	public int getCount() {
		if(studentDataList!=null){
			return studentDataList.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int arg0) {
		if(studentDataList!=null){
			return studentDataList.get(arg0);
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the item id.
		return arg0;
	}

	@Override
	public View getView(final int point, View contentView, ViewGroup arg2) {
		// New rows are inflated and their child views cached in a ViewHolder tag. Recycled rows
		// reuse that tag, so findViewById runs once per row view.
		if(contentView==null){
			viewholder = new ViewHolder();
			contentView = inflater.inflate(R.layout.user_serviceprovision_list_item_layout, null);
			viewholder.serviceprovision_item_name = (TextView)contentView.findViewById(R.id.serviceprovision_item_name);
			viewholder.serviceprovision_item_icon = (ImageView)contentView.findViewById(R.id.serviceprovision_item_icon);
			viewholder.serviceprovision_item_bg = (ImageView)contentView.findViewById(R.id.serviceprovision_item_bg);
			viewholder.serviceprovision_item_sex = (ImageView)contentView.findViewById(R.id.serviceprovision_item_sex);
			viewholder.serviceprovision_item_btn = (ImageView)contentView.findViewById(R.id.serviceprovision_item_btn);
			contentView.setTag(viewholder);
		}else{
			viewholder = (ViewHolder)contentView.getTag();
		}
		
		// The value "男" selects the boy icon and background; any other value gets the girl pair.
		if(studentDataList.get(point).getCHILDRENSEX().equals("男")){
			viewholder.serviceprovision_item_sex.setBackgroundResource(R.drawable.serviceprovision_boy_icon);
			viewholder.serviceprovision_item_bg.setBackgroundResource(R.drawable.service_provision_bg2);
		}else{
			viewholder.serviceprovision_item_sex.setBackgroundResource(R.drawable.serviceprovision_gril_icon);
			viewholder.serviceprovision_item_bg.setBackgroundResource(R.drawable.service_provision_bg1);
		}
		// Only "false" and "true" set the toggle image. A recycled row with any other value keeps
		// the previous row's image.
		if(studentDataList.get(point).getCHILDRENSERVICE().equals("false")){
			viewholder.serviceprovision_item_btn.setBackgroundResource(R.drawable.setting_btn_close);
		}else if(studentDataList.get(point).getCHILDRENSERVICE().equals("true")){
			viewholder.serviceprovision_item_btn.setBackgroundResource(R.drawable.setting_btn_open);
		}
		final int index = point;
		// A new listener is set on each bind and replaces the one left from the row's previous
		// position, so a click always reports the position now shown.
		viewholder.serviceprovision_item_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				controller.getData(view,index);
			}
		});
		
		viewholder.serviceprovision_item_name.setText(studentDataList.get(point).getCHILDRENNAME());

				
		// The default portrait is set first, so a recycled row doesn't show the previous child's
		// photo while the new one loads.
		viewholder.serviceprovision_item_icon.setImageResource(R.drawable.default_portrait);
		
		ImageLoader.getInstance().displayImage(studentDataList.get(point).getCHILDRENIMG(), viewholder.serviceprovision_item_icon,new FirstDisplayListenerAnimateion());
		
		return contentView;
	}
	
	class ViewHolder{
		ImageView serviceprovision_item_icon;
		ImageView serviceprovision_item_bg;
		ImageView serviceprovision_item_sex;
		TextView serviceprovision_item_name;
		ImageView serviceprovision_item_btn;
	}

	
	
	/**
	 * Fades a loaded image in over 500 ms the first time its URI completes and shows it without
	 * animation afterwards. displayedImages is static and synchronized, so the record is shared by
	 * all rows, lasts for the process and is never cleared.
	 */
	private static class FirstDisplayListenerAnimateion extends SimpleImageLoadingListener{
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap is neither animated nor recorded, so a later successful load of that
			// URI still fades in.
			if(loadedImage!=null){
				ImageView imageView = (ImageView)view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if(firstDisplay){
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
