/*
 * Serializable holder for a user's sex, name, image URL, id and type, all kept in public fields.
 */
package com.bridalin.streetsnap.ui.moble;

import java.io.Serializable;

public class CustomUserModel implements Serializable {
	public CustomUserModel() {
		super();
	}
	public int sex;
	public String name;
	public String imageUrl;
	public String id;
	public int type;
}
