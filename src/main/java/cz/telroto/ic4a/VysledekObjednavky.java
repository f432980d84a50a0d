/*
 * A mutable bean that gathers the answer to an order change. Each setter stores its value exactly
 * as given.
 */
package cz.telroto.ic4a;

/**
 * Result of an order change: stav text, the new credit, the day's orders and menu, and the new
 * token. kredit is a boxed Double that stays null until set.
 */
public class VysledekObjednavky {

    private String stav;
    private Double kredit;
    /**
     * The array is kept by reference, and neither the getter nor the setter copies it.
     */
    private ZmenyObjednavek[] zmenyObj;
    private String token;
    /**
     * The menu array is also shared with the caller rather than copied.
     */
    private Jidelnicek[] jidelnicek;

    public String getStav() {
        return stav;
    }

    public void setStav(String stav) {
        this.stav = stav;
    }

    public Double getKredit() {
        return kredit;
    }

    public void setKredit(Double kredit) {
        this.kredit = kredit;
    }

    public ZmenyObjednavek[] getZmenyObj() {
        return zmenyObj;
    }

    public void setZmenyObj(ZmenyObjednavek[] zmenyObj) {
        this.zmenyObj = zmenyObj;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Jidelnicek[] getJidelnicek() {
        return jidelnicek;
    }

    public void setJidelnicek(Jidelnicek[] jidelnicek) {
        this.jidelnicek = jidelnicek;
    }
}
