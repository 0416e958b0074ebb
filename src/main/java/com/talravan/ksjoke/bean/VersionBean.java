/*
 * Holds version information with defaults of code 0, an empty name and URL, flag 0 and a null
 * message.
 */
package com.talravan.ksjoke.bean;

public class VersionBean {
	private Integer VersionCode = 0;
	private String VersionName = "";
	private String VersionUrl = "";
	private String versionmsg;
	public String getVersionmsg() {
		return versionmsg;
	}
	public int getVersionFlag() {
		return VersionFlag;
	}
	public void setVersionFlag(String versionFlag) {
		// Parses the flag from text, so a value such as "1" becomes 1 and non-numeric text throws
		// NumberFormatException.
		VersionFlag = Integer.valueOf(versionFlag);
	}
	public void setVersionmsg(String versionmsg) {
		this.versionmsg = versionmsg;
	}
	private int VersionFlag =0;
	public Integer getVersionCode() {
		return VersionCode;
	}
	public void setVersionCode(Integer versionCode) {
		VersionCode = versionCode;
	}
	public String getVersionName() {
		return VersionName;
	}
	public void setVersionName(String versionName) {
		VersionName = versionName;
	}
	public String getVersionUrl() {
		return VersionUrl;
	}
	public void setVersionUrl(String versionUrl) {
		VersionUrl = versionUrl;
	}


}
