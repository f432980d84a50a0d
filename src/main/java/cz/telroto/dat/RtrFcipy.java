/*
 * Maps rtr_fcipy with JPA. Each row ties a chip code, cipKod, to a numeric typ, and findByCipKod
 * finds the row for a given code. The typ on that row selects the action. The row's id is the
 * value that RtrFcipyparam.fcipId holds for its parameters, so the parameters are loaded in a
 * second lookup. Identity rests on id only.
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
 * Functional chip of the serving terminal. typ 1 changes the serving place, 2 blocks serving
 * and 3 unblocks it; the parameters of a chip are RtrFcipyparam rows with its id.
 */
@Entity
@Table(name = "rtr_fcipy")
@XmlRootElement
@NamedQueries({
    // An unknown code gives an empty list from getResultList, not null.
    @NamedQuery(name = "RtrFcipy.findByCipKod", query = "SELECT r FROM RtrFcipy r WHERE r.cipKod = :cipKod")})
public class RtrFcipy implements Serializable {
    private static final long serialVersionUID = 1L;
    // The database assigns the key on insert, so leave it null when persisting.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    // Required, so a row cannot be inserted while this is null.
    @Basic(optional = false)
    @Column(name = "cip_kod")
    private String cipKod;
    // Primitive, so a new instance holds 0, which is no known chip type.
    @Basic(optional = false)
    @Column(name = "typ")
    private int typ;

    public RtrFcipy() {
    }

    // Sets only the key. cipKod stays null and typ stays 0, so both must be set before inserting.
    public RtrFcipy(Integer id) {
        this.id = id;
    }

    // Sets the key and the two required columns.
    public RtrFcipy(Integer id, String cipKod, int typ) {
        this.id = id;
        this.cipKod = cipKod;
        this.typ = typ;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCipKod() {
        return cipKod;
    }

    public void setCipKod(String cipKod) {
        this.cipKod = cipKod;
    }

    public int getTyp() {
        return typ;
    }

    // Takes any int. Nothing here limits it to the three known types.
    public void setTyp(int typ) {
        this.typ = typ;
    }

    // Identity is the key alone. Instances whose key is still null hash to 0 and equal one
    // another, and the hash changes once the database assigns the key.
    @Override
    public int hashCode() {
        int hash = 0;
        // id 4 gives hash 4, and a missing id gives 0.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof RtrFcipy)) {
            return false;
        }
        RtrFcipy other = (RtrFcipy) object;
        // Rows are equal when their ids are equal, even if cipKod or typ differ. Two unsaved
        // chips, both with null id, are also equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the key, not the chip code or type.
        return "cz.telroto.dat.RtrFcipy[ id=" + id + " ]";
    }

}
