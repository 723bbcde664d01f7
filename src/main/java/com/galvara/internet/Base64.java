package com.galvara.internet;

//Create class for Base64 encoding
public class Base64 {

	public String encode(byte[] baData) {
		return java.util.Base64.getEncoder().encodeToString(baData);
	}
}
