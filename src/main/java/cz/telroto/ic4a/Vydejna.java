/*
 * A mutable bean for a canteen's id, name and display position, with hashing and ordering built on
 * those two numbers.
 */
package cz.telroto.ic4a;

/**
 * Plain bean for one canteen offered to the diner. Two Vydejna are equal when their ids are equal,
 * whatever nazev and poradi hold, so a probe with only the id set finds the entry in a list. Sorting
 * is ascending by poradi; poradi 0 is kept for the diner's default canteen.
 */
public class Vydejna implements Comparable<Vydejna> {

    private int id;
    private String nazev;
    private int poradi;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNazev() {
        return nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    public int getPoradi() {
        return poradi;
    }

    public void setPoradi(int poradi) {
        this.poradi = poradi;
    }

    @Override
    public int hashCode() {
        // The id serves as the hash, which keeps it consistent with equals.
        return id;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Vydejna)) {
            return false;
        }
        return id == ((Vydejna) object).id;
    }

    @Override
    public int compareTo(Vydejna t) {
        // This ordering does not agree with equals. Two canteens with poradi 2 compare as 0 yet
        // are unequal when their ids differ. Integer.compare avoids the overflow that subtracting
        // the two values could hit.
        return Integer.compare(poradi, t.getPoradi());
    }
}
