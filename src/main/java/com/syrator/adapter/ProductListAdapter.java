/*
 * Binds product listings to list rows: getView inflates or recycles a row and caches its child
 * views in a ViewHolder, then setProductListItem fills in the name, description, image, a price
 * line, stock state, seller count and rating. The price line is either the product's hide-price
 * text or a USD price followed by each nonzero token and wallet amount. Row taps go by position to
 * the fragment given at construction. Rows are recycled, so each bind resets every view it touches
 * instead of relying on the layout's defaults.
 */
package com.syrator.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrator.model.ProductListingDTO;
import com.syrator.util.EBizTypeFace;
import com.syrator.util.ProductPriceUtils;
import com.syrator.util.SquareImageView;
import com.syrator.util.StringUtils;
import com.rmall.rmall.R;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class ProductListAdapter extends BaseAdapter {

    /**
     * Receives row taps; it is the fragment passed to the constructor, cast to Click.
     */
    private Click click;
    /**
     * Used to inflate rows, to read strings, colors and typefaces, and as Picasso's context.
     */
    private Activity activity;
    /**
     * Held by reference, not copied, so getCount and every bind read the list's current contents.
     */
    private List<ProductListingDTO> productListingDTOList;

    public ProductListAdapter(Activity fragmentActivity, List<ProductListingDTO> productModels, Fragment fragment) {
        super();
        activity = fragmentActivity;
        productListingDTOList = productModels;
        // The fragment must implement Click; otherwise this cast throws ClassCastException when
        // the adapter is built.
        click = (Click) fragment;
    }

    @Override
    public int getCount() {
        // A null list throws NullPointerException here, so the adapter needs a non-null list.
        return productListingDTOList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows read their product straight from the list by position, and this returns null for
        // every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder userHolder = null;
        if (convertView == null) {
            // With a null parent, the layout_ attributes on the layout's root are not applied.
            convertView = LayoutInflater.from(activity).inflate(R.layout.product_list_adapter, null);
            userHolder = new ViewHolder();
            // View lookups and typeface setup run once per inflated view; recycled views reuse the
            // holder stored in the tag.
            initIds(userHolder, convertView);
            convertView.setTag(userHolder);
        } else {
            userHolder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and recycled views alike, so it must overwrite every value an earlier
        // product may have left.
        setProductListItem(userHolder, position);
        return convertView;
    }

    /**
     * Typefaces are set here rather than on each bind because they are the same for every row.
     */
    private void initIds(ViewHolder userHolder, View convertView) {
        userHolder.productImage = (SquareImageView) convertView.findViewById(R.id.imgProductImage);
        userHolder.fbsImage = (ImageView) convertView.findViewById(R.id.imgFBS);
        userHolder.productNameText = (TextView) convertView.findViewById(R.id.txtProductName);
        userHolder.productNameText.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());
        userHolder.descriptionText = (TextView) convertView.findViewById(R.id.txtDescription);
        userHolder.descriptionText.setTypeface(EBizTypeFace.getInstance(activity).getRobotoRegular());
        userHolder.priceText = (TextView) convertView.findViewById(R.id.txtPrice);
        userHolder.priceText.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());
        userHolder.inStockText = (TextView) convertView.findViewById(R.id.txtInStock);
        userHolder.inStockText.setTypeface(EBizTypeFace.getInstance(activity).getRobotoRegular());
        userHolder.sellerCountText = (TextView) convertView.findViewById(R.id.txtNumberOfSeller);
        userHolder.sellerCountText.setTypeface(EBizTypeFace.getInstance(activity).getRobotoRegular());
        userHolder.parentLayout = (RelativeLayout) convertView.findViewById(R.id.parent_layout);
        userHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
    }

    private void setProductListItem(ViewHolder userHolder, final int position) {
        // position comes from getView and indexes the same list whose size getCount reports.
        ProductListingDTO productModel = productListingDTOList.get(position);
        userHolder.productNameText.setText(productModel.getProductName());
        if (StringUtils.isNotBlank(productModel.getProductDescription())) {
            userHolder.descriptionText.setText(productModel.getProductDescription());
        } else {
            // Cleared explicitly so a recycled row does not keep the previous product's
            // description.
            userHolder.descriptionText.setText("");
        }
        if (StringUtils.isNotBlank(productModel.getDisplayImage())) {
            // Picasso shows the placeholder while the image loads and again if the download fails.
            Picasso.with(activity)
                    .load(productModel.getDisplayImage())
                    .placeholder(R.drawable.shopzap_placeholder)
                    .error(R.drawable.shopzap_placeholder)
                    .into(userHolder.productImage);
        } else {
            // Loading the placeholder through Picasso, rather than setting it directly, replaces
            // any request still pending on this recycled ImageView, so an earlier product's image
            // can't arrive here later.
            Picasso.with(activity)
                    .load(R.drawable.shopzap_placeholder)
                    .placeholder(R.drawable.shopzap_placeholder)
                    .error(R.drawable.shopzap_placeholder)
                    .into(userHolder.productImage);
        }
        // Falls back to the product's hide-price text when prices are not shown
        String price = productModel.getPriceHideDisplayString();
        // In the branch without a minimum price, more becomes true once an amount has been added,
        // and it is passed to AddSpaceAndText along with the text built so far.
        Boolean more = false;
        if (productModel.getShowPrice()) {
            // When prices are shown the hide text is dropped. With no minimum price and every
            // amount null or zero, the price line is empty.
            price = "";
            if (productModel.getMinPrice() != null) {
                // The pattern prints up to two decimals and drops trailing zeros: 12.5 prints
                // 12.5, 12.0 prints 12 and 12.3 prints 12.3.
                DecimalFormat df = new DecimalFormat("##.##");
                price = String.format("USD %s", df.format(productModel.getMinPrice()));
                // The range is added only when the prices differ, so min 10.25 and max 10.75 print
                // "USD 10.25 - 10.75". Min 10 and max 12.5 print "USD 10 - 12.5".
                if (productModel.getMinPrice() != null && productModel.getMaxPrice() != null &&
                        productModel.getMinPrice().doubleValue() != productModel.getMaxPrice().doubleValue()) {
                    df = new DecimalFormat("##.##");
                    price += " - " + df.format(productModel.getMaxPrice());
                }
                // Each nonzero amount appends " + " and its formatted string resource, in this
                // fixed order: token, s-wallet, AGC released, AGC unreleased, mCredits, company
                // wallet. With min 10, token 5 and every other amount zero, the line reads "USD 10
                // + " followed by the token text for 5.
                if (productModel.getToken() != null && productModel.getToken() != 0) {
                    price += " + " + String.format(activity.getString(R.string.price_token), String.valueOf(productModel.getToken()));
                }
                if (productModel.getsWalletToken() != null && productModel.getsWalletToken() != 0) {
                    price += " + " + String.format(activity.getString(R.string.price_s_wallet), String.valueOf(productModel.getsWalletToken()));
                }
                if (productModel.getAgcReleasedToken() != null && productModel.getAgcReleasedToken() != 0) {
                    price += " + " + String.format(activity.getString(R.string.price_agc_released), String.valueOf(productModel.getAgcReleasedToken()));
                }

                if (productModel.getAgcUnReleasedToken() != null && productModel.getAgcUnReleasedToken() != 0) {
                    price += " + " + String.format(activity.getString(R.string.price_agc_unreleased), String.valueOf(productModel.getAgcUnReleasedToken()));
                }
                if (productModel.getmCredits() != null && productModel.getmCredits() != 0) {
                    price += " + " + String.format(activity.getString(R.string.price_cash_wallet), String.valueOf(productModel.getmCredits()));
                }
                if (productModel.getCompanyWallet() != null && productModel.getCompanyWallet() != 0) {
                    price += " + " + String.format(activity.getString(R.string.price_company_wallet), String.valueOf(productModel.getCompanyWallet()));
                }

            } else {
                // Without a minimum price, the line is built from the same amounts in the same
                // order, but joined by ProductPriceUtils.AddSpaceAndText instead of " + ".
                if (productModel.getToken() != null && productModel.getToken() != 0) {
                    // This is the first amount, so it starts from an empty string while more is
                    // still false.
                    price = ProductPriceUtils.AddSpaceAndText("", more, String.format(activity.getString(R.string.price_token), String.valueOf(productModel.getToken())));
                    more = true;
                }
                if (productModel.getsWalletToken() != null && productModel.getsWalletToken() != 0) {
                    price = ProductPriceUtils.AddSpaceAndText(price, more, String.format(activity.getString(R.string.price_s_wallet), String.valueOf(productModel.getsWalletToken())));
                    more = true;
                }
                if (productModel.getAgcReleasedToken() != null && productModel.getAgcReleasedToken() != 0) {
                    price = ProductPriceUtils.AddSpaceAndText(price, more, String.format(activity.getString(R.string.price_agc_released), String.valueOf(productModel.getAgcReleasedToken())));
                    more = true;
                }

                if (productModel.getAgcUnReleasedToken() != null && productModel.getAgcUnReleasedToken() != 0) {
                    price = ProductPriceUtils.AddSpaceAndText(price, more, String.format(activity.getString(R.string.price_agc_unreleased), String.valueOf(productModel.getAgcUnReleasedToken())));
                    more = true;
                }
                if (productModel.getmCredits() != null && productModel.getmCredits() != 0) {
                    price = ProductPriceUtils.AddSpaceAndText(price, more, String.format(activity.getString(R.string.price_cash_wallet), String.valueOf(productModel.getmCredits())));
                    more = true;
                }
                if (productModel.getCompanyWallet() != null && productModel.getCompanyWallet() != 0) {
                    // This is the last amount in the chain, so more is not updated after it.
                    price = ProductPriceUtils.AddSpaceAndText(price, more, String.format(activity.getString(R.string.price_company_wallet), String.valueOf(productModel.getCompanyWallet())));
                }
            }
        }
        // Shows the hide-price text, the built line or an empty string, as decided above.
        userHolder.priceText.setText(price);

        // Hidden first and shown again only for FBS products, so a recycled row doesn't keep an
        // earlier product's badge.
        userHolder.fbsImage.setVisibility(View.GONE);
        if (productModel.getIsFBS()) {
            userHolder.fbsImage.setVisibility(View.VISIBLE);
        }

        // The seller count stays hidden unless the product is in stock.
        userHolder.sellerCountText.setVisibility(View.GONE);
        if (productModel.getInStock()) {
            userHolder.inStockText.setVisibility(View.VISIBLE);
            // The drawable and text are set in both branches because a recycled row may still show
            // the other state.
            userHolder.inStockText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick, 0, 0, 0);
            userHolder.inStockText.setText(activity.getResources().getString(R.string.in_stock));
            userHolder.sellerCountText.setVisibility(View.VISIBLE);
            // With 3 sellers the text is 3, a space, then the seller string.
            userHolder.sellerCountText.setText(productModel.getNumberOfSellers() + " " + activity.getResources().getString(R.string.seller));
        } else {
            userHolder.inStockText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.out, 0, 0, 0);
            userHolder.inStockText.setText(outOfStockString());
        }
        // A new listener is attached on every bind so that it captures this row's position, not
        // the position the recycled view showed last.
        userHolder.parentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                click.onClick(position);
            }
        });
        // A null rating resets the bar to 0 so a recycled row does not keep the previous rating.
        if (productModel.getRating() != null) {
            double rating = productModel.getRating();
            userHolder.ratingBar.setRating((float) rating);
        } else
            userHolder.ratingBar.setRating((float) 0);

    }

    /**
     * Builds the out-of-stock label from two resource strings. The first is colored with
     * in_stock_color and the second, prefixed by a space, with out_stock_color. Each span covers
     * its whole piece, leading space included.
     */
    private SpannableStringBuilder outOfStockString() {

        SpannableStringBuilder sSBuilder = new SpannableStringBuilder();
        String flaggedWord = activity.getResources().getString(R.string.this_product_is);
        Spannable flaggedWordSpannable = new SpannableString(flaggedWord);
        flaggedWordSpannable.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.in_stock_color)),
                0, flaggedWord.length(), 0);
        sSBuilder.append(flaggedWordSpannable);
        String spaceText = " ";
        String flaggedWord1 = spaceText + activity.getResources().getString(R.string.out_of_stock);
        Spannable flaggedWordSpannable1 = new SpannableString(flaggedWord1);
        flaggedWordSpannable1.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.out_stock_color)),
                0, flaggedWord1.length(), 0);
        sSBuilder.append(flaggedWordSpannable1);
        return sSBuilder;
    }

    /**
     * Caches a row's child views in the row's tag so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        protected TextView productNameText;
        protected TextView descriptionText;
        protected TextView priceText;
        protected TextView inStockText;
        protected TextView sellerCountText;
        protected ImageView fbsImage;
        protected SquareImageView productImage;
        protected RelativeLayout parentLayout;
        protected RatingBar ratingBar;
    }

    /**
     * Implemented by the fragment given to the constructor and called with the list position of
     * the tapped row.
     */
    public interface Click {
        void onClick(int position);
    }
}
