/*
 * Backs an expandable list in which each group row is a child's leave request or message record
 * and each child row is one reply in that record's thread. getGroupView fills the record card and
 * reads the record's ISAN flag to expand or collapse that group on the list passed to the
 * constructor. Listeners bound on each row change that flag, post a read receipt, or scroll the
 * list and open a reply dialog. A successful reply is appended to the record's reply list in
 * place, the flag is set, and notifyDataSetChanged rebinds so the new child row appears.
 */
package com.obvetor.kindergarten.module.everydaymanage.publish;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.ParentLeaveMessageChangeBean.ChildAttente;
import com.obvetor.kindergarten.common.bean.ReplyLeaveRecordBean;
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.android.app.ActivityManagerHelper;
import com.obvetor.kindergarten.common.util.helper.android.util.Utils;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;
import com.obvetor.kindergarten.common.util.helper.java.util.StringUtil;
import com.obvetor.kindergarten.common.widget.TextView.XRTextView;
import com.obvetor.kindergarten.common.widget.imageview.CircleImageView;
import com.obvetor.kindergarten.common.widget.mflistview.MFExpandableListView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class EveryDayPublishAdapter extends BaseExpandableListAdapter {
	private PublishActivity context;
	/**
	 * Group index equals position in this list, and each record's ATTENTEREPLAY list supplies that
	 * group's children. The reference is stored, not copied, so replies and flag changes made here
	 * are also seen by whoever passed the list in.
	 */
	private ArrayList<ChildAttente> childAttentes;
	private LoginBean.LoginResultData mLoginResultData;
	/**
	 * Used to expand and collapse groups from both binding and click handlers, and as the target
	 * of the reflective scroll in CommentListener.
	 */
	private MFExpandableListView listView;

	public EveryDayPublishAdapter(PublishActivity context,
			ArrayList<ChildAttente> childAttente, LoginBean.LoginResultData loginResultData,MFExpandableListView listView) {
		this.context = context;
		this.childAttentes = childAttente;
		this.mLoginResultData = loginResultData;
		this.listView = listView;
	}

	/**
	 * getChild, getGroup and both id methods return placeholders; every view method reads
	 * childAttentes by position instead.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * Requires each record's reply list to be non-null, even though getGroupView handles a null
	 * list.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return childAttentes.get(groupPosition).getATTENTEREPLAY().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return childAttentes.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are looked up once per inflated row and cached in the tag, so a recycled
		// convertView only has its contents reset below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.classmanage_recorddetail_listview_item, null);
			holder.portrait = (ImageView) convertView
					.findViewById(R.id.recorddetail_portrait); // 头像
			holder.type = (TextView) convertView
					.findViewById(R.id.classmanage_recorddetail_list_item_type);// 请假图标
			holder.name = (TextView) convertView
					.findViewById(R.id.classmanage_recorddetail_list_item_name);// 小朋友姓名
			// 请假
			holder.contentType1 = (LinearLayout) convertView
					.findViewById(R.id.classmanage_recorddetail_list_item_contentType1);
			holder.leaveDuration = (XRTextView) convertView
					.findViewById(R.id.classmanage_recorddetail_list_item_leaveDuration);// 时间
			holder.leaveReason = (TextView) convertView
					.findViewById(R.id.classmanage_recorddetail_list_item_leaveReason);// 原因
			holder.leaveContent = (TextView) convertView
					.findViewById(R.id.classmanage_recorddetail_list_item_leaveContent);// 内容
			// 警告
			holder.contentType2 = (LinearLayout) convertView
					.findViewById(R.id.classmanage_recorddetail_list_item_contentType2);
			holder.warnContent = (TextView) convertView
					.findViewById(R.id.classmanage_recorddetail_list_item_warnContent);// 内容
			holder.date = (TextView) convertView
					.findViewById(R.id.classmanage_recorddetail_list_item_date);
			holder.time = (TextView) convertView
					.findViewById(R.id.classmanage_recorddetail_list_item_time);
			holder.comment_icon = (TextView) convertView
					.findViewById(R.id.comment_icon);
			holder.comment_an = (RelativeLayout) convertView
					.findViewById(R.id.comment_an);
			holder.comment_up = (TextView) convertView
					.findViewById(R.id.comment_up);
			holder.count = (Button) convertView.findViewById(R.id.count);
			holder.publish_corner = (ImageView) convertView.findViewById(R.id.publish_corner);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 显示item内容
		final ChildAttente model = childAttentes.get(groupPosition);
		// The default portrait is set first so a recycled row never keeps the previous child's
		// picture while the new one loads. Non-http values cancel any load still pending for this
		// reused ImageView.
		holder.portrait.setImageResource(R.drawable.default_portrait);
		if (model.getIMAGE() != null && (model.getIMAGE().contains("http://") || model.getIMAGE().contains("https://"))) {
			// The same size suffix is appended wherever an avatar URL is loaded in this adapter.
			ImageLoader.getInstance().displayImage(model.getIMAGE() +  "?imageView2/1/w/200/h/200",
					holder.portrait, new FirstDisplayListenerAnimateion());
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.portrait);
		}
		// The second check is a separate if, but the two strings differ, so at most one branch
		// runs; any other type sets neither layout, name nor label.
		if (model.getATTENTESTYPE().equals("LEAVE")) {// 请假
			holder.contentType1.setVisibility(View.VISIBLE);
			holder.contentType2.setVisibility(View.GONE);
			holder.name.setText(model.getCHILDRENNAME());
			holder.type.setText("请假");
			holder.type.setBackgroundResource(R.drawable.dailymanage_publish_ask);
			// Each half gets a suffix from checkAmAndPM, so LEAVESTARTTYPE "AM" with LEAVEENDTYPE
			// "PM" gives "(上午)" after the start date and "(下午)" after the end date.
			holder.leaveDuration.setText("请假时间："
					+ model.getLEAVESTARTDATE()
					+ checkAmAndPM(model.getLEAVESTARTTYPE()) + " — "
					+ model.getLEAVEENDDATE()
					+ checkAmAndPM(model.getLEAVEENDTYPE()));// 请假时间
			holder.leaveReason.setText("请假原因：" + model.getREASON());// 请假原因
			holder.leaveContent.setText("内容：" + model.getCONTENT());// 请假内容
		} if (model.getATTENTESTYPE().equals("EXHORT")) { // 警告
			holder.contentType1.setVisibility(View.GONE);
			holder.contentType2.setVisibility(View.VISIBLE);
			holder.name.setText(model.getCHILDRENNAME());
			holder.type.setText("留言");
			holder.type.setBackgroundResource(R.drawable.dailymanage_publish_exhort);
			holder.warnContent.setText("留言内容：" + model.getCONTENT());
			// The span covers characters 0 to 5, which is exactly the five-character label
			// "留言内容：", so only the label is black and the message keeps the view's own colour.
			SpannableStringBuilder styleWarn = new SpannableStringBuilder(
					holder.warnContent.getText().toString());
			ForegroundColorSpan spanWarn = new ForegroundColorSpan(
					context.getResources().getColor(R.color.black));
			styleWarn.setSpan(spanWarn, 0, 5,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.warnContent.setText(styleWarn);
		} 
		// TIME must be an epoch-millisecond string; both helpers call Long.valueOf, which throws
		// NumberFormatException on anything else.
		holder.date.setText(getDate(model.getTIME()));// 日期时间
		holder.time.setText(getTime(model.getTIME()));// 日期时间
		
		 ArrayList<ChildAttente.Attentereplay> comments = model.getATTENTEREPLAY();
	        if (comments != null) {
	            if (comments.size() > 0) {
	            	// COUNTRECIVER is compared with equals, so it must be non-null whenever the
	            	// record has replies.
	            	String countreciver = model.getCOUNTRECIVER();
	            	holder.count.setText(model.getCOUNTRECIVER());
	            	if(countreciver.equals("0")){
	            		holder.count.setVisibility(View.GONE);
	            	}else{
	            		holder.count.setVisibility(View.VISIBLE);
	            	}
	                holder.comment_icon.setVisibility(View.GONE);
	                // The group's expansion is driven from the model on every bind, so after
	                // notifyDataSetChanged the list follows ISAN rather than its own remembered
	                // state.
	                if (model.isISAN()) {
	                	holder.comment_an.setVisibility(View.GONE);
	                	holder.comment_up.setVisibility(View.VISIBLE);
	                	holder.publish_corner.setVisibility(View.VISIBLE);
	                	listView.expandGroup(groupPosition);
	                } else {
	                	holder.comment_an.setVisibility(View.VISIBLE);
	                	holder.comment_up.setVisibility(View.GONE);
	                	holder.publish_corner.setVisibility(View.GONE);
	                	listView.collapseGroup(groupPosition);
	                }
	                
	            } else {
	            	holder.comment_icon.setVisibility(View.VISIBLE);
	            	holder.comment_an.setVisibility(View.GONE);
	            	holder.publish_corner.setVisibility(View.GONE);
	            	holder.comment_up.setVisibility(View.GONE);
	            }
	         
	        } else {
	        	holder.comment_icon.setVisibility(View.VISIBLE);
	        	holder.comment_an.setVisibility(View.GONE);
	        	holder.comment_up.setVisibility(View.GONE);
	        	holder.publish_corner.setVisibility(View.GONE);
	        }
		// New listeners are attached on every bind so each captures this bind's groupPosition and
		// views, not those of the row the view was recycled from.
		holder.comment_icon.setOnClickListener(new CommentListener(model
				.getID(),groupPosition,holder.comment_icon));
		holder.comment_an.setOnClickListener(new CommentAnClickListener(
				groupPosition, holder.comment_an, holder.comment_up,holder.count, model.getID()));
		holder.comment_up.setOnClickListener(new CommentUpClickListener(groupPosition,holder.comment_an, holder.comment_up));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		CommentHolder holder;
		if (convertView == null) {
			holder = new CommentHolder();
			// ListView item 转View 视图
			convertView = LayoutInflater.from(context).inflate(
					R.layout.everydaymanage_publish_comment_item, null);
			holder.comment_time = (TextView) convertView
					.findViewById(R.id.comment_time);
			holder.teacher_comment = (RelativeLayout) convertView
					.findViewById(R.id.teacher_comment);
			holder.teacher_message = (Button) convertView
					.findViewById(R.id.teacher_message);
			holder.teacher_icon = (CircleImageView) convertView
					.findViewById(R.id.icon);
			holder.patriarch_comment = (RelativeLayout) convertView
					.findViewById(R.id.patriarch_comment);
			holder.patriarch_message = (Button) convertView
					.findViewById(R.id.patriarch_message);
			holder.patriarch_icon = (CircleImageView) convertView
					.findViewById(R.id.patriarch_icon);
			holder.comment_layout = (LinearLayout) convertView
					.findViewById(R.id.comment_layout);
			convertView.setTag(holder);
		} else {
			holder = (CommentHolder) convertView.getTag();
		}
		// Child rows read the reply directly from the group's list.
		final ChildAttente.Attentereplay model = childAttentes.get(
				groupPosition).getATTENTEREPLAY().get(childPosition);
		holder.comment_time.setText(DateUtil.FormatChatData(model
				.getCREATETIME()));// 时间
		// ISSELF "TRUE" in any case puts the reply on the teacher side with the logged-in
		// teacher's icon; any other value puts it on the parent side with the group record's
		// image.
		if (model.getISSELF().equalsIgnoreCase("TRUE")) {
			holder.teacher_comment.setVisibility(View.VISIBLE);
			holder.patriarch_comment.setVisibility(View.GONE);
			holder.teacher_message.setText(model.getCONTENT());
			ImageLoader.getInstance().displayImage(
							mLoginResultData.getTEACHER_ICON() +  "?imageView2/1/w/200/h/200", holder.teacher_icon,
							new FirstDisplayListenerAnimateion());

		} else {
			holder.teacher_comment.setVisibility(View.GONE);
			holder.patriarch_comment.setVisibility(View.VISIBLE);
			holder.patriarch_message.setText(model.getCONTENT());
			ImageLoader.getInstance().displayImage(
					childAttentes.get(groupPosition).getIMAGE() +  "?imageView2/1/w/200/h/200",
					holder.patriarch_icon,
					new FirstDisplayListenerAnimateion());
		} 
		// Only the last reply shows the reply entry; with three replies, childPosition 2 shows it
		// and 0 and 1 hide it.
		if(childAttentes.get(groupPosition).getATTENTEREPLAY().size() -1 == childPosition){
			holder.comment_layout.setVisibility(View.VISIBLE);
		}else{
			holder.comment_layout.setVisibility(View.GONE);
		}
		
		holder.comment_layout.setOnClickListener(new CommentListener(childAttentes.get(groupPosition).getID(),groupPosition,holder.comment_layout));
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Fades an image in only the first time its URI finishes loading. The list is static and
	 * synchronized, so it is shared by all listener instances and grows by one entry per distinct
	 * URI for the life of the process.
	 */
	private static class FirstDisplayListenerAnimateion extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if(loadedImage!=null){
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
			
		}
	}

	private String getDate(String time) {
		return Utils.getFormatedTime("MM月dd日", Long.valueOf(time));
	}

	private String getTime(String time) {
		// A new formatter is built per call and uses the default locale and time zone.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		 return format.format(new Date(Long.valueOf(time)));
	}

	/**
	 * Matches case-insensitively, so "am" and "AM" both give "(上午)"; a null argument throws
	 * NullPointerException from equalsIgnoreCase.
	 */
	private String checkAmAndPM(String amAndPM) {
		if (amAndPM.equalsIgnoreCase("AM"))
			return "(上午)";
		else if (amAndPM.equalsIgnoreCase("PM"))
			return "(下午)";
		else
			return "";
	}

	private class ViewHolder {
		ImageView portrait;
		TextView type;
		TextView name;

		LinearLayout contentType1;
		XRTextView leaveDuration;
		TextView leaveReason;
		TextView leaveContent;

		LinearLayout contentType2;
		TextView warnContent;

		TextView date;
		TextView time;
		TextView comment_icon;
		RelativeLayout comment_an;//评论中
		TextView comment_up;
		Button count;
		ImageView publish_corner;
	}

	private class CommentHolder {
		TextView comment_time;
		RelativeLayout teacher_comment;
		Button teacher_message;
		CircleImageView teacher_icon;
		RelativeLayout patriarch_comment;
		Button patriarch_message;
		CircleImageView patriarch_icon;
		LinearLayout comment_layout;
	}

	/**
	 * id is the record ID sent to the server; position is the group index whose reply list is
	 * updated on success.
	 */
	private void showInputDialog(final String id,final int position) {
		final Dialog dialog = new Dialog(context, R.style.InputDialog);
		dialog.setContentView(R.layout.classmanage_dynamic_input);
		dialog.setCanceledOnTouchOutside(true);

		Window dialogWindow = dialog.getWindow();
		int width = WindowManagerHelper.getDisplayWidth(context);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog window is made as wide as the display and pinned to the bottom edge.
		lp.width = (int) (width * 1.0);
		lp.gravity = Gravity.BOTTOM;
		dialogWindow.setAttributes(lp);
		dialog.show();

		final EditText commentEditText = (EditText) dialog
				.findViewById(R.id.classmanage_dynamic_input_text);
		commentEditText.setHint("输入回复内容");
		Button pushBtn = (Button) dialog
				.findViewById(R.id.classmanage_dynamic_input_btn);

		// showSoftInput is issued 100 ms after dialog.show() on the Timer's background thread;
		// cancelling inside run ends that thread after its single firing.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) context
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(commentEditText,
						InputMethodManager.SHOW_IMPLICIT);
				timer.cancel();
			}
		};
		timer.schedule(task, 100);

		pushBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input is trimmed and then passed through StringUtil; if nothing remains, the
				// click does nothing and the dialog stays open.
				final String content = StringUtil
						.replaceMultiplyToCoding(commentEditText.getText()
								.toString().trim());
				if (content.length() > 0 && content != null) {
					Map<String, String> map = RequestMap
							.replyLeaveRecordParams(mLoginResultData
									.getSESSION_ID(), id,mLoginResultData.getTEACHER_ID(),mLoginResultData.getTEACHER_CLASS().getCLASS_ID(),content);
					context.showProgressDialog("正在发送");
					HttpAPI.createAndStartPostRequest(
							KindergartenApplication.getContext(),
							"round4/replyLeaveRecord.do",map,
							null, ReplyLeaveRecordBean.class,
							new Response.Listener<ReplyLeaveRecordBean>() {

								@Override
								public void onResponse(
										ReplyLeaveRecordBean response) {
									// On "OK" the reply is built locally from the sent text and
									// the server's returned ID and CREATETIME, so the thread
									// updates without reloading. ISAN is set so the next bind
									// expands this group and shows the new child.
									if (response.getRESULT()
											.equalsIgnoreCase("OK")) {
										dialog.dismiss();
										context.dismissProgressDialog();
										ChildAttente.Attentereplay attentereplay=new ChildAttente.Attentereplay();
										attentereplay.setCONTENT(content);
										attentereplay.setSENDER(mLoginResultData.getTEACHER_ID());
										attentereplay.setID(response.getID());
										attentereplay.setISSELF("TRUE");
										attentereplay.setCREATETIME(response.getCREATETIME());
										childAttentes.get(position).getATTENTEREPLAY().add(attentereplay);
										childAttentes.get(position).setISAN(true);
										notifyDataSetChanged();

									} else {
										// Any other RESULT closes the dialog and shows the
										// server's RESULTDESC; the typed text is not kept.
										dialog.dismiss();
										context.dismissProgressDialog();
										context.showToast(response
												.getRESULTDESC());
									}

								}

							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError arg0) {
									// Network or parse failures also close the dialog and progress
									// indicator, then go to RequestError.
									dialog.dismiss();
									context.dismissProgressDialog();
									RequestError.Error(arg0);
								}
							});
				}
			}
		});
	}
	/**
	 * 通过反射滚动列表
	 * @param context
	 */
	 public void scrollVertical(final ListView listView, Activity context,final int y){
		 // A null list makes the call a no-op.
		 if(listView ==null){
			 return;
		 }
		 // Posted to the UI thread because the list is changed directly. trackMotionScroll is not
		 // public API, so it is looked up by reflection up the list's class chain; both deltas are
		 // -y, so a positive y moves the content up by y pixels. If the method is not found,
		 // nothing happens.
		 context.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					invokeMethod(listView, "trackMotionScroll", new Object[] { -y, -y },
        			new Class[] { int.class, int.class }); 				
				}
			});
	 }
	
	 /**
	  * 反射调用对象(含父类)中声明的方法
	  */
		public Object invokeMethod(Object obj, String methodName,
				Object[] values, Class<?>[] clazzs) {
			// Walks from the object's class up through its superclasses with getDeclaredMethod,
			// stopping before Object, so methods declared only on Object are never found. Lookup
			// or invocation failures are printed and null is returned, and a void method also
			// yields null.
			Object o = null;
			if (obj != null) {
				Class<?> cls = obj.getClass();
				Method method = null;
				while (cls != Object.class) {
					try {
						// 向上循环，通过类名找到指定的方法
						method = cls.getDeclaredMethod(methodName, clazzs);
						break;
					} catch (NoSuchMethodException e) {
						// 抛出异常继续向父类循环
						cls = cls.getSuperclass();
						continue;
					} catch (SecurityException e) {
						cls = cls.getSuperclass();
						continue;
					}
				}
				if (method != null) {
					method.setAccessible(true);
					try {
						o = method.invoke(obj, values);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}
			return o;
		}
		/**
		 * Scrolls the list so the clicked view lands near a fixed height on screen, then opens the
		 * reply dialog for this record.
		 */
		private class CommentListener implements View.OnClickListener{
			 public CommentListener(String id, int pos, View comment_layout){
				 position = pos;
				 this.id = id;
				 this.comment_layout = comment_layout;
			 }
			@Override
			public void onClick(View v) {
				
				if(comment_layout != null){
					// With a phone screen 1900 px tall, yz is 1000; a view at y 1300 scrolls by
					// 300 and one at y 700 by -300. At exactly yz, no scroll is made.
					int[] location = new int[2];  
					comment_layout.getLocationOnScreen(location);  
				    int y = location[1];
				    int yz;
				    if(ActivityManagerHelper.isTablet(context)){
				    	yz = (int) (WindowManagerHelper.getPixelsHeight(context)/1.75);
				    }else{
				    	yz = (int) (WindowManagerHelper.getPixelsHeight(context)/1.9);
				    }
					if(y > yz){
						scrollVertical(listView,context,y-yz);
					}else if(y < yz){
						scrollVertical(listView,context,-(yz-y));
					}
				}
				
				showInputDialog(id,position);
			}
			/**
			 * Fixed at bind time by getGroupView or getChildView.
			 */
			private String id ;
			private View comment_layout;
			private int position;
		 }
		 /**
		  * Collapsing clears ISAN first so a later rebind keeps the group closed.
		  */
		 private class CommentUpClickListener implements View.OnClickListener{
			 private int position;
			 private RelativeLayout comment_an;
			 private TextView comment_up;
			 public CommentUpClickListener(int position,
						RelativeLayout comment_an, TextView comment_up) {
					this.position = position;
					this.comment_an = comment_an;
					this.comment_up = comment_up;
				}

			@Override
			public void onClick(View arg0) {
				
				childAttentes.get(position).setISAN(false);
				comment_an.setVisibility(View.VISIBLE);
				comment_up.setVisibility(View.GONE);
				listView.collapseGroup(position);
			}
			 
		 }
		/**
		 * Expanding sets ISAN, hides the unread badge, zeroes COUNTRECIVER locally so rebinding
		 * keeps the badge hidden, and tells the server the thread was read.
		 */
		private class CommentAnClickListener implements View.OnClickListener {
			private int position;
			private RelativeLayout comment_an;
			private TextView comment_up;
			private String ATTENTE_ID;
			private Button count;
			public CommentAnClickListener(int position,
					RelativeLayout comment_an, TextView comment_up,Button count ,String ID) {
				this.position = position;
				this.comment_an = comment_an;
				this.comment_up = comment_up;
				this.ATTENTE_ID =ID;
				this.count = count;
			}

			@Override
			public void onClick(View v) {
				
				childAttentes.get(position).setISAN(true);
				comment_an.setVisibility(View.GONE);
				comment_up.setVisibility(View.VISIBLE);
				listView.expandGroup(position);
    			count.setVisibility(View.GONE);
    			childAttentes.get(position).setCOUNTRECIVER( "0");
    			// Sent on every expand click, with no check of the old count.
    			RequestRecord(ATTENTE_ID);
			}
		}
		/**
		 * Errors from the read receipt are ignored; the local count has already been zeroed.
		 */
		private class ErrListener implements Response.ErrorListener{
			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
			
		}
		/**
		 * The receipt's response is not inspected.
		 */
		private class RecordListener implements Response.Listener<BaseResponseBean>{

			@Override
			public void onResponse(BaseResponseBean arg0) {
					//反馈状态成功
			}
			
		}
		/**
		 * 请求回执
		 * @param Id
		 */
		private void RequestRecord(String Id){
			// Session and teacher IDs come from the activity's own mLoginResultData field, not the
			// adapter's mLoginResultData.
			String SESSION_ID = context.mLoginResultData.getSESSION_ID();
			String TEACHER_ID = context.mLoginResultData.getTEACHER_ID();
			Map<String,String> map = new HashMap<String,String>();
			map.put("SESSION_ID", SESSION_ID);
			map.put("TEACHER_ID", TEACHER_ID);
			map.put("ATTENTE_ID", Id);
			HttpAPI.createAndStartPostRequest(
					KindergartenApplication.getContext(),
					"round4/isReadreplyLeaveRecord.do", map,
					null,BaseResponseBean.class , new RecordListener(),
					new ErrListener());
		}
}
