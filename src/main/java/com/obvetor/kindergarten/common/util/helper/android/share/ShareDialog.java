package com.obvetor.kindergarten.common.util.helper.android.share;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;

/**
 * Bottom sheet that previews a shared post (first picture and text) and hands the text and link
 * to the system share chooser, so any installed app (WeChat, QQ, mail...) can send it. Build it
 * with ShareDialog.Builder.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

	private String mTitle;
	private String mDescription;
	private String mLinkUrl;

	private ShareDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Fills the preview. An empty imageUrl hides the picture.
	 */
	private void init(String title, String description, String imageUrl, String linkUrl) {
		mTitle = title;
		mDescription = description;
		mLinkUrl = linkUrl;

		View v = LayoutInflater.from(getContext()).inflate(R.layout.share_dialog, null);
		setContentView(v);

		Window window = getWindow();
		WindowManager.LayoutParams param = window.getAttributes();
		param.width = WindowManagerHelper.getDisplayWidth(getContext());
		window.setAttributes(param);
		window.setGravity(Gravity.BOTTOM);

		ImageView image = (ImageView) v.findViewById(R.id.share_image);
		if (TextUtils.isEmpty(imageUrl)) {
			image.setVisibility(View.GONE);
		} else {
			ImageLoader.getInstance().displayImage(imageUrl, image);
		}
		((TextView) v.findViewById(R.id.share_description)).setText(description);
		v.findViewById(R.id.share_btn).setOnClickListener(this);
		v.findViewById(R.id.share_cancel).setOnClickListener(this);
	}

	/**
	 * Share sends the title as the subject and the text followed by the link as the body.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.share_btn) {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
			send.putExtra(Intent.EXTRA_TEXT, mDescription + "\n" + mLinkUrl);
			getContext().startActivity(Intent.createChooser(send, "分享到"));
		}
		dismiss();
	}

	/**
	 * Each create call returns a new dialog; the context should be the showing Activity.
	 */
	public static class Builder {
		private Context mContext;

		public Builder(Context context) {
			mContext = context;
		}

		public ShareDialog create(String title, String description, String imageUrl, String linkUrl) {
			ShareDialog dialog = new ShareDialog(mContext, R.style.NoTitleDialog);
			dialog.init(title, description, imageUrl, linkUrl);
			return dialog;
		}
	}
}
