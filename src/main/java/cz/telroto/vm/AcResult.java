package cz.telroto.vm;

import java.math.BigDecimal;

/**
 * Reply of getAccount. The result accessor is getResult (not isResult), the name the response
 * signature reads it by.
 */
public class AcResult {
  private boolean result;
  private Integer RC;
  private BigDecimal accountBalance;
  private String token;
  private String password;

  public boolean getResult() {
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

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }
}
