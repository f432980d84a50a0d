/*
 * Maps organisations, each a key and a label, to a JPA entity looked up by key through the single
 * named query.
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
 * Organisation of a diner (table torg), referenced by tstravnici.Org_Id. Identity, for equals
 * and hashCode, is orgId alone.
 */
@Entity
@Table(name = "torg")
@XmlRootElement
@NamedQueries({
    // Matches the key, so the result holds one row or none. An unknown id gives an empty list.
    @NamedQuery(name = "Torg.findByOrgId", query = "SELECT t FROM Torg t WHERE t.orgId = :orgId")})
public class Torg implements Serializable {
    private static final long serialVersionUID = 1L;
    // IDENTITY generation: the key stays null on a new instance until the insert runs.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "Org_Id")
    private Integer orgId;
    // Label of the organisation; nullable and not part of equals.
    @Column(name = "OrgTxt")
    private String orgTxt;

    public Torg() {
    }

    // Sets only the key and leaves the label null.
    public Torg(Integer orgId) {
        this.orgId = orgId;
    }

    public Integer getOrgId() {
        return orgId;
    }

    public void setOrgId(Integer orgId) {
        this.orgId = orgId;
    }

    public String getOrgTxt() {
        return orgTxt;
    }

    public void setOrgTxt(String orgTxt) {
        this.orgTxt = orgTxt;
    }

    // Hash follows the IDENTITY key, so it changes when the key is assigned on insert.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (orgId != null ? orgId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Torg)) {
            return false;
        }
        Torg other = (Torg) object;
        // Example: ids 6 and 6 are equal even with different labels. Null against 6 is not equal,
        // and two nulls are equal.
        if ((this.orgId == null && other.orgId != null) || (this.orgId != null && !this.orgId.equals(other.orgId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the key.
        return "cz.telroto.dat.Torg[ orgId=" + orgId + " ]";
    }

}
