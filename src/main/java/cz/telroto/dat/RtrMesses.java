/*
 * Maps each row of the rtr_messes table to a JPA entity, also serializable and usable as an XML
 * root element. Each row ties a terminalId to a mealId, with a showposition, a velikostPorce and a
 * vydejod..vydejdo time window. findMeals returns the rows for one terminal whose window contains
 * a given instant, and the other named queries filter on a single column. Equality and hashing
 * depend on the generated id only.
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
@Table(name = "rtr_messes")
@XmlRootElement
@NamedQueries({
    // The BETWEEN in findMeals includes both ends, so with vydejod 06:00 and vydejdo 14:00, a
    // datum of exactly 14:00 still selects the row. A row with either bound null is left out.
    // Every parameter is matched with =, so binding null returns nothing.
    @NamedQuery(name = "RtrMesses.findAll", query = "SELECT r FROM RtrMesses r"),
    @NamedQuery(name = "RtrMesses.findMeals", query = "SELECT r FROM RtrMesses r WHERE r.terminalId = :terminalId AND (:datum BETWEEN r.vydejod AND r.vydejdo) "),
    @NamedQuery(name = "RtrMesses.findById", query = "SELECT r FROM RtrMesses r WHERE r.id = :id"),
    @NamedQuery(name = "RtrMesses.findByTerminalId", query = "SELECT r FROM RtrMesses r WHERE r.terminalId = :terminalId"),
    @NamedQuery(name = "RtrMesses.findByMealId", query = "SELECT r FROM RtrMesses r WHERE r.mealId = :mealId"),
    @NamedQuery(name = "RtrMesses.findByShowposition", query = "SELECT r FROM RtrMesses r WHERE r.showposition = :showposition"),
    @NamedQuery(name = "RtrMesses.findByVelikostPorce", query = "SELECT r FROM RtrMesses r WHERE r.velikostPorce = :velikostPorce"),
    @NamedQuery(name = "RtrMesses.findByVydejod", query = "SELECT r FROM RtrMesses r WHERE r.vydejod = :vydejod"),
    @NamedQuery(name = "RtrMesses.findByVydejdo", query = "SELECT r FROM RtrMesses r WHERE r.vydejdo = :vydejdo")})
public class RtrMesses implements Serializable {
    private static final long serialVersionUID = 1L;
    // Null on new instances until the database assigns it through IDENTITY generation on insert.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    @Column(name = "terminal_id")
    private Integer terminalId;
    @Column(name = "meal_id")
    private Integer mealId;
    // Primitive and non-optional, so it is 0 unless set; neither constructor sets it.
    @Basic(optional = false)
    @Column(name = "showposition")
    private int showposition;
    @Column(name = "velikostPorce")
    private Integer velikostPorce;
    // Mapped as a timestamp, so the window check in findMeals compares both date and time, not the
    // date alone.
    @Column(name = "vydejod")
    @Temporal(TemporalType.TIMESTAMP)
    private Date vydejod;
    @Column(name = "vydejdo")
    @Temporal(TemporalType.TIMESTAMP)
    private Date vydejdo;

    public RtrMesses() {
    }

    // Sets only the key; terminalId, mealId, velikostPorce and both window bounds stay null, so
    // findMeals cannot match such a row until they are set.
    public RtrMesses(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(Integer terminalId) {
        this.terminalId = terminalId;
    }

    public Integer getMealId() {
        return mealId;
    }

    public void setMealId(Integer mealId) {
        this.mealId = mealId;
    }

    public int getShowposition() {
        return showposition;
    }

    public void setShowposition(int showposition) {
        this.showposition = showposition;
    }

    public Integer getVelikostPorce() {
        return velikostPorce;
    }

    public void setVelikostPorce(Integer velikostPorce) {
        this.velikostPorce = velikostPorce;
    }

    public Date getVydejod() {
        return vydejod;
    }

    public void setVydejod(Date vydejod) {
        this.vydejod = vydejod;
    }

    public Date getVydejdo() {
        return vydejdo;
    }

    public void setVydejdo(Date vydejdo) {
        this.vydejdo = vydejdo;
    }

    @Override
    public int hashCode() {
        // The hash depends only on id, 0 when it is null, matching the id-only comparison in
        // equals.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof RtrMesses)) {
            return false;
        }
        RtrMesses other = (RtrMesses) object;
        // Returns false when exactly one id is null or when the two values differ.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Includes only the class name and id, not the mapped columns.
        return "cz.telroto.dat.RtrMesses[ id=" + id + " ]";
    }
    
}
