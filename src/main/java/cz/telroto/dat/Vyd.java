/*
 * Maps one row of the vyd table to a JPA entity, with a database-generated identity key, a
 * date-only datum column and mostly nullable columns, and marks it as a JAXB XML root element.
 * Callers look rows up through the named queries declared on the class, binding each :parameter by
 * its name before running the query. Equality and hashing depend only on id, so a new instance
 * behaves differently before and after the provider assigns its key on insert.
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

@Entity
@Table(name = "vyd")
@XmlRootElement
@NamedQueries({
    // findAll applies no filter; each findByX query below tests one field for equality against a
    // parameter of the same name, except findBySkladStrediskoDatumZdroj, which combines four.
    @NamedQuery(name = "Vyd.findAll", query = "SELECT v FROM Vyd v")
    , @NamedQuery(name = "Vyd.findBySkladStrediskoDatumZdroj", query = "SELECT v FROM Vyd v WHERE v.idStredisko = :idStredisko AND v.datum = :datum AND v.idSklad = :idSklad AND v.zdroj = :zdroj")
    , @NamedQuery(name = "Vyd.findById", query = "SELECT v FROM Vyd v WHERE v.id = :id")
    , @NamedQuery(name = "Vyd.findByDatum", query = "SELECT v FROM Vyd v WHERE v.datum = :datum")
    , @NamedQuery(name = "Vyd.findByCas", query = "SELECT v FROM Vyd v WHERE v.cas = :cas")
    , @NamedQuery(name = "Vyd.findByCislo", query = "SELECT v FROM Vyd v WHERE v.cislo = :cislo")
    , @NamedQuery(name = "Vyd.findByPoznamka", query = "SELECT v FROM Vyd v WHERE v.poznamka = :poznamka")
    , @NamedQuery(name = "Vyd.findByPoznamka2", query = "SELECT v FROM Vyd v WHERE v.poznamka2 = :poznamka2")
    , @NamedQuery(name = "Vyd.findByDruhPohybu", query = "SELECT v FROM Vyd v WHERE v.druhPohybu = :druhPohybu")
    , @NamedQuery(name = "Vyd.findByCelkemd", query = "SELECT v FROM Vyd v WHERE v.celkemd = :celkemd")
    , @NamedQuery(name = "Vyd.findByCelkem", query = "SELECT v FROM Vyd v WHERE v.celkem = :celkem")
    , @NamedQuery(name = "Vyd.findByProdcelkd", query = "SELECT v FROM Vyd v WHERE v.prodcelkd = :prodcelkd")
    , @NamedQuery(name = "Vyd.findByProdcelk", query = "SELECT v FROM Vyd v WHERE v.prodcelk = :prodcelk")
    , @NamedQuery(name = "Vyd.findByPorci", query = "SELECT v FROM Vyd v WHERE v.porci = :porci")
    , @NamedQuery(name = "Vyd.findBySk", query = "SELECT v FROM Vyd v WHERE v.sk = :sk")
    , @NamedQuery(name = "Vyd.findByJidlo", query = "SELECT v FROM Vyd v WHERE v.jidlo = :jidlo")
    , @NamedQuery(name = "Vyd.findByModt", query = "SELECT v FROM Vyd v WHERE v.modt = :modt")
    , @NamedQuery(name = "Vyd.findByModd", query = "SELECT v FROM Vyd v WHERE v.modd = :modd")
    , @NamedQuery(name = "Vyd.findByIdSklad", query = "SELECT v FROM Vyd v WHERE v.idSklad = :idSklad")
    , @NamedQuery(name = "Vyd.findByIdStredisko", query = "SELECT v FROM Vyd v WHERE v.idStredisko = :idStredisko")
    , @NamedQuery(name = "Vyd.findByZdroj", query = "SELECT v FROM Vyd v WHERE v.zdroj = :zdroj")
    , @NamedQuery(name = "Vyd.findByIdSkup", query = "SELECT v FROM Vyd v WHERE v.idSkup = :idSkup")
    , @NamedQuery(name = "Vyd.findByIdZadanka", query = "SELECT v FROM Vyd v WHERE v.idZadanka = :idZadanka")})
public class Vyd implements Serializable {

	// A fixed value keeps serialized instances readable across recompiles only while the field
	// layout stays compatible.
	private static final long serialVersionUID = 1L;
	// Filled by the database identity column on insert, so it stays null on a new instance until
	// persist is flushed; hashCode and equals read it.
	@Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    // Required, and TemporalType.DATE keeps only the calendar date, dropping any time of day set
    // on the Date.
    @Basic(optional = false)
    @Column(name = "datum")
    @Temporal(TemporalType.DATE)
    private Date datum;
    // Held as free text rather than a temporal type, so no time parsing or validation happens
    // here.
    @Column(name = "cas")
    private String cas;
    // Required primitive column; an instance built without setting it writes 0.
    @Basic(optional = false)
    @Column(name = "cislo")
    private int cislo;
    @Column(name = "poznamka")
    private String poznamka;
    @Column(name = "poznamka2")
    private String poznamka2;
    @Column(name = "druh_pohybu")
    private String druhPohybu;
    // The amount columns use Double wrappers, so null (column empty) stays distinct from 0.0.
    @Column(name = "celkemd")
    private Double celkemd;
    @Column(name = "celkem")
    private Double celkem;
    @Column(name = "prodcelkd")
    private Double prodcelkd;
    @Column(name = "prodcelk")
    private Double prodcelk;
    @Column(name = "porci")
    private Double porci;
    @Column(name = "sk")
    private Integer sk;
    @Column(name = "jidlo")
    private String jidlo;
    @Column(name = "modt")
    private String modt;
    @Column(name = "modd")
    private String modd;
    @Column(name = "id_sklad")
    private Integer idSklad;
    // Required and primitive, like zdroj below; both read 0 until set, and
    // findBySkladStrediskoDatumZdroj filters on them.
    @Basic(optional = false)
    @Column(name = "id_stredisko")
    private int idStredisko;
    @Basic(optional = false)
    @Column(name = "zdroj")
    private short zdroj;
    // Nullable Short, unlike the primitive short zdroj above, so an absent value can be
    // represented.
    @Column(name = "id_skup")
    private Short idSkup;
    @Column(name = "id_zadanka")
    private Integer idZadanka;

    // No-argument constructor that JPA uses to create instances when loading rows.
    public Vyd() {
    }

    // Sets only the key, leaving datum null even though its column is mapped as non-optional, so
    // datum must be set before persisting.
    public Vyd(Integer id) {
        this.id = id;
    }

    // Sets exactly the fields mapped as non-optional; passing null for id leaves key assignment to
    // the identity column.
    public Vyd(Integer id, Date datum, int cislo, int idStredisko, short zdroj) {
        this.id = id;
        this.datum = datum;
        this.cislo = cislo;
        this.idStredisko = idStredisko;
        this.zdroj = zdroj;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getDatum() {
        return datum;
    }

    public void setDatum(Date datum) {
        this.datum = datum;
    }

    public String getCas() {
        return cas;
    }

    public void setCas(String cas) {
        this.cas = cas;
    }

    public int getCislo() {
        return cislo;
    }

    public void setCislo(int cislo) {
        this.cislo = cislo;
    }

    public String getPoznamka() {
        return poznamka;
    }

    public void setPoznamka(String poznamka) {
        this.poznamka = poznamka;
    }

    public String getPoznamka2() {
        return poznamka2;
    }

    public void setPoznamka2(String poznamka2) {
        this.poznamka2 = poznamka2;
    }

    public String getDruhPohybu() {
        return druhPohybu;
    }

    public void setDruhPohybu(String druhPohybu) {
        this.druhPohybu = druhPohybu;
    }

    public Double getCelkemd() {
        return celkemd;
    }

    public void setCelkemd(Double celkemd) {
        this.celkemd = celkemd;
    }

    public Double getCelkem() {
        return celkem;
    }

    public void setCelkem(Double celkem) {
        this.celkem = celkem;
    }

    public Double getProdcelkd() {
        return prodcelkd;
    }

    public void setProdcelkd(Double prodcelkd) {
        this.prodcelkd = prodcelkd;
    }

    public Double getProdcelk() {
        return prodcelk;
    }

    public void setProdcelk(Double prodcelk) {
        this.prodcelk = prodcelk;
    }

    public Double getPorci() {
        return porci;
    }

    public void setPorci(Double porci) {
        this.porci = porci;
    }

    public Integer getSk() {
        return sk;
    }

    public void setSk(Integer sk) {
        this.sk = sk;
    }

    public String getJidlo() {
        return jidlo;
    }

    public void setJidlo(String jidlo) {
        this.jidlo = jidlo;
    }

    public String getModt() {
        return modt;
    }

    public void setModt(String modt) {
        this.modt = modt;
    }

    public String getModd() {
        return modd;
    }

    public void setModd(String modd) {
        this.modd = modd;
    }

    public Integer getIdSklad() {
        return idSklad;
    }

    public void setIdSklad(Integer idSklad) {
        this.idSklad = idSklad;
    }

    public int getIdStredisko() {
        return idStredisko;
    }

    public void setIdStredisko(int idStredisko) {
        this.idStredisko = idStredisko;
    }

    public short getZdroj() {
        return zdroj;
    }

    public void setZdroj(short zdroj) {
        this.zdroj = zdroj;
    }

    public Short getIdSkup() {
        return idSkup;
    }

    public void setIdSkup(Short idSkup) {
        this.idSkup = idSkup;
    }

    public Integer getIdZadanka() {
        return idZadanka;
    }

    public void setIdZadanka(Integer idZadanka) {
        this.idZadanka = idZadanka;
    }

    // Returns the id's hash or 0 when id is null; Integer hashes to its own value, so id 42 gives
    // 42, and the result changes from 0 once an id is assigned.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Vyd)) {
            // Also reached for null, since instanceof is false for a null reference.
            return false;
        }
        Vyd other = (Vyd) object;
        // Fails when exactly one id is null or both are set but differ; for example ids 5 and 5
        // pass, while 5 and null or 5 and 6 fail.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        // Two instances whose ids are both null also reach this line and compare equal.
        return true;
    }

    @Override
    public String toString() {
        // Shows the qualified class name and id only, so id 7 gives "cz.telroto.dat.Vyd[ id=7 ]"
        // and a new instance shows id=null.
        return "cz.telroto.dat.Vyd[ id=" + id + " ]";
    }
    
}
