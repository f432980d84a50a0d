/*
 * Bean of a serve reply. result is a primitive boolean, so it reads false until set, while
 * coutMeals is a BigDecimal that stays null when the remaining count is not filled in.
 */
package cz.telroto.res;

import java.math.BigDecimal;

/**
 * Reply of setOrd: whether the piece was served, the caller's token, the reply signature and,
 * when asked for, the portions still due for the same place, day and meal.
 */
public class ResResult {
    private boolean result;
    private String token;
    private String password;
    private BigDecimal coutMeals;

    /**
     * Named getResult rather than isResult, like the result accessor of TrResult.
     */
    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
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

    public BigDecimal getCoutMeals() {
        return coutMeals;
    }

    public void setCoutMeals(BigDecimal coutMeals) {
        this.coutMeals = coutMeals;
    }

}
