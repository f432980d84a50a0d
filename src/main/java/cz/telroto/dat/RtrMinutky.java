/*
 * Maps each row of the rtr_minutky table to a JPA entity, serializable and usable as an XML root
 * element. Each row links a vydejnaId and chodId to a pozice and a povoleno value, optionally
 * narrowed to one terminalId. The named queries split the rows of one vydejna in two ways. One
 * returns rows bound to a given terminal; the other returns rows whose chodId has no
 * terminal-specific row in that vydejna. Equality and hashing use only the generated id.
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
@Table(name = "rtr_minutky")
@XmlRootElement
@NamedQueries({
    // findByVydejnaGlobal keeps a row only if no row with the same vydejnaId and chodId has a
    // non-null terminalId. For example, for vydejnaId 1 the rows (chod 5, terminal null), (chod 5,
    // terminal 3) and (chod 6, terminal null) yield just the chod 6 row. findByVydejna runs the
    // same filter as findByVydejnaId, and findByTerminal the same as findByTerminalId. A null
    // terminalId parameter matches nothing.
    @NamedQuery(name = "RtrMinutky.findAll", query = "SELECT r FROM RtrMinutky r"),
    @NamedQuery(name = "RtrMinutky.findById", query = "SELECT r FROM RtrMinutky r WHERE r.id = :id"),
    @NamedQuery(name = "RtrMinutky.findByVydejnaId", query = "SELECT r FROM RtrMinutky r WHERE r.vydejnaId = :vydejnaId"),
    @NamedQuery(name = "RtrMinutky.findByTerminalId", query = "SELECT r FROM RtrMinutky r WHERE r.terminalId = :terminalId"),
    @NamedQuery(name = "RtrMinutky.findByChodId", query = "SELECT r FROM RtrMinutky r WHERE r.chodId = :chodId"),
    @NamedQuery(name = "RtrMinutky.findByPozice", query = "SELECT r FROM RtrMinutky r WHERE r.pozice = :pozice"),
    @NamedQuery(name = "RtrMinutky.findByPovoleno", query = "SELECT r FROM RtrMinutky r WHERE r.povoleno = :povoleno"),
    @NamedQuery(name = "RtrMinutky.findByVydejna", query = "SELECT r FROM RtrMinutky r WHERE r.vydejnaId = :vydejnaId"),
    @NamedQuery(name = "RtrMinutky.findByVydejnaGlobal", query = "SELECT m from RtrMinutky m WHERE m.vydejnaId =:vydejnaId AND NOT EXISTS (SELECT b.id from RtrMinutky b WHERE m.chodId=b.chodId and m.vydejnaId=b.vydejnaId AND b.terminalId is not null)"),
    @NamedQuery(name = "RtrMinutky.findByVydejnaTerminal", query = "SELECT m FROM RtrMinutky m WHERE m.vydejnaId=:vydejnaId AND m.terminalId = :terminalId "),
    @NamedQuery(name = "RtrMinutky.findByTerminal", query = "SELECT r FROM RtrMinutky r WHERE r.terminalId = :terminalId")})
public class RtrMinutky implements Serializable {
    private static final long serialVersionUID = 1L;
    // Assigned by the database on insert through IDENTITY generation, so it is null on a new
    // instance.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    @Basic(optional = false)
    @Column(name = "vydejna_id")
    private int vydejnaId;
    // The only nullable value column; null here marks a row with no terminal, which is the kind of
    // row findByVydejnaGlobal looks for.
    @Column(name = "terminal_id")
    private Integer terminalId;
    @Basic(optional = false)
    @Column(name = "chod_id")
    private int chodId;
    @Basic(optional = false)
    @Column(name = "pozice")
    private int pozice;
    @Basic(optional = false)
    @Column(name = "povoleno")
    private int povoleno;

    public RtrMinutky() {
    }

    public RtrMinutky(Integer id) {
        this.id = id;
    }

    // Sets every non-optional column. terminalId is left null, so a row built this way has no
    // terminal until setTerminalId is called.
    public RtrMinutky(Integer id, int vydejnaId, int chodId, int pozice, int povoleno) {
        this.id = id;
        this.vydejnaId = vydejnaId;
        this.chodId = chodId;
        this.pozice = pozice;
        this.povoleno = povoleno;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getVydejnaId() {
        return vydejnaId;
    }

    public void setVydejnaId(int vydejnaId) {
        this.vydejnaId = vydejnaId;
    }

    public Integer getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(Integer terminalId) {
        this.terminalId = terminalId;
    }

    public int getChodId() {
        return chodId;
    }

    public void setChodId(int chodId) {
        this.chodId = chodId;
    }

    public int getPozice() {
        return pozice;
    }

    public void setPozice(int pozice) {
        this.pozice = pozice;
    }

    public int getPovoleno() {
        return povoleno;
    }

    public void setPovoleno(int povoleno) {
        this.povoleno = povoleno;
    }

    @Override
    public int hashCode() {
        // The hash comes only from id, 0 while it is null, so it agrees with equals.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof RtrMinutky)) {
            return false;
        }
        RtrMinutky other = (RtrMinutky) object;
        // Compares the ids by value; a subclass instance with the same id also passes the
        // instanceof check above.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows the fully qualified class name and id only.
        return "cz.telroto.dat.RtrMinutky[ id=" + id + " ]";
    }
    
}
