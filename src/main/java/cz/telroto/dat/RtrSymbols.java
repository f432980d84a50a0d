/*
 * JPA entity for table rtr_symbols that stores a symbol string for a combination of chodId,
 * velikostPorce and indexCeny, with an optional terminalId. The named queries look rows up either
 * by one column or by that combined key. Identity rests only on the database-generated symbolId,
 * which equals, hashCode and toString all read.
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
@Table(name = "rtr_symbols")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "RtrSymbols.findAll", query = "SELECT r FROM RtrSymbols r"),
    @NamedQuery(name = "RtrSymbols.findBySymbolId", query = "SELECT r FROM RtrSymbols r WHERE r.symbolId = :symbolId"),
    @NamedQuery(name = "RtrSymbols.findByChodId", query = "SELECT r FROM RtrSymbols r WHERE r.chodId = :chodId AND r.velikostPorce = :velikostPorce AND r.indexCeny = :indexCeny AND (r.terminalId = :terminalId OR r.terminalId is NULL) ORDER BY r.terminalId DESC"),
    @NamedQuery(name = "RtrSymbols.findByIndexCeny", query = "SELECT r FROM RtrSymbols r WHERE r.indexCeny = :indexCeny"),
    @NamedQuery(name = "RtrSymbols.findByVelikostPorce", query = "SELECT r FROM RtrSymbols r WHERE r.velikostPorce = :velikostPorce"),
    @NamedQuery(name = "RtrSymbols.findBySymbol", query = "SELECT r FROM RtrSymbols r WHERE r.symbol = :symbol")})
public class RtrSymbols implements Serializable {
    private static final long serialVersionUID = 1L;
    // The database assigns this through an identity column on insert, so a new instance keeps null
    // here until the row is persisted and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "symbol_id")
    private Integer symbolId;
    @Column(name = "chod_id")
    private Integer chodId;
    @Column(name = "indexCeny")
    private Integer indexCeny;
    @Column(name = "velikostPorce")
    private Integer velikostPorce;
    @Column(name = "symbol")
    private String symbol;
    // A null here makes the row match any terminalId passed to findByChodId.
    @Column(name = "terminal_id")
    private Integer terminalId;

    public RtrSymbols() {
    }

    // Sets only the key; every other field stays null.
    public RtrSymbols(Integer symbolId) {
        this.symbolId = symbolId;
    }

    public Integer getSymbolId() {
        return symbolId;
    }

    public void setSymbolId(Integer symbolId) {
        this.symbolId = symbolId;
    }

    public Integer getChodId() {
        return chodId;
    }

    public void setChodId(Integer chodId) {
        this.chodId = chodId;
    }

    public Integer getIndexCeny() {
        return indexCeny;
    }

    public void setIndexCeny(Integer indexCeny) {
        this.indexCeny = indexCeny;
    }

    public Integer getVelikostPorce() {
        return velikostPorce;
    }

    public void setVelikostPorce(Integer velikostPorce) {
        this.velikostPorce = velikostPorce;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public int hashCode() {
        // The hash is taken from symbolId alone, with null mapping to 0, so it stays consistent
        // with equals; for example, symbolId 7 gives hash 7.
        int hash = 0;
        hash += (symbolId != null ? symbolId.hashCode() : 0);
        return hash;
    }

    public Integer getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(Integer terminalId) {
        this.terminalId = terminalId;
    }

    @Override
    public boolean equals(Object object) {
        // The instanceof test also returns false for a null argument.
        if (!(object instanceof RtrSymbols)) {
            return false;
        }
        RtrSymbols other = (RtrSymbols) object;
        // Two instances are equal when both ids are null or both ids are equal, so two unsaved
        // instances compare equal to each other.
        if ((this.symbolId == null && other.symbolId != null) || (this.symbolId != null && !this.symbolId.equals(other.symbolId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the key is printed, so two rows with different symbols but the same id look
        // identical in logs.
        return "cz.telroto.dat.RtrSymbols[ symbolId=" + symbolId + " ]";
    }

}
