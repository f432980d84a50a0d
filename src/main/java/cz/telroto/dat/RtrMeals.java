/*
 * Maps each row of the rtr_meals table to a JPA entity, which can also be serialized and bound as
 * an XML root element. The named queries look rows up by a single column, or by terminalId, mealId
 * and velikostPorce together. One of them also keeps only rows whose vydejod..vydejdo window
 * contains a given instant. Identity for equals and hashCode rests on the database-generated id
 * alone, so changing the other fields does not change set or map membership.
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
@Table(name = "rtr_meals")
@XmlRootElement
@NamedQueries({
    // Every parameter in these queries is compared with =, so binding null matches no row. Despite
    // its name, findByMealIdTerminalId also filters on velikostPorce, so callers must bind all
    // three parameters. In findByMealIdTerminalIdTest the BETWEEN includes both ends: with vydejod
    // 10:00 and vydejdo 12:00, a casD of exactly 12:00 still matches. A row with either bound null
    // is never returned.
    @NamedQuery(name = "RtrMeals.findAll", query = "SELECT r FROM RtrMeals r"),
    @NamedQuery(name = "RtrMeals.findById", query = "SELECT r FROM RtrMeals r WHERE r.id = :id"),
    @NamedQuery(name = "RtrMeals.findByMealId", query = "SELECT r FROM RtrMeals r WHERE r.mealId = :mealId"),
    @NamedQuery(name = "RtrMeals.findByTerminalId", query = "SELECT r FROM RtrMeals r WHERE r.terminalId = :terminalId"),
    @NamedQuery(name = "RtrMeals.findByMoreBeep", query = "SELECT r FROM RtrMeals r WHERE r.moreBeep = :moreBeep"),
    @NamedQuery(name = "RtrMeals.findByVydejod", query = "SELECT r FROM RtrMeals r WHERE r.vydejod = :vydejod"),
    @NamedQuery(name = "RtrMeals.findByVydejdo", query = "SELECT r FROM RtrMeals r WHERE r.vydejdo = :vydejdo"),
    @NamedQuery(name = "RtrMeals.findByMealIdTerminalId", query = "SELECT r FROM RtrMeals r WHERE r.terminalId = :terminalId AND r.mealId = :mealId AND r.velikostPorce = :velikostPorce"),
    @NamedQuery(name = "RtrMeals.findByMealIdTerminalIdTest", query = "SELECT r FROM RtrMeals r WHERE r.terminalId = :terminalId AND r.mealId = :mealId AND r.velikostPorce = :velikostPorce AND (:casD BETWEEN r.vydejod AND r.vydejdo) "),
    @NamedQuery(name = "RtrMeals.findByVelikostPorce", query = "SELECT r FROM RtrMeals r WHERE r.velikostPorce = :velikostPorce")})
public class RtrMeals implements Serializable {
    private static final long serialVersionUID = 1L;
    // IDENTITY generation means the database assigns the key on insert, so a new instance keeps a
    // null id until it is persisted and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    @Column(name = "meal_id")
    private Integer mealId;
    @Column(name = "terminal_id")
    private Integer terminalId;
    // Primitive and non-optional, so it defaults to 0 when a constructor does not set it, as with
    // the no-argument and id-only constructors.
    @Basic(optional = false)
    @Column(name = "moreBeep")
    private int moreBeep;
    // Stored as a full timestamp, date and time; together with vydejdo it forms the inclusive
    // window tested by findByMealIdTerminalIdTest.
    @Column(name = "vydejod")
    @Temporal(TemporalType.TIMESTAMP)
    private Date vydejod;
    @Column(name = "vydejdo")
    @Temporal(TemporalType.TIMESTAMP)
    private Date vydejdo;
    @Column(name = "velikostPorce")
    private Integer velikostPorce;

    public RtrMeals() {
    }

    public RtrMeals(Integer id) {
        this.id = id;
    }

    // Sets the two columns marked non-optional; every other column stays null until its setter is
    // called.
    public RtrMeals(Integer id, int moreBeep) {
        this.id = id;
        this.moreBeep = moreBeep;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getMealId() {
        return mealId;
    }

    public void setMealId(Integer mealId) {
        this.mealId = mealId;
    }

    public Integer getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(Integer terminalId) {
        this.terminalId = terminalId;
    }

    public int getMoreBeep() {
        return moreBeep;
    }

    public void setMoreBeep(int moreBeep) {
        this.moreBeep = moreBeep;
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

    public Integer getVelikostPorce() {
        return velikostPorce;
    }

    public void setVelikostPorce(Integer velikostPorce) {
        this.velikostPorce = velikostPorce;
    }

    @Override
    public int hashCode() {
        // Uses only the id, returning 0 while it is null, so it stays consistent with equals.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof RtrMeals)) {
            return false;
        }
        RtrMeals other = (RtrMeals) object;
        // Ids are compared by value through Integer.equals; an instance of a subclass with the
        // same id also passes the instanceof test above.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Includes only the class name and id, not the mapped columns.
        return "cz.telroto.dat.RtrMeals[ id=" + id + " ]";
    }
    
}
