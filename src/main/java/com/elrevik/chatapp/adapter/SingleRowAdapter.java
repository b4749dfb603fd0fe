/*
 * Shows up to three products in a RecyclerView, each with an image, a name, a struck-through
 * market price and a composed price line, and opens ProductActivity for the tapped product.
 * onBindViewHolder does most of the work: it sets fonts and the strike-through flag, loads the
 * image with Picasso, builds the price text from the product's USD range and its optional token
 * and wallet amounts, and attaches a click handler. The view holder only looks up views, and all
 * per-product content is written on each bind, which covers reused rows.
 */
package com.elrevik.chatapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.utils.ACWFonts;
import com.syrator.model.ProductListingDTO;
import com.syrator.ui.activity.ProductActivity;
import com.syrator.util.ProductPriceUtils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SingleRowAdapter extends RecyclerView.Adapter<SingleRowAdapter.MyViewHolder> {

    /**
     * Replaced by the constructor's list; the adapter reads that list directly.
     */
    private List<ProductListingDTO> productListingDTOs = new ArrayList<>();

    private Context context;

    public SingleRowAdapter(Context context, List<ProductListingDTO> productListingDTOs) {
        this.context = context;
        this.productListingDTOs = productListingDTOs;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.single_row_item_grid, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final ProductListingDTO product = productListingDTOs.get(position);
        // OR-ing the flag keeps the other paint flags and changes nothing on a reused view that
        // already has it.
        holder.tvMarketPrice.setPaintFlags(holder.tvMarketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        holder.tvName.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(context));
        holder.tvSellingPrice.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(context));
        holder.tvMarketPrice.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(context));
        holder.tvDiscount.setTypeface(ACWFonts.getInstance().getRalewayRegularFont(context));

        // A null or empty URL loads the placeholder drawable itself, so a reused image view never
        // keeps the previous product's picture. With a URL, the placeholder shows only until the
        // download finishes.
        if (!TextUtils.isEmpty(productListingDTOs.get(position).getDisplayImage())) {
            Picasso.with(context)
                    .load(productListingDTOs.get(position).getDisplayImage())
                    .placeholder(R.drawable.shopzap_placeholder)
                    .into(holder.ivProductImage);
        } else {
            Picasso.with(context)
                    .load(R.drawable.shopzap_placeholder)
                    .into(holder.ivProductImage);
        }
        holder.tvName.setText(product.getProductName());

        // Starts as the hidden-price text, which is kept when getShowPrice is false. When prices
        // are shown it is cleared and rebuilt below, and it stays empty if no part applies.
        String CurrencySymbol = product.getPriceHideDisplayString();
        Boolean isAnySectionVisible = false;
        if (product.getShowPrice()) {
            CurrencySymbol = "";
            if (product.getMinPrice() != null) {
                // DecimalFormat "##.##" keeps at most two fraction digits and drops trailing
                // zeros: 10.50 gives "USD 10.5" and 10.00 gives "USD 10".
                CurrencySymbol = String.format("USD %s", new DecimalFormat("##.##")
                        .format(product.getMinPrice()));

                // The range is appended only when the prices differ. Min 10.20 and max 10.80 give
                // "USD 10.2 - 10.8"; 10 and 25 give "USD 10 -
                // 25".
                if (product.getMinPrice() != null && product.getMaxPrice() != null
                        && product.getMinPrice().doubleValue() != product.getMaxPrice().doubleValue()) {
                    CurrencySymbol = CurrencySymbol + " - " + new DecimalFormat("##.##")
                            .format(product.getMaxPrice());
                }
                // Each nonzero amount is appended after " + " through its string resource, with
                // the amount as text. The order is fixed: token, s-wallet, released AGC,
                // unreleased AGC, cash wallet (mCredits), then company wallet. A null or zero
                // amount skips its part. Min 10, max 10 and token 5 give "USD 10 + " followed by
                // price_token filled with "5".
                if (product.getToken() != null && product.getToken() != 0) {
                    CurrencySymbol = CurrencySymbol + " + " + String.format(context.getString(R.string.price_token),
                            String.valueOf(product.getToken()));
                }
                if (product.getsWalletToken() != null && product.getsWalletToken() != 0) {
                    CurrencySymbol = CurrencySymbol + " + " + String.format(context.getString(R.string.price_s_wallet),
                            String.valueOf(product.getsWalletToken()));
                }
                if (product.getAgcReleasedToken() != null && product.getAgcReleasedToken() != 0) {
                    CurrencySymbol = CurrencySymbol + " + " + String.format(context.getString(R.string.price_agc_released),
                            String.valueOf(product.getAgcReleasedToken()));
                }
                if (product.getAgcUnReleasedToken() != null && product.getAgcUnReleasedToken() != 0) {
                    CurrencySymbol = CurrencySymbol + " + " + String.format(context.getString(R.string.price_agc_unreleased),
                            String.valueOf(product.getAgcUnReleasedToken()));
                }
                if (product.getmCredits() != null && product.getmCredits() != 0) {
                    CurrencySymbol = CurrencySymbol + " + " + String.format(context.getString(R.string.price_cash_wallet),
                            String.valueOf(product.getmCredits()));
                }
                if (product.getCompanyWallet() != null && product.getCompanyWallet() != 0) {
                    CurrencySymbol = CurrencySymbol + " + " + String.format(context.getString(R.string.price_company_wallet),
                            String.valueOf(product.getCompanyWallet()));
                }
            } else {
                // Without a minimum price, the parts go through ProductPriceUtils.AddSpaceAndText,
                // and isAnySectionVisible tells it whether an earlier part was already added. The
                // first part added sets the flag to true for all later ones.
                if (product.getToken() != null && product.getToken() != 0) {
                    CurrencySymbol = ProductPriceUtils.AddSpaceAndText(CurrencySymbol, isAnySectionVisible,
                            String.format(context.getString(R.string.price_token),
                                    String.valueOf(product.getToken())));
                    isAnySectionVisible = true;
                }
                if (product.getsWalletToken() != null && product.getsWalletToken() != 0) {
                    CurrencySymbol = ProductPriceUtils.AddSpaceAndText(CurrencySymbol, isAnySectionVisible,
                            String.format(context.getString(R.string.price_s_wallet),
                                    String.valueOf(product.getsWalletToken())));
                    isAnySectionVisible = true;
                }
                if (product.getAgcReleasedToken() != null && product.getAgcReleasedToken() != 0) {
                    CurrencySymbol = ProductPriceUtils.AddSpaceAndText(CurrencySymbol, isAnySectionVisible,
                            String.format(context.getString(R.string.price_agc_released),
                                    String.valueOf(product.getAgcReleasedToken())));
                    isAnySectionVisible = true;
                }
                if (product.getAgcUnReleasedToken() != null && product.getAgcUnReleasedToken() != 0) {
                    CurrencySymbol = ProductPriceUtils.AddSpaceAndText(CurrencySymbol, isAnySectionVisible,
                            String.format(context.getString(R.string.price_agc_unreleased),
                                    String.valueOf(product.getAgcUnReleasedToken())));
                    isAnySectionVisible = true;
                }
                if (product.getmCredits() != null && product.getmCredits() != 0) {
                    CurrencySymbol = ProductPriceUtils.AddSpaceAndText(CurrencySymbol, isAnySectionVisible,
                            String.format(context.getString(R.string.price_cash_wallet),
                                    String.valueOf(product.getmCredits())));
                    isAnySectionVisible = true;
                }
                // This is the last part, so the flag is not updated after it.
                if (product.getCompanyWallet() != null && product.getCompanyWallet() != 0) {
                    CurrencySymbol = ProductPriceUtils.AddSpaceAndText(CurrencySymbol, isAnySectionVisible,
                            String.format(context.getString(R.string.price_company_wallet),
                                    String.valueOf(product.getCompanyWallet())));
                }
            }
        }
        // Written on every bind, so a reused row always shows this product's price text.
        holder.tvSellingPrice.setText(CurrencySymbol);
        // The product is captured as a final local, so the listener opens the product that was
        // bound when the listener was set.
        holder.rlParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductActivity.class);
                // The detail screen receives "isProductDetail" as true and the product's id under
                // "product_id".
                intent.putExtra("isProductDetail", true);
                intent.putExtra("product_id", product.getProductId());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Caps rows at three: a list of 5 shows 3 rows and a list of 2 shows 2, so
        // onBindViewHolder only sees positions below this count.
        return productListingDTOs.size() <= 3 ? productListingDTOs.size() : 3;
    }

    /**
     * Holds only the row's views; fonts, text and the image are applied in onBindViewHolder on
     * every bind.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivProductImage;
        private TextView tvSellingPrice;
        private TextView tvMarketPrice;
        private RelativeLayout rlParentLayout;
        private TextView tvName;
        private TextView tvDiscount;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivProductImage = itemView.findViewById(R.id.imgProductImage);
            tvName = itemView.findViewById(R.id.tv_product_name);
            tvDiscount = itemView.findViewById(R.id.tv_discount);
            tvMarketPrice = itemView.findViewById(R.id.tv_market_price);
            tvSellingPrice = itemView.findViewById(R.id.tv_selling_price);
            rlParentLayout = itemView.findViewById(R.id.parent_layout);
        }
    }
}
