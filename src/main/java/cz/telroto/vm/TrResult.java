/*
 * Bean of a transaction reply. result is a primitive boolean that reads false until set, while RC
 * is an Integer that stays null when no return code is set.
 */
package cz.telroto.vm;

/**
 * Reply of confirmTransaction. The result accessor is getResult (not isResult), the name the
 * response signature reads it by.
 */
public class TrResult {
  private boolean result;
  /**
   * An upper-case field name; its accessors are getRC and setRC.
   */
  private Integer RC;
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
