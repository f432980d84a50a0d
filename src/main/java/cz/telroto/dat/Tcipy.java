/*
 * Maps the chip table to a JPA entity that carries a chip's code, its state and the id of the chip
 * it replaces. The named queries filter on the state column, so setCipStav decides whether a chip
 * still turns up in the state-filtered lookups.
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
 * A chip (RFID card) with its code CipKod and state CipStav. State 0 is the usable state; other
 * states mean a free, blocked or lost chip. Diners point at a chip by Cip_Id.
 */
@Entity
@Table(name = "tcipy")
@XmlRootElement
@NamedQueries({
    // findByCipKod returns the id of the chip (an Integer), not the entity, and only for a chip in
    // state 0, the same state the serving counts keep. findByCipIdPlatnost applies the same state
    // test by id; findByCipId finds the chip whatever its state.
    @NamedQuery(name = "Tcipy.findByCipKod", query = "SELECT t.cipId FROM Tcipy t WHERE t.cipKod = :cipKod AND t.cipStav = 0"),
    @NamedQuery(name = "Tcipy.findByCipId", query = "SELECT t FROM Tcipy t WHERE t.cipId = :cipId"),
    @NamedQuery(name = "Tcipy.findByCipIdPlatnost", query = "SELECT t FROM Tcipy t WHERE t.cipId = :cipId AND t.cipStav = 0")})
public class Tcipy implements Serializable {
    private static final long serialVersionUID = 1L;
    // The database assigns the key on insert, so leave it null when persisting.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "Cip_Id")
    private Integer cipId;
    // Nullable. findByCipKod compares the code with =, so a chip with a null code is never found
    // by that query.
    @Column(name = "CipKod")
    private String cipKod;
    // Primitive, so a new instance holds 0, the usable state, until set.
    @Basic(optional = false)
    @Column(name = "CipStav")
    private int cipStav;
    // Id of the original chip.
    @Column(name = "Cipuv_id")
    private Integer cipuvid;

    public Tcipy() {
    }

    // Sets only the key. cipStav stays 0, so a chip persisted from here with its code set is found
    // by findByCipKod.
    public Tcipy(Integer cipId) {
        this.cipId = cipId;
    }

    // Sets the key and the single required column.
    public Tcipy(Integer cipId, int cipStav) {
        this.cipId = cipId;
        this.cipStav = cipStav;
    }

    public Integer getCipId() {
        return cipId;
    }

    public void setCipId(Integer cipId) {
        this.cipId = cipId;
    }

    public String getCipKod() {
        return cipKod;
    }

    public void setCipKod(String cipKod) {
        this.cipKod = cipKod;
    }

    public int getCipStav() {
        return cipStav;
    }

    public void setCipStav(int cipStav) {
        // Any value other than 0 removes the chip from findByCipKod and findByCipIdPlatnost, while
        // findByCipId still returns it.
        this.cipStav = cipStav;
    }

    public Integer getCipuvid() {
        return cipuvid;
    }

    public void setCipuvid(Integer cipuvid) {
        // Nullable and not a JPA relation, so the original chip must be fetched separately by this
        // id.
        this.cipuvid = cipuvid;
    }

    // Identity is the key alone. Instances whose key is still null hash to 0 and equal one
    // another, and the hash changes once the database assigns the key.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (cipId != null ? cipId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tcipy)) {
            return false;
        }
        Tcipy other = (Tcipy) object;
        // Example: keys 8 and 8 are equal even if one chip is in state 0 and the other is not.
        // Null against 8 is not equal.
        if ((this.cipId == null && other.cipId != null) || (this.cipId != null && !this.cipId.equals(other.cipId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the key only, not the code.
        return "cz.telroto.dat.Tcipy[ cipId=" + cipId + " ]";
    }

}
