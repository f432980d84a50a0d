/*
 * Bean of a meal reply plus getMealsInfo, which flattens resMeals into one string for the
 * signature. The state, token, password and dateCreate fields play no part in that string.
 */
package cz.telroto.res;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Reply of getMeals and getMealsDate: the meal slots of the terminal with their remaining
 * portions, the cooking moment they were counted for, the state text, the caller's token and the
 * reply signature.
 */
public class ResMeals {
    private String state;
    private String token;
    private String password;
    private Date dateCreate;
    /**
     * getMealsInfo reads this array in its current order, so reordering it, for example sorting it
     * by position, changes the signed text.
     */
    private ResMeal[] resMeals;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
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

    public Date getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(Date dateCreate) {
        this.dateCreate = dateCreate;
    }

    public ResMeal[] getResMeals() {
        return resMeals;
    }

    public void setResMeals(ResMeal[] resMeals) {
        this.resMeals = resMeals;
    }

    /**
     * Text of the meals for the reply signature, with no separator anywhere: each resMeals item in
     * array order as mealSize, position, name, mealSymb, rtrSymb, count. Numbers are plain
     * ("1234"; count as BigDecimal.toPlainString), null is "". No items give "". Not sent in the
     * reply: the terminal builds it from the items.
     */
    public String getMealsInfo() {
        StringBuilder sb = new StringBuilder();
        if (resMeals != null) {
            for (ResMeal m : resMeals) {
                // For a slot with mealSize null, position 3, name "A", mealSymb "B", rtrSymb null
                // and count 1.50, this appends "3AB1.50".
                sb.append(txt(m.getMealSize())).append(m.getPosition()).append(txt(m.getName()))
                        .append(txt(m.getMealSymb())).append(txt(m.getRtrSymb()))
                        .append(m.getCount() == null ? "" : m.getCount().toPlainString());
            }
        }
        return sb.toString();
    }

    /**
     * Null becomes "" rather than the "null" that StringBuilder.append writes for a null object.
     * Integers and Strings go through their toString.
     */
    private static String txt(Object o) {
        return o == null ? "" : o.toString();
    }

}
