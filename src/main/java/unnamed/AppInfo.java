/*
 * Serializable holder of a payment session's app and order values: merchant, app, order, product,
 * price, token, notification target, portal and three reserved slots, all Strings. Values go in
 * through setters and are read back through getters, though productName, notifyAddress, portalId
 * and the three reserved fields have setters only. toString renders all fourteen fields.
 */
package unnamed;

import java.io.Serializable;

public class AppInfo
implements Serializable
{
  /**
   * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
   * fields stay compatible.
   */
  private static final long serialVersionUID = 6084505118630421460L;
  private String appHint;
  private String appId;
  private String merchantId;
  private String merchantSign;
  private String notifyAddress;
  private String orderId;
  private String portalId;
  private String price;
  private String productName;
  private String reserved1;
  private String reserved2;
  private String reserved3;
  private String skyId;
  private String token;

  public String getMerchantId()
  {
    return this.merchantId;
  }

  public void setMerchantId(String merchantId)
  {
    this.merchantId = merchantId;
  }

  public String getMerchantSign()
  {
    return this.merchantSign;
  }

  /**
   * Unlike the other setters, this one returns the value it was given.
   */
  public String setMerchantSign(String merchantSign)
  {
    this.merchantSign = merchantSign;
    return merchantSign;
  }

  public String getSkyId()
  {
    return this.skyId;
  }

  public void setSkyId(String skyId)
  {
    this.skyId = skyId;
  }

  public String getOrderId()
  {
    return this.orderId;
  }

  public void setOrderId(String orderId)
  {
    this.orderId = orderId;
  }

  /**
   * productName has no getter, like notifyAddress, portalId and reserved1 to reserved3, so these
   * values can only be read back through toString.
   */
  public void setProductName(String productName)
  {
    this.productName = productName;
  }

  public String getAppId()
  {
    return this.appId;
  }

  public void setAppId(String appId)
  {
    this.appId = appId;
  }

  public String getAppHint()
  {
    return this.appHint;
  }

  public void setAppHint(String appHint)
  {
    this.appHint = appHint;
  }

  public void setToken(String token)
  {
    this.token = token;
  }

  public String getToken()
  {
    return this.token;
  }

  public void setNotifyAddress(String notifyAddress)
  {
    this.notifyAddress = notifyAddress;
  }

  public void setPortalId(String portalId)
  {
    this.portalId = portalId;
  }

  public void setReserved1(String reserved1)
  {
    this.reserved1 = reserved1;
  }

  public void setReserved2(String reserved2)
  {
    this.reserved2 = reserved2;
  }

  public void setReserved3(String reserved3)
  {
    this.reserved3 = reserved3;
  }

  public String getPrice()
  {
    return this.price;
  }

  public void setPrice(String price)
  {
    this.price = price;
  }

  @Override
  public String toString()
  {
    // Every field is printed, including merchantSign and token, and unset fields appear as the
    // text null.
    return "AppInfo [appHint=" + this.appHint + ", appId=" + this.appId + ", merchantId=" + this.merchantId + ", merchantSign=" + this.merchantSign + ", notifyAddress=" + this.notifyAddress + ", orderId=" + this.orderId + ", portalId=" + this.portalId + ", price=" + this.price + ", productName=" + this.productName + ", reserved1=" + this.reserved1 + ", reserved2=" + this.reserved2 + ", reserved3=" + this.reserved3 + ", skyId=" + this.skyId + ", token=" + this.token + "]";
  }
}
