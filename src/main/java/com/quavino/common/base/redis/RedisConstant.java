/*
 * Builds Redis key strings that all begin with the shared "ncg-sp:" prefix, keeping this service's
 * keys in one namespace.
 */
package com.quavino.common.base.redis;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RedisConstant {
    
    /**
     * 全部 key 前缀
     */
    public static final String REDIS_KEY_PRE = "ncg-sp:";
    /**
     * 自定义的 key 前缀
     */
    public final static String TOKEN = REDIS_KEY_PRE + "token:";
    public final static String SENDCODE = REDIS_KEY_PRE + "sendCode:";
    public final static String SENDCOUNT = REDIS_KEY_PRE + "sendCount:";
    public final static String H5REGISTER_SENDLOGINCODE = REDIS_KEY_PRE+"h5:sendH5Registercode:";
    //自建定时任务的主redisKey
    public final static String SECHEDULEPRIMARYKEY  = REDIS_KEY_PRE + "sechedule_primary";
    
    public static final String CACHE = REDIS_KEY_PRE+"cache:";
    
    public static String getTokenKey(String token) {
        return TOKEN + token;
    }

    /**
     * Type comes before the mobile, so one number holds a separate code per purpose, e.g. type
     * appLogin gives ncg-sp:sendCode:appLogin:<mobile>.
     */
    public static String getSendCodeKey(String mobile,String type){
        return SENDCODE +type+ ":" + mobile;
    }

    /**
     * Appends the date in the JVM default time zone, so each mobile gets a fresh counter per
     * calendar day.
     */
    public static String getSendCountKey(String mobile, Date date){
        return SENDCOUNT+mobile+"_"+ new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static String getSendH5RegisterCodeKey(String mobile){
        return H5REGISTER_SENDLOGINCODE + mobile;
    }
}
