/*
 * Maps diner groups, each a key and a label, to a JPA entity looked up by key through the single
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
 * Group of a diner (table tskupiny), referenced by tstravnici.Skupina_Id. Identity, for equals
 * and hashCode, is skupinaId alone.
 */
@Entity
@Table(name = "tskupiny")
@XmlRootElement
@NamedQueries({
    // Matches the key, so the list holds at most one row. An unknown or null id gives an empty
    // list.
    @NamedQuery(name = "Tskupiny.findBySkupinaId", query = "SELECT t FROM Tskupiny t WHERE t.skupinaId = :skupinaId")})
public class Tskupiny implements Serializable {
    private static final long serialVersionUID = 1L;
    // IDENTITY generation: the key is null on a new instance until the database inserts the row.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "Skupina_Id")
    private Integer skupinaId;
    // Label of the group; nullable and ignored by equals.
    @Column(name = "SkupinaTxt")
    private String skupinaTxt;

    public Tskupiny() {
    }

    // Sets only the key and leaves skupinaTxt null.
    public Tskupiny(Integer skupinaId) {
        this.skupinaId = skupinaId;
    }

    public Integer getSkupinaId() {
        return skupinaId;
    }

    public void setSkupinaId(Integer skupinaId) {
        this.skupinaId = skupinaId;
    }

    public String getSkupinaTxt() {
        return skupinaTxt;
    }

    public void setSkupinaTxt(String skupinaTxt) {
        this.skupinaTxt = skupinaTxt;
    }

    // Hash follows the IDENTITY key, so it changes when the key is assigned on insert.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (skupinaId != null ? skupinaId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tskupiny)) {
            return false;
        }
        Tskupiny other = (Tskupiny) object;
        // Example: ids 11 and 11 are equal even if their labels differ. Null against 11 is not
        // equal, and two null ids are equal.
        if ((this.skupinaId == null && other.skupinaId != null) || (this.skupinaId != null && !this.skupinaId.equals(other.skupinaId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the key only, not the label.
        return "cz.telroto.dat.Tskupiny[ skupinaId=" + skupinaId + " ]";
    }

}
