/*
 * Bean of one meal slot whose fields ResMeals.getMealsInfo reads in declaration order to build
 * signature text. compareTo orders slots by position alone, so slots sort in display order
 * whatever their names.
 */
package cz.telroto.res;

import java.math.BigDecimal;

/**
 * One meal slot of a terminal with the number of portions still to serve for its portion size.
 */
public class ResMeal implements Comparable<ResMeal> {
    /**
     * An Integer, so a slot without a size is null and signs as "", while position is an int and
     * always signs as a number, 0 when never set.
     */
    private Integer mealSize;
    private int position;
    private String name;
    private String mealSymb;
    private String rtrSymb;
    /**
     * Signed through toPlainString, so scale counts: 10 and 10.0 give "10" and "10.0", and 1E+1
     * gives "10".
     */
    private BigDecimal count;

    public Integer getMealSize() {
        return mealSize;
    }

    public void setMealSize(Integer mealSize) {
        this.mealSize = mealSize;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMealSymb() {
        return mealSymb;
    }

    public void setMealSymb(String mealSymb) {
        this.mealSymb = mealSymb;
    }

    public String getRtrSymb() {
        return rtrSymb;
    }

    public void setRtrSymb(String rtrSymb) {
        this.rtrSymb = rtrSymb;
    }

    public BigDecimal getCount() {
        return count;
    }

    public void setCount(BigDecimal count) {
        this.count = count;
    }

    /**
     * Sorts ascending by the display position of the slot only.
     */
    public int compareTo(ResMeal t) {
        return Integer.compare(position, t.getPosition());
    }

}
