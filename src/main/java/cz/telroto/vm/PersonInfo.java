/*
 * Holds a person lookup result: a success flag, boxed RC and stravnik_id that may be null, and a
 * BigDecimal account balance.
 */
package cz.telroto.vm;

import java.math.BigDecimal;

public class PersonInfo {
  private boolean result;
  private Integer RC;
  private BigDecimal accountBalance;
  private Integer stravnik_id;

  public boolean isResult() {
    return result;
  }

  public void setResult(boolean result) {
    this.result = result;
  }

  public Integer getRC() {
    return RC;
  }

  public void setRC(Integer RC) {
    this.RC = RC;
  }

  public BigDecimal getAccountBalance() {
    return accountBalance;
  }

  public void setAccountBalance(BigDecimal accountBalance) {
    this.accountBalance = accountBalance;
  }

  /**
   * The accessor is named StravnikId, so bean tools see the property as stravnikId, not
   * stravnik_id.
   */
  public Integer getStravnikId() {
    return stravnik_id;
  }

  public void setStravnikId(Integer id) {
    this.stravnik_id = id;
  }


}
