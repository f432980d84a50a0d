/*
 * Maps the ic4a table with JPA, keyed by the device number kod, and lets a device row be fetched
 * by that number with findByKod. Besides the key it stores podpora, a name, a URL and two
 * timestamps, all nullable. Getters and setters move them without checks. equals, hashCode and
 * toString use kod alone.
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
 * Registered client device of the phone application, identified by its device number kod.
 */
@Entity
@Table(name = "ic4a")
@XmlRootElement
@NamedQueries({
    // kod is the primary key, so this returns at most one row, and an unknown number gives an
    // empty list.
    @NamedQuery(name = "Ic4a.findByKod", query = "SELECT i FROM Ic4a i WHERE i.kod = :kod")})
public class Ic4a implements Serializable {
    private static final long serialVersionUID = 1L;
    // The device number is the key. IDENTITY numbers new rows; a row inserted with an explicit
    // number keeps it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "kod")
    private Integer kod;
    @Column(name = "podpora")
    private Integer podpora;
    @Column(name = "nazev")
    private String nazev;
    // Stored as plain text; nothing here checks its form.
    @Column(name = "url")
    private String url;
    // Last check of the device.
    @Column(name = "posl_kontrola")
    @Temporal(TemporalType.TIMESTAMP)
    private Date poslKontrola;
    // Last successful check of the device.
    @Column(name = "posl_u_kontrola")
    @Temporal(TemporalType.TIMESTAMP)
    private Date poslUKontrola;

    public Ic4a() {
    }

    // Other columns stay null.
    public Ic4a(Integer kod) {
        this.kod = kod;
    }

    public Integer getKod() {
        return kod;
    }

    public void setKod(Integer kod) {
        this.kod = kod;
    }

    public Integer getPodpora() {
        return podpora;
    }

    public void setPodpora(Integer podpora) {
        this.podpora = podpora;
    }

    public String getNazev() {
        return nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    // Returns the stored Date object itself, so a caller that changes it also changes this
    // entity's value.
    public Date getPoslKontrola() {
        return poslKontrola;
    }

    // Keeps the reference it is given. A later change to that Date by the caller shows up here.
    public void setPoslKontrola(Date poslKontrola) {
        this.poslKontrola = poslKontrola;
    }

    // Also returns the stored object itself, like getPoslKontrola.
    public Date getPoslUKontrola() {
        return poslUKontrola;
    }

    public void setPoslUKontrola(Date poslUKontrola) {
        this.poslUKontrola = poslUKontrola;
    }

    // Identity is the key alone. Instances whose key is still null hash to 0 and equal one
    // another, and the hash changes once the database assigns the key.
    @Override
    public int hashCode() {
        int hash = 0;
        // kod 1001 gives hash 1001, and an instance with no kod gives 0.
        hash += (kod != null ? kod.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Ic4a)) {
            return false;
        }
        Ic4a other = (Ic4a) object;
        // Compares kod only. Rows with equal kod are equal even when nazev, url or the timestamps
        // differ.
        if ((this.kod == null && other.kod != null) || (this.kod != null && !this.kod.equals(other.kod))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only kod.
        return "cz.telroto.dat.Ic4a[ kod=" + kod + " ]";
    }

}
