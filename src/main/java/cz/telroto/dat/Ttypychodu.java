/*
 * Maps rows of the ttypychodu table, each an id, a text and a short index, to a JPA entity that
 * JAXB can marshal as an XML root element. Callers fetch rows through the named queries and
 * compare them by typChoduId alone.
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
@Table(name = "ttypychodu")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Ttypychodu.findAll", query = "SELECT t FROM Ttypychodu t"),
    @NamedQuery(name = "Ttypychodu.findByTypChoduId", query = "SELECT t FROM Ttypychodu t WHERE t.typChoduId = :typChoduId"),
    @NamedQuery(name = "Ttypychodu.findByTypChoduTxt", query = "SELECT t FROM Ttypychodu t WHERE t.typChoduTxt = :typChoduTxt"),
    @NamedQuery(name = "Ttypychodu.findByTypIndex", query = "SELECT t FROM Ttypychodu t WHERE t.typIndex = :typIndex")
})
public class Ttypychodu implements Serializable {
  private static final long serialVersionUID = 1L;
  // The key comes from the database identity column on insert; before that it is null unless set
  // by the one-argument constructor or the setter.
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Basic(optional = false)
  @Column(name = "TypChodu_Id")
  private Integer typChoduId;
  @Column(name = "TypChoduTxt")
  private String typChoduTxt;
  @Column(name = "TypIndex")
  private short typIndex;

  public Ttypychodu() {
  }

  public Ttypychodu(Integer typChoduId) {
    this.typChoduId = typChoduId;
  }

  public Integer getTypChoduId() {
    return typChoduId;
  }

  public void setTypChoduId(Integer typChoduId) {
    this.typChoduId = typChoduId;
  }

  public String getTypChoduTxt() {
    return typChoduTxt;
  }

  public void setTypChoduTxt(String typChoduTxt) {
    this.typChoduTxt = typChoduTxt;
  }

  public short getTypIndex() {
    return typIndex;
  }

  public void setTypIndex(short typIndex) {
    this.typIndex = typIndex;
  }

  // The hash is the id's own int value, or 0 without an id, so it agrees with equals, which also
  // looks only at typChoduId.
  @Override
  public int hashCode() {
    int hash = 0;
    hash += (typChoduId != null ? typChoduId.hashCode() : 0);
    return hash;
  }

  // Returns false for null or non-Ttypychodu arguments; otherwise equal exactly when both ids are
  // null or both hold the same Integer value.
  @Override
  public boolean equals(Object object) {
    if (!(object instanceof Ttypychodu)) {
      return false;
    }
    Ttypychodu other = (Ttypychodu) object;
    if ((this.typChoduId == null && other.typChoduId != null) || (this.typChoduId != null && !this.typChoduId.equals(other.typChoduId))) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "cz.telroto.dat.Ttypychodu[ typChoduId=" + typChoduId + " ]";
  }
  
}
