/*
 * Declares no fields, only an explicit no-argument constructor that calls Object's.
 */
package com.bridalin.streetsnap.json.model;

public class StarsWebNewModel {

	/**
	 * 暂无
	 */
	public StarsWebNewModel() {
		super();
	}
}
