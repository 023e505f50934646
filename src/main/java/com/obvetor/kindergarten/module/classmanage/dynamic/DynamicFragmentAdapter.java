/*
 * Feeds a list screen with class moments of two kinds, photo or video posts and notices, and wires
 * each row's buttons to the screens and server calls that act on them. getView picks one of two
 * layouts by the item's TYPE, caches its child views in a holder, and then fills the row from the
 * matching ClassMonmentsBean. Post rows show pictures or a video cover, praise names, a comment
 * block of clickable spans built by setHtml, and the review status. Notice rows show read and
 * unread counts. Click listeners keep a row position and read the shared ClassMonments list when
 * tapped; adding or deleting a comment changes that list in place and then calls
 * notifyDataSetChanged. Video covers without a cached thumbnail are made off the main thread by
 * MyAsynTask, which uses the cover view's tag to check the view still shows the same item.
 */
package com.obvetor.kindergarten.module.classmanage.dynamic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.application.RequestCode;
import com.obvetor.kindergarten.common.bean.AddMomentsCommentBean;
import com.obvetor.kindergarten.common.bean.BaseResponseBean;
import com.obvetor.kindergarten.common.bean.ClassMonmentsBean;
import com.obvetor.kindergarten.common.bean.Comment;
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyImage.ImageLoaderUtils;
import com.obvetor.kindergarten.common.support.video.VideoPlayActivity;
import com.obvetor.kindergarten.common.util.helper.android.image.BitmapHelper;
import com.obvetor.kindergarten.common.util.helper.android.net.ConnectivityManagerHelper;
import com.obvetor.kindergarten.common.util.helper.android.share.ShareDialog;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;
import com.obvetor.kindergarten.common.util.helper.java.util.StringUtil;
import com.obvetor.kindergarten.common.widget.TextView.CommentClickListener;
import com.obvetor.kindergarten.common.widget.TextView.LinkMovementClickMethod;
import com.obvetor.kindergarten.common.widget.TextView.MyClickableSpan;
import com.obvetor.kindergarten.common.widget.emcico.SmileyParser;
import com.obvetor.kindergarten.common.widget.gridview.NineGridlayout;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.framework.PictureBrowerAcitivty;
import com.obvetor.kindergarten.module.classmanage.EditiDynamicActivity;
import com.obvetor.kindergarten.module.classmanage.EditiNotificationActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Rows come in two view types. Comment requests take the session and teacher ids from
 * DynamicActivity's static fields, not from the ids passed to the constructor.
 */
public class DynamicFragmentAdapter extends BaseAdapter {
    /**
     * The backing list, shared with the caller. Listeners store positions into it, and comment add
     * or delete change its beans in place, so any other change to it must be followed by
     * notifyDataSetChanged before listeners run.
     */
    private ArrayList<ClassMonmentsBean> ClassMonments;
    /**
     * Kept as AbsBaseActivity rather than Context because rows call startActivityForResult,
     * createDialog, showToast and the progress-dialog methods on it.
     */
    private AbsBaseActivity context;
    private LayoutInflater inflater;// 得到一个LayoutInfulater对象用来导入布局
    /**
     * Passed only as extras to the edit screens opened from the edit button.
     */
    private String SESSION_ID;
    private String TEACHER_ID;
    private String TEACHER_CLASS;
    private int mShowMorePopupWindowWidth;
    private int mShowMorePopupWindowHeight;
    /**
     * View type values must stay within 0 and getViewTypeCount() - 1, because ListView uses them
     * as indexes into its recycle pools.
     */
    private static final int DYNAMIC = 0;
    private static final int NOTICE = 1;
    /**
     * Folder searched for a downloaded copy of a remote video, matched by file name.
     */
    private String videoCachePath;
    /**
     * Folder where MyAsynTask saves generated video thumbnails as JPEG files.
     */
    private String picCachePath;
    /**
     * Replaced on each video tap by that row's progress bar and play icon. Only the most recent
     * tap is kept.
     */
    public ProgressBar mProgressBar;
    public ImageView mPlay;


    public DynamicFragmentAdapter(AbsBaseActivity context, ArrayList<ClassMonmentsBean> ClassMonments, String SESSION_ID, String TEACHER_ID, String TEACHER_CLASS) {
        super();
        this.context = context;
        this.ClassMonments = ClassMonments;
        inflater = LayoutInflater.from(context);
        this.SESSION_ID = SESSION_ID;
        this.TEACHER_ID = TEACHER_ID;
        this.TEACHER_CLASS = TEACHER_CLASS;
        videoCachePath = FileUtil.genrateVideoFilePath(context);
        picCachePath = FileUtil.genrateFilePath(context);
    }

    @Override
    public int getCount() {
        // The list must not be null, because its size is read directly.
        return ClassMonments.size();
    }

    @Override
    public Object getItem(int position) {
        return ClassMonments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift whenever items are inserted or removed ahead of a
        // row.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // "DYNAMICS" maps to 0 and "NOTICE" to 1. Any other TYPE falls back to BaseAdapter's
        // default of 0, so that item is drawn with the post layout. TYPE must not be null.
        return ClassMonments.get(position).getTYPE().equals("DYNAMICS") ? DYNAMIC : ClassMonments.get(position).getTYPE().equals("NOTICE") ? NOTICE : super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType can return.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderDynamic viewholderDynamic = null;
        ViewHolderNotice viewholderNotice = null;
        int type = getItemViewType(position);
        // A new row inflates its layout and looks up all child views once. It stores them in a
        // holder as the view's tag so later binds skip findViewById.
        if (convertView == null) {
            switch (type) {
                case DYNAMIC://动态
                    convertView = inflater.inflate(R.layout.classmanage_dynamic_item_1, null, false);
                    viewholderDynamic = new ViewHolderDynamic();
                    viewholderDynamic.dynamicsLayout = (LinearLayout) convertView.findViewById(R.id.dynamics_layout);
                    viewholderDynamic.checkHint = (RelativeLayout) convertView.findViewById(R.id.check_hint);
                    viewholderDynamic.defaultPortrait = (ImageView) convertView.findViewById(R.id.default_portrait);
                    viewholderDynamic.defaultName = (TextView) convertView.findViewById(R.id.default_name);
                    viewholderDynamic.defaultContent = (TextView) convertView.findViewById(R.id.default_content);
                    viewholderDynamic.dynamicDate = (TextView) convertView.findViewById(R.id.classmanage_dynamic_listview_date_text);
                    viewholderDynamic.dynamicCommentList = (TextView) convertView.findViewById(R.id.dynamic_comment_list);
                    viewholderDynamic.isAll = (TextView) convertView.findViewById(R.id.is_all);
                    viewholderDynamic.picturegrid = (NineGridlayout) convertView.findViewById(R.id.classdynamic_gridview);
                    viewholderDynamic.pic_one = (ImageView) convertView.findViewById(R.id.classdynamic_only_one_picture);
                    viewholderDynamic.praiseName = (TextView) convertView.findViewById(R.id.classmanage_dynamic_praise_name);
                    viewholderDynamic.praise_bg = (LinearLayout) convertView.findViewById(R.id.classmanage_dynamic_praise_bg);
                    viewholderDynamic.status = (TextView) convertView.findViewById(R.id.status);
                    viewholderDynamic.redact = (TextView) convertView.findViewById(R.id.redact);
                    viewholderDynamic.desc = (TextView) convertView.findViewById(R.id.desc);
                    viewholderDynamic.descLayout = (RelativeLayout) convertView.findViewById(R.id.desc_layout);
                    viewholderDynamic.videoLayout = (RelativeLayout) convertView.findViewById(R.id.video_layout);
                    viewholderDynamic.videoCover = (ImageView) convertView.findViewById(R.id.video_cover);
                    viewholderDynamic.videoBf = (ImageView) convertView.findViewById(R.id.video_bf);
                    viewholderDynamic.videoPro = (ProgressBar) convertView.findViewById(R.id.video_pro);
                    viewholderDynamic.comment_layout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
                    viewholderDynamic.shareIcon = (ImageView) convertView.findViewById(R.id.share_icon);
                    viewholderDynamic.commentIcon = (ImageView) convertView.findViewById(R.id.comment_icon);
                    viewholderDynamic.picSize = (TextView) convertView.findViewById(R.id.pic_size);
                    convertView.setTag(viewholderDynamic);
                    break;


                case NOTICE://通知
                    convertView = inflater.inflate(R.layout.classmanage_dynamic_item_2, null, false);
                    viewholderNotice = new ViewHolderNotice();
                    viewholderNotice.read = (RelativeLayout) convertView.findViewById(R.id.read);
                    viewholderNotice.noticeLayout = (LinearLayout) convertView.findViewById(R.id.notice_layout);
                    viewholderNotice.checkHint = (RelativeLayout) convertView.findViewById(R.id.check_hint);
                    viewholderNotice.noticeTitle = (TextView) convertView.findViewById(R.id.notice_title);
                    viewholderNotice.noticeComment = (TextView) convertView.findViewById(R.id.notice_comment);
                    viewholderNotice.noticeTime = (TextView) convertView.findViewById(R.id.notice_time);
                    viewholderNotice.noticeSource = (TextView) convertView.findViewById(R.id.notice_source);
                    viewholderNotice.status = (TextView) convertView.findViewById(R.id.status);
                    viewholderNotice.redact = (TextView) convertView.findViewById(R.id.redact);
                    viewholderNotice.desc = (TextView) convertView.findViewById(R.id.desc);
                    viewholderNotice.descLayout = (RelativeLayout) convertView.findViewById(R.id.desc_layout);
                    viewholderNotice.noticeread = (TextView) convertView.findViewById(R.id.classdynamic_notification_read);
                    viewholderNotice.noticeNoread = (TextView) convertView.findViewById(R.id.no_classdynamic_notification_read);
                    viewholderNotice.ReadLayout = (RelativeLayout) convertView.findViewById(R.id.read_layout);
                    viewholderNotice.NoReadLayout = (RelativeLayout) convertView.findViewById(R.id.no_read_layout);
                    convertView.setTag(viewholderNotice);
                    break;
            }
        } else {
            switch (type) {
                case DYNAMIC:
                    viewholderDynamic = (ViewHolderDynamic) convertView.getTag();
                    break;
                case NOTICE:
                    viewholderNotice = (ViewHolderNotice) convertView.getTag();
                    break;
            }
        }
        // Final so the anonymous click listeners below capture this exact bean.
        final ClassMonmentsBean classMonments = ClassMonments.get(position);

        switch (type) {
            case DYNAMIC://动态
                viewholderDynamic.defaultName.setText(classMonments.getNAME());
                // Post text goes through SmileyParser, which returns a CharSequence with spans
                // instead of the raw string.
                CharSequence convertContent = SmileyParser.getInstance().addSmileySpans(classMonments.getCONTENT());
                viewholderDynamic.defaultContent.setText(convertContent);
                viewholderDynamic.dynamicDate.setText(DateUtil.Releasetime(classMonments.getTIME()));
                // Only icons with an absolute http address are loaded, with a resize query suffix
                // added.
                if (classMonments.getTEACHER_ICON() != null && classMonments.getTEACHER_ICON().contains("http://")) {
                    ImageLoader.getInstance().displayImage(classMonments.getTEACHER_ICON() + "?imageView2/1/w/200/h/200", viewholderDynamic.defaultPortrait, new AnimateFirstDisplayListener());
                } else {
                    // Cancelling matters for recycled rows: without it, a portrait load still
                    // pending for the previous item could finish and land on this row.
                    ImageLoader.getInstance().cancelDisplayTask(viewholderDynamic.defaultPortrait);
                    viewholderDynamic.defaultPortrait.setImageDrawable(null);
                }
//                图片
                final ArrayList<ClassMonmentsBean.PicBean> pic = classMonments.getPIC();

                //视频
                String url = "";
                // A non-empty video value takes precedence: the picture grid, single picture and
                // count label are cleared even if the bean also has pictures.
                String mv = classMonments.getMV();
                if (mv != null && !mv.equals("")) {
                    viewholderDynamic.picSize.setText("");
                    viewholderDynamic.picturegrid.setVisibility(View.GONE);
                    viewholderDynamic.pic_one.setVisibility(View.GONE);
                    viewholderDynamic.videoLayout.setVisibility(View.VISIBLE);
                    viewholderDynamic.videoCover.setVisibility(View.VISIBLE);
                    // A placeholder is shown until a cached or generated cover replaces it.
                    viewholderDynamic.videoCover.setImageResource(R.drawable.default_image);


                    // Remote source. A downloaded copy in videoCachePath is tried first, then a
                    // saved thumbnail, then a new thumbnail task.
                    if (mv.contains("http://") || mv.contains("https://")) {
                        String locaPath = videoCachePath + File.separator + StringUtil.spiltImageName(mv);

                        if (FileUtil.isExist(locaPath)) {
                            if (!locaPath.contains("file://")) {
                                mv = "file://" + locaPath;
                                url = mv;
                            }
                            ImageLoader.getInstance().displayImage(url, viewholderDynamic.videoCover);
                        } else {

                            // The thumbnail name is the video's file name without its extension.
                            // For example, ".../v/clip01.mp4" gives picCachePath/clip01.jpg. This
                            // name must match the one MyAsynTask writes, or cached thumbnails are
                            // never found.
                            String name = StringUtil.spiltImageBaseName(mv);
                            name = picCachePath + File.separator + name + ".jpg";
                            File file = new File(name);
                            // A thumbnail saved by an earlier MyAsynTask is reused, so the video
                            // is not opened again.
                            if (file.exists()) {
                                ImageLoaderUtils.getInstance().displayFromSDCard(name, viewholderDynamic.videoCover);
                            } else {
                                // The tag must be set before the task starts. MyAsynTask compares
                                // it on completion, and if this view was recycled for another item
                                // meanwhile, the stale thumbnail is dropped.
                                viewholderDynamic.videoCover.setTag(mv);
                                new MyAsynTask(viewholderDynamic.videoCover).execute(mv);
                            }

                        }
                    } else {
                        if (!mv.contains("file://"))
                            mv = "file://" + mv;
                        url = mv;
                        ImageLoader.getInstance().displayImage(url, viewholderDynamic.videoCover);
                    }

                } else {
                    // Without a video the video block is hidden, and the row shows pictures or
                    // nothing.
                    viewholderDynamic.videoLayout.setVisibility(View.GONE);

                    if (pic != null && pic.size() > 0) {
                        // Two or more pictures go to the nine-grid with all their addresses.
                        // Exactly one uses the larger single image view.
                        if (pic.size() > 1) {
                            ArrayList<String> picUrls = new ArrayList<String>();
                            for (ClassMonmentsBean.PicBean bean : pic) {
                                picUrls.add(bean.getPIC());
                            }

                            viewholderDynamic.picturegrid.setImagesData(picUrls);
                            viewholderDynamic.picturegrid.setVisibility(View.VISIBLE);
                            viewholderDynamic.pic_one.setVisibility(View.GONE);
                        } else {
                            viewholderDynamic.picturegrid.setVisibility(View.GONE);

                            // A single http picture gets a placeholder and a size suffix from
                            // WindowImageHW. Anything else is read from local storage by
                            // displayFromSDCard.
                            if (pic.get(0) != null && pic.get(0).getPIC().contains("http://")) {
                                viewholderDynamic.pic_one.setVisibility(View.VISIBLE);
                                viewholderDynamic.pic_one.setImageResource(R.drawable.default_image);
                                ImageLoader.getInstance().displayImage(pic.get(0).getPIC() + WindowManagerHelper.WindowImageHW(context), viewholderDynamic.pic_one, new AnimateFirstDisplayListener());
                            } else if (pic.get(0) != null && !pic.get(0).equals("")) {
                                viewholderDynamic.pic_one.setVisibility(View.VISIBLE);
                                ImageLoaderUtils.getInstance().displayFromSDCard(pic.get(0).getPIC(), viewholderDynamic.pic_one);
                            }

                            // Tapping the single picture opens the browser at index 0 with the
                            // full picture list.
                            viewholderDynamic.pic_one.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    picBrower(context, pic, 0);
                                }
                            });
                        }
                        // Count label, e.g. three pictures give "共3张照片".
                        viewholderDynamic.picSize.setText("共" + pic.size() + "张照片");
                    } else {
                        // Rows with no video and no pictures clear all media views, since a
                        // recycled row may still show the previous item's media.
                        viewholderDynamic.picSize.setText("");
                        viewholderDynamic.picturegrid.setVisibility(View.GONE);
                        viewholderDynamic.pic_one.setVisibility(View.GONE);
                    }
                }


                // Both the cover and the play icon open the player with mv, which may have been
                // rewritten above to a local file URI. The listeners are set even when the video
                // block is hidden.
                viewholderDynamic.videoCover.setOnClickListener(new PlayViedoOnClickListener(mv, viewholderDynamic.videoPro, viewholderDynamic.videoBf));
                viewholderDynamic.videoBf.setOnClickListener(new PlayViedoOnClickListener(mv, viewholderDynamic.videoPro, viewholderDynamic.videoBf));

                final ArrayList<String> praise = classMonments.getPRAISE();
                final ArrayList<Comment> comment = classMonments.getCOMMENT();
                //显示赞

                if (praise != null && praise.size() > 0) {
                    viewholderDynamic.praise_bg.setVisibility(View.VISIBLE);
                    viewholderDynamic.praiseName.setText(StringUtil.getPraise(praise));
                } else {
                    viewholderDynamic.praise_bg.setVisibility(View.GONE);
                }
                //显示评论
                if (comment != null && comment.size() > 0) {
                    viewholderDynamic.comment_layout.setVisibility(View.VISIBLE);
                    // The toggle appears only above 10 comments. For example, 15 comments show the
                    // toggle, while exactly 10 show all of them with no toggle.
                    if (comment.size() > 10) {
                        viewholderDynamic.isAll.setVisibility(View.VISIBLE);
                        viewholderDynamic.isAll.setText("查看全部评论回复");
                    } else {
                        viewholderDynamic.isAll.setVisibility(View.GONE);
                    }
                    // Expanded state is kept on the bean (ISAll), not the view, so it survives
                    // scrolling and recycling. Collapsed rows render comment.subList(0, 10), a
                    // view onto the live list, so indexes 0 to 9 match the full list.
                    if (classMonments.isISAll()) {
                        viewholderDynamic.isAll.setText("收起评论回复");
                        viewholderDynamic.dynamicCommentList.setText(setHtml(comment, classMonments.getMOMENTS_ID(), position));
                    } else {
                        viewholderDynamic.isAll.setText("查看全部评论回复");
                        if (comment.size() >= 10) {
                            List<Comment> subList = comment.subList(0, 10);
                            viewholderDynamic.dynamicCommentList.setText(setHtml(subList, classMonments.getMOMENTS_ID(), position));
                        } else {
                            viewholderDynamic.dynamicCommentList.setText(setHtml(comment, classMonments.getMOMENTS_ID(), position));
                        }

                    }
                    // The toggle listener gets this row's views, so it can re-render the comment
                    // text without a full notifyDataSetChanged.
                    viewholderDynamic.isAll.setOnClickListener(new CommentAllOnClickListener(classMonments, position, viewholderDynamic.isAll, viewholderDynamic.dynamicCommentList));
                    viewholderDynamic.dynamicCommentList.setFocusable(true);
                    // Without a link movement method the TextView does not pass taps to the
                    // MyClickableSpan ranges that setHtml creates.
                    viewholderDynamic.dynamicCommentList.setMovementMethod(LinkMovementClickMethod.getInstance());
                    viewholderDynamic.dynamicCommentList.setVisibility(View.VISIBLE);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.growup_dianzan_logo_grey);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                } else {
                    viewholderDynamic.comment_layout.setVisibility(View.GONE);
                    viewholderDynamic.isAll.setVisibility(View.GONE);
                }
                // Editing a post needs a connection and a MOMENTS_ID. A null id means the upload
                // has not finished, so only a toast is shown. The edit screen opens for
                // RequestCode.PUBLISH with the bean and the three ids.
                viewholderDynamic.redact.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (ConnectivityManagerHelper.isConnected(context)) {
                            if (classMonments.getMOMENTS_ID() == null) {
                                Toast.makeText(context, "资源上传中无法再次编辑", Toast.LENGTH_LONG).show();
                            } else {
                                Intent intent = new Intent(context, EditiDynamicActivity.class);
                                intent.putExtra("ClassMonmentsBean", classMonments);
                                intent.putExtra("SESSION_ID", SESSION_ID);
                                intent.putExtra("TEACHER_ID", TEACHER_ID);
                                intent.putExtra("CLASS_ID", TEACHER_CLASS);
                                context.startActivityForResult(intent, RequestCode.PUBLISH);
                            }
                        } else {
                            Toast.makeText(context, "网络服务不稳定!", Toast.LENGTH_LONG).show();
                        }

                    }
                });
                // CHECK and its STATUS must be non-null. The three statuses are compared
                // case-insensitively, and any other value leaves these views as they were.
                ClassMonmentsBean.CHECKBean check = classMonments.getCHECK();

                // Only approved posts offer comment and share. The listeners set below check the
                // status again at tap time.
                if (check.getSTATUS().equalsIgnoreCase("TRUE")) {
                    viewholderDynamic.commentIcon.setVisibility(View.VISIBLE);
                    viewholderDynamic.shareIcon.setVisibility(View.VISIBLE);
                    viewholderDynamic.checkHint.setVisibility(View.GONE);

                } else if (check.getSTATUS().equalsIgnoreCase("INIT")) {
                    viewholderDynamic.commentIcon.setVisibility(View.GONE);
                    viewholderDynamic.shareIcon.setVisibility(View.GONE);
                    viewholderDynamic.status.setText("待审核");
                    viewholderDynamic.checkHint.setVisibility(View.VISIBLE);
                    viewholderDynamic.descLayout.setVisibility(View.GONE);
                } else if (check.getSTATUS().equalsIgnoreCase("FALSE")) {
                    viewholderDynamic.commentIcon.setVisibility(View.GONE);
                    viewholderDynamic.shareIcon.setVisibility(View.GONE);
                    viewholderDynamic.status.setText("审核不通过");
                    viewholderDynamic.desc.setText(check.getDESC());
                    viewholderDynamic.descLayout.setVisibility(View.VISIBLE);
                    viewholderDynamic.checkHint.setVisibility(View.VISIBLE);
                }
                viewholderDynamic.shareIcon.setOnClickListener(new ShareListener(classMonments));
                viewholderDynamic.commentIcon.setOnClickListener(new CommentListener(classMonments.getMOMENTS_ID(), position));
                break;

            case NOTICE://通知
                // Both reader lists must be non-null, because their sizes are shown
                // unconditionally below.
                final ArrayList<ClassMonmentsBean.NoReaderList> notreader = classMonments.getNOTREADER();
                final ArrayList<ClassMonmentsBean.ReaderList> readerlist = classMonments.getREADERLIST();
                viewholderNotice.noticeTitle.setText(classMonments.getTITLE());
                viewholderNotice.noticeComment.setText(classMonments.getCONTENT());
                viewholderNotice.noticeTime.setText(DateUtil.Releasetime(classMonments.getTIME()));
                viewholderNotice.noticeSource.setText(classMonments.getNAME());
                // Unlike posts, notices open their edit screen without a connectivity or id check.
                viewholderNotice.redact.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, EditiNotificationActivity.class);
                        intent.putExtra("ClassMonmentsBean", classMonments);
                        intent.putExtra("SESSION_ID", SESSION_ID);
                        intent.putExtra("TEACHER_ID", TEACHER_ID);
                        intent.putExtra("CLASS_ID", TEACHER_CLASS);
                        context.startActivityForResult(intent, RequestCode.PUBLISH);
                    }
                });
                ClassMonmentsBean.CHECKBean noticecheck = classMonments.getCHECK();
                viewholderNotice.ReadLayout.setVisibility(View.VISIBLE);
                // Counts come from the list sizes, e.g. 4 readers and 2 non-readers show "已阅(4)"
                // and "未阅(2)".
                viewholderNotice.noticeread.setText("已阅(" + readerlist.size() + ")");
                viewholderNotice.noticeNoread.setText("未阅(" + notreader.size() + ")");
                // The read and unread area is shown only for approved notices.
                if (noticecheck.getSTATUS().equalsIgnoreCase("TRUE")) {
                    viewholderNotice.read.setVisibility(View.VISIBLE);
                    viewholderNotice.checkHint.setVisibility(View.GONE);
                } else if (noticecheck.getSTATUS().equalsIgnoreCase("INIT")) {
                    viewholderNotice.read.setVisibility(View.GONE);
                    viewholderNotice.status.setText("待审核");
                    viewholderNotice.checkHint.setVisibility(View.VISIBLE);
                    viewholderNotice.descLayout.setVisibility(View.GONE);
                } else if (noticecheck.getSTATUS().equalsIgnoreCase("FALSE")) {
                    viewholderNotice.read.setVisibility(View.GONE);
                    viewholderNotice.status.setText("审核不通过");
                    viewholderNotice.desc.setText(noticecheck.getDESC());
                    viewholderNotice.descLayout.setVisibility(View.VISIBLE);
                    viewholderNotice.checkHint.setVisibility(View.VISIBLE);
                }


                // These listeners open the reader screens only if the notice at this position is
                // approved when tapped.
                viewholderNotice.ReadLayout.setOnClickListener(new ReadOnClickListener(readerlist, position));
                viewholderNotice.NoReadLayout.setOnClickListener(new NoReadOnClickListener(notreader, position));
                break;
        }
        return convertView;
    }


    /**
     * Hides the row's play icon, shows its spinner and starts VideoPlayActivity with the stored
     * value as the "URL" extra. Nothing in this adapter sets the two views back.
     */
    public class PlayViedoOnClickListener implements View.OnClickListener {

        private String mv;
        private ProgressBar mProgressBar;
        private ImageView mPlay;

        public PlayViedoOnClickListener(String mv, ProgressBar mProgressBar, ImageView mPlay) {
            this.mv = mv;
            this.mProgressBar = mProgressBar;
            this.mPlay = mPlay;
        }

        @Override
        public void onClick(View v) {
            // Stores this row's views on the adapter's public fields, replacing whatever an
            // earlier tap stored.
            DynamicFragmentAdapter.this.mProgressBar = mProgressBar;
            DynamicFragmentAdapter.this.mPlay = mPlay;
            mPlay.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            Intent intent = new Intent(context, VideoPlayActivity.class);
            intent.putExtra("URL", mv);
            context.startActivity(intent);
        }
    }

    public class NoReadOnClickListener implements View.OnClickListener {

        private ArrayList<ClassMonmentsBean.NoReaderList> notreader;
        private int position;

        public NoReadOnClickListener(ArrayList<ClassMonmentsBean.NoReaderList> notreader, int position) {
            this.notreader = notreader;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The bean is looked up by the stored position at tap time, not captured at bind time.
            // If the list changed since the last bind, this checks whatever item now sits there.
            if (ClassMonments.get(position).getCHECK().getSTATUS().equalsIgnoreCase("TRUE")) {
                Intent intent = new Intent(context, NoticeNoReadActivity.class);
                intent.putExtra("NoReaderList", notreader);
                context.startActivity(intent);
            }

        }

    }

    public class ReadOnClickListener implements View.OnClickListener {
        private int position;
        private ArrayList<ClassMonmentsBean.ReaderList> readerlist;

        public ReadOnClickListener(ArrayList<ClassMonmentsBean.ReaderList> readerlist, int position) {
            this.position = position;
            this.readerlist = readerlist;
        }

        @Override
        public void onClick(View v) {
            if (ClassMonments.get(position).getCHECK().getSTATUS().equalsIgnoreCase("TRUE")) {
                Intent intent = new Intent(context, NoticeReadActivity.class);
                intent.putExtra("ReaderList", readerlist);
                context.startActivity(intent);
            }

        }

    }

    /**
     * Opens the share dialog only for approved moments. The first picture, if any, becomes the
     * share image, and the plain-text content from SmileyParser.getValue is used as both title and
     * description. The link carries the moment and teacher ids as query parameters.
     */
    private class ShareListener implements View.OnClickListener {
        ClassMonmentsBean monmentsBean;
        /**
         * Stays empty when the moment has no pictures.
         */
        private String pic = "";

        public ShareListener(ClassMonmentsBean monmentsBean) {
            this.monmentsBean = monmentsBean;
        }

        @Override
        public void onClick(View view) {
            if (monmentsBean.getCHECK().getSTATUS().equalsIgnoreCase("TRUE")) {
                ShareDialog.Builder builder = new ShareDialog.Builder(context);
                if (monmentsBean.getPIC() != null && monmentsBean.getPIC().size() > 0) {
                    pic = monmentsBean.getPIC().get(0).getPIC();
                }
                CharSequence value = SmileyParser.getInstance().getValue(monmentsBean.getCONTENT());
                String urls = "http://share.example/webapp/weixin/classteam/momentSharePage.do?momentsid=" + monmentsBean.getMOMENTS_ID() + "&teacherid=" + monmentsBean.getTEACHER_ID();
                Dialog dialog = builder.create(value.toString(), value.toString(), pic, urls);
                dialog.show();
            }
        }
    }


    /**
     * Starts a top-level comment: the empty reply-target id makes showInputDialog use the plain
     * hint and send an empty target. Only approved moments open the dialog.
     */
    private class CommentListener implements View.OnClickListener {
        String momentID;
        int position;

        public CommentListener(String momID, int pos) {
            momentID = momID;
            position = pos;
        }

        @Override
        public void onClick(View v) {
            if (ClassMonments.get(position).getCHECK().getSTATUS().equalsIgnoreCase("TRUE")) {
                showInputDialog(momentID, "", DynamicActivity.TEACHER_NAME, position);
            }
        }
    }


    /**
     * Switches one row between showing the first 10 comments and all of them. It flips ISAll on
     * the bean so the next getView keeps the same state, and it updates the text and label
     * directly.
     */
    private class CommentAllOnClickListener implements View.OnClickListener {
        private ClassMonmentsBean classMonments;
        private int position;
        private TextView IsAllText;
        private TextView dynamicCommentList;

        public CommentAllOnClickListener(ClassMonmentsBean classMonments, int position, TextView IsAllText, TextView dynamicCommentList) {
            this.classMonments = classMonments;
            this.dynamicCommentList = dynamicCommentList;
            this.position = position;
            this.IsAllText = IsAllText;
        }

        @Override
        public void onClick(View v) {

            final List<Comment> comment = classMonments.getCOMMENT();

            if (classMonments.isISAll()) {
                classMonments.setISAll(false);
                // Collapsing shows at most the first 10, the same cut getView uses, so both paths
                // give the same text.
                if (comment.size() >= 10) {
                    List<Comment> subList = comment.subList(0, 10);
                    dynamicCommentList.setText(setHtml(subList, classMonments.getMOMENTS_ID(), position));
                    dynamicCommentList.setFocusable(true);
                    dynamicCommentList.setMovementMethod(LinkMovementClickMethod.getInstance());
                } else {
                    dynamicCommentList.setText(setHtml(comment, classMonments.getMOMENTS_ID(), position));
                    dynamicCommentList.setFocusable(true);
                    dynamicCommentList.setMovementMethod(LinkMovementClickMethod.getInstance());
                }
                IsAllText.setText("查看全部评论回复");

            } else {
                classMonments.setISAll(true);
                dynamicCommentList.setText(setHtml(comment, classMonments.getMOMENTS_ID(), position));
                dynamicCommentList.setFocusable(true);
                dynamicCommentList.setMovementMethod(LinkMovementClickMethod.getInstance());
                IsAllText.setText("收起评论回复");
            }
        }

    }

    /**
     * Handles the tap and long press on one comment span. The list is the one setHtml rendered,
     * possibly the first-10 subList, and the index is the comment's place in it.
     */
    private class ItemCommentClickListener implements CommentClickListener {
        String momentID;
        List<Comment> comment;
        int posisiton;

        public ItemCommentClickListener(String momID, List<Comment> comments, int pos) {
            momentID = momID;
            comment = comments;
            posisiton = pos;
        }

        @Override
        public void onItemClick(int index) {
            // Tapping someone else's comment opens a reply to that comment's FROMID. Taps on the
            // teacher's own comments, ISSELF "TRUE", do nothing.
            if (comment.get(index).getISSELF().equalsIgnoreCase("FALSE")) {
                showInputDialog(momentID, comment.get(index).getFROMID(), comment.get(index).getFROMNAME(), posisiton);
            }
        }

        @Override
        public void onItemLongClick(final int index) {
            // A long press asks for confirmation, then posts delMomentsComment with this comment's
            // MOMENTSCOMMENT_ID.
            final Dialog dialog = context.createDialog(context, R.layout.common_dialog);
            TextView msg = (TextView) dialog.findViewById(R.id.common_dialog_message);
            Button okBtn = (Button) dialog.findViewById(R.id.common_dialog_right_btn);
            Button cancelBtn = (Button) dialog.findViewById(R.id.common_dialog_left_btn);
            msg.setText("是否删除该条评论？");
            okBtn.setText("确定");
            cancelBtn.setText("取消");
            okBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Map<String, String> params = RequestMap.delMomentsCommentParams(DynamicActivity.SESSION_ID, DynamicActivity.TEACHER_ID, comment.get(index).getMOMENTSCOMMENT_ID());
                    HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "delMomentsComment.do", params, null, BaseResponseBean.class, new Response.Listener<BaseResponseBean>() {

                        @Override
                        public void onResponse(BaseResponseBean response) {
                            if (response.getRESULT().equalsIgnoreCase("OK")) {
                                // The item is removed from the bean's full list by the span index.
                                // This holds for collapsed rows too, because their subList starts
                                // at 0.
                                ClassMonments.get(posisiton).getCOMMENT().remove(index);
                                notifyDataSetChanged();
                            } else {
                                context.showToast(response.getRESULTDESC());
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            context.showToast("删除失败");
                        }
                    });
                    // The dialog closes as soon as the request is queued. Success or failure is
                    // reported afterwards by the callbacks.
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
     * Builds the whole comment block as one span string, one comment per line. Each comment gets a
     * MyClickableSpan over its own text, excluding the separator, plus blue spans on the names.
     * The format depends on whether there is a reply target and whether the sender or target is
     * the teacher in DynamicActivity.TEACHER_ID.
     */
    public SpannableStringBuilder setHtml(List<Comment> comments, final String MOMENTS_ID, final int posisiton) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Offset where the current comment starts. After each comment it moves past the text plus
        // one separator character, e.g. "Li：hi" (5 chars) at 0 puts the next comment at 6.
        int start = 0;
        for (int i = 0; i < comments.size(); i++) {
            String br = "\n";
            // The last comment ends with a space instead of a newline, so the block has no
            // trailing empty line and the offsets stay one character per separator.
            if (i == comments.size() - 1)
                br = " ";
            String toid = comments.get(i).getTOPEOPLEID();
            String frompeopleid = comments.get(i).getFROMPEOPLEID();
            // A non-empty TOPEOPLEID marks a reply.
            if (toid != null && !toid.equals("")) {
                ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.classdynamic_font_blue));
                ForegroundColorSpan whiteSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.classdynamic_font_blue));

                // Reply to the teacher: "NAME回复我：TEXT". The second span starts two characters past
                // the name. For NAME "Li" at start 0, the name is colored over 0 to 2 and "我："
                // over 4 to 6.
                if (toid.equals(DynamicActivity.TEACHER_ID)) {
                    builder.append(comments.get(i).getFROMNAME() + "回复我：" + comments.get(i).getCONTENT() + br);

                    int end = (comments.get(i).getFROMNAME() + "回复我：" + comments.get(i).getCONTENT()).length();
                    builder.setSpan(new MyClickableSpan(context, i, new ItemCommentClickListener(MOMENTS_ID, comments, posisiton)), start, start + end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(redSpan, start, comments.get(i).getFROMNAME().length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(whiteSpan, comments.get(i).getFROMNAME().length() + start + 2, comments.get(i).getFROMNAME().length() + start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = start + end + 1;
                } else if (null != frompeopleid && frompeopleid.equals(DynamicActivity.TEACHER_ID)) {
                    // Reply by the teacher: "我回复NAME：TEXT". "我" is colored, then the target name
                    // plus its colon. For NAME "Wang" at 0 that is 3 to 8.
                    builder.append("我回复" + comments.get(i).getTONAME() + "：" + comments.get(i).getCONTENT() + br);

                    int end = ("我回复" + comments.get(i).getTONAME() + "：" + comments.get(i).getCONTENT()).length();
                    builder.setSpan(new MyClickableSpan(context, i, new ItemCommentClickListener(MOMENTS_ID, comments, posisiton)), start, start + end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(redSpan, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(whiteSpan, start + 3, comments.get(i).getTONAME().length() + start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = start + end + 1;
                } else {
                    // Reply between others: "FROM回复TO：TEXT". FROM is colored, then TO plus the
                    // colon. For "Li" and "Wang" at 0 the second span covers 4 to 9.
                    builder.append(comments.get(i).getFROMNAME() + "回复" + comments.get(i).getTONAME() + "：" + comments.get(i).getCONTENT() + br);

                    int end = (comments.get(i).getFROMNAME() + "回复" + comments.get(i).getTONAME() + "：" + comments.get(i).getCONTENT()).length();
                    builder.setSpan(new MyClickableSpan(context, i, new ItemCommentClickListener(MOMENTS_ID, comments, posisiton)), start, start + end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(redSpan, start, comments.get(i).getFROMNAME().length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(whiteSpan, comments.get(i).getFROMNAME().length() + start + 2, comments.get(i).getFROMNAME().length() + comments.get(i).getTONAME().length() + 1 + start + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = start + end + 1;
                }
            } else {
                // Plain comment by the teacher: "我：TEXT", coloring the first two characters.
                if (null != frompeopleid && frompeopleid.equals(DynamicActivity.TEACHER_ID)) {
                    builder.append("我：" + comments.get(i).getCONTENT() + br);
                    int end = ("我：" + comments.get(i).getCONTENT()).length();
                    builder.setSpan(new MyClickableSpan(context, i, new ItemCommentClickListener(MOMENTS_ID, comments, posisiton)), start, start + end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.classdynamic_font_blue));
                    builder.setSpan(redSpan, start, start + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = start + end + 1;
                } else {
                    // Plain comment by someone else: "NAME：TEXT", coloring the name and its colon.
                    builder.append(comments.get(i).getFROMNAME() + "：" + comments.get(i).getCONTENT() + br);
                    int end = (comments.get(i).getFROMNAME() + "：" + comments.get(i).getCONTENT()).length();
                    builder.setSpan(new MyClickableSpan(context, i, new ItemCommentClickListener(MOMENTS_ID, comments, posisiton)), start, start + end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.classdynamic_font_blue));
                    builder.setSpan(redSpan, start, comments.get(i).getFROMNAME().length() + start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = start + end + 1;
                }
            }
        }
        return builder;
    }


    /**
     * Fades a loaded image in the first time its URI is shown. The static synchronized list is
     * shared by every adapter instance and only grows, so later loads of the same URI skip the
     * fade.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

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

    /**
     * Child views of a post row, looked up once at inflation and kept as the row's tag.
     */
    private class ViewHolderDynamic {
        LinearLayout dynamicsLayout;
        RelativeLayout checkHint;
        ImageView defaultPortrait;
        TextView defaultName;
        TextView defaultContent;
        TextView dynamicDate;
        TextView dynamicCommentList;
        NineGridlayout picturegrid;
        ImageView pic_one;
        TextView praiseName;
        LinearLayout praise_bg;
        TextView status;
        TextView redact;
        TextView desc;
        RelativeLayout descLayout;
        RelativeLayout videoLayout;
        ImageView videoCover;
        ImageView videoBf;
        ProgressBar videoPro;
        LinearLayout comment_layout;
        TextView isAll;
        ImageView commentIcon;
        ImageView shareIcon;
        TextView picSize;
    }

    /**
     * Child views of a notice row, looked up once at inflation and kept as the row's tag.
     */
    private class ViewHolderNotice {
        LinearLayout noticeLayout;
        TextView noticeTitle;
        TextView noticeComment;
        TextView noticeTime;
        TextView noticeSource;
        TextView noticeread;
        TextView noticeNoread;

        RelativeLayout read;
        TextView status;
        TextView redact;
        TextView desc;
        RelativeLayout descLayout;
        RelativeLayout checkHint;
        RelativeLayout ReadLayout;
        RelativeLayout NoReadLayout;
    }

    /**
     * Makes a video thumbnail in the background, saves it as picCachePath/<base name>.jpg, and
     * shows it on the view if the view's tag still equals the source. The file name must match the
     * one getView looks up, or cached thumbnails are never found.
     */
    public class MyAsynTask extends AsyncTask<String, Void, String> {

        private ImageView iv;
        private String url;

        public MyAsynTask(ImageView iv) {
            this.iv = iv;

        }

        @Override
        protected String doInBackground(String... params) {
            url = params[0];
            // Opening the video, which may be remote, and reading a frame happen here on the
            // worker thread, not the main thread.
            Bitmap createVideoThumbnail = createVideoThumbnail(url, 320, 200);
            String name = StringUtil.spiltImageBaseName(url);
            name = picCachePath + File.separator + name + ".jpg";
            File file = new File(name);
            // The write is skipped if another task for the same video already saved the file.
            if (!file.exists()) {
                BitmapHelper.saveBitmapToFile(context, createVideoThumbnail, name);
            }
            return name;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            String uri = result;
            if (!result.contains("file://")) {
                uri = "file://" + result;
            }
            // A recycled view has been tagged with a different source by a newer bind, so this
            // result is not shown there.
            if ((iv.getTag() != null) && iv.getTag().equals(url)) {
                ImageLoader.getInstance().displayImage(uri, iv);
            }
        }
    }

    /**
     * Reads one frame with MediaMetadataRetriever and returns it, or null if the source cannot be
     * opened or read. Failures are swallowed, not thrown.
     */
    private Bitmap createVideoThumbnail(String url, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int kind = MediaStore.Video.Thumbnails.MINI_KIND;
        try {
            // The overload that takes a header map is used from API 14 on; older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            // No thumbnail on failure.
        } catch (RuntimeException ex) {
            // No thumbnail on failure.
        } finally {
            // The retriever is released in finally so its native resources are freed even after a
            // failure. The catch also covers the checked IOException that release declares on
            // newer SDKs.
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
                // Ignore failures while cleaning up.
            }
        }

        if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }


    /**
     * Opens the picture browser with every picture address and the starting index.
     */
    private void picBrower(Context context, ArrayList<ClassMonmentsBean.PicBean> list, int position) {
        Intent intent = new Intent(context, PictureBrowerAcitivty.class);
        ArrayList<String> urls = new ArrayList<String>();
        for (ClassMonmentsBean.PicBean picBean : list) {
            urls.add(picBean.getPIC());
        }
        intent.putStringArrayListExtra("Pic_List", urls);
        intent.putExtra("Pic_Position", position);
        context.startActivity(intent);
    }

    /**
     * Shows a full-width comment box at the bottom of the screen and posts addMomentsComment when
     * the send button is tapped. An empty reply-target id starts a new comment; otherwise the post
     * replies to that id. On success the returned comment is appended to the item at this
     * position.
     */
    private void showInputDialog(final String monID, final String criID, String TONAME, final int position) {
        final Dialog dialog = new Dialog(context, R.style.InputDialog);
        dialog.setContentView(R.layout.classmanage_dynamic_input);

        final EditText commentEditText = (EditText) dialog.findViewById(R.id.classmanage_dynamic_input_text);

        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        int width = WindowManagerHelper.getDisplayWidth(context);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (width * 1.0);
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        dialog.show();

        // Asks for the soft keyboard 100 ms after show(). The one-shot Timer cancels itself inside
        // the task, ending its thread.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager m = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                m.showSoftInput(commentEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        };
        timer.schedule(task, 100);
        // Hint depends on the target: a plain comment prompt for an empty id, otherwise a reply
        // prompt with the name from StringUtil.getBeName.
        if (criID == null || criID.equals("")) {
            commentEditText.setHint("评论");
        } else {
            commentEditText.setHint("回复 " + StringUtil.getBeName(TONAME) + " :");

        }

        Button pushBtn = (Button) dialog.findViewById(R.id.classmanage_dynamic_input_btn);
        pushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is trimmed and passed through StringUtil.replaceMultiplyToCoding before
                // sending. Blank input sends nothing and leaves the dialog open.
                String s = commentEditText.getText().toString().trim();
                s = StringUtil.replaceMultiplyToCoding(s);
                String criticsID = criID;
                if (s.length() > 0 && s != null) {
                    if (criID == null || criID.equals("")) {
                        criticsID = "";
                    } else if (criID.equals("")) {
                        criticsID = DynamicActivity.TEACHER_ID;
                    }
                    // Sends the text, ids from DynamicActivity's static fields, the moment id and
                    // the reply target.
                    Map<String, String> params = RequestMap.addMomentsCommentParams(s, DynamicActivity.SESSION_ID, DynamicActivity.TEACHER_ID, monID, criticsID);
                    // Every response path below closes both the progress dialog and the input
                    // dialog.
                    context.showProgressDialog("正在发送");
                    HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "addMomentsComment.do", params, null, AddMomentsCommentBean.class, new Response.Listener<AddMomentsCommentBean>() {
                        @Override
                        public void onResponse(AddMomentsCommentBean response) {
                            if (response.getRESULT().equalsIgnoreCase("OK")) {
                                dialog.dismiss();
                                context.dismissProgressDialog();
                                // The new comment is marked as the teacher's own so tapping it
                                // never opens a reply dialog. It is appended to the end of this
                                // item's list. For an item with more than 10 comments in the
                                // collapsed view, it only shows after expanding. A moment
                                // without comments may have no list yet.
                                response.getRESULTDATA().setISSELF("TRUE");
                                if (ClassMonments.get(position).getCOMMENT() == null) {
                                    ClassMonments.get(position).setCOMMENT(new ArrayList<Comment>());
                                }
                                ClassMonments.get(position).getCOMMENT().add(response.getRESULTDATA());
                                // The moment id is set on the same object already added to the
                                // list, so the stored comment carries it.
                                Comment comment = response.getRESULTDATA();
                                comment.setMOMENTS_ID(monID);
                                notifyDataSetChanged();
                            } else {
                                dialog.dismiss();
                                context.dismissProgressDialog();
                                context.showToast(response.getRESULTDESC());
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dialog.dismiss();
                            context.dismissProgressDialog();
                            context.showToast("发送失败");
                        }
                    });
                }
            }
        });
    }


}
