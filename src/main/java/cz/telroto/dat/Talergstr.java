/*
 * Maps the diner-to-allergen link table to a JPA entity that JAXB can also marshal as XML. Rows
 * are read per diner through the single named query. Equality follows the allergen rather than the
 * key, so callers can test a diner's list for an allergen without knowing any row id.
 */
package cz.telroto.dat;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Allergen chosen by a diner (table talergstr): one row per diner (stravnikid) and allergen
 * (alergenyid, an Alergeny id). Unlike the other entities, equals and hashCode use alergenyid, so
 * a probe holding only alergenyid is found with contains in the list of one diner's rows.
 */
@Entity
@Table(name = "talergstr")
@XmlRootElement
@NamedQueries({
    // Returns all rows of one diner, or an empty list when the diner chose no allergen. The query
    // has no ORDER BY, so the database decides the order. A null :stravnikid matches nothing under
    // SQL null comparison.
    @NamedQuery(name = "Talergstr.findByStravnikid", query = "SELECT t FROM Talergstr t WHERE t.stravnikid = :stravnikid")})
public class Talergstr implements Serializable {
    private static final long serialVersionUID = 1L;
    // The database fills the key on insert, so a new row holds null here until it is flushed.
    // equals and hashCode ignore the key either way.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "Alergstr_Id")
    private Integer alergstrId;
    @Column(name = "Stravnik_id")
    private Integer stravnikid;
    @Column(name = "Alergeny_id")
    private Integer alergenyid;

    public Talergstr() {
    }

    public Talergstr(Integer alergstrId) {
        this.alergstrId = alergstrId;
    }

    public Integer getAlergstrId() {
        return alergstrId;
    }

    public void setAlergstrId(Integer alergstrId) {
        this.alergstrId = alergstrId;
    }

    public Integer getStravnikid() {
        return stravnikid;
    }

    public void setStravnikid(Integer stravnikid) {
        this.stravnikid = stravnikid;
    }

    public Integer getAlergenyid() {
        return alergenyid;
    }

    public void setAlergenyid(Integer alergenyid) {
        this.alergenyid = alergenyid;
    }

    // Hash follows alergenyid, to agree with equals; a null alergenyid hashes to 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (alergenyid != null ? alergenyid.hashCode() : 0);
        return hash;
    }

    // Only alergenyid is compared, so rows of two diners with the same allergen compare equal.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Talergstr)) {
            return false;
        }
        Talergstr other = (Talergstr) object;
        // Example: rows (diner 3, allergen 7) and (diner 9, allergen 7) are equal. Two rows with
        // null alergenyid are equal too, but null against 7 is not.
        if ((this.alergenyid == null && other.alergenyid != null) || (this.alergenyid != null && !this.alergenyid.equals(other.alergenyid))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the key rather than alergenyid, so two equal instances may print differently.
        return "cz.telroto.dat.Talergstr[ alergstrId=" + alergstrId + " ]";
    }

}
