package com.zaltavo.model;

import java.io.Serializable;

/**
 * One tab of ADTabbarActivity: its name, the URL of its icon and its page ("url?params").
 */
public class ADTabBarContent implements Serializable {
	private final String name;
	private final String iconImgUrl;
	private final String contentUrl;

	public ADTabBarContent(String name, String iconImgUrl, String contentUrl) {
		this.name = name;
		this.iconImgUrl = iconImgUrl;
		this.contentUrl = contentUrl;
	}

	public String getName() {
		return name;
	}

	public String getIconImgUrl() {
		return iconImgUrl;
	}

	public String getContentUrl() {
		return contentUrl;
	}
}
