/*
 * Maps rtr_setting with JPA, so a service can read one switch by name through findBySettingKey and
 * test its settingValue. settingKey is required and settingValue is nullable, so a row may exist
 * with no value, and such a row does not equal 1. Values pass through the setters unchecked.
 * Identity is id only.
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
 * Key/value switch of the serving and ordering services, looked up by settingKey. A value of 1
 * turns the switch on; callers fall back to their default when the row is missing, so keys are
 * unique.
 */
@Entity
@Table(name = "rtr_setting")
@XmlRootElement
@NamedQueries({
    // An absent key gives an empty list from getResultList rather than an exception.
    @NamedQuery(name = "RtrSetting.findBySettingKey", query = "SELECT r FROM RtrSetting r WHERE r.settingKey = :settingKey")})
public class RtrSetting implements Serializable {
    private static final long serialVersionUID = 1L;
    // The database assigns the key on insert, so leave it null when persisting.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    // Required, so a row cannot be inserted while the key is null.
    @Basic(optional = false)
    @Column(name = "setting_key")
    private String settingKey;
    // Boxed, so a NULL value is kept as null; callers compare it with 1.
    @Column(name = "setting_value")
    private Integer settingValue;

    public RtrSetting() {
    }

    public RtrSetting(Integer id) {
        this.id = id;
    }

    // Sets the key and the required setting_key; settingValue stays null.
    public RtrSetting(Integer id, String settingKey) {
        this.id = id;
        this.settingKey = settingKey;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSettingKey() {
        return settingKey;
    }

    public void setSettingKey(String settingKey) {
        this.settingKey = settingKey;
    }

    // Returns null for a NULL column. Integer.valueOf(1).equals(value) then gives false, while
    // value == 1 unboxes the null and throws NullPointerException.
    public Integer getSettingValue() {
        return settingValue;
    }

    public void setSettingValue(Integer settingValue) {
        this.settingValue = settingValue;
    }

    // Identity is the key alone. Instances whose key is still null hash to 0 and equal one
    // another, and the hash changes once the database assigns the key.
    @Override
    public int hashCode() {
        int hash = 0;
        // id 2 gives hash 2, and a missing id gives 0.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof RtrSetting)) {
            return false;
        }
        RtrSetting other = (RtrSetting) object;
        // Two rows with the same settingKey but different ids are not equal, since only the ids
        // are compared.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the key, not the setting name or value.
        return "cz.telroto.dat.RtrSetting[ id=" + id + " ]";
    }

}
