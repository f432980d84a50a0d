/*
 * Maps rtr_terminals with JPA, pairing each terminal id with a placeId. findById loads a terminal
 * by key. Changing placeId on a managed instance through the setter is written back when its
 * transaction commits. Identity is id only.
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
 * A serving terminal and the serving place (vydejna) it currently serves. A functional chip
 * may move the terminal to another place by updating placeId.
 */
@Entity
@Table(name = "rtr_terminals")
@XmlRootElement
@NamedQueries({
    // Gives the same row as EntityManager.find by key, but through a query, so an unknown id
    // yields an empty list instead of null.
    @NamedQuery(name = "RtrTerminals.findById", query = "SELECT r FROM RtrTerminals r WHERE r.id = :id")})
public class RtrTerminals implements Serializable {
    private static final long serialVersionUID = 1L;
    // The database assigns the key on insert, so leave it null when persisting.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    // Boxed, like the vydejna ids of the orders it is compared with by equals.
    @Column(name = "place_id")
    private Integer placeId;

    public RtrTerminals() {
    }

    public RtrTerminals(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    // A NULL column gives null here. placeId.equals(x) would then throw NullPointerException,
    // while x.equals(placeId) returns false.
    public Integer getPlaceId() {
        return placeId;
    }

    // Takes any Integer, including null. Nothing here checks that the place exists.
    public void setPlaceId(Integer placeId) {
        this.placeId = placeId;
    }

    // Identity is the key alone. Instances whose key is still null hash to 0 and equal one
    // another, and the hash changes once the database assigns the key.
    @Override
    public int hashCode() {
        int hash = 0;
        // id 6 gives hash 6, and a missing id gives 0.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof RtrTerminals)) {
            return false;
        }
        RtrTerminals other = (RtrTerminals) object;
        // Only ids are compared. Two copies of terminal 6 with different placeId values are still
        // equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the key, not the place it serves.
        return "cz.telroto.dat.RtrTerminals[ id=" + id + " ]";
    }

}
