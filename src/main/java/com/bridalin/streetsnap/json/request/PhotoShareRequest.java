/*
 * Adds no fields or key; it carries only the inherited requestType.
 */
package com.bridalin.streetsnap.json.request;

public class PhotoShareRequest extends BaseRequest {
}
