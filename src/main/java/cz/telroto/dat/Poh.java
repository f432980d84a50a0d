/*
 * Maps each row of table poh to one mutable object through JPA annotations, and declares a named
 * JPQL query for each mapped field, plus findAll, that selects rows whose value equals one named
 * parameter. Callers build an instance with one of three constructors, fill it through the setters
 * and hand it to an EntityManager, and the database assigns id during the insert. Identity in
 * equals and hashCode rests on id alone, so two objects with the same key match whatever their
 * other fields hold. @XmlRootElement also lets JAXB marshal an instance as an XML root element.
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
@Table(name = "poh")
@XmlRootElement
@NamedQueries({
    // Each query is looked up by its string name: for example,
    // createNamedQuery("Poh.findByIdSklad") with setParameter("idSklad", 3) returns every row
    // whose id_sklad is 3, and an empty list when none match. The comparison is a plain =, so a
    // null parameter on a nullable column matches no rows (SQL needs IS NULL for that), and the
    // double columns are matched exactly, with no tolerance.
    @NamedQuery(name = "Poh.findAll", query = "SELECT p FROM Poh p"),
    @NamedQuery(name = "Poh.findById", query = "SELECT p FROM Poh p WHERE p.id = :id"),
    @NamedQuery(name = "Poh.findByIdZbozi", query = "SELECT p FROM Poh p WHERE p.idZbozi = :idZbozi"),
    @NamedQuery(name = "Poh.findByMnozstvi", query = "SELECT p FROM Poh p WHERE p.mnozstvi = :mnozstvi"),
    @NamedQuery(name = "Poh.findByDatum", query = "SELECT p FROM Poh p WHERE p.datum = :datum"),
    @NamedQuery(name = "Poh.findByCas", query = "SELECT p FROM Poh p WHERE p.cas = :cas"),
    @NamedQuery(name = "Poh.findByCislo", query = "SELECT p FROM Poh p WHERE p.cislo = :cislo"),
    @NamedQuery(name = "Poh.findByIdSklad", query = "SELECT p FROM Poh p WHERE p.idSklad = :idSklad"),
    @NamedQuery(name = "Poh.findByIdDoklad", query = "SELECT p FROM Poh p WHERE p.idDoklad = :idDoklad"),
    @NamedQuery(name = "Poh.findByCena", query = "SELECT p FROM Poh p WHERE p.cena = :cena"),
    @NamedQuery(name = "Poh.findByCenadph", query = "SELECT p FROM Poh p WHERE p.cenadph = :cenadph"),
    @NamedQuery(name = "Poh.findByCelkem", query = "SELECT p FROM Poh p WHERE p.celkem = :celkem"),
    @NamedQuery(name = "Poh.findByCelkemd", query = "SELECT p FROM Poh p WHERE p.celkemd = :celkemd"),
    @NamedQuery(name = "Poh.findByDph", query = "SELECT p FROM Poh p WHERE p.dph = :dph"),
    @NamedQuery(name = "Poh.findBySpec", query = "SELECT p FROM Poh p WHERE p.spec = :spec"),
    @NamedQuery(name = "Poh.findByIdDj", query = "SELECT p FROM Poh p WHERE p.idDj = :idDj"),
    @NamedQuery(name = "Poh.findByKos", query = "SELECT p FROM Poh p WHERE p.kos = :kos"),
    @NamedQuery(name = "Poh.findByModt", query = "SELECT p FROM Poh p WHERE p.modt = :modt"),
    @NamedQuery(name = "Poh.findByModd", query = "SELECT p FROM Poh p WHERE p.modd = :modd"),
    @NamedQuery(name = "Poh.findByIdMj", query = "SELECT p FROM Poh p WHERE p.idMj = :idMj"),
    @NamedQuery(name = "Poh.findByIdReceptu", query = "SELECT p FROM Poh p WHERE p.idReceptu = :idReceptu"),
    @NamedQuery(name = "Poh.findByPoradi", query = "SELECT p FROM Poh p WHERE p.poradi = :poradi"),
    @NamedQuery(name = "Poh.findByPrvd", query = "SELECT p FROM Poh p WHERE p.prvd = :prvd"),
    @NamedQuery(name = "Poh.findByZisk", query = "SELECT p FROM Poh p WHERE p.zisk = :zisk"),
    @NamedQuery(name = "Poh.findByZiskd", query = "SELECT p FROM Poh p WHERE p.ziskd = :ziskd"),
    @NamedQuery(name = "Poh.findByCzisk", query = "SELECT p FROM Poh p WHERE p.czisk = :czisk"),
    @NamedQuery(name = "Poh.findByCziskd", query = "SELECT p FROM Poh p WHERE p.cziskd = :cziskd"),
    @NamedQuery(name = "Poh.findByIdKategorie", query = "SELECT p FROM Poh p WHERE p.idKategorie = :idKategorie"),
    @NamedQuery(name = "Poh.findByIdUctenka", query = "SELECT p FROM Poh p WHERE p.idUctenka = :idUctenka"),
    @NamedQuery(name = "Poh.findByIdObjednavka", query = "SELECT p FROM Poh p WHERE p.idObjednavka = :idObjednavka"),
    @NamedQuery(name = "Poh.findByC12", query = "SELECT p FROM Poh p WHERE p.c12 = :c12"),
    @NamedQuery(name = "Poh.findByVyddt", query = "SELECT p FROM Poh p WHERE p.vyddt = :vyddt"),
    @NamedQuery(name = "Poh.findByIdVyd", query = "SELECT p FROM Poh p WHERE p.idVyd = :idVyd"),
    @NamedQuery(name = "Poh.findByVyd", query = "SELECT p FROM Poh p WHERE p.vyd = :vyd"),
    @NamedQuery(name = "Poh.findByProdc", query = "SELECT p FROM Poh p WHERE p.prodc = :prodc"),
    @NamedQuery(name = "Poh.findByProdcdph", query = "SELECT p FROM Poh p WHERE p.prodcdph = :prodcdph"),
    @NamedQuery(name = "Poh.findByProdcelk", query = "SELECT p FROM Poh p WHERE p.prodcelk = :prodcelk"),
    @NamedQuery(name = "Poh.findByProdcelkdph", query = "SELECT p FROM Poh p WHERE p.prodcelkdph = :prodcelkdph"),
    @NamedQuery(name = "Poh.findByIdRecPoh", query = "SELECT p FROM Poh p WHERE p.idRecPoh = :idRecPoh"),
    @NamedQuery(name = "Poh.findByIdOprPoh", query = "SELECT p FROM Poh p WHERE p.idOprPoh = :idOprPoh"),
    @NamedQuery(name = "Poh.findByIdStul", query = "SELECT p FROM Poh p WHERE p.idStul = :idStul"),
    @NamedQuery(name = "Poh.findByZapl", query = "SELECT p FROM Poh p WHERE p.zapl = :zapl"),
    @NamedQuery(name = "Poh.findByOldMnozstvi", query = "SELECT p FROM Poh p WHERE p.oldMnozstvi = :oldMnozstvi"),
    @NamedQuery(name = "Poh.findByOldCelkem", query = "SELECT p FROM Poh p WHERE p.oldCelkem = :oldCelkem"),
    @NamedQuery(name = "Poh.findByOldCelkemd", query = "SELECT p FROM Poh p WHERE p.oldCelkemd = :oldCelkemd"),
    @NamedQuery(name = "Poh.findByIdPodkarty", query = "SELECT p FROM Poh p WHERE p.idPodkarty = :idPodkarty")})
public class Poh implements Serializable {
    // A fixed UID stops Java serialization from deriving one from the class shape, so adding or
    // removing a field does not by itself make earlier serialized bytes unreadable.
    private static final long serialVersionUID = 1L;
    // id is an Integer rather than an int so it can be null before the row exists; with IDENTITY
    // the database generates the value when the insert runs, and the provider writes it back into
    // this field.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    // Required columns use primitive types, so a new object holds 0 in each of them, and
    // persisting it without setting them stores 0 rather than null.
    @Basic(optional = false)
    @Column(name = "id_zbozi")
    private int idZbozi;
    @Basic(optional = false)
    @Column(name = "mnozstvi")
    private double mnozstvi;
    // TemporalType.DATE keeps only the calendar date, so any time of day in the Date given to
    // setDatum is dropped on write. datum and spec are the only required fields besides id that
    // are held as objects, so they can still be null before persist.
    @Basic(optional = false)
    @Column(name = "datum")
    @Temporal(TemporalType.DATE)
    private Date datum;
    // cas is a plain String rather than a temporal type, so no format is enforced here, and
    // findByCas matches only identical text.
    @Column(name = "cas")
    private String cas;
    @Column(name = "cislo")
    private String cislo;
    @Basic(optional = false)
    @Column(name = "id_sklad")
    private int idSklad;
    // Nullable columns use wrapper types such as Integer, Double and Short, so Java null maps to
    // SQL NULL; unboxing such a getter's result into a primitive throws NullPointerException when
    // the column was NULL.
    @Column(name = "id_doklad")
    private Integer idDoklad;
    @Basic(optional = false)
    @Column(name = "cena")
    private double cena;
    @Column(name = "cenadph")
    private Double cenadph;
    @Column(name = "celkem")
    private Double celkem;
    @Column(name = "celkemd")
    private Double celkemd;
    @Column(name = "dph")
    private Double dph;
    @Basic(optional = false)
    @Column(name = "spec")
    private String spec;
    @Column(name = "id_dj")
    private Integer idDj;
    @Column(name = "kos")
    private Integer kos;
    @Column(name = "modt")
    private String modt;
    @Column(name = "modd")
    private String modd;
    @Basic(optional = false)
    @Column(name = "id_mj")
    private int idMj;
    @Basic(optional = false)
    @Column(name = "id_receptu")
    private int idReceptu;
    @Basic(optional = false)
    @Column(name = "poradi")
    private int poradi;
    // prvd and zapl are primitive shorts, so they can only hold values from -32768 to 32767 and
    // never null.
    @Basic(optional = false)
    @Column(name = "prvd")
    private short prvd;
    @Basic(optional = false)
    @Column(name = "zisk")
    private double zisk;
    @Basic(optional = false)
    @Column(name = "ziskd")
    private double ziskd;
    @Basic(optional = false)
    @Column(name = "czisk")
    private double czisk;
    @Basic(optional = false)
    @Column(name = "cziskd")
    private double cziskd;
    @Column(name = "id_kategorie")
    private Integer idKategorie;
    @Column(name = "id_uctenka")
    private Integer idUctenka;
    @Column(name = "id_objednavka")
    private Integer idObjednavka;
    @Column(name = "c12")
    private Short c12;
    // Unlike datum, vyddt keeps both date and time of day, because it is mapped as
    // TemporalType.TIMESTAMP.
    @Column(name = "vyddt")
    @Temporal(TemporalType.TIMESTAMP)
    private Date vyddt;
    @Column(name = "id_vyd")
    private Integer idVyd;
    @Column(name = "vyd")
    private Short vyd;
    @Column(name = "prodc")
    private Double prodc;
    @Column(name = "prodcdph")
    private Double prodcdph;
    @Column(name = "prodcelk")
    private Double prodcelk;
    @Column(name = "prodcelkdph")
    private Double prodcelkdph;
    @Column(name = "id_rec_poh")
    private Integer idRecPoh;
    @Column(name = "id_opr_poh")
    private Integer idOprPoh;
    @Column(name = "id_stul")
    private Integer idStul;
    @Basic(optional = false)
    @Column(name = "zapl")
    private short zapl;
    @Basic(optional = false)
    @Column(name = "old_mnozstvi")
    private double oldMnozstvi;
    @Basic(optional = false)
    @Column(name = "old_celkem")
    private double oldCelkem;
    @Basic(optional = false)
    @Column(name = "old_celkemd")
    private double oldCelkemd;
    @Basic(optional = false)
    @Column(name = "id_podkarty")
    private int idPodkarty;

    // JPA needs this no-argument constructor to create instances when it loads rows, and it then
    // fills the fields itself; object fields start null and primitive fields start at 0.
    public Poh() {
    }

    // Only the key is set, and every other field keeps its default, yet equals treats this object
    // as equal to a loaded row with the same id.
    public Poh(Integer id) {
        this.id = id;
    }

    // Sets id plus exactly the fields whose columns are marked @Basic(optional = false), leaving
    // every nullable wrapper field null; passing null for id leaves the key for the database to
    // generate on insert.
    public Poh(Integer id, int idZbozi, double mnozstvi, Date datum, int idSklad, double cena, String spec, int idMj, int idReceptu, int poradi, short prvd, double zisk, double ziskd, double czisk, double cziskd, short zapl, double oldMnozstvi, double oldCelkem, double oldCelkemd, int idPodkarty) {
        this.id = id;
        this.idZbozi = idZbozi;
        this.mnozstvi = mnozstvi;
        this.datum = datum;
        this.idSklad = idSklad;
        this.cena = cena;
        this.spec = spec;
        this.idMj = idMj;
        this.idReceptu = idReceptu;
        this.poradi = poradi;
        this.prvd = prvd;
        this.zisk = zisk;
        this.ziskd = ziskd;
        this.czisk = czisk;
        this.cziskd = cziskd;
        this.zapl = zapl;
        this.oldMnozstvi = oldMnozstvi;
        this.oldCelkem = oldCelkem;
        this.oldCelkemd = oldCelkemd;
        this.idPodkarty = idPodkarty;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getIdZbozi() {
        return idZbozi;
    }

    public void setIdZbozi(int idZbozi) {
        this.idZbozi = idZbozi;
    }

    public double getMnozstvi() {
        return mnozstvi;
    }

    public void setMnozstvi(double mnozstvi) {
        this.mnozstvi = mnozstvi;
    }

    // Returns the stored Date object itself, so changing it through the returned reference also
    // changes this entity's datum.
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

    public String getCislo() {
        return cislo;
    }

    public void setCislo(String cislo) {
        this.cislo = cislo;
    }

    public int getIdSklad() {
        return idSklad;
    }

    public void setIdSklad(int idSklad) {
        this.idSklad = idSklad;
    }

    public Integer getIdDoklad() {
        return idDoklad;
    }

    public void setIdDoklad(Integer idDoklad) {
        this.idDoklad = idDoklad;
    }

    public double getCena() {
        return cena;
    }

    public void setCena(double cena) {
        this.cena = cena;
    }

    public Double getCenadph() {
        return cenadph;
    }

    public void setCenadph(Double cenadph) {
        this.cenadph = cenadph;
    }

    public Double getCelkem() {
        return celkem;
    }

    public void setCelkem(Double celkem) {
        this.celkem = celkem;
    }

    public Double getCelkemd() {
        return celkemd;
    }

    public void setCelkemd(Double celkemd) {
        this.celkemd = celkemd;
    }

    public Double getDph() {
        return dph;
    }

    public void setDph(Double dph) {
        this.dph = dph;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public Integer getIdDj() {
        return idDj;
    }

    public void setIdDj(Integer idDj) {
        this.idDj = idDj;
    }

    public Integer getKos() {
        return kos;
    }

    public void setKos(Integer kos) {
        this.kos = kos;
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

    public int getIdMj() {
        return idMj;
    }

    public void setIdMj(int idMj) {
        this.idMj = idMj;
    }

    public int getIdReceptu() {
        return idReceptu;
    }

    public void setIdReceptu(int idReceptu) {
        this.idReceptu = idReceptu;
    }

    public int getPoradi() {
        return poradi;
    }

    public void setPoradi(int poradi) {
        this.poradi = poradi;
    }

    public short getPrvd() {
        return prvd;
    }

    public void setPrvd(short prvd) {
        this.prvd = prvd;
    }

    public double getZisk() {
        return zisk;
    }

    public void setZisk(double zisk) {
        this.zisk = zisk;
    }

    public double getZiskd() {
        return ziskd;
    }

    public void setZiskd(double ziskd) {
        this.ziskd = ziskd;
    }

    public double getCzisk() {
        return czisk;
    }

    public void setCzisk(double czisk) {
        this.czisk = czisk;
    }

    public double getCziskd() {
        return cziskd;
    }

    public void setCziskd(double cziskd) {
        this.cziskd = cziskd;
    }

    public Integer getIdKategorie() {
        return idKategorie;
    }

    public void setIdKategorie(Integer idKategorie) {
        this.idKategorie = idKategorie;
    }

    public Integer getIdUctenka() {
        return idUctenka;
    }

    public void setIdUctenka(Integer idUctenka) {
        this.idUctenka = idUctenka;
    }

    public Integer getIdObjednavka() {
        return idObjednavka;
    }

    public void setIdObjednavka(Integer idObjednavka) {
        this.idObjednavka = idObjednavka;
    }

    public Short getC12() {
        return c12;
    }

    public void setC12(Short c12) {
        this.c12 = c12;
    }

    public Date getVyddt() {
        return vyddt;
    }

    public void setVyddt(Date vyddt) {
        this.vyddt = vyddt;
    }

    public Integer getIdVyd() {
        return idVyd;
    }

    public void setIdVyd(Integer idVyd) {
        this.idVyd = idVyd;
    }

    public Short getVyd() {
        return vyd;
    }

    public void setVyd(Short vyd) {
        this.vyd = vyd;
    }

    public Double getProdc() {
        return prodc;
    }

    public void setProdc(Double prodc) {
        this.prodc = prodc;
    }

    public Double getProdcdph() {
        return prodcdph;
    }

    public void setProdcdph(Double prodcdph) {
        this.prodcdph = prodcdph;
    }

    public Double getProdcelk() {
        return prodcelk;
    }

    public void setProdcelk(Double prodcelk) {
        this.prodcelk = prodcelk;
    }

    public Double getProdcelkdph() {
        return prodcelkdph;
    }

    public void setProdcelkdph(Double prodcelkdph) {
        this.prodcelkdph = prodcelkdph;
    }

    public Integer getIdRecPoh() {
        return idRecPoh;
    }

    public void setIdRecPoh(Integer idRecPoh) {
        this.idRecPoh = idRecPoh;
    }

    public Integer getIdOprPoh() {
        return idOprPoh;
    }

    public void setIdOprPoh(Integer idOprPoh) {
        this.idOprPoh = idOprPoh;
    }

    public Integer getIdStul() {
        return idStul;
    }

    public void setIdStul(Integer idStul) {
        this.idStul = idStul;
    }

    public short getZapl() {
        return zapl;
    }

    public void setZapl(short zapl) {
        this.zapl = zapl;
    }

    public double getOldMnozstvi() {
        return oldMnozstvi;
    }

    public void setOldMnozstvi(double oldMnozstvi) {
        this.oldMnozstvi = oldMnozstvi;
    }

    public double getOldCelkem() {
        return oldCelkem;
    }

    public void setOldCelkem(double oldCelkem) {
        this.oldCelkem = oldCelkem;
    }

    public double getOldCelkemd() {
        return oldCelkemd;
    }

    public void setOldCelkemd(double oldCelkemd) {
        this.oldCelkemd = oldCelkemd;
    }

    public int getIdPodkarty() {
        return idPodkarty;
    }

    public void setIdPodkarty(int idPodkarty) {
        this.idPodkarty = idPodkarty;
    }

    // Depends on id alone, giving 0 while id is null and id.hashCode() afterwards, which for an
    // Integer is its value, so id 42 hashes to 42. The hash therefore changes when the insert
    // assigns id, and an object added to a HashSet before then is afterwards looked for in a
    // different bucket.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    // Two Poh objects are equal when both ids are null or both hold equal Integer values; every
    // other field is ignored. instanceof is false for null, so equals(null) returns false.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Poh)) {
            return false;
        }
        // The cast cannot throw here, because the instanceof check above has already returned for
        // any other type.
        Poh other = (Poh) object;
        // Traced: with this.id 5 and other.id 5 neither clause holds, so the result is true; with
        // this.id null and other.id 7 the first clause holds and the result is false; with both
        // null neither holds and the result is true.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the key, e.g. "cz.telroto.dat.Poh[ id=42 ]", or "id=null" before the insert.
        return "cz.telroto.dat.Poh[ id=" + id + " ]";
    }
    
}
