/*
 * Describes one offered item with its name, id, symbols, counts, meal attribute, diets string,
 * priority and beep value. Every member is a plain getter or setter except compareTo. That method
 * orders items by priority alone and ignores all other fields. Two items with equal priority
 * therefore compare as equal even when their ids differ.
 */
package cz.telroto.res;

public class ResItem implements Comparable<ResItem>{
    private String name;
    private int id;
    private String rtrSymb;
    /**
     * No code ties countAvailable to countAll; either setter takes any int, negatives included.
     */
    private int countAvailable;
    private int countAll;
    private String mealAttribute;
    private int priority;
    private String mealSymb;
    /**
     * Kept as one string; this class neither splits nor checks it.
     */
    private String diets;
    private int beep;

    public int getBeep() {
        return beep;
    }

    public void setBeep(int beep) {
        this.beep = beep;
    }

    public String getMealSymb() {
        return mealSymb;
    }

    public void setMealSymb(String mealSymb) {
        this.mealSymb = mealSymb;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getCountAvailable() {
        return countAvailable;
    }

    public void setCountAvailable(int countAvailable) {
        this.countAvailable = countAvailable;
    }

    public int getCountAll() {
        return countAll;
    }

    public void setCountAll(int countAll) {
        this.countAll = countAll;
    }

    public String getMealAttribute() {
        return mealAttribute;
    }

    public void setMealAttribute(String mealAttribute) {
        this.mealAttribute = mealAttribute;
    }

    public String getRtrSymb() {
        return rtrSymb;
    }

    public void setRtrSymb(String rtrSymb) {
        this.rtrSymb = rtrSymb;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDiets() {
        return diets;
    }

    public void setDiets(String diets) {
        this.diets = diets;
    }

    /**
     * Ascending by priority: 1 against 3 gives a negative result, so 1 sorts first.
     * Integer.compareTo avoids the overflow a subtraction could hit. A null t throws at
     * t.getPriority().
     */
    public int compareTo(ResItem t) {
        return (new Integer(priority)).compareTo(t.getPriority());
    }

}
