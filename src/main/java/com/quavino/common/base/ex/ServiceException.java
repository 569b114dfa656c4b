/*
 * Runtime exception for business errors that carries an optional numeric code and, through one
 * constructor, a separate detail message; Lombok generates getters and setters for both fields.
 */
package com.quavino.common.base.ex;

import lombok.Getter;
import lombok.Setter;

/**
 * 业务异常
 */
@Getter
@Setter
public class ServiceException extends RuntimeException{
    Integer code;
    String detailMsg;
    private static final long serialVersionUID = 1L;
	
	public ServiceException(String msg){
		super(msg);
	}

	public ServiceException(Integer code,String msg){
		super(msg);
		this.code = code;
	}
	
	public ServiceException(Integer code,String msg,String detailMsg){
		super(msg);
		this.code = code;
		this.detailMsg = detailMsg;
	}
	
	public ServiceException(Integer code,String msg,Exception e){
		super(msg,e);
		this.code = code;
	}
}
