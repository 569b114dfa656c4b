/*
 * Mutable holder grouping a URL, jsapi_ticket, nonce, timestamp and signature, all as strings.
 */
package com.quavino.common.base.utils.wx.vo;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WxJsdkVo {
	String url;
	String jsapi_ticket;
	String nonceStr;
	String timestamp;
	String signature;
	
}
