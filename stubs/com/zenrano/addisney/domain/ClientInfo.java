// Stand-in for the ad SDK's ClientInfo (com.zenrano.addisney), which is not rebuilt here: the
// event type the app reports.
package com.zenrano.addisney.domain;

public class ClientInfo {

	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
