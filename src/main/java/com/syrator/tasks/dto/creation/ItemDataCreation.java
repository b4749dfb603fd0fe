/*
 * Helpers for product screens that build quantity dropdown entries, format a delivery-time phrase,
 * assemble an add-to-cart request and build a two-colour out-of-stock message. They are reached
 * through a lazily created shared instance and keep no state between calls.
 */
package com.syrator.tasks.dto.creation;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.syrator.model.AddToCartRequestDTO;
import com.syrator.util.EBizDebug;
import com.rmall.rmall.R;

import java.util.ArrayList;
import java.util.List;

public class ItemDataCreation {
    public static ItemDataCreation itemQuantityList;


    public ItemDataCreation() {
    }

    public static ItemDataCreation getInstance() {
        if (null == itemQuantityList) {
            itemQuantityList = new ItemDataCreation();
        }
        return itemQuantityList;
    }

    /**
     * The first entry is the select-quantity prompt, followed by the quantities. For example, min
     * 2, max 7 and step 2 give the prompt, "2", "4" and "6", because 8 exceeds 7.
     */
    public List<String> quantityList(Context context, Integer min, Integer max, Integer incrementStep) {
        List<String> arrayList = new ArrayList<String>();
        arrayList.add(context.getString(R.string.select_quantity));
        int i = min;
        // The do-while always adds min, even when min is greater than max.
        do {
            arrayList.add(String.valueOf(i));
            i += incrementStep;
        } while (i <= max);
        return arrayList;
    }

    /**
     * Given 3 and 5 this yields "3 - 5"; when maxDays is not above minDays, as with 5 and 5 or 7
     * and 5, only minDays is shown. The result fills the within_days resource through
     * String.format.
     */
    public String getDeliveryTime(Context context, Integer minDays, Integer maxDays) {
        String deliveryTime = minDays + " - " + maxDays;
        if (maxDays <= minDays) {
            deliveryTime = String.valueOf(minDays);
        }
        return String.format(context.getString(R.string.within_days), deliveryTime);
    }

    /**
     * Copies both relationship ids and the quantity into a new request and logs it before
     * returning.
     */
    public AddToCartRequestDTO getAddToCartRequestDTO(Activity activity, Long sellerItemRelationShipId, Long sellerItemRelationShipOverriddenId, int quantity) {
        AddToCartRequestDTO addToCartRequestDTO = new AddToCartRequestDTO();
        addToCartRequestDTO.setSellerItemRelationshipId(sellerItemRelationShipId);
        addToCartRequestDTO.setSellerItemRelationshipOverriddenId(sellerItemRelationShipOverriddenId);
        addToCartRequestDTO.setOrderedQuantity(quantity);
        EBizDebug.log("addToCartApiCall " + addToCartRequestDTO);
        return addToCartRequestDTO;
    }

    /**
     * Joins two spans: the this_product_is text in the in-stock colour, then the out-of-stock text
     * in the out-of-stock colour, with each span covering its whole segment.
     */
    public SpannableStringBuilder outOfStockString(Activity activity) {
        String inStockText;
        ForegroundColorSpan foregroundColorSpan;
        SpannableString spannableString;
        SpannableStringBuilder videoStringBuilder = new SpannableStringBuilder();
        inStockText = activity.getResources().getString(R.string.this_product_is);
        spannableString = new SpannableString(inStockText);
        foregroundColorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.in_stock_color));
        spannableString.setSpan(foregroundColorSpan, 0, inStockText.length(), 0);
        videoStringBuilder.append(spannableString);

        // The leading space separates the two coloured segments.
        inStockText = " " + activity.getResources().getString(R.string.out_of_stock);
        spannableString = new SpannableString(inStockText);
        foregroundColorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.out_stock_color));
        spannableString.setSpan(foregroundColorSpan, 0, inStockText.length(), 0);
        videoStringBuilder.append(spannableString);
        return videoStringBuilder;
    }

}
