/*
 * Feeds a list view that shows one order: a header row with the order's id, address, amounts,
 * payment mode and status, followed by one row per sub order. getView chooses the layout by
 * position, keeps the found child views in a ViewHolder stored as the row's tag, and fills them
 * from the OrderDTO or from the matching SubOrderDTO. Each sub order row shows a price built from
 * its positive amounts and a four-step state track; steps holding a current state are tagged on
 * their icons, and setSubOrderGroupStateData with setPortfolioImageBitmap highlights one group and
 * lists its dated comments, both on bind and when a step is tapped. Removal goes through a
 * confirmation dialog to the OrderDetailListAdapterListener, the view button opens
 * ProductActivity, and notifyList swaps the data and rebinds.
 */
package com.syrator.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrevik.chatapp.utils.LocalDB;
import com.syrator.animation.ExpandCollapseAnimation;
import com.syrator.enums.StateGroup;
import com.syrator.listener.OrderDetailListAdapterListener;
import com.syrator.listener.UserPermissionListener;
import com.syrator.model.OrderDTO;
import com.syrator.model.SubOrderDTO;
import com.syrator.model.SubOrderStateCommentDTO;
import com.syrator.model.SubOrderStateDTO;
import com.syrator.ui.activity.ProductActivity;
import com.syrator.util.Dialog;
import com.syrator.util.EBizDebug;
import com.syrator.util.EBizTypeFace;
import com.syrator.util.OrderCompleteDate;
import com.syrator.util.OrderStateDate;
import com.syrator.util.ProductPriceUtils;
import com.syrator.util.StringUtils;
import com.rmall.rmall.R;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Rows are rebound in place on every getView call, so anything that differs between orders or sub
 * orders, such as visibility, icons, tags and click listeners, is set again each time rather than
 * trusted from a recycled view.
 */
public class OrderDetailListAdapter extends BaseAdapter {

    /**
     * Kept as an Activity, not a plain Context, because comment rows are inflated with its
     * getLayoutInflater and the product screen is started from it with startActivity.
     */
    private Activity context;
    private LayoutInflater mInflater;
    private OrderDTO order;
    private List<SubOrderDTO> subOrder;
    /**
     * Receives removal requests; it is called only from the confirm button of the dialog opened in
     * subOrderClicks.
     */
    private OrderDetailListAdapterListener orderDetailListAdapterListener;
    private Boolean isCurrentState = false;
    /**
     * One flag for the whole adapter, not one per header view: every tap on the payment info
     * section toggles this same value, and notifyList does not touch it, so after a refresh the
     * next tap continues from the last expanded or collapsed state.
     */
    boolean paymentInfoCollapsed = true;

    public OrderDetailListAdapter(Activity context, OrderDTO order, List<SubOrderDTO> subOrder, OrderDetailListAdapterListener orderDetailListAdapterListener) {
        this.context = context;
        this.order = order;
        this.subOrder = subOrder;
        this.orderDetailListAdapterListener = orderDetailListAdapterListener;
        // Fetched once here and reused by getView for both the header layout and the sub order
        // layout.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    /**
     * Replaces the order and the sub order list by reference and asks the list to rebind, which
     * runs getView again for the visible rows with the new data.
     */
    public void notifyList(OrderDTO order, List<SubOrderDTO> subOrder) {
        this.order = order;
        this.subOrder = subOrder;
        notifyDataSetChanged();
    }

    @Override

    public int getCount() {
        // One extra row for the header at position 0, so an empty sub order list still shows the
        // header alone, and three sub orders give a count of 4.
        return subOrder.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object; getView reads the header data from order and each item from
        // subOrder by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header and every other position uses the sub order layout. With
        // getViewTypeCount returning 2, the list hands back a recycled view of the same type, so
        // the ViewHolder read from its tag holds the fields of that layout.
        if (position == 0) {
            return 0;
        }

        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Inflates a layout only when no recycled view is passed in and caches its child views in a
     * ViewHolder on the view's tag; later calls reuse that holder and only rebind data. The
     * suppression covers inflating with a null parent.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        int type = getItemViewType(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // Type 0 fills only the header fields of the holder and type 1 only the sub order
            // fields; the other set stays null, so a holder may only be used with the row type it
            // was built for.
            if (type == 0) {
                convertView = mInflater.inflate(R.layout.order_detail_header, null);
                headerObjectIds(holder, convertView);
                convertView.setTag(holder);
            } else {
                convertView = mInflater.inflate(R.layout.order_detail_item, null);
                subOrderItem(holder, convertView);
                convertView.setTag(holder);

            }

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        if (holder != null) {

            //data set
            if (type == 0) {
                // With a null order the header views keep whatever text they already hold.
                if (order != null) {
                    holder.txtOrderId.setText(String.valueOf(order.getOrderId()));
                    holder.txtUsername.setText(order.getAddressDTO().getName());
                    holder.txtAddress.setText(order.getAddressDTO().getAddressLine1());
                    holder.txtPhoneNumber.setText(order.getAddressDTO().getPhoneNumber());
                    // The grand total row and its separator appear only for a non-null amount
                    // above zero. DecimalFormat with ##.## keeps at most two decimals and drops
                    // trailing zeros: 7.0 prints as USD 7, 12.5 as USD 12.5 and 100.456 rounds to
                    // USD 100.46.
                    if (order.getOrderAmount() != null && order.getOrderAmount() > 0) {
                        holder.viewSeparatorGrandTotal.setVisibility(View.VISIBLE);
                        holder.lnGrandTotal.setVisibility(View.VISIBLE);
                        holder.txtOrderAmount.setText(String.format("USD %s", new DecimalFormat("##.##").format(order.getOrderAmount())));
                    } else {
                        holder.viewSeparatorGrandTotal.setVisibility(View.GONE);
                        holder.lnGrandTotal.setVisibility(View.GONE);
                    }

                    // The order date is turned into a string and handed to OrderCompleteDate
                    // together with the device locale, which supplies the localized date text
                    // shown in the header.
                    OrderCompleteDate date = new OrderCompleteDate(String.valueOf(order.getOrderDate()), context.getResources().getConfiguration().locale);

                    holder.txtOrderDate.setText(date.getLocalDate());
                    // The payment mode row and its separator are shown for every order; only the
                    // text below varies.
                    holder.lnPaymentMode.setVisibility(View.VISIBLE);
                    holder.viewSeparatorPaymentMode.setVisibility(View.VISIBLE);
                    // Uses the payment option's name, or its Zh name when the stored language code
                    // is zh; with no payment option the acw_token string resource is shown in
                    // upper case instead.
                    if (order.getPaymentOptionDTO() != null) {

                        if (LocalDB.getInstance().getLanguage(context).getCode().equalsIgnoreCase("zh")) {
                            holder.txtPaymentMode.setText(String.valueOf(order.getPaymentOptionDTO().getNameZh()));
                        } else {
                            holder.txtPaymentMode.setText(String.valueOf(order.getPaymentOptionDTO().getName()));
                        }
                    } else {
                        holder.txtPaymentMode.setText(context.getResources().getString(R.string.acw_token).toUpperCase());
                    }

                    // This and the three wallet and token rows after it share one rule: row and
                    // separator are visible only for a non-null value above zero, and the value is
                    // printed with %s, so it appears as the number's own string form rather than
                    // through the two-decimal pattern used for USD amounts.
                    if (order.getmCredits() != null && order.getmCredits() > 0) {
                        holder.lnWalletAmount.setVisibility(View.VISIBLE);
                        holder.viewSeparatorWalletAmount.setVisibility(View.VISIBLE);
                        holder.txtWalletAmount.setText(String.format("%s", order.getmCredits()));
                    } else {
                        holder.lnWalletAmount.setVisibility(View.GONE);
                        holder.viewSeparatorWalletAmount.setVisibility(View.GONE);
                    }

                    if (order.getCompanyWallet() != null && order.getCompanyWallet() > 0) {
                        holder.lnSWalletAmount.setVisibility(View.VISIBLE);
                        holder.viewSeparatorSWalletAmount.setVisibility(View.VISIBLE);
                        holder.txtSWalletAmount.setText(String.format("%s", order.getCompanyWallet()));
                    } else {
                        holder.lnSWalletAmount.setVisibility(View.GONE);
                        holder.viewSeparatorSWalletAmount.setVisibility(View.GONE);
                    }

                    // Released and unreleased token amounts are separate fields on the order, so
                    // both rows can be visible together.
                    if (order.getAgcReleasedToken() != null && order.getAgcReleasedToken() > 0) {
                        holder.lnAgcReleasedAmount.setVisibility(View.VISIBLE);
                        holder.viewSeparatorAgcReleasedAmount.setVisibility(View.VISIBLE);
                        holder.txtAgcReleasedAmount.setText(String.format("%s", order.getAgcReleasedToken()));
                    } else {
                        holder.lnAgcReleasedAmount.setVisibility(View.GONE);
                        holder.viewSeparatorAgcReleasedAmount.setVisibility(View.GONE);
                    }

                    if (order.getAgcUnReleasedToken() != null && order.getAgcUnReleasedToken() > 0) {
                        holder.lnAgcUnreleasedAmount.setVisibility(View.VISIBLE);
                        holder.viewSeparatorAgcUnreleasedAmount.setVisibility(View.VISIBLE);
                        holder.txtAgcUnreleasedAmount.setText(String.format("%s", order.getAgcUnReleasedToken()));
                    } else {
                        holder.lnAgcUnreleasedAmount.setVisibility(View.GONE);
                        holder.viewSeparatorAgcUnreleasedAmount.setVisibility(View.GONE);
                    }

                    // Shown only when above zero and formatted with the same two-decimal USD
                    // pattern as the grand total.
                    if (order.getTotalPayableAmount() > 0) {
                        holder.lnPayableAmount.setVisibility(View.VISIBLE);
                        holder.viewPayAmount.setVisibility(View.VISIBLE);
                        holder.txtPayableAmount.setText(String.format("USD %s", new DecimalFormat("##.##").format(order.getTotalPayableAmount())));
                    } else {
                        holder.lnPayableAmount.setVisibility(View.GONE);
                        holder.viewPayAmount.setVisibility(View.GONE);
                    }

                    // The status follows the same language rule: the Zh order state when the code
                    // is zh, otherwise the default order state.
                    if (LocalDB.getInstance().getLanguage(context).getCode().equalsIgnoreCase("zh")) {
                        holder.txtStatus.setText(String.valueOf(order.getOrderStateZh().getValue()));
                    } else {
                        holder.txtStatus.setText(String.valueOf(order.getOrderState().getValue()));
                    }

                    // Hidden first so that rebinding a header whose order no longer has a
                    // description does not leave the section visible. It is shown only for a
                    // payment option whose default description is not blank, and that test uses
                    // the default description even when the Zh description is the one displayed.
                    holder.lnPaymentInfo.setVisibility(View.GONE);
                    if (order.getPaymentOptionDTO() != null && StringUtils.isNotBlank(order.getPaymentOptionDTO().getDescription())) {
                        holder.lnPaymentInfo.setVisibility(View.VISIBLE);
                        if (LocalDB.getInstance().getLanguage(context).getCode().equalsIgnoreCase("zh")) {
                            // set the content
                            holder.txtRTGSDescription.setText(order.getPaymentOptionDTO().getDescriptionZh());
                        } else {
                            // set the content
                            holder.txtRTGSDescription.setText(order.getPaymentOptionDTO().getDescription());
                        }
                        // Attaches the toggle listener on every bind, replacing any earlier
                        // listener on the same view; the toggle itself reads the adapter-wide
                        // flag.
                        showPaymentInfo(holder);
                    }
                }
            } else {
                // Position 0 is the header, so sub order rows are shifted by one: position 3 reads
                // subOrder.get(2).
                final SubOrderDTO dto = subOrder.get(position - 1);
                // Backgrounds alternate by list position: the first sub order at position 1 gets
                // the light rectangle, the second at position 2 the dark one, the third light
                // again.
                if (position % 2 == 0) {
                    holder.rlOrderItem.setBackgroundResource(R.drawable.rect_3d_dark);
                } else {
                    holder.rlOrderItem.setBackgroundResource(R.drawable.rect_3d_light);
                }
                if (holder != null) {
                    if (dto != null) {
                        // Picasso shows the placeholder while loading and on error. With a blank
                        // image URL, any pending load into this recycled ImageView is cancelled
                        // first, so a late result for the sub order the row showed before cannot
                        // replace the placeholder.
                        if (StringUtils.isNotBlank(subOrder.get(position - 1).getItemImage())) {

                            Picasso.with(context).load(subOrder.get(position - 1).getItemImage()).placeholder(R.drawable.shopzap_placeholder).error(R.drawable.shopzap_placeholder).into(holder.imgItemIcon);

                        } else {
                            Picasso.with(context).cancelRequest(holder.imgItemIcon);
                            holder.imgItemIcon.setImageResource(R.drawable.shopzap_placeholder);
                        }

                        holder.txtItemName.setText(dto.getItemName());
                        holder.txtQuantity.setText(String.valueOf(dto.getOrderedQuantity()));
                        // Built from whichever amounts are non-null and above zero, always in the
                        // fixed order of the checks below.
                        String price = "";

                        // With a positive selling price the text starts with USD and that price,
                        // and each further positive amount is appended after a plus sign using its
                        // string resource template. For a token of 5 and nothing else, the text is
                        // the USD price, then a plus sign, then the price_token template filled
                        // with 5.
                        if (dto.getSellingPrice() != null && dto.getSellingPrice() > 0) {
                            price += String.format("USD %s", dto.getSellingPrice());
                            if (dto.getToken() != null && dto.getToken() > 0) {
                                price += " + " + String.format(context.getString(R.string.price_token), String.valueOf(dto.getToken()));
                            }

                            if (dto.getsWalletToken() != null && dto.getsWalletToken() > 0) {
                                price += " + " + String.format(context.getString(R.string.price_s_wallet), String.valueOf(dto.getsWalletToken()));
                            }

                            if (dto.getAgcReleasedToken() != null && dto.getAgcReleasedToken() > 0) {
                                price += " + " + String.format(context.getString(R.string.price_agc_released), String.valueOf(dto.getAgcReleasedToken()));
                            }

                            if (dto.getAgcUnReleasedToken() != null && dto.getAgcUnReleasedToken() > 0) {
                                price += " + " + String.format(context.getString(R.string.price_agc_unreleased), String.valueOf(dto.getAgcUnReleasedToken()));
                            }

                            if (dto.getmCredits() != null && dto.getmCredits() > 0) {
                                price += " + " + String.format(context.getString(R.string.price_cash_wallet), String.valueOf(dto.getmCredits()));
                            }

                            if (dto.getCompanyWallet() != null && dto.getCompanyWallet() > 0) {
                                price += " + " + String.format(context.getString(R.string.price_company_wallet), String.valueOf(dto.getCompanyWallet()));
                            }
                        } else {
                            // Without a positive selling price the parts are joined by
                            // ProductPriceUtils.AddSpaceAndText, with hasLabel false for the first
                            // part added and true for every later one, so the helper knows whether
                            // a part already precedes. The company wallet check is the last, so
                            // hasLabel is not updated after it. When no amount is positive, price
                            // stays as initialised.
                            boolean hasLabel = false;
                            if (dto.getToken() != null && dto.getToken() > 0) {
                                price = ProductPriceUtils.AddSpaceAndText(price, hasLabel, String.format(context.getString(R.string.price_token), String.valueOf(dto.getToken())));
                                hasLabel = true;
                            }
                            if (dto.getsWalletToken() != null && dto.getsWalletToken() > 0) {
                                price = ProductPriceUtils.AddSpaceAndText(price, hasLabel, String.format(context.getString(R.string.price_s_wallet), String.valueOf(dto.getsWalletToken())));
                                hasLabel = true;
                            }
                            if (dto.getAgcReleasedToken() != null && dto.getAgcReleasedToken() > 0) {
                                price = ProductPriceUtils.AddSpaceAndText(price, hasLabel, String.format(context.getString(R.string.price_agc_released), String.valueOf(dto.getAgcReleasedToken())));
                                hasLabel = true;
                            }
                            if (dto.getAgcUnReleasedToken() != null && dto.getAgcUnReleasedToken() > 0) {
                                price = ProductPriceUtils.AddSpaceAndText(price, hasLabel, String.format(context.getString(R.string.price_agc_unreleased), String.valueOf(dto.getAgcUnReleasedToken())));
                                hasLabel = true;
                            }
                            if (dto.getmCredits() != null && dto.getmCredits() > 0) {
                                price = ProductPriceUtils.AddSpaceAndText(price, hasLabel, String.format(context.getString(R.string.price_cash_wallet), String.valueOf(dto.getmCredits())));
                                hasLabel = true;
                            }
                            if (dto.getCompanyWallet() != null && dto.getCompanyWallet() > 0) {
                                price = ProductPriceUtils.AddSpaceAndText(price, hasLabel, String.format(context.getString(R.string.price_company_wallet), String.valueOf(dto.getCompanyWallet())));
                            }
                        }

                        holder.txtSellingPrice.setText(price);

                        // Hidden before the check because the row may be recycled from a
                        // cancellable sub order; it is shown only when getIsCancellable returns
                        // true.
                        holder.rlRemoveItemFromOrder.setVisibility(View.GONE);
                        if (dto.getIsCancellable()) {
                            holder.rlRemoveItemFromOrder.setVisibility(View.VISIBLE);
                        }
                        List<SubOrderStateDTO> subOrderStateDTOList = dto.getSubOrderStateDTOList();

                        // A recycled row may still show the state track of the sub order it held
                        // before, so the preview, arrows, icons and icon tags start empty.
                        holder.lnStatePreview.removeAllViews();
                        holder.placedStateArrow.setVisibility(View.GONE);
                        holder.shippedStateArrow.setVisibility(View.GONE);
                        holder.nearYouStateArrow.setVisibility(View.GONE);
                        holder.deliveryStateArrow.setVisibility(View.GONE);
                        holder.imgPlacedIconState.setTag(null);
                        holder.imgShippedIconState.setTag(null);
                        holder.imgNearYouIconState.setTag(null);
                        holder.imgDeliveryIconState.setTag(null);
                        holder.imgPlacedIconState.setImageResource(R.drawable.order_state_circle);
                        holder.imgShippedIconState.setImageResource(R.drawable.order_state_circle);
                        holder.imgNearYouIconState.setImageResource(R.drawable.order_state_circle);
                        holder.imgDeliveryIconState.setImageResource(R.drawable.order_state_circle);

                        // Every state flagged as current tags its group's icon with true, then
                        // setSubOrderGroupStateData highlights that group and lists its comments.
                        // Each call clears the preview first, so when several states are current
                        // the last one in the list decides the preview and the visible arrow,
                        // while the earlier tagged icons keep their fulfilled image.
                        if (subOrderStateDTOList != null) {

                            for (SubOrderStateDTO subOrderState : subOrderStateDTOList) {
                                if (subOrderState.getIsCurrentState()) {

                                    switch (subOrderState.getStateGroup()) {
                                        case PLACED:
                                            holder.imgPlacedIconState.setTag(true);
                                            break;
                                        case SHIPPED:
                                            holder.imgShippedIconState.setTag(true);
                                            break;
                                        case NEAR_YOU:
                                            holder.imgNearYouIconState.setTag(true);
                                            break;
                                        case DELIVERY:
                                            holder.imgDeliveryIconState.setTag(true);
                                            break;
                                    }
                                    setSubOrderGroupStateData(holder, subOrderState.getStateGroup(), dto);
                                }
                            }

                        }
                    }

                }

                // Listeners are attached again on every bind so that they capture this row's dto;
                // without this a recycled view would act on the sub order it showed before.
                subOrderClicks(holder, convertView, dto); // click call for sub order item
            }

        }
        return convertView;
    }


    /**
     * One holder type for both layouts: the fields before the blank line belong to the header and
     * those after it to the sub order row, and only the set matching the row's type is filled.
     */
    static class ViewHolder {
        protected TextView txtOrderSummary;
        protected TextView txtOrderId;
        protected TextView txtUsername;
        protected TextView txtSellerName;
        protected TextView txtAddress;
        protected TextView txtPhoneNumber;
        protected TextView txtOrderAmount;
        protected TextView txtSWalletAmount;
        protected TextView txtAgcReleasedAmount;
        protected TextView txtAgcUnreleasedAmount;
        protected TextView txtStatus;
        protected TextView txtOrderDate;
        protected TextView txtOrderIdHint;
        protected TextView txtDeliveryAddress;
        protected TextView txtPhoneNumberHint;
        protected TextView txtGrandTotalHint;
        protected TextView txtSWalletAmountHint;
        protected TextView txtAgcReleasedAmountHint;
        protected TextView txtAgcUnreleasedAmountHint;
        protected TextView txtStatusHint;
        protected TextView txtOrderDateHint;
        protected TextView txtPaymentModeHint;
        protected TextView txtPaymentMode;
        protected TextView txtWalletAmountHint;
        protected TextView txtWalletAmount;
        protected TextView txtPayableAmountHint;
        protected TextView txtPayableAmount;
        protected LinearLayout lnPaymentMode;
        protected View viewSeparatorPaymentMode;
        protected View viewSeparatorGrandTotal;
        protected View viewSeparatorWalletAmount;
        protected View viewSeparatorSWalletAmount;
        protected View viewSeparatorAgcReleasedAmount;
        protected View viewSeparatorAgcUnreleasedAmount;
        /**
         * Separator of the payable amount row, shown and hidden together with lnPayableAmount.
         */
        protected View viewPayAmount;
        protected TextView txtViewRTGSInfo;
        protected TextView txtRTGSDescription;
        /**
         * Tappable section that expands or collapses txtRTGSDescription through showPaymentInfo.
         */
        protected LinearLayout lnPaymentInfo;
        protected LinearLayout lnGrandTotal;
        protected LinearLayout lnWalletAmount;
        protected LinearLayout lnSWalletAmount;
        protected LinearLayout lnAgcReleasedAmount;
        protected LinearLayout lnAgcUnreleasedAmount;
        protected LinearLayout lnPayableAmount;

        /**
         * Button that opens ProductActivity for the row's product.
         */
        protected Button pdpView;
        protected ImageView imgItemIcon;
        protected TextView txtItemName;
        protected TextView txtQuantity;
        protected TextView txtSellingPrice;
        protected TextView txtQuantityHint;
        protected TextView txtSellingPriceHint;
        protected TextView txtRemoveItem;
        protected TextView txtPlacedState;
        protected TextView txtPlacedTime;
        protected TextView txtShippedState;
        protected TextView txtShippedTime;
        protected TextView txtNearYouState;
        protected TextView txtNearYouTime;
        protected TextView txtDeliveryState;
        protected TextView txtDeliveryTime;
        protected RelativeLayout rlOrderItem;
        /**
         * Arrows under the four state steps; getView and setPortfolioImageBitmap hide all of them
         * before showing at most the one under the selected group.
         */
        protected RelativeLayout placedStateArrow;
        protected RelativeLayout shippedStateArrow;
        protected RelativeLayout nearYouStateArrow;
        protected RelativeLayout deliveryStateArrow;
        /**
         * Container of the remove action, shown only for cancellable sub orders.
         */
        protected RelativeLayout rlRemoveItemFromOrder;
        /**
         * Icons of the four steps; a tag of true marks a group that holds a current state, and a
         * null tag marks any other group.
         */
        protected ImageView imgPlacedIconState;
        protected ImageView imgShippedIconState;
        protected ImageView imgNearYouIconState;
        protected ImageView imgDeliveryIconState;
        /**
         * Tappable step containers, each tagged with its StateGroup in subOrderItem so click
         * listeners can read the group back.
         */
        protected LinearLayout lnPlacedState;
        protected LinearLayout lnShippedState;
        protected LinearLayout lnNearYouState;
        protected LinearLayout lnDeliveryState;
        /**
         * Receives one inflated row per comment of the selected group; cleared before each
         * selection.
         */
        protected LinearLayout lnStatePreview;
    }

    /**
     * Decides by the shared paymentInfoCollapsed flag on each tap: starting from true, the first
     * tap expands the description and sets the flag to false, the next tap collapses it and sets
     * the flag back to true.
     */
    private void showPaymentInfo(final ViewHolder holder) {
        holder.lnPaymentInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EBizDebug.log("CLICKED " + paymentInfoCollapsed);
                if (paymentInfoCollapsed) {
                    paymentInfoCollapsed = false;
                    ExpandCollapseAnimation.expand(holder.txtRTGSDescription);
                } else {
                    paymentInfoCollapsed = true;
                    ExpandCollapseAnimation.collapse(holder.txtRTGSDescription);
                }
            }
        });

    }

    /**
     * Finds the header views and sets their fonts; it runs once per inflated header, since later
     * binds take the holder from the view's tag.
     */
    private void headerObjectIds(final ViewHolder holder, View convertView) {
        holder.lnPaymentInfo = (LinearLayout) convertView.findViewById(R.id.lnPaymentInfo);
        holder.lnGrandTotal = (LinearLayout) convertView.findViewById(R.id.ln_grand_total);
        holder.lnWalletAmount = (LinearLayout) convertView.findViewById(R.id.ln_wallet_amount);
        holder.lnSWalletAmount = (LinearLayout) convertView.findViewById(R.id.ln_s_wallet_amount);
        holder.lnAgcReleasedAmount = (LinearLayout) convertView.findViewById(R.id.ln_agc_released_amount);
        holder.lnAgcUnreleasedAmount = (LinearLayout) convertView.findViewById(R.id.ln_agc_unreleased_amount);
        holder.lnPayableAmount = (LinearLayout) convertView.findViewById(R.id.ln_payable_amount);
        holder.lnPaymentMode = (LinearLayout) convertView.findViewById(R.id.ln_payment_mode);

        holder.viewSeparatorPaymentMode = convertView.findViewById(R.id.view_sperator_paymentMode);
        holder.viewSeparatorGrandTotal = convertView.findViewById(R.id.view_sperator_grandTotal);
        holder.viewSeparatorWalletAmount = convertView.findViewById(R.id.view_sperator_wallet_amount);
        holder.viewSeparatorSWalletAmount = convertView.findViewById(R.id.view_sperator_s_wallet_amount);
        holder.viewSeparatorAgcReleasedAmount = convertView.findViewById(R.id.view_sperator_agc_released_amount);
        holder.viewSeparatorAgcUnreleasedAmount = convertView.findViewById(R.id.view_sperator_agc_unreleased_amount);
        holder.viewPayAmount = convertView.findViewById(R.id.view_payamount);

        holder.txtOrderSummary = (TextView) convertView.findViewById(R.id.txt_order_summary);
        holder.txtOrderIdHint = (TextView) convertView.findViewById(R.id.txt_order_idHint);
        holder.txtDeliveryAddress = (TextView) convertView.findViewById(R.id.txt_delivery_address);
        holder.txtPhoneNumberHint = (TextView) convertView.findViewById(R.id.txt_phone_number_hint);
        holder.txtGrandTotalHint = (TextView) convertView.findViewById(R.id.txt_grand_total_hint);
        holder.txtSWalletAmountHint = (TextView) convertView.findViewById(R.id.txtSWalletAmountHint);
        holder.txtAgcReleasedAmountHint = (TextView) convertView.findViewById(R.id.txtAgcReleasedAmountHint);
        holder.txtAgcUnreleasedAmountHint = (TextView) convertView.findViewById(R.id.txtAgcUnreleasedAmountHint);
        holder.txtStatusHint = (TextView) convertView.findViewById(R.id.txt_status_hint);
        holder.txtOrderDateHint = (TextView) convertView.findViewById(R.id.txt_order_date_hint);
        holder.txtPaymentModeHint = (TextView) convertView.findViewById(R.id.txt_payment_mode_hint);

        holder.txtOrderId = (TextView) convertView.findViewById(R.id.txt_orderId);
        holder.txtSellerName = (TextView) convertView.findViewById(R.id.txt_sellerName);
        holder.txtUsername = (TextView) convertView.findViewById(R.id.txt_username);
        holder.txtAddress = (TextView) convertView.findViewById(R.id.txt_address);
        holder.txtPhoneNumber = (TextView) convertView.findViewById(R.id.txt_phoneNumber);
        holder.txtOrderAmount = (TextView) convertView.findViewById(R.id.txt_orderAmount);
        holder.txtSWalletAmount = (TextView) convertView.findViewById(R.id.txtSWalletAmount);
        holder.txtAgcReleasedAmount = (TextView) convertView.findViewById(R.id.txtAgcReleasedAmount);
        holder.txtAgcUnreleasedAmount = (TextView) convertView.findViewById(R.id.txtAgcUnreleasedAmount);
        holder.txtStatus = (TextView) convertView.findViewById(R.id.txt_status);
        holder.txtOrderDate = (TextView) convertView.findViewById(R.id.txt_orderDate);
        holder.txtPaymentMode = (TextView) convertView.findViewById(R.id.txt_paymentMode);
        holder.txtViewRTGSInfo = (TextView) convertView.findViewById(R.id.txtViewRTGSInfo);
        holder.txtRTGSDescription = (TextView) convertView.findViewById(R.id.txtRTGSDescription);
        holder.txtWalletAmountHint = (TextView) convertView.findViewById(R.id.txtWalletAmountHint);
        holder.txtWalletAmount = (TextView) convertView.findViewById(R.id.txtWalletAmount);
        holder.txtPayableAmount = (TextView) convertView.findViewById(R.id.txtPayableAmount);
        holder.txtPayableAmountHint = (TextView) convertView.findViewById(R.id.txtPayableAmountHint);

        // The order id and the payment info texts use the medium Roboto face and the rest the
        // regular one; EBizTypeFace.getInstance is called again for each view.
        holder.txtOrderSummary.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtOrderIdHint.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtOrderId.setTypeface(EBizTypeFace.getInstance(context).getRobotoMed());
        holder.txtDeliveryAddress.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtUsername.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtAddress.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtPhoneNumberHint.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtGrandTotalHint.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtStatusHint.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtOrderDateHint.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtPaymentModeHint.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtPhoneNumber.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtOrderAmount.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtAddress.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtAddress.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtPaymentMode.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtViewRTGSInfo.setTypeface(EBizTypeFace.getInstance(context).getRobotoMed());
        holder.txtRTGSDescription.setTypeface(EBizTypeFace.getInstance(context).getRobotoMed());
        holder.txtWalletAmountHint.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtWalletAmount.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtPayableAmount.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtPayableAmountHint.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
    }

    /**
     * Finds the sub order row views and sets their fonts, then tags each of the four step
     * containers with its StateGroup, which the click listeners in subOrderClicks read back.
     */
    private void subOrderItem(final ViewHolder holder, View convertView) {
        holder.imgItemIcon = (ImageView) convertView.findViewById(R.id.img_item_icon);
        holder.txtItemName = (TextView) convertView.findViewById(R.id.txt_item_name);
        holder.txtQuantity = (TextView) convertView.findViewById(R.id.txt_quantity);
        holder.txtSellingPrice = (TextView) convertView.findViewById(R.id.txt_sellingPrice);
        holder.pdpView = (Button) convertView.findViewById(R.id.pdpView);
        holder.txtQuantityHint = (TextView) convertView.findViewById(R.id.txt_quantity_hint);
        holder.txtSellingPriceHint = (TextView) convertView.findViewById(R.id.txt_sellingPrice_hint);
        holder.txtRemoveItem = (TextView) convertView.findViewById(R.id.txtRemoveItem);
        holder.txtPlacedState = (TextView) convertView.findViewById(R.id.placedState);
        holder.txtPlacedTime = (TextView) convertView.findViewById(R.id.placedTime);
        holder.txtShippedState = (TextView) convertView.findViewById(R.id.shippedState);
        holder.txtShippedTime = (TextView) convertView.findViewById(R.id.shippedTime);
        holder.txtNearYouState = (TextView) convertView.findViewById(R.id.nearYouState);
        holder.txtNearYouTime = (TextView) convertView.findViewById(R.id.nearYouTime);
        holder.txtDeliveryState = (TextView) convertView.findViewById(R.id.deliveryState);
        holder.txtDeliveryTime = (TextView) convertView.findViewById(R.id.deliveryTime);

        holder.txtPlacedState.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtPlacedTime.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtShippedState.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtShippedTime.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtNearYouState.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtNearYouTime.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtDeliveryState.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtDeliveryTime.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());

        holder.txtRemoveItem.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtItemName.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtQuantityHint.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtSellingPriceHint.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtQuantity.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.txtSellingPrice.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
        holder.pdpView.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());

        //set views here
        holder.lnPlacedState = (LinearLayout) convertView.findViewById(R.id.lnPlacedState);
        // subOrderClicks casts this tag to StateGroup, so each container must keep the group that
        // matches its own icon and arrow.
        holder.lnPlacedState.setTag(StateGroup.PLACED);
        holder.lnShippedState = (LinearLayout) convertView.findViewById(R.id.lnShippedState);
        holder.lnShippedState.setTag(StateGroup.SHIPPED);
        holder.lnNearYouState = (LinearLayout) convertView.findViewById(R.id.lnNearYouState);
        holder.lnNearYouState.setTag(StateGroup.NEAR_YOU);
        holder.lnDeliveryState = (LinearLayout) convertView.findViewById(R.id.lnDeliveryState);
        holder.lnDeliveryState.setTag(StateGroup.DELIVERY);
        holder.imgPlacedIconState = (ImageView) convertView.findViewById(R.id.placedIconState);

        holder.imgShippedIconState = (ImageView) convertView.findViewById(R.id.shippedIconState);
        holder.imgNearYouIconState = (ImageView) convertView.findViewById(R.id.nearYouIconState);
        holder.imgDeliveryIconState = (ImageView) convertView.findViewById(R.id.deliveryIconState);
        holder.placedStateArrow = (RelativeLayout) convertView.findViewById(R.id.placedStateArrow);
        holder.shippedStateArrow = (RelativeLayout) convertView.findViewById(R.id.shippedStateArrow);
        holder.nearYouStateArrow = (RelativeLayout) convertView.findViewById(R.id.nearYouStateArrow);
        holder.deliveryStateArrow = (RelativeLayout) convertView.findViewById(R.id.deliveryStateArrow);
        holder.lnStatePreview = (LinearLayout) convertView.findViewById(R.id.statePreview);
        holder.rlOrderItem = (RelativeLayout) convertView.findViewById(R.id.rlOrderItem);
        holder.rlRemoveItemFromOrder = (RelativeLayout) convertView.findViewById(R.id.removeItemFromOrder);
        // Starts hidden; getView shows it only when the bound sub order is cancellable.
        holder.rlRemoveItemFromOrder.setVisibility(View.GONE);
    }

    /**
     * Item Click Listener
     *
     * @param holder      views of the sub order item
     * @param convertView row view of the sub order item
     * @param dto         sub order shown in the row
     */

    private void subOrderClicks(final ViewHolder holder, View convertView, final SubOrderDTO dto) {
        // A tap on a step redraws icons, arrow and comment preview for that step's group, using
        // the dto captured at the last bind of this row.
        holder.lnPlacedState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSubOrderGroupStateData(holder, (StateGroup) holder.lnPlacedState.getTag(), dto);
            }
        });

        holder.lnShippedState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSubOrderGroupStateData(holder, (StateGroup) holder.lnShippedState.getTag(), dto);
            }
        });
        holder.lnNearYouState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSubOrderGroupStateData(holder, (StateGroup) holder.lnNearYouState.getTag(), dto);
            }
        });
        holder.lnDeliveryState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSubOrderGroupStateData(holder, (StateGroup) holder.lnDeliveryState.getTag(), dto);
            }
        });

        // Removal happens only after the user confirms the dialog; the cancel button does nothing,
        // leaving the order untouched. The listener receives the id of the sub order captured for
        // this row.
        holder.rlRemoveItemFromOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog.userPermission(context, context.getResources().getString(R.string.cancel_sub_order), new UserPermissionListener() {
                    @Override
                    public void onConfirmClick() {
                        orderDetailListAdapterListener.reMoveItemFromOrder(dto.getSubOrderId());
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
            }
        });

        // Starts ProductActivity with the row's product id under the product_id extra key.
        holder.pdpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EBizDebug.log("P ID" + dto.getProductId());
                Intent i = new Intent(context, ProductActivity.class);
                i.putExtra("product_id", dto.getProductId());
                context.startActivity(i);
            }
        });
    }

    /**
     * Shows the comments of the given state group of a sub order.
     *
     * @param holder      views of the sub order item
     * @param mStateGroup state group to show
     * @param subOrderDTO Data object
     */

    private void setSubOrderGroupStateData(final ViewHolder holder, StateGroup mStateGroup, SubOrderDTO subOrderDTO) {
        // Removes the comment rows of any previous selection before the icons and arrows are
        // updated for mStateGroup.
        holder.lnStatePreview.removeAllViews();
        EBizDebug.log("PLACED CLICKED" + mStateGroup);
        setPortfolioImageBitmap(mStateGroup, holder);
        List<SubOrderStateDTO> subOrderStateDTOList = subOrderDTO.getSubOrderStateDTOList();
        if (subOrderStateDTOList != null) {
            for (SubOrderStateDTO subOrderState : subOrderStateDTOList) {
                // Only entries of the chosen group that have at least one comment add rows, so a
                // group without such entries leaves the preview empty while its icon and arrow are
                // still highlighted.
                if (subOrderState.getStateGroup() == mStateGroup && subOrderState.getSubOrderStateCommentDTOList() != null && subOrderState.getSubOrderStateCommentDTOList().size() > 0) {
                    for (int i = 0; i < subOrderState.getSubOrderStateCommentDTOList().size(); i++) {
                        SubOrderStateCommentDTO stateComment = subOrderState.getSubOrderStateCommentDTOList().get(i);
                        // The date parts are joined as day, comma, month, space, year, comma,
                        // space, time; that string and the device locale go to OrderStateDate,
                        // which then supplies the day of month, month and time shown on the row.
                        String fullDate = stateComment.getDateDTO().getDay() + "," + stateComment.getDateDTO().getMonth() + " " + stateComment.getDateDTO().getYear() + ", " + stateComment.getDateDTO().getTime();
                        // Each comment gets its own inflated row, added to the preview before its
                        // texts are filled.
                        View shiftView = context.getLayoutInflater().inflate(R.layout.order_shift_state, null);
                        holder.lnStatePreview.addView(shiftView);
                        OrderStateDate date = new OrderStateDate(fullDate, context.getResources().getConfiguration().locale);
                        TextView day = (TextView) shiftView.findViewById(R.id.txtDate);
                        day.setTypeface(EBizTypeFace.getInstance(context).getRobotoMed());
                        day.setText(date.getDayOfMonth());
                        TextView month = (TextView) shiftView.findViewById(R.id.txtMonth);
                        month.setTypeface(EBizTypeFace.getInstance(context).getRobotoMed());
                        month.setText(date.getMonth());
                        TextView msg = (TextView) shiftView.findViewById(R.id.txtComment);
                        msg.setTypeface(EBizTypeFace.getInstance(context).getRobotoMed());

                        // Comment text follows the same language rule as the header: the Zh
                        // content when the stored code is zh, otherwise the default content.
                        if (LocalDB.getInstance().getLanguage(context).getCode().equalsIgnoreCase("zh")) {
                            msg.setText(stateComment.getContentZh());
                        } else {
                            msg.setText(stateComment.getContent());
                        }
                        TextView time = (TextView) shiftView.findViewById(R.id.txtTime);
                        time.setTypeface(EBizTypeFace.getInstance(context).getRobotoMed());
                        time.setText(date.getTime());

                        // The bar is shown on every comment row except the last of this state
                        // entry: with three comments the first two show it and the third hides it.
                        shiftView.findViewById(R.id.hideViewBar).setVisibility(View.VISIBLE);
                        if (i == subOrderState.getSubOrderStateCommentDTOList().size() - 1) {
                            shiftView.findViewById(R.id.hideViewBar).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Icons with a null tag fall back to the empty circle, while tagged icons keep their current
     * image, so the fulfilled icon of a current state survives selecting another group.
     */
    private void setPortfolioImageBitmap(StateGroup mStateGroup, ViewHolder holder) {

        //set default background
        if (holder.imgPlacedIconState.getTag() == null) {
            holder.imgPlacedIconState.setImageResource(R.drawable.order_state_circle);
        }
        if (holder.imgShippedIconState.getTag() == null) {
            holder.imgShippedIconState.setImageResource(R.drawable.order_state_circle);
        }
        if (holder.imgNearYouIconState.getTag() == null) {
            holder.imgNearYouIconState.setImageResource(R.drawable.order_state_circle);
        }
        if (holder.imgDeliveryIconState.getTag() == null) {
            holder.imgDeliveryIconState.setImageResource(R.drawable.order_state_circle);
        }

        // All four arrows are hidden here so that only the selected group's arrow is visible
        // afterwards.
        holder.placedStateArrow.setVisibility(View.GONE);
        holder.shippedStateArrow.setVisibility(View.GONE);
        holder.nearYouStateArrow.setVisibility(View.GONE);
        holder.deliveryStateArrow.setVisibility(View.GONE);

        // The selected icon becomes the filled circle, replaced by the fulfilled image when its
        // tag is true. With PLACED current, tapping SHIPPED keeps the placed icon fulfilled and
        // fills the shipped icon with its arrow shown; tapping NEAR_YOU next resets the untagged
        // shipped icon to the empty circle and moves the arrow.
        switch (mStateGroup) {
            case PLACED:
                holder.imgPlacedIconState.setImageResource(R.drawable.order_state_circle_fill);
                if (holder.imgPlacedIconState.getTag() != null) {
                    Boolean isTrue = (Boolean) holder.imgPlacedIconState.getTag();
                    if (isTrue) {
                        holder.imgPlacedIconState.setImageResource(R.drawable.order_fullfilled_state);
                    }
                }
                holder.placedStateArrow.setVisibility(View.VISIBLE);
                break;

            case SHIPPED:
                holder.imgShippedIconState.setImageResource(R.drawable.order_state_circle_fill);
                if (holder.imgShippedIconState.getTag() != null) {
                    Boolean isTrue = (Boolean) holder.imgShippedIconState.getTag();
                    if (isTrue) {
                        holder.imgShippedIconState.setImageResource(R.drawable.order_fullfilled_state);
                    }
                }

                holder.shippedStateArrow.setVisibility(View.VISIBLE);
                break;

            case NEAR_YOU:
                holder.imgNearYouIconState.setImageResource(R.drawable.order_state_circle_fill);
                if (holder.imgNearYouIconState.getTag() != null) {
                    Boolean isTrue = (Boolean) holder.imgNearYouIconState.getTag();
                    if (isTrue) {
                        holder.imgNearYouIconState.setImageResource(R.drawable.order_fullfilled_state);
                    }
                }
                holder.nearYouStateArrow.setVisibility(View.VISIBLE);
                break;

            case DELIVERY:
                holder.imgDeliveryIconState.setImageResource(R.drawable.order_state_circle_fill);
                if (holder.imgDeliveryIconState.getTag() != null) {
                    Boolean isTrue = (Boolean) holder.imgDeliveryIconState.getTag();
                    if (isTrue) {
                        holder.imgDeliveryIconState.setImageResource(R.drawable.order_fullfilled_state);
                    }
                }
                holder.deliveryStateArrow.setVisibility(View.VISIBLE);
                break;
        }

    }
}
