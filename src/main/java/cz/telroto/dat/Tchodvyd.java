/*
 * Maps the table that links a course to a serving place, with an activity flag, to a JPA entity.
 * The ids are plain Integer columns rather than relations, so loading a row loads no course or
 * serving place.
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
 * Course allowed at a serving place; a row with act 1 lets Tchody.findByPovoleneChody offer the
 * course at that place.
 */
@Entity
@Table(name = "tchodvyd")
@XmlRootElement
public class Tchodvyd implements Serializable {
    private static final long serialVersionUID = 1L;
    // The database assigns the key on insert, so leave it null when persisting.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ChodVyd_id")
    private Integer chodVydid;
    /**
     * Course id; together with vydejnaid it forms the link this row stands for.
     */
    @Column(name = "Chod_id")
    private Integer chodid;
    @Column(name = "Vydejna_id")
    private Integer vydejnaid;
    // 1 makes the row active.
    @Column(name = "Act")
    private Integer act;

    public Tchodvyd() {
    }

    /**
     * Sets only the key; chodid, vydejnaid and act stay null until set.
     */
    public Tchodvyd(Integer chodVydid) {
        this.chodVydid = chodVydid;
    }

    public Integer getChodVydid() {
        return chodVydid;
    }

    public void setChodVydid(Integer chodVydid) {
        this.chodVydid = chodVydid;
    }

    public Integer getChodid() {
        return chodid;
    }

    public void setChodid(Integer chodid) {
        this.chodid = chodid;
    }

    public Integer getVydejnaid() {
        return vydejnaid;
    }

    public void setVydejnaid(Integer vydejnaid) {
        this.vydejnaid = vydejnaid;
    }

    public Integer getAct() {
        return act;
    }

    /**
     * act is boxed, so unboxing a null value, as in act == 1, throws NullPointerException; test
     * for null first.
     */
    public void setAct(Integer act) {
        this.act = act;
    }

    // Identity is the key alone. Instances whose key is still null hash to 0 and equal one
    // another, and the hash changes once the database assigns the key.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (chodVydid != null ? chodVydid.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tchodvyd)) {
            return false;
        }
        Tchodvyd other = (Tchodvyd) object;
        // Example: keys 4 and 4 are equal even if one row is active and the other is not. Null
        // against 4 is not equal.
        if ((this.chodVydid == null && other.chodVydid != null) || (this.chodVydid != null && !this.chodVydid.equals(other.chodVydid))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the key.
        return "cz.telroto.dat.Tchodvyd[ chodVydid=" + chodVydid + " ]";
    }

}
