/*
 * Holds three string-keyed collections that describe category nodes: a list of header strings, a
 * map from a string to a list of strings, and a map from a string to a CategoryNodeDTO. Nothing
 * here links the three or checks them against each other.
 */
package com.syrator.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryTreeResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private List<String> listNodeHeaders;
	/**
	 * Declared as HashMap rather than Map, so the setter accepts only a HashMap or a subclass of
	 * it.
	 */
	private HashMap<String, List<String>> mapChildNodes;
	private Map<String, CategoryNodeDTO> mapCatoryNodeInfo;
	
	public List<String> getListNodeHeaders() {
		return listNodeHeaders;
	}
	public void setListNodeHeaders(List<String> listNodeHeaders) {
		this.listNodeHeaders = listNodeHeaders;
	}
	public HashMap<String, List<String>> getMapChildNodes() {
		return mapChildNodes;
	}
	public void setMapChildNodes(HashMap<String, List<String>> mapChildNodes) {
		this.mapChildNodes = mapChildNodes;
	}
	public Map<String, CategoryNodeDTO> getMapCatoryNodeInfo() {
		return mapCatoryNodeInfo;
	}
	public void setMapCatoryNodeInfo(Map<String, CategoryNodeDTO> mapCatoryNodeInfo) {
		this.mapCatoryNodeInfo = mapCatoryNodeInfo;
	}
	@Override
	public String toString() {
		// Prints each field twice, once directly and once through its getter, then the class, the
		// hash code and Object's own toString. Object's toString does not call back into this
		// method.
		return "CategoryTreeResponse [listNodeHeaders=" + listNodeHeaders + ", mapChildNodes=" + mapChildNodes
				+ ", mapCatoryNodeInfo=" + mapCatoryNodeInfo + ", getListNodeHeaders()=" + getListNodeHeaders()
				+ ", getMapChildNodes()=" + getMapChildNodes() + ", getMapCatoryNodeInfo()=" + getMapCatoryNodeInfo()
				+ ", getClass()=" + getClass() + ", hashCode()=" + hashCode() + ", toString()=" + super.toString()
				+ "]";
	}
	
	
}
