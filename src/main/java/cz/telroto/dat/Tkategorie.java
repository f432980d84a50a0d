/*
 * Maps diner categories to a JPA entity, each with a label, a portion size and a rule code. A
 * category is read by its key through the single named query.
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
 * Diner category: portion size (velikostPorce) and special ordering rule (specialniPravidlo: 2
 * allows one meal a day, 1 or 8 one meal per course type).
 */
@Entity
@Table(name = "tkategorie")
@XmlRootElement
@NamedQueries({
    // Matches on the key, so the list holds at most one row, or none for an unknown id.
    @NamedQuery(name = "Tkategorie.findByKategorieId", query = "SELECT t FROM Tkategorie t WHERE t.kategorieId = :kategorieId")})
public class Tkategorie implements Serializable {
    private static final long serialVersionUID = 1L;
    // The database assigns the key on insert, so leave it null when persisting.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "kategorie_id")
    private Integer kategorieId;
    // Label; nullable and not part of equals.
    @Column(name = "kategorie_txt")
    private String kategorieTxt;
    // Column name in camel case, as the native count queries spell it.
    @Column(name = "velikostPorce")
    private Integer velikostPorce;
    // Boxed and nullable. Unboxing null, as in specialniPravidlo == 2, throws
    // NullPointerException, so check for null before comparing with 1, 2 or 8.
    @Column(name = "specialni_pravidlo")
    private Integer specialniPravidlo;

    public Tkategorie() {
    }

    // Sets only the key; label, portion size and rule stay null.
    public Tkategorie(Integer kategorieId) {
        this.kategorieId = kategorieId;
    }

    public Integer getKategorieId() {
        return kategorieId;
    }

    public void setKategorieId(Integer kategorieId) {
        this.kategorieId = kategorieId;
    }

    public String getKategorieTxt() {
        return kategorieTxt;
    }

    public void setKategorieTxt(String kategorieTxt) {
        this.kategorieTxt = kategorieTxt;
    }

    // May return null. Callers that do arithmetic with it must check first, because unboxing null
    // throws.
    public Integer getVelikostPorce() {
        return velikostPorce;
    }

    public void setVelikostPorce(Integer velikostPorce) {
        this.velikostPorce = velikostPorce;
    }

    public Integer getSpecialniPravidlo() {
        return specialniPravidlo;
    }

    public void setSpecialniPravidlo(Integer specialniPravidlo) {
        this.specialniPravidlo = specialniPravidlo;
    }

    // Identity is the key alone. Instances whose key is still null hash to 0 and equal one
    // another, and the hash changes once the database assigns the key.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (kategorieId != null ? kategorieId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tkategorie)) {
            return false;
        }
        Tkategorie other = (Tkategorie) object;
        // Example: keys 5 and 5 are equal whatever their portion size or rule. Null against 5 is
        // not equal.
        if ((this.kategorieId == null && other.kategorieId != null) || (this.kategorieId != null && !this.kategorieId.equals(other.kategorieId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the key, not the label.
        return "cz.telroto.dat.Tkategorie[ kategorieId=" + kategorieId + " ]";
    }

}
