/*
 * Groups a star's names, avatar and id with that star's photos. PhotoInfosModel is also
 * Serializable, so the photo entries serialize along with it.
 */
package com.bridalin.streetsnap.json.model;

import java.io.Serializable;
import java.util.List;

public class StarsModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public int num;
	public String name_ch;
	public String name_en;
	public String avatar_url; // 头像
	public String stars_id; // id
	public List<PhotoInfosModel> mlist;
}
