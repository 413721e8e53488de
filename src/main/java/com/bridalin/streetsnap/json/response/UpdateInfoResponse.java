/*
 * Adds no fields; only the inherited id, code and message apply.
 */
package com.bridalin.streetsnap.json.response;

public class UpdateInfoResponse extends BaseResponse {
}
