/*
 * Renders one cart row per CartItemDTO, showing the item's image, name, seller, delivery window
 * and ordered quantity, plus a price line. The price line joins a USD subtotal with every positive
 * token or wallet amount. An in-stock item gets a quantity spinner; an out-of-stock item gets an
 * overlay stretched over the row once it is laid out. Removing an item asks for confirmation, then
 * passes a request DTO to the CartListListener, and a quantity choice does the same through
 * updateCartItem. notifyList swaps in a new list and sets a shared flag. That flag, together with
 * each spinner's tag, keeps selections made while rows are rebound from being sent back as
 * updates.
 */
package com.syrator.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syrator.listener.CartListListener;
import com.syrator.listener.UserPermissionListener;
import com.syrator.model.CartItemDTO;
import com.syrator.model.RemoveFromCartRequestDTO;
import com.syrator.tasks.dto.creation.ItemDataCreation;
import com.syrator.util.Dialog;
import com.syrator.util.EBizDebug;
import com.syrator.util.EBizTypeFace;
import com.syrator.util.ProductPriceUtils;
import com.syrator.util.SquareImageView;
import com.syrator.util.StringUtils;
import com.rmall.rmall.R;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class CartListAdapter extends BaseAdapter {

    private Activity activity;
    private List<CartItemDTO> cartItemDTOs;
    private CartListListener cartListListener;
    /**
     * While true, every spinner ignores selection callbacks. notifyList sets it, and lifting a
     * finger on any spinner clears it, so after an update-driven refresh only a touched spinner
     * can send a change. All rows share this one flag.
     */
    private boolean isNotifyUpdateCart;

    /**
     * Returns false so the spinner still handles the touch and opens its dropdown.
     */
    private View.OnTouchListener spinnerOnTouch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    isNotifyUpdateCart = false;
                    break;

                default:
                    break;
            }
            return false;
        }
    };

    public CartListAdapter(Activity activity, List<CartItemDTO> cartItemDTOs, CartListListener cartListListener) {
        this.cartItemDTOs = cartItemDTOs;
        this.activity = activity;
        this.cartListListener = cartListListener;

    }

    @Override
    public int getCount() {

        // The list must not be null, because its size is read directly.
        return cartItemDTOs.size();
    }

    /**
     * Rows cannot be looked up through the adapter: this returns null and getItemId returns 0 for
     * every position.
     */
    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    /**
     * Keeps a reference to the given list rather than a copy, then rebinds all visible rows.
     */
    public void notifyList(List<CartItemDTO> cartItemDTOs, boolean isNotifyUpdateCart) {
        this.cartItemDTOs = cartItemDTOs;
        this.isNotifyUpdateCart = isNotifyUpdateCart;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Child views are looked up once per inflated row and kept in the tag, so recycled rows
        // skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.cart_list_adapter, null);

            holder = new ViewHolder();
            initIds(holder, convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setCartItem(holder, position);

        return convertView;
    }

    /**
     * Finds each child view once and sets its typeface. inStockText saves the layout's original
     * in-stock label so a row recycled from an out-of-stock item can restore it.
     */
    private void initIds(final ViewHolder holder, View view) {
        holder.quantitySpinner = (Spinner) view.findViewById(R.id.spinnerItemQuantity);

        holder.itemName = (TextView) view.findViewById(R.id.txtItemName);
        holder.itemName.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());

        holder.errorMessage = (TextView) view.findViewById(R.id.txtErrorMessage);
        holder.errorMessage.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());

        holder.orderedQuantity = (TextView) view.findViewById(R.id.txtOrderedQuantity);
        holder.orderedQuantity.setTypeface(EBizTypeFace.getInstance(activity).getRobotoRegular());

        holder.amount = (TextView) view.findViewById(R.id.txtAmount);
        holder.amount.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());

        holder.inStock = (TextView) view.findViewById(R.id.txtInStock);
        holder.inStock.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());
        holder.inStockText = holder.inStock.getText();

        holder.delivery = (TextView) view.findViewById(R.id.txtDelivery);
        holder.delivery.setTypeface(EBizTypeFace.getInstance(activity).getRobotoRegular());

        holder.deliveryTime = (TextView) view.findViewById(R.id.txtDeliveryTime);
        holder.deliveryTime.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());

        holder.sellerHint = (TextView) view.findViewById(R.id.txtSellerHint);
        holder.sellerHint.setTypeface(EBizTypeFace.getInstance(activity).getRobotoRegular());

        holder.sellerName = (TextView) view.findViewById(R.id.txtSellerName);
        holder.sellerName.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());

        holder.removeItemText = (TextView) view.findViewById(R.id.txtRemoveItem);
        holder.removeItemText.setTypeface(EBizTypeFace.getInstance(activity).getRobotoMed());

        holder.itemImage = (SquareImageView) view.findViewById(R.id.imgItemImage);

        holder.removeItemButton = (RelativeLayout) view.findViewById(R.id.removeItem);
        holder.itemContainer = (RelativeLayout) view.findViewById(R.id.rlCartItemSuper);
        holder.errorMessageView = view.findViewById(R.id.viewErrorMessage);
        holder.notExistOverlay = (RelativeLayout) view.findViewById(R.id.rlCartItemNotExit);
        holder.cartRow = (RelativeLayout) view.findViewById(R.id.rlCart);

    }

    private void setCartItem(final ViewHolder holder, int position) {

        final CartItemDTO item = cartItemDTOs.get(position);
        // Even positions get the light background and odd positions the dark one, giving
        // alternating stripes.
        if (position % 2 == 0) {
            holder.cartRow.setBackgroundResource(R.drawable.rect_3d_light);
        } else {
            holder.cartRow.setBackgroundResource(R.drawable.rect_3d_dark);
        }
        holder.itemName.setText(item.getItemName());

        // With no image URL, any pending Picasso load on this recycled view is cancelled, so an
        // earlier item's image cannot arrive late over the placeholder.
        if (StringUtils.isNotBlank(item.getItemImage())) {
            Picasso.with(activity).load(item.getItemImage()).placeholder(R.drawable.shopzap_placeholder)
                    .error(R.drawable.shopzap_placeholder).into(holder.itemImage);
        } else {
            Picasso.with(activity).cancelRequest(holder.itemImage);
            holder.itemImage.setImageResource(R.drawable.shopzap_placeholder);
        }

        // The "##.##" pattern rounds to at most two decimals and drops trailing zeros. So 0.004
        // formats as "0" and falls to the else branch, while 12.5 gives "USD 12.5".
        String amountString = "";
        // If subtotal is zero, then do not show (only token can exist)
        if(item.getCartItemSubtotal() != null && !new DecimalFormat("##.##").format(item.getCartItemSubtotal()).equals("0")) {
            amountString = String.format("USD %s", new DecimalFormat("##.##").format(item.getCartItemSubtotal()));

            // Each positive extra amount is appended after " + ". For example, subtotal 12.5 with
            // token 3 gives "USD 12.5 + " followed by price_token filled with "3".
            if(item.getToken() != null && item.getToken() > 0) {
                amountString = amountString + " + " + String.format(activity.getString(R.string.price_token), String.valueOf(item.getToken()));
            }
            if(item.getsWalletToken() != null && item.getsWalletToken() > 0) {
                amountString = amountString + " + " + String.format(activity.getString(R.string.price_s_wallet), String.valueOf(item.getsWalletToken()));
            }
            if(item.getAgcReleasedToken() != null && item.getAgcReleasedToken() > 0) {
                amountString = amountString + " + " + String.format(activity.getString(R.string.price_agc_released), String.valueOf(item.getAgcReleasedToken()));
            }
            if(item.getAgcUnReleasedToken() != null && item.getAgcUnReleasedToken() > 0) {
                amountString = amountString + " + " + String.format(activity.getString(R.string.price_agc_unreleased), String.valueOf(item.getAgcUnReleasedToken()));
            }
            if(item.getmCredits() != null && item.getmCredits() > 0) {
                amountString = amountString + " + " + String.format(activity.getString(R.string.price_cash_wallet), String.valueOf(item.getmCredits()));
            }
            if(item.getCompanyWallet() != null && item.getCompanyWallet() > 0) {
                amountString = amountString + " + " + String.format(activity.getString(R.string.price_company_wallet), String.valueOf(item.getCompanyWallet()));
            }
        } else {
            // Without a subtotal, the amounts are joined through
            // ProductPriceUtils.AddSpaceAndText, which is told whether text already precedes.
            // isStringExist is false for the first amount added and true after it. If no amount is
            // positive, the line stays empty.
            boolean isStringExist = false;
            if(item.getToken() != null && item.getToken() > 0) {
                amountString = ProductPriceUtils.AddSpaceAndText(amountString, false, String.format(activity.getString(R.string.price_token), String.valueOf(item.getToken())));
                isStringExist = true;
            }
            if(item.getsWalletToken() != null && item.getsWalletToken() > 0) {
                amountString = ProductPriceUtils.AddSpaceAndText(amountString, isStringExist, String.format(activity.getString(R.string.price_s_wallet), String.valueOf(item.getsWalletToken())));
                isStringExist = true;
            }
            if(item.getAgcReleasedToken() != null && item.getAgcReleasedToken() > 0) {
                amountString = ProductPriceUtils.AddSpaceAndText(amountString, isStringExist, String.format(activity.getString(R.string.price_agc_released), String.valueOf(item.getAgcReleasedToken())));
                isStringExist = true;
            }
            if(item.getAgcUnReleasedToken() != null && item.getAgcUnReleasedToken() > 0) {
                amountString = ProductPriceUtils.AddSpaceAndText(amountString, isStringExist, String.format(activity.getString(R.string.price_agc_unreleased), String.valueOf(item.getAgcUnReleasedToken())));
                isStringExist = true;
            }
            if(item.getmCredits() != null && item.getmCredits() > 0) {
                amountString = ProductPriceUtils.AddSpaceAndText(amountString, isStringExist, String.format(activity.getString(R.string.price_cash_wallet), String.valueOf(item.getmCredits())));
                isStringExist = true;
            }
            if(item.getCompanyWallet() != null && item.getCompanyWallet() > 0) {
                // The last amount leaves isStringExist unchanged, since nothing follows it.
                amountString = ProductPriceUtils.AddSpaceAndText(amountString, isStringExist, String.format(activity.getString(R.string.price_company_wallet), String.valueOf(item.getCompanyWallet())));
            }
        }
        holder.amount.setText(amountString);

        // Both the seller item data and the seller DTO are dereferenced without checks, so every
        // item must carry them.
        holder.deliveryTime.setText(ItemDataCreation.getInstance().getDeliveryTime(activity,
                item.getSellerItemDataDTO().getMinDeliveryDays(), item.getSellerItemDataDTO().getMaxDeliveryDays()));
        holder.sellerName.setText(item.getSellerLiteDTO().getSellerName());

        holder.orderedQuantity
                .setText(activity.getResources().getString(R.string.ordered_quantity) + " " + item.getOrderedQuantity());
        // Index 0 is the spinner entry used when an error message is shown and for out-of-stock
        // items.
        int index = 0;
        // Recycled rows may still show the previous item's error or overlay, so all three are
        // hidden before this item decides.
        holder.errorMessage.setVisibility(View.GONE);
        holder.errorMessageView.setVisibility(View.GONE);
        holder.notExistOverlay.setVisibility(View.GONE);

        if (item.getSellerItemDataDTO().getInStock()) {
            holder.inStock.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tick, 0, 0, 0);
            holder.inStock.setText(holder.inStockText);

            // The entries are strings. The selection listener below treats entry 0 as no quantity
            // chosen and parses the later entries as integers.
            List<String> quantities = ItemDataCreation.getInstance().quantityList(activity,
                    item.getSellerItemDataDTO().getMinOrderableQuantity(),
                    item.getSellerItemDataDTO().getMaxOrderableQuantity(),
                    item.getSellerItemDataDTO().getOrderableQuantityMultiplier());

            // With an error message, the spinner starts at entry 0 instead of the ordered
            // quantity.
            if (StringUtils.isNotBlank(item.getErrorMessage())) {
                holder.errorMessage.setVisibility(View.VISIBLE);
                holder.errorMessageView.setVisibility(View.VISIBLE);

                holder.errorMessage.setText(item.getErrorMessage());
            } else {
                // Matches by text, so an ordered quantity of 3 finds the entry "3". A quantity
                // missing from the list gives -1.
                index = quantities.indexOf(String.valueOf(item.getOrderedQuantity()));
                EBizDebug.log("#### index " + index);
            }

            SpinnerQuantityAdapter quantityAdapter = new SpinnerQuantityAdapter(activity, R.layout.row, quantities);
            // attaching data adapter to spinner
            holder.quantitySpinner.setAdapter(quantityAdapter);
            // The tag is set to the preselected index before setSelection. The selection callback
            // for that same position therefore returns early instead of sending an update.
            holder.quantitySpinner.setTag(index);
            holder.quantitySpinner.setSelection(index);

        } else {
            holder.inStock.setCompoundDrawablesWithIntrinsicBounds(R.drawable.out, 0, 0, 0);

            SpannableStringBuilder outOfStockString = ItemDataCreation.getInstance().outOfStockString(activity);
            holder.inStock.setText(outOfStockString, TextView.BufferType.SPANNABLE);

            // cover the row with the out-of-stock overlay once its height is known
            ViewTreeObserver vto = holder.itemContainer.getViewTreeObserver();
            // The listener removes itself on its first call, so it runs once per bind. It then
            // shows the overlay and sets its height to the container's measured height.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    holder.itemContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int height = holder.itemContainer.getMeasuredHeight();
                    holder.notExistOverlay.setVisibility(View.VISIBLE);
                    holder.notExistOverlay.getLayoutParams().height = height;
                    holder.notExistOverlay.setBackgroundColor(activity.getResources().getColor(R.color.out_of_stock_dull));

                }
            });

        }

        // A new listener is set on every bind so it captures this row's item. Confirming sends a
        // removal request carrying only the seller-item relationship id, and cancelling does
        // nothing.
        holder.removeItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog.userPermission(activity, activity.getResources().getString(R.string.cancel_sub_order), new UserPermissionListener() {

                    @Override
                    public void onConfirmClick() {
                        RemoveFromCartRequestDTO removeFromCartRequestDTO = new RemoveFromCartRequestDTO();
                        removeFromCartRequestDTO.setSellerItemRelationshipId(
                                item.getSellerItemDataDTO().getSellerItemRelationShipId());
                        cartListListener.removeCartItem(removeFromCartRequestDTO);

                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
            }
        });

        holder.quantitySpinner.setOnTouchListener(spinnerOnTouch);

        // Callbacks for the position already in the tag are ignored; any other position is
        // recorded first. After that, nothing is sent while isNotifyUpdateCart is set. Position 0
        // only resets the local ordered quantity and shows a prompt, while later positions send an
        // update with the parsed quantity.
        holder.quantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Object lastPosition = holder.quantitySpinner.getTag();
                if (lastPosition instanceof Integer && (Integer) lastPosition == position) {
                    return;
                }
                holder.quantitySpinner.setTag(position);

                EBizDebug.log("quantity setOnItemSelectedListener " + isNotifyUpdateCart);

                if (!isNotifyUpdateCart) {

                    if (holder.quantitySpinner.getSelectedItemPosition() > 0) {
                        EBizDebug.log("quantity setOnItemSelectedListener IN" + isNotifyUpdateCart);
                        // Integer.parseInt throws NumberFormatException for a non-numeric entry,
                        // so every entry after the first must be a whole number.
                        int quantity = Integer.parseInt(holder.quantitySpinner
                                .getItemAtPosition(holder.quantitySpinner.getSelectedItemPosition()).toString());

                        cartListListener
                                .updateCartItem(ItemDataCreation.getInstance().getAddToCartRequestDTO(
                                        activity, item.getSellerItemDataDTO().getSellerItemRelationShipId(),
                                        item.getSellerItemDataDTO().getSellerItemRelationshipOverriddenId(),
                                        quantity));
                    } else {
                        EBizDebug.log("quantity setOnItemSelectedListener IN" + item);
                        // This changes only the local DTO. No request is sent, and the value is
                        // lost if the list is replaced.
                        item.setOrderedQuantity(0);
                        EBizDebug.log("quantity setOnItemSelectedListener IN AFTER" + item);
                        Toast.makeText(activity, activity.getResources().getString(R.string.select_quantity_for_order),
                                Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Holds the row's child views, found once in initIds, along with the original in-stock label
     * for restoring recycled rows.
     */
    static class ViewHolder {

        protected TextView removeItemText;
        protected TextView itemName;
        protected TextView errorMessage;
        protected TextView orderedQuantity;
        protected TextView amount;
        protected TextView inStock;
        protected CharSequence inStockText;

        protected TextView delivery;
        protected TextView deliveryTime;
        protected TextView sellerHint;
        protected TextView sellerName;

        protected Spinner quantitySpinner;
        protected SquareImageView itemImage;
        protected RelativeLayout removeItemButton;
        protected RelativeLayout itemContainer;
        protected RelativeLayout notExistOverlay;
        protected RelativeLayout cartRow;

        protected View errorMessageView;


    }

}
