/*
 * Maps a row of alergeny_jidlo through JPA and offers one query, findByIdJidlo, which returns
 * every link row of one dish. The allergen ids can then be read from those rows. Both link columns
 * are plain Integer fields, not JPA relationships, so loading a row never loads the Jidlo or
 * Alergeny it points at. Values pass through the setters unchecked, and equality and hashing use
 * id only.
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
 * Allergen of a dish (table alergeny_jidlo): links a Jidlo id (idJidlo) to an Alergeny id
 * (idAlergen). Identity, for equals and hashCode, is id alone.
 */
@Entity
@Table(name = "alergeny_jidlo")
@XmlRootElement
@NamedQueries({
    // A dish with no link rows gives an empty list from getResultList, not null. The query has no
    // ORDER BY, so the allergens come back in database order.
    @NamedQuery(name = "AlergenyJidlo.findByIdJidlo", query = "SELECT a FROM AlergenyJidlo a WHERE a.idJidlo = :idJidlo")})
public class AlergenyJidlo implements Serializable {
    private static final long serialVersionUID = 1L;
    // IDENTITY key: it stays null on a new object until the insert assigns it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    // The query filters on this column. A row whose idJidlo is NULL never matches, because SQL's =
    // with NULL is never true.
    @Column(name = "id_jidlo")
    private Integer idJidlo;
    // Integer, like Alergeny.id and Talergstr.alergenyid: callers collect it into an Integer[].
    @Column(name = "id_alergen")
    private Integer idAlergen;

    public AlergenyJidlo() {
    }

    // Sets only the key; both link columns stay null.
    public AlergenyJidlo(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdJidlo() {
        return idJidlo;
    }

    public void setIdJidlo(Integer idJidlo) {
        this.idJidlo = idJidlo;
    }

    public Integer getIdAlergen() {
        return idAlergen;
    }

    public void setIdAlergen(Integer idAlergen) {
        this.idAlergen = idAlergen;
    }

    // Hash follows the IDENTITY key, so it changes when the key is assigned on insert.
    @Override
    public int hashCode() {
        int hash = 0;
        // Integer.hashCode returns the value, so id 12 hashes to 12, and a missing id hashes to 0.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof AlergenyJidlo)) {
            return false;
        }
        AlergenyJidlo other = (AlergenyJidlo) object;
        // Both ids null counts as equal. Otherwise the result is this.id.equals(other.id), so 5
        // against null or 5 against 6 gives false.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the key, so two unsaved rows both show id=null.
        return "cz.telroto.dat.AlergenyJidlo[ id=" + id + " ]";
    }

}
