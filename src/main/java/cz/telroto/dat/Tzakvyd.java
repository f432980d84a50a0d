/*
 * Maps the tzakvyd table of serving bans to a JPA entity whose rows pair a diner id with a serving
 * place id. Tvydejny.findByPovoleneVyd checks that no such row exists before listing a place for a
 * diner. findByStravnikVydejna fetches the rows for one diner and place pair. Both ids are plain
 * Integer columns rather than mapped relations, so loading a ban loads no diner or place object.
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
 * Serving ban (table tzakvyd): a row bans the diner stravnikid at the vydejna vydejnaid.
 * Identity, for equals and hashCode, is zakVydId alone.
 */
@Entity
@Table(name = "tzakvyd")
@XmlRootElement
@NamedQueries({
    // findByStravnikVydejna returns the ban rows of one diner at one vydejna. Comparing with =
    // never matches a null column.
    @NamedQuery(name = "Tzakvyd.findByStravnikVydejna", query = "SELECT t FROM Tzakvyd t WHERE t.stravnikid = :stravnikid AND t.vydejnaid = :vydejnaid")})
public class Tzakvyd implements Serializable {
    private static final long serialVersionUID = 1L;
    // Left null on a new instance; the database fills it in on insert.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ZakVyd_Id")
    private Integer zakVydId;
    // This is the diner's id, matched by value against :stravnikid in both queries that read this
    // table.
    @Column(name = "Stravnik_id")
    private Integer stravnikid;
    // This is the place's id, matched against t.vydejnaId in Tvydejny.findByPovoleneVyd and
    // against :vydejnaid in findByStravnikVydejna.
    @Column(name = "Vydejna_id")
    private Integer vydejnaid;

    public Tzakvyd() {
    }

    // Builds an instance carrying only the key, with both id columns left null.
    public Tzakvyd(Integer zakVydId) {
        this.zakVydId = zakVydId;
    }

    public Integer getZakVydId() {
        return zakVydId;
    }

    public void setZakVydId(Integer zakVydId) {
        this.zakVydId = zakVydId;
    }

    public Integer getStravnikid() {
        return stravnikid;
    }

    public void setStravnikid(Integer stravnikid) {
        this.stravnikid = stravnikid;
    }

    public Integer getVydejnaid() {
        return vydejnaid;
    }

    public void setVydejnaid(Integer vydejnaid) {
        this.vydejnaid = vydejnaid;
    }

    // Hash follows the IDENTITY key, so it changes when the key is assigned on insert.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (zakVydId != null ? zakVydId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tzakvyd)) {
            return false;
        }
        Tzakvyd other = (Tzakvyd) object;
        // Example: keys 7 and 7 give true, and 7 and 8 give false. A null key against 7 gives
        // false in either order, and null against null gives true. The diner and place ids are
        // never compared.
        if ((this.zakVydId == null && other.zakVydId != null) || (this.zakVydId != null && !this.zakVydId.equals(other.zakVydId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the key is printed, not the diner or place it pairs.
        return "cz.telroto.dat.Tzakvyd[ zakVydId=" + zakVydId + " ]";
    }

}
