/*
 * Lists a set of child contacts, one row each, showing the contact name and phone number, and
 * reuses rows through a ViewHolder stored in each row's tag. Tapping a phone number opens a
 * RecordCallDialog for only that contact. Tapping the picture icon opens a dialog with the
 * contact's name, phone number and portrait, and its call area starts a phone call. Portraits load
 * through Universal Image Loader. A static list of URIs already shown makes the fade-in run only
 * the first time each image finishes loading. The list passed to the constructor is kept by
 * reference, so getCount and getView read it directly.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.ChildContact;
import com.obvetor.kindergarten.module.classmanage.record.RecordCallDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BindingItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Holds the holder of the row being bound; each getView call overwrites it, so it only means
	 * something during that call.
	 */
	private ViewHolder viewholder;
	/**
	 * activity is the context for RecordCallDialog.Builder, while mContext builds the picture
	 * dialog and starts the call intent.
	 */
	private Activity activity;
	private Context mContext;
	private ArrayList<ChildContact> child_PARENTS;

	public BindingItemAdapter(Context context, Activity activity ,ArrayList<ChildContact> child_PARENTS) {
		this.inflater = LayoutInflater.from(context);
		this.activity =activity;
		this.mContext = context;
		this.child_PARENTS = child_PARENTS;
	}

	@Override
	public int getCount() {

		// The row count follows the list's size, so the list must be non-null.
		return child_PARENTS.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int point, View contentView, ViewGroup paretentView) {
		// A new row inflates the item layout and caches its three child views in a holder on its
		// tag; a recycled row takes the cached holder back.
		if (contentView == null) {

			viewholder = new ViewHolder();

			contentView = inflater.inflate(
					R.layout.user_information_list_item_layout, null);
			viewholder.patriarchName = (TextView) contentView
					.findViewById(R.id.patriarch_name);
			viewholder.phone = (TextView) contentView.findViewById(R.id.phone);
			viewholder.PictureIcon = (ImageView)contentView.findViewById(R.id.picture_icon);
			contentView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) contentView.getTag();
		}
		ChildContact childContact =  child_PARENTS.get(point);
		viewholder.patriarchName.setText(childContact.getCONTACT());
		viewholder.phone.setText(childContact.getPHONENUMBER());
		// Both listeners are replaced on every bind, so a recycled row acts on the position it now
		// shows rather than the one it was inflated for.
		viewholder.phone.setOnClickListener(new CallOnClickListener(child_PARENTS,point));
		viewholder.PictureIcon.setOnClickListener(new PictureOnClickListener(point));
		return contentView;
	}
	private class CallOnClickListener implements View.OnClickListener {
		private ArrayList<ChildContact> child_PARENTS;
		private int point;

		public CallOnClickListener(ArrayList<ChildContact> child_PARENTS, int point) {
			this.child_PARENTS = child_PARENTS;
			this.point = point;
		}
		@Override
		public void onClick(View v) {
			// Only an empty list is skipped; point is taken as within range.
			if (child_PARENTS.size() > 0) {
				// The dialog builder takes a list, so the tapped contact is wrapped in a new
				// one-element list.
				ArrayList<ChildContact> arrayList = new ArrayList<ChildContact>();
				ChildContact childContact = child_PARENTS.get(point);
				arrayList.add(childContact);
				RecordCallDialog.Builder builder = new RecordCallDialog.Builder(
						activity);
				Dialog dialog = builder.create(arrayList);
				dialog.show();
			}
		}

	}
	
	class ViewHolder {

		TextView patriarchName;

		TextView phone;
		
		ImageView PictureIcon;

	}

	/**
	 * Reads the contact at point straight from the shared list, so it shows whatever that list
	 * holds when the icon is tapped.
	 */
	private void showPictureDialog(int point) {
		Dialog dialog = new Dialog(mContext, R.style.MyDialog);
		dialog.setContentView(R.layout.picture_dialog);
		TextView name = (TextView) dialog.findViewById(R.id.name);
		ImageView portrait = (ImageView) dialog
				.findViewById(R.id.portrait);
		RelativeLayout call = (RelativeLayout) dialog.findViewById(R.id.call);
		TextView phonenumber = (TextView) dialog.findViewById(R.id.phonenumber);
		name.setText(child_PARENTS.get(point).getCONTACT());
		String headimage = child_PARENTS.get(point).getHEADIMAGE();
		final String PHONENUMBER = child_PARENTS.get(point).getPHONENUMBER();
		phonenumber.setText(PHONENUMBER);
		// A null or empty HEADIMAGE shows the default portrait; any other value is loaded
		// asynchronously into the portrait view.
		if (headimage != null && !headimage.equals("")) {
			ImageLoader.getInstance().displayImage(headimage, portrait,
					new FirstDisplayListenerAnimateion());
		} else {
			portrait.setImageResource(R.drawable.default_portrait);
		}
		call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly rather than opening the dialer, which on
				// Android needs the CALL_PHONE permission.
				Intent callIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ PHONENUMBER));
				mContext.startActivity(callIntent);
			}
		});
		dialog.show();
	}
	
	
	private class PictureOnClickListener implements View.OnClickListener {

		private int point;
		public PictureOnClickListener(int point) {
			this.point =point;
		}
		@Override
		public void onClick(View v) {
			
			showPictureDialog(point);
			
		}
		
	}
	
	
	
	
	
	private static class FirstDisplayListenerAnimateion extends
	SimpleImageLoadingListener {

/**
 * Static, so every listener instance and every adapter in the process shares this list. Entries
 * are only ever added here.
 */
static final List<String> displayedImages = Collections
		.synchronizedList(new LinkedList<String>());

@Override
public void onLoadingComplete(String imageUri, View view,
		Bitmap loadedImage) {
	if (loadedImage != null) {
		ImageView imageView = (ImageView) view;
		// For example, the first completed load of URI A fades in over 500 ms and records A, and a
		// later load of A shows the bitmap without the animation.
		boolean firstDisplay = !displayedImages.contains(imageUri);
		if (firstDisplay) {
			FadeInBitmapDisplayer.animate(imageView, 500);
			displayedImages.add(imageUri);
		}
	}
}
	
}
}
