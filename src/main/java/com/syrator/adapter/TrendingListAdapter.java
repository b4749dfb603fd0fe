/*
 * Shows categories as full-width banner images. getView sizes each image from the screen width,
 * loads the category's background URL with Picasso and attaches a click listener that looks the
 * category up again by position. A tap calls productIntentResponse on the hosting activity, cast
 * to DashBoardActivity or else to MainActivity.
 */
package com.syrator.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrevik.chatapp.ui.activities.MainActivity;
import com.elrevik.chatapp.utils.AppUtils;
import com.syrator.model.CategoryNodeDTO;
import com.syrator.ui.activity.DashBoardActivity;
import com.syrator.util.EBizDebug;
import com.rmall.rmall.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter for trending categories. Each row is a screen-wide background image that opens its
 * category in MainActivity or the shop's DashBoardActivity when tapped.
 */
public class TrendingListAdapter extends BaseAdapter {
    private Activity activity;
    private OfferAdapter offerAdapter;
    private FragmentActivity fragmentActivity;
    /**
     * Read once in the constructor; every bind sizes images from its widthPixels.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Read at bind time and again inside click listeners, so a tap uses the list's contents at the
     * moment of the tap.
     */
    private List<CategoryNodeDTO> mCategoryNodeTrees;
    private FragmentManager childFragmentManager;

    public TrendingListAdapter(FragmentManager childFragmentManager, FragmentActivity fragmentActivity, Activity activity, List<CategoryNodeDTO> data) {
        this.fragmentActivity = fragmentActivity;
        this.activity = activity;
        this.mCategoryNodeTrees = data;
        this.childFragmentManager = childFragmentManager;
        displayMetrics = fragmentActivity.getResources().getDisplayMetrics();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return (mCategoryNodeTrees != null && mCategoryNodeTrees.size() > 0) ? mCategoryNodeTrees.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Image size derived from the screen width
        int margin = AppUtils.dpToPx(activity, 16);
        int width = displayMetrics.widthPixels;
        // Height is half the screen width minus the margin: on a 1080 px wide screen with a 48 px
        // margin, the image is 1080 px wide and 540 - 48 = 492 px high.
        int height = (int) (displayMetrics.widthPixels * 0.5) - margin;
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);

        ViewHolder userHolder = null;
        if (convertView == null) {

            // Inflated without a parent; the image's size comes from the layout params set below,
            // not from the XML.
            convertView = LayoutInflater.from(activity).inflate(R.layout.trending_view, null);
            userHolder = new ViewHolder();
            categoryLayoutObjects(userHolder, convertView);
            convertView.setTag(userHolder);

        } else {
            userHolder = (ViewHolder) convertView.getTag();
        }
        // Applied on every bind, recycled rows included, so each image keeps the computed size.
        userHolder.categoryImage.setLayoutParams(param);
        if (userHolder != null) {
            final CategoryNodeDTO categoryNode = mCategoryNodeTrees.get(position);
            // When a category's background URL is null or empty, the row shows the placeholder and
            // its click listener is cleared on this bind.
            if ((categoryNode.getBgImageURL() != null) && (!categoryNode.getBgImageURL().isEmpty())) {
                Picasso.with(activity)
                        .load(categoryNode.getBgImageURL())
                        .placeholder(R.drawable.shopzap_placeholder)
                        .error(R.drawable.shopzap_placeholder)
                        .into(userHolder.categoryImage);
                // The row position is stored as the view id, so the listener reads from the tapped
                // view which category to open.
                userHolder.categoryImage.setId(position);
                userHolder.categoryImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        int id = v.getId();
                        // The id is checked against the list's current size, so a tap does nothing
                        // if the list has since shrunk past this position.
                        if (mCategoryNodeTrees.size() > id) {
                            CategoryNodeDTO categoryNode = mCategoryNodeTrees.get(id);
                            // The activity passed in is the chat app's MainActivity or the shop's
                            // own DashBoardActivity; both open the category's products.
                            if (categoryNode != null) {
                                // Any host that is not a DashBoardActivity is cast to
                                // MainActivity, so any other activity throws ClassCastException on
                                // a tap.
                                if (activity instanceof DashBoardActivity) {
                                    ((DashBoardActivity) activity).productIntentResponse(categoryNode);
                                } else {
                                    ((MainActivity) activity).productIntentResponse(categoryNode);
                                }
                            }
                        }
                    }
                });
            } else {
                // Cancelling the pending Picasso request stops an earlier row's image from loading
                // into this recycled view after the placeholder is set.
                Picasso.with(activity).cancelRequest(userHolder.categoryImage);
                userHolder.categoryImage.setImageResource(R.drawable.shopzap_placeholder);
                userHolder.categoryImage.setOnClickListener(null);
            }
        }
        return convertView;
    }

    private void categoryLayoutObjects(ViewHolder userHolder, View convertView) {
        userHolder.categoryImage = (ImageView) convertView.findViewById(R.id.imgCategoryViewImage);
    }

    /**
     * Once the image has been laid out, the listener removes itself so it runs only once, then
     * sets the image height to a third of its measured width: 900 px wide gives 300 px high.
     */
    private void categoryViewDimensions(final ViewHolder holder) {
        ViewTreeObserver vto = holder.categoryImage.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                holder.categoryImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = holder.categoryImage.getMeasuredWidth();
                EBizDebug.log("MESA WIDTH" + width);
                holder.categoryImage.getLayoutParams().height = width / 3;
            }
        });
    }

    /**
     * Holds a row's single image view, stored in the row's tag so recycled rows reuse it.
     */
    static class ViewHolder {
        protected ImageView categoryImage;
    }
}
