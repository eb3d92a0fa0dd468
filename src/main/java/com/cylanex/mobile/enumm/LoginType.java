/*
 * Three login channel constants: mobile, WeChat and email.
 */
package com.cylanex.mobile.enumm;

public enum LoginType {
   MOBILE,
   WECHAT,
   EMAIL
}
