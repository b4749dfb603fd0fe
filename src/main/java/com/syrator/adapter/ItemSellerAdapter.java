/*
 * Lists the sellers of one item, one row per SellerListingDTO, and recycles rows through a
 * ViewHolder kept in each view's tag. Each bind writes the seller name, a price built from the
 * USD, token and wallet amounts, and the delivery cost. It then fills a quantity spinner from
 * ItemDataCreation using the item's minimum, maximum and multiplier. Buy now builds an add-to-cart
 * request from the chosen quantity and passes it to the listener, but only when a spinner position
 * above zero is selected; otherwise it shows a toast.
 */
package com.syrator.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syrator.listener.ItemSellerAdapterListener;
import com.syrator.model.SellerListingDTO;
import com.syrator.tasks.dto.creation.ItemDataCreation;
import com.syrator.util.EBizTypeFace;
import com.rmall.rmall.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Adapter listing the sellers of an item
 */
public class ItemSellerAdapter extends BaseAdapter {

    private Activity activity;
    private List<SellerListingDTO> sellerListingDTOs;
    private ItemSellerAdapterListener itemSellerAdapterListener;

    public ItemSellerAdapter(final Activity activity, final List<SellerListingDTO> sellerListingDTOs, final ItemSellerAdapterListener itemSellerAdapterListener) {
        this.activity = activity;
        this.sellerListingDTOs = sellerListingDTOs;
        this.itemSellerAdapterListener = itemSellerAdapterListener;
    }

    /**
     * Holds the view lookups made once per inflated row, so a recycled row skips findViewById.
     */
    static class ViewHolder {
        protected TextView sellerName, itemPrice, deliveryCharges, quantityHint;
        protected Button buyNowButton;
        protected  Spinner quantitySpinner;
    }

    @Override
    public int getCount() {
        return sellerListingDTOs.size();
    }

    @Override
    public Object getItem(final int position) {
        // getItem returns null and getItemId returns 0, so row data is reached only through the
        // list by position.
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        ItemSellerAdapter.ViewHolder holder;
        // Only a new row is inflated and set up; a recycled row reads its holder back from the
        // tag.
        if (null == view) {
            holder = new ItemSellerAdapter.ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_seller_adapter, null);
            initIds(holder, view);
            view.setTag(holder);
        } else {
            holder = (ItemSellerAdapter.ViewHolder) view.getTag();
        }
        setSellerListingDTOItem(holder, position);
        return view;
    }

    /**
     * Every text view and the button get the medium typeface once, at inflation, so rebinding does
     * not repeat it.
     */
    private void initIds(final ItemSellerAdapter.ViewHolder holder, final View view) {
        holder.sellerName = (TextView) view.findViewById(R.id.txtSellerName);
        holder.sellerName.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());
        holder.itemPrice = (TextView) view.findViewById(R.id.txtItemPrice);
        holder.itemPrice.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());
        holder.deliveryCharges = (TextView) view.findViewById(R.id.txtDeliveryCharges);
        holder.deliveryCharges.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());
        holder.quantityHint = (TextView) view.findViewById(R.id.txtQuantityHint);
        holder.quantityHint.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());
        holder.buyNowButton = (Button) view.findViewById(R.id.itemBuyNow);
        holder.buyNowButton.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());
        holder.quantitySpinner = (Spinner) view.findViewById(R.id.spinnerItemQuantity);
    }

    /**
     * Runs on every getView call and replaces the spinner adapter and the click listener, so a
     * recycled row takes on the current position's seller.
     */
    private void setSellerListingDTOItem(final ItemSellerAdapter.ViewHolder holder, int position) {
        SellerListingDTO sellerListingDTO = sellerListingDTOs.get(position);
        holder.sellerName.setText(sellerListingDTO.getSellerLiteDTO().getSellerName());
        String price = "";
        // "##.##" keeps at most two decimals and drops trailing zeros: a selling price of 7.0 with
        // token 3 gives "USD 7 + TOKEN 3". Without a selling price, only the token is shown if
        // present, otherwise only the wallet amount; with none of the three the text is empty.
        if (null != sellerListingDTO.getSellerItemDataDTO().getSellingPrice()) {
            price = String.format("USD %s", new DecimalFormat("##.##").format(sellerListingDTO.getSellerItemDataDTO().getSellingPrice()));
            if (null != sellerListingDTO.getSellerItemDataDTO().getToken()) {
                price += " + " + String.format("TOKEN %s", sellerListingDTO.getSellerItemDataDTO().getToken());
            }
            if (null != sellerListingDTO.getSellerItemDataDTO().getsWalletToken()) {
                price += " + " + String.format("FWALLET %s", sellerListingDTO.getSellerItemDataDTO().getsWalletToken());
            }
        } else if (null != sellerListingDTO.getSellerItemDataDTO().getToken()) {
            price = String.format("TOKEN %s", sellerListingDTO.getSellerItemDataDTO().getToken());
        } else if (null != sellerListingDTO.getSellerItemDataDTO().getsWalletToken()) {
            price = String.format("FWALLET %s", sellerListingDTO.getSellerItemDataDTO().getsWalletToken());
        }
        holder.itemPrice.setText(price);
        // The delivery cost is inserted with %s after the label text, so it is not rounded the way
        // the price is.
        holder.deliveryCharges.setText(activity.getResources().getString(R.string.delivery_charges) + String.format("USD %s", sellerListingDTO.getSellerItemDataDTO().getDeliveryCost()));
        List<String> quantityList = ItemDataCreation.getInstance().quantityList(activity, sellerListingDTO.getSellerItemDataDTO().getMinOrderableQuantity(), sellerListingDTO.getSellerItemDataDTO().getMaxOrderableQuantity(), sellerListingDTO.getSellerItemDataDTO().getOrderableQuantityMultiplier());
        SpinnerQuantityAdapter spinnerQuantityAdapter = new SpinnerQuantityAdapter(activity, R.layout.row, quantityList);
        holder.quantitySpinner.setAdapter(spinnerQuantityAdapter);
        holder.buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Position 0 is not accepted as a quantity. Any later entry is parsed with
                // Integer.parseInt, so those entries must be integer text.
                if (holder.quantitySpinner.getSelectedItemPosition() > 0) {
                    itemSellerAdapterListener.onBuyNow(ItemDataCreation.getInstance().getAddToCartRequestDTO(activity, sellerListingDTO.getSellerItemDataDTO().getSellerItemRelationShipId(), sellerListingDTO.getSellerItemDataDTO().getSellerItemRelationshipOverriddenId(), Integer.parseInt(holder.quantitySpinner.getItemAtPosition(holder.quantitySpinner.getSelectedItemPosition()).toString())));
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.select_quantity_for_order), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
