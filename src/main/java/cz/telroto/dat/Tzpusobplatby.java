/*
 * Maps the tzpusobplatby table of payment methods to a JPA entity with a generated Integer key and
 * a text label, which findAll reads in full. equals and hashCode both look only at the key and
 * agree with each other. Because of this, lists and hash sets match a loaded row against an
 * instance built from its id alone.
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
 * Payment method (table tzpusobplatby), referenced by tplatby.ZpusobPlatby_Id. Identity, for
 * equals and hashCode, is zpusobPlatbyId alone, so a probe holding only the id finds its row in
 * a list with indexOf.
 */
@Entity
@Table(name = "tzpusobplatby")
@XmlRootElement
@NamedQueries({
    // There is no ORDER BY, so the list order is left to the database.
    @NamedQuery(name = "Tzpusobplatby.findAll", query = "SELECT t FROM Tzpusobplatby t")})
public class Tzpusobplatby implements Serializable {
    private static final long serialVersionUID = 1L;
    // Filled by the database on insert and left null on a new instance.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ZpusobPlatby_Id")
    private Integer zpusobPlatbyId;
    // The label shown for the method; it takes no part in equality.
    @Column(name = "ZpusobPlatbyTxt")
    private String zpusobPlatbyTxt;

    public Tzpusobplatby() {
    }

    // Builds an instance carrying just the key. The label stays null and does not affect matching.
    public Tzpusobplatby(Integer zpusobPlatbyId) {
        this.zpusobPlatbyId = zpusobPlatbyId;
    }

    public Integer getZpusobPlatbyId() {
        return zpusobPlatbyId;
    }

    public void setZpusobPlatbyId(Integer zpusobPlatbyId) {
        this.zpusobPlatbyId = zpusobPlatbyId;
    }

    public String getZpusobPlatbyTxt() {
        return zpusobPlatbyTxt;
    }

    public void setZpusobPlatbyTxt(String zpusobPlatbyTxt) {
        this.zpusobPlatbyTxt = zpusobPlatbyTxt;
    }

    // Hash follows the IDENTITY key, so it changes when the key is assigned on insert.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (zpusobPlatbyId != null ? zpusobPlatbyId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tzpusobplatby)) {
            return false;
        }
        Tzpusobplatby other = (Tzpusobplatby) object;
        // Example: new Tzpusobplatby(2) equals the loaded method with key 2 whatever its label,
        // and does not equal the method with key 3. A null key equals only another null key.
        if ((this.zpusobPlatbyId == null && other.zpusobPlatbyId != null) || (this.zpusobPlatbyId != null && !this.zpusobPlatbyId.equals(other.zpusobPlatbyId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the key is printed, not the label.
        return "cz.telroto.dat.Tzpusobplatby[ zpusobPlatbyId=" + zpusobPlatbyId + " ]";
    }

}
