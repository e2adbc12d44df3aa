package com.caltetor.prj.eip.file_upload.entity;

/**
 * One image offered for selection, by its URL relative to the page.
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
