/*
 * Lets the user pick pictures from the phone's media store. A background query groups existing
 * image files by folder for the list; tapping a folder fills the grid, and a cell's check mark
 * toggles that picture in mSelected, the one selection shared across all folders. Tapping a
 * picture opens the preview, whose result replaces mSelected and may also finish the picker.
 * mCurrentDir decides which view is shown and what Back does, and both exits return a path list
 * under ConstantValue.IMAGE_PATH_LIST.
 */
package com.obvetor.kindergarten.framework;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.ConstantValue;
import com.obvetor.kindergarten.application.RequestCode;
import com.obvetor.kindergarten.application.ResultCode;
import com.obvetor.kindergarten.common.http.volleyImage.ImageLoaderUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册选图：先列出手机里有图片的文件夹，点开后在格子里多选图片。
 * 传入 "Imagers"（已选图片的绝对路径），"Request" 为 RequestCode.PUBLISH_WORK 时最多选九张。
 * "完成" 以 RESULT_OK 返回整个选择 "position_list"；返回键以 RESULT_CANCELED 返回原来的选择。
 * 点图片进入 PicturephotoBrowerActivity 预览，在预览里也可以选或取消。
 */
public class PictureDirSelectedActivity extends AbsBaseActivity implements View.OnClickListener {

	/** Homework takes at most nine pictures. */
	private static final int MAX_WORK_PICTURES = 9;

	private ListView mDirList;
	private GridView mPictureGrid;
	private DirAdapter mDirAdapter;
	private PictureAdapter mPictureAdapter;

	/** The whole selection, in the order picked; returned as "position_list". */
	private ArrayList<String> mSelected;
	/** The selection passed in, returned unchanged on cancel. */
	private ArrayList<String> mOriginal;
	/** 0 means no limit. */
	private int mMax;
	/**
	 * Filled only on the UI thread from the background query; every folder in it holds at least
	 * one picture.
	 */
	private final List<PictureDir> mDirs = new ArrayList<PictureDir>();
	/** The folder shown in the grid; null while the folder list is shown. */
	private PictureDir mCurrentDir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_dir_selected_activity);
		InitTile(this, "#dc5664");
		setTitleText("相册");
		setLeftVisiable(true);
		setLeftnOnClickListener(this);
		setrightOnClickListener(this);

		mOriginal = getIntent().getStringArrayListExtra("Imagers");
		if (mOriginal == null) {
			mOriginal = new ArrayList<String>();
		}
		// mSelected is a copy, so toggling never changes mOriginal and cancel can return the
		// selection as it came in.
		mSelected = new ArrayList<String>(mOriginal);
		// Any other or missing request code leaves mMax at 0, which toggle and onActivityResult
		// treat as no limit.
		mMax = getIntent().getIntExtra("Request", 0) == RequestCode.PUBLISH_WORK ? MAX_WORK_PICTURES : 0;
		updateDoneButton();

		mDirList = (ListView) findViewById(R.id.picture_dir_list);
		mPictureGrid = (GridView) findViewById(R.id.picture_grid);
		mDirAdapter = new DirAdapter();
		mPictureAdapter = new PictureAdapter();
		mDirList.setAdapter(mDirAdapter);
		mPictureGrid.setAdapter(mPictureAdapter);
		mDirList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showDir(mDirs.get(position));
			}
		});
		mPictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				preview(position);
			}
		});
		loadDirs();
	}

	/**
	 * Reads the media store on the work thread and groups the pictures by folder, newest first.
	 */
	private void loadDirs() {
		// The query is posted to a Handler on the work looper so it stays off the UI thread. The
		// result is then swapped into mDirs on the UI thread in one step, so the adapter never
		// sees a half-filled list.
		new Handler(getWorkLooper()).post(new Runnable() {
			@Override
			public void run() {
				final List<PictureDir> dirs = queryDirs();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mDirs.clear();
						mDirs.addAll(dirs);
						mDirAdapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	private List<PictureDir> queryDirs() {
		Map<String, PictureDir> dirs = new LinkedHashMap<String, PictureDir>();
		// Only the file path column is read, newest modification first. The LinkedHashMap keeps
		// folders in the order they are first met, so the folder with the most recent picture
		// comes first and each folder's list stays newest first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// The media store can still list files that were deleted.
				if (path == null || !new File(path).exists()) {
					continue;
				}
				// Grouping uses the full parent path, while the shown name is only the last folder
				// name, so two folders named Camera in different places stay separate entries with
				// the same name.
				String dirPath = new File(path).getParent();
				PictureDir dir = dirs.get(dirPath);
				if (dir == null) {
					dir = new PictureDir(new File(dirPath).getName());
					dirs.put(dirPath, dir);
				}
				dir.pictures.add(path);
			}
			cursor.close();
		}
		return new ArrayList<PictureDir>(dirs.values());
	}

	private void showDir(PictureDir dir) {
		mCurrentDir = dir;
		setTitleText(dir.name);
		mPictureAdapter.notifyDataSetChanged();
		// The same grid is used for every folder, so it is scrolled back to the top.
		mPictureGrid.setSelection(0);
		mDirList.setVisibility(View.GONE);
		mPictureGrid.setVisibility(View.VISIBLE);
	}

	private void showDirList() {
		mCurrentDir = null;
		setTitleText("相册");
		mPictureGrid.setVisibility(View.GONE);
		mDirList.setVisibility(View.VISIBLE);
		// Selection counts per folder may have changed.
		mDirAdapter.notifyDataSetChanged();
	}

	/**
	 * Opens the preview on the folder's pictures at the tapped one; it returns the selection.
	 */
	private void preview(int position) {
		Intent intent = new Intent(this, PicturephotoBrowerActivity.class);
		// COUNT is the tapped index within the current folder, which matches the folder list sent
		// below; only a copy of the selection is sent.
		intent.putExtra("COUNT", position);
		intent.putExtra("Brower", 1);
		intent.putStringArrayListExtra(ConstantValue.SAVE_PICTURE_URL_LIST, new ArrayList<String>(mSelected));
		intent.putStringArrayListExtra(ConstantValue.DYNAMIC_PICTURE_URL_LIST, mCurrentDir.pictures);
		startActivityForResult(intent, RequestCode.IMAGE_BROWER);
	}

	private void toggle(String path) {
		// Removing always works. Adding is refused only when a limit is set and already reached:
		// with 9 of 9 picked, tapping a tenth picture shows the toast and changes nothing.
		if (mSelected.contains(path)) {
			mSelected.remove(path);
		} else if (mMax > 0 && mSelected.size() >= mMax) {
			showToast("最多只能添加九张哦");
			return;
		} else {
			mSelected.add(path);
		}
		mPictureAdapter.notifyDataSetChanged();
		updateDoneButton();
	}

	private void updateDoneButton() {
		if (mMax > 0) {
			// Shows for example 完成(3/9) with a limit and 完成(3) without one.
			setRightVisiable(true, "完成(" + mSelected.size() + "/" + mMax + ")", 0);
		} else {
			setRightVisiable(true, "完成(" + mSelected.size() + ")", 0);
		}
	}

	private void finishWithSelection() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra(ConstantValue.IMAGE_PATH_LIST, mSelected);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void cancel() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra(ConstantValue.IMAGE_PATH_LIST, mOriginal);
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both left title bar buttons act like Back, so they also leave a folder before
		// cancelling.
		case R.id.kindergarten_leftbtn:
		case R.id.select_leftbtn:
			onBackPressed();
			break;
		case R.id.kindergarten_rightbtn:
		case R.id.kindergarten_rightbtn_image:
			finishWithSelection();
			break;
		default:
			break;
		}
	}

	/**
	 * Back leaves a folder first; from the folder list it cancels.
	 */
	@Override
	public void onBackPressed() {
		if (mCurrentDir != null) {
			showDirList();
		} else {
			cancel();
		}
	}

	/**
	 * The preview returns the selection under "position_list": IMAGE_BROWER means done, IMAGE_BACK
	 * only that it changed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from other requests, or results without data, leave the selection alone.
		if (requestCode != RequestCode.IMAGE_BROWER || data == null) {
			return;
		}
		ArrayList<String> list = data.getStringArrayListExtra(ConstantValue.IMAGE_PATH_LIST);
		if (list != null) {
			mSelected.clear();
			// The preview does not know the limit, so anything past it is dropped here.
			if (mMax > 0 && list.size() > mMax) {
				mSelected.addAll(list.subList(0, mMax));
				showToast("最多只能添加九张哦");
			} else {
				mSelected.addAll(list);
			}
		}
		// Finishing in the preview finishes the picker as well; any other result code only redraws
		// the check marks and the count.
		if (resultCode == ResultCode.IMAGE_BROWER) {
			finishWithSelection();
		} else {
			mPictureAdapter.notifyDataSetChanged();
			updateDoneButton();
		}
	}

	/** One folder with its pictures, newest first. */
	private static class PictureDir {
		final String name;
		final ArrayList<String> pictures = new ArrayList<String>();

		PictureDir(String name) {
			this.name = name;
		}
	}

	private class DirAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDirs.size();
		}

		@Override
		public Object getItem(int position) {
			return mDirs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DirHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(PictureDirSelectedActivity.this).inflate(R.layout.picture_dir_item, parent, false);
				holder = new DirHolder();
				holder.cover = (ImageView) convertView.findViewById(R.id.picture_dir_cover);
				holder.name = (TextView) convertView.findViewById(R.id.picture_dir_name);
				holder.count = (TextView) convertView.findViewById(R.id.picture_dir_count);
				convertView.setTag(holder);
			} else {
				holder = (DirHolder) convertView.getTag();
			}
			PictureDir dir = mDirs.get(position);
			// queryDirs creates a folder only when it adds that folder's first path, so index 0
			// always exists and is the folder's newest picture.
			ImageLoaderUtils.getInstance().displayFromSDCard(dir.pictures.get(0), holder.cover);
			holder.name.setText(dir.name);
			holder.count.setText(dir.pictures.size() + "张");
			return convertView;
		}
	}

	private class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// With no folder open the grid is empty, so getItem and getView are never asked for a
			// cell while mCurrentDir is null.
			return mCurrentDir == null ? 0 : mCurrentDir.pictures.size();
		}

		@Override
		public Object getItem(int position) {
			return mCurrentDir.pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PictureHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(PictureDirSelectedActivity.this).inflate(R.layout.picture_grid_item, parent, false);
				holder = new PictureHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.picture_grid_image);
				holder.check = (ImageView) convertView.findViewById(R.id.picture_grid_check);
				convertView.setTag(holder);
			} else {
				holder = (PictureHolder) convertView.getTag();
			}
			// Square cells: as tall as the column is wide.
			int size = mPictureGrid.getColumnWidth();
			// Column width is 0 before the grid's first layout; the cell then keeps the height
			// from its layout.
			if (size > 0) {
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			}
			final String path = mCurrentDir.pictures.get(position);
			ImageLoaderUtils.getInstance().displayFromSDCard(path, holder.image);
			// The check state is read from mSelected on every bind, so it holds across folders and
			// follows changes made by toggle and by the preview.
			holder.check.setImageResource(mSelected.contains(path) ? R.drawable.pictures_selected : R.drawable.picture_unselected);
			// The listener is set again on each bind because a recycled cell may now show a
			// different path.
			holder.check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(path);
				}
			});
			return convertView;
		}
	}

	private static class DirHolder {
		ImageView cover;
		TextView name;
		TextView count;
	}

	private static class PictureHolder {
		ImageView image;
		ImageView check;
	}
}
