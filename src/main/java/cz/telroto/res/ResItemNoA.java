/*
 * A mutable bean for one row in the list of orders that cannot be served now. It carries the row's
 * priority, id, meal symbol, name, counts, availability flag and display time. Sorting uses
 * compareTo, which looks at priority alone.
 */
package cz.telroto.res;

import java.util.Date;

/**
 * One of today's orders at the terminal's place that cannot be served now. available tells
 * whether pieces are still left, and timeDisplay is the time to show for it.
 */
public class ResItemNoA implements Comparable<ResItemNoA> {
    private int priority;
    private int id;
    private String mealSymb;
    private String name;
    private int countAll;
    private int countAvailable;
    /**
     * This field is a boxed Boolean, so it stays null when left unset, and unboxing it into a
     * boolean then throws.
     */
    private Boolean available;
    /**
     * The Date is stored by reference, so later changes to that object show through here.
     */
    private Date timeDisplay;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMealSymb() {
        return mealSymb;
    }

    public void setMealSymb(String mealSymb) {
        this.mealSymb = mealSymb;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCountAll() {
        return countAll;
    }

    public void setCountAll(int countAll) {
        this.countAll = countAll;
    }

    public int getCountAvailable() {
        return countAvailable;
    }

    public void setCountAvailable(int countAvailable) {
        this.countAvailable = countAvailable;
    }

    public Boolean getAvailable() {
        return available;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public Date getTimeDisplay() {
        return timeDisplay;
    }

    public void setTimeDisplay(Date timeDisplay) {
        this.timeDisplay = timeDisplay;
    }

    /**
     * Sorts ascending by priority only, like ResItem.
     */
    public int compareTo(ResItemNoA t) {
        // Example: priorities 3 and 1 give a positive result, so the item with priority 1 sorts
        // first. Equal priorities compare as 0 and keep their order under a stable sort such as
        // Collections.sort.
        return Integer.compare(priority, t.getPriority());
    }

}
