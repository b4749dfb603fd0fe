/*
 * Renders one order-review row per cart item in a ListView. Each row shows the item name with its
 * quantity, its price, the delivery cost, optional sales tax and VAT rows, and the total payable.
 * getView inflates a row or reuses a recycled one, caching its child views in a ViewHolder through
 * initIds. setCartItem then refills every field from the CartItemDTO at that position. The price
 * and total strings are built the same way: a USD amount leads when it is positive, followed by
 * each positive token or wallet amount. notifyList swaps the backing list and asks the attached
 * list view to redraw.
 */
package com.syrator.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrator.model.CartItemDTO;
import com.syrator.util.EBizTypeFace;
import com.syrator.util.ProductPriceUtils;
import com.rmall.rmall.R;

import java.text.DecimalFormat;
import java.util.List;

public class CartReviewAdapter extends BaseAdapter {

    /**
     * Used as the inflater context, for string resources and for the shared typeface lookup.
     */
    private Activity activity;
    /**
     * Rows are read straight from this list, so getCount and setCartItem see any change made to it
     * by the caller.
     */
    private List<CartItemDTO> cartItemDTOList;

    public CartReviewAdapter(Activity activity, List<CartItemDTO> cartItemDTOList) {
        this.activity = activity;
        this.cartItemDTOList = cartItemDTOList;
    }

    @Override
    public int getCount() {
        return this.cartItemDTOList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Swaps the reference rather than copying items, then notifyDataSetChanged makes the list view
     * call getCount and getView again for the visible rows.
     */
    public void notifyList(List<CartItemDTO> cartItemDTOList)
    {
        this.cartItemDTOList = cartItemDTOList;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder carries the row's child views, so findViewById runs once per inflated row
        // instead of on every bind.
        final ViewHolder holder;

        // A null convertView means the list has no recycled row to offer, so a new one is inflated
        // and its holder is attached as the tag.
        if (convertView == null) {
            // Because no parent is passed, this call does not apply the layout_ attributes of the
            // XML root element.
            convertView = LayoutInflater.from(activity).inflate(R.layout.cart_review_adapter, null);
            holder = new ViewHolder();
            initIds(holder, convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already has its holder in the tag, so only the data binding below is
            // repeated.
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is rewritten on each bind, because a recycled row still carries the previous
        // item's text and visibility.
        setCartItem(holder, position);

        return convertView;

    }



    /**
     * Resolves every child view of the row once and applies fonts: names and amounts use the
     * medium Roboto face, and hint labels use the regular face.
     */
    private void initIds(ViewHolder holder, View convertView) {
        holder.salesTaxLayout = (LinearLayout) convertView.findViewById(R.id.lnSalesTax);
        holder.vatLayout = (LinearLayout) convertView.findViewById(R.id.lnWatTax);
        holder.itemName = (TextView)convertView.findViewById(R.id.txtItemNameValue);
        holder.itemAmount = (TextView)convertView.findViewById(R.id.txtItemAmountValue);
        holder.deliveryHint = (TextView)convertView.findViewById(R.id.txtDeliveryHint);
        holder.deliveryValue = (TextView)convertView.findViewById(R.id.txtDeliveryValue);
        holder.salesTaxHint = (TextView)convertView.findViewById(R.id.txtSalesTaxHint);
        holder.salesTaxValue = (TextView)convertView.findViewById(R.id.txtSalesTaxValue);
        holder.vatHint = (TextView)convertView.findViewById(R.id.txtWatHint);
        holder.vatValue = (TextView)convertView.findViewById(R.id.txtWatValue);
        holder.totalPayableAmount = (TextView)convertView.findViewById(R.id.txtTotalPayableAmountValue);

        holder.itemName.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());
        holder.itemAmount.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());
        holder.deliveryHint.setTypeface(EBizTypeFace.getInstance(activity).getRobotoRegular());
        holder.deliveryValue.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());
        holder.salesTaxHint.setTypeface(EBizTypeFace.getInstance(activity).getRobotoRegular());
        holder.salesTaxValue.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());
        holder.vatHint.setTypeface(EBizTypeFace.getInstance(activity).getRobotoRegular());
        holder.vatValue.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());
        holder.totalPayableAmount.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());
    }


    /**
     * One instance per inflated row, stored as the row's tag; the two layouts wrap the sales tax
     * and VAT lines so each can be hidden as a whole.
     */
    static class ViewHolder {
        protected TextView itemName,itemAmount,deliveryHint,deliveryValue,salesTaxHint,salesTaxValue,
                vatHint,vatValue,totalPayableAmount;
        protected LinearLayout salesTaxLayout,vatLayout;

    }

    /**
     * Fills one row from the item at the given position: name and quantity, item amount, total
     * payable, the two tax rows and delivery cost.
     */
    private void setCartItem(ViewHolder holder, int position) {
        CartItemDTO cartItemDTO = cartItemDTOList.get(position);
        // The quantity is inserted through %s, so it prints in its string form after the item
        // name.
        holder.itemName.setText(cartItemDTO.getItemName() + String.format(" (Quantity : %s)", cartItemDTO.getOrderedQuantity()));
        // Stays empty when no price part is positive, so the amount field is then cleared.
        String itemAmount="";

        // A null price and a price of zero or less are both treated as absent. When a USD price is
        // present it leads, and each positive extra amount is appended after " + ". For example, a
        // price of 12.5 with a token of 3 gives "USD 12.5 + " followed by the price_token resource
        // filled with "3".
        if (cartItemDTO.getTotalSellingPrice() != null && cartItemDTO.getTotalSellingPrice() > 0) {
            // The pattern "##.##" keeps at most two fraction digits and drops trailing zeros, so
            // 10.0 prints as "10" and 12.5 prints as "12.5".
            String productPrice = String.format("USD %s", new DecimalFormat("##.##").format(cartItemDTO.getTotalSellingPrice()));
            itemAmount = productPrice;

            // Extras are appended in a fixed order: token, S wallet, released AGC, unreleased AGC,
            // m credits, company wallet. The total payable below uses the same order.
            if (cartItemDTO.getToken() != null && cartItemDTO.getToken() > 0) {
                // The resource string is a format pattern that takes the amount as its single
                // string argument.
                String priceToken = String.format(activity.getString(R.string.price_token), String.valueOf(cartItemDTO.getToken()));
                itemAmount =  itemAmount + " + " + priceToken;
            }

            if (cartItemDTO.getsWalletToken() != null && cartItemDTO.getsWalletToken() > 0) {
                String priceToken = String.format(activity.getString(R.string.price_s_wallet), String.valueOf(cartItemDTO.getsWalletToken()));
                itemAmount = itemAmount + " + " + priceToken;
            }

            if (cartItemDTO.getAgcReleasedToken() != null && cartItemDTO.getAgcReleasedToken() > 0) {
                String priceAgcReleasedToken = String.format(activity.getString(R.string.price_agc_released), String.valueOf(cartItemDTO.getAgcReleasedToken()));
                itemAmount = itemAmount + " + " + priceAgcReleasedToken;
            }

            if (cartItemDTO.getAgcUnReleasedToken() != null && cartItemDTO.getAgcUnReleasedToken() > 0) {
                String priceAgcUnReleasedToken = String.format(activity.getString(R.string.price_agc_unreleased), String.valueOf(cartItemDTO.getAgcUnReleasedToken()));
                itemAmount = itemAmount + " + " + priceAgcUnReleasedToken;
            }

            if (cartItemDTO.getmCredits() != null && cartItemDTO.getmCredits() > 0) {
                String priceCashWalletToken = String.format(activity.getString(R.string.price_cash_wallet), String.valueOf(cartItemDTO.getmCredits()));
                itemAmount = itemAmount + " + " + priceCashWalletToken;
            }

            if (cartItemDTO.getCompanyWallet() != null && cartItemDTO.getCompanyWallet() > 0) {
                String priceCompanyWalletToken = String.format(activity.getString(R.string.price_company_wallet), String.valueOf(cartItemDTO.getCompanyWallet()));
                itemAmount = itemAmount + " + " + priceCompanyWalletToken;
            }
        } else {
            // Without a USD price, parts are joined by ProductPriceUtils.AddSpaceAndText. It
            // receives the text so far, a flag saying whether any part was already added, and the
            // new part.
            boolean isHasAnyValue = false;

            if (cartItemDTO.getToken() != null && cartItemDTO.getToken() > 0) {
                String priceToken = String.format(activity.getString(R.string.price_token), String.valueOf(cartItemDTO.getToken()));
                // The first candidate starts from an empty string, and the flag is still false at
                // this point.
                itemAmount = ProductPriceUtils.AddSpaceAndText("", isHasAnyValue, priceToken);
                isHasAnyValue = true;
            }

            // Start - Adding S wallet token in Price Section
            if (cartItemDTO.getsWalletToken() != null && cartItemDTO.getsWalletToken() > 0) {
                String priceToken = String.format(activity.getString(R.string.price_s_wallet), String.valueOf(cartItemDTO.getsWalletToken()));
                itemAmount = ProductPriceUtils.AddSpaceAndText(itemAmount, isHasAnyValue, priceToken);
                isHasAnyValue = true;
            }
            // End - Adding S wallet token in Price Section

            // Start - Adding Released AGC token in Price Section
            if (cartItemDTO.getAgcReleasedToken() != null && cartItemDTO.getAgcReleasedToken() > 0) {
                String priceAgcReleasedToken = String.format(activity.getString(R.string.price_agc_released), String.valueOf(cartItemDTO.getAgcReleasedToken()));
                itemAmount = ProductPriceUtils.AddSpaceAndText(itemAmount, isHasAnyValue, priceAgcReleasedToken);
                isHasAnyValue = true;
            }
            // End - Adding Released AGC token in Price Section

            // Start - Adding Un-Released AGC token in Price Section
            if (cartItemDTO.getAgcUnReleasedToken() != null && cartItemDTO.getAgcUnReleasedToken() > 0) {
                String priceAgcUnReleasedToken = String.format(activity.getString(R.string.price_agc_unreleased), String.valueOf(cartItemDTO.getAgcUnReleasedToken()));
                itemAmount = ProductPriceUtils.AddSpaceAndText(itemAmount, isHasAnyValue, priceAgcUnReleasedToken);
                isHasAnyValue = true;
            }
            // End - Adding Un-Released AGC token in Price Section

            // Start - Adding cash wallet token in Price Section
            if (cartItemDTO.getmCredits() != null && cartItemDTO.getmCredits() > 0) {
                String priceCashWalletToken = String.format(activity.getString(R.string.price_cash_wallet), String.valueOf(cartItemDTO.getmCredits()));
                itemAmount = ProductPriceUtils.AddSpaceAndText(itemAmount, isHasAnyValue, priceCashWalletToken);
                isHasAnyValue = true;
            }
            // End - Adding cash wallet token in Price Section

            // Start - Adding company wallet token in Price Section
            if (cartItemDTO.getCompanyWallet() != null && cartItemDTO.getCompanyWallet() > 0) {
                String priceCompanyWalletToken = String.format(activity.getString(R.string.price_company_wallet), String.valueOf(cartItemDTO.getCompanyWallet()));
                // The flag is not updated here because no part follows the company wallet.
                itemAmount = ProductPriceUtils.AddSpaceAndText(itemAmount, isHasAnyValue, priceCompanyWalletToken);
            }
            // End - Adding company wallet token in Price Section
        }
        // Written even when empty, so a recycled row does not keep the previous item's amount.
        holder.itemAmount.setText(itemAmount);


        // Built exactly like the item amount, except that the cart item subtotal leads instead of
        // the total selling price.
        String totalPayableAmount ="";

        // For example, a subtotal of 25 with m credits of 4 gives "USD 25 + " followed by the
        // price_cash_wallet resource filled with "4".
        if (cartItemDTO.getCartItemSubtotal() != null && cartItemDTO.getCartItemSubtotal() > 0) {
            String productPrice = String.format("USD %s", new DecimalFormat("##.##").format(cartItemDTO.getCartItemSubtotal()));
            totalPayableAmount = productPrice;

            if (cartItemDTO.getToken() != null && cartItemDTO.getToken() > 0) {
                String priceToken = String.format(activity.getString(R.string.price_token), String.valueOf(cartItemDTO.getToken()));
                totalPayableAmount =  totalPayableAmount + " + " + priceToken;
            }

            if (cartItemDTO.getsWalletToken() != null && cartItemDTO.getsWalletToken() > 0) {
                String priceToken = String.format(activity.getString(R.string.price_s_wallet), String.valueOf(cartItemDTO.getsWalletToken()));
                totalPayableAmount = totalPayableAmount + " + " + priceToken;
            }

            if (cartItemDTO.getAgcReleasedToken() != null && cartItemDTO.getAgcReleasedToken() > 0) {
                String priceAgcReleasedToken = String.format(activity.getString(R.string.price_agc_released), String.valueOf(cartItemDTO.getAgcReleasedToken()));
                totalPayableAmount = totalPayableAmount + " + " + priceAgcReleasedToken;
            }

            if (cartItemDTO.getAgcUnReleasedToken() != null && cartItemDTO.getAgcUnReleasedToken() > 0) {
                String priceAgcUnReleasedToken = String.format(activity.getString(R.string.price_agc_unreleased), String.valueOf(cartItemDTO.getAgcUnReleasedToken()));
                totalPayableAmount = totalPayableAmount + " + " + priceAgcUnReleasedToken;
            }
            if (cartItemDTO.getmCredits() != null && cartItemDTO.getmCredits() > 0) {
                String priceCashWalletToken = String.format(activity.getString(R.string.price_cash_wallet), String.valueOf(cartItemDTO.getmCredits()));
                totalPayableAmount = totalPayableAmount + " + " + priceCashWalletToken;
            }

            if (cartItemDTO.getCompanyWallet() != null && cartItemDTO.getCompanyWallet() > 0) {
                String priceCompanyWalletToken = String.format(activity.getString(R.string.price_company_wallet), String.valueOf(cartItemDTO.getCompanyWallet()));
                totalPayableAmount = totalPayableAmount + " + " + priceCompanyWalletToken;
            }

        } else {
            boolean isHasAnyValue = false;

            if (cartItemDTO.getToken() != null && cartItemDTO.getToken() > 0) {
                String priceToken = String.format(activity.getString(R.string.price_token), String.valueOf(cartItemDTO.getToken()));
                // As with the item amount, the first part starts from an empty string.
                totalPayableAmount = ProductPriceUtils.AddSpaceAndText("", isHasAnyValue, priceToken);
                isHasAnyValue = true;
            }

            // Start - Adding S wallet token in Price Section
            if (cartItemDTO.getsWalletToken() != null && cartItemDTO.getsWalletToken() > 0) {
                String priceToken = String.format(activity.getString(R.string.price_s_wallet), String.valueOf(cartItemDTO.getsWalletToken()));
                totalPayableAmount = ProductPriceUtils.AddSpaceAndText(totalPayableAmount, isHasAnyValue, priceToken);
                isHasAnyValue = true;
            }
            // End - Adding S wallet token in Price Section

            // Start - Adding Released AGC token in Price Section
            if (cartItemDTO.getAgcReleasedToken() != null && cartItemDTO.getAgcReleasedToken() > 0) {
                String priceAgcReleasedToken = String.format(activity.getString(R.string.price_agc_released), String.valueOf(cartItemDTO.getAgcReleasedToken()));
                totalPayableAmount = ProductPriceUtils.AddSpaceAndText(totalPayableAmount, isHasAnyValue, priceAgcReleasedToken);
                isHasAnyValue = true;
            }
            // End - Adding Released AGC token in Price Section

            // Start - Adding Un-Released AGC token in Price Section
            if (cartItemDTO.getAgcUnReleasedToken() != null && cartItemDTO.getAgcUnReleasedToken() > 0) {
                String priceAgcUnReleasedToken = String.format(activity.getString(R.string.price_agc_unreleased), String.valueOf(cartItemDTO.getAgcUnReleasedToken()));
                totalPayableAmount = ProductPriceUtils.AddSpaceAndText(totalPayableAmount, isHasAnyValue, priceAgcUnReleasedToken);
                isHasAnyValue = true;
            }
            // End - Adding Un-Released AGC token in Price Section

            // Start - Adding cash wallet token in Price Section
            if (cartItemDTO.getmCredits() != null && cartItemDTO.getmCredits() > 0) {
                String priceCashWalletToken = String.format(activity.getString(R.string.price_cash_wallet), String.valueOf(cartItemDTO.getmCredits()));
                totalPayableAmount = ProductPriceUtils.AddSpaceAndText(totalPayableAmount, isHasAnyValue, priceCashWalletToken);
                isHasAnyValue = true;
            }
            // End - Adding cash wallet token in Price Section

            // Start - Adding company wallet token in Price Section
            if (cartItemDTO.getCompanyWallet() != null && cartItemDTO.getCompanyWallet() > 0) {
                String priceCompanyWalletToken = String.format(activity.getString(R.string.price_company_wallet), String.valueOf(cartItemDTO.getCompanyWallet()));
                totalPayableAmount = ProductPriceUtils.AddSpaceAndText(totalPayableAmount, isHasAnyValue, priceCompanyWalletToken);
            }
            // End - Adding company wallet token in Price Section
        }
        // Always written, so it overwrites the total left over from the row's previous item.
        holder.totalPayableAmount.setText(totalPayableAmount);


        // The row is hidden first and shown only for a positive amount, so a recycled row does not
        // keep a tax line that no longer applies.
        holder.salesTaxLayout.setVisibility(View.GONE);
        if(cartItemDTO.getSalesTaxAmount() > 0.0){
            holder.salesTaxLayout.setVisibility(View.VISIBLE);
            // The hint is the rate's string form followed by "%". A rate of 8 gives "Sales Tax
            // (@8%) :".
            holder.salesTaxHint.setText(String.format("Sales Tax (@%s) :", cartItemDTO.getSalesTaxRate() + "%"));
            holder.salesTaxValue.setText(String.format("USD %s", new DecimalFormat("##.##").format(cartItemDTO.getSalesTaxAmount())));
        }

        // The VAT line follows the same hide-first rule as the sales tax line.
        holder.vatLayout.setVisibility(View.GONE);
        if(cartItemDTO.getVatAmount() > 0.0){
            holder.vatLayout.setVisibility(View.VISIBLE);
            // The VAT hint is built the same way as the sales tax hint, from the VAT rate.
            holder.vatHint.setText(String.format("Vat Tax (@%s) :", cartItemDTO.getVatRate() + "%"));
            holder.vatValue.setText(String.format("USD %s", new DecimalFormat("##.##").format(cartItemDTO.getVatAmount())));
        }

        // Free delivery is the default. It is replaced only when the delivery cost is present and
        // above zero, so null and zero both read as free.
        holder.deliveryValue.setText(this.activity.getString(R.string.free_delivery));
        if(cartItemDTO.getTotalDeliveryCost() != null && cartItemDTO.getTotalDeliveryCost() > 0.00){
            holder.deliveryValue.setText(String.format("USD %s", new DecimalFormat("##.##").format(cartItemDTO.getTotalDeliveryCost())));
        }

    }
}
