/*
 * Comment list of PhotoCommentLModel entries, with count held in its own field apart from the
 * list.
 */
package com.bridalin.streetsnap.json.response;

import com.bridalin.streetsnap.json.model.PhotoCommentLModel;

import java.util.List;

public class PhotoCommentLResponse extends BaseResponse {
	public List<PhotoCommentLModel> data;
	public int count;
}
