/*
 * Serializable wrapper around a List of ShareBean whose getter returns the stored list itself, so
 * edits through it change this bean, and serialization succeeds only if the assigned list is
 * serializable, as ArrayList is.
 */
package com.cylanex.mobile.bean;

import java.io.Serializable;
import java.util.List;

public class ShareViewBean implements Serializable {
    private List<ShareBean> shareBeanList;

    public List<ShareBean> getShareBeanList() {
        return shareBeanList;
    }

    public void setShareBeanList(List<ShareBean> shareBeanList) {
        this.shareBeanList = shareBeanList;
    }

}
