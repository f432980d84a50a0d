/*
 * Carries one dispensing record for a course: ids, name, symbols, piece counts, priority and a
 * beep value, all through plain getters and setters. Its natural order uses priorita alone, so
 * sorting these puts lower priorita first. Records with equal priorita compare as equal even when
 * every other field differs.
 */
package cz.telroto.ord;

public class VydejMinutky implements Comparable<VydejMinutky> {
    private int id;
    private String nazev;
    private int chod_id;
    private String rtrSymb;
    private int pocetKusu;
    /**
     * Set on its own, with no check that it stays at or below pocetKusu.
     */
    private int pocetNevydanych;
    private String mealAttribute;
    private int priorita;
    private String mealSymb;
    private int beep;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNazev() {
        return nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    public int getChod_id() {
        return chod_id;
    }

    public void setChod_id(int chod_id) {
        this.chod_id = chod_id;
    }

    public String getRtrSymb() {
        return rtrSymb;
    }

    public void setRtrSymb(String rtrSymb) {
        this.rtrSymb = rtrSymb;
    }

    public int getPocetKusu() {
        return pocetKusu;
    }

    public void setPocetKusu(int pocetKusu) {
        this.pocetKusu = pocetKusu;
    }

    public String getMealAttribute() {
        return mealAttribute;
    }

    public void setMealAttribute(String mealAttribute) {
        this.mealAttribute = mealAttribute;
    }

    public int getPriorita() {
        return priorita;
    }

    public void setPriorita(int priorita) {
        this.priorita = priorita;
    }

    public String getMealSymb() {
        return mealSymb;
    }

    public void setMealSymb(String mealSymb) {
        this.mealSymb = mealSymb;
    }

    public int getBeep() {
        return beep;
    }

    public void setBeep(int beep) {
        this.beep = beep;
    }

    public int getPocetNevydanych() {
        return pocetNevydanych;
    }

    /**
     * The parameter is named kusuNevydanych but it sets pocetNevydanych.
     */
    public void setPocetNevydanych(int kusuNevydanych) {
        this.pocetNevydanych = kusuNevydanych;
    }

    @Override
    public int compareTo(VydejMinutky t) {
        // Integer.compareTo avoids the overflow a subtraction could hit. Priorita 2 against 5
        // gives a negative result, so the 2 sorts first. A null t throws NullPointerException at
        // t.getPriorita().
        return (new Integer(priorita)).compareTo(t.getPriorita());
    }

}
