/*
 * Maps the tpiny table to a JPA entity keyed by the database-generated pin_id, and declares the
 * JPQL queries that callers run by name through an EntityManager. Every query except
 * findByPinActPlat matches one column against one named parameter. Instances are Serializable and
 * can be marshalled by JAXB as a root element. Equality, hashing and the string form rest on pinId
 * alone.
 */
package cz.telroto.dat;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "tpiny")
@XmlRootElement
@NamedQueries({
    // findByPinActPlat binds only :pin. It keeps rows where act is 1, platod is at or before the
    // database's current timestamp, and platdo is either null or at or after that timestamp.
    // Example: a row with act 1, platod yesterday and platdo null matches. The same row with act
    // 0, or with platod tomorrow, does not match. A row with a null platod never matches, because
    // the comparison with null is not true.
    @NamedQuery(name = "Tpiny.findAll", query = "SELECT t FROM Tpiny t"),
    @NamedQuery(name = "Tpiny.findByPinId", query = "SELECT t FROM Tpiny t WHERE t.pinId = :pinId"),
    @NamedQuery(name = "Tpiny.findByStravnikId", query = "SELECT t FROM Tpiny t WHERE t.stravnikId = :stravnikId"),
    @NamedQuery(name = "Tpiny.findByPin", query = "SELECT t FROM Tpiny t WHERE t.pin = :pin"),
    @NamedQuery(name = "Tpiny.findByAct", query = "SELECT t FROM Tpiny t WHERE t.act = :act"),
    @NamedQuery(name = "Tpiny.findByPinActPlat", query = "SELECT t FROM Tpiny t WHERE t.pin = :pin AND t.act = 1 AND t.platod <= current_timestamp AND (t.platdo IS NULL OR t.platdo >= current_timestamp)"),
    @NamedQuery(name = "Tpiny.findByPlatod", query = "SELECT t FROM Tpiny t WHERE t.platod = :platod"),
    @NamedQuery(name = "Tpiny.findByPlatdo", query = "SELECT t FROM Tpiny t WHERE t.platdo = :platdo")})
public class Tpiny implements Serializable {
    private static final long serialVersionUID = 1L;
    // IDENTITY generation means the database fills this key on insert, so it stays null on a new
    // instance until the row is written.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "pin_id")
    private Integer pinId;
    @Column(name = "stravnik_id")
    private Integer stravnikId;
    @Column(name = "pin")
    private String pin;
    @Column(name = "act")
    private Short act;
    @Column(name = "platod")
    @Temporal(TemporalType.TIMESTAMP)
    private Date platod;
    @Column(name = "platdo")
    @Temporal(TemporalType.TIMESTAMP)
    private Date platdo;

    public Tpiny() {
    }

    public Tpiny(Integer pinId) {
        this.pinId = pinId;
    }

    public Integer getPinId() {
        return pinId;
    }

    public void setPinId(Integer pinId) {
        this.pinId = pinId;
    }

    public Integer getStravnikId() {
        return stravnikId;
    }

    public void setStravnikId(Integer stravnikId) {
        this.stravnikId = stravnikId;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public Short getAct() {
        return act;
    }

    public void setAct(Short act) {
        this.act = act;
    }

    public Date getPlatod() {
        return platod;
    }

    public void setPlatod(Date platod) {
        this.platod = platod;
    }

    public Date getPlatdo() {
        return platdo;
    }

    public void setPlatdo(Date platdo) {
        this.platdo = platdo;
    }

    @Override
    public int hashCode() {
        // An instance without pinId hashes to 0 and takes its key's hash once inserted, so its
        // hash changes across the insert.
        int hash = 0;
        hash += (pinId != null ? pinId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tpiny)) {
            return false;
        }
        Tpiny other = (Tpiny) object;
        // Returns true when both pinId values are null or both are equal; no other field is
        // compared.
        if ((this.pinId == null && other.pinId != null) || (this.pinId != null && !this.pinId.equals(other.pinId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "cz.telroto.dat.Tpiny[ pinId=" + pinId + " ]";
    }
    
}
