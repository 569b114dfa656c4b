/*
 * Mutable holder for a user's country, province, city, identifiers, sex, nickname, headimgurl and
 * language, all kept as strings.
 */
package com.quavino.common.base.utils.wx.vo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WxUserInfo {
	String country;
	String province;
	String city;
	String unionid;
	String openid;
	String sex;
	String nickname;
	String headimgurl;
	String language;
	
}
