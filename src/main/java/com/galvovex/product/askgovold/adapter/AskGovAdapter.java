/*
 * Binds a list of ask-government items to rows of an AdapterView. getView inflates one of two row
 * layouts by the app's list style, keeps the child views in a ViewHolder stored as the view tag,
 * then fills in the title, thumbnail, publish time and a replied tag. The gray flag is read once
 * in the constructor, so later config changes don't reach an existing adapter. Tapping a row puts
 * that item and the column into an Intent and opens the detail activity.
 */
package com.galvovex.product.askgovold.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.askgov.bean.AskGovBean;
import com.galvovex.product.bean.Column;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.util.SkinUtils;
import com.galvovex.product.util.TimeFormatUtils;
import com.galvovex.product.view.SelfadaptionImageView;
import com.galvovex.product.widget.TagTextView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.b;

/**
 * 问政
 */
public class AskGovAdapter extends BaseAdapter {

    private ReaderApplication app;
    private List<AskGovBean> beans;
    private Activity activity;
    /**
     * Captured from appConfig at construction (getTurnGray() == 1); getView uses it to choose
     * which image request to build.
     */
    private final boolean grayMode;
    private Column column;

    public AskGovAdapter(Activity activity, List<AskGovBean> beans, Column column) {
        this.activity = activity;
        this.beans = beans;
        this.column = column;
        this.app = (ReaderApplication) activity.getApplication();
        grayMode = app.appConfig.getTurnGray() == 1;
    }

    /**
     * Only swaps the list reference, so the caller has to call notifyDataSetChanged for the rows
     * to redraw. Click listeners that are already bound will then index into the new list.
     */
    public void setBeans(ArrayList<AskGovBean> askGovBeans) {
        this.beans = askGovBeans;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list asks getView for no positions.
        return beans != null ? beans.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        final AskGovBean bean = beans.get(position);
        ViewHolder viewHolder = null;
        // A recycled view without a ViewHolder tag is treated like no view and re-inflated. Reused
        // views keep whichever layout they were first inflated with, even if the list style has
        // changed since.
        if (convertView == null || convertView.getTag() == null) {
            //判断新闻条目的样式
            if (app.newsListConfig.getNewsListStyle() == 0) {
                convertView = View.inflate(activity, R.layout.newslistview_item, null);
            } else {
                convertView = View.inflate(activity, R.layout.newslistview_image_right_item, null);
            }

            viewHolder = new ViewHolder();
            // findViewById returns null when the inflated layout lacks this id, which is why every
            // later use of imageTitleSpace is null-checked.
            viewHolder.imageTitleSpace = convertView.findViewById(R.id.news_item_image_title_space);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.news_item_title);
            viewHolder.imageView = (SelfadaptionImageView) convertView
                    .findViewById(R.id.news_item_image);
            viewHolder.imageView.setRatio(1.5333f);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.detail0);
            viewHolder.tagView = (TagTextView) convertView.findViewById(R.id.tv_newsitem_tag);
            convertView.setTag(viewHolder);
        } else {
            //通过view的tag找到需要的条目，复用已经加载过的view
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //设置条目背景
        SkinUtils.setItemBackground(activity, convertView, ReaderApplication.getInstance().isNightMode());

        //设置标题
        viewHolder.titleView.setText(bean.getTitle());

        //设置缩略图
        if (StringUtils.isBlank(bean.getImageUrl())) { //没有缩略图
            // Both branches set every visibility explicitly because a recycled row may still carry
            // the state of a previous item.
            viewHolder.imageView.setVisibility(View.GONE);
            if (viewHolder.imageTitleSpace != null) {
                viewHolder.imageTitleSpace.setVisibility(View.GONE);
            }
        } else {
            if (viewHolder.imageTitleSpace != null) {
                viewHolder.imageTitleSpace.setVisibility(View.VISIBLE);
            }
            viewHolder.imageView.setVisibility(View.VISIBLE);
            // If the limit is on and canLoadImage is false, only the nflogo placeholder is shown
            // and no request is made. If the limit is on and loading is allowed, or the limit is
            // off, the URL is loaded through Glide. Gray mode adds one extra Transformation to the
            // request; the rest of each chain is the same.
            if (ReaderApplication.getInstance().imageLoadConfig.limitImageLoading) {
                if (ReaderApplication.getInstance().imageLoadConfig.canLoadImage) {
                    if (grayMode) {
                        Glide.with(activity).load(bean.getImageUrl()).a().c()
                                .a(new Transformation[]{new b(activity)})
                                .diskCacheStrategy(DiskCacheStrategy.ALL).b(R.drawable.nflogo).into(viewHolder.imageView);
                    } else {
                        Glide.with(activity).load(bean.getImageUrl()).a().c()
                                .diskCacheStrategy(DiskCacheStrategy.ALL).b(R.drawable.nflogo).into(viewHolder.imageView);
                    }
                } else {
                    viewHolder.imageView.setImageResource(R.drawable.nflogo);
                }
            } else {
                if (grayMode) {
                    Glide.with(activity).load(bean.getImageUrl()).a().c()
                            .a(new Transformation[]{new b(activity)})
                            .diskCacheStrategy(DiskCacheStrategy.ALL).b(R.drawable.nflogo).into(viewHolder.imageView);
                } else {
                    Glide.with(activity).load(bean.getImageUrl()).a().c()
                            .diskCacheStrategy(DiskCacheStrategy.ALL).b(R.drawable.nflogo).into(viewHolder.imageView);
                }
            }
        }

        //设置时间
        String time = TimeFormatUtils.formatTime(bean.getPublishtime());
        viewHolder.timeView.setText(time);
        // Only aStatus 3 shows the tag. INVISIBLE rather than GONE keeps the tag's space, so the
        // row layout doesn't shift between items.
        if (bean.aStatus == 3) {
            viewHolder.tagView.setVisibility(View.VISIBLE);
            viewHolder.tagView.setText("已回复");
            viewHolder.tagView.setType(101);
        } else {
            viewHolder.tagView.setVisibility(View.INVISIBLE);
        }

        //绑定点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(position);
            }
        });
        return convertView;

    }

    private void openDetail(int position) {
        // The bean is fetched at click time from the current list. It and the column go in as
        // Serializable extras under fixed keys, with articleType as the string "101", and the
        // detail activity reads them by those keys.
        AskGovBean askGovBean = beans.get(position);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("askGovBean", askGovBean);
        bundle.putSerializable("column", column);
        bundle.putString("articleType", "101");
        intent.putExtras(bundle);
        intent.setClass(activity, NewsDetailService.NewsDetailActivity.class);
        activity.startActivity(intent);
    }

    private class ViewHolder {
        View imageTitleSpace;
        TextView titleView;
        SelfadaptionImageView imageView;
        TextView timeView;
        TagTextView tagView;
    }

}
