package com.bridalin.streetsnap.json.response;

/**
 * 新闻分享
 */
public class PhotoSharesResponse extends BaseResponse {
}
