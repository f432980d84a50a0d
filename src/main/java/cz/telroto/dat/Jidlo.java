/*
 * Maps the jidlo table with JPA and offers two queries that select dishes by vydejna and course.
 * One returns a single day, and the other returns that day onward in date order. idMisto and cid
 * are plain Integer columns, not relationships, so the queries filter on raw ids. datum and
 * jidelMax are the required columns besides the key. Values pass through getters and setters
 * unchecked, and identity rests on id.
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
 * Menu row of table jidlo: the dish (str) served at a vydejna (idMisto) for a course (cid, a
 * Tchody id) on one day, with the most pieces that may be ordered (jidelMax). Identity, for equals
 * and hashCode, is id alone.
 */
@Entity
@Table(name = "jidlo")
@XmlRootElement
@NamedQueries({
    // findByIdMistoChod returns the dishes of a vydejna and course from the day of :odDate on,
    // earliest day first. findByIdMistoChodDatum returns those of the day :date. datum is a DATE,
    // so both compare days only.
    @NamedQuery(name = "Jidlo.findByIdMistoChod", query = "SELECT j FROM Jidlo j WHERE j.idMisto = :idmisto AND j.cid = :idchod AND j.datum >= :odDate ORDER BY j.datum"),
    @NamedQuery(name = "Jidlo.findByIdMistoChodDatum", query = "SELECT j FROM Jidlo j WHERE j.idMisto = :idmisto AND j.cid = :idchod AND j.datum = :date")})
public class Jidlo implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    // Compared with :idmisto in both queries. A row whose idMisto is NULL matches neither query,
    // since = with NULL is never true in SQL.
    @Column(name = "id_misto")
    private Integer idMisto;
    // Compared with :idchod in both queries, with the same NULL behaviour as idMisto.
    @Column(name = "cid")
    private Integer cid;
    // DATE type: only the day is written, so a Date carrying 14:30 is stored as that day alone.
    @Basic(optional = false)
    @Column(name = "datum")
    @Temporal(TemporalType.DATE)
    private Date datum;
    // Free text of the dish; nullable and unchecked.
    @Column(name = "str")
    private String str;
    // A required primitive: a new instance holds 0 here until the setter is called.
    @Basic(optional = false)
    @Column(name = "jidel_max")
    private int jidelMax;

    public Jidlo() {
    }

    // Sets only the key. datum stays null, and it is a required column, so it must be set before
    // the row is persisted.
    public Jidlo(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdMisto() {
        return idMisto;
    }

    public void setIdMisto(Integer idMisto) {
        this.idMisto = idMisto;
    }

    public Integer getCid() {
        return cid;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    // Returns the stored Date object itself, not a copy.
    public Date getDatum() {
        return datum;
    }

    public void setDatum(Date datum) {
        this.datum = datum;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public int getJidelMax() {
        return jidelMax;
    }

    // Takes any int. Nothing here rejects a negative or zero limit.
    public void setJidelMax(int jidelMax) {
        this.jidelMax = jidelMax;
    }

    // Hash follows the IDENTITY key, so it changes when the key is assigned on insert.
    @Override
    public int hashCode() {
        int hash = 0;
        // id 20 gives hash 20, and a missing id gives 0.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Jidlo)) {
            return false;
        }
        Jidlo other = (Jidlo) object;
        // Two unsaved dishes, both with null id, compare equal. A saved and an unsaved dish never
        // do.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the key, not the day or the dish text.
        return "cz.telroto.dat.Jidlo[ id=" + id + " ]";
    }

}
