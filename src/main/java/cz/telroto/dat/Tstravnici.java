/*
 * Maps the tstravnici table to a JPA entity keyed by the generated Stravnici_Id, which is a
 * separate column from Stravnik_Id. Nothing in the mapping makes Stravnik_Id unique, and the
 * queries that select by it also apply a date window on platnostOd and platnostDo against a
 * caller-supplied :casDo. Most other named queries match a single column. findByCipId also looks
 * through Tcipystrav rows. The primitive columns hromadny, simulaceKr and limitKr cannot hold null
 * and default to 0 or false on a new instance. Equality, hashing and toString rely only on
 * stravniciId.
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
 * findByCipId binds :cipId and :casDo. A row passes when its own cipId equals :cipId, or when some
 * Tcipystrav row has the same stravnikId and that cipId. In either case the row must also fall
 * within the date window used by findActualStravnik. A chip found only through Tcipystrav
 * therefore still returns the Tstravnici row, not the Tcipystrav row.
 */
@Entity
@Table(name = "tstravnici")
@XmlRootElement
@NamedQueries({
    // The window test shared by findByCipId, findActualStravnik and findActualStravnikPlatnost
    // keeps a row when platnostOd is on or before :casDo and platnostDo is on or after :casDo, is
    // null, or equals the literal written in the query. Both ends are inclusive: a row with
    // platnostOd and platnostDo both equal to :casDo still matches. findActualStravnikPlatnost
    // selects only t.stravnikId, so its results are Integer values rather than entities.
    @NamedQuery(name = "Tstravnici.findAll", query = "SELECT t FROM Tstravnici t"),
    @NamedQuery(name = "Tstravnici.findByStravniciId", query = "SELECT t FROM Tstravnici t WHERE t.stravniciId = :stravniciId"),
    @NamedQuery(name = "Tstravnici.findByStravnikId", query = "SELECT t FROM Tstravnici t WHERE t.stravnikId = :stravnikId"),
    @NamedQuery(name = "Tstravnici.findByStravnikCis", query = "SELECT t FROM Tstravnici t WHERE t.stravnikCis = :stravnikCis"),
    @NamedQuery(name = "Tstravnici.findByEvCis", query = "SELECT t FROM Tstravnici t WHERE t.evCis = :evCis"),
    @NamedQuery(name = "Tstravnici.findByHromadny", query = "SELECT t FROM Tstravnici t WHERE t.hromadny = :hromadny"),
    @NamedQuery(name = "Tstravnici.findByStravnikUliceCislo", query = "SELECT t FROM Tstravnici t WHERE t.stravnikUliceCislo = :stravnikUliceCislo"),
    @NamedQuery(name = "Tstravnici.findByStravnikMesto", query = "SELECT t FROM Tstravnici t WHERE t.stravnikMesto = :stravnikMesto"),
    @NamedQuery(name = "Tstravnici.findByStravnikPSC", query = "SELECT t FROM Tstravnici t WHERE t.stravnikPSC = :stravnikPSC"),
    @NamedQuery(name = "Tstravnici.findByStravnikCisloUctu", query = "SELECT t FROM Tstravnici t WHERE t.stravnikCisloUctu = :stravnikCisloUctu"),
    @NamedQuery(name = "Tstravnici.findByStravnikPredcisli", query = "SELECT t FROM Tstravnici t WHERE t.stravnikPredcisli = :stravnikPredcisli"),
    @NamedQuery(name = "Tstravnici.findByStravnikKodBanky", query = "SELECT t FROM Tstravnici t WHERE t.stravnikKodBanky = :stravnikKodBanky"),
    @NamedQuery(name = "Tstravnici.findByStravnikVarSymbol", query = "SELECT t FROM Tstravnici t WHERE t.stravnikVarSymbol = :stravnikVarSymbol"),
    @NamedQuery(name = "Tstravnici.findByStravnikGSM", query = "SELECT t FROM Tstravnici t WHERE t.stravnikGSM = :stravnikGSM"),
    @NamedQuery(name = "Tstravnici.findByStravnikEMail", query = "SELECT t FROM Tstravnici t WHERE t.stravnikEMail = :stravnikEMail"),
    @NamedQuery(name = "Tstravnici.findByPlatnostDo", query = "SELECT t FROM Tstravnici t WHERE t.platnostDo = :platnostDo"),
    @NamedQuery(name = "Tstravnici.findByPlatnostOd", query = "SELECT t FROM Tstravnici t WHERE t.platnostOd = :platnostOd"),
    @NamedQuery(name = "Tstravnici.findByCipId", query = "SELECT t FROM Tstravnici t WHERE ( (EXISTS(SELECT b.id FROM Tcipystrav b WHERE b.stravnikId = t.stravnikId AND b.cipId=:cipId )) OR (t.cipId = :cipId))  AND (t.platnostOd <= :casDo  AND (t.platnostDo >= :casDo OR t.platnostDo = '00-00-00' OR t.platnostDo IS NULL))"),
    @NamedQuery(name = "Tstravnici.findByKategorieId", query = "SELECT t FROM Tstravnici t WHERE t.kategorieId = :kategorieId"),
    @NamedQuery(name = "Tstravnici.findBySkupinaId", query = "SELECT t FROM Tstravnici t WHERE t.skupinaId = :skupinaId"),
    @NamedQuery(name = "Tstravnici.findByTridaId", query = "SELECT t FROM Tstravnici t WHERE t.tridaId = :tridaId"),
    @NamedQuery(name = "Tstravnici.findBySimulaceKr", query = "SELECT t FROM Tstravnici t WHERE t.simulaceKr = :simulaceKr"),
    @NamedQuery(name = "Tstravnici.findActualStravnikPlatnost", query = "SELECT t.stravnikId FROM Tstravnici t WHERE t.stravnikId = :stravnikId AND (t.platnostOd <= :casDo  AND (t.platnostDo >= :casDo OR t.platnostDo = '00-00-00' OR t.platnostDo IS NULL))"),
     @NamedQuery(name = "Tstravnici.findActualStravnik", query = "SELECT t FROM Tstravnici t WHERE t.stravnikId = :stravnikId AND (t.platnostOd <= :casDo  AND (t.platnostDo >= :casDo OR t.platnostDo = '00-00-00' OR t.platnostDo IS NULL))"),
    @NamedQuery(name = "Tstravnici.findByLimitKr", query = "SELECT t FROM Tstravnici t WHERE t.limitKr = :limitKr"),
    @NamedQuery(name = "Tstravnici.findByOganizaceId", query = "SELECT t FROM Tstravnici t WHERE t.organizaceId = :organizaceId")})
public class Tstravnici implements Serializable {
    private static final long serialVersionUID = 1L;
    // The generated key, distinct from stravnikId. IDENTITY leaves it null on a new instance until
    // the database inserts the row.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "Stravnici_Id")
    private Integer stravniciId;
    // This is not the key, and nothing in the mapping makes it unique, so one value may appear on
    // several rows. The window queries tell those rows apart by their platnostOd and platnostDo
    // dates.
    @Column(name = "Stravnik_Id")
    private Integer stravnikId;
    @Column(name = "StravnikCis")
    private Integer stravnikCis;
    @Column(name = "EvCis")
    private String evCis;
    // A primitive with optional=false: never null, and 0 on a new instance unless set.
    // findByHromadny matches it by exact value.
    @Basic(optional = false)
    @Column(name = "Hromadny")
    private short hromadny;
    @Column(name = "StravnikUliceCislo")
    private String stravnikUliceCislo;
    @Column(name = "StravnikMesto")
    private String stravnikMesto;
    @Column(name = "StravnikPSC")
    private String stravnikPSC;
    @Column(name = "StravnikCisloUctu")
    private String stravnikCisloUctu;
    @Column(name = "StravnikPredcisli")
    private String stravnikPredcisli;
    @Column(name = "StravnikKodBanky")
    private String stravnikKodBanky;
    @Column(name = "StravnikVarSymbol")
    private String stravnikVarSymbol;
    @Column(name = "StravnikGSM")
    private String stravnikGSM;
    @Column(name = "StravnikEMail")
    private String stravnikEMail;
    // Only the day is stored. In the window queries, a null value places no upper bound on the
    // row.
    @Column(name = "PlatnostDo")
    @Temporal(TemporalType.DATE)
    private Date platnostDo;
    // Only the day is stored. A row with a null platnostOd never passes a window query, because
    // the platnostOd <= :casDo test is not true for null.
    @Column(name = "PlatnostOd")
    @Temporal(TemporalType.DATE)
    private Date platnostOd;
    // findByCipId matches this column directly, in addition to the route through Tcipystrav rows.
    @Column(name = "Cip_Id")
    private Integer cipId;
    @Column(name = "Kategorie_Id")
    private Integer kategorieId;
    @Column(name = "Skupina_Id")
    private Integer skupinaId;
    @Column(name = "Trida_Id")
    private Integer tridaId;
    // A primitive with optional=false, so it is false on a new instance until set.
    @Basic(optional = false)
    @Column(name = "SimulaceKr")
    private boolean simulaceKr;
    // A primitive double with optional=false, so it is 0.0 when left unset.
    @Basic(optional = false)
    @Column(name = "LimitKr")
    private double limitKr;
    // The named query for this column is spelled findByOganizaceId, and callers must use that
    // exact name to run it.
    @Column(name = "Org_Id")
    private Integer organizaceId;

    public Tstravnici() {
    }

    // Carries only the key; the wrapper fields stay null and the primitive fields keep 0, 0.0 or
    // false.
    public Tstravnici(Integer stravniciId) {
        this.stravniciId = stravniciId;
    }

    public Integer getStravniciId() {
        return stravniciId;
    }

    public void setStravniciId(Integer stravniciId) {
        this.stravniciId = stravniciId;
    }

    public Integer getStravnikId() {
        return stravnikId;
    }

    public void setStravnikId(Integer stravnikId) {
        this.stravnikId = stravnikId;
    }

    public Integer getStravnikCis() {
        return stravnikCis;
    }

    public void setStravnikCis(Integer stravnikCis) {
        this.stravnikCis = stravnikCis;
    }

    public String getEvCis() {
        return evCis;
    }

    public void setEvCis(String evCis) {
        this.evCis = evCis;
    }

    public short getHromadny() {
        return hromadny;
    }

    public void setHromadny(short hromadny) {
        this.hromadny = hromadny;
    }

    public String getStravnikUliceCislo() {
        return stravnikUliceCislo;
    }

    public void setStravnikUliceCislo(String stravnikUliceCislo) {
        this.stravnikUliceCislo = stravnikUliceCislo;
    }

    public String getStravnikMesto() {
        return stravnikMesto;
    }

    public void setStravnikMesto(String stravnikMesto) {
        this.stravnikMesto = stravnikMesto;
    }

    public String getStravnikPSC() {
        return stravnikPSC;
    }

    public void setStravnikPSC(String stravnikPSC) {
        this.stravnikPSC = stravnikPSC;
    }

    public String getStravnikCisloUctu() {
        return stravnikCisloUctu;
    }

    public void setStravnikCisloUctu(String stravnikCisloUctu) {
        this.stravnikCisloUctu = stravnikCisloUctu;
    }

    public String getStravnikPredcisli() {
        return stravnikPredcisli;
    }

    public void setStravnikPredcisli(String stravnikPredcisli) {
        this.stravnikPredcisli = stravnikPredcisli;
    }

    public String getStravnikKodBanky() {
        return stravnikKodBanky;
    }

    public void setStravnikKodBanky(String stravnikKodBanky) {
        this.stravnikKodBanky = stravnikKodBanky;
    }

    public String getStravnikVarSymbol() {
        return stravnikVarSymbol;
    }

    public void setStravnikVarSymbol(String stravnikVarSymbol) {
        this.stravnikVarSymbol = stravnikVarSymbol;
    }

    public String getStravnikGSM() {
        return stravnikGSM;
    }

    public void setStravnikGSM(String stravnikGSM) {
        this.stravnikGSM = stravnikGSM;
    }

    public String getStravnikEMail() {
        return stravnikEMail;
    }

    public void setStravnikEMail(String stravnikEMail) {
        this.stravnikEMail = stravnikEMail;
    }

    public Date getPlatnostDo() {
        return platnostDo;
    }

    public void setPlatnostDo(Date platnostDo) {
        this.platnostDo = platnostDo;
    }

    public Date getPlatnostOd() {
        return platnostOd;
    }

    public void setPlatnostOd(Date platnostOd) {
        this.platnostOd = platnostOd;
    }

    public Integer getCipId() {
        return cipId;
    }

    public void setCipId(Integer cipId) {
        this.cipId = cipId;
    }

    public Integer getKategorieId() {
        return kategorieId;
    }

    public void setKategorieId(Integer kategorieId) {
        this.kategorieId = kategorieId;
    }

    public Integer getSkupinaId() {
        return skupinaId;
    }

    public void setSkupinaId(Integer skupinaId) {
        this.skupinaId = skupinaId;
    }

    public Integer getTridaId() {
        return tridaId;
    }

    public void setTridaId(Integer tridaId) {
        this.tridaId = tridaId;
    }

    // Uses the get prefix for a boolean, which JavaBeans introspection and JAXB's default property
    // access accept as the getter.
    public boolean getSimulaceKr() {
        return simulaceKr;
    }

    public void setSimulaceKr(boolean simulaceKr) {
        this.simulaceKr = simulaceKr;
    }

    public double getLimitKr() {
        return limitKr;
    }

    public void setLimitKr(double limitKr) {
        this.limitKr = limitKr;
    }

    public Integer getOrganizaceId() {
        return organizaceId;
    }

    public void setOrganizaceId(Integer organizaceId) {
        this.organizaceId = organizaceId;
    }

    @Override
    public int hashCode() {
        // Without stravniciId the hash is 0, and it changes once the database assigns the key on
        // insert.
        int hash = 0;
        hash += (stravniciId != null ? stravniciId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tstravnici)) {
            return false;
        }
        Tstravnici other = (Tstravnici) object;
        // Compares stravniciId only: two rows with the same stravnikId but different keys are not
        // equal, and two instances with null keys are equal.
        if ((this.stravniciId == null && other.stravniciId != null) || (this.stravniciId != null && !this.stravniciId.equals(other.stravniciId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the key is printed, so rows sharing one stravnikId show different text, and unsaved
        // instances show null.
        return "cz.telroto.dat.Tstravnici[ stravniciId=" + stravniciId + " ]";
    }
    
}
