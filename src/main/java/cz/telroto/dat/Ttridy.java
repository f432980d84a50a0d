/*
 * Maps diner classes, each a key and a label, to a JPA entity looked up by key through the single
 * named query.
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
 * Class of a diner (table ttridy), referenced by tstravnici.Trida_Id. Identity, for equals and
 * hashCode, is tridaId alone.
 */
@Entity
@Table(name = "ttridy")
@XmlRootElement
@NamedQueries({
    // Matches the key, so at most one row comes back. An unknown or null id gives an empty list.
    @NamedQuery(name = "Ttridy.findByTridaId", query = "SELECT t FROM Ttridy t WHERE t.tridaId = :tridaId")})
public class Ttridy implements Serializable {
    private static final long serialVersionUID = 1L;
    // IDENTITY generation: the key stays null on a new instance until the insert runs.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "Trida_Id")
    private Integer tridaId;
    // Label of the class; nullable and ignored by equals.
    @Column(name = "TridaTxt")
    private String tridaTxt;

    public Ttridy() {
    }

    // Sets only the key and leaves tridaTxt null.
    public Ttridy(Integer tridaId) {
        this.tridaId = tridaId;
    }

    public Integer getTridaId() {
        return tridaId;
    }

    public void setTridaId(Integer tridaId) {
        this.tridaId = tridaId;
    }

    public String getTridaTxt() {
        return tridaTxt;
    }

    public void setTridaTxt(String tridaTxt) {
        this.tridaTxt = tridaTxt;
    }

    // Hash follows the IDENTITY key, so it changes when the key is assigned on insert.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (tridaId != null ? tridaId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Ttridy)) {
            return false;
        }
        Ttridy other = (Ttridy) object;
        // Example: ids 2 and 2 are equal whatever their labels. Null against 2 is not equal, and
        // two nulls are equal.
        if ((this.tridaId == null && other.tridaId != null) || (this.tridaId != null && !this.tridaId.equals(other.tridaId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the key only.
        return "cz.telroto.dat.Ttridy[ tridaId=" + tridaId + " ]";
    }

}
