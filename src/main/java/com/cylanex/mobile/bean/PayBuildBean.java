/*
 * Mutable holder of a price, two Strings, an int Type and a selection flag; every field is given
 * to its one constructor and it does not implement Serializable.
 */
package com.cylanex.mobile.bean;

public class PayBuildBean {
  private int Type;
  private String payType;
  private String payMsg;
  private boolean isChoose;
  private int price;

  /**
   * Parameter order differs from field order: price, payType, payMsg, Type, isChoose; new
   * PayBuildBean(100, "x", "y", 2, false) sets price 100 and Type 2, and swapping the two ints
   * would still compile.
   */
  public PayBuildBean(int price, String payType, String payMsg, int Type, boolean isChoose) {
    this.price = price;
    this.payType = payType;
    this.payMsg = payMsg;
    this.isChoose = isChoose;
    this.Type = Type;
  }

  public int getPrice() {
    return price;
  }

  public void setPrice(int price) {
    this.price = price;
  }

  public String getPayType() {
    return payType;
  }

  public void setPayType(String payType) {
    this.payType = payType;
  }

  public boolean isChoose() {
    return isChoose;
  }

  public void setChoose(boolean choose) {
    isChoose = choose;
  }

  public String getPayMsg() {
    return payMsg;
  }

  public void setPayMsg(String payMsg) {
    this.payMsg = payMsg;
  }

  public int getType() {
    return Type;
  }

  public void setType(int type) {
    Type = type;
  }
}
