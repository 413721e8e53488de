/*
 * Wraps a list of MusicModel entries on top of the shared response fields.
 */
package com.bridalin.streetsnap.json.response;

import com.bridalin.streetsnap.json.model.MusicModel;

import java.util.List;

/**
 * 音乐接口
 */
public class MusicResponse extends BaseResponse {
	
	public List<MusicModel> list;
	
}
