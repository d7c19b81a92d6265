/*
 * Plain holder of six server URLs with unchecked setters; fields stay null until set. AppUtilsTest
 * shows saveServerUrls storing them so that restoreUrls can later fill SdkConfig.
 */
package com.jalrolio.model;

/**
 * The server URLs that a game hands to AppUtils.saveServerUrls.
 */
public class GameUrls {
	private String userUrl;
	private String orderUrl;
	private String libaoUrl;
	private String serviceUrl;
	private String tuijianUrl;
	/**
	 * gameUrl has no SdkConfig counterpart; after restoreUrls, AppUtilsTest asserts only the other
	 * five.
	 */
	private String gameUrl;

	public String getUserUrl() {
		return userUrl;
	}

	public void setUserUrl(String userUrl) {
		this.userUrl = userUrl;
	}

	public String getOrderUrl() {
		return orderUrl;
	}

	public void setOrderUrl(String orderUrl) {
		this.orderUrl = orderUrl;
	}

	public String getLibaoUrl() {
		return libaoUrl;
	}

	public void setLibaoUrl(String libaoUrl) {
		this.libaoUrl = libaoUrl;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public String getTuijianUrl() {
		return tuijianUrl;
	}

	public void setTuijianUrl(String tuijianUrl) {
		this.tuijianUrl = tuijianUrl;
	}

	public String getGameUrl() {
		return gameUrl;
	}

	public void setGameUrl(String gameUrl) {
		this.gameUrl = gameUrl;
	}
}
