/*
 * Maps each row of the alergeny table to one object through JPA annotations: a generated key, four
 * nullable columns, and a findAll query that loads the whole code list. Getters and setters only
 * move values in and out. equals, hashCode and toString all rest on id alone. @XmlRootElement lets
 * JAXB marshal an instance as an XML document.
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
 * Allergen code list (table alergeny): number, name, abbreviation and letter of each allergen.
 * Identity, for equals and hashCode, is id alone.
 */
@Entity
@Table(name = "alergeny")
@XmlRootElement
@NamedQueries({
    // findAll takes no parameter and has no ORDER BY, so the rows come back in whatever order the
    // database returns them.
    @NamedQuery(name = "Alergeny.findAll", query = "SELECT a FROM Alergeny a")})
public class Alergeny implements Serializable {
    private static final long serialVersionUID = 1L;
    // IDENTITY means the column's auto-increment fills the key during insert, so a new object
    // holds null here until it is persisted and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    @Column(name = "cislo")
    private Integer cislo;
    @Column(name = "nazev")
    private String nazev;
    @Column(name = "zkratka")
    private String zkratka;
    @Column(name = "pismeno")
    private String pismeno;

    public Alergeny() {
    }

    // Sets only the key; cislo, nazev, zkratka and pismeno stay null.
    public Alergeny(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCislo() {
        return cislo;
    }

    public void setCislo(Integer cislo) {
        this.cislo = cislo;
    }

    public String getNazev() {
        return nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    public String getZkratka() {
        return zkratka;
    }

    public void setZkratka(String zkratka) {
        this.zkratka = zkratka;
    }

    public String getPismeno() {
        return pismeno;
    }

    public void setPismeno(String pismeno) {
        this.pismeno = pismeno;
    }

    // Hash follows the IDENTITY key, so it changes when the key is assigned on insert.
    @Override
    public int hashCode() {
        int hash = 0;
        // Integer.hashCode is the value itself, so id 7 gives hash 7, and a null id gives 0.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Alergeny)) {
            return false;
        }
        Alergeny other = (Alergeny) object;
        // Two objects whose ids are both null pass both tests and count as equal. A null id
        // against a non-null one, or two different ids such as 3 and 4, return false.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the key, so an unsaved instance prints id=null whatever its other fields
        // hold.
        return "cz.telroto.dat.Alergeny[ id=" + id + " ]";
    }

}
