/*
 * Maps one row of the tstravnicistat table to a JPA entity that JAXB can also marshal as an XML
 * root element. Callers look rows up through the named queries declared on the class, for example
 * by login name and password together or by a surname pattern. They then read or change columns
 * through the getter and setter pairs. Identity rests only on stravnikId: equals and hashCode look
 * at nothing else, so an instance's hash moves from 0 to its id once the database assigns one.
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
@Table(name = "tstravnicistat")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Tstravnicistat.findAll", query = "SELECT t FROM Tstravnicistat t"),
    @NamedQuery(name = "Tstravnicistat.findByStravnikId", query = "SELECT t FROM Tstravnicistat t WHERE t.stravnikId = :stravnikId"),
    @NamedQuery(name = "Tstravnicistat.findByStravnikJmeno", query = "SELECT t FROM Tstravnicistat t WHERE t.stravnikJmeno = :stravnikJmeno"),
    @NamedQuery(name = "Tstravnicistat.findByStravnikPrijmeni", query = "SELECT t FROM Tstravnicistat t WHERE t.stravnikPrijmeni = :stravnikPrijmeni"),
    @NamedQuery(name = "Tstravnicistat.findByStravnikLoginName", query = "SELECT t FROM Tstravnicistat t WHERE t.stravnikLoginName = :stravnikLoginName"),
    @NamedQuery(name = "Tstravnicistat.findByStravnikPassword", query = "SELECT t FROM Tstravnicistat t WHERE t.stravnikPassword = :stravnikPassword"),
    @NamedQuery(name = "Tstravnicistat.findByStravnikLoginPass", query = "SELECT t FROM Tstravnicistat t WHERE t.stravnikLoginName = :stravnikLoginName AND t.stravnikPassword = :stravnikPassword"),
    @NamedQuery(name = "Tstravnicistat.findByDatumNarozeni", query = "SELECT t FROM Tstravnicistat t WHERE t.datumNarozeni = :datumNarozeni"),
    @NamedQuery(name = "Tstravnicistat.findByDefaultVydejna", query = "SELECT t FROM Tstravnicistat t WHERE t.defaultVydejna = :defaultVydejna"),
    @NamedQuery(name = "Tstravnicistat.findByFixVyd", query = "SELECT t FROM Tstravnicistat t WHERE t.fixVyd = :fixVyd"),
    @NamedQuery(name = "Tstravnicistat.findByZakZast", query = "SELECT t FROM Tstravnicistat t WHERE t.zakZast = :zakZast"),
    @NamedQuery(name = "Tstravnicistat.findByLDAPLoginName", query = "SELECT t FROM Tstravnicistat t WHERE t.lDAPLoginName = :lDAPLoginName"),
    @NamedQuery(name = "Tstravnicistat.findByStravnikPrijmeniLike", query = "SELECT t FROM Tstravnicistat t WHERE t.stravnikPrijmeni LIKE :stravnikPrijmeniLike")
})
public class Tstravnicistat implements Serializable {
  private static final long serialVersionUID = 1L;
  // The database identity column supplies the key when the row is inserted, so a new instance
  // holds null here unless the one-argument constructor or the setter filled it.
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Basic(optional = false)
  @Column(name = "Stravnik_Id")
  private Integer stravnikId;
  @Column(name = "StravnikJmeno")
  private String stravnikJmeno;
  @Column(name = "StravnikPrijmeni")
  private String stravnikPrijmeni;
  @Column(name = "StravnikLoginName")
  private String stravnikLoginName;
  @Column(name = "StravnikPassword")
  private String stravnikPassword;
  // DATE keeps only the calendar day, so any time of day in the Date passed to the setter is not
  // stored.
  @Column(name = "DatumNarozeni")
  @Temporal(TemporalType.DATE)
  private Date datumNarozeni;
  // Primitive non-optional columns: a fresh instance carries 0 here and in fixVyd, and that 0 is
  // what gets written if the setters are never called.
  @Basic(optional = false)
  @Column(name = "defaultVydejna")
  private int defaultVydejna;
  @Basic(optional = false)
  @Column(name = "FixVyd")
  private short fixVyd;
  @Column(name = "ZakZast")
  private String zakZast;
  @Column(name = "LDAPLoginName")
  private String lDAPLoginName;
  // Both double limits are also primitive and non-optional, so each defaults to 0.0 on a new
  // instance.
  @Basic(optional = false)
  @Column(name = "bufmaxden")
  private double bufmaxden;
  @Basic(optional = false)
  @Column(name = "bufmaxmes")
  private double bufmaxmes;

  public Tstravnicistat() {
  }

  public Tstravnicistat(Integer stravnikId) {
    this.stravnikId = stravnikId;
  }

  public Integer getStravnikId() {
    return stravnikId;
  }

  public void setStravnikId(Integer stravnikId) {
    this.stravnikId = stravnikId;
  }

  public String getStravnikJmeno() {
    return stravnikJmeno;
  }

  public void setStravnikJmeno(String stravnikJmeno) {
    this.stravnikJmeno = stravnikJmeno;
  }

  public String getStravnikPrijmeni() {
    return stravnikPrijmeni;
  }

  public void setStravnikPrijmeni(String stravnikPrijmeni) {
    this.stravnikPrijmeni = stravnikPrijmeni;
  }

  public String getStravnikLoginName() {
    return stravnikLoginName;
  }

  public void setStravnikLoginName(String stravnikLoginName) {
    this.stravnikLoginName = stravnikLoginName;
  }

  public String getStravnikPassword() {
    return stravnikPassword;
  }

  public void setStravnikPassword(String stravnikPassword) {
    this.stravnikPassword = stravnikPassword;
  }

  public Date getDatumNarozeni() {
    return datumNarozeni;
  }

  public void setDatumNarozeni(Date datumNarozeni) {
    this.datumNarozeni = datumNarozeni;
  }

  public int getDefaultVydejna() {
    return defaultVydejna;
  }

  public void setDefaultVydejna(int defaultVydejna) {
    this.defaultVydejna = defaultVydejna;
  }

  public short getFixVyd() {
    return fixVyd;
  }

  public void setFixVyd(short fixVyd) {
    this.fixVyd = fixVyd;
  }

  public String getZakZast() {
    return zakZast;
  }

  public void setZakZast(String zakZast) {
    this.zakZast = zakZast;
  }

  public String getLDAPLoginName() {
    return lDAPLoginName;
  }

  public void setLDAPLoginName(String lDAPLoginName) {
    this.lDAPLoginName = lDAPLoginName;
  }

  public double getBufmaxden() {
    return bufmaxden;
  }

  public void setBufmaxden(double bufmaxden) {
    this.bufmaxden = bufmaxden;
  }

  public double getBufmaxmes() {
    return bufmaxmes;
  }

  public void setBufmaxmes(double bufmaxmes) {
    this.bufmaxmes = bufmaxmes;
  }

  // Second accessor pair over the same lDAPLoginName field as getLDAPLoginName and
  // setLDAPLoginName; a write through either pair is seen by both getters.
  public String getlDAPLoginName() {
    return lDAPLoginName;
  }

  public void setlDAPLoginName(String lDAPLoginName) {
    this.lDAPLoginName = lDAPLoginName;
  }

  // Hashes only the id: 0 while stravnikId is null, otherwise Integer's hash, which is the id
  // value itself, so id 42 hashes to 42.
  @Override
  public int hashCode() {
    int hash = 0;
    hash += (stravnikId != null ? stravnikId.hashCode() : 0);
    return hash;
  }

  // Returns false for null or any non-Tstravnicistat argument; otherwise equal exactly when both
  // ids are null or hold the same Integer value, ignoring every other column.
  @Override
  public boolean equals(Object object) {
    if (!(object instanceof Tstravnicistat)) {
      return false;
    }
    Tstravnicistat other = (Tstravnicistat) object;
    if ((this.stravnikId == null && other.stravnikId != null) || (this.stravnikId != null && !this.stravnikId.equals(other.stravnikId))) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "cz.telroto.dat.Tstravnicistat[ stravnikId=" + stravnikId + " ]";
  }
  
}
