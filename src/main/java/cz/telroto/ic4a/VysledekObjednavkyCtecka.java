/*
 * A mutable bean carrying the reply to an order placed at a chip reader. Its getters and setters
 * pass each value straight through without checks.
 */
package cz.telroto.ic4a;

/**
 * Result of an order made at a chip reader: stav and popis texts, the diner's name, the day, that
 * day's orders, and the token and otisk signing the answer. All fields stay null until set.
 */
public class VysledekObjednavkyCtecka {

    /**
     * stav and popis are plain strings, and this class attaches no set of allowed values to them.
     */
    private String stav;
    private String popis;
    private String jmeno;
    private String prijmeni;
    /**
     * The Date is stored by reference, so changing that object after calling setDatum also changes
     * the reply.
     */
    private java.util.Date datum;
    /**
     * The array is kept by reference and is not copied in either direction.
     */
    private ZmenyObjednavekCtecka[] zmenyObj;
    private String token;
    /**
     * otisk is held as plain text beside token. Nothing here computes or checks either value.
     */
    private String otisk;

    public String getStav() {
        return stav;
    }

    public void setStav(String stav) {
        this.stav = stav;
    }

    public String getPopis() {
        return popis;
    }

    public void setPopis(String popis) {
        this.popis = popis;
    }

    public String getJmeno() {
        return jmeno;
    }

    public void setJmeno(String jmeno) {
        this.jmeno = jmeno;
    }

    public String getPrijmeni() {
        return prijmeni;
    }

    public void setPrijmeni(String prijmeni) {
        this.prijmeni = prijmeni;
    }

    public java.util.Date getDatum() {
        return datum;
    }

    public void setDatum(java.util.Date datum) {
        this.datum = datum;
    }

    public ZmenyObjednavekCtecka[] getZmenyObj() {
        return zmenyObj;
    }

    public void setZmenyObj(ZmenyObjednavekCtecka[] zmenyObj) {
        this.zmenyObj = zmenyObj;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOtisk() {
        return otisk;
    }

    public void setOtisk(String otisk) {
        this.otisk = otisk;
    }
}
