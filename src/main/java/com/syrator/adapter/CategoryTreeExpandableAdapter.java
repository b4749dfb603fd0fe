/*
 * Feeds an ExpandableListView with a category tree taken from a CategoryTreeResponse. Groups are
 * header names; children are name lists looked up by header, and each name is resolved to a
 * CategoryNodeDTO for display. Group rows use one of two layouts depending on whether the node is
 * level 1, while children use a single item layout. Labels switch to the Chinese name when the
 * stored language code is zh. Level-1 headers get an icon from a fixed id-to-drawable map, and a
 * divider is shown under a group only when the next group has the same level.
 */
package com.syrator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevik.chatapp.utils.LocalDB;
import com.syrator.model.CategoryNodeDTO;
import com.syrator.model.CategoryTreeResponse;
import com.syrator.util.EBizTypeFace;
import com.rmall.rmall.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryTreeExpandableAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<String>> _listDataChild;
    /**
     * Maps each header or child name to its node, which supplies level, id, both names and child
     * categories.
     */
    private Map<String, CategoryNodeDTO> mapCatoryNodeInfo;
    /**
     * Category id to drawable resource, filled once by setImageHashMap in the constructor.
     */
    private HashMap<Integer, Integer> drawableHashMap;

    /**
     * Holds the response's collections by reference; the group and child lookups below treat a
     * missing map as empty.
     */
    public CategoryTreeExpandableAdapter(Context context, CategoryTreeResponse categoryTreeResponse) {
        this._context = context;
        this._listDataHeader = categoryTreeResponse.getListNodeHeaders();
        this._listDataChild = categoryTreeResponse.getMapChildNodes();
        this.mapCatoryNodeInfo = categoryTreeResponse.getMapCatoryNodeInfo();
        drawableHashMap = new HashMap<>();
        setImageHashMap();
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Returns null when either map is missing; getChildView then returns the inflated row
        // without setting its text.
        CategoryNodeDTO categoryNodeDTO = null;
        if(this._listDataChild!=null && this.mapCatoryNodeInfo!=null) {
            // Two lookups: header name to its list of child names, then child name to its node.
            // Every header reached here is expected to have a child list.
            String child = this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
            categoryNodeDTO = this.mapCatoryNodeInfo.get(child);
        }

        return categoryNodeDTO;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final CategoryNodeDTO childCategory = (CategoryNodeDTO) getChild(groupPosition, childPosition);
        View itemView = null;

        // A fresh row is inflated on every call, and convertView is not reused.
        LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService("layout_inflater");
        itemView = infalInflater.inflate(R.layout.list_item_drawer, null);
        if(childCategory!=null) {
            TextView txtListChild = (TextView) itemView.findViewById(R.id.lblListItem);
            // The code is compared case-insensitively, so "ZH" also selects the Chinese name.
            if(LocalDB.getInstance().getLanguage(_context).getCode().equalsIgnoreCase("zh")){
                txtListChild.setText(childCategory.getNameZh());
            }else {
                txtListChild.setText(childCategory.getName());
            }
            txtListChild.setTypeface(EBizTypeFace.getInstance(_context).getRobotoRegular());
        }

        return itemView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Zero when the child map is missing or the header has no list, so the group expands to
        // nothing.
        int result = 0;

        if(this._listDataChild!=null) {
            List<String> childList = this._listDataChild.get(this._listDataHeader.get(groupPosition));
            if(childList!=null)
                result = childList.size();
        }

        return result;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Null when the node map is missing or has no entry for the header name.
        CategoryNodeDTO categoryNodeDTO = null;

        if(this.mapCatoryNodeInfo!=null)
            categoryNodeDTO = this.mapCatoryNodeInfo.get(this._listDataHeader.get(groupPosition));

        return categoryNodeDTO;
    }

    @Override
    public int getGroupCount() {
        int result = 0;

        if(this._listDataHeader!=null)
            result = this._listDataHeader.size();

        return result;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // If the node cannot be resolved, the view handed in is returned unchanged.
        View categoryView = convertView;
        CategoryNodeDTO categoryNodeDTO = (CategoryNodeDTO) getGroup(groupPosition);

        if(categoryNodeDTO!=null) {
            // Level-1 nodes get the heading layout with an icon; every other level gets the drawer
            // row with an optional arrow.
            if (categoryNodeDTO.getLevel() == 1) {
                LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService("layout_inflater");
                categoryView = infalInflater.inflate(R.layout.group_header_view, null);
                TextView txtHeaderTitle = (TextView) categoryView.findViewById(R.id.lblGroupListHeader);
                if(LocalDB.getInstance().getLanguage(_context).getCode().equalsIgnoreCase("zh")){
                    txtHeaderTitle.setText(categoryNodeDTO.getNameZh());
                }else {
                    txtHeaderTitle.setText(categoryNodeDTO.getName());
                }
                txtHeaderTitle.setTypeface(EBizTypeFace.getInstance(_context).getRobotoMed());
                final ImageView categoryImage = (ImageView) categoryView.findViewById(R.id.categoryImage);

                // Ids not present in the map fall back to the new_category drawable.
                if (drawableHashMap.get(categoryNodeDTO.getId()) != null) {
                        int imageResource = drawableHashMap.get(categoryNodeDTO.getId());
                        categoryImage.setBackgroundResource(imageResource);
                } else {
                    categoryImage.setBackgroundResource(R.drawable.new_category);
                }
            } else {
                LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService("layout_inflater");
                categoryView = infalInflater.inflate(R.layout.list_group_drawer, null);
                TextView lblListHeader = (TextView) categoryView.findViewById(R.id.lblListHeader);
                if(LocalDB.getInstance().getLanguage(_context).getCode().equalsIgnoreCase("zh")){
                    lblListHeader.setText(categoryNodeDTO.getNameZh());
                }else {
                    lblListHeader.setText(categoryNodeDTO.getName());
                }
                lblListHeader.setTypeface(EBizTypeFace.getInstance(_context).getRobotoRegular());
                // The arrow is set only for nodes that have child categories: up while expanded,
                // down while collapsed.
                if (categoryNodeDTO.getChildCategories() != null && categoryNodeDTO.getChildCategories().size() > 0) {
                    if (isExpanded) {
                        View view = categoryView.findViewById(R.id.childArrow);
                        int imageResource = R.drawable.ic_action_arrow_up;
                        view.setBackgroundResource(imageResource);
                    } else {
                        View view = categoryView.findViewById(R.id.childArrow);
                        int imageResource = R.drawable.ic_action_arrow_down;
                        view.setBackgroundResource(imageResource);
                    }
                }
                // Hides the divider before a level-1 heading and on the last row, but the
                // showDivider step below sets its visibility again for every row.
                if ((groupPosition + 1) < this.getGroupCount() && ((CategoryNodeDTO) this.getGroup(groupPosition + 1)).getLevel() == 1) {
                    View divider11 = categoryView.findViewById(R.id.category_list_divider1);
                    divider11.setVisibility(View.GONE);
                }

                if ((groupPosition + 1) == this.getGroupCount()) {
                    View divider11 = categoryView.findViewById(R.id.category_list_divider1);
                    divider11.setVisibility(View.GONE);
                }
            }

            // This final step decides the divider for both layouts. For levels [1, 2, 2, 1], row 1
            // shows it because row 2 is also level 2, row 2 hides it because row 3 is level 1, and
            // the last row hides it.
            if (showDivider(groupPosition)) {
                View divider2 = categoryView.findViewById(R.id.category_list_divider1);
                divider2.setVisibility(View.VISIBLE);
            } else {
                View divider2 = categoryView.findViewById(R.id.category_list_divider1);
                divider2.setVisibility(View.GONE);
            }
        }

        return categoryView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are reported as not stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void xyTranslation(View view) {
        Animation translateAnimation = new TranslateAnimation(-500, 0, 0, 0);
        translateAnimation.setDuration(100);
        translateAnimation.setFillAfter(true);
        view.startAnimation(translateAnimation);
    }

    /**
     * Keys are matched against getId of level-1 nodes in getGroupView.
     */
    private void setImageHashMap() {
        drawableHashMap.put(1, R.drawable.electronics);
        drawableHashMap.put(2, R.drawable.home_appliaces);
        drawableHashMap.put(5, R.drawable.polymer);
    }

    /**
     * True only when a next group exists and has the same level as this one, so the last group
     * always gets false.
     */
    private boolean showDivider(int groupPosition) {
        boolean result = false;

        if(groupPosition < getGroupCount()-1) {
            CategoryNodeDTO categoryNodeDTO1 =(CategoryNodeDTO) getGroup(groupPosition);
            CategoryNodeDTO categoryNodeDTO2 =(CategoryNodeDTO) getGroup(groupPosition + 1);
            if(categoryNodeDTO1.getLevel() == categoryNodeDTO2.getLevel())
                result = true;
        }
        return result;
    }
}
