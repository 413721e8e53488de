/*
 * Ranking response with a like count, year, week and month strings, rank name and picture, and a
 * rank_votes list of SubjectInfoTableModel entries.
 */
package com.bridalin.streetsnap.json.response;

import com.bridalin.streetsnap.json.model.SubjectInfoTableModel;

import java.util.List;

public class SubjectInfoTableResponse extends BaseResponse {
	/**
	 *全站照片排行
	 */
	public String like_num;
	public String year;
	public String rank_name;
	public String week;
	public String month;
	public String rank_pic;
	public List<SubjectInfoTableModel> rank_votes;


}
