/*
 * Holds one menu item for one day as a mutable bean: the date, course id, name and price, two
 * flags, a remaining-pieces count and the ids of its allergens. Getters and setters pass values
 * straight through, with no copying and no checks.
 */
package cz.telroto.ic4a;

/**
 * Plain bean for one menu item of one day. cena is a boxed Double and alergeny an array of
 * allergen ids; both stay null until set. The flags read false and the ints 0.
 */
public class Jidelnicek {

    /**
     * java.util.Date is mutable, and this class stores and returns the same object. Changing the
     * Date after calling setDatum therefore changes this item too.
     */
    private java.util.Date datum;
    private int id_chod;
    private String nazev;
    private Double cena;
    private boolean lzeObj_jiny_duvod;
    private boolean lzeObj_ukonceni_objednavek;
    /**
     * This is a primitive int, so an unset limit reads 0.
     */
    private int zbyvajicichKusuLimit;
    /**
     * The array is kept by reference. setAlergeny does not copy it and getAlergeny returns the
     * same array, so edits made on either side are shared.
     */
    private Integer[] alergeny;

    public java.util.Date getDatum() {
        return datum;
    }

    public void setDatum(java.util.Date datum) {
        this.datum = datum;
    }

    public int getId_chod() {
        return id_chod;
    }

    public void setId_chod(int id_chod) {
        this.id_chod = id_chod;
    }

    public String getNazev() {
        return nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    public Double getCena() {
        return cena;
    }

    public void setCena(Double cena) {
        this.cena = cena;
    }

    public boolean isLzeObj_jiny_duvod() {
        return lzeObj_jiny_duvod;
    }

    public void setLzeObj_jiny_duvod(boolean lzeObj_jiny_duvod) {
        this.lzeObj_jiny_duvod = lzeObj_jiny_duvod;
    }

    public boolean isLzeObj_ukonceni_objednavek() {
        return lzeObj_ukonceni_objednavek;
    }

    public void setLzeObj_ukonceni_objednavek(boolean lzeObj_ukonceni_objednavek) {
        this.lzeObj_ukonceni_objednavek = lzeObj_ukonceni_objednavek;
    }

    public int getZbyvajicichKusuLimit() {
        return zbyvajicichKusuLimit;
    }

    public void setZbyvajicichKusuLimit(int zbyvajicichKusuLimit) {
        this.zbyvajicichKusuLimit = zbyvajicichKusuLimit;
    }

    public Integer[] getAlergeny() {
        return alergeny;
    }

    public void setAlergeny(Integer[] alergeny) {
        this.alergeny = alergeny;
    }
}
