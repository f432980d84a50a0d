/*
 * A mutable bean for one device record, filled through setters and read through getters with no
 * checks or conversions.
 */
package cz.telroto.ic4a;

/**
 * Plain bean describing one registered phone-app device: its number, name, url, and the times of
 * the last check and of the last successful check. All fields read null until set; cislo is boxed
 * because the device row may leave it empty.
 */
public class Zarizeni {

    private Integer cislo;
    private String nazev;
    /**
     * The url is kept as a plain String, and nothing here checks its form.
     */
    private String url;
    /**
     * Both dates are stored by reference. Changing a Date object after passing it to a setter also
     * changes the value held here.
     */
    private java.util.Date posl_kontrola;
    private java.util.Date uspe_kontrola;

    public Integer getCislo() {
        return cislo;
    }

    public void setCislo(Integer cislo) {
        this.cislo = cislo;
    }

    public String getNazev() {
        return nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public java.util.Date getPosl_kontrola() {
        return posl_kontrola;
    }

    public void setPosl_kontrola(java.util.Date posl_kontrola) {
        this.posl_kontrola = posl_kontrola;
    }

    public java.util.Date getUspe_kontrola() {
        return uspe_kontrola;
    }

    public void setUspe_kontrola(java.util.Date uspe_kontrola) {
        this.uspe_kontrola = uspe_kontrola;
    }
}
