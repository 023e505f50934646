/*
 * Renders bound children in a list using three row layouts, chosen by how many parent contacts a
 * child has: none, one, or more. getItemViewType picks the layout, and getView inflates it on
 * first use and keeps its subviews in a per-type holder through setTag. It then binds the name, a
 * default portrait and any remote icon. A one-contact row shows that contact inline; tapping the
 * phone opens a call dialog and tapping the picture opens a portrait dialog with a call button. A
 * row with more contacts nests a BindingItemAdapter. All image loads share a listener that fades
 * in each URI only the first time it is shown.
 */
package com.obvetor.kindergarten.module.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.obvetor.kindergarten.common.bean.ChildContact;
import com.obvetor.kindergarten.common.bean.ChildrenList;
import com.obvetor.kindergarten.common.widget.imageview.CircleImageView;
import com.obvetor.kindergarten.common.widget.mflistview.MyListView;
import com.obvetor.kindergarten.module.classmanage.record.RecordCallDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BindingAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Holds the caller's list, not a copy, so changes show after notifyDataSetChanged.
	 */
	private ArrayList<ChildrenList> childrenLists;
	private Context context;
	/**
	 * 获取数据源的类型
	 */
	private  static final int CHILDREN_1 = 0;
	private  static final int CHILDREN_2 = 1;
	private  static final int CHILDREN_3 = 2;
	private Activity activity;
	public BindingAdapter(Context context,Activity activity, ArrayList<ChildrenList> childrenLists) {
		inflater = LayoutInflater.from(context);
		this.childrenLists = childrenLists;
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		return childrenLists.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	 /**
     * 共有多少种类型
     */
	@Override
    public int getViewTypeCount() {
        // Three matches the constants 0, 1 and 2. ListView requires every value from
        // getItemViewType to be below this count.
        return 3;
    }
	
	/**
	 * 获取当前item 的类型（几行）
	 * @param position
	 * @return
	 */
	@Override
	public int getItemViewType(int position) {
		// Zero contacts give CHILDREN_1, one gives CHILDREN_2, and two or more give CHILDREN_3.
		// CHILD_PARENTS must not be null.
		return childrenLists.get(position).getCHILD_PARENTS().size() == 0 ? CHILDREN_1 
				: ( childrenLists.get(position).getCHILD_PARENTS().size() == 1 ? CHILDREN_2 : CHILDREN_3);
	}

	@SuppressWarnings("incomplete-switch")
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder_1 viewholder_1 = null;
		ViewHolder_2 viewholder_2 = null;
		ViewHolder_3 viewholder_3 = null;
		final ChildrenList childrenList = childrenLists.get(position);
		final ArrayList<ChildContact> child_PARENTS = childrenList.getCHILD_PARENTS();
	
		//获取当前位置的类型
		int type = getItemViewType(position);
		
		// With several view types, ListView only passes back a recycled view of the same type, so
		// the tag cast in the else branch matches the layout.
		if (view == null) {
			
			switch (type) {
			case CHILDREN_1:
				view = inflater.inflate(R.layout.user_information_list_binding_layout_1, null, false);
				  viewholder_1 = new ViewHolder_1();
				  viewholder_1.mName = (TextView) view
							.findViewById(R.id.name);
					viewholder_1.mIcon = (CircleImageView) view
							.findViewById(R.id.user_icon);
					view.setTag(viewholder_1);

				
				break;
			case CHILDREN_2:
				view = inflater.inflate(R.layout.user_information_list_binding_layout_2, null, false);
				 viewholder_2 = new ViewHolder_2();
				  viewholder_2.mName = (TextView) view
							.findViewById(R.id.name);
					viewholder_2.mPatriarchName = (TextView) view
							.findViewById(R.id.patriarch_name);
					viewholder_2.mPhone = (TextView) view
							.findViewById(R.id.phone);
					viewholder_2.mIcon = (CircleImageView) view
							.findViewById(R.id.user_icon);
					viewholder_2.PictureIcon = (ImageView) view
							.findViewById(R.id.picture_icon);
					view.setTag(viewholder_2);

				break;
			case CHILDREN_3:
				view = inflater.inflate(R.layout.user_information_list_binding_layout_3, null, false);
				 viewholder_3 = new ViewHolder_3();
				  viewholder_3.mName = (TextView) view
							.findViewById(R.id.name);
					viewholder_3.mIcon = (CircleImageView) view
							.findViewById(R.id.user_icon);
					viewholder_3.mList = (MyListView) view
							.findViewById(R.id.list);
					view.setTag(viewholder_3);
				break;
			}
		}else{
			switch (type) {
			case CHILDREN_1:
				viewholder_1 = (ViewHolder_1) view.getTag();
				break;
			case CHILDREN_2:
				viewholder_2 = (ViewHolder_2) view.getTag();
				break;
			case CHILDREN_3:
				viewholder_3 = (ViewHolder_3) view.getTag();
				break;
			}
		}
		
		switch (type) {
		case CHILDREN_1:
			viewholder_1.mName.setText(childrenList.getCHILD_NAME());
			// The default portrait is set first, so a recycled row does not keep showing the
			// previous child's picture while loading or when there is no icon.
			viewholder_1.mIcon.setImageResource(R.drawable.default_portrait);
			if(childrenList.getCHILD_ICON()!=null){
				if (childrenList.getCHILD_ICON().contains("http://")){
					ImageLoader.getInstance().displayImage(childrenList.getCHILD_ICON(), viewholder_1.mIcon,new FirstDisplayListenerAnimateion());
				}
			}
			break;
		case CHILDREN_2:
			// Type CHILDREN_2 means exactly one contact, so index 0 exists.
			ChildContact childContact=child_PARENTS.get(0);
			viewholder_2.mName.setText(childrenList.getCHILD_NAME());
			viewholder_2.mIcon.setImageResource(R.drawable.default_portrait);
			viewholder_2.mPatriarchName.setText(childContact.getCONTACT());
			viewholder_2.mPhone.setText(childContact.getPHONENUMBER());
			if(childrenList.getCHILD_ICON()!=null){
				if (childrenList.getCHILD_ICON().contains("http://")){
					ImageLoader.getInstance().displayImage(childrenList.getCHILD_ICON(), viewholder_2.mIcon,new FirstDisplayListenerAnimateion());
				}
			}
			// New listeners are attached on every bind, replacing those from the row's earlier
			// use.
			viewholder_2.mPhone.setOnClickListener(new CallOnClickListener(child_PARENTS));
			viewholder_2.PictureIcon.setOnClickListener(new PictureOnClickListener(childContact));
			break;
		case CHILDREN_3:
			viewholder_3.mName.setText(childrenList.getCHILD_NAME());
			viewholder_3.mIcon.setImageResource(R.drawable.default_portrait);
			if(childrenList.getCHILD_ICON()!=null){
				if (childrenList.getCHILD_ICON().contains("http://")){
					ImageLoader.getInstance().displayImage(childrenList.getCHILD_ICON(), viewholder_3.mIcon,new FirstDisplayListenerAnimateion());
				}
			}
			// Each bind builds a new nested adapter over this child's contacts.
			BindingItemAdapter adapter =new BindingItemAdapter(context, activity, child_PARENTS);
			viewholder_3.mList.setAdapter(adapter);
			break;
		}
		
		

		return view;
	}
	/**
	 * Each holder keeps its layout's subviews, so rebinding a recycled row skips the findViewById
	 * calls.
	 */
	class ViewHolder_1 {
		TextView mName;
		CircleImageView mIcon;
	}
	class ViewHolder_2 {
		TextView mName;
		TextView mPatriarchName;
		TextView mPhone;
		CircleImageView mIcon;
		ImageView PictureIcon;

	}
	class ViewHolder_3 {
		TextView mName;
		CircleImageView mIcon;
		MyListView mList;

	}

	private class CallOnClickListener implements View.OnClickListener {
		private ArrayList<ChildContact> child_PARENTS;
		public CallOnClickListener(ArrayList<ChildContact> child_PARENTS) {
			this.child_PARENTS=child_PARENTS;
		}

		@Override
		public void onClick(View arg0) {
			// The dialog opens only when there is at least one contact. It is built with the
			// activity, not the plain context.
			if(child_PARENTS.size()>0){
			RecordCallDialog.Builder builder = new RecordCallDialog.Builder(activity);
			Dialog dialog = builder.create(child_PARENTS);
			dialog.show();
			}
		}
	}
	
	
		/**
		 * 显示头像
		 * 
		 * @param childContact
		 */
		private void showPictureDialog(ChildContact childContact) {
			// Each tap builds a new dialog that shows the contact's name, number and portrait.
			Dialog dialog = new Dialog(context,
					R.style.MyDialog);
			dialog.setContentView(R.layout.picture_dialog);
			TextView name = (TextView) dialog.findViewById(R.id.name);
			ImageView portrait = (ImageView) dialog.findViewById(R.id.portrait);
			   name.setText(childContact.getCONTACT());
			   final String PHONENUMBER = childContact.getPHONENUMBER();
			   ((TextView) dialog.findViewById(R.id.phonenumber)).setText(PHONENUMBER);
			   dialog.findViewById(R.id.call).setOnClickListener(new View.OnClickListener() {
				   @Override
				   public void onClick(View v) {
					   // ACTION_CALL places the call directly rather than opening the dialer,
					   // which Android allows only with the call-phone permission.
					   activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + PHONENUMBER)));
				   }
			   });
			   portrait.setImageResource(R.drawable.default_portrait);
			   String headimage = childContact.getHEADIMAGE();
			   // A null or empty head image keeps the default portrait.
			   if (headimage!=null&&(!headimage.equals(""))) {
				   ImageLoader.getInstance().displayImage(headimage, portrait,
							new FirstDisplayListenerAnimateion());
			}else{
				portrait.setImageResource(R.drawable.default_portrait);
			}
			dialog.show();

	}
		private class PictureOnClickListener implements View.OnClickListener {
        private ChildContact childContact;

		public PictureOnClickListener(ChildContact childContact) {
			this.childContact=childContact;
		}

		@Override
		public void onClick(View arg0) {
			showPictureDialog(childContact);
		}
	}
		
	private static class FirstDisplayListenerAnimateion extends
			SimpleImageLoadingListener {

		/**
		 * The list is static and synchronized, so it is shared by every listener and adapter.
		 * Nothing in this class removes entries, so it grows by one for each new URI shown.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override

		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// For example, the first load of a URI fades in over 500 ms and records that URI;
				// later loads of the same URI appear without the fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}

	}
}
