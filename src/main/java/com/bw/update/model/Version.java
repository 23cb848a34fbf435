/*
 * Holds one version record from the update check: download URL, prompt text, an MD5 for checking
 * the downloaded file, and the update type, with plain getters and setters. The constants 1, 2 and
 * 3 are the codes VersionUpdate compares against the response status to choose a forced update, an
 * optional update or no update.
 */
package com.bw.update.model;

public class Version {
	public static final int FORCE_UPDATE_TYPE = 1;
	public static final int SELECTED_UPDATE_TYPE = 2;
	/**
	 * Used only against the response's status; updateType's own comment lists only 1 and 2.
	 */
	public static final int NOT_NEED_UPDATE = 3;

	private Integer id;
	private String versionId;
	private String clientType;
	private Integer updateType; // 客户端更新类型：1是强制更新，2是可选更新
	private String loadUrl;
	private String prompt;
	private String versionDesc;
	/**
	 * Read as hex text; VersionUpdate compares it numerically, so letter case and leading zeros do
	 * not matter.
	 */
	private String md5; // 验证文件用的

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public Integer getUpdateType() {
		return updateType;
	}

	public void setUpdateType(Integer updateType) {
		this.updateType = updateType;
	}

	public String getLoadUrl() {
		return loadUrl;
	}

	public void setLoadUrl(String loadUrl) {
		this.loadUrl = loadUrl;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public String getVersionDesc() {
		return versionDesc;
	}

	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

}
