package com.bridalin.streetsnap.json.response;

/**
 * 新闻活动专题列表
 */
public class SubjectWebResponse extends BaseResponse {
}
