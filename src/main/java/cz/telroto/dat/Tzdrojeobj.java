/*
 * Maps the tzdrojeobj table of order sources to a JPA entity with a Short key and a text label.
 * findAll lists every source, and findByZdrojObjId fetches one source by key. findByZdrojObjId's
 * parameter takes a Short, the type of the key field. Equality and hashing use the key only.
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
 * Source of an order (for example Android, iReS), referenced by tobjednavky.ZdrojObj_Id. Startup
 * inserts the configured sources by native SQL with explicit ids; the colour column zdrojcolor
 * is written only there and not mapped.
 */
@Entity
@Table(name = "tzdrojeobj")
@XmlRootElement
@NamedQueries({
    // There is no ORDER BY, so the sources come back in whatever order the database returns them.
    @NamedQuery(name = "Tzdrojeobj.findAll", query = "SELECT t FROM Tzdrojeobj t"),
    @NamedQuery(name = "Tzdrojeobj.findByZdrojObjId", query = "SELECT t FROM Tzdrojeobj t WHERE t.zdrojObjId = :zdrojObjId")})
public class Tzdrojeobj implements Serializable {
    private static final long serialVersionUID = 1L;
    // Short, like Tobjednavky.zdrojObjId. Rows are inserted with explicit ids.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "zdrojobj_id")
    private Short zdrojObjId;
    // The label text; it is nullable and takes no part in equality.
    @Column(name = "zdrojobjtxt")
    private String zdrojObjTxt;

    public Tzdrojeobj() {
    }

    // Builds an instance carrying only the key, with the label left null.
    public Tzdrojeobj(Short zdrojObjId) {
        this.zdrojObjId = zdrojObjId;
    }

    public Short getZdrojObjId() {
        return zdrojObjId;
    }

    public void setZdrojObjId(Short zdrojObjId) {
        this.zdrojObjId = zdrojObjId;
    }

    public String getZdrojObjTxt() {
        return zdrojObjTxt;
    }

    public void setZdrojObjTxt(String zdrojObjTxt) {
        this.zdrojObjTxt = zdrojObjTxt;
    }

    // Only zdrojObjId is compared, so a probe with just the id set finds the source
    // in a list. Unsaved instances with a null id all compare equal.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (zdrojObjId != null ? zdrojObjId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tzdrojeobj)) {
            return false;
        }
        Tzdrojeobj other = (Tzdrojeobj) object;
        // Example: new Tzdrojeobj((short) 2) equals the loaded source with key 2 whatever its
        // label. A source with a null key equals only another source whose key is also null.
        if ((this.zdrojObjId == null && other.zdrojObjId != null) || (this.zdrojObjId != null && !this.zdrojObjId.equals(other.zdrojObjId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the key is printed, not the label.
        return "cz.telroto.dat.Tzdrojeobj[ zdrojObjId=" + zdrojObjId + " ]";
    }

}
