/*
 * Bean of one search hit with ten String fields, which ResSearch.getItemsInfo reads in declaration
 * order. Its natural order sorts a result list by surname and then by name.
 */
package cz.telroto.res;

/**
 * One diner found by getSearchList. Every field is text, and a missing value is "".
 */
public class ResSearchItem implements Comparable<ResSearchItem> {
    private String name;
    private String surname;
    private String code;
    private String p_number;
    private String r_number;
    private String v_symbol;
    private String category;
    private String mclass;
    private String group;
    private String organization;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getP_number() {
        return p_number;
    }

    public void setP_number(String p_number) {
        this.p_number = p_number;
    }

    public String getR_number() {
        return r_number;
    }

    public void setR_number(String r_number) {
        this.r_number = r_number;
    }

    public String getV_symbol() {
        return v_symbol;
    }

    public void setV_symbol(String v_symbol) {
        this.v_symbol = v_symbol;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getMclass() {
        return mclass;
    }

    public void setMclass(String mclass) {
        this.mclass = mclass;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    /**
     * Sorts by surname, then by name. Res sets both, so neither is null here.
     */
    public int compareTo(ResSearchItem t) {
        // String.compareTo compares UTF-16 code units, so it is case-sensitive and ignores locale:
        // "B" sorts before "a", and a surname starting with "Č" sorts after one starting with "Z".
        int c = surname.compareTo(t.getSurname());
        // Name breaks ties only between equal surnames. Items with equal surname and name compare
        // as 0, so a sorted set keeps only one of them.
        return c != 0 ? c : name.compareTo(t.getName());
    }

}
