/*
 * Extends TrResult with one field, so a getAccount reply carries result, RC, token and password as
 * well as accountBalance.
 */
package cz.telroto.vm;

import java.math.BigDecimal;

/**
 * Reply of getAccount: the reply of confirmTransaction plus the spendable balance.
 */
public class AcResult extends TrResult {
  private BigDecimal accountBalance;

  public BigDecimal getAccountBalance() {
    return accountBalance;
  }

  public void setAccountBalance(BigDecimal accountBalance) {
    this.accountBalance = accountBalance;
  }
}
