/*
 * Bean of a diner's order reply whose getItemsInfo flattens both item arrays into one string for
 * the signature. Only the two arrays feed that string; state, token, password, name, surname,
 * mealSize, account and ordItemState do not. The getters of ResItem and ResItemNoA are read in a
 * fixed field order that differs between the two kinds.
 */
package cz.telroto.res;

import java.util.Date;

/**
 * Reply of getOrd: the diner, the orders servable now at this terminal (ordItem), today's orders
 * at its place that are not (ordItemAll), a status code, the state text, the caller's token and
 * the reply signature.
 */
public class ResOrder {
    private String state;
    private String token;
    private String password;
    private String name;
    private String surname;
    /**
     * A short, so it is 0 when never set, whereas account is a Double and stays null.
     */
    private short mealSize;
    private Double account;
    private ResItem[] ordItem;
    private ResItemNoA[] ordItemAll;
    /**
     * An int status code that is 0 when never set.
     */
    private int ordItemState;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public short getMealSize() {
        return mealSize;
    }

    public void setMealSize(short mealSize) {
        this.mealSize = mealSize;
    }

    public Double getAccount() {
        return account;
    }

    public void setAccount(Double account) {
        this.account = account;
    }

    public ResItem[] getOrdItem() {
        return ordItem;
    }

    public void setOrdItem(ResItem[] ordItem) {
        this.ordItem = ordItem;
    }

    public ResItemNoA[] getOrdItemAll() {
        return ordItemAll;
    }

    public void setOrdItemAll(ResItemNoA[] ordItemAll) {
        this.ordItemAll = ordItemAll;
    }

    public int getOrdItemState() {
        return ordItemState;
    }

    public void setOrdItemState(int ordItemState) {
        this.ordItemState = ordItemState;
    }

    /**
     * Text of the items for the reply signature, with no separator anywhere: each ordItem as name,
     * id, rtrSymb, countAvailable, countAll, mealAttribute, priority, mealSymb, diets, beep, then
     * each ordItemAll as priority, id, mealSymb, name, countAll, countAvailable, available,
     * timeDisplay, both in array order. Numbers and Booleans are plain toString ("1234", "true"),
     * a Date is its epoch milliseconds, null is "". No items give "". Not sent in the reply: the
     * terminal builds it from the items.
     */
    public String getItemsInfo() {
        StringBuilder sb = new StringBuilder();
        // ordItem goes first and ordItemAll after it, so the two parts are never interleaved.
        // Either array may be null and is then skipped.
        if (ordItem != null) {
            for (ResItem i : ordItem) {
                // Only name, rtrSymb, mealAttribute, mealSymb and diets go through txt. The other
                // getters are appended directly, so their text is whatever StringBuilder.append
                // gives for their types.
                sb.append(txt(i.getName())).append(i.getId()).append(txt(i.getRtrSymb()))
                        .append(i.getCountAvailable()).append(i.getCountAll()).append(txt(i.getMealAttribute()))
                        .append(i.getPriority()).append(txt(i.getMealSymb())).append(txt(i.getDiets())).append(i.getBeep());
            }
        }
        if (ordItemAll != null) {
            for (ResItemNoA i : ordItemAll) {
                // Here priority and id lead, unlike the ordItem loop where name leads. countAll
                // also comes before countAvailable, the reverse of the ordItem order.
                sb.append(i.getPriority()).append(i.getId()).append(txt(i.getMealSymb())).append(txt(i.getName()))
                        .append(i.getCountAll()).append(i.getCountAvailable()).append(txt(i.getAvailable()))
                        .append(txt(i.getTimeDisplay()));
            }
        }
        return sb.toString();
    }

    /**
     * A Date whose getTime is 1000 becomes "1000", so the text depends on neither time zone nor
     * date format. A Boolean such as available gives "true" or "false".
     */
    private static String txt(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof Date) {
            return String.valueOf(((Date) o).getTime());
        }
        return o.toString();
    }

}
