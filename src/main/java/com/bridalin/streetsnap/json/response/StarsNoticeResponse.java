package com.bridalin.streetsnap.json.response;

/**
 * 明星关注
 */
public class StarsNoticeResponse extends BaseResponse {
}
