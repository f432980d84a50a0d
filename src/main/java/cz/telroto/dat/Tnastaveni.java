/*
 * Maps the single settings row to a JPA entity holding a password-type code and a flag for bulk
 * diners. Callers load the row with findAll and then use the two getters. Nothing in this class
 * caches the row.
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
 * Global settings, a single row: pvcr is the password type of the diners (0 plain, 1 SHA-256,
 * 2 BCrypt, 3 LDAP, 4 AD) and kalHromad 1 frees bulk diners from the one-meal rules.
 */
@Entity
@Table(name = "tnastaveni")
@XmlRootElement
@NamedQueries({
    // findAll is read with getSingleResult, so the table holds exactly one row.
    @NamedQuery(name = "Tnastaveni.findAll", query = "SELECT t FROM Tnastaveni t")})
public class Tnastaveni implements Serializable {
    private static final long serialVersionUID = 1L;
    // The database assigns the key on insert, so leave it null when persisting.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "Nastaveni_Id")
    private Integer nastaveniId;
    // Boxed Short and nullable. pvcr.equals(1) is always false because 1 boxes to an Integer, so
    // compare pvcr.intValue() after a null check, or compare with (short) 1.
    @Column(name = "pvcr")
    private Short pvcr;
    // Primitive, so an instance that was never loaded reads 0 (rule applies to bulk diners too).
    @Basic(optional = false)
    @Column(name = "KalHromad")
    private short kalHromad;

    public Tnastaveni() {
    }

    // Sets only the key; pvcr stays null and kalHromad stays 0.
    public Tnastaveni(Integer nastaveniId) {
        this.nastaveniId = nastaveniId;
    }

    // Sets the key and the single required column.
    public Tnastaveni(Integer nastaveniId, short kalHromad) {
        this.nastaveniId = nastaveniId;
        this.kalHromad = kalHromad;
    }

    public Integer getNastaveniId() {
        return nastaveniId;
    }

    public void setNastaveniId(Integer nastaveniId) {
        this.nastaveniId = nastaveniId;
    }

    public Short getPvcr() {
        return pvcr;
    }

    public void setPvcr(Short pvcr) {
        this.pvcr = pvcr;
    }

    public short getKalHromad() {
        return kalHromad;
    }

    // Takes a short, so a call needs a cast such as setKalHromad((short) 1). A plain int literal
    // does not compile as the argument.
    public void setKalHromad(short kalHromad) {
        this.kalHromad = kalHromad;
    }

    // Identity is the key alone. Instances whose key is still null hash to 0 and equal one
    // another, and the hash changes once the database assigns the key.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (nastaveniId != null ? nastaveniId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tnastaveni)) {
            return false;
        }
        Tnastaveni other = (Tnastaveni) object;
        // Example: keys 1 and 1 are equal whatever their settings. Null against 1 is not equal.
        if ((this.nastaveniId == null && other.nastaveniId != null) || (this.nastaveniId != null && !this.nastaveniId.equals(other.nastaveniId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the key only.
        return "cz.telroto.dat.Tnastaveni[ nastaveniId=" + nastaveniId + " ]";
    }

}
