/*
 * Maps the tvydejny table of serving places to a JPA entity holding a generated key, a display
 * name and a display position. findByPovoleneVyd combines it with Tzakvyd bans and RtrSablony
 * templates to list the places open to one diner in one category. That query needs both stravnikid
 * and kategorieid bound before it runs. Equality and hashing use only the key.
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

/**
 * Serving place (vydejna). poradiVyd is its position in the lists shown to the diner.
 */
@Entity
@Table(name = "tvydejny")
@XmlRootElement
@NamedQueries({
    // findByPovoleneVyd keeps a place only when the diner has no Tzakvyd serving ban for it and a
    // RtrSablony template exists for the place and the given category (or for category 0, any
    // category). Sorting on vydejnaId after poradiVyd gives a fixed order when positions tie.
    @NamedQuery(name = "Tvydejny.findAll", query = "SELECT t FROM Tvydejny t"),
    @NamedQuery(name = "Tvydejny.findByPovoleneVyd", query = "SELECT t FROM Tvydejny t WHERE NOT EXISTS (SELECT z.zakVydId FROM Tzakvyd z WHERE z.stravnikid = :stravnikid AND z.vydejnaid = t.vydejnaId) AND EXISTS (SELECT r.id FROM RtrSablony r WHERE r.idMisto = t.vydejnaId AND (r.idKategorie = :kategorieid OR r.idKategorie = 0)) ORDER BY t.poradiVyd, t.vydejnaId")})
public class Tvydejny implements Serializable {
    private static final long serialVersionUID = 1L;
    // The database assigns the key on insert, so leave it null when persisting.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "Vydejna_Id")
    private Integer vydejnaId;
    // The name shown for the place. It is nullable and takes no part in equality.
    @Column(name = "VydejnaTxt")
    private String vydejnaTxt;
    // This field is boxed, so a row with no position reads null. Where such rows land in the
    // findByPovoleneVyd order depends on how the database sorts nulls.
    @Column(name = "PoradiVyd")
    private Integer poradiVyd;

    public Tvydejny() {
    }

    // Builds an instance carrying only the key, with the name and position left null.
    public Tvydejny(Integer vydejnaId) {
        this.vydejnaId = vydejnaId;
    }

    public Integer getVydejnaId() {
        return vydejnaId;
    }

    public void setVydejnaId(Integer vydejnaId) {
        this.vydejnaId = vydejnaId;
    }

    public String getVydejnaTxt() {
        return vydejnaTxt;
    }

    public void setVydejnaTxt(String vydejnaTxt) {
        this.vydejnaTxt = vydejnaTxt;
    }

    public Integer getPoradiVyd() {
        return poradiVyd;
    }

    public void setPoradiVyd(Integer poradiVyd) {
        this.poradiVyd = poradiVyd;
    }

    // Only vydejnaId is compared, so a probe with just the id set finds the place in
    // a list. Unsaved instances with a null id all compare equal.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (vydejnaId != null ? vydejnaId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tvydejny)) {
            return false;
        }
        Tvydejny other = (Tvydejny) object;
        // Example: a loaded row with vydejnaId 5 equals new Tvydejny(5) even when their names and
        // positions differ. Any row with a key differs from one whose key is null, whichever side
        // calls equals.
        if ((this.vydejnaId == null && other.vydejnaId != null) || (this.vydejnaId != null && !this.vydejnaId.equals(other.vydejnaId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the key is printed. The name and position are left out.
        return "cz.telroto.dat.Tvydejny[ vydejnaId=" + vydejnaId + " ]";
    }

}
