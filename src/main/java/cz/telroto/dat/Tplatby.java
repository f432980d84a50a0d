/*
 * Maps the tplatby table to a JPA entity keyed by the database-generated Platba_Id. Most of its
 * named JPQL queries match one column each; findByStrLastDat instead lists one stravnikId's rows
 * from a given date on, newest first. Date fields all use java.util.Date but are mapped as either
 * DATE or TIME columns, so the same Java type carries only a day or only a time of day, depending
 * on the field. Identity, hashing and the string form rest solely on platbaId.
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
@Table(name = "tplatby")
@XmlRootElement
@NamedQueries({
    // findByStrLastDat binds :stravnikId and :datum. Because datumPlatby is a DATE column, the
    // comparison works by day, and a row dated on :datum itself is included. Rows that share the
    // same datumPlatby have no defined order among themselves.
    @NamedQuery(name = "Tplatby.findAll", query = "SELECT t FROM Tplatby t"),
    @NamedQuery(name = "Tplatby.findByPokladnaId", query = "SELECT t FROM Tplatby t WHERE t.pokladnaId = :pokladnaId"),
    @NamedQuery(name = "Tplatby.findByStravnikId", query = "SELECT t FROM Tplatby t WHERE t.stravnikId = :stravnikId"),
    @NamedQuery(name = "Tplatby.findByDatumPlatby", query = "SELECT t FROM Tplatby t WHERE t.datumPlatby = :datumPlatby"),
    @NamedQuery(name = "Tplatby.findByZpusobPlatbyId", query = "SELECT t FROM Tplatby t WHERE t.zpusobPlatbyId = :zpusobPlatbyId"),
    @NamedQuery(name = "Tplatby.findByDruhPlatbyId", query = "SELECT t FROM Tplatby t WHERE t.druhPlatbyId = :druhPlatbyId"),
    @NamedQuery(name = "Tplatby.findByCastka", query = "SELECT t FROM Tplatby t WHERE t.castka = :castka"),
    @NamedQuery(name = "Tplatby.findByPlatbaId", query = "SELECT t FROM Tplatby t WHERE t.platbaId = :platbaId"),
    @NamedQuery(name = "Tplatby.findByPoznamka", query = "SELECT t FROM Tplatby t WHERE t.poznamka = :poznamka"),
    @NamedQuery(name = "Tplatby.findByCzpl", query = "SELECT t FROM Tplatby t WHERE t.czpl = :czpl"),
    @NamedQuery(name = "Tplatby.findByDzpl", query = "SELECT t FROM Tplatby t WHERE t.dzpl = :dzpl"),
    @NamedQuery(name = "Tplatby.findByUid", query = "SELECT t FROM Tplatby t WHERE t.uid = :uid"),
    @NamedQuery(name = "Tplatby.findByDatPl", query = "SELECT t FROM Tplatby t WHERE t.datPl = :datPl"),
    @NamedQuery(name = "Tplatby.findByStrLastDat", query = "SELECT t FROM Tplatby t WHERE t.stravnikId = :stravnikId AND t.datumPlatby >= :datum  ORDER BY t.datumPlatby DESC"),
    @NamedQuery(name = "Tplatby.findByUctenkaId", query = "SELECT t FROM Tplatby t WHERE t.uctenkaId = :uctenkaId")})
public class Tplatby implements Serializable {
    private static final long serialVersionUID = 1L;
    // A primitive with optional=false can never be null, and an instance whose setter was never
    // called is written with 0.
    @Basic(optional = false)
    @Column(name = "Pokladna_Id")
    private int pokladnaId;
    @Column(name = "Stravnik_Id")
    private Integer stravnikId;
    // TemporalType.DATE stores only the calendar day, so any time of day on the Date is not kept.
    // The dzpl and datPl fields below are mapped the same way.
    @Column(name = "DatumPlatby")
    @Temporal(TemporalType.DATE)
    private Date datumPlatby;
    @Column(name = "ZpusobPlatby_Id")
    private Short zpusobPlatbyId;
    @Column(name = "DruhPlatby_Id")
    private Short druhPlatbyId;
    // Like pokladnaId, this is a primitive with optional=false: it is never null and is 0.0 when
    // left unset.
    @Basic(optional = false)
    @Column(name = "Castka")
    private double castka;
    // This is the key despite its place among the other fields. With IDENTITY, the database
    // assigns it on insert, and it is null until then.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "Platba_Id")
    private Integer platbaId;
    @Column(name = "Poznamka")
    private String poznamka;
    // TemporalType.TIME stores only the time of day, so the date part of the Date is dropped.
    @Column(name = "CZPL")
    @Temporal(TemporalType.TIME)
    private Date czpl;
    @Column(name = "DZPL")
    @Temporal(TemporalType.DATE)
    private Date dzpl;
    @Column(name = "U_id")
    private Integer uid;
    @Column(name = "DatPl")
    @Temporal(TemporalType.DATE)
    private Date datPl;
    @Column(name = "Uctenka_Id")
    private Integer uctenkaId;

    public Tplatby() {
    }

    // Carries only the key; every other field keeps its default, which is null for the wrapper
    // types and 0 for pokladnaId and castka.
    public Tplatby(Integer platbaId) {
        this.platbaId = platbaId;
    }

    public int getPokladnaId() {
        return pokladnaId;
    }

    public void setPokladnaId(int pokladnaId) {
        this.pokladnaId = pokladnaId;
    }

    public Integer getStravnikId() {
        return stravnikId;
    }

    public void setStravnikId(Integer stravnikId) {
        this.stravnikId = stravnikId;
    }

    public Date getDatumPlatby() {
        return datumPlatby;
    }

    public void setDatumPlatby(Date datumPlatby) {
        this.datumPlatby = datumPlatby;
    }

    public Short getZpusobPlatbyId() {
        return zpusobPlatbyId;
    }

    public void setZpusobPlatbyId(Short zpusobPlatbyId) {
        this.zpusobPlatbyId = zpusobPlatbyId;
    }

    public Short getDruhPlatbyId() {
        return druhPlatbyId;
    }

    public void setDruhPlatbyId(Short druhPlatbyId) {
        this.druhPlatbyId = druhPlatbyId;
    }

    public double getCastka() {
        return castka;
    }

    public void setCastka(double castka) {
        this.castka = castka;
    }

    public Integer getPlatbaId() {
        return platbaId;
    }

    public void setPlatbaId(Integer platbaId) {
        this.platbaId = platbaId;
    }

    public String getPoznamka() {
        return poznamka;
    }

    public void setPoznamka(String poznamka) {
        this.poznamka = poznamka;
    }

    public Date getCzpl() {
        return czpl;
    }

    public void setCzpl(Date czpl) {
        this.czpl = czpl;
    }

    public Date getDzpl() {
        return dzpl;
    }

    public void setDzpl(Date dzpl) {
        this.dzpl = dzpl;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public Date getDatPl() {
        return datPl;
    }

    public void setDatPl(Date datPl) {
        this.datPl = datPl;
    }

    public Integer getUctenkaId() {
        return uctenkaId;
    }

    public void setUctenkaId(Integer uctenkaId) {
        this.uctenkaId = uctenkaId;
    }

    @Override
    public int hashCode() {
        // A null platbaId hashes to 0, and the hash changes once the database assigns the key.
        int hash = 0;
        hash += (platbaId != null ? platbaId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tplatby)) {
            return false;
        }
        Tplatby other = (Tplatby) object;
        // Two instances with the same platbaId are equal whatever their amounts or dates, and two
        // instances with null keys are also equal.
        if ((this.platbaId == null && other.platbaId != null) || (this.platbaId != null && !this.platbaId.equals(other.platbaId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the key is printed, so every unsaved instance shows platbaId=null.
        return "cz.telroto.dat.Tplatby[ platbaId=" + platbaId + " ]";
    }
    
}
