package com.zaltavo.model;

/**
 * A location fix as the location broadcast carries it (JSON keys longitude, latitude, address,
 * addrDesc).
 */
public class ADLocationofBaidu {
	private String longitude;
	private String latitude;
	private String address;
	private String addrDesc;

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getAddress() {
		return address;
	}

	public String getAddrDesc() {
		return addrDesc;
	}
}
