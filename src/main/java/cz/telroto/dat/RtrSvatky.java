/*
 * JPA entity mapped to rtr_svatky, where each row holds a holiday or vacation record: a required
 * date and description, two short flags (pevny, pracovni), and an optional period from svatekod to
 * svatekdo. findByDatumVyd links the records to RtrSablony through idSvatek. It returns the ones
 * referenced by at least one template of a place whose svatekdo is on or after a given date,
 * ordered by datum. The generated id alone defines equality and the hash.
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
@Table(name = "rtr_svatky")
@XmlRootElement
@NamedQueries({
    // In findByDatumVyd, EXISTS keeps each holiday once even when several templates of the place
    // point to it. Example with :svatekDo set to a June date: a period ending in July is returned
    // and one ending in May is not. A row whose svatekdo is NULL is dropped because the comparison
    // with NULL is never true.
    @NamedQuery(name = "RtrSvatky.findAll", query = "SELECT r FROM RtrSvatky r"),
    @NamedQuery(name = "RtrSvatky.findById", query = "SELECT r FROM RtrSvatky r WHERE r.id = :id"),
    @NamedQuery(name = "RtrSvatky.findByDatum", query = "SELECT r FROM RtrSvatky r WHERE r.datum = :datum"),
    @NamedQuery(name = "RtrSvatky.findByPopis", query = "SELECT r FROM RtrSvatky r WHERE r.popis = :popis"),
    @NamedQuery(name = "RtrSvatky.findByPevny", query = "SELECT r FROM RtrSvatky r WHERE r.pevny = :pevny"),
    @NamedQuery(name = "RtrSvatky.findBySvatekod", query = "SELECT r FROM RtrSvatky r WHERE r.svatekod = :svatekod"),
    @NamedQuery(name = "RtrSvatky.findBySvatekdo", query = "SELECT r FROM RtrSvatky r WHERE r.svatekdo = :svatekdo"),
    @NamedQuery(name = "RtrSvatky.findByPracovni", query = "SELECT r FROM RtrSvatky r WHERE r.pracovni = :pracovni"),
    @NamedQuery(name = "RtrSvatky.findByDatumVyd", query = "SELECT r FROM RtrSvatky r WHERE EXISTS ( SELECT a.id FROM RtrSablony a WHERE r.id = a.idSvatek  AND a.idMisto = :idMisto) AND :svatekDo <= r.svatekdo ORDER BY r.datum")})

/**
 * Tabulka svatku a prazdninovych obdobi
 */
public class RtrSvatky implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    // DATE precision. findByDatumVyd uses this column as its sort order.
    @Basic(optional = false)
    @Column(name = "datum")
    @Temporal(TemporalType.DATE)
    private Date datum;
    // This is required, so inserting a null description fails in the database mapping.
    @Basic(optional = false)
    @Column(name = "popis")
    private String popis;
    @Basic(optional = false)
    @Column(name = "pevny")
    private short pevny;
    // This is nullable. Only svatekdo is tested by findByDatumVyd, and this start date is not
    // checked there.
    @Column(name = "svatekod")
    @Temporal(TemporalType.DATE)
    private Date svatekod;
    @Column(name = "svatekdo")
    @Temporal(TemporalType.DATE)
    private Date svatekdo;
    @Basic(optional = false)
    @Column(name = "pracovni")
    private short pracovni;

    public RtrSvatky() {
    }

    public RtrSvatky(Integer id) {
        this.id = id;
    }

    // This fills every field marked optional=false and leaves svatekod and svatekdo null.
    public RtrSvatky(Integer id, Date datum, String popis, short pevny, short pracovni) {
        this.id = id;
        this.datum = datum;
        this.popis = popis;
        this.pevny = pevny;
        this.pracovni = pracovni;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getDatum() {
        return datum;
    }

    public void setDatum(Date datum) {
        this.datum = datum;
    }

    public String getPopis() {
        return popis;
    }

    public void setPopis(String popis) {
        this.popis = popis;
    }

    public short getPevny() {
        return pevny;
    }

    public void setPevny(short pevny) {
        this.pevny = pevny;
    }

    public Date getSvatekod() {
        return svatekod;
    }

    public void setSvatekod(Date svatekod) {
        this.svatekod = svatekod;
    }

    public Date getSvatekdo() {
        return svatekdo;
    }

    public void setSvatekdo(Date svatekdo) {
        this.svatekdo = svatekdo;
    }

    public short getPracovni() {
        return pracovni;
    }

    public void setPracovni(short pracovni) {
        this.pracovni = pracovni;
    }

    // The hash comes only from id, so an unsaved record hashes to 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof RtrSvatky)) {
            return false;
        }
        RtrSvatky other = (RtrSvatky) object;
        // This returns false when exactly one id is null or when the ids differ. Two null ids
        // count as equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "cz.telroto.dat.RtrSvatky[ id=" + id + " ]";
    }

}
