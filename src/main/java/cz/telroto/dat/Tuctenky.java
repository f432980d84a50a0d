/*
 * Maps rows of the tuctenky table to a JPA entity that JAXB can marshal as an XML root element,
 * holding a key, a Stravnik_id column, two timestamps and a short Uzav column. Stravnik_id is a
 * plain Integer column rather than a mapped relationship, so callers link rows by matching values,
 * for example through findByStravnikid. Equality and hashing use only uctenkaid.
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
@Table(name = "tuctenky")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Tuctenky.findAll", query = "SELECT t FROM Tuctenky t"),
    @NamedQuery(name = "Tuctenky.findByUctenkaid", query = "SELECT t FROM Tuctenky t WHERE t.uctenkaid = :uctenkaid"),
    @NamedQuery(name = "Tuctenky.findByStravnikid", query = "SELECT t FROM Tuctenky t WHERE t.stravnikid = :stravnikid"),
    @NamedQuery(name = "Tuctenky.findByDatum", query = "SELECT t FROM Tuctenky t WHERE t.datum = :datum"),
    @NamedQuery(name = "Tuctenky.findByDcz", query = "SELECT t FROM Tuctenky t WHERE t.dcz = :dcz"),
    @NamedQuery(name = "Tuctenky.findByUzav", query = "SELECT t FROM Tuctenky t WHERE t.uzav = :uzav")
})
public class Tuctenky implements Serializable {
  private static final long serialVersionUID = 1L;
  // The identity column assigns the key on insert; until then the field stays null unless a
  // constructor or setUctenkaid set it.
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Basic(optional = false)
  @Column(name = "Uctenka_id")
  private Integer uctenkaid;
  @Column(name = "Stravnik_id")
  private Integer stravnikid;
  @Column(name = "Datum")
  @Temporal(TemporalType.TIMESTAMP)
  private Date datum;
  @Column(name = "DCZ")
  @Temporal(TemporalType.TIMESTAMP)
  private Date dcz;
  // Primitive and non-optional: a new instance writes 0 unless the two-argument constructor or
  // setUzav supplies a value.
  @Basic(optional = false)
  @Column(name = "Uzav")
  private short uzav;

  public Tuctenky() {
  }

  public Tuctenky(Integer uctenkaid) {
    this.uctenkaid = uctenkaid;
  }

  // Sets the key together with the one non-optional non-key column, leaving stravnikid, datum and
  // dcz null.
  public Tuctenky(Integer uctenkaid, short uzav) {
    this.uctenkaid = uctenkaid;
    this.uzav = uzav;
  }

  public Integer getUctenkaid() {
    return uctenkaid;
  }

  public void setUctenkaid(Integer uctenkaid) {
    this.uctenkaid = uctenkaid;
  }

  public Integer getStravnikid() {
    return stravnikid;
  }

  public void setStravnikid(Integer stravnikid) {
    this.stravnikid = stravnikid;
  }

  public Date getDatum() {
    return datum;
  }

  public void setDatum(Date datum) {
    this.datum = datum;
  }

  public Date getDcz() {
    return dcz;
  }

  public void setDcz(Date dcz) {
    this.dcz = dcz;
  }

  public short getUzav() {
    return uzav;
  }

  public void setUzav(short uzav) {
    this.uzav = uzav;
  }

  // 0 while uctenkaid is null, otherwise the id value itself, matching equals, which compares only
  // uctenkaid.
  @Override
  public int hashCode() {
    int hash = 0;
    hash += (uctenkaid != null ? uctenkaid.hashCode() : 0);
    return hash;
  }

  // Two instances with null ids are equal here; instances with ids are equal only when the Integer
  // values match, whatever their dates or Uzav.
  @Override
  public boolean equals(Object object) {
    if (!(object instanceof Tuctenky)) {
      return false;
    }
    Tuctenky other = (Tuctenky) object;
    if ((this.uctenkaid == null && other.uctenkaid != null) || (this.uctenkaid != null && !this.uctenkaid.equals(other.uctenkaid))) {
      return false;
    }
    return true;
  }
}
