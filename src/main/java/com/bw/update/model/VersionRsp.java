/*
 * Holds a result code, an update status and a Version. It has only getters, so nothing in this
 * class sets them.
 */
package com.bw.update.model;

public class VersionRsp {
	private int result; // 0是请求成功
	private int status; // 1强制更新，2可选更新，3不需要更新
	private Version version;

	public int getResult() {
		return result;
	}

	public int getStatus() {
		return status;
	}

	public Version getVersion() {
		return version;
	}

}
