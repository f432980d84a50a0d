/*
 * Bean holding two java.util.Date values and an int pracovni with accessors only; the Date objects
 * are shared rather than copied, and no check relates svatekOd to svatekDo.
 */
package cz.telroto.ic4a;

public class Svatek {

    private java.util.Date svatekOd;
    private java.util.Date svatekDo;
    private int pracovni;

    public java.util.Date getSvatekOd() {
        return svatekOd;
    }

    public void setSvatekOd(java.util.Date svatekOd) {
        this.svatekOd = svatekOd;
    }

    public java.util.Date getSvatekDo() {
        return svatekDo;
    }

    public void setSvatekDo(java.util.Date svatekDo) {
        this.svatekDo = svatekDo;
    }

    public int getPracovni() {
        return pracovni;
    }

    public void setPracovni(int pracovni) {
        this.pracovni = pracovni;
    }
}
