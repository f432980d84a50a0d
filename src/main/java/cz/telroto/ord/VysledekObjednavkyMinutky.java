/*
 * Bundles the outcome of an order: a status string, a credit value, order changes, a token, the
 * menu and dispensing records. It holds no logic. Each setter stores the given array reference as
 * is, so later changes to that array show through the getter.
 */
package cz.telroto.ord;

import cz.telroto.ic4a.Jidelnicek;
import cz.telroto.ic4a.ZmenyObjednavek;

public class VysledekObjednavkyMinutky {
    private String stav;
    /**
     * Boxed, so it stays null until set; unboxing a null here into a double throws.
     */
    private Double kredit;
    private ZmenyObjednavek zmenyObj[];
    private String token;
    private Jidelnicek[] jidelnicek;
    private VydejMinutky[] vydejMin;

    public ZmenyObjednavek[] getZmenyObj() {
        return zmenyObj;
    }

    public void setZmenyObj(ZmenyObjednavek[] zmenyObj) {
        this.zmenyObj = zmenyObj;
    }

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

    public VydejMinutky[] getVydejMin() {
        return vydejMin;
    }

    public void setVydejMin(VydejMinutky[] vydejMin) {
        this.vydejMin = vydejMin;
    }

}
