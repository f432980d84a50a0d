/*
 * Bean pairing a datum and an id_chod with three int counts and two boolean flags, exposed only
 * through getters and setters with no validation or derived values.
 */
package cz.telroto.ic4a;

public class Objednavky {

    /**
     * A mutable java.util.Date that the accessors pass through without copying, so altering it
     * after setDatum also alters this bean's value.
     */
    private java.util.Date datum;
    private int id_chod;
    /**
     * Counts are primitive ints with no range check, so negative values are kept as given and
     * unset counts read as 0.
     */
    private int pocet_kusu_objednano;
    private int pocet_kusu_v_burze;
    /**
     * Both flags default to false and use is-prefixed getters, the bean naming convention for
     * primitive boolean properties.
     */
    private boolean burza_povolena;
    private boolean zruseni_povoleno;
    private int pocet_kusu_vydano;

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

    public int getPocet_kusu_objednano() {
        return pocet_kusu_objednano;
    }

    public void setPocet_kusu_objednano(int pocet_kusu_objednano) {
        this.pocet_kusu_objednano = pocet_kusu_objednano;
    }

    public int getPocet_kusu_v_burze() {
        return pocet_kusu_v_burze;
    }

    public void setPocet_kusu_v_burze(int pocet_kusu_v_burze) {
        this.pocet_kusu_v_burze = pocet_kusu_v_burze;
    }

    public boolean isBurza_povolena() {
        return burza_povolena;
    }

    public void setBurza_povolena(boolean burza_povolena) {
        this.burza_povolena = burza_povolena;
    }

    public boolean isZruseni_povoleno() {
        return zruseni_povoleno;
    }

    public void setZruseni_povoleno(boolean zruseni_povoleno) {
        this.zruseni_povoleno = zruseni_povoleno;
    }

    public int getPocet_kusu_vydano() {
        return pocet_kusu_vydano;
    }

    public void setPocet_kusu_vydano(int pocet_kusu_vydano) {
        this.pocet_kusu_vydano = pocet_kusu_vydano;
    }
}
