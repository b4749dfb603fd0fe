/*
 * Shows product reviews in a RecyclerView, each row displaying a review's title, description and
 * star rating. A null review or a null field is shown as empty text, and a null or zero rating as
 * 0.
 */
package com.syrator.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syrator.model.ProductReview;
import com.syrator.util.EBizTypeFace;
import com.rmall.rmall.R;

import java.util.List;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.MyViewHolder> {

    private List<ProductReview> productReviewList;

    /**
     * Looks up the row's views and sets their typeface once, when RecyclerView creates the holder;
     * each bind changes only text and rating.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, description;
        RatingBar ratingBar;
        public   MyViewHolder(Context context,View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.txtTitle);
            description = (TextView) view.findViewById(R.id.descriptionTextView);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);

            title.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
            description.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        }
    }

    public ReviewAdapter(List<ProductReview> productReviewList) {
        this.productReviewList = productReviewList;
    }

    @Override
    public ReviewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row gets layout parameters
        // from the RecyclerView while RecyclerView adds the view itself.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_item, parent, false);
        return new MyViewHolder(parent.getContext(),itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // position indexes the same list whose size getItemCount reports.
        ProductReview productReview = productReviewList.get(position);

        // Null entries in the list show an empty row. For a review, a null title or
        // description is shown as empty text.
        if (productReview != null) {
            if (productReview.getTitle() != null) {
                holder.title.setText(productReview.getTitle());
            } else {
                holder.title.setText("");
            }

            if (productReview.getDescription() != null) {
                holder.description.setText(productReview.getDescription());
            } else {
                holder.description.setText("");
            }
            // A null rating and a zero rating both end up as 0, so a recycled holder never keeps
            // the previous review's stars.
            if (productReview.getRating() != null && productReview.getRating() != 0) {
                double rating=productReview.getRating();
                holder.ratingBar.setRating((float) rating);
            } else
                holder.ratingBar.setRating((float) 0);
        } else {
            holder.title.setText("");
            holder.description.setText("");
            holder.ratingBar.setRating((float) 0);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list live, so after the list changes the owner must call one of the adapter's
        // notify methods; a null list throws here.
        return productReviewList.size();
    }
}
