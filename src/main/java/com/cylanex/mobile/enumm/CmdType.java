/*
 * Two command kinds, payment and login, as plain enum constants.
 */
package com.cylanex.mobile.enumm;

public enum CmdType {
    PAY,
    LOGIN
}
