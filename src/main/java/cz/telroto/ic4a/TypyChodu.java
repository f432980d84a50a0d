/*
 * A mutable bean holding a course type's numeric id and its display name.
 */
package cz.telroto.ic4a;

/**
 * Plain bean for one course type. Two TypyChodu are equal when their ids are equal, so a list
 * holds each type once.
 */
public class TypyChodu {

    private int id;
    private String nazev;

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

    @Override
    public int hashCode() {
        // The id itself serves as the hash, which keeps it consistent with equals. Changing id
        // while the object sits in a HashSet leaves it in the wrong bucket.
        return id;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof TypyChodu)) {
            return false;
        }
        return id == ((TypyChodu) object).id;
    }
}
