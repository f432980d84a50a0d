/*
 * JPA entity for table tchody, with a text, a short form, an ordering number, a display flag and a
 * type. Two named queries join to other entities through correlated subqueries on chodId.
 * findByPovoleneChody filters by Tchodvyd and Tzasji for a vydejnaid and stravnikid.
 * findByPovoleneChodyTerm filters by Tchodterm for a terminalid and vydejnaid. As in the sibling
 * entities, equality and hashing use only the generated chodId.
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
@Table(name = "tchody")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Tchody.findAll", query = "SELECT t FROM Tchody t"),
    @NamedQuery(name = "Tchody.findByChodId", query = "SELECT t FROM Tchody t WHERE t.chodId = :chodId"),
    @NamedQuery(name = "Tchody.findByChodTxt", query = "SELECT t FROM Tchody t WHERE t.chodTxt = :chodTxt"),
    @NamedQuery(name = "Tchody.findByPovoleneChody", query = "SELECT t FROM Tchody t WHERE EXISTS ( SELECT a.chodVydid FROM Tchodvyd a WHERE a.chodid = t.chodId  AND a.vydejnaid = :vydejnaid AND a.act = 1) AND NOT EXISTS(SELECT b.zasJiId FROM Tzasji b WHERE b.chodid = t.chodId  AND b.stravnikid = :stravnikid) AND t.zobrazitChod = 1 ORDER BY t.poradiNaJidelnicku, t.chodId"),
    @NamedQuery(name = "Tchody.findByPovoleneChodyTerm", query = "SELECT t FROM Tchody t WHERE EXISTS ( SELECT a.chodTermid FROM Tchodterm a WHERE a.chodid=t.chodId AND  a.terminalid = :terminalid AND ( a.vydejnaid = :vydejnaid OR a.vydejnaid = 0 ) AND a.act =1)"),
    @NamedQuery(name = "Tchody.findByPoradiNaJidelnicku", query = "SELECT t FROM Tchody t WHERE t.poradiNaJidelnicku = :poradiNaJidelnicku"),
    @NamedQuery(name = "Tchody.findByZkratkaChodu", query = "SELECT t FROM Tchody t WHERE t.zkratkaChodu = :zkratkaChodu"),
    @NamedQuery(name = "Tchody.findByZobrazitChod", query = "SELECT t FROM Tchody t WHERE t.zobrazitChod = :zobrazitChod")})
public class Tchody implements Serializable {
    private static final long serialVersionUID = 1L;
    // Generated by the database on insert and null until then.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "Chod_Id")
    private Integer chodId;
    @Column(name = "ChodTxt")
    private String chodTxt;
    // Declared non-optional and held as a primitive, so a new instance carries 0 here until it is
    // set.
    @Basic(optional = false)
    @Column(name = "PoradiNaJidelnicku")
    private int poradiNaJidelnicku;
    @Column(name = "ZkratkaChodu")
    private String zkratkaChodu;
    // As a primitive boolean this defaults to false, so a new instance is left out of
    // findByPovoleneChody until it is set to true.
    @Column(name = "ZobrazitChod")
    private boolean zobrazitChod;
    // Boxed Short, so it can hold null, unlike the primitive fields above.
    @Column(name = "TypChodu")
    private Short typChodu;

    public Tchody() {
    }

    public Tchody(Integer chodId) {
        this.chodId = chodId;
    }

    public Integer getChodId() {
        return chodId;
    }

    public void setChodId(Integer chodId) {
        this.chodId = chodId;
    }

    public String getChodTxt() {
        return chodTxt;
    }

    public void setChodTxt(String chodTxt) {
        this.chodTxt = chodTxt;
    }

    public int getPoradiNaJidelnicku() {
        return poradiNaJidelnicku;
    }

    public void setPoradiNaJidelnicku(int poradiNaJidelnicku) {
        this.poradiNaJidelnicku = poradiNaJidelnicku;
    }

    public String getZkratkaChodu() {
        return zkratkaChodu;
    }

    public void setZkratkaChodu(String zkratkaChodu) {
        this.zkratkaChodu = zkratkaChodu;
    }

    // The accessor is named get rather than is, so frameworks that follow bean naming see the
    // property under this getter.
    public boolean getZobrazitChod() {
        return zobrazitChod;
    }

    public void setZobrazitChod(boolean zobrazitChod) {
        this.zobrazitChod = zobrazitChod;
    }

    public Short getTypChodu() {
        return typChodu;
    }

    public void setTypChodu(Short typChodu) {
        this.typChodu = typChodu;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Derived only from chodId, with null mapping to 0, matching equals.
        hash += (chodId != null ? chodId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // Returns false for null or for any other type.
        if (!(object instanceof Tchody)) {
            return false;
        }
        Tchody other = (Tchody) object;
        // Compares only chodId; two unsaved instances with null ids are equal.
        if ((this.chodId == null && other.chodId != null) || (this.chodId != null && !this.chodId.equals(other.chodId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows the key only.
        return "cz.telroto.dat.Tchody[ chodId=" + chodId + " ]";
    }

}
