/*
 * JPA entity mapped to rtr_special, where each row is a rule with an active flag (platne), a type
 * (typ), a time window, and an optional scope by category, course, serving place and terminal.
 * findByRuleDeny returns the active type-1 rules that cover given ids at a given instant, and a
 * NULL scope column matches any id. findByAllRule instead finds type-1 rules with exactly a given
 * scope, whatever platne holds, with a parameter of 0 meaning the column must be NULL. Identity
 * rests only on the generated id.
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
 * Specialni pravidla v planovaci tabulce
 */
@Entity
@Table(name = "rtr_special")
@XmlRootElement
@NamedQueries({
    // Example for findByRuleDeny with terminalId 4 and chodId 2: a row with terminal NULL and chod
    // 2 matches, and a row with terminal 5 does not. BETWEEN includes both ends, and a NULL
    // platiOd or platiDo makes the test unknown, so that row is dropped. In findByAllRule, passing
    // chodId 0 matches rows whose chodId is NULL, or is itself 0, but a row with chodId 2 does not
    // match.
    @NamedQuery(name = "RtrSpecial.findAll", query = "SELECT r FROM RtrSpecial r"),
    @NamedQuery(name = "RtrSpecial.findById", query = "SELECT r FROM RtrSpecial r WHERE r.id = :id"),
    @NamedQuery(name = "RtrSpecial.findByPlatne", query = "SELECT r FROM RtrSpecial r WHERE r.platne = :platne"),
    @NamedQuery(name = "RtrSpecial.findByTyp", query = "SELECT r FROM RtrSpecial r WHERE r.typ = :typ"),
    @NamedQuery(name = "RtrSpecial.findByPlatiOd", query = "SELECT r FROM RtrSpecial r WHERE r.platiOd = :platiOd"),
    @NamedQuery(name = "RtrSpecial.findByPlatiDo", query = "SELECT r FROM RtrSpecial r WHERE r.platiDo = :platiDo"),
    @NamedQuery(name = "RtrSpecial.findByKategorieId", query = "SELECT r FROM RtrSpecial r WHERE r.kategorieId = :kategorieId"),
    @NamedQuery(name = "RtrSpecial.findByChodId", query = "SELECT r FROM RtrSpecial r WHERE r.chodId = :chodId"),
    @NamedQuery(name = "RtrSpecial.findByVydejnaId", query = "SELECT r FROM RtrSpecial r WHERE r.vydejnaId = :vydejnaId"),
    @NamedQuery(name = "RtrSpecial.findByTerminalId", query = "SELECT r FROM RtrSpecial r WHERE r.terminalId = :terminalId"),
    @NamedQuery(name = "RtrSpecial.findByRuleDeny", query = "SELECT r FROM RtrSpecial r WHERE r.platne=1 AND r.typ=1 AND (r.terminalId = :terminalId OR r.terminalId IS NULL) AND (r.chodId = :chodId OR r.chodId IS NULL) AND (r.vydejnaId = :vydejnaId OR r.vydejnaId IS NULL) AND (r.kategorieId = :kategorieId OR r.kategorieId IS NULL) AND (:casD BETWEEN r.platiOd AND r.platiDo) "),
    @NamedQuery(name = "RtrSpecial.findByAllRule", query = "SELECT r FROM RtrSpecial r WHERE r.typ=1 AND (r.terminalId = :terminalId OR ((:terminalId=0) AND (r.terminalId IS NULL))) AND (r.chodId = :chodId OR ((:chodId=0) AND (r.chodId IS NULL))) AND (r.vydejnaId = :vydejnaId OR ((:vydejnaId=0) AND (r.vydejnaId IS NULL))) AND (r.kategorieId = :kategorieId OR ((:kategorieId=0) AND (r.kategorieId IS NULL)))")})

public class RtrSpecial implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    // This is a primitive and required. findByRuleDeny takes only rows with 1, while findByAllRule
    // ignores it.
    @Basic(optional = false)
    @Column(name = "platne")
    private short platne;
    // Both rule queries filter on typ=1, and a null typ matches neither.
    @Column(name = "typ")
    private Integer typ;
    // This has TIMESTAMP precision, so findByRuleDeny compares :casD down to the time, not just
    // the date.
    @Column(name = "platiOd")
    @Temporal(TemporalType.TIMESTAMP)
    private Date platiOd;
    @Column(name = "platiDo")
    @Temporal(TemporalType.TIMESTAMP)
    private Date platiDo;
    // In findByRuleDeny, NULL means the rule covers every category. The same holds for chodId,
    // vydejnaId and terminalId.
    @Column(name = "kategorie_id")
    private Integer kategorieId;
    @Column(name = "chod_id")
    private Integer chodId;
    @Column(name = "vydejna_id")
    private Integer vydejnaId;
    @Column(name = "terminal_id")
    private Integer terminalId;

    // JPA needs this no-arg constructor to build loaded instances.
    public RtrSpecial() {
    }

    public RtrSpecial(Integer id) {
        this.id = id;
    }

    // This sets the key and the required platne flag. The scope and window stay null.
    public RtrSpecial(Integer id, short platne) {
        this.id = id;
        this.platne = platne;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public short getPlatne() {
        return platne;
    }

    public void setPlatne(short platne) {
        this.platne = platne;
    }

    public Integer getTyp() {
        return typ;
    }

    public void setTyp(Integer typ) {
        this.typ = typ;
    }

    public Date getPlatiOd() {
        return platiOd;
    }

    public void setPlatiOd(Date platiOd) {
        this.platiOd = platiOd;
    }

    public Date getPlatiDo() {
        return platiDo;
    }

    public void setPlatiDo(Date platiDo) {
        this.platiDo = platiDo;
    }

    public Integer getKategorieId() {
        return kategorieId;
    }

    public void setKategorieId(Integer kategorieId) {
        this.kategorieId = kategorieId;
    }

    public Integer getChodId() {
        return chodId;
    }

    public void setChodId(Integer chodId) {
        this.chodId = chodId;
    }

    public Integer getVydejnaId() {
        return vydejnaId;
    }

    public void setVydejnaId(Integer vydejnaId) {
        this.vydejnaId = vydejnaId;
    }

    public Integer getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(Integer terminalId) {
        this.terminalId = terminalId;
    }

    // The hash comes only from id, so an unsaved rule hashes to 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    // Only the key counts. The instanceof test rejects null and other types.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof RtrSpecial)) {
            return false;
        }
        RtrSpecial other = (RtrSpecial) object;
        // This returns false if one id is null and the other is not, or if the ids differ. Two
        // null ids count as equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "cz.telroto.dat.RtrSpecial[ id=" + id + " ]";
    }

}
