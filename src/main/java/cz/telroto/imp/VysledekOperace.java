/*
 * A mutable two-field reply, a numeric return code and its text, with plain getters and setters.
 */
package cz.telroto.imp;

/**
 * Reply of the IMP operations: the return code and its description, both taken from the
 * imp.navratKod and imp.navratPopis settings.
 */
public class VysledekOperace {
    /**
     * The code is a primitive, so an unset code reads 0.
     */
    private int navratovy_kod;
    private String popis;

    public int getNavratovy_kod() {
        return navratovy_kod;
    }

    public void setNavratovy_kod(int navratovy_kod) {
        this.navratovy_kod = navratovy_kod;
    }

    public String getPopis() {
        return popis;
    }

    public void setPopis(String popis) {
        this.popis = popis;
    }
}
