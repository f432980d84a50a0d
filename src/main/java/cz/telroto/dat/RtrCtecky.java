/*
 * Maps each row of table rtr_ctecky to an object with a generated key, two nullable Integer
 * references and one required short, and declares a named JPQL query for each field plus findAll.
 * Equality and hashing depend on id only, following the same rules as Poh.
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

@Entity
@Table(name = "rtr_ctecky")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "RtrCtecky.findAll", query = "SELECT r FROM RtrCtecky r"),
    @NamedQuery(name = "RtrCtecky.findById", query = "SELECT r FROM RtrCtecky r WHERE r.id = :id"),
    @NamedQuery(name = "RtrCtecky.findByChodId", query = "SELECT r FROM RtrCtecky r WHERE r.chodId = :chodId"),
    @NamedQuery(name = "RtrCtecky.findByVydejnaId", query = "SELECT r FROM RtrCtecky r WHERE r.vydejnaId = :vydejnaId"),
    @NamedQuery(name = "RtrCtecky.findByOperace", query = "SELECT r FROM RtrCtecky r WHERE r.operace = :operace")})
public class RtrCtecky implements Serializable {
    private static final long serialVersionUID = 1L;
    // IDENTITY leaves id null until the database insert assigns it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    // chodId and vydejnaId are Integers so they can be null, while operace is a primitive short,
    // so an object made with either of the first two constructors holds 0 there and persists 0.
    @Column(name = "chod_id")
    private Integer chodId;
    @Column(name = "vydejna_id")
    private Integer vydejnaId;
    @Basic(optional = false)
    @Column(name = "operace")
    private short operace;

    public RtrCtecky() {
    }

    public RtrCtecky(Integer id) {
        this.id = id;
    }

    // Sets only the key and the single required column; chodId and vydejnaId stay null.
    public RtrCtecky(Integer id, short operace) {
        this.id = id;
        this.operace = operace;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getChodId() {
        return chodId;
    }

    public void setChodId(Integer chodId) {
        this.chodId = chodId;
    }

    public Integer getVydejnaId() {
        return vydejnaId;
    }

    public void setVydejnaId(Integer vydejnaId) {
        this.vydejnaId = vydejnaId;
    }

    public short getOperace() {
        return operace;
    }

    public void setOperace(short operace) {
        this.operace = operace;
    }

    // Gives 0 before the insert and the id value afterwards, so the hash changes when the key is
    // assigned.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    // Matching ids, or both null, mean equal; an argument of any other type, including null, gives
    // false.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof RtrCtecky)) {
            return false;
        }
        RtrCtecky other = (RtrCtecky) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "cz.telroto.dat.RtrCtecky[ id=" + id + " ]";
    }
    
}
