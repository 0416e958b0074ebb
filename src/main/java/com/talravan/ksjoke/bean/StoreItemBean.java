/*
 * Holds one recommended item's title, description and logo address as plain text, each starting
 * empty.
 */
package com.talravan.ksjoke.bean;

/**
 * One recommended item, with the address of its logo.
 */
public class StoreItemBean {
	private String Title = "";
	private String Desc = "";
	/**
	 * Only the address is kept here; the image is loaded elsewhere.
	 */
	private String LogoUrl = "";

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getDesc() {
		return Desc;
	}

	public void setDesc(String desc) {
		Desc = desc;
	}

	public String getLogoUrl() {
		return LogoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		LogoUrl = logoUrl;
	}
}
