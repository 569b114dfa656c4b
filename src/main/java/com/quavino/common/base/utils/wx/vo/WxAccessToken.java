/*
 * Plain mutable holder for token, refresh token, user identifiers, scope and an expires_in number,
 * with Lombok accessors.
 */
package com.quavino.common.base.utils.wx.vo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WxAccessToken{
	String access_token;
	String refresh_token;
	String unionid;
	String openid;
	String scope;
	Integer expires_in;
	
	
	
}
