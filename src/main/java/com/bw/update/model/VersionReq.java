/*
 * Holds a single Head, which can be set but is not read here.
 */
package com.bw.update.model;

public class VersionReq {
	private Head head;

	public void setHead(Head head) {
		this.head = head;
	}

}
