/*
 * Maps rows of the tunigroup table to a JPA entity that JAXB can marshal as an XML root element.
 * Each row holds a key field and key type together with an input and an output string value.
 * Lookups go through the named queries, of which findKategDieta is the one that combines three
 * columns. Equality and hashing use only ugId.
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
@Table(name = "tunigroup")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Tunigroup.findAll", query = "SELECT t FROM Tunigroup t"),
    @NamedQuery(name = "Tunigroup.findByUgId", query = "SELECT t FROM Tunigroup t WHERE t.ugId = :ugId"),
    @NamedQuery(name = "Tunigroup.findByKeyField", query = "SELECT t FROM Tunigroup t WHERE t.keyField = :keyField"),
    @NamedQuery(name = "Tunigroup.findByKeyType", query = "SELECT t FROM Tunigroup t WHERE t.keyType = :keyType"),
    @NamedQuery(name = "Tunigroup.findByValueIn", query = "SELECT t FROM Tunigroup t WHERE t.valueIn = :valueIn"),
    @NamedQuery(name = "Tunigroup.findKategDieta", query = "SELECT t FROM Tunigroup t WHERE t.keyField = :keyField and t.valueIn = :valueIn and t.valueOut = :valueOut"),
    @NamedQuery(name = "Tunigroup.findByValueOut", query = "SELECT t FROM Tunigroup t WHERE t.valueOut = :valueOut")
})
public class Tunigroup implements Serializable {
  private static final long serialVersionUID = 1L;
  // The key is filled by the database identity column on insert and is null before that unless the
  // one-argument constructor or setUgId set it.
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Basic(optional = false)
  @Column(name = "ug_id")
  private Integer ugId;
  @Column(name = "key_field")
  private String keyField;
  @Column(name = "key_type")
  private String keyType;
  @Column(name = "value_in")
  private String valueIn;
  @Column(name = "value_out")
  private String valueOut;

  public Tunigroup() {
  }

  public Tunigroup(Integer ugId) {
    this.ugId = ugId;
  }

  public Integer getUgId() {
    return ugId;
  }

  public void setUgId(Integer ugId) {
    this.ugId = ugId;
  }

  public String getKeyField() {
    return keyField;
  }

  public void setKeyField(String keyField) {
    this.keyField = keyField;
  }

  public String getKeyType() {
    return keyType;
  }

  public void setKeyType(String keyType) {
    this.keyType = keyType;
  }

  public String getValueIn() {
    return valueIn;
  }

  public void setValueIn(String valueIn) {
    this.valueIn = valueIn;
  }

  public String getValueOut() {
    return valueOut;
  }

  public void setValueOut(String valueOut) {
    this.valueOut = valueOut;
  }

  // The hash is the id's int value, so ugId 7 hashes to 7, and an instance without an id hashes to
  // 0.
  @Override
  public int hashCode() {
    int hash = 0;
    hash += (ugId != null ? ugId.hashCode() : 0);
    return hash;
  }

  // Returns false for null or non-Tunigroup arguments; otherwise equal exactly when both ugId
  // values are null or equal, whatever the key and value strings hold.
  @Override
  public boolean equals(Object object) {
    if (!(object instanceof Tunigroup)) {
      return false;
    }
    Tunigroup other = (Tunigroup) object;
    if ((this.ugId == null && other.ugId != null) || (this.ugId != null && !this.ugId.equals(other.ugId))) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "cz.telroto.dat.Tunigroup[ ugId=" + ugId + " ]";
  }
  
}
