/*
 * Maps msk_log with JPA. Each row records one report: its moment (dt), its day (datum), oscis, and
 * the service's reply. findByOscisAndDatum returns the rows for one oscis and day, so a non-empty
 * result shows that day was already reported. Getters and setters pass values unchecked, and
 * identity rests on id.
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

/**
 * Log of servings reported to the MSK service: one row per reported person (oscis) and day, so
 * a serving is reported only once a day.
 */
@Entity
@Table(name = "msk_log")
@XmlRootElement
@NamedQueries({
    // findByOscisAndDatum compares the day only: datum is mapped as DATE, so the time of :lDate
    // is dropped before the comparison.
    @NamedQuery(name = "MskLog.findByOscisAndDatum", query = "SELECT m FROM MskLog m WHERE m.oscis = :oscis AND m.datum = :lDate")})
public class MskLog implements Serializable {
    private static final long serialVersionUID = 1L;
    // The database assigns the key on insert, so leave it null when persisting.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    // Moment of the report, with its time of day.
    @Column(name = "dt")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dt;
    // Day of the report; the lookup key together with oscis.
    @Column(name = "datum")
    @Temporal(TemporalType.DATE)
    private Date datum;
    // Matched by exact string equality in the query, so a value with extra spaces gives no match.
    @Column(name = "oscis")
    private String oscis;
    // Response body of the MSK service.
    @Column(name = "status")
    private String status;

    public MskLog() {
    }

    public MskLog(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getDt() {
        return dt;
    }

    // dt and datum are set separately. Nothing here keeps datum equal to the day of dt.
    public void setDt(Date dt) {
        this.dt = dt;
    }

    public Date getDatum() {
        return datum;
    }

    // Stores the Date reference as given. When the row is written, any time of day on it is
    // dropped.
    public void setDatum(Date datum) {
        this.datum = datum;
    }

    public String getOscis() {
        return oscis;
    }

    public void setOscis(String oscis) {
        this.oscis = oscis;
    }

    public String getStatus() {
        return status;
    }

    // Stored as passed in, with no length check.
    public void setStatus(String status) {
        this.status = status;
    }

    // Identity is the key alone. Instances whose key is still null hash to 0 and equal one
    // another, and the hash changes once the database assigns the key.
    @Override
    public int hashCode() {
        int hash = 0;
        // Integer.hashCode is the value itself, so id 9 gives hash 9.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof MskLog)) {
            return false;
        }
        MskLog other = (MskLog) object;
        // With both ids set, the result is id.equals. With both ids null, the tests fall through
        // and the method returns true.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the key, not oscis or the day.
        return "cz.telroto.dat.MskLog[ id=" + id + " ]";
    }

}
