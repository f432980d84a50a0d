/*
 * Bean of String, Double, int and Vydejna[] values with accessors only and no logic. kredit and
 * minZustatek are Double wrappers, so null stays distinct from 0.0, while velikostPorce and
 * objPravidlo are ints that read 0 until set.
 */
package cz.telroto.ic4a;

public class StravnikInfo {

  private String jmeno;
  private String prijmeni;
  private Double kredit;
  private Double minZustatek;
  /**
   * The array reference is stored and returned as is, without copying, so callers share its
   * elements with this bean.
   */
  private Vydejna[] vydejny;
  private String token;
  private int velikostPorce;
  private int objPravidlo;

  public int getObjPravidlo() {
    return objPravidlo;
  }

  public void setObjPravidlo(int objPravidlo) {
    this.objPravidlo = objPravidlo;
  }

  public int getVelikostPorce() {
    return velikostPorce;
  }

  public void setVelikostPorce(int velikostPorce) {
    this.velikostPorce = velikostPorce;
  }

  public String getJmeno() {
    return jmeno;
  }

  public void setJmeno(String jmeno) {
    this.jmeno = jmeno;
  }

  public String getPrijmeni() {
    return prijmeni;
  }

  public void setPrijmeni(String prijmeni) {
    this.prijmeni = prijmeni;
  }

  public Double getKredit() {
    return kredit;
  }

  public void setKredit(Double kredit) {
    this.kredit = kredit;
  }

  public Vydejna[] getVydejny() {
    return vydejny;
  }

  public void setVydejny(Vydejna[] vydejny) {
    this.vydejny = vydejny;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public Double getMinZustatek() {
    return minZustatek;
  }

  public void setMinZustatek(Double minZustatek) {
    this.minZustatek = minZustatek;
  }
}
