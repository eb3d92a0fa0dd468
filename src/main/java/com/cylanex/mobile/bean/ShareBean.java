/*
 * Serializable bean of a label text, an int image and a ShareType, with one constructor that sets
 * all three and one that leaves the type out.
 */
package com.cylanex.mobile.bean;

import com.cylanex.mobile.enumm.ShareType;

import java.io.Serializable;

public class ShareBean implements Serializable {
  private String lableName;
  private int lableImage;
  private ShareType type;

  public String getLableName() {
    return lableName;
  }

  public void setLableName(String lableName) {
    this.lableName = lableName;
  }

  public int getLableImage() {
    return lableImage;
  }

  public void setLableImage(int lableImage) {
    this.lableImage = lableImage;
  }

  /**
   * Leaves type null, so getType on such an instance returns null until setType is called.
   */
  public ShareBean(String lableName, int lableImage) {
    this.lableName = lableName;
    this.lableImage = lableImage;
  }

  public ShareType getType() {
    return type;
  }

  public void setType(ShareType type) {
    this.type = type;
  }

  public ShareBean(String lableName, int lableImage, ShareType type) {
    this.lableName = lableName;
    this.lableImage = lableImage;
    this.type = type;
  }
}
