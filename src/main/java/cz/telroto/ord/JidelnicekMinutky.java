package cz.telroto.ord;

import cz.telroto.ic4a.Alergen;
import cz.telroto.ic4a.Chody;
import cz.telroto.ic4a.Jidelnicek;
import cz.telroto.ic4a.Objednavky;
import cz.telroto.ic4a.StravnikInfo;
import cz.telroto.ic4a.TypyChodu;

/**
 * Plain holder for menu data. Every array field stays null until its setter is called, so readers
 * must handle null as well as empty arrays.
 */
public class JidelnicekMinutky {
    private TypyChodu[] typy_chodu;
    private Chody[] chody;
    private Jidelnicek[] jidelnicek;    
    private Alergen[] alergeny;
    private Objednavky[] objednavky;
    private StravnikInfo stravnik;

    /**
     * @return the stravnik
     */
    public StravnikInfo getStravnik() {
        return stravnik;
    }

    /**
     * @param stravnik the stravnik to set
     */
    public void setStravnik(StravnikInfo stravnik) {
        this.stravnik = stravnik;
    }    
    
    
    /**
     * @return the typy_chodu
     */
    public TypyChodu[] getTypy_chodu() {
        // The getters return the stored array itself, not a copy, so changing an element here
        // changes this object's state.
        return typy_chodu;
    }

    /**
     * @param typy_chodu the typy_chodu to set
     */
    public void setTypy_chodu(TypyChodu[] typy_chodu) {
        // The setters keep the caller's array reference, so later changes made by the caller show
        // through this object.
        this.typy_chodu = typy_chodu;
    }

    /**
     * @return the chody
     */
    public Chody[] getChody() {
        return chody;
    }

    /**
     * @param chody the chody to set
     */
    public void setChody(Chody[] chody) {
        this.chody = chody;
    }

    /**
     * @return the jidelnicek
     */
    public Jidelnicek[] getJidelnicek() {
        return jidelnicek;
    }

    /**
     * @param jidelnicek the jidelnicek to set
     */
    public void setJidelnicek(Jidelnicek[] jidelnicek) {
        this.jidelnicek = jidelnicek;
    }

    /**
     * @return the objednavky
     */
    public Objednavky[] getObjednavky() {
        return objednavky;
    }

    /**
     * @param objednavky the objednavky to set
     */
    public void setObjednavky(Objednavky[] objednavky) {
        this.objednavky = objednavky;
    }

    /**
     * @return the alergeny
     */
    public Alergen[] getAlergeny() {
        return alergeny;
    }

    /**
     * @param alergeny the alergeny to set
     */
    public void setAlergeny(Alergen[] alergeny) {
        this.alergeny = alergeny;
    }
    
}
