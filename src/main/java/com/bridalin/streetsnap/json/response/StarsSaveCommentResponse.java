package com.bridalin.streetsnap.json.response;

/**
 * 	帖子详情添加评论
 */
public class StarsSaveCommentResponse extends BaseResponse {
}
