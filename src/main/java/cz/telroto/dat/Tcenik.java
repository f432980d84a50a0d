/*
 * Maps price-list rows to a JPA entity, one row per diner category, course and validity window,
 * each holding two prices. The named queries pick the row that covers a given day: the first
 * returns the whole entity and the second only its key. Both rely on platnostOd and platnostDo
 * being stored as days without a time.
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
 * Price list row of table tcenik: the price of one course (chodid) for one diner category
 * (kategorieid) over a validity window. cena1VcetneDPH prices the subsidised pieces (KusuC1),
 * cena2VcetneDPH the non-subsidised ones (KusuC2), both including VAT.
 */
@Entity
@Table(name = "tcenik")
@XmlRootElement
@NamedQueries({
    // Both queries take the row valid on the day of :casDo for the category and the course:
    // platnostOd on or before that day, and platnostDo on or after it or null (no end).
    // findActualPlatnost selects only cenikId, so it yields an Integer; callers read it with
    // getSingleResult, so no row or several rows count as no price.
    @NamedQuery(name = "Tcenik.findActual", query = "SELECT t FROM Tcenik t WHERE t.kategorieid = :kategorieid AND t.chodid = :chodid AND (t.platnostOd <= :casDo  AND (t.platnostDo >= :casDo OR t.platnostDo IS NULL))"),
    @NamedQuery(name = "Tcenik.findActualPlatnost", query = "SELECT t.cenikId FROM Tcenik t WHERE t.kategorieid = :kategorieid AND t.chodid = :chodid AND (t.platnostOd <= :casDo  AND (t.platnostDo >= :casDo OR t.platnostDo IS NULL))")})
public class Tcenik implements Serializable {
    private static final long serialVersionUID = 1L;
    // IDENTITY generation: the key is null on a new row until the insert runs.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "Cenik_Id")
    private Integer cenikId;
    // Stored as a primitive, so a row built without setting it writes category 0. The same holds
    // for chodid.
    @Basic(optional = false)
    @Column(name = "Kategorie_id")
    private int kategorieid;
    @Basic(optional = false)
    @Column(name = "Chod_id")
    private int chodid;
    // Mapped as DATE, so only the day is kept. A null platnostOd never passes the window check.
    @Column(name = "PlatnostOd")
    @Temporal(TemporalType.DATE)
    private Date platnostOd;
    // A null end leaves the window open: a row starting on day D with no platnostDo matches every
    // :casDo from D on. If two rows for the same category and course overlap on a day, both match.
    @Column(name = "PlatnostDo")
    @Temporal(TemporalType.DATE)
    private Date platnostDo;
    // Prices are doubles, like Tplatby.castka; an unset value writes 0.0.
    @Basic(optional = false)
    @Column(name = "Cena1VcetneDPH")
    private double cena1VcetneDPH;
    // Price for the non-subsidised pieces. Doubles carry binary rounding, so sums of many prices
    // can differ from decimal arithmetic in the last digits.
    @Basic(optional = false)
    @Column(name = "Cena2VcetneDPH")
    private double cena2VcetneDPH;

    public Tcenik() {
    }

    // Sets only the key; category, course and both prices stay 0 and both dates stay null.
    public Tcenik(Integer cenikId) {
        this.cenikId = cenikId;
    }

    public Integer getCenikId() {
        return cenikId;
    }

    public void setCenikId(Integer cenikId) {
        this.cenikId = cenikId;
    }

    public int getKategorieid() {
        return kategorieid;
    }

    public void setKategorieid(int kategorieid) {
        this.kategorieid = kategorieid;
    }

    public int getChodid() {
        return chodid;
    }

    public void setChodid(int chodid) {
        this.chodid = chodid;
    }

    public Date getPlatnostOd() {
        return platnostOd;
    }

    public void setPlatnostOd(Date platnostOd) {
        this.platnostOd = platnostOd;
    }

    public Date getPlatnostDo() {
        return platnostDo;
    }

    public void setPlatnostDo(Date platnostDo) {
        this.platnostDo = platnostDo;
    }

    public double getCena1VcetneDPH() {
        return cena1VcetneDPH;
    }

    public void setCena1VcetneDPH(double cena1VcetneDPH) {
        this.cena1VcetneDPH = cena1VcetneDPH;
    }

    public double getCena2VcetneDPH() {
        return cena2VcetneDPH;
    }

    public void setCena2VcetneDPH(double cena2VcetneDPH) {
        this.cena2VcetneDPH = cena2VcetneDPH;
    }

    // Hash follows the IDENTITY key, so it changes when the key is assigned on insert.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (cenikId != null ? cenikId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tcenik)) {
            return false;
        }
        Tcenik other = (Tcenik) object;
        // Example: ids 12 and 12 are equal whatever the prices. Two instances with null ids are
        // equal, but null against 12 is not.
        if ((this.cenikId == null && other.cenikId != null) || (this.cenikId != null && !this.cenikId.equals(other.cenikId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the key, not the category, course or window.
        return "cz.telroto.dat.Tcenik[ cenikId=" + cenikId + " ]";
    }

}
