/*
 * JPA entity for table tobjednavky. Each row records kusu, kusuC1 and kusuC2 ordered by a
 * stravnikId for a chodId on a datum at a vydejnaId. It also tracks how many pieces were issued in
 * vydanoKusu and the first and last issue, each kept as a separate date column and time column.
 * Most of the filtered named queries require platne >= 0 and kusu > 0, while the single-column
 * finders apply no such filter. Identity rests only on the generated objednavkaId.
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
@Table(name = "tobjednavky")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Tobjednavky.findAll", query = "SELECT t FROM Tobjednavky t"),
    @NamedQuery(name = "Tobjednavky.find", query = "SELECT t FROM Tobjednavky t WHERE t.stravnikId = :stravnikId AND t.vydejnaId = :vydejnaId AND t.datum = :datum AND t.vydanoKusu < t.kusu AND t.kusu > 0 AND t.platne >=0"),
    @NamedQuery(name = "Tobjednavky.findByObjednavkaId", query = "SELECT t FROM Tobjednavky t WHERE t.objednavkaId = :objednavkaId"),
    @NamedQuery(name = "Tobjednavky.findByObjednavkaVydChodStr", query = "SELECT t FROM Tobjednavky t WHERE t.stravnikId = :stravnikId AND t.vydejnaId = :vydejnaId AND t.chodId = :chodId AND t.platne >=0 AND t.datum >= :odDate AND t.kusu > 0"),
    @NamedQuery(name = "Tobjednavky.findByObjednavkaVydChodStrDen", query = "SELECT t FROM Tobjednavky t WHERE t.stravnikId = :stravnikId AND t.vydejnaId = :vydejnaId AND t.chodId = :chodId AND t.platne >=0 AND t.datum = :oDate AND t.kusu > 0"),
    @NamedQuery(name = "Tobjednavky.findByObjednavkaVydStrDen", query = "SELECT t FROM Tobjednavky t WHERE t.stravnikId = :stravnikId AND t.vydejnaId = :vydejnaId AND t.platne >=0 AND t.datum = :odate AND t.kusu > 0"),
    @NamedQuery(name = "Tobjednavky.findByObjednavkaStrDen", query = "SELECT t FROM Tobjednavky t WHERE t.stravnikId = :stravnikId AND t.platne >=0 AND t.datum = :odate AND t.kusu > 0"),
    @NamedQuery(name = "Tobjednavky.findByObjednavkaLastDat", query = "SELECT t FROM Tobjednavky t WHERE t.stravnikId = :stravnikId AND t.platne >=0 AND t.datum >= :odDate AND t.kusu > 0 ORDER BY t.datum DESC"),
    @NamedQuery(name = "Tobjednavky.findByStravnikId", query = "SELECT t FROM Tobjednavky t WHERE t.stravnikId = :stravnikId"),
    @NamedQuery(name = "Tobjednavky.findByVydejnaId", query = "SELECT t FROM Tobjednavky t WHERE t.vydejnaId = :vydejnaId"),
    @NamedQuery(name = "Tobjednavky.findByDatum", query = "SELECT t FROM Tobjednavky t WHERE t.datum = :datum"),
    @NamedQuery(name = "Tobjednavky.findByChodId", query = "SELECT t FROM Tobjednavky t WHERE t.chodId = :chodId"),
    @NamedQuery(name = "Tobjednavky.findByKusu", query = "SELECT t FROM Tobjednavky t WHERE t.kusu = :kusu"),
    @NamedQuery(name = "Tobjednavky.findByKusuC1", query = "SELECT t FROM Tobjednavky t WHERE t.kusuC1 = :kusuC1"),
    @NamedQuery(name = "Tobjednavky.findByKusuC2", query = "SELECT t FROM Tobjednavky t WHERE t.kusuC2 = :kusuC2"),
    @NamedQuery(name = "Tobjednavky.findByDatumObj", query = "SELECT t FROM Tobjednavky t WHERE t.datumObj = :datumObj"),
    @NamedQuery(name = "Tobjednavky.findByCasObj", query = "SELECT t FROM Tobjednavky t WHERE t.casObj = :casObj"),
    @NamedQuery(name = "Tobjednavky.findByZdrojObjId", query = "SELECT t FROM Tobjednavky t WHERE t.zdrojObjId = :zdrojObjId"),
    @NamedQuery(name = "Tobjednavky.findByVydejPrvniDatum", query = "SELECT t FROM Tobjednavky t WHERE t.vydejPrvniDatum = :vydejPrvniDatum"),
    @NamedQuery(name = "Tobjednavky.findByVydejPrvniCas", query = "SELECT t FROM Tobjednavky t WHERE t.vydejPrvniCas = :vydejPrvniCas"),
    @NamedQuery(name = "Tobjednavky.findByVydejPosledniDatum", query = "SELECT t FROM Tobjednavky t WHERE t.vydejPosledniDatum = :vydejPosledniDatum"),
    @NamedQuery(name = "Tobjednavky.findByVydejPosledniCas", query = "SELECT t FROM Tobjednavky t WHERE t.vydejPosledniCas = :vydejPosledniCas"),
    @NamedQuery(name = "Tobjednavky.findByVydanoKusu", query = "SELECT t FROM Tobjednavky t WHERE t.vydanoKusu = :vydanoKusu"),
    @NamedQuery(name = "Tobjednavky.findByVydanoZdroj", query = "SELECT t FROM Tobjednavky t WHERE t.vydanoZdroj = :vydanoZdroj"),
    @NamedQuery(name = "Tobjednavky.findByBurza", query = "SELECT t FROM Tobjednavky t WHERE t.burza = :burza"),
    @NamedQuery(name = "Tobjednavky.findByPlatne", query = "SELECT t FROM Tobjednavky t WHERE t.platne = :platne"),
    @NamedQuery(name = "Tobjednavky.findByVlastChoduId", query = "SELECT t FROM Tobjednavky t WHERE t.vlastChoduId = :vlastChoduId")})
public class Tobjednavky implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "Objednavka_Id")
    private Integer objednavkaId;
    // Required and primitive; a new instance holds 0 until it is set.
    @Basic(optional = false)
    @Column(name = "Stravnik_Id")
    private int stravnikId;
    // Nullable; a row with null here never matches the queries that compare vydejnaId with a
    // parameter.
    @Column(name = "Vydejna_Id")
    private Integer vydejnaId;
    // Mapped as DATE, so the column keeps only the calendar day and drops any time of day in the
    // Date set here.
    @Basic(optional = false)
    @Column(name = "Datum")
    @Temporal(TemporalType.DATE)
    private Date datum;
    @Basic(optional = false)
    @Column(name = "Chod_Id")
    private int chodId;
    // Every filtered query requires this to be above 0, and find also compares it with vydanoKusu.
    @Basic(optional = false)
    @Column(name = "Kusu")
    private int kusu;
    @Basic(optional = false)
    @Column(name = "KusuC1")
    private int kusuC1;
    @Basic(optional = false)
    @Column(name = "KusuC2")
    private int kusuC2;
    // Date and time of the order are stored in two columns, this DATE one and the TIME one below,
    // and are read back as two separate Date objects.
    @Column(name = "DatumObj")
    @Temporal(TemporalType.DATE)
    private Date datumObj;
    // TIME mapping keeps only the time of day from the Date it is given.
    @Column(name = "CasObj")
    @Temporal(TemporalType.TIME)
    private Date casObj;
    @Column(name = "ZdrojObj_Id")
    private Short zdrojObjId;
    // First issue, split into a day column and a time column in the same way as datumObj and
    // casObj.
    @Column(name = "VydejPrvniDatum")
    @Temporal(TemporalType.DATE)
    private Date vydejPrvniDatum;
    @Column(name = "VydejPrvniCas")
    @Temporal(TemporalType.TIME)
    private Date vydejPrvniCas;
    // Last issue, also split into a date part and a time part.
    @Column(name = "VydejPosledniDatum")
    @Temporal(TemporalType.DATE)
    private Date vydejPosledniDatum;
    @Column(name = "VydejPosledniCas")
    @Temporal(TemporalType.TIME)
    private Date vydejPosledniCas;
    // Nullable counter of issued pieces; find compares it with kusu.
    @Column(name = "VydanoKusu")
    private Integer vydanoKusu;
    @Column(name = "VydanoZdroj")
    private Integer vydanoZdroj;
    @Column(name = "Burza")
    private Short burza;
    // Required; the filtered queries keep only rows where this is 0 or greater.
    @Basic(optional = false)
    @Column(name = "platne")
    private int platne;
    // Nullable link value; no query here filters on it except its own finder.
    @Column(name = "VlastChodu_Id")
    private Integer vlastChoduId;

    public Tobjednavky() {
    }

    // Sets only the key; the primitive fields stay 0 and the object fields stay null.
    public Tobjednavky(Integer objednavkaId) {
        this.objednavkaId = objednavkaId;
    }

    public Integer getObjednavkaId() {
        return objednavkaId;
    }

    public void setObjednavkaId(Integer objednavkaId) {
        this.objednavkaId = objednavkaId;
    }

    public int getStravnikId() {
        return stravnikId;
    }

    public void setStravnikId(int stravnikId) {
        this.stravnikId = stravnikId;
    }

    public Integer getVydejnaId() {
        return vydejnaId;
    }

    public void setVydejnaId(Integer vydejnaId) {
        this.vydejnaId = vydejnaId;
    }

    public Date getDatum() {
        return datum;
    }

    public void setDatum(Date datum) {
        this.datum = datum;
    }

    public int getChodId() {
        return chodId;
    }

    public void setChodId(int chodId) {
        this.chodId = chodId;
    }

    public int getKusu() {
        return kusu;
    }

    public void setKusu(int kusu) {
        this.kusu = kusu;
    }

    public int getKusuC1() {
        return kusuC1;
    }

    public void setKusuC1(int kusuC1) {
        this.kusuC1 = kusuC1;
    }

    public int getKusuC2() {
        return kusuC2;
    }

    public void setKusuC2(int kusuC2) {
        this.kusuC2 = kusuC2;
    }

    public Date getDatumObj() {
        return datumObj;
    }

    public void setDatumObj(Date datumObj) {
        this.datumObj = datumObj;
    }

    public Date getCasObj() {
        return casObj;
    }

    public void setCasObj(Date casObj) {
        this.casObj = casObj;
    }

    public Short getZdrojObjId() {
        return zdrojObjId;
    }

    public void setZdrojObjId(Short zdrojObjId) {
        this.zdrojObjId = zdrojObjId;
    }

    public Date getVydejPrvniDatum() {
        return vydejPrvniDatum;
    }

    public void setVydejPrvniDatum(Date vydejPrvniDatum) {
        this.vydejPrvniDatum = vydejPrvniDatum;
    }

    public Date getVydejPrvniCas() {
        return vydejPrvniCas;
    }

    public void setVydejPrvniCas(Date vydejPrvniCas) {
        this.vydejPrvniCas = vydejPrvniCas;
    }

    public Date getVydejPosledniDatum() {
        return vydejPosledniDatum;
    }

    public void setVydejPosledniDatum(Date vydejPosledniDatum) {
        this.vydejPosledniDatum = vydejPosledniDatum;
    }

    public Date getVydejPosledniCas() {
        return vydejPosledniCas;
    }

    public void setVydejPosledniCas(Date vydejPosledniCas) {
        this.vydejPosledniCas = vydejPosledniCas;
    }

    public Integer getVydanoKusu() {
        return vydanoKusu;
    }

    public void setVydanoKusu(Integer vydanoKusu) {
        this.vydanoKusu = vydanoKusu;
    }

    public Integer getVydanoZdroj() {
        return vydanoZdroj;
    }

    public void setVydanoZdroj(Integer vydanoZdroj) {
        this.vydanoZdroj = vydanoZdroj;
    }

    public Short getBurza() {
        return burza;
    }

    public void setBurza(Short burza) {
        this.burza = burza;
    }

    public int getPlatne() {
        return platne;
    }

    public void setPlatne(int platne) {
        this.platne = platne;
    }

    public Integer getVlastChoduId() {
        return vlastChoduId;
    }

    public void setVlastChoduId(Integer vlastChoduId) {
        this.vlastChoduId = vlastChoduId;
    }

    @Override
    public int hashCode() {
        // Taken from objednavkaId alone, with null giving 0, so it agrees with equals.
        int hash = 0;
        hash += (objednavkaId != null ? objednavkaId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // Rejects null and every other type.
        if (!(object instanceof Tobjednavky)) {
            return false;
        }
        Tobjednavky other = (Tobjednavky) object;
        // Compares only the key; two unsaved orders with null ids are equal even when their other
        // fields differ.
        if ((this.objednavkaId == null && other.objednavkaId != null) || (this.objednavkaId != null && !this.objednavkaId.equals(other.objednavkaId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the key, not the order details.
        return "cz.telroto.dat.Tobjednavky[ objednavkaId=" + objednavkaId + " ]";
    }

}
