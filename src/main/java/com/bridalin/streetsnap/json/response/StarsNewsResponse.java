/*
 * Holds a data list of StarsNewsModel entries on top of the shared response fields.
 */
package com.bridalin.streetsnap.json.response;

import com.bridalin.streetsnap.json.model.StarsNewsModel;

import java.util.List;

/**
 * 	星闻
 */
public class StarsNewsResponse extends BaseResponse {

    public List<StarsNewsModel> data;

}
