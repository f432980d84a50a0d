/*
 * Holds the dodavatel table as a JPA entity: twelve nullable text columns, plus the key and the
 * required short provozovna flag. The single named query picks the canteen's own row by that flag,
 * not by key, so the key value of that row does not matter to it. Getters and setters pass values
 * through without any check. equals and hashCode rest on id only. @XmlRootElement lets JAXB
 * marshal an instance as an XML root.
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
 * Supplier record. The row with provozovna set to 1 describes the canteen itself (name, address,
 * bank account and contact).
 */
@Entity
@Table(name = "dodavatel")
@XmlRootElement
@NamedQueries({
    // findByProvozovnaInfo takes no parameter and returns the canteen's own record(s), those with
    // provozovna 1; callers read only one row.
    @NamedQuery(name = "Dodavatel.findByProvozovnaInfo", query = "SELECT d FROM Dodavatel d WHERE d.provozovna = 1")})
public class Dodavatel implements Serializable {
    private static final long serialVersionUID = 1L;
    // The database assigns the key on insert, so leave it null when persisting.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    @Column(name = "nazev")
    private String nazev;
    @Column(name = "ulice")
    private String ulice;
    @Column(name = "obec")
    private String obec;
    // Kept as text like the other address and contact columns, so nothing here checks its length
    // or digits.
    @Column(name = "psc")
    private String psc;
    @Column(name = "ico")
    private String ico;
    @Column(name = "dico")
    private String dico;
    @Column(name = "nazev_banky")
    private String nazevBanky;
    @Column(name = "cislo_uctu")
    private String cisloUctu;
    @Column(name = "kod_banky")
    private String kodBanky;
    @Column(name = "pracovnik")
    private String pracovnik;
    @Column(name = "telefon")
    private String telefon;
    @Column(name = "email")
    private String email;
    // 1 marks the canteen's own record; a primitive, so a new instance holds 0.
    @Basic(optional = false)
    @Column(name = "provozovna")
    private short provozovna;

    public Dodavatel() {
    }

    // Sets only the key. provozovna stays 0, so such a row does not match findByProvozovnaInfo
    // until it is set to 1.
    public Dodavatel(Integer id) {
        this.id = id;
    }

    // Sets the key and the single required column.
    public Dodavatel(Integer id, short provozovna) {
        this.id = id;
        this.provozovna = provozovna;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNazev() {
        return nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    public String getUlice() {
        return ulice;
    }

    public void setUlice(String ulice) {
        this.ulice = ulice;
    }

    public String getObec() {
        return obec;
    }

    public void setObec(String obec) {
        this.obec = obec;
    }

    public String getPsc() {
        return psc;
    }

    public void setPsc(String psc) {
        this.psc = psc;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getDico() {
        return dico;
    }

    public void setDico(String dico) {
        this.dico = dico;
    }

    public String getNazevBanky() {
        return nazevBanky;
    }

    public void setNazevBanky(String nazevBanky) {
        this.nazevBanky = nazevBanky;
    }

    public String getCisloUctu() {
        return cisloUctu;
    }

    public void setCisloUctu(String cisloUctu) {
        this.cisloUctu = cisloUctu;
    }

    public String getKodBanky() {
        return kodBanky;
    }

    public void setKodBanky(String kodBanky) {
        this.kodBanky = kodBanky;
    }

    public String getPracovnik() {
        return pracovnik;
    }

    public void setPracovnik(String pracovnik) {
        this.pracovnik = pracovnik;
    }

    public String getTelefon() {
        return telefon;
    }

    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public short getProvozovna() {
        return provozovna;
    }

    // Setting 1 on a second row makes findByProvozovnaInfo return two rows.
    public void setProvozovna(short provozovna) {
        this.provozovna = provozovna;
    }

    // Identity is the key alone. Instances whose key is still null hash to 0 and equal one
    // another, and the hash changes once the database assigns the key.
    @Override
    public int hashCode() {
        int hash = 0;
        // Integer.hashCode is the value itself, so id 3 gives hash 3.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Dodavatel)) {
            return false;
        }
        Dodavatel other = (Dodavatel) object;
        // With both ids set, the result is id.equals. Two copies of row 5 loaded separately
        // therefore compare equal even when their other columns differ.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows the key only; none of the address or bank columns appear.
        return "cz.telroto.dat.Dodavatel[ id=" + id + " ]";
    }

}
