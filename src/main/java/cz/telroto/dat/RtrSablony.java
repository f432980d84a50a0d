/*
 * JPA entity mapped to table rtr_sablony, where each row is a template that sets, for one place
 * (idMisto), the serving times, ordering and cancel deadlines, exchange window, validity range and
 * optional category, variant, weekday and holiday. The named queries are the lookup paths. The
 * three findBy...MistoKateg queries return every template that applies on a day, most specific
 * first, so the first row is the best match. The generated id is the entity's only identity:
 * equals, hashCode and toString all read it and nothing else.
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
 * Sablony - nastaveni planovace
 */
@Entity
@Table(name = "rtr_sablony")
@XmlRootElement
@NamedQueries({
    // The single-field finders match by equality, so a null parameter matches no row. In the place
    // queries, a platiDo that is NULL or equals the '00-00-00' literal means the template has no
    // end date. findByDenMistoVariantKateg checks the given :den instead of CURRENT_DATE. Ordering
    // example with idKategorie 5 and wday 3: a category-5 row sorts before a category-0 row, and
    // within one category a dayofweek of 3 sorts before 0. Where NULL sorts in a DESC order
    // depends on the database. Priority breaks the remaining ties, higher first.
    @NamedQuery(name = "RtrSablony.findAll", query = "SELECT r FROM RtrSablony r"),
    @NamedQuery(name = "RtrSablony.findById", query = "SELECT r FROM RtrSablony r WHERE r.id = :id"),
    @NamedQuery(name = "RtrSablony.findByIdMisto", query = "SELECT r FROM RtrSablony r WHERE r.idMisto = :idMisto"),
    @NamedQuery(name = "RtrSablony.findByVydejOd", query = "SELECT r FROM RtrSablony r WHERE r.vydejOd = :vydejOd"),
    @NamedQuery(name = "RtrSablony.findByVydejDo", query = "SELECT r FROM RtrSablony r WHERE r.vydejDo = :vydejDo"),
    @NamedQuery(name = "RtrSablony.findByIdKategorie", query = "SELECT r FROM RtrSablony r WHERE r.idKategorie = :idKategorie"),
    @NamedQuery(name = "RtrSablony.findByPlatiOd", query = "SELECT r FROM RtrSablony r WHERE r.platiOd = :platiOd"),
    @NamedQuery(name = "RtrSablony.findByPlatiDo", query = "SELECT r FROM RtrSablony r WHERE r.platiDo = :platiDo"),
    @NamedQuery(name = "RtrSablony.findByObjednatdo", query = "SELECT r FROM RtrSablony r WHERE r.objednatdo = :objednatdo"),
    @NamedQuery(name = "RtrSablony.findByZrusitdo", query = "SELECT r FROM RtrSablony r WHERE r.zrusitdo = :zrusitdo"),
    @NamedQuery(name = "RtrSablony.findByMistoKateg", query = "SELECT r FROM RtrSablony r WHERE r.idMisto = :idMisto AND ((r.platiOd <= CURRENT_DATE) AND ((r.platiDo >= CURRENT_DATE) OR r.platiDo = '00-00-00' OR r.platiDo IS NULL)) AND ((r.idKategorie = :idKategorie) OR (r.idKategorie = 0)) AND ((r.dayofweek = :wday) OR (r.dayofweek=0) OR (r.dayofweek is NULL)) ORDER BY r.idKategorie DESC, r.dayofweek DESC, r.priority DESC"),
    @NamedQuery(name = "RtrSablony.findByMistoVariantKateg", query = "SELECT r FROM RtrSablony r WHERE r.idMisto = :idMisto AND ((r.platiOd <= CURRENT_DATE) AND ((r.platiDo >= CURRENT_DATE) OR r.platiDo = '00-00-00' OR r.platiDo IS NULL)) AND r.variant = :variant AND ((r.idKategorie = :idKategorie) OR (r.idKategorie = 0)) AND ((r.dayofweek = :wday) OR (r.dayofweek=0) OR (r.dayofweek is NULL)) ORDER BY r.idKategorie DESC, r.dayofweek DESC, r.priority DESC"),
    @NamedQuery(name = "RtrSablony.findByDenMistoVariantKateg", query = "SELECT r FROM RtrSablony r WHERE r.idMisto = :idMisto AND ((r.platiOd <= :den) AND ((r.platiDo >= :den) OR r.platiDo = '00-00-00' OR r.platiDo IS NULL)) AND (r.variant = :variant) AND ((r.idKategorie = :idKategorie) OR (r.idKategorie = 0)) AND ((r.dayofweek = :wday) OR (r.dayofweek=0) OR (r.dayofweek is NULL)) ORDER BY r.idKategorie DESC, r.dayofweek DESC, r.priority DESC"),
    @NamedQuery(name = "RtrSablony.findByDaysobjednat", query = "SELECT r FROM RtrSablony r WHERE r.daysobjednat = :daysobjednat"),
    @NamedQuery(name = "RtrSablony.findByDayszrusit", query = "SELECT r FROM RtrSablony r WHERE r.dayszrusit = :dayszrusit"),
    @NamedQuery(name = "RtrSablony.findByVariant", query = "SELECT r FROM RtrSablony r WHERE r.variant = :variant"),
    @NamedQuery(name = "RtrSablony.findByPriority", query = "SELECT r FROM RtrSablony r WHERE r.priority = :priority"),
    @NamedQuery(name = "RtrSablony.findByPoradiJid", query = "SELECT r FROM RtrSablony r WHERE r.poradiJid = :poradiJid"),
    @NamedQuery(name = "RtrSablony.findByBurzaOd", query = "SELECT r FROM RtrSablony r WHERE r.burzaOd = :burzaOd"),
    @NamedQuery(name = "RtrSablony.findByBurzaDo", query = "SELECT r FROM RtrSablony r WHERE r.burzaDo = :burzaDo"),
    @NamedQuery(name = "RtrSablony.findByIdSvatek", query = "SELECT r FROM RtrSablony r WHERE r.idSvatek = :idSvatek"),
    @NamedQuery(name = "RtrSablony.findByDayOfWeek", query = "SELECT r FROM RtrSablony r WHERE r.dayofweek = :dayofweek")})

public class RtrSablony implements Serializable {
    // The annotations sit on fields, so JPA uses field access. JPQL paths such as r.dayofweek or
    // r.absolutelimitobjednat name these fields, not the getter names, which differ in case.
    @Column(name = "absolutelimitobjednat")
    private Integer absolutelimitobjednat;
    @Column(name = "absolutelimitzrusit")
    private Integer absolutelimitzrusit;
    // In the place queries, 0 and NULL both mean every weekday, and the exact value is compared
    // with :wday.
    @Column(name = "dayOfWeek")
    private Integer dayofweek;
    private static final long serialVersionUID = 1L;
    // The database fills this in on insert through an identity column, so a new instance built
    // with the no-arg constructor has a null id until it is persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    // The place queries require an exact match here, so templates with a null idMisto never appear
    // in them.
    @Column(name = "id_misto")
    private Integer idMisto;
    @Basic(optional = false)
    @Column(name = "vydejOd")
    @Temporal(TemporalType.TIMESTAMP)
    private Date vydejOd;
    @Basic(optional = false)
    @Column(name = "vydejDo")
    @Temporal(TemporalType.TIMESTAMP)
    private Date vydejDo;
    // 0 acts as "all categories" in the place queries. Because they sort by this column DESC, a
    // template for the exact category comes before the general one.
    @Column(name = "id_kategorie")
    private Integer idKategorie;
    // This is a primitive and required, so a new instance holds 0 until it is set.
    @Basic(optional = false)
    @Column(name = "hromadne")
    private short hromadne;
    // DATE precision only: the place queries compare it with CURRENT_DATE or :den, so the time of
    // day plays no part.
    @Basic(optional = false)
    @Column(name = "platiOd")
    @Temporal(TemporalType.DATE)
    private Date platiOd;
    // NULL or the '00-00-00' literal leaves validity open-ended in the place queries.
    @Basic(optional = false)
    @Column(name = "platiDo")
    @Temporal(TemporalType.DATE)
    private Date platiDo;
    @Basic(optional = false)
    @Column(name = "objednatdo")
    @Temporal(TemporalType.TIMESTAMP)
    private Date objednatdo;
    @Basic(optional = false)
    @Column(name = "zrusitdo")
    @Temporal(TemporalType.TIMESTAMP)
    private Date zrusitdo;
    // This is a primitive int, so an unset value is 0, not null.
    @Basic(optional = false)
    @Column(name = "daysobjednat")
    private int daysobjednat;
    @Basic(optional = false)
    @Column(name = "dayszrusit")
    private int dayszrusit;
    // The variant queries compare it with equality, so templates with a null Variant never match
    // them.
    @Column(name = "Variant")
    private Integer variant;
    // This is the last sort key in the place queries. A higher value comes first when category and
    // weekday tie.
    @Column(name = "Priority")
    private Integer priority;
    @Column(name = "poradi_jid")
    private Integer poradiJid;
    @Basic(optional = false)
    @Column(name = "burzaOd")
    @Temporal(TemporalType.TIMESTAMP)
    private Date burzaOd;
    @Basic(optional = false)
    @Column(name = "burzaDo")
    @Temporal(TemporalType.TIMESTAMP)
    private Date burzaDo;
    // RtrSvatky.findByDatumVyd joins on this field to pick the holidays that a place's templates
    // refer to.
    @Column(name = "id_svatek")
    private Integer idSvatek;

    // JPA needs a no-arg constructor to build instances it loads from the database.
    public RtrSablony() {
    }

    // This sets only the key. Every other field keeps its default: null for the wrapper types, 0
    // for the primitives.
    public RtrSablony(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdMisto() {
        return idMisto;
    }

    public void setIdMisto(Integer idMisto) {
        this.idMisto = idMisto;
    }

    public Date getVydejOd() {
        return vydejOd;
    }

    public void setVydejOd(Date vydejOd) {
        this.vydejOd = vydejOd;
    }

    public Date getVydejDo() {
        return vydejDo;
    }

    public void setVydejDo(Date vydejDo) {
        this.vydejDo = vydejDo;
    }

    public Integer getIdKategorie() {
        return idKategorie;
    }

    public void setIdKategorie(Integer idKategorie) {
        this.idKategorie = idKategorie;
    }

    public short getHromadne() {
        return hromadne;
    }

    public void setHromadne(short hromadne) {
        this.hromadne = hromadne;
    }

    public Date getPlatiOd() {
        return platiOd;
    }

    public void setPlatiOd(Date platiOd) {
        this.platiOd = platiOd;
    }

    public Date getPlatiDo() {
        return platiDo;
    }

    public void setPlatiDo(Date platiDo) {
        this.platiDo = platiDo;
    }

    public Date getObjednatdo() {
        return objednatdo;
    }

    public void setObjednatdo(Date objednatdo) {
        this.objednatdo = objednatdo;
    }

    public Date getZrusitdo() {
        return zrusitdo;
    }

    public void setZrusitdo(Date zrusitdo) {
        this.zrusitdo = zrusitdo;
    }

    public int getDaysobjednat() {
        return daysobjednat;
    }

    public void setDaysobjednat(int daysobjednat) {
        this.daysobjednat = daysobjednat;
    }

    public int getDayszrusit() {
        return dayszrusit;
    }

    public void setDayszrusit(int dayszrusit) {
        this.dayszrusit = dayszrusit;
    }

    public Integer getVariant() {
        return variant;
    }

    public void setVariant(Integer variant) {
        this.variant = variant;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Integer getPoradiJid() {
        return poradiJid;
    }

    public void setPoradiJid(Integer poradiJid) {
        this.poradiJid = poradiJid;
    }

    public Date getBurzaOd() {
        return burzaOd;
    }

    public void setBurzaOd(Date burzaOd) {
        this.burzaOd = burzaOd;
    }

    public Date getBurzaDo() {
        return burzaDo;
    }

    public void setBurzaDo(Date burzaDo) {
         this.burzaDo = burzaDo;
    }

    public Integer getIdSvatek() {
        return idSvatek;
    }

    public void setIdSvatek(Integer idSvatek) {
        this.idSvatek = idSvatek;
    }

    // The name differs from the field absolutelimitobjednat, which does not affect mapping because
    // access is by field.
    public Integer getAbsoluteLimitObjednat() {
        return absolutelimitobjednat;
    }

    public void setAbsoluteLimitObjednat(Integer absolutelimitobjednat) {
        this.absolutelimitobjednat = absolutelimitobjednat;
    }

    public Integer getAbsoluteLimitZrusit() {
        return absolutelimitzrusit;
    }

    public void setAbsoluteLimitZrusit(Integer absolutelimitzrusit) {
        this.absolutelimitzrusit = absolutelimitzrusit;
    }

    // The hash comes from id alone. Example: id 7 gives 7, since Integer.hashCode returns the
    // value, and every instance with a null id hashes to 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    // Identity is the primary key only, and other fields are ignored. The instanceof test returns
    // false for null and for other types.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof RtrSablony)) {
            return false;
        }
        RtrSablony other = (RtrSablony) object;
        // This returns false when exactly one id is null or when both are set but differ. Two null
        // ids fall through to true.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the key is printed, so two different unsaved templates print the same text.
        return "cz.telroto.dat.RtrSablony[ id=" + id + " ]";
    }

    // In the place queries, 0 and null both stand for any day.
    public Integer getDayofweek() {
        return dayofweek;
    }

    public void setDayofweek(Integer dayofweek) {
        this.dayofweek = dayofweek;
    }
}
