/*
 * Channel and version ids for a request head, with setters but no getters.
 */
package com.bw.update.model;

public class Head {
	private String channelId;
	private String versionId;

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

}
