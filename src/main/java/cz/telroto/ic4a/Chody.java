/*
 * Plain bean with getters and setters and no logic; id, typ_chodu and pozice are primitive ints
 * that read 0 until set.
 */
package cz.telroto.ic4a;

public class Chody {

	private int id;
	private int typ_chodu;
	private String nazev;
	private int pozice;

	public int getPozice() {
		return pozice;
	}

	public void setPozice(int pozice) {
		this.pozice = pozice;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTyp_chodu() {
		return typ_chodu;
	}

	public void setTyp_chodu(int typ_chodu) {
		this.typ_chodu = typ_chodu;
	}

	public String getNazev() {
		return nazev;
	}

	public void setNazev(String nazev) {
		this.nazev = nazev;
	}
}
