/*
 * Carries the outcome of inspecting response cookies: a normal-user flag plus the SSO status code
 * and description, exposed through plain getters and setters.
 */
package com.welvavex.fsm.fieldmaster.service.common;

public class HttpResponseCookies {
  /**
   * Defaults to false until setNormalUserCookies is called.
   */
  private boolean isNormalUserCookies;
  private String ssoStausCode;
  private String ssoStatusDescr;

  public boolean isNormalUserCookies() {
    return isNormalUserCookies;
  }

  public void setNormalUserCookies(boolean isNormalUserCookies) {
    this.isNormalUserCookies = isNormalUserCookies;
  }

  public String getSsoStausCode() {
    return ssoStausCode;
  }

  public void setSsoStausCode(String ssoStausCode) {
    this.ssoStausCode = ssoStausCode;
  }

  public String getSsoStatusDescr() {
    return ssoStatusDescr;
  }

  public void setSsoStatusDescr(String ssoStatusDescr) {
    this.ssoStatusDescr = ssoStatusDescr;
  }
}
