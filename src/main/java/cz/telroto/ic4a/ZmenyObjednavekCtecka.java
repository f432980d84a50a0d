/*
 * Bean carrying the same id_chod and three counts as ZmenyObjednavek plus nazev, zkratka and
 * vydejna_id, with accessors only and no logic.
 */
package cz.telroto.ic4a;

public class ZmenyObjednavekCtecka {

  private int id_chod;
  /**
   * nazev and zkratka are Strings that stay null until set, unlike the int fields, which read 0.
   */
  private String nazev;
  private String zkratka;
  /**
   * Primitive int, so a value that was never set reads 0 rather than null and cannot be told apart
   * from an explicit 0.
   */
  private int vydejna_id;
  private int pocet_kusu_objednano;
  private int pocet_kusu_v_burze;
  private int pocet_kusu_vydano;

  public int getId_chod() {
    return id_chod;
  }

  public void setId_chod(int id_chod) {
    this.id_chod = id_chod;
  }

  public int getPocet_kusu_objednano() {
    return pocet_kusu_objednano;
  }

  public void setPocet_kusu_objednano(int pocet_kusu_objednano) {
    this.pocet_kusu_objednano = pocet_kusu_objednano;
  }

  public int getPocet_kusu_v_burze() {
    return pocet_kusu_v_burze;
  }

  public void setPocet_kusu_v_burze(int pocet_kusu_v_burze) {
    this.pocet_kusu_v_burze = pocet_kusu_v_burze;
  }

  public int getPocet_kusu_vydano() {
    return pocet_kusu_vydano;
  }

  public void setPocet_kusu_vydano(int pocet_kusu_vydano) {
    this.pocet_kusu_vydano = pocet_kusu_vydano;
  }

  public int getVydejna_id() {
    return vydejna_id;
  }

  public void setVydejna_id(int vydejna_id) {
    this.vydejna_id = vydejna_id;
  }

  public String getNazev() {
    return nazev;
  }

  public void setNazev(String nazev) {
    this.nazev = nazev;
  }

  public String getZkratka() {
    return zkratka;
  }

  public void setZkratka(String zkratka) {
    this.zkratka = zkratka;
  }
}
