/*
 * Converts an object to display text, returning an empty string for null or for text exactly
 * "null".
 */
package com.zt.zoa.utils;

public class ToStrUtil {

    public static String Method(Object s){
        String str="";
        if(null!=s){

            if(!"null".equals(s.toString())){
                str=s.toString();
            }

        }
        return str;
    }
}
