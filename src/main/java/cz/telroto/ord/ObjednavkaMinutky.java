/*
 * Holds one order line as a course id and a piece count, both zero until set; toString prints them
 * as OM(chod_id=…, pocet_kusu=…).
 */
package cz.telroto.ord;

public class ObjednavkaMinutky {
    private int chod_id;
    private int pocet_kusu;

    public int getChod_id() {
        return chod_id;
    }

    public void setChod_id(int chod_id) {
        this.chod_id = chod_id;
    }

    public int getPocet_kusu() {
        return pocet_kusu;
    }

    public void setPocet_kusu(int pocet_kusu) {
        this.pocet_kusu = pocet_kusu;
    }

    public String toString() {
        return "OM(chod_id=" + chod_id + ", pocet_kusu=" + pocet_kusu + ')';
    }
}
