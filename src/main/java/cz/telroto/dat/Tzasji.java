/*
 * Maps the tzasji table to a JPA entity that pairs a course id with a diner id, one row per barred
 * course. The class declares no named queries. Equality and hashing use only the generated key,
 * never the pair, so two rows holding the same diner and course are still distinct objects.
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
 * Course barred for a diner; Tchody.findByPovoleneChody leaves out a course that has a row for
 * the diner.
 */
@Entity
@Table(name = "tzasji")
@XmlRootElement
public class Tzasji implements Serializable {
    private static final long serialVersionUID = 1L;
    // The database assigns the key on insert, so leave it null when persisting.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ZasJi_Id")
    private Integer zasJiId;
    /**
     * The course id is stored as a plain Integer rather than as a relation, so reading a row loads
     * no course object.
     */
    @Column(name = "Chod_id")
    private Integer chodid;
    /**
     * The diner id is likewise a plain nullable column. Together with chodid it names the barred
     * pair.
     */
    @Column(name = "Stravnik_id")
    private Integer stravnikid;

    public Tzasji() {
    }

    /**
     * Builds an instance carrying only the key, with the course and diner ids left null.
     */
    public Tzasji(Integer zasJiId) {
        this.zasJiId = zasJiId;
    }

    public Integer getZasJiId() {
        return zasJiId;
    }

    public void setZasJiId(Integer zasJiId) {
        this.zasJiId = zasJiId;
    }

    public Integer getChodid() {
        return chodid;
    }

    public void setChodid(Integer chodid) {
        this.chodid = chodid;
    }

    public Integer getStravnikid() {
        return stravnikid;
    }

    public void setStravnikid(Integer stravnikid) {
        this.stravnikid = stravnikid;
    }

    // Identity is the key alone. Instances whose key is still null hash to 0 and equal one
    // another, and the hash changes once the database assigns the key.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (zasJiId != null ? zasJiId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tzasji)) {
            return false;
        }
        Tzasji other = (Tzasji) object;
        // Example: keys 12 and 12 are equal even if their course or diner ids differ. Keys 12 and
        // 13 are not equal, and a set key never equals a null one.
        if ((this.zasJiId == null && other.zasJiId != null) || (this.zasJiId != null && !this.zasJiId.equals(other.zasJiId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the key is printed. The course and diner ids are left out.
        return "cz.telroto.dat.Tzasji[ zasJiId=" + zasJiId + " ]";
    }

}
