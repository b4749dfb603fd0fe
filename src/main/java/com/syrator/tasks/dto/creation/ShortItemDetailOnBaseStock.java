/*
 * Reorders an item-id-to-name map so in-stock items come first, sorted by ascending selling price,
 * followed by out-of-stock items in their original iteration order. Stock state and price come
 * from productDetailsDTO's item details, looked up by each key. For in-stock items, the id and
 * name are taken from the details object. For example, A out of stock, B in stock at 300 and C in
 * stock at 150 produce C, B, A. The result is a LinkedHashMap so callers iterate in this order.
 */
package com.syrator.tasks.dto.creation;

import com.syrator.model.ItemDetailsDTO;
import com.syrator.model.ProductDetailsDTO;
import com.syrator.util.EBizDebug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ShortItemDetailOnBaseStock {
    public static ShortItemDetailOnBaseStock shortItemDetailOnBaseStock;

    public static ShortItemDetailOnBaseStock getInstance() {
        if (null == shortItemDetailOnBaseStock) {
            shortItemDetailOnBaseStock = new ShortItemDetailOnBaseStock();
        }
        return shortItemDetailOnBaseStock;
    }


    public Map<Long, String> shortItemDetailData(Map<Long, String> itemDetailsList, ProductDetailsDTO productDetailsDTO) {

        EBizDebug.log("shortItemDetailData " + itemDetailsList);
        EBizDebug.log("shortItemDetailData productDetailsDTO " + productDetailsDTO);
        final List<ItemDetailsDTO> inStockItems = new LinkedList<ItemDetailsDTO>();
        final List<Map.Entry<Long, String>> list = new ArrayList<Map.Entry<Long, String>>();
        final List<Map.Entry<Long, String>> outOfStockData = new ArrayList<Map.Entry<Long, String>>();

        for (final Map.Entry<Long, String> entry : itemDetailsList.entrySet()) {
            // check which item is in stock, if all item is out of stock in this case it will return same list
            ItemDetailsDTO itemDetailsDTO = productDetailsDTO.getItemsDetails().get(entry.getKey());
            EBizDebug.log("shortItemDetailData KEY" + entry.getKey());
            boolean inStock = itemDetailsDTO.getInStock();

            if (inStock) {
                inStockItems.add(itemDetailsDTO);
            } else {
                outOfStockData.add(entry);
            }
        }
        // Collections.sort is stable, so in-stock items with equal compared prices keep their
        // original relative order.
        Collections.sort(inStockItems, new SortSellerItemRelationShipByPriceComparator());
        for (final ItemDetailsDTO itemDetailsDTO : inStockItems) {
            // A one-entry map is built only to obtain a Map.Entry, so in-stock and out-of-stock
            // items share one entry list.
            Map<Long, String> sortedMap = new LinkedHashMap<Long, String>();
            sortedMap.put(itemDetailsDTO.getItemId(), itemDetailsDTO.getItemName());
            list.add(sortedMap.entrySet().iterator().next());
        }
        EBizDebug.log("shortItemDetailData inStock" + list);
        EBizDebug.log("shortItemDetailData outOfStock" + outOfStockData);
        // Out-of-stock entries go after every sorted in-stock entry.
        list.addAll(outOfStockData);
        EBizDebug.log("shortItemDetailData ADD ALL "+list);
        // Insertion order becomes iteration order; if a key repeats, the later value replaces the
        // earlier one but keeps the first position.
        Map<Long, String> productMap = new LinkedHashMap<Long, String>();
        for (final Map.Entry<Long, String> it : list) {
            productMap.put(it.getKey(), it.getValue());
        }
        EBizDebug.log("shortItemDetailData productMap "+productMap);
        return productMap;
    }


    private class SortSellerItemRelationShipByPriceComparator implements Comparator<ItemDetailsDTO> {
        @Override
        public int compare(ItemDetailsDTO lhs, ItemDetailsDTO rhs) {
            // Prices are truncated by intValue before subtracting, so 10.9 and 10.2 both become 10
            // and compare as equal.
            return lhs.getSellerItemDataDTO().getSellingPrice().intValue() -
                    rhs.getSellerItemDataDTO().getSellingPrice().intValue();
        }
    }

}
