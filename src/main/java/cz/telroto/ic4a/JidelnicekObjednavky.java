/*
 * Bundles arrays of TypyChodu, Chody, Jidelnicek, Alergen, Objednavky and Svatek objects with two
 * Boolean flags into one container, with plain accessors and no checks. Setters store the given
 * array reference itself and getters hand back that same reference, so changes made through either
 * side show up in the container.
 */
package cz.telroto.ic4a;

public class JidelnicekObjednavky {

	private TypyChodu[] typy_chodu;
	private Chody[] chody;
	private Jidelnicek[] jidelnicek;
	private Alergen[] alergeny;
	private Objednavky[] objednavky;
	private Svatek[] svatky;
	/**
	 * The flags are Boolean wrappers, so each is null until set, and unboxing a null flag into a
	 * boolean throws NullPointerException.
	 */
	private Boolean jedno_jidlo_den;
	private Boolean jedno_jidlo_typchodu;

	public Svatek[] getSvatky() {
		return svatky;
	}

	public void setSvatky(Svatek[] svatky) {
		this.svatky = svatky;
	}

	public Boolean getJedno_jidlo_den() {
		return jedno_jidlo_den;
	}

	public void setJedno_jidlo_den(Boolean jedno_jidlo_den) {
		this.jedno_jidlo_den = jedno_jidlo_den;
	}

	public Boolean getJedno_jidlo_typchodu() {
		return jedno_jidlo_typchodu;
	}

	public void setJedno_jidlo_typchodu(Boolean jedno_jidlo_typchodu) {
		this.jedno_jidlo_typchodu = jedno_jidlo_typchodu;
	}

	public TypyChodu[] getTypy_chodu() {
		return typy_chodu;
	}

	public void setTypy_chodu(TypyChodu[] typy_chodu) {
		this.typy_chodu = typy_chodu;
	}

	public Chody[] getChody() {
		return chody;
	}

	public void setChody(Chody[] chody) {
		this.chody = chody;
	}

	public Jidelnicek[] getJidelnicek() {
		return jidelnicek;
	}

	public void setJidelnicek(Jidelnicek[] jidelnicek) {
		this.jidelnicek = jidelnicek;
	}

	public Objednavky[] getObjednavky() {
		return objednavky;
	}

	public void setObjednavky(Objednavky[] objednavky) {
		this.objednavky = objednavky;
	}

	public Alergen[] getAlergeny() {
		return alergeny;
	}

	public void setAlergeny(Alergen[] alergeny) {
		this.alergeny = alergeny;
	}
}
