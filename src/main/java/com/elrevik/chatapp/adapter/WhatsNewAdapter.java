/*
 * Drives a fixed three-row RecyclerView: row 0 holds a horizontal list of hot products, row 1 an
 * auto-scrolling banner pager with a circle indicator, and row 2 a horizontal list of new
 * products. getItemViewType maps position 1 to type 0 and the others to type 1, and
 * onCreateViewHolder uses that type to pick both the layout and the matching MyViewHolder
 * constructor. The two constructors differ only in argument order, so each must stay paired with
 * its layout or the bind step meets unset fields. The view-all labels send a broadcast carrying a
 * position extra, and changeData swaps all three lists and rebinds.
 */
package com.elrevik.chatapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.utils.ACWFonts;
import com.syrator.adapter.OfferAdapter;
import com.syrator.model.BannerDTO;
import com.syrator.model.ProductListingDTO;
import com.syrator.util.EBizConstant;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provide functionality  for top selling and new items view
 */
public class WhatsNewAdapter extends RecyclerView.Adapter<WhatsNewAdapter.MyViewHolder> {
    private Context context;
    /**
     * These empty defaults are replaced by the constructor arguments.
     */
    private List<BannerDTO> bannerDTOs = new ArrayList<>();
    private List<ProductListingDTO> newProductListingDTOs = new ArrayList<>();
    private List<ProductListingDTO> hotProductListingDTOs = new ArrayList<>();
    /**
     * Supplies the child fragment manager that the banner pages are attached to.
     */
    private Fragment fragment;

    public WhatsNewAdapter(Context context, Fragment fragment, List<BannerDTO> bannerDTOs, List<ProductListingDTO> hotProductListingDTOs, List<ProductListingDTO> newProductListingDTOs) {
        this.context = context;
        this.fragment = fragment;
        this.bannerDTOs = bannerDTOs;
        this.hotProductListingDTOs = hotProductListingDTOs;
        this.newProductListingDTOs = newProductListingDTOs;
    }


    @Override
    public WhatsNewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WhatsNewAdapter.MyViewHolder holder;
        // Type 0 uses the (View, Context) constructor, which finds only the pager and indicator;
        // type 1 uses (Context, View), which finds only the label and product list.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.single_row_offers_pics, parent, false);
            holder = new WhatsNewAdapter.MyViewHolder(itemView, context);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.single_row_recycler_view, parent, false);
            holder = new WhatsNewAdapter.MyViewHolder(context, itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(WhatsNewAdapter.MyViewHolder holder, int position) {
        // Each bind of the banner row creates a fresh OfferAdapter from the current banner list.
        if (position == 1) {
            /**
             * Slider Adapter with auto scroll functionality for the offers slider view
             */
            OfferAdapter offerAdapter = new OfferAdapter(fragment.getChildFragmentManager(), bannerDTOs);
            // Dragging pauses auto-scroll and lifting or cancelling resumes it; returning false
            // leaves the swipe itself to the pager.
            holder.offerPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        holder.offerPager.stopAutoScroll();
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        holder.offerPager.startAutoScroll();
                    }
                    return false;
                }
            });
            holder.offerPager.setAdapter(offerAdapter);
            holder.offerIndicator.setViewPager(holder.offerPager);
            if (holder.offerPager != null) {
                // Interval of 10000 ms, i.e. ten seconds between banner pages.
                holder.offerPager.setInterval(10000L);
                holder.offerPager.setAdapter(offerAdapter);
                holder.offerPager.startAutoScroll();
                // The second start call passes EBizConstant's sleep duration constant.
                holder.offerPager.startAutoScroll(EBizConstant.AutoScrollConstants.SLEEP_DURATION);
                holder.offerIndicator.setViewPager(holder.offerPager);
            }
        } else {
            /**
             * Sets Top selling adapter view  and new items adapter
             */

            if (position == 0) {
                // The label text is wrapped in <u> so Html.fromHtml renders it underlined; row 0
                // gets the hot wording, row 2 the new wording.
                holder.viewAllLabel.setText(Html.fromHtml("<u>" + context.getResources().getString(R.string.view_all_hot_items) + "</u>"));
            } else {
                holder.viewAllLabel.setText(Html.fromHtml("<u>" + context.getResources().getString(R.string.view_all_new_items) + "</u>"));
            }

            // A new horizontal layout manager and product adapter are created on every bind of a
            // product row.
            LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            holder.productRecyclerView.setLayoutManager(llm);

            SingleRowAdapter singleRowAdapter;
            if (position == 0) {
                singleRowAdapter = new SingleRowAdapter(context, hotProductListingDTOs);
            } else {
                singleRowAdapter = new SingleRowAdapter(context, newProductListingDTOs);
            }
            holder.productRecyclerView.setAdapter(singleRowAdapter);
            holder.viewAllLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Row 0 sends extra position 1 and row 2 sends extra position 2, so the extra
                    // does not equal the adapter position.
                    Intent intent = new Intent("VIEW_ALL_ITEMS_ACTION");
                    if (position == 0) {
                        intent.putExtra("position", 1);
                        context.sendBroadcast(intent);
                    } else {
                        intent.putExtra("position", 2);
                        context.sendBroadcast(intent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count stays 3 whatever the list sizes, so empty lists still produce their rows.
        return 3;
    }


    @Override
    public int getItemViewType(int position) {
        // Position 1 gives type 0 (banner); positions 0 and 2 give type 1 (product row).
        return position == 1 ? 0 : 1;
    }

    /**
     * this method update adapter with new data set
     */
    public void changeData(List<BannerDTO> bannerDTOs, List<ProductListingDTO> newProductList, List<ProductListingDTO> topSellingProductList) {
        // Parameter order is new then top-selling, the reverse of the constructor's hot then new;
        // notifyDataSetChanged then rebinds all three rows.
        this.bannerDTOs = bannerDTOs;
        this.newProductListingDTOs = newProductList;
        this.hotProductListingDTOs = topSellingProductList;
        notifyDataSetChanged();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView viewAllLabel;
        RecyclerView productRecyclerView;
        AutoScrollViewPager offerPager;
        CirclePageIndicator offerIndicator;

        public MyViewHolder(Context context, View itemView) {
            super(itemView);
            viewAllLabel = (TextView) itemView.findViewById(R.id.tv_view_all);
            viewAllLabel.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(context));
            productRecyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        }


        public MyViewHolder(final View itemView, Context context) {
            super(itemView);
            int imageHeightOfSlider;
            // The banner height is the screen width divided by 2.16 and truncated, e.g. a 1080 px
            // wide screen gives 500 px.
            int bannerImageWidth = context.getResources().getDisplayMetrics().widthPixels;
            double ideLayoutHeight = bannerImageWidth / 2.16;
            imageHeightOfSlider = (int) ideLayoutHeight;
            offerPager = (AutoScrollViewPager) itemView.findViewById(R.id.offerPager);
            offerIndicator = (CirclePageIndicator) itemView.findViewById(R.id.indicator);
            // Changes the layout params in place; they exist because the layout was inflated
            // against the parent in onCreateViewHolder.
            offerPager.getLayoutParams().height = imageHeightOfSlider;

        }
    }
}
