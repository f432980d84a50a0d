/*
 * Maps rtr_fcipyparam with JPA as key/value pairs belonging to a chip. findByFcipId takes a
 * RtrFcipy id and returns all its pairs, which can then be searched by fKey. fcipId is a plain
 * Integer, not a relationship, so loading a parameter never loads its chip. Both key and value are
 * nullable text passed through unchecked. Identity is id only.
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
 * One named parameter (fKey, fValue) of a functional chip, tied to RtrFcipy by fcipId. Keys
 * used: vydejna_id, message, kategorie_id, chod_id, terminal_idFromReq and terminal_id.
 */
@Entity
@Table(name = "rtr_fcipyparam")
@XmlRootElement
@NamedQueries({
    // A chip with no parameters yields an empty list. If one key appears twice, both rows come
    // back, and with no ORDER BY the database decides which comes first.
    @NamedQuery(name = "RtrFcipyparam.findByFcipId", query = "SELECT r FROM RtrFcipyparam r WHERE r.fcipId = :fcipId")})
public class RtrFcipyparam implements Serializable {
    private static final long serialVersionUID = 1L;
    // The database assigns the key on insert, so leave it null when persisting.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    // Holds the RtrFcipy id. A row whose fcipId is NULL is never returned by the query.
    @Column(name = "fcip_id")
    private Integer fcipId;
    @Column(name = "f_key")
    private String fKey;
    // Held as text; numeric parameters are parsed by the caller.
    @Column(name = "f_value")
    private String fValue;

    public RtrFcipyparam() {
    }

    public RtrFcipyparam(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getFcipId() {
        return fcipId;
    }

    public void setFcipId(Integer fcipId) {
        this.fcipId = fcipId;
    }

    public String getFKey() {
        return fKey;
    }

    public void setFKey(String fKey) {
        this.fKey = fKey;
    }

    // May return null for a NULL column, so code that parses it as a number needs to handle that.
    public String getFValue() {
        return fValue;
    }

    public void setFValue(String fValue) {
        this.fValue = fValue;
    }

    // Identity is the key alone. Instances whose key is still null hash to 0 and equal one
    // another, and the hash changes once the database assigns the key.
    @Override
    public int hashCode() {
        int hash = 0;
        // id 15 gives hash 15, and a missing id gives 0.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof RtrFcipyparam)) {
            return false;
        }
        RtrFcipyparam other = (RtrFcipyparam) object;
        // Only ids are compared, so two rows with the same fKey and fValue but different ids are
        // not equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the key, not fKey or fValue.
        return "cz.telroto.dat.RtrFcipyparam[ id=" + id + " ]";
    }

}
