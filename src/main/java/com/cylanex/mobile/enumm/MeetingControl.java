/*
 * Meeting control prompt kinds; the fragment stores one in its arguments Bundle.
 */
package com.cylanex.mobile.enumm;

import java.io.Serializable;

public enum MeetingControl implements Serializable {
    EXIT,
    UPDATE,
    WEBPAGE,
    NEGATIVE

}
