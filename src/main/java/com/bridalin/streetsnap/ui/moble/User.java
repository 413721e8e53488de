/*
 * Holds a user's name and eng_name as public fields, and a header string reached through a getter
 * and setter.
 */
package com.bridalin.streetsnap.ui.moble;

public class User {
	public String name;
	public String eng_name;
	private String header;

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

}
