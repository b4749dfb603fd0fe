/*
 * Records one state of a sub-order: its StateGroup, the comments attached to that state, and
 * whether it is the current one.
 */
package com.syrator.model;

import com.syrator.enums.StateGroup;

import java.io.Serializable;
import java.util.List;

public class SubOrderStateDTO implements Serializable {

	private static final long serialVersionUID = 1L;

    private StateGroup stateGroup;
    private List<SubOrderStateCommentDTO> subOrderStateCommentDTOList;

    /**
     * Starts false, so the flag reads false unless a payload or caller sets it true. Gson builds
     * this class through its no-arg constructor, which keeps the default when the key is absent.
     */
    private Boolean isCurrentState = false;

	public StateGroup getStateGroup() {
		return stateGroup;
	}

	public void setStateGroup(StateGroup stateGroup) {
		this.stateGroup = stateGroup;
	}

	public List<SubOrderStateCommentDTO> getSubOrderStateCommentDTOList() {
		return subOrderStateCommentDTOList;
	}

	public void setSubOrderStateCommentDTOList(List<SubOrderStateCommentDTO> subOrderStateCommentDTOList) {
		this.subOrderStateCommentDTOList = subOrderStateCommentDTOList;
	}

	public Boolean getIsCurrentState() {
		return isCurrentState;
	}

	public void setIsCurrentState(Boolean isCurrentState) {
		this.isCurrentState = isCurrentState;
	}

	@Override
	public String toString() {
		return "SubOrderStateDTO{" +
				"stateGroup=" + stateGroup +
				", subOrderStateCommentDTOList=" + subOrderStateCommentDTOList +
				", isCurrentState=" + isCurrentState +
				'}';
	}
}
