/*
 * Bean carrying an id_chod and three counts under the same field names as the matching fields of
 * Objednavky, but without datum or the two flags.
 */
package cz.telroto.ic4a;

public class ZmenyObjednavek {

    private int id_chod;
    /**
     * All four fields are primitive ints with no validation, so they read 0 until set and negative
     * values are kept as given.
     */
    private int pocet_kusu_objednano;
    private int pocet_kusu_v_burze;
    private int pocet_kusu_vydano;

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

    public int getPocet_kusu_vydano() {
        return pocet_kusu_vydano;
    }

    public void setPocet_kusu_vydano(int pocet_kusu_vydano) {
        this.pocet_kusu_vydano = pocet_kusu_vydano;
    }
}
