/*
 * JPA entity for table tchodterm, where each row ties a chodid to a terminalid and a vydejnaid,
 * with an act flag. Tchody.findByPovoleneChodyTerm reads these rows through an EXISTS subquery: it
 * keeps only rows with act = 1, and vydejnaid must equal the given value or be 0. Identity,
 * hashing and toString use only the generated chodTermid.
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
@Table(name = "tchodterm")
@XmlRootElement
@NamedQueries({
    // Each of these finders filters on a single column with plain equality, so none of them checks
    // act.
    @NamedQuery(name = "Tchodterm.findAll", query = "SELECT t FROM Tchodterm t"),
    @NamedQuery(name = "Tchodterm.findByChodTermid", query = "SELECT t FROM Tchodterm t WHERE t.chodTermid = :chodTermid"),
    @NamedQuery(name = "Tchodterm.findByChodid", query = "SELECT t FROM Tchodterm t WHERE t.chodid = :chodid"),
    @NamedQuery(name = "Tchodterm.findByVydejnaid", query = "SELECT t FROM Tchodterm t WHERE t.vydejnaid = :vydejnaid"),
    @NamedQuery(name = "Tchodterm.findByTerminalid", query = "SELECT t FROM Tchodterm t WHERE t.terminalid = :terminalid"),
    @NamedQuery(name = "Tchodterm.findByAct", query = "SELECT t FROM Tchodterm t WHERE t.act = :act")})
public class Tchodterm implements Serializable {
    private static final long serialVersionUID = 1L;
    // Filled by the database identity column on insert, so it is null before persist.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ChodTerm_id")
    private Integer chodTermid;
    @Column(name = "Chod_id")
    private Integer chodid;
    // A stored value of 0 is accepted for any vydejnaid in Tchody.findByPovoleneChodyTerm.
    @Column(name = "Vydejna_id")
    private Integer vydejnaid;
    @Column(name = "Terminal_id")
    private Integer terminalid;
    // The Tchody queries count a row only when this equals 1, so null or any other value excludes
    // it.
    @Column(name = "Act")
    private Integer act;

    public Tchodterm() {
    }

    // Sets only the key; the link fields stay null.
    public Tchodterm(Integer chodTermid) {
        this.chodTermid = chodTermid;
    }

    public Integer getChodTermid() {
        return chodTermid;
    }

    public void setChodTermid(Integer chodTermid) {
        this.chodTermid = chodTermid;
    }

    public Integer getChodid() {
        return chodid;
    }

    public void setChodid(Integer chodid) {
        this.chodid = chodid;
    }

    public Integer getVydejnaid() {
        return vydejnaid;
    }

    public void setVydejnaid(Integer vydejnaid) {
        this.vydejnaid = vydejnaid;
    }

    public Integer getTerminalid() {
        return terminalid;
    }

    public void setTerminalid(Integer terminalid) {
        this.terminalid = terminalid;
    }

    public Integer getAct() {
        return act;
    }

    public void setAct(Integer act) {
        this.act = act;
    }

    @Override
    public int hashCode() {
        // Uses chodTermid alone, null giving 0, which matches the fields equals compares.
        int hash = 0;
        hash += (chodTermid != null ? chodTermid.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {

        // Returns false for null and for any other type.
        if (!(object instanceof Tchodterm)) {
            return false;
        }
        Tchodterm other = (Tchodterm) object;
        // Unsaved instances with null ids count as equal to one another.
        if ((this.chodTermid == null && other.chodTermid != null) || (this.chodTermid != null && !this.chodTermid.equals(other.chodTermid))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the key, not the linked ids.
        return "cz.telroto.dat.Tchodterm[ chodTermid=" + chodTermid + " ]";
    }

}
