package com.caltetor.prj.eip.swf.runtime.entity.vo;

/**
 * A leaving transition offered to the user: its id and display name.
 */
public class TransitionVo {

	private String id;
	private String displayName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

}
