/*
 * Wraps one list of CategoryNodeDTO and is serializable. The setter stores the caller's list
 * itself and the getter returns that same list, so a change made through either reference is seen
 * by both.
 */
package com.syrator.model;

import java.io.Serializable;
import java.util.List;

public class CategoryNodeCollectionDTO implements Serializable{

	private static final long serialVersionUID = 1L;

	private List<CategoryNodeDTO> categoryNodeDTOList;

	public List<CategoryNodeDTO> getCategoryNodeDTOList() {
		return categoryNodeDTOList;
	}

	public void setCategoryNodeDTOList(List<CategoryNodeDTO> categoryNodeDTOList) {
		this.categoryNodeDTOList = categoryNodeDTOList;
	}

	@Override
	public String toString() {
		return "CategoryNodeCollectionDTO{" +
				"categoryNodeDTOList=" + categoryNodeDTOList +
				'}';
	}

}
