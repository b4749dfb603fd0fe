/*
 * Single callback receiving a CategoryNodeDTO, found by tag through
 * CategoryChildNodeListenerManager.
 */
package com.syrator.listener;

import com.syrator.model.CategoryNodeDTO;

public interface CategoryChildNodeSelectionListener {

    void processSearchSuggestionResponse(CategoryNodeDTO categoryNodeDTO);
}
