/*
 * Feeds a ListView of live-feed entries and picks each row's layout from the type of the entry's
 * first attachment. getView fills the fields every row shares: author, title, content, pinned
 * badge, and time with theme-tinted markers. It then shows either a video player or a picture grid
 * whose LivingImageAdapter comes from a soft cache. Rows whose first attachment has type 0 skip
 * ListView recycling: createItemView builds one view per fileId and keeps it, with a tap-to-play
 * audio clip. All audio rows share one playing-clip state, so one clip plays at a time.
 */
package com.galvovex.product.newsdetail.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.activity.ImageGalleryActivity;
import com.galvovex.product.activity.VideoViewActivity;
import com.galvovex.product.newsdetail.bean.DetailVideoPlayEvent;
import com.galvovex.product.newsdetail.bean.LivingResponse;
import com.galvovex.product.util.ActivityLauncher;
import com.galvovex.product.util.AppLog;
import com.galvovex.product.util.AudioPlayer;
import com.galvovex.product.util.DensityUtils;
import com.galvovex.product.util.DrawableUtils;
import com.galvovex.product.util.EmptyUtils;
import com.galvovex.product.util.TimeFormatUtils;
import com.galvovex.product.view.NewUIRoundImageView;

import org.greenrobot.eventbus.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//DetailLivingListAdapter
public class LivingListAdapter extends BaseAdapter {

    private static String TAG = "DetailLivingListAdapter";
    private Context context;
    private ArrayList<LivingResponse.MainEntity> entities;

    /**
     * Soft references to picture-grid adapters, keyed by entity fileId. The garbage collector may
     * clear an entry, and getImageAdapter then builds a new one.
     */
    HashMap<Integer, SoftReference<LivingImageAdapter>> adapterCache = new HashMap<Integer, SoftReference<LivingImageAdapter>>();
    /**
     * One row view per fileId for type-0 rows, filled by createItemView. Nothing here removes
     * entries, so the same View is returned each time that id is shown.
     */
    HashMap<Integer,View> viewCache = new HashMap<Integer,View>();
    /**
     * ListView needs every type from getItemViewType to lie in 0 to count-1, and 3 covers types 0,
     * 1 and 2.
     */
    final int VIEW_TYPE_COUNT = 3;
    final int TYPE_TEXT = 0;
    final int TYPE_VIDEO = 2;
    final int TYPE_IMAGE = 1;

    final int TYPE_NONE = 0;
    /**
     * Parsed by tintBackground on every bind, so it must be a string Color.parseColor accepts or
     * binding throws.
     */
    private String themeColor = "";
    /**
     * context must be an Activity whose application is a ReaderApplication, because the gray flag
     * is read through those casts. nightColor becomes the tint for the time markers and split
     * line.
     */
    public LivingListAdapter(Context context, ArrayList<LivingResponse.MainEntity> entities, String nightColor) {
        this.context = context;
        this.entities = entities;
        themeColor = nightColor;
        grayMode = (((ReaderApplication) ((Activity) context).getApplication()).appConfig.getTurnGray() == 1);
    }

    public interface LivingAdapterCallback {

    }

    @Override
    public int getCount() {
        // A null list counts as empty. The other methods index the list directly, so the ListView
        // only reaches them when it is non-null.
        return (entities == null) ? 0 : entities.size();
    }

    @Override
    public Object getItem(int position) {
        return (entities == null) ? null : entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when entries are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // An entry with no attachments gets -1, which equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so
        // the ListView never recycles views for such rows.
        int attachType = -1;
        List<LivingResponse.MainEntity.AttachmentsEntity> attachments = entities.get(position).getAttachments();
        if (attachments != null && attachments.size() > 0) {
            attachType = attachments.get(0).getType();
        }
        return attachType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        int dataType = getItemViewType(position);
        final LivingViewHolder holder;
        final LivingResponse.MainEntity entity = entities.get(position);
        final String url = entity.getAudioUrl();
        // Type-0 rows come from the per-fileId cache. Every other value, -1 included, goes through
        // the inflated grid layout.
        if(dataType != TYPE_TEXT){
            // A recycled view without a holder tag is treated like no view and inflated again.
            if (convertView == null || convertView.getTag() == null) {
                view = View.inflate(context, R.layout.detail_living_list_item_grid, null);
                holder = new LivingViewHolder();
                holder.headImage = (NewUIRoundImageView) view.findViewById(R.id.see_detail_living_list_item_head);
                holder.nameText = (TextView) view.findViewById(R.id.see_detail_living_list_item_name2);
                holder.timeText = (TextView) view.findViewById(R.id.see_detail_living_list_item_comment_time);
                holder.contentText = (TextView) view.findViewById(R.id.see_detail_living_list_item_comment_content);
                holder.titleText = (TextView) view.findViewById(R.id.see_detail_living_list_item_comment_title);
                holder.imageGrid = (GridView) view.findViewById(R.id.see_detail_living_list_item_comment_gridview);
                holder.dateText = (TextView) view.findViewById(R.id.see_detail_living_list_item_comment_date);
                holder.layoutOne = (LinearLayout) view.findViewById(R.id.one_pos_layout);
                holder.timeIcon = (ImageView) view.findViewById(R.id.see_detail_living_list_item_time_icon);
                holder.splitImage = (ImageView) view.findViewById(R.id.left_item_splite_img);
                holder.deleteButton = (ImageView) view.findViewById(R.id.detail_living_delete);
                holder.videoPlayer = (JCVideoPlayerStandard) view.findViewById(R.id.see_detail_living_list_item_jcvideo_view);
                holder.videoPlayer.a(true);
                holder.toppingText = (TextView) view.findViewById(R.id.tv_see_detail_living_topping);
                holder.blankDivider = (TextView) view.findViewById(R.id.blank_divider_view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (LivingViewHolder) view.getTag();
                holder.videoPlayer.u();
            }
        }else {
            view = createItemView(position,entity);
            holder = (LivingViewHolder) view.getTag();
        }
        // Built before binding so the grid's click listener can pass every attachment URL, in
        // order.
        final ArrayList<String> urls = getAttachmentUrls(position);
        // The raw publish time shown here is replaced below by the formatted one.
        holder.timeText.setText(entity.getPublishtime());
        if (!EmptyUtils.isEmpty(entity.getContent())) {
            holder.contentText.setText(entity.getContent());
            holder.contentText.setVisibility(View.VISIBLE);
        } else {
            holder.contentText.setVisibility(View.GONE);
        }
        if (!EmptyUtils.isEmpty(entity.getTitle())) {
            TextPaint tp = holder.titleText.getPaint();
            tp.setStyle(Paint.Style.FILL_AND_STROKE);
            tp.setStrokeWidth(DensityUtils.dp2px(context,0.3f));
            tp.setTextSkewX(0);
            holder.titleText.setText(entity.getTitle());
            holder.titleText.setVisibility(View.VISIBLE);
        } else {
            holder.titleText.setVisibility(View.GONE);
        }

        ReaderApplication app = ReaderApplication.getInstance();
        // With no application instance the user info is still shown; otherwise the
        // showLiveUserInfo flag decides.
        if (app ==null || app.showLiveUserInfo) {
            // Source types 0 and 1 show the chair icon and 2 the generic head. Any other value
            // leaves the icon and name the view already held.
            switch (entity.getSourceType()) {
                case 0:
                    holder.headImage.setImageResource(R.drawable.live_chair);
                    // Concatenating with an empty string turns a null user into the text "null"
                    // instead of throwing.
                    holder.nameText.setText("" + entity.getUser());
                    break;
                case 1:
                    holder.headImage.setImageResource(R.drawable.live_chair);
                    holder.nameText.setText("" + entity.getUser());
                    break;
                case 2:
                    holder.headImage.setImageResource(R.drawable.comment_icon_head);
                    holder.nameText.setText("" + entity.getUser());
                    break;
            }
        } else {
            holder.headImage.setVisibility(View.GONE);
            holder.nameText.setVisibility(View.GONE);
        }

        // A positive order marks a pinned entry. The badge gets a rounded background in the theme
        // color, and the name's weight is chosen so a short name hugs its text while a long one is
        // squeezed.
        if (entity.getOrder()>0) {
            Drawable drawable = DrawableUtils.createShapeDrawable(Color.parseColor(app.themeConfig.getThemeColor()), Color.parseColor(app.themeConfig.getThemeColor()),0,0f,0f,DensityUtils.dp2px(context,2));
            holder.toppingText.setBackgroundDrawable(drawable);
            holder.toppingText.setVisibility(View.VISIBLE);
            // toppingWidth is shared by all rows and measured once. The listener removes itself on
            // its first layout pass and records the badge width, so rows bound before then use the
            // 34dp fallback below.
            if (toppingWidth == 0){
                ViewTreeObserver vto = holder.toppingText.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        holder.toppingText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        if (holder.nameText != null && holder.toppingText.getLayout() != null) {
                            toppingWidth = holder.toppingText.getWidth();
                        }
                    }
                });
            }

            float nameWidth = holder.nameText.getPaint().measureText(holder.nameText.getText().toString().trim());
            float timeWidth = holder.timeText.getPaint().measureText(holder.timeText.getText().toString());

            // The name gets whatever screen width is left after the time text, 110dp and the
            // badge. Example: on a 1080px screen with a 150px time, if 110dp is 330px and the
            // badge measured 102px, availableWidth is 1080 - 582 = 498. A 600px name then gets
            // weight 1 and hides the spacer, while a 300px name gets weight 0 and shows it.
            double maxWidth = timeWidth + DensityUtils.dp2px(context,110);

            if (toppingWidth>0) {
                maxWidth += toppingWidth;
            } else {
                maxWidth += DensityUtils.dp2px(context,34);
            }
            double availableWidth = context.getResources().getDisplayMetrics().widthPixels - maxWidth;

            LinearLayout.LayoutParams nameLayoutParams = (LinearLayout.LayoutParams) holder.nameText.getLayoutParams();
            // An empty name, measured as 0, also gets weight 1.
            if (nameWidth > availableWidth || nameWidth == 0) {
                nameLayoutParams.weight = 1.0f;
                holder.blankDivider.setVisibility(View.GONE);
            } else {
                nameLayoutParams.weight = 0f;
                holder.blankDivider.setVisibility(View.VISIBLE);
            }
            holder.nameText.setLayoutParams(nameLayoutParams);
        } else {
            // Unpinned rows always give the name weight 1, and the badge is hidden.
            LinearLayout.LayoutParams nameLayoutParams = (LinearLayout.LayoutParams) holder.nameText.getLayoutParams();
            nameLayoutParams.weight = 1.0f;
            holder.nameText.setLayoutParams(nameLayoutParams);
            holder.toppingText.setVisibility(View.GONE);

        }
        String headImageUrl = entity.getUserIcon();
        // Only a non-empty icon URL is loaded. Otherwise the icon set from the source type stays.
        if(!EmptyUtils.isEmpty(headImageUrl)) {
            Glide.with(context)
                    .load(headImageUrl)
                    .a()
                    .c()
                    .a(new Transformation[]{new jp.wasabeef.glide.transformations.b(context)})
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .b(R.drawable.comment_icon_head)
                    .into(holder.headImage);
        }
        // grayMode is fixed when the adapter is built, so every bind grays the head in the same
        // way.
        if(grayMode){
            ((NewUIRoundImageView)holder.headImage).setImageGray(true);
        }
        switch (dataType) {
            case TYPE_TEXT:
                holder.imageGrid.setVisibility(View.GONE);
                break;

            case TYPE_VIDEO:
                    List<LivingResponse.MainEntity.AttachmentsEntity> attachments = entity.getAttachments();
                    // Only the first attachment is played, even when the entry carries more.
                    if (attachments.size() > 0) {
                        holder.imageGrid.setVisibility(View.GONE);
                        holder.videoPlayer.setVisibility(View.VISIBLE);
                        String videoPath = attachments.get(0).getUrl();
                        holder.videoPlayer.a(videoPath, 0, "");

                        holder.videoPlayer.setVideoColumn(true);
                        holder.videoPlayer.setHideTimeLength(true);
                        holder.videoPlayer.setBackbtShowOrHide(false);
                        Glide.with(context)
                                .load(attachments.get(0).getVideoPicPath())
                                .a()
                                .c()
                                .b(R.drawable.nflogo)
                                .into(holder.videoPlayer.aB);
                        // In full-screen mode a new DetailVideoPlayEvent goes to the default
                        // EventBus first. ActivityLauncher.launch runs in either mode.
                        holder.videoPlayer.setJCVideoPlayerListener(new JCVideoPlayer.a_2() {
                            @Override
                            public void a(boolean isFullPlayer) {
                                if(isFullPlayer){
                                    EventBus.getDefault().d(new DetailVideoPlayEvent());
                                }
                                ActivityLauncher.launch(context);
                            }
                        });
                        if(grayMode){
                            holder.videoPlayer.aB.setColorFilter(DrawableUtils.getGrayFilter());
                        }
                    }

                break;
            case TYPE_IMAGE:
                // Two or more pictures use three columns, so a pair still takes a third of the
                // width each. A single picture gets one full-width column. The same count is
                // passed to the image adapter.
                int attachSize = entity.getAttachments().size();
                if (attachSize > 0) {
                    holder.imageGrid.setVisibility(View.VISIBLE);
                    // The adapter comes from the soft cache by fileId, so one that survived keeps
                    // the attachment list it was built with.
                    LivingImageAdapter imageAdapter = getImageAdapter(entity.getFileId(), entity.getAttachments());

                    if (attachSize >= 3) {
                        holder.imageGrid.setNumColumns(3);
                        imageAdapter.setColumnCount(3);
                    } else if (attachSize == 2) {
                        holder.imageGrid.setNumColumns(3);
                        imageAdapter.setColumnCount(3);
                    } else {
                        holder.imageGrid.setNumColumns(1);
                        imageAdapter.setColumnCount(1);
                    }
                    holder.imageGrid.setAdapter(imageAdapter);

                    holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Here position is the tapped cell and shadows the row position. It
                            // indexes the same attachment list that urls was built from, so the
                            // gallery opens at the tapped picture.
                            final LivingResponse.MainEntity.AttachmentsEntity attachment = entity.getAttachments().get(position);
                            Intent intent = new Intent();
                            if (attachment.getType() == 1) {
                                intent.setClass(context, ImageGalleryActivity.class);
                                intent.putStringArrayListExtra("urls", urls);
                                intent.putExtra("position", position);
                            } else if (attachment.getType() == 2) {
                                intent.setClass(context, VideoViewActivity.class);
                                intent.putExtra("url", attachment.getUrl());
                                intent.putExtra("position", position);
                                onAttachmentClick(position,holder);
                            }
                            context.startActivity(intent);
                        }
                    });
                } else {
                    holder.imageGrid.setVisibility(View.GONE);
                }
                break;
        }

        String dateString = null;
        try {
            // The publish time is read as fixed width: characters 0-10 as the date part and 11-15
            // as the clock part. A string shorter than 11 characters leaves dateString null. One
            // of 11 to 15 characters keeps the date part and skips only the comparison, as does a
            // short time on the row above.
            dateString = entity.getPublishtime().substring(0, 11);
            String timeString = entity.getPublishtime().substring(11, 16);
            int lastPosition = position - 1;
            if (lastPosition >= 0) {
                String lastDatetime = (entities.get(lastPosition).getPublishtime());
                String lastDateString = lastDatetime.substring(0, 11);
                String lastTimeString = lastDatetime.substring(11, 16);
                // A row on the same date as the row above drops its date, so only the first row of
                // each day keeps a non-null dateString.
                if (dateString.equals(lastDateString)) {
                    dateString = null;
                }

                if (timeString.equals(lastTimeString)) {
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.timeText.setText(TimeFormatUtils.formatPublishTime(entities.get(position).getPublishtime()));
        // Every row starts with the full tinted dot; the first row of each day then swaps it for
        // the tinted half dot.
        tintBackground(R.drawable.live_doc, holder.timeIcon);
        if (dateString != null) {
            holder.dateText.setText(dateString);
            holder.dateText.setVisibility(View.GONE);//默认不显示加载的时间
            holder.timeIcon.setBackgroundResource(R.drawable.live_doc_half);
            tintBackground(R.drawable.live_doc_half, holder.timeIcon);
        } else {
            holder.dateText.setVisibility(View.GONE);
        }
        //信息流的颜色
        tintBackground(R.drawable.live_line,holder.splitImage);


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return view;
    }

    /**
     * Shared by every audio row: whether a clip is playing, the animated view of the clip last
     * started, and the view the latest tap stopped.
     */
    private boolean isPlaying;
    private View playingView;
    private View previousPlayingView;
    /**
     * Tints the resource with themeColor through DrawableUtils and sets it as the view's
     * background. backgroundDrawable keeps only the latest result.
     */
    private void tintBackground(int res, ImageView imageView) {
        backgroundDrawable = DrawableUtils.tintDrawable(context.getResources().getDrawable(res), Color.parseColor(themeColor));
        imageView.setBackgroundDrawable(backgroundDrawable);
    }

    private Drawable backgroundDrawable;
    private LivingAdapterCallback callback;
    private int pendingPosition = 0;
    private boolean grayMode = false;
    public void setLivingAdapterCallback(LivingAdapterCallback callback){
        this.callback = callback;
    }

    /**
     * Builds a type-0 row at most once per fileId and ignores the ListView's convertView. A holder
     * built here also owns the audio controls, whose duration text and click handler are bound to
     * the entity present at creation.
     */
    private View createItemView(final int position, final LivingResponse.MainEntity entity) {
        View convertView = viewCache.get(entity.getFileId());
        final LivingViewHolder holder;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.detail_living_list_item_grid, null);
            holder = new LivingViewHolder();
            holder.headImage = (NewUIRoundImageView) convertView.findViewById(R.id.see_detail_living_list_item_head);
            holder.nameText = (TextView) convertView.findViewById(R.id.see_detail_living_list_item_name2);
            holder.timeText = (TextView) convertView.findViewById(R.id.see_detail_living_list_item_comment_time);
            holder.contentText = (TextView) convertView.findViewById(R.id.see_detail_living_list_item_comment_content);
            holder.titleText = (TextView) convertView.findViewById(R.id.see_detail_living_list_item_comment_title);
            holder.imageGrid = (GridView) convertView.findViewById(R.id.see_detail_living_list_item_comment_gridview);
            holder.dateText = (TextView) convertView.findViewById(R.id.see_detail_living_list_item_comment_date);
            holder.timeIcon = (ImageView) convertView.findViewById(R.id.see_detail_living_list_item_time_icon);
            holder.splitImage = (ImageView) convertView.findViewById(R.id.left_item_splite_img);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.detail_living_delete);
            holder.toppingText = (TextView) convertView.findViewById(R.id.tv_see_detail_living_topping);
            holder.blankDivider = (TextView) convertView.findViewById(R.id.blank_divider_view);
            holder.audioLayout = convertView.findViewById(R.id.audio_layout);
            holder.audioLayout.setVisibility(View.VISIBLE);
            holder.recorderTime = (TextView) convertView.findViewById(R.id.recorder_time);
            // Set only when the view is first built; the fileId cache keeps this text with that
            // entity.
            holder.recorderTime.setText(TimeFormatUtils.formatDuration(entity.getAudioDuration()));
            holder.recorderLayout = convertView.findViewById(R.id.recorder_length);
            // One-clip-at-a-time playback. Example: tap A and A plays. Tap B while A plays and A
            // is reset and stopped, then B plays. Tap A while it plays and it is stopped, and the
            // early return leaves it stopped.
            holder.recorderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Whatever clip is playing is stopped and its view reset before the tap is
                    // handled.
                    if (playingView != null) {
                        previousPlayingView = playingView;
                        playingView.setBackgroundResource(R.drawable.adj);
                        playingView = null;
                        AudioPlayer.stop();
                    }
                    playingView = v.findViewById(R.id.id_recorder_anim);
                    // a second tap on the clip that is playing only stops it
                    if (previousPlayingView == playingView && isPlaying) {
                        // playingView still points at the stopped clip. Because isPlaying is now
                        // false, the next tap on it starts it again.
                        isPlaying = !isPlaying;
                        return;
                    }

                    playingView.setBackgroundResource(R.drawable.play);
                    AnimationDrawable animation = (AnimationDrawable) playingView.getBackground();
                    animation.start();
                    isPlaying = true;
                    // The completion callback resets whatever view playingView holds when it runs,
                    // not necessarily this row's.
                    AudioPlayer.play(entity.getAudioUrl(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            isPlaying = false;
                            playingView.setBackgroundResource(R.drawable.adj);
                        }
                    });

                }
            });
            convertView.setTag(holder);
            // Keyed by the same fileId read at the top, so entities sharing a fileId share one
            // View.
            viewCache.put(entities.get(position).getFileId(),convertView);
        }
        return convertView;
    }

    /**
     * Returns the cached adapter for this id while the soft reference still holds one. Otherwise
     * it builds one from the given attachments and caches it. A later call with a different list
     * for the same id gets the old adapter back.
     */
    private LivingImageAdapter getImageAdapter(int id, List attachments) {
        LivingImageAdapter imageAdapter = null;
        SoftReference<LivingImageAdapter> softAdapter = adapterCache.get(id);
        if (softAdapter != null) {
            imageAdapter = softAdapter.get();
            if (imageAdapter != null) {
                AppLog.log("getImageAdapter,id = " + id + " Not null ,softAdapter = " + softAdapter + " ,mapsize = " + adapterCache.size());
            }
        }
        if (imageAdapter == null) {
            imageAdapter = new LivingImageAdapter(context, attachments);
            softAdapter = new SoftReference<LivingImageAdapter>(imageAdapter);
            adapterCache.put(id, softAdapter);
            AppLog.log("getImageAdapter,id = " + id + " null ,softAdapter = " + softAdapter + " ,mapsize = " + adapterCache.size());
        }
        return imageAdapter;
    }

    private void onAttachmentClick(int position, LivingViewHolder holder){
    }

    double toppingWidth = 0;

    /**
     * Collects every attachment URL in list order, video ones included, so each index matches its
     * attachment's position. A null list gives an empty one.
     */
    public ArrayList<String> getAttachmentUrls(int position){
        ArrayList<String> urls = new ArrayList<String>();
        List<LivingResponse.MainEntity.AttachmentsEntity> attachments = entities.get(position).getAttachments();
        if (attachments != null) {
            for (int i = 0; i < attachments.size(); i++) {
                urls.add(i,attachments.get(i).getUrl());
            }
        }
        return urls;
    }

    /**
     * Widget references kept in the row's view tag. Holders from createItemView fill the audio
     * fields and leave layoutOne and videoPlayer null. Those from getView's inflate path do the
     * reverse. getView's type checks keep each path to the fields it filled.
     */
    private class LivingViewHolder {
        TextView nameText;
        TextView contentText;
        TextView titleText;
        TextView timeText;
        ImageView timeIcon;
        ImageView headImage;
        ImageView splitImage;
        GridView imageGrid;
        TextView dateText;
        ImageView deleteButton;
        TextView toppingText;
        TextView blankDivider;
        TextView recorderTime;
        LinearLayout layoutOne;
        View audioLayout;
        View recorderLayout;
        JCVideoPlayerStandard videoPlayer;
    }
}
