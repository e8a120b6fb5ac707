/*
 * Binds a RecyclerView of video cards, each read from a string map for a picture URL and a title.
 * Each card loads its picture through Glide, grayed when the app asks for it. The title goes into
 * one of two views chosen by the style passed to the constructor. A tap reports the card's
 * position to the registered OnCardClickListener. The theme color and gray flag are read once, at
 * construction.
 */
package com.galvovex.product.newsdetail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.common.MapUtils;
import com.galvovex.product.util.DensityUtils;
import com.galvovex.product.util.DrawableUtils;
import com.galvovex.product.util.EmptyUtils;
import com.galvovex.product.video.TextSpanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoCardAdapter extends RecyclerView.Adapter<VideoCardAdapter.CardViewHolder> {

    private Context context;
    /**
     * Must be non-null whenever the adapter is queried, because getItemCount calls size on it
     * directly.
     */
    private ArrayList<HashMap<String,String>> items = null;
    private OnCardClickListener listener;
    private boolean grayMode = false;
    private String themeColor = "";
    // 2 selects the padded card with the title below the picture
    private int viewType = 1;

    /**
     * Calls ReaderApplication.getInstance() right away, so that instance must exist. themeColor
     * stays empty unless the theme config supplies one.
     */
    public VideoCardAdapter(Context context, int viewType, ArrayList<HashMap<String,String>> item) {
        this.context = context;
        this.items = item;
        this.viewType = viewType;
        ReaderApplication application = ReaderApplication.getInstance();
        grayMode = (application.appConfig.getTurnGray() == 1);
        if(application.themeConfig!=null && !EmptyUtils.isEmpty(application.themeConfig.getThemeColor())){
            themeColor = application.themeConfig.getThemeColor();
        }
    }

    /**
     * Swaps in the new list reference and rebinds every card through notifyDataSetChanged.
     */
    public void updateData(ArrayList<HashMap<String,String>> item) {
        this.items = item;
        notifyDataSetChanged();
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final CardViewHolder holder, final int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public CardViewHolder createCardHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root layout_ attributes in the XML are not applied.
        View layout = View.inflate(parent.getContext(), R.layout.layout_card_video_item, null);
        // Style 2 gets 7.5dp sides, a 15dp top and no bottom padding. Every other style gets 1dp
        // on all four sides.
        if(this.viewType == 2){
            layout.setPadding(DensityUtils.dp2px(parent.getContext(),7.5f), DensityUtils.dp2px(parent.getContext(),15f),
                    DensityUtils.dp2px(parent.getContext(),7.5f), 0);
        }else {
            layout.setPadding(DensityUtils.dp2px(parent.getContext(),1f), DensityUtils.dp2px(parent.getContext(),1f),
                    DensityUtils.dp2px(parent.getContext(),1f), DensityUtils.dp2px(parent.getContext(),1f));
        }
        return new CardViewHolder(layout);
    }

    public void bindItem(CardViewHolder holder, final int position) {
        HashMap<String,String> item = items.get(position);
        // A missing picSmall becomes an empty string, so load never receives null.
        String url = MapUtils.getString(item,"picSmall");
        if (EmptyUtils.isEmpty(url)) {
            url = "";
        }
        Glide.with(context)
                .load(url)
                .a()
                .c()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .b(R.drawable.nflogo)
                .into(holder.imageView);
        // grayMode is fixed per adapter, so every bound card is treated alike.
        if(grayMode){
            holder.imageView.setColorFilter(DrawableUtils.getGrayFilter());
        }
        // listTitle wins; a blank one falls back to title.
        String titleString = MapUtils.getString(item,"listTitle");
        if(StringUtils.isBlank(titleString)){
            titleString = MapUtils.getString(item,"title");
        }

        String titlePrefix = "";
        try {
            int cpright = Integer.valueOf(MapUtils.getString(item,"copyRight"));
            if(cpright == 1){
                titlePrefix = "";
            }else {
                titlePrefix = "";
            }
        }catch (Exception e){

        }
        // With no title both views are hidden. Otherwise only the view for this adapter's style is
        // shown.
        if(!TextUtils.isEmpty(titleString)) {
            if(viewType == 2){
                holder.titleView.setVisibility(View.GONE);
                holder.downTitleView.setVisibility(View.VISIBLE);
                bindTitle(holder.downTitleView,titleString,titlePrefix,themeColor);
            }else {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.downTitleView.setVisibility(View.GONE);
                bindTitle(holder.titleView,titleString,titlePrefix,themeColor);
            }
        } else {
            holder.titleView.setVisibility(View.GONE);
            holder.downTitleView.setVisibility(View.GONE);
        }
        // The listener field is read at click time, so setting it after binding still works. The
        // position is the one captured at this bind, and updateData rebinds every card.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    /**
     * With both prefix and title present, the text becomes prefix, two spaces, title, and the
     * prefix is styled as a span in themeColor, which must then parse as a color. With only a
     * title it is set as plain text. An empty title leaves the view unchanged.
     */
    public void bindTitle(TextView titleView,String title,String prefix,String themeColor){
        if(titleView!=null) {
            if(!TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(title)){
                String content = prefix + "  " + title;
                List<TextSpanUtils.TextSpan> textSpans = new ArrayList<>();
                textSpans.add(new TextSpanUtils.TextSpan(prefix, DensityUtils.dp2px(context,11), Color.parseColor(themeColor),Color.parseColor(themeColor),DensityUtils.dp2px(context,2),false,true));
                CharSequence charSequence = TextSpanUtils.buildSpanText(context,content,textSpans);
                titleView.setText(charSequence);
            }else if(!TextUtils.isEmpty(title)){
                titleView.setText(title);
            }
        }
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        this.listener = listener;
    }

    public interface OnCardClickListener {
        void onItemClick(int position);
    }

    /**
     * Looks up the picture and both title views once for each inflated card.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private final TextView titleView;
        private final TextView downTitleView;

        public CardViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_card_video_item);
            titleView = (TextView) view.findViewById(R.id.tv_card_video_item);
            downTitleView = (TextView) view.findViewById(R.id.tv_card_video_item_down);
        }
    }
}
