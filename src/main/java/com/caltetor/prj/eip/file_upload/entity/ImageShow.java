package com.caltetor.prj.eip.file_upload.entity;

/**
 * Missing from the first commit; written from its callers: one image offered for selection, by
 * its URL relative to the page.
 */
public class ImageShow {

	/** 图片地址 */
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
