/*
 * Maps the tvlastchodu table of course properties to a JPA entity with a generated Integer key and
 * one text column. Rows are read through two named queries: one lists every property in key order,
 * and the other fetches one property by key. equals and hashCode both look at the key only, so
 * instances are matched by key whatever their text holds.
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
 * Course property (vlastnost chodu) recorded with each order as VlastChodu_Id.
 */
@Entity
@Table(name = "tvlastchodu")
@XmlRootElement
@NamedQueries({
    // findByVlastnost takes no parameter: it lists the properties by id, so with one result the
    // caller gets the lowest id, the default property for new orders.
    @NamedQuery(name = "Tvlastchodu.findByVlastnost", query = "SELECT t FROM Tvlastchodu t ORDER BY t.vlastChoduId"),
    @NamedQuery(name = "Tvlastchodu.findByVlastChoduId", query = "SELECT t FROM Tvlastchodu t WHERE t.vlastChoduId = :vlastChoduId")})
public class Tvlastchodu implements Serializable {
    private static final long serialVersionUID = 1L;
    // The database assigns the key on insert, so leave it null when persisting.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "VlastChodu_Id")
    private Integer vlastChoduId;
    // The property's display text is a plain nullable column, and no query here filters or sorts
    // on it.
    @Column(name = "VlastChoduTxt")
    private String vlastChoduTxt;

    public Tvlastchodu() {
    }

    // Builds an instance carrying only the key, with vydejnaTxt-like text left null. Because
    // matching uses the key alone, this instance equals the stored row that has the same key.
    public Tvlastchodu(Integer vlastChoduId) {
        this.vlastChoduId = vlastChoduId;
    }

    public Integer getVlastChoduId() {
        return vlastChoduId;
    }

    public void setVlastChoduId(Integer vlastChoduId) {
        this.vlastChoduId = vlastChoduId;
    }

    public String getVlastChoduTxt() {
        return vlastChoduTxt;
    }

    public void setVlastChoduTxt(String vlastChoduTxt) {
        this.vlastChoduTxt = vlastChoduTxt;
    }

    // Identity is the key alone. Instances whose key is still null hash to 0 and equal one
    // another, and the hash changes once the database assigns the key.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (vlastChoduId != null ? vlastChoduId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tvlastchodu)) {
            return false;
        }
        Tvlastchodu other = (Tvlastchodu) object;
        // Example: new Tvlastchodu(3) equals a loaded row with key 3 whatever its text, but not a
        // row with key 4. A row with a key never equals one whose key is null, in either order.
        if ((this.vlastChoduId == null && other.vlastChoduId != null) || (this.vlastChoduId != null && !this.vlastChoduId.equals(other.vlastChoduId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the key is printed. Two rows with different texts but the same key print alike.
        return "cz.telroto.dat.Tvlastchodu[ vlastChoduId=" + vlastChoduId + " ]";
    }

}
