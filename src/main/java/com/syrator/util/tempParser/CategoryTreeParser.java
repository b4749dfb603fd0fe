package com.syrator.util.tempParser;

import com.syrator.model.CategoryNodeDTO;
import com.syrator.model.CategoryTreeResponse;
import com.syrator.util.EBizMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds the drawer's category tree from the JSON of the root node (as EBizMapper writes it). The
 * root itself is not shown. Each level 1 node is a section header, followed by its sub-categories
 * as groups; a group's children are its own sub-categories. Nodes are keyed by name.
 */
public class CategoryTreeParser {

    public CategoryTreeResponse parseData(String json) {
        CategoryTreeResponse response = new CategoryTreeResponse();
        response.setListNodeHeaders(new ArrayList<String>());
        response.setMapChildNodes(new HashMap<String, List<String>>());
        response.setMapCatoryNodeInfo(new HashMap<String, CategoryNodeDTO>());
        CategoryNodeDTO root = EBizMapper.parseJson(json, CategoryNodeDTO.class);
        if (root != null) {
            addGroups(root.getChildCategories(), response);
        }
        return response;
    }

    private void addGroups(List<CategoryNodeDTO> nodes, CategoryTreeResponse response) {
        if (nodes == null) {
            return;
        }
        for (CategoryNodeDTO node : nodes) {
            response.getListNodeHeaders().add(node.getName());
            response.getMapCatoryNodeInfo().put(node.getName(), node);
            if (node.getLevel() == 1) {
                addGroups(node.getChildCategories(), response);
            } else if (node.getChildCategories() != null) {
                List<String> children = new ArrayList<>();
                for (CategoryNodeDTO child : node.getChildCategories()) {
                    children.add(child.getName());
                    response.getMapCatoryNodeInfo().put(child.getName(), child);
                }
                response.getMapChildNodes().put(node.getName(), children);
            }
        }
    }
}
