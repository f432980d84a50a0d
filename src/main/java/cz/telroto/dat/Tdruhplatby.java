/*
 * Maps the payment-kind lookup table, a key and a label, to a JPA entity. The single named query
 * returns every kind.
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
 * Payment kind (table tdruhplatby), referenced by tplatby.DruhPlatby_Id. Identity, for equals
 * and hashCode, is druhPlatbyId alone, so a probe holding only the id finds its row in a list
 * with indexOf.
 */
@Entity
@Table(name = "tdruhplatby")
@XmlRootElement
@NamedQueries({
    // Returns every row with no filter or ORDER BY, so the order is whatever the database gives.
    // An empty table yields an empty list.
    @NamedQuery(name = "Tdruhplatby.findAll", query = "SELECT t FROM Tdruhplatby t")})
public class Tdruhplatby implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "DruhPlatby_Id")
    private Integer druhPlatbyId;
    // Label of the kind; nullable and not part of equals.
    @Column(name = "DruhPlatbyTxt")
    private String druhPlatbyTxt;

    public Tdruhplatby() {
    }

    // Sets only the key and leaves the label null.
    public Tdruhplatby(Integer druhPlatbyId) {
        this.druhPlatbyId = druhPlatbyId;
    }

    public Integer getDruhPlatbyId() {
        return druhPlatbyId;
    }

    public void setDruhPlatbyId(Integer druhPlatbyId) {
        this.druhPlatbyId = druhPlatbyId;
    }

    public String getDruhPlatbyTxt() {
        return druhPlatbyTxt;
    }

    public void setDruhPlatbyTxt(String druhPlatbyTxt) {
        this.druhPlatbyTxt = druhPlatbyTxt;
    }

    // Hash follows the IDENTITY key, so it changes when the key is assigned on insert.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (druhPlatbyId != null ? druhPlatbyId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tdruhplatby)) {
            return false;
        }
        Tdruhplatby other = (Tdruhplatby) object;
        // Example: ids 3 and 3 are equal even if one label is null. Null against 3 is not equal,
        // and two null ids are equal.
        if ((this.druhPlatbyId == null && other.druhPlatbyId != null) || (this.druhPlatbyId != null && !this.druhPlatbyId.equals(other.druhPlatbyId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the key only, not the label.
        return "cz.telroto.dat.Tdruhplatby[ druhPlatbyId=" + druhPlatbyId + " ]";
    }

}
