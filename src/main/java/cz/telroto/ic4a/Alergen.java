/*
 * Carries one allergen's id, number, name, abbreviation and letter as a mutable bean. It has a
 * no-argument constructor and paired getters and setters, and it performs no checks on the values.
 */
package cz.telroto.ic4a;

/**
 * Plain bean for one allergen the diner has registered. id reads 0, and cislo (boxed, as the
 * code list may leave it empty) and the Strings read null until set.
 */
public class Alergen {

    /**
     * The id is a primitive int, so an unset id cannot be told apart from id 0.
     */
    private int id;
    private Integer cislo;
    private String nazev;
    private String zkratka;
    private String pismeno;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getZkratka() {
        return zkratka;
    }

    public void setZkratka(String zkratka) {
        this.zkratka = zkratka;
    }

    public String getPismeno() {
        return pismeno;
    }

    public void setPismeno(String pismeno) {
        this.pismeno = pismeno;
    }
}
