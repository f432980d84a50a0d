/*
 * Maps the table that ties an extra chip to a diner to a JPA entity. Both ends are plain Integer
 * ids, not relations, so loading a row loads neither the diner nor the chip.
 */
package cz.telroto.dat;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Additional chip of a diner: Tstravnici.findByCipId also finds a diner through a row linking
 * its stravnikId to the chip.
 */
@Entity
@Table(name = "tcipystrav")
@XmlRootElement
public class Tcipystrav implements Serializable {
    private static final long serialVersionUID = 1L;
    // The database assigns the key on insert, so leave it null when persisting.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    @Column(name = "Stravnik_Id")
    private Integer stravnikId;
    /**
     * Chip key, matching Tcipy.cipId. Nothing here checks whether that chip is in state 0.
     */
    @Column(name = "Cip_Id")
    private Integer cipId;

    public Tcipystrav() {
    }

    /**
     * Sets only the key; stravnikId and cipId stay null until set.
     */
    public Tcipystrav(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getStravnikId() {
        return stravnikId;
    }

    public void setStravnikId(Integer stravnikId) {
        this.stravnikId = stravnikId;
    }

    public Integer getCipId() {
        return cipId;
    }

    public void setCipId(Integer cipId) {
        this.cipId = cipId;
    }

    // Identity is the key alone. Instances whose key is still null hash to 0 and equal one
    // another, and the hash changes once the database assigns the key.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tcipystrav)) {
            return false;
        }
        Tcipystrav other = (Tcipystrav) object;
        // Example: keys 2 and 2 are equal even when they link different diners. Null against 2 is
        // not equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the key, not the diner or the chip.
        return "cz.telroto.dat.Tcipystrav[ id=" + id + " ]";
    }

}
