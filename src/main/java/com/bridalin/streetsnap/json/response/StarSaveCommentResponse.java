package com.bridalin.streetsnap.json.response;

/**
 * 	评论帖子
 */
public class StarSaveCommentResponse extends BaseResponse {
}
