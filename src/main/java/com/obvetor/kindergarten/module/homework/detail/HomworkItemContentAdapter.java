/*
 * Binds a list of children's homework submissions to list rows and handles the teacher's actions
 * on each row. getView fills a cached ViewHolder with the avatar, name, date, text, pictures,
 * praise names and a comment block. setHtml builds that comment block as one styled text with a
 * clickable span per comment. Clicks on a span, on the praise button or on the comment button lead
 * to dialogs and Volley POST requests. Each success callback edits the shared list of homework
 * beans and calls notifyDataSetChanged, so getView redraws from the changed data. Session, teacher
 * id and teacher name are read from static fields of HomworkItemContentActivity.
 */
package com.obvetor.kindergarten.module.homework.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.AddChildrenHomeworkCommentBean;
import com.obvetor.kindergarten.common.bean.BaseResponseBean;
import com.obvetor.kindergarten.common.bean.HomeworkComment;
import com.obvetor.kindergarten.common.bean.HomeworkDetailsBean;
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.android.util.LogHelper;
import com.obvetor.kindergarten.common.util.helper.android.util.Utils;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.util.helper.java.util.StringUtil;
import com.obvetor.kindergarten.common.widget.TextView.CommentClickListener;
import com.obvetor.kindergarten.common.widget.TextView.LinkMovementClickMethod;
import com.obvetor.kindergarten.common.widget.TextView.MyClickableSpan;
import com.obvetor.kindergarten.common.widget.gridview.NineGridlayout;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.framework.PictureBrowerAcitivty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述 ：作业详情列表适配器类
 */
public class HomworkItemContentAdapter extends BaseAdapter {
    /**
     * The two praise values are compared with a bean's TEACHERPRAISE string and written back to it
     * after a praise or cancel request succeeds. They are strings, not booleans, because the bean
     * stores the state as text.
     */
    private String DISPARISE = "false";//表示没有赞
    private String PARISE = "true";//表示赞过了

    /**
     * Many callbacks cast this context to AbsBaseActivity to show progress dialogs and toasts, so
     * the adapter must be built with such an activity as its context.
     */
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * 冒泡框的宽度和高度
     */
    private int mShowMorePopupWindowWidth;
    private int mShowMorePopupWindowHeight;
    /**
     * The caller's list itself is kept, not a copy. The adapter adds comments and praise names to
     * its beans and removes them again, so the caller sees every change.
     */
    private ArrayList<HomeworkDetailsBean.ResultData.HomeWork.ChildrenHomeworks> mChildrenHomeworks;
    /**
     * Passed on only as the TONAME argument when the popup starts a new top-level comment. In that
     * case criID is empty, and showInputDialog then uses the fixed hint rather than this value.
     */
    private String TEACHER_ID;

    public HomworkItemContentAdapter(String TEACHER_ID, Context context, ArrayList<HomeworkDetailsBean.ResultData.HomeWork.ChildrenHomeworks> childrenHomeworks) {

        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.mChildrenHomeworks = childrenHomeworks;
        this.TEACHER_ID = TEACHER_ID;
    }

    @Override
    public int getCount() {
        // The list must not be null, because the count is read from it directly.
        return mChildrenHomeworks.size();
    }

    @Override
    public Object getItem(int position) {
        return mChildrenHomeworks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id. Ids therefore shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        // A new row is inflated only when there is no view to recycle. Its child views are looked
        // up once and kept in a ViewHolder stored as the view's tag, and later binds read that tag
        // back.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.homework_item, null, false);
            viewholder = new ViewHolder();
            viewholder.img_homework_details_portrait = (ImageView) convertView.findViewById(R.id.img_homework_details_portrait);
            viewholder.tv_childern_name = (TextView) convertView.findViewById(R.id.tv_childern_name);
            viewholder.tv__child_homework_content = (TextView) convertView.findViewById(R.id.tv__child_homework_content);
            viewholder.gridview_homework_details = (NineGridlayout) convertView.findViewById(R.id.gridview_homework_details);
            viewholder.homework_details_only_one_picture = (ImageView) convertView.findViewById(R.id.homework_details_only_one_picture);
            viewholder.tv_homework_details_comment_date = (TextView) convertView.findViewById(R.id.tv_homework_details_comment_date);
            viewholder.praise_bg = (LinearLayout) convertView.findViewById(R.id.classmanage_dynamic_praise_bg);
            viewholder.praiseName = (TextView) convertView.findViewById(R.id.classmanage_dynamic_praise_name);
            viewholder.tv_homework_details_comment_list = (TextView) convertView.findViewById(R.id.tv_homework_details_comment_list);
            viewholder.isAll = (TextView) convertView.findViewById(R.id.is_all);
            viewholder.more = (ImageView) convertView.findViewById(R.id.more);
            viewholder.comment_layout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        final HomeworkDetailsBean.ResultData.HomeWork.ChildrenHomeworks childrenHomework = mChildrenHomeworks.get(position);
        if (childrenHomework.getCHILDRENHEAD().contains("http://")) {
            ImageLoader.getInstance().displayImage(childrenHomework.getCHILDRENHEAD() + "?" + "imageView2/1/w/200/h/200", viewholder.img_homework_details_portrait, new FirstDisplayListenerAnimateion()); // 初次进行显示的时候加载动画
        } else {
            ImageLoader.getInstance().cancelDisplayTask(viewholder.img_homework_details_portrait);
            viewholder.img_homework_details_portrait.setImageDrawable(null);
        }
        if (childrenHomework != null) {

            viewholder.tv_childern_name.setText(childrenHomework.getCHILDRENNAME());
            // CREATETIME must be a millisecond timestamp written as a number string (see
            // strToDate).
            viewholder.tv_homework_details_comment_date.setText(strToDate(childrenHomework.getCREATETIME()));
        }

        ArrayList<String> praise = childrenHomework.getPRAISE();
        // The praise row is shown only when at least one name exists. The names are joined by
        // getPraise.
        if (praise != null && praise.size() > 0) {
            viewholder.praise_bg.setVisibility(View.VISIBLE);
            viewholder.praiseName.setText(getPraise(praise));
        } else {
            viewholder.praise_bg.setVisibility(View.GONE);
        }

        final ArrayList<String> pic = childrenHomework.getPIC();
        // A row picks its picture layout by count: two or more URLs go to the nine-grid layout,
        // exactly one goes to the single ImageView, and none hides both.
        if (pic != null && pic.size() > 0) {

            if (pic.size() > 1) {

                viewholder.gridview_homework_details.setImagesData(pic);
                viewholder.gridview_homework_details.setVisibility(View.VISIBLE);
                viewholder.homework_details_only_one_picture.setVisibility(View.GONE);

            } else {
                viewholder.gridview_homework_details.setVisibility(View.GONE);
                viewholder.homework_details_only_one_picture.setVisibility(View.VISIBLE);
                if (pic.get(0) != null && pic.get(0).contains("http://")) {
                    // The placeholder is set before the load starts, so a recycled view does not
                    // flash the old picture while the new one downloads.
                    viewholder.homework_details_only_one_picture.setImageResource(R.drawable.default_image);
                    // The suffix from WindowManagerHelper.WindowImageHW is appended to the URL to
                    // ask for a size suited to the screen.
                    ImageLoader.getInstance().displayImage(pic.get(0) + WindowManagerHelper.WindowImageHW(mContext), viewholder.homework_details_only_one_picture, new FirstDisplayListenerAnimateion()); // 初次进行显示的时候加载动画
                }
                // A click on the single picture opens the picture browser at index 0 of this row's
                // list.
                viewholder.homework_details_only_one_picture.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        picBrower(mContext, pic, 0);
                    }
                });
            }
        } else {
            viewholder.gridview_homework_details.setVisibility(View.GONE);
            viewholder.homework_details_only_one_picture.setVisibility(View.GONE);
        }
        // The content is set on every bind, so a recycled row never keeps the previous child's
        // text.
        viewholder.tv__child_homework_content.setText(childrenHomework.getCONTENT());


        // The comment block is hidden when the list is null or empty. A null list becomes an empty
        // one, so the counts below and the first comment can use it.
        if (childrenHomework.getCOMMENT() == null) {
            childrenHomework.setCOMMENT(new ArrayList<HomeworkComment>());
        }
        if (childrenHomework.getCOMMENT() != null && childrenHomework.getCOMMENT().size()> 0){
            viewholder.comment_layout.setVisibility(View.VISIBLE);
        } else {
            viewholder.comment_layout.setVisibility(View.GONE);
        }

        // The toggle appears only with more than 10 comments. At exactly 10, the 10-item prefix is
        // already the whole list, so there is nothing to expand.
        if (childrenHomework.getCOMMENT().size() > 10) {
            viewholder.isAll.setVisibility(View.VISIBLE);
            viewholder.isAll.setText("查看全部评论");
        } else {
            viewholder.isAll.setVisibility(View.GONE);
        }

        // ISAll is kept on the bean, so the expanded or collapsed choice survives recycling. The
        // label set at 190 is always replaced here. Example: with 15 comments, collapsed shows
        // comments 0 to 9 and expanded shows all 15.
        if (childrenHomework.isISAll()) {
            viewholder.isAll.setText("收起评论回复");
            viewholder.tv_homework_details_comment_list.setText(setHtml(childrenHomework.getCOMMENT(), childrenHomework.getCHILDRENHOMEWORK_ID(), position));
        } else {
            viewholder.isAll.setText("查看全部评论回复");
            if (childrenHomework.getCOMMENT().size() >= 10) {
                // subList is a view backed by the comment list, not a copy. Span indexes 0 to 9
                // therefore point at the same comments as in the full list, and a delete through
                // it also removes from the full list.
                List<HomeworkComment> subList = childrenHomework.getCOMMENT().subList(0, 10);
                viewholder.tv_homework_details_comment_list.setText(setHtml(subList, childrenHomework.getCHILDRENHOMEWORK_ID(), position));
            } else {
                viewholder.tv_homework_details_comment_list.setText(setHtml(childrenHomework.getCOMMENT(), childrenHomework.getCHILDRENHOMEWORK_ID(), position));
            }
        }
        // Listeners are created anew on every bind, so the position and bean they capture always
        // belong to the row currently shown.
        viewholder.isAll.setOnClickListener(new CommentAllOnClickListener(childrenHomework, position, viewholder.isAll, viewholder.tv_homework_details_comment_list));
        viewholder.tv_homework_details_comment_list.setFocusable(true);
        // Without this movement method the clickable spans built by setHtml would not receive taps
        // or long presses.
        viewholder.tv_homework_details_comment_list.setMovementMethod(LinkMovementClickMethod.getInstance());
        viewholder.more.setOnClickListener(new PopupClickListener(viewholder.more, childrenHomework, position));
        return convertView;
    }

    /**
     * Caches a row's child views so getView does not repeat findViewById on recycled rows.
     */
    public class ViewHolder {
        ImageView img_homework_details_portrait;//头像
        TextView tv_childern_name; //小孩的名字
        TextView tv__child_homework_content;//作业内容
        NineGridlayout gridview_homework_details;//九宫格的图片
        ImageView homework_details_only_one_picture;//如果只有一张图片用此显示
        TextView tv_homework_details_comment_date;//评论日期
        TextView tv_homework_details_comment_list;//评论列表
        TextView isAll;
        LinearLayout praise_bg;
        TextView praiseName;
        ImageView more;
        LinearLayout comment_layout;
    }

    /**
     * 创建评论Dialog
     *
     * @param monID
     * @param criID
     */
    private void showInputDialog(final String monID, final String criID, final String TONAME, final int position) {
        final Dialog dialog = new Dialog(mContext, R.style.InputDialog);
        dialog.setContentView(R.layout.classmanage_dynamic_input);
        final EditText commentEditText = (EditText) dialog.findViewById(R.id.classmanage_dynamic_input_text);

        dialog.setCanceledOnTouchOutside(true);


        Window dialogWindow = dialog.getWindow();

        int width = WindowManagerHelper.getDisplayWidth(mContext);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Multiplying by 1.0 keeps the full display width. Together with BOTTOM gravity, this pins
        // the dialog along the screen's lower edge.
        lp.width = (int) (width * 1.0);
        lp.gravity = Gravity.BOTTOM; // 此处可以设置dialog显示的位置
        dialogWindow.setAttributes(lp);
        dialog.show();
        // The Timer runs once after 100 ms, so the keyboard is requested only after the dialog has
        // been shown. It cancels itself in run(), which stops its background thread.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(commentEditText, 1);
                timer.cancel();
            }
        };
        timer.schedule(task, 100);
        //如果是对话回复
        if (criID != null && !criID.equals("")) {
            String toname = getBeName(TONAME);
            commentEditText.setHint("回复 " + toname + " :");
        } else {
            commentEditText.setHint("点评");
        }
        Button pushBtn = (Button) dialog.findViewById(R.id.classmanage_dynamic_input_btn);
        pushBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String getCommentText = commentEditText.getText()
                        .toString().trim();
                //对含有+的内容进行特殊处理编码
                getCommentText = StringUtil.replaceMultiplyToCoding(getCommentText);

                String criticsID = criID;
                // A null or empty criID becomes an empty string, so the request always carries a
                // critics id field.
                if (getCommentText.length() > 0 && getCommentText != null && (criID == null || criID.equals(""))) {
                    criticsID = "";

                }

                if (getCommentText.length() > 0 && getCommentText != null) {

                    Map<String, String> params = RequestMap.requestAddChildrenHomeworkComment(HomworkItemContentActivity.mSessionId,
                            HomworkItemContentActivity.mTeacherId,
                            monID,
                            getCommentText, criticsID);
                    LogHelper.logI("请求参数：", params.toString());
                    ((AbsBaseActivity) mContext).showProgressDialog("正在发送");
                    // On success, the comment object returned by the server is marked ISSELF
                    // "TRUE". It is then appended to the end of the row's list and the adapter
                    // refreshes. A comment marked this way does not open a reply dialog when
                    // tapped. With more than 10 comments in the collapsed view, a new comment
                    // becomes visible only after the list is expanded.
                    HttpAPI.createAndStartPostRequest(KindergartenApplication
                            .getContext(), "doAddChildrenhomeworkcommend.do", params, null, AddChildrenHomeworkCommentBean.class, new Response.Listener<AddChildrenHomeworkCommentBean>() {
                        @Override
                        public void onResponse(AddChildrenHomeworkCommentBean result) {
                            result.getRESULTDATA().setISSELF("TRUE");
                            mChildrenHomeworks.get(position).getCOMMENT().add(result.getRESULTDATA());
                            notifyDataSetChanged();
                            ((AbsBaseActivity) mContext).dismissProgressDialog();
                            dialog.dismiss();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure the dialog closes and the typed text is lost. A toast
                            // reports that sending failed.
                            dialog.dismiss();
                            ((AbsBaseActivity) mContext).dismissProgressDialog();
                            ((AbsBaseActivity) mContext).showToast("发送失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the text before the first reply marker; split with limit 2 stops after that first
     * match. Example: "A回复B" gives "A". A name without the marker comes back unchanged. The name
     * must not be null.
     */
    private String getBeName(String name) {
        if (name.contains("回复")) {
            String[] split = name.split("回复", 2);
            return split[0];
        }
        return name;
    }


    /**
     * 开启新的Activity 进行图片查看
     *
     * @param mContext
     * @param list
     * @param index
     */


    private void picBrower(Context mContext, ArrayList<String> list, int index) {
        // The picture browser reads the list under "Pic_List" and the starting index under
        // "Pic_Position".
        Intent intent = new Intent(mContext, PictureBrowerAcitivty.class);
        intent.putStringArrayListExtra("Pic_List", list);
        intent.putExtra("Pic_Position", index);
        mContext.startActivity(intent);
    }

    /**
     * 转换日期
     *
     * @param strDate
     * @return
     */
    private String strToDate(String strDate) {
        // Long.valueOf throws NumberFormatException for a null or non-numeric string. The
        // timestamp is formatted as month-day hour:minute.
        return Utils.getFormatedTime("MM-dd HH:mm", Long.valueOf(strDate));
    }

    /**
     * 获取赞名字
     *
     * @param praise
     * @return
     */
    private String getPraise(ArrayList<String> praise) {
        // Joins the names with commas. Example: ["A","B","C"] gives "A,B,C". An empty list gives
        // "".
        String str = "";
        if (praise.size() == 1) {
            str = praise.get(0);
        } else if (praise.size() > 1) {
            str = praise.get(0);
            for (int i = 1; i < praise.size(); i++) {
                str += "," + praise.get(i);
            }
        }
        return str;
    }


    /**
     * 拼接评论列表，发表人和被回复人高亮显示，每条评论可点击
     *
     * @param Datalist 评论数据
     * @return
     */
    public SpannableStringBuilder setHtml(List<HomeworkComment> Datalist, final String MOMENTS_ID, int posisiton) {

        SpannableStringBuilder builder = new SpannableStringBuilder();
        int start = 0;
        for (int i = 0; i < Datalist.size(); i++) {
            String br = "\n";
            if (i == Datalist.size() - 1) {//循环到了最后一条
                br = " ";
            }

            // A non-empty TOPEOPLEID marks a reply. The check that the target is the teacher comes
            // first, so a reply from the teacher to the teacher takes the "回复我" form.
            String toid = Datalist.get(i).getTOPEOPLEID();
            String frompeopleid = Datalist.get(i).getFROMPEOPLEID();
            if (toid != null && !toid.equals("")) {
                // Two span objects are needed even though both use the same color, because setting
                // one span object again only moves it instead of adding a second range.
                ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.classdynamic_font_blue));
                ForegroundColorSpan whiteSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.classdynamic_font_blue));
                if (toid.equals(HomworkItemContentActivity.mTeacherId)) {
                    builder.append(Datalist.get(i).getFROMNAME() + "回复我：" + Datalist.get(i).getCONTENT() + br);
                    int end = (Datalist.get(i).getFROMNAME() + "回复我：" + Datalist.get(i).getCONTENT()).length();
                    // The colored ranges for "FROM回复我：CONTENT" are as follows. Example with
                    // FROMNAME "Ann": the name covers 0..3. The second range, from 3+2 to 3+4,
                    // covers 5..7, which is "我：". The two skipped characters are the reply marker.
                    builder.setSpan(new MyClickableSpan(mContext, i, new ItemCommentClickListener(MOMENTS_ID, Datalist, posisiton)), start, start + end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(redSpan, start, start + Datalist.get(i).getFROMNAME().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(whiteSpan, start + Datalist.get(i).getFROMNAME().length() + 2, start + Datalist.get(i).getFROMNAME().length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    start = start + end + 1;

                } else if (frompeopleid != null && frompeopleid.equals(HomworkItemContentActivity.mTeacherId)) {

                    builder.append("我回复" + Datalist.get(i).getTONAME() + "：" + Datalist.get(i).getCONTENT() + br);
                    int end = ("我回复" + Datalist.get(i).getTONAME() + "：" + Datalist.get(i).getCONTENT()).length();
                    builder.setSpan(new MyClickableSpan(mContext, i, new ItemCommentClickListener(MOMENTS_ID, Datalist, posisiton)), start, start + end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // For "我回复TO：CONTENT", the first range colors the single character "我". The
                    // second starts at 3, after "我回复", and ends at TO length + 4, so it covers TO
                    // and the colon. Example with TONAME "Bo": 3..6.
                    builder.setSpan(redSpan, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(whiteSpan, start + 3, start + Datalist.get(i).getTONAME().length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = start + end + 1;
                } else {
                    builder.append(Datalist.get(i).getFROMNAME() + "回复" + Datalist.get(i).getTONAME() + "：" + Datalist.get(i).getCONTENT() + br);
                    int end = (Datalist.get(i).getFROMNAME() + "回复" + Datalist.get(i).getTONAME() + "：" + Datalist.get(i).getCONTENT()).length();
                    builder.setSpan(new MyClickableSpan(mContext, i, new ItemCommentClickListener(MOMENTS_ID, Datalist, posisiton)), start, start + end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // For "FROM回复TO：CONTENT", FROMNAME is colored first. The second range starts
                    // after the 2-character marker and covers TO plus the colon. Example with
                    // "Ann" and "Bo": 0..3 and 5..8.
                    builder.setSpan(redSpan, start, start + Datalist.get(i).getFROMNAME().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(whiteSpan, start + Datalist.get(i).getFROMNAME().length() + 2, start + Datalist.get(i).getTONAME().length() + Datalist.get(i).getFROMNAME().length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    start = start + end + 1;
                }
            } else {
                // A comment without a target shows "我：" when the teacher wrote it; the first two
                // characters are colored. Otherwise the author's name and the colon are colored.
                if (frompeopleid != null && frompeopleid.equals(HomworkItemContentActivity.mTeacherId)) {
                    builder.append("我：" + Datalist.get(i).getCONTENT() + br);
                    int end = ("我：" + Datalist.get(i).getCONTENT()).length();
                    builder.setSpan(new MyClickableSpan(mContext, i, new ItemCommentClickListener(MOMENTS_ID, Datalist, posisiton)), start, start + end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //设置前景色
                    // 此处为句子中的发表人高亮
                    final ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.classdynamic_font_blue));
                    builder.setSpan(redSpan, start, start + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = start + end + 1;

                } else {
                    builder.append(Datalist.get(i).getFROMNAME() + "：" + Datalist.get(i).getCONTENT() + br);
                    int end = (Datalist.get(i).getFROMNAME() + "：" + Datalist.get(i).getCONTENT()).length();
                    builder.setSpan(new MyClickableSpan(mContext, i, new ItemCommentClickListener(MOMENTS_ID, Datalist, posisiton)), start, start + end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //设置前景色
                    // 此处为句子中的发表人高亮
                    final ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.classdynamic_font_blue));
                    builder.setSpan(redSpan, start, start + Datalist.get(i).getFROMNAME().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    start = start + end + 1;
                }
            }
        }
        return builder;
    }

    /**
     * Handles taps and long presses on one comment span. It holds the homework id, the exact list
     * the spans were built from (possibly a 10-item sublist) and the row position.
     */
    private class ItemCommentClickListener implements CommentClickListener {
        String momentID;
        List<HomeworkComment> comment;
        int posisiton;

        public ItemCommentClickListener(String momID, List<HomeworkComment> Datalist, int pos) {
            momentID = momID;
            comment = Datalist;
            posisiton = pos;
        }

        @Override
        public void onItemClick(int index) {
            // Only comments whose ISSELF equals "FALSE", ignoring case, open a reply dialog. The
            // author's FROMID becomes the reply target and FROMNAME feeds the hint. The teacher's
            // own comments, which are marked "TRUE", do nothing on tap.
            if (comment.get(index).getISSELF().equalsIgnoreCase("FALSE")) {
                showInputDialog(momentID, comment.get(index).getFROMID(), comment.get(index).getFROMNAME(), posisiton);
            }
        }

        @Override
        public void onItemLongClick(final int index) {
            final Dialog dialog = ((AbsBaseActivity) mContext).createDialog(mContext, R.layout.common_dialog);
            TextView msg = (TextView) dialog
                    .findViewById(R.id.common_dialog_message);
            Button okBtn = (Button) dialog
                    .findViewById(R.id.common_dialog_right_btn);
            Button cancelBtn = (Button) dialog
                    .findViewById(R.id.common_dialog_left_btn);
            msg.setText("是否删除该条点评？");
            okBtn.setText("确定");
            cancelBtn.setText("取消");
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AbsBaseActivity) mContext).showProgressDialog("正在删除");
                    // The request is sent with the comment's CHILDHOMEWROKCOMMENT_ID. The confirm
                    // dialog is dismissed right after sending, without waiting for the response.
                    Map<String, String> params = RequestMap.requestDelChildHomeworkCommentParams(HomworkItemContentActivity.mSessionId,
                            HomworkItemContentActivity.mTeacherId, comment.get(index).getCHILDHOMEWROKCOMMENT_ID());
                    HttpAPI.createAndStartPostRequest(KindergartenApplication
                            .getContext(), "delChildHomeworkComment.do", params, null, BaseResponseBean.class, new Response.Listener<BaseResponseBean>() {
                        @Override
                        public void onResponse(BaseResponseBean result) {
                            ((AbsBaseActivity) mContext).dismissProgressDialog();
                            if (result.getRESULT().equals("OK")) {
                                // The comment is removed from the list the spans were built from.
                                // When that list is a sublist view, the removal passes through to
                                // the bean's full list. The refresh then redraws every row.
                                comment.remove(index);
                                notifyDataSetChanged();
                            } else {
                                ((AbsBaseActivity) mContext).showToast(result.getRESULTDESC());
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ((AbsBaseActivity) mContext).dismissProgressDialog();
                            ((AbsBaseActivity) mContext).showToast("删除失败");
                        }
                    });
                    dialog.dismiss();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * 点击更多的事件
     */
    public class PopupClickListener implements View.OnClickListener {
        private HomeworkDetailsBean.ResultData.HomeWork.ChildrenHomeworks childrenHomework;
        private ImageView more;
        private int position;

        public PopupClickListener(ImageView more, HomeworkDetailsBean.ResultData.HomeWork.ChildrenHomeworks childrenHomework, int position) {
            this.more = more;
            this.childrenHomework = childrenHomework;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            showPopupWindow(more, childrenHomework, position);
        }

    }

    /**
     * Builds the popup with a praise button and a comment button for one row. The popup is shown
     * to the left of the more button and centered on it vertically. The praise button's tag is set
     * before its listener is attached, because the listener reads that tag once when it is
     * created.
     */
    private void showPopupWindow(View anchor, HomeworkDetailsBean.ResultData.HomeWork.ChildrenHomeworks childrenHomework, int position) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.homework_pop_window, null);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        // Measuring with zero specs (UNSPECIFIED) gives the content's natural size before it is
        // shown. The offsets below need that size.
        contentView.measure(0, 0);
        mShowMorePopupWindowWidth = contentView.getMeasuredWidth();
        mShowMorePopupWindowHeight = contentView.getMeasuredHeight();

        View parent = popupWindow.getContentView();

        TextView dynamicPraise = (TextView) parent.findViewById(R.id.tv_listview_homework_details_praise);
        TextView dynamicComent = (TextView) parent.findViewById(R.id.tv_listview_homework__comment);

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            int heightMoreBtnView = anchor.getHeight();
            // showAsDropDown places the popup below the anchor. An x of -width ends the popup at
            // the anchor's left edge. The y offset of -(popupH + anchorH) / 2 centers it on the
            // anchor. Example: popup 40, anchor 20 gives -30, so the popup's center lands at the
            // anchor's center.
            popupWindow.showAsDropDown(anchor, -mShowMorePopupWindowWidth, -(mShowMorePopupWindowHeight + heightMoreBtnView) / 2);

        }

        ArrayList<String> praise = childrenHomework.getPRAISE();

        // The label is set only when someone has praised already. Otherwise the button keeps the
        // tag and text from the inflated layout. A TEACHERPRAISE of "true" gives the red icon and
        // the cancel tag; anything else gives the grey icon and the praise tag.
        if (praise != null && praise.size() > 0) {
            if (childrenHomework.getTEACHERPRAISE().equals(PARISE)) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.growup_dianzan_logo_red);
                // setCompoundDrawables uses the drawable's own bounds, so the bounds must be set
                // first or the icon would not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                dynamicPraise.setCompoundDrawables(drawable, null, null, null);
                dynamicPraise.setTag("取消");
                dynamicPraise.setText("取消");
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.growup_dianzan_logo_grey);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                dynamicPraise.setCompoundDrawables(drawable, null, null, null);
                dynamicPraise.setTag("赞");
                dynamicPraise.setText("点赞");
            }
        }
        //点赞点击事件
        dynamicPraise.setOnClickListener(new PariseClickListener(mContext, dynamicPraise, childrenHomework.getCHILDRENHOMEWORK_ID(), position, popupWindow));
        dynamicComent.setOnClickListener(new CommentListener(childrenHomework.getCHILDRENHOMEWORK_ID(), position, popupWindow));
    }

    /**
     * 点赞操作
     */

    private class PariseClickListener implements View.OnClickListener {
        //flag为true添加赞，否则为取消赞
        boolean flag = true;
        String momentsID;
        TextView praise;
        private PopupWindow popupWindow;
        int position;

        public PariseClickListener(Context c, TextView praise, String id, int position, PopupWindow popupWindow) {
            this.popupWindow = popupWindow;
            this.praise = praise;
            momentsID = id;
            this.position = position;
            if (praise.getTag().toString().equals("赞")) {
                this.flag = true;
            } else {
                this.flag = false;
            }
        }


        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            if (flag) {
                // The popup view is thrown away after this click anyway. Disabling it still blocks
                // a second tap from sending a duplicate request.
                praise.setClickable(false);
                if (Utils.checkNetWork(mContext)) {

                    Map<String, String> params = RequestMap.requestHomeworkPraiseParams(HomworkItemContentActivity.mSessionId,
                            HomworkItemContentActivity.mTeacherId,
                            momentsID);
                    Response.Listener<BaseResponseBean> listener = new Response.Listener<BaseResponseBean>() {
                        @Override
                        public void onResponse(BaseResponseBean response) {
                            // Both branches send the same parameters. Only the endpoint differs
                            // between praise and cancel.
                            System.out.println(response);
                            if (response.getRESULT().equalsIgnoreCase("OK")) {
                                mChildrenHomeworks.get(position).setTEACHERPRAISE(PARISE);
                                // The local praise list is updated only after the server returns
                                // OK. The teacher's name is appended so the row shows it after the
                                // refresh. A row nobody praised yet may have no list.
                                if (mChildrenHomeworks.get(position).getPRAISE() == null) {
                                    mChildrenHomeworks.get(position).setPRAISE(new ArrayList<String>());
                                }
                                mChildrenHomeworks.get(position).getPRAISE().add(HomworkItemContentActivity.mTeacherName);
                                // flag is flipped as well, so this listener would now cancel. A
                                // new listener is built each time the popup opens, and it reads
                                // the state from the bean again.
                                flag = false;
                                notifyDataSetChanged();
                            } else {
                                ((AbsBaseActivity) mContext).showToast(response.getRESULTDESC());
                            }
                        }
                    };

                    HttpAPI.createAndStartPostRequest(KindergartenApplication
                            .getContext(), "praiseChildHomework.do", params, null, BaseResponseBean.class, listener, new ErrClassListener());


                } else {
                    ((AbsBaseActivity) mContext).showToast("没有网络连接哦");
                }

            } else {
                praise.setClickable(false);

                if (Utils.checkNetWork(mContext)) {
                    Map<String, String> params = RequestMap.requestHomeworkPraiseParams(HomworkItemContentActivity.mSessionId,
                            HomworkItemContentActivity.mTeacherId,
                            momentsID);
                    Response.Listener<BaseResponseBean> listener = new Response.Listener<BaseResponseBean>() {

                        @Override
                        public void onResponse(BaseResponseBean response) {
                            System.out.println(response);
                            if (response.getRESULT().equalsIgnoreCase("OK")) {
                                // remove(Object) drops the first entry equal to the teacher's
                                // name, and the refresh hides the praise row once the list is
                                // empty.
                                mChildrenHomeworks.get(position).setTEACHERPRAISE(DISPARISE);
                                mChildrenHomeworks.get(position).getPRAISE().remove(HomworkItemContentActivity.mTeacherName);
                                notifyDataSetChanged();

                            } else {
                                ((AbsBaseActivity) mContext).showToast(response.getRESULTDESC());
                            }


                        }
                    };

                    HttpAPI.createAndStartPostRequest(mContext, "canclePraiseChildHomework.do", params, null, BaseResponseBean.class, listener, new ErrClassListener());
                } else {
                    ((AbsBaseActivity) mContext).showToast("没有网络连接哦");
                }
            }
        }

    }

    /**
     * Passes every Volley failure from the praise requests to RequestError.Error, which decides
     * how to report it.
     */
    private class ErrClassListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            RequestError.Error(arg0);
        }
    }

    /**
     * 评论列表里面的全部评论以及收起评论的事件
     */
    private class CommentAllOnClickListener implements View.OnClickListener {
        private TextView IsAllText;
        private TextView dynamicCommentList;
        private int position;
        private HomeworkDetailsBean.ResultData.HomeWork.ChildrenHomeworks homeworks;


        public CommentAllOnClickListener(HomeworkDetailsBean.ResultData.HomeWork.ChildrenHomeworks mListHomework, int position, TextView isAll, TextView tv_homework_details_comment_list) {
            homeworks = mListHomework;
            dynamicCommentList = tv_homework_details_comment_list;
            this.position = position;
            IsAllText = isAll;
        }

        @Override
        public void onClick(View v) {
            List<HomeworkComment> comment = homeworks.getCOMMENT();
            if (homeworks.isISAll()) {
                // Collapsing takes the same prefix getView uses: a sublist of the first 10 when
                // there are at least 10 comments, otherwise the whole list.
                homeworks.setISAll(false);
                if (comment.size() >= 10) {
                    List<HomeworkComment> subList = comment.subList(0, 10);
                    dynamicCommentList.setText(setHtml(subList, homeworks.getCHILDRENHOMEWORK_ID(), position));
                    dynamicCommentList.setFocusable(true);
                    dynamicCommentList.setMovementMethod(LinkMovementClickMethod.getInstance());
                } else {
                    dynamicCommentList.setText(setHtml(comment, homeworks.getCHILDRENHOMEWORK_ID(), position));
                    dynamicCommentList.setFocusable(true);
                    dynamicCommentList.setMovementMethod(LinkMovementClickMethod.getInstance());
                }

                IsAllText.setText("查看全部评论回复");
            } else {
                homeworks.setISAll(true);
                dynamicCommentList.setText(setHtml(comment, homeworks.getCHILDRENHOMEWORK_ID(), position));
                dynamicCommentList.setFocusable(true);
                dynamicCommentList.setMovementMethod(LinkMovementClickMethod.getInstance());
                IsAllText.setText("收起评论回复");
            }
        }
    }

    /**
     * 冒泡框中点评按钮的点击事件
     */
    private class CommentListener implements View.OnClickListener {
        String momentID;
        int position;
        private PopupWindow popupWindow;

        public CommentListener(String momID, int position, PopupWindow popupWindow) {
            this.momentID = momID;
            this.position = position;
            this.popupWindow = popupWindow;

        }


        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.tv_listview_homework__comment:

                    popupWindow.dismiss();
                    // The empty criID marks a new comment, so the dialog uses the plain hint and
                    // sends an empty critics id. TEACHER_ID is passed only to fill the TONAME
                    // argument.
                    showInputDialog(momentID, "", TEACHER_ID, position);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fades an image in over 500 ms only on the first successful load of each URI. Later loads of
     * the same URI, such as in recycled rows, appear at once. The URI list is static and so shared
     * by every adapter instance. URIs include their size suffix, so different suffixes count as
     * different images.
     */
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
