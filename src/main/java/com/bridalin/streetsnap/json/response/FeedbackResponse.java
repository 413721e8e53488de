package com.bridalin.streetsnap.json.response;

/**
 * 	意见反馈
 */
public class FeedbackResponse extends BaseResponse {
}
