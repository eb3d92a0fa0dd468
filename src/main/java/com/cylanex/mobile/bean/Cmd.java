/*
 * Serializable holder for one CmdType that can be read and replaced; serializing it also needs
 * CmdType to be serializable.
 */
package com.cylanex.mobile.bean;

import com.cylanex.mobile.enumm.CmdType;

import java.io.Serializable;

public class Cmd implements Serializable {
  private CmdType cmdType;

  public Cmd(CmdType cmdType) {
    this.cmdType = cmdType;
  }

  public CmdType getCmdType() {
    return cmdType;
  }

  public void setCmdType(CmdType cmdType) {
    this.cmdType = cmdType;
  }
}
