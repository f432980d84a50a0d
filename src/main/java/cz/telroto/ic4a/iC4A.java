/*
 * Exposes a JAX-WS web service through which a client device logs a stravnik in, reads their
 * vydejny, menu (jidelnicek), orders, payments and profile, and places or cancels objednavky.
 * Every client operation repeats the same chain: check the feature flag, check the inputs, load
 * the single Tnastaveni row for the password mode, find candidates by login and verify the
 * password in getStravH, then load the stravnik's currently valid Tstravnici record.
 * getStravnikInfo and setObjednavka put a fresh random token for the stravnik into the shared
 * in-memory tokenCache. Every other stravnik operation recomputes a SHA-256 signature over its own
 * arguments, that token and a fixed configured token, and rejects the call when the result differs
 * from the client's otisk. Caught failures are logged and produce an empty result object, an empty
 * string or false instead of a fault.
 */
package cz.telroto.ic4a;

import cz.telroto.LocalResourceFactory;
import cz.telroto.dat.Alergeny;
import cz.telroto.dat.AlergenyJidlo;
import cz.telroto.dat.Dodavatel;
import cz.telroto.dat.Ic4a;
import cz.telroto.dat.Jidlo;
import cz.telroto.dat.RtrSablony;
import cz.telroto.dat.RtrSetting;
import cz.telroto.dat.Talergstr;
import cz.telroto.dat.Tcenik;
import cz.telroto.dat.Tchody;
import cz.telroto.dat.Tdruhplatby;
import cz.telroto.dat.Tkategorie;
import cz.telroto.dat.Tnastaveni;
import cz.telroto.dat.Tobjednavky;
import cz.telroto.dat.Tplatby;
import cz.telroto.dat.Tskupiny;
import cz.telroto.dat.Tstravnici;
import cz.telroto.dat.Tstravnicistat;
import cz.telroto.dat.Ttridy;
import cz.telroto.dat.Ttypychodu;
import cz.telroto.dat.Tvlastchodu;
import cz.telroto.dat.Tvydejny;
import cz.telroto.dat.Tzdrojeobj;
import cz.telroto.dat.Tzpusobplatby;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.mindrot.jbcrypt.BCrypt;

/**
 * iC4A Webservice
 *
 */
@javax.enterprise.context.ApplicationScoped
@javax.jws.WebService(serviceName = "iC4A")
public class iC4A {

    /**
     * Alphabet for randomString, 36 characters long, so every token character is drawn uniformly
     * from 36 values and a token of length n has 36^n possible values; an 8-character token, for
     * example, has about 2.8 × 10^12.
     */
    private static final String ALPHA_NUMERIC_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * One generator shared by every request and every thread, created once with the class rather
     * than per call.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Current signing token of each stravnik, keyed by stravnik id. It is a concurrent map because
     * the bean is application scoped and all requests share this one instance. It lives only in
     * this object's memory, so after a restart getToken yields no token for anyone until
     * getStravnikInfo issues a new one, and signatures the client builds with its old token stop
     * matching.
     */
    private ConcurrentMap<Integer, String> tokenCache = new ConcurrentHashMap<>();

    /**
     * kontextovy objekt s logickymi podpisy pro jednotlive volani
     */
    private static class Security {

        /**
         * Builds the signature as SHA-256 hex of the concatenation loginToken, each Prop's text in
         * argument order, login, fixedToken. With token "AB12", props 7 and "u1", login "u1" and
         * fixed token "F", the hashed text is "AB127u1u1F". The client must concatenate the same
         * parts in the same order and with the same number formatting, or the signatures differ
         * and the call is rejected.
         */
        public static String getPseudoSign(Token token, Prop... contents) {
            StringBuilder sb = new StringBuilder();
            sb.append(token.getLoginToken());

            // Props carry no separators, so their order is the only structure. Each web method
            // must pass its props in exactly the order the client uses for that operation.
            for (Prop content : contents) {
                sb.append(content.getSignedContent());
            }
            sb.append(token.getLogin());
            sb.append(token.getFixedToken());

            String sign = hash256(sb.toString());
            return sign;
        }
    }

    /**
     * mapovanie props na platny zapis pouzivany v podpise. Hlasi len podporvane typy, zvysok vracia prazdne
     */
    private static class Prop {

        /**
         * The raw value. getSignedContent may replace a Date here with its millisecond count.
         */
        private Object o;

        public Prop(Object o) {
            this.o = o;
        }

        /**
         * Turns one argument into its signature text. null gives an empty string, so a missing
         * argument adds nothing to the concatenation.
         */
        public String getSignedContent() {
            if (o == null) {
                return "";
            }
            if (o instanceof java.util.Date) {
                // The Date is replaced by its epoch milliseconds as a Long, which then falls into
                // the numeric branch below. Dates are therefore signed as US-formatted counts with
                // grouping commas, for example 1234567 ms becomes "1,234,567". Because o is
                // overwritten, a second call starts from the Long and gives the same text.
                o = ((java.util.Date) o).getTime(); //datum jako pocet milisekund
            }
            if (o instanceof String) {
                return (String) o;
            }
            // Only Integer, Long, Float and Double are formatted. Short, Boolean and every other
            // type fall through to an empty string, so such arguments would not influence the
            // signature.
            if ((o instanceof Integer) || (o instanceof Long) || (o instanceof Float) || (o instanceof Double)) {
                // podpisat dokazem len EN cislo!
                NumberFormat nf = NumberFormat.getInstance(Locale.US);
                // A US NumberFormat groups thousands with commas and keeps at most three fraction
                // digits: 1234 becomes "1,234", 2.5 becomes "2.5" and 0.12345 becomes "0.123".
                // Fixing the locale keeps the text independent of the server's default locale.
                return nf.format(o);
            }
            // podpisat dokazem len to co mam
            return "";
        }
    }

    /**
     * vypocet hashe - hodnota hash256 pre byty textu v UTF-8
     *
     * @param dat text
     * @return hash text v ASCII
     */
    private static String hash256(String dat) {
        // Hashes the UTF-8 bytes of the text with SHA-256. If the digest or the charset is
        // unavailable, the method returns null instead of throwing.
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
            md.update(dat.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
        byte[] hash = md.digest();

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            // Adding 0x100 to the unsigned byte forces exactly three hex digits, and substring(1)
            // drops the leading 1. Byte 0x0a therefore gives 10 + 256 = 266 = "10a", which becomes
            // "0a". Every byte yields two lowercase digits, so the result is always 64 characters
            // long, which is the length getStravH uses to tell a hash from a plain password.
            sb.append(Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

    /**
     * generator nahodneho retezce z pismen a cislic dane delky
     *
     * @param length delka retezce
     * @return nahodny retezec
     */
    private static String randomString(int length) {
        // Each character is picked independently; length 0 gives an empty string.
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int character = RANDOM.nextInt(ALPHA_NUMERIC_STRING.length());
            buf.append(ALPHA_NUMERIC_STRING.charAt(character));
        }
        return buf.toString();
    }

    /**
     * Inner holder of the three secret parts that getPseudoSign places around the signed
     * arguments: the per-stravnik login token, the login and the configured fixed token.
     */
    private class Token {

        private String loginToken = "";
        private String login = "";
        private String fixedToken = "";

        public Token(String loginToken, String login, String fixedToken) {
            this.loginToken = loginToken;
            this.login = login;
            this.fixedToken = fixedToken;
        }

        public String getLoginToken() {
            return loginToken;
        }

        public String getLogin() {
            return login;
        }

        public String getFixedToken() {
            return fixedToken;
        }

    }

    /**
     * cache dat (tokeny) stravniku
     */
    private String getToken(Integer stravId) {
        // An id with no cached token gives an empty string, which contributes nothing to the
        // signature text.
        String token = tokenCache.get(stravId);
        if (token == null) {
            token = "";
        }
        return token;
    }

    /**
     * cache dat (tokeny) stravniku
     */
    private String setToken(int stravId, int length) {
        // Overwrites any previous token for the same id, so the token returned by the latest
        // issuing call is the only one that still verifies. The caller returns it to the client
        // for signing later requests.
        String token = randomString(length);
        tokenCache.put(stravId, token);
        return token;
    }

    /**
     * overi, ze pro dany chod a kategorii existuje aktualne platna cena
     *
     */
    private boolean validChod(EntityManager emas, int chod_id, int kategorie_id) {
        // Returns true when Tcenik.findActualPlatnost finds a price for the chod and kategorie
        // valid at the current moment.
        Query cnqa = emas.createNamedQuery("Tcenik.findActualPlatnost");
        cnqa.setParameter("kategorieid", kategorie_id);
        cnqa.setParameter("chodid", chod_id);
        cnqa.setParameter("casDo", new java.util.Date());
        try {
            ((Integer) cnqa.getSingleResult()).intValue();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * funkcia najde spravneho stravnika podla moznosti jeho prihlasovacieho hesla, toto heslo moze byt
     * DB|LDAP|AD|BCRYPT
     *
     */
    private Tstravnicistat getStravH(EntityManager emas, Short jeHash, String heslo, List stravnici, String ftoken) {
        // Walks the candidates found for the login and returns the first one whose stored password
        // accepts heslo in the mode chosen for it. It returns null when none does. The initial
        // Tstravnicistat is only a placeholder that the loop overwrites.
        Tstravnicistat tst = new Tstravnicistat();
        Short typHesla = 0;
        ListIterator listIterat = stravnici.listIterator();
        while (listIterat.hasNext()) {
            tst = (Tstravnicistat) listIterat.next();
            // Refresh rereads the row from the database, so a password changed since the entity
            // was cached is the one checked.
            emas.refresh(tst);
            // heslo v DB ve tvaru BCrypt (predpona $2a, $2b nebo $2y) se overuje pres BCrypt
            typHesla = jeHash;

            // LDAP (3) and AD (4) modes never switch to BCrypt. In modes 0 and 1, a stored value
            // starting with $2a$, $2b$ or $2y$ and followed by exactly 56 characters (60 in total)
            // is treated as a BCrypt hash whatever Tnastaveni says.
            if (typHesla != 3 && typHesla != 4) {
                if (tst.getStravnikPassword().matches("^\\$2[ayb]\\$.{56}$")) {
                    typHesla = 2;
                }
            }

            // kratke heslo prislo od klienta v otevrenem tvaru, dlouhe je hash
            if (heslo.length() < 64) {
                // Shorter than 64 characters means the client sent the plain password. A
                // 64-character input, the length of a hash256 result, takes the hashed branch
                // below instead, so a plain password of 64 or more characters cannot log in here.
                if (typHesla == 0 && heslo.equals(tst.getStravnikPassword())) {
                    return tst;
                }
                if (typHesla == 1) {
                    // Mode 1: the database holds hash256 of the password, so the plain input is
                    // hashed the same way and compared as hex text.
                    String passwordHash2 = hash256(heslo);
                    if (passwordHash2.equals(tst.getStravnikPassword())) {
                        return tst;
                    }
                }
                // The $2b$ or $2y$ prefix is rewritten to $2a$ before checkpw, so the library is
                // always given the $2a$ form. The hash body is unchanged.
                if (typHesla == 2 && BCrypt.checkpw(heslo, tst.getStravnikPassword().replaceFirst("^\\$2[by]\\$", "\\$2a\\$"))) {
                    return tst;
                }
                if (typHesla == 3) {
                    try {
                        // Mode 3 checks the password against the configured LDAP host and search
                        // base, using the candidate's LDAP login name. A rejection returns null at
                        // once and ends the search without trying the remaining candidates. An
                        // exception is only logged, and the loop moves on to the next candidate.
                        LDAPAuthenticator ldapAuth = new LDAPAuthenticator(LocalResourceFactory._ic4a_ldapHost, LocalResourceFactory._ic4a_ldapSearchBase);
                        Boolean ldapOk = ldapAuth.authenticate(tst.getLDAPLoginName(), heslo);
                        if (ldapOk) {
                            return tst;
                        } else {
                            return null;
                        }
                    } catch (Exception ex) {
                        Logger logger = LogManager.getLogger(iC4A.class);
                        logger.error(ex);
                    }
                }
                if (typHesla == 4) {
                    try {
                        // Mode 4 treats any non-null result map from ADAuthenticator as success. A
                        // null result returns null immediately, and an exception is logged and the
                        // next candidate is tried.
                        ADAuthenticator adAuth = new ADAuthenticator();
                        Map adResult = adAuth.authenticate(tst.getLDAPLoginName(), heslo);
                        if (adResult != null) {
                            return tst;
                        } else {
                            return null;
                        }
                    } catch (Exception ex) {
                        Logger logger = LogManager.getLogger(iC4A.class);
                        logger.error(ex);
                    }
                }
            } else {
                // Hashed branch, mode 0: the database holds the plain password, and the client
                // must send hash256(hash256(password) + stravnikLoginName + ftoken). With password
                // "p", login name "u1" and fixed token "F", the expected value is
                // hash256(hash256("p") + "u1F").
                if (typHesla == 0) {
                    // v DB heslo v otevrenem tvaru
                    String passwordHash = hash256(tst.getStravnikPassword());
                    String passwordHash2 = hash256(passwordHash + tst.getStravnikLoginName() + ftoken);
                    if (heslo.equals(passwordHash2)) {
                        return tst;
                    }
                }
                if (typHesla == 1) {
                    // v DB hash hesla
                    String passwordHash2 = hash256(tst.getStravnikPassword() + tst.getStravnikLoginName() + ftoken);
                    if (heslo.equals(passwordHash2)) {
                        return tst;
                    }
                }
                //nekompatibilni verze klientu
                if (typHesla == 2) {
                    // Modes 2 to 4 cannot check a hashed input against BCrypt or a directory. They
                    // only log the mismatch, and the loop continues with the next candidate.
                    Logger logger = LogManager.getLogger(iC4A.class);
                    logger.error("NEKOMPATIBILNI VERZE, klient pouziva starou verzi s HASH hesly, v DB BCRYPT hesla, provedte upgrade verze iC4A v zarizeni(telefonu)");
                }
                if (typHesla == 3) {
                    Logger logger = LogManager.getLogger(iC4A.class);
                    logger.error("NEKOMPATIBILNI VERZE, klient pouziva starou verzi s HASH hesly, aktivni LDAP, provedte upgrade verze iC4A v zarizeni(telefonu)");
                }
                if (typHesla == 4) {
                    Logger logger = LogManager.getLogger(iC4A.class);
                    logger.error("NEKOMPATIBILNI VERZE, klient pouziva starou verzi s HASH hesly, aktivni AD, provedte upgrade verze iC4A v zarizeni(telefonu)");
                }
            }

        }
        // Reached when the list is empty or no candidate matched, including every candidate
        // skipped in the hashed branch.
        return null;
    }

    /**
     * Web service operation - testZarizeni - jen test zda-li pracuje databaze
     *
     */
    @javax.jws.WebMethod(operationName = "testZarizeni")
    public java.lang.Boolean testZarizeni() {
        // Reports whether the database answers by reading one Tstravnicistat row. It needs no
        // login.
        Logger logger = LogManager.getLogger(iC4A.class);
        logger.debug("####################");
        logger.debug("test zarizeni");
        Boolean bt = false;
        // The test answers false unless the configured flag is exactly the string "1".
        if (!LocalResourceFactory._ic4a_testZarizeniEnable.equals("1")) {
            return bt;
        }

        EntityManager ema = LocalResourceFactory.getEntityManager();
        Query cnq = ema.createNamedQuery("Tstravnicistat.findAll");
        Tstravnicistat ica = new Tstravnicistat();

        try {
            // Limiting to one row keeps getSingleResult from failing when there are many rows. An
            // empty table still throws, and the method then reports false.
            cnq.setMaxResults(1);
            ica = (Tstravnicistat) cnq.getSingleResult();
            // Refresh forces a real database round trip instead of trusting an entity already held
            // in the persistence context.
            ema.refresh(ica);
            bt = true;
            return bt;
        } catch (Exception ex) {
            logger.error("chyba - pri testu zarizeni, nacitani z DB " + ex);
        }

        return bt;
    }

    /**
     * Web service operation - getZarizeni
     *
     */
    @javax.jws.WebMethod(operationName = "getZarizeni")
    public cz.telroto.ic4a.Zarizeni getZarizeni(@javax.jws.WebParam(name = "cislo_zarizeni") int cislo_zarizeni) {
        // Looks up the Ic4a record by device code and copies its fields into a Zarizeni. Any
        // failure returns the empty Zarizeni.
        Logger logger = LogManager.getLogger(iC4A.class);

        logger.debug("####################");
        logger.debug("getZarizeni: cislo_zarizeni: " + cislo_zarizeni);

        Zarizeni zarizeni = new Zarizeni();

        // This operation is governed by the server flag, separate from the client flag that the
        // stravnik operations check.
        if (!LocalResourceFactory._ic4a_serverEnable.equals("1")) {
            return zarizeni;
        }

        //kontroly vstupu
        if (cislo_zarizeni < 0) {
            logger.error("chyba vstupu - cislo_zarizeni=" + cislo_zarizeni);
            return zarizeni;
        }

        EntityManager ema = LocalResourceFactory.getEntityManager();
        // The code must match exactly one Ic4a row. None or several rows make getSingleResult
        // throw, and the empty Zarizeni is returned.
        Query cnq = ema.createNamedQuery("Ic4a.findByKod");
        cnq.setParameter("kod", cislo_zarizeni);
        Ic4a ica = new Ic4a();

        try {
            ica = (Ic4a) cnq.getSingleResult();
            ema.refresh(ica);
        } catch (Exception ex) {
            logger.error("chyba - nacitani podle kodu=" + cislo_zarizeni + ";" + ex);
            return zarizeni;
        }

        // The returned cislo comes from the record's podpora value, not from the code that was
        // requested.
        zarizeni.setCislo(ica.getPodpora());
        zarizeni.setNazev(ica.getNazev());
        zarizeni.setUrl(ica.getUrl());
        zarizeni.setPosl_kontrola(ica.getPoslKontrola());
        zarizeni.setUspe_kontrola(ica.getPoslUKontrola());

        return zarizeni;
    }

    /**
     * Web service operation - getStravnikInfo
     *
     */
    @javax.jws.WebMethod(operationName = "getStravnikInfo")
    public cz.telroto.ic4a.StravnikInfo getStravnikInfo(@javax.jws.WebParam(name = "cislo_zarizeni") int cislo_zarizeni, @javax.jws.WebParam(name = "login") String login, @javax.jws.WebParam(name = "heslo") String heslo) {
        // Logs in a stravnik and returns their credit, minimum balance, name, portion size, rule,
        // allowed vydejny and a new signing token. It is the only stravnik operation that needs no
        // otisk, and it is the one that first fills tokenCache.
        Logger logger = LogManager.getLogger(iC4A.class);

        logger.debug("####################");
        logger.debug("StravnikInfo: cislo_zarizeni: " + cislo_zarizeni + " login: " + login);

        // Every early return hands back this StravnikInfo with no token, so the client's previous
        // token stays valid.
        StravnikInfo inf = new StravnikInfo();

        if (!LocalResourceFactory._ic4a_clientEnable.equals("1")) {
            return inf;
        }

        //kontroly vstupu
        if (cislo_zarizeni < 0) {
            logger.error("chyba vstupu - cislo_zarizeni=" + cislo_zarizeni);
            return inf;
        }
        // Empty or null login and password are rejected before any database access.
        if (login == null || login.equals("")) {
            logger.error("chyba vstupu - login=" + login);
            return inf;
        }
        if (heslo == null || heslo.equals("")) {
            logger.error("chyba vstupu - pass=" + heslo);
            return inf;
        }

        EntityManager ema = LocalResourceFactory.getEntityManager();
        // Tnastaveni is expected to be a single row. If loading it fails, pvcr stays 0 (compare
        // the plain password) and tnast stays an unloaded object.
        Query cnq = ema.createNamedQuery("Tnastaveni.findAll");
        Tnastaveni tnast = new Tnastaveni();
        Short pvcr = 0;

        try {
            tnast = (Tnastaveni) cnq.getSingleResult();
            ema.refresh(tnast);
            pvcr = tnast.getPvcr();
        } catch (Exception ex) {
            logger.debug("Nacitani nastaveni Tnastaveni se nepodarilo - pvcr");
        }

        // pri LDAP/AD se stravnik hleda podle LDAP loginu a heslo overuje adresar
        if (LocalResourceFactory._ic4a_ldapEnable.equals("1")) {
            // When both directory flags are "1", LDAP wins. In either directory mode candidates
            // are searched by LDAP login name and the stored password mode is overridden.
            cnq = ema.createNamedQuery("Tstravnicistat.findByLDAPLoginName");
            cnq.setParameter("lDAPLoginName", login);
            pvcr = 3;
        } else if (LocalResourceFactory._ic4a_adEnable.equals("1")) {
            cnq = ema.createNamedQuery("Tstravnicistat.findByLDAPLoginName");
            cnq.setParameter("lDAPLoginName", login);
            pvcr = 4;
        } else {
            // Without a directory, candidates are found by stravnik login name and checked in the
            // mode from Tnastaveni, or BCrypt when the stored value looks like one.
            cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikLoginName");
            cnq.setParameter("stravnikLoginName", login);
        }

        Tstravnicistat stravStat = new Tstravnicistat();
        List resultStravList = new ArrayList();
        try {
            resultStravList = cnq.getResultList();
            // The configured fixed token is needed here only for passwords sent in hashed form.
            stravStat = getStravH(ema, pvcr, heslo, resultStravList, LocalResourceFactory._ic4a_fixedToken);

            if (stravStat == null) {
                logger.debug("stravnik nenalezen: " + login);
                return inf;
            }
        } catch (Exception ex) {
            logger.error("chyba - nacitani stravnika, ID=" + ex);
            return inf;
        }
        // Selects the Tstravnici record valid at this moment. A stravnik with no current record,
        // or with several, cannot log in.
        cnq = ema.createNamedQuery("Tstravnici.findActualStravnik");
        cnq.setParameter("stravnikId", stravStat.getStravnikId());
        cnq.setParameter("casDo", new java.util.Date());
        Tstravnici strav = new Tstravnici();
        try {
            strav = (Tstravnici) cnq.getSingleResult();
            ema.refresh(strav);
        } catch (Exception ex) {
            logger.error("chyba - nacitani stravnika, cipID=" + stravStat.getStravnikId() + ";" + ex);
            return inf;
        }

        cnq = ema.createNamedQuery("Tkategorie.findByKategorieId");
        cnq.setParameter("kategorieId", strav.getKategorieId());
        Tkategorie kategorie = new Tkategorie();
        try {
            kategorie = (Tkategorie) cnq.getSingleResult();
            ema.refresh(kategorie);
        } catch (Exception ex) {
            logger.error("chyba - nacitani kategorie stravnika kategorieID=" + strav.getKategorieId() + ", " + ex);
            return inf;
        }

        // Vydejny allowed for this stravnik and kategorie.
        cnq = ema.createNamedQuery("Tvydejny.findByPovoleneVyd");
        cnq.setParameter("stravnikid", strav.getStravnikId());
        cnq.setParameter("kategorieid", strav.getKategorieId());

        List resultList = new ArrayList();
        try {
            resultList = cnq.getResultList();
        } catch (Exception ex) {
            logger.error("chyba - nacitani povolenych vydejen, ID=" + stravStat.getStravnikId() + ";" + ex);
            return inf;
        }
        List itemList = new ArrayList();
        Tvydejny vyde = new Tvydejny();
        ListIterator listIter = resultList.listIterator();

        while (listIter.hasNext()) {
            vyde = (Tvydejny) listIter.next();
            ema.refresh(vyde);
            Vydejna vyd = new Vydejna();
            vyd.setId(vyde.getVydejnaId());
            vyd.setNazev(vyde.getVydejnaTxt());
            // Stored order is shifted up by one so that 0 is left free for the default vydejna,
            // which is moved to the front below.
            vyd.setPoradi(vyde.getPoradiVyd().intValue() + 1);
            itemList.add(vyd);
        }

        // fixVyd == 1 restricts the list to the default vydejna. If that vydejna is not among the
        // allowed ones, the list becomes empty and the response carries no vydejny.
        if (stravStat.getFixVyd() == 1) {
            // ma povoleny jen svoji
            Vydejna vydT = new Vydejna();
            vydT.setId(stravStat.getDefaultVydejna());

            // The probe carries only the id, so the match depends on how Vydejna.equals compares
            // two objects.
            if (itemList.contains(vydT) != true) {
                logger.debug("stravnik nema svoji def vydejnu povolenou");
                itemList.clear();
            } else {
                Vydejna vyT2 = (Vydejna) itemList.get(itemList.indexOf(vydT));
                itemList.clear();
                itemList.add(vyT2);
            }
        } else {
            //stravnik nema fixni vydejnu, zkusime ji najit v seznamu
            if (stravStat.getDefaultVydejna() > 0) {
                Vydejna vydT = new Vydejna();
                vydT.setId(stravStat.getDefaultVydejna());
                if (itemList.contains(vydT)) {
                    Vydejna vyT2 = (Vydejna) itemList.get(itemList.indexOf(vydT));
                    // The matched entry is removed and added back with poradi 0, which gives it
                    // the lowest order value of all entries.
                    itemList.remove(vydT);
                    vyT2.setPoradi(0);
                    itemList.add(vyT2);
                }
            }
        }

        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        // The donation setting chooses the second parameter of the account query: "1" when the
        // setting's value is 1, "0" for any other value, and "1" when the setting row is missing.
        cnq.setParameter("settingKey", LocalResourceFactory._ic4a_rtr_useDonation);
        RtrSetting rtrSet = new RtrSetting();
        String dotace = "1";
        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet);
            if (rtrSet.getSettingValue() == 1) {
                dotace = "1";
            } else {
                dotace = "0";
            }
        } catch (Exception ex) {
            logger.debug("nenalezen zaznam useDonation v rtr_setting, def dotace=1");
        }

        // The native account query from configuration takes the stravnik id and the donation flag
        // as positional parameters 1 and 2 and must return a Double. Any failure aborts the login
        // with no token.
        cnq = ema.createNativeQuery(LocalResourceFactory._ic4a_vypKonta);
        cnq.setParameter(1, strav.getStravnikId());
        cnq.setParameter(2, dotace);
        try {
            inf.setKredit((Double) cnq.getSingleResult());
        } catch (Exception ex) {
            logger.error("chyba - nacitani konta stravnika, ID=" + strav.getStravnikId() + ";" + ex);
            return inf;
        }

        // The minimum balance is 0 unless the stravnik has simulaceKr set, in which case their
        // limitKr is returned.
        if (strav.getSimulaceKr() == false) {
            inf.setMinZustatek(new Double(0));
        } else {
            inf.setMinZustatek(strav.getLimitKr());
        }
        // From here on only field copies and token issuing remain. The new token is issued only
        // after every database read above has succeeded, and its length comes from configuration
        // and must parse as an integer.
        inf.setJmeno(stravStat.getStravnikJmeno());
        inf.setPrijmeni(stravStat.getStravnikPrijmeni());
        inf.setVelikostPorce(kategorie.getVelikostPorce().shortValue());
        inf.setObjPravidlo(kategorie.getSpecialniPravidlo());

        //novy token pro podpis dalsich pozadavku (delka tokenu je v konfiguraci modulu)
        inf.setToken(setToken(stravStat.getStravnikId(), Integer.valueOf(LocalResourceFactory._ic4a_randomTokenLength)));

        if (!itemList.isEmpty()) {
            // Sorting uses Vydejna's natural order, which needs Vydejna to be Comparable. The list
            // is converted to an array only when it is not empty, otherwise the client receives
            // null.
            java.util.Collections.sort(itemList);
            Vydejna vysledek[] = (Vydejna[]) itemList.toArray(new Vydejna[itemList.size()]);
            inf.setVydejny(vysledek);
        } else {
            inf.setVydejny(null);
        }
        return inf;
    }

    /**
     * Web service operation - getJidelnicekObjednavky
     *
     */
    @javax.jws.WebMethod(operationName = "getJidelnicekObjednavky")
    public cz.telroto.ic4a.JidelnicekObjednavky getJidelnicekObjednavky(@javax.jws.WebParam(name = "cislo_zarizeni") int cislo_zarizeni, @javax.jws.WebParam(name = "login") String login, @javax.jws.WebParam(name = "heslo") String heslo, @javax.jws.WebParam(name = "id_vydejny") int id_vydejny, @javax.jws.WebParam(name = "otisk") String otisk) {
        // Returns the menu from today on for one vydejna, with prices, ordering deadlines and
        // remaining counts, the stravnik's current orders with cancellation and exchange (burza)
        // flags, the allowed chody and their types, the stravnik's chosen allergens, and the
        // one-meal rules. It requires a valid otisk.
        Logger logger = LogManager.getLogger(iC4A.class);

        logger.debug("####################");
        logger.debug("getJidelnicekObjednavky: cislo_zarizeni: " + cislo_zarizeni + " login: " + login + " id_vydejny: " + id_vydejny);

        JidelnicekObjednavky jidObj = new JidelnicekObjednavky();

        if (!LocalResourceFactory._ic4a_clientEnable.equals("1")) {
            return jidObj;
        }

        //kontroly vstupu
        if (cislo_zarizeni < 0) {
            logger.error("chyba vstupu - cislo_zarizeni=" + cislo_zarizeni);
            return jidObj;
        }
        if (login == null || login.equals("")) {
            logger.error("chyba vstupu - login=" + login);
            return jidObj;
        }
        if (heslo == null || heslo.equals("")) {
            logger.error("chyba vstupu - pass=" + heslo);
            return jidObj;
        }
        // A negative vydejna id is rejected before the login is checked.
        if (id_vydejny < 0) {
            logger.error("chyba vstupu - id_vydejny=" + id_vydejny);
            return jidObj;
        }

        EntityManager ema = LocalResourceFactory.getEntityManager();
        Query cnq = ema.createNamedQuery("Tnastaveni.findAll");
        Tnastaveni tnast = new Tnastaveni();
        Short pvcr = 0;

        try {
            tnast = (Tnastaveni) cnq.getSingleResult();
            ema.refresh(tnast);
            pvcr = tnast.getPvcr();
        } catch (Exception ex) {
            logger.debug("Nacitani nastaveni Tnastaveni se nepodarilo - pvcr");
        }

        // pri LDAP/AD se stravnik hleda podle LDAP loginu a heslo overuje adresar
        if (LocalResourceFactory._ic4a_ldapEnable.equals("1")) {
            cnq = ema.createNamedQuery("Tstravnicistat.findByLDAPLoginName");
            cnq.setParameter("lDAPLoginName", login);
            pvcr = 3;
        } else if (LocalResourceFactory._ic4a_adEnable.equals("1")) {
            cnq = ema.createNamedQuery("Tstravnicistat.findByLDAPLoginName");
            cnq.setParameter("lDAPLoginName", login);
            pvcr = 4;
        } else {
            cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikLoginName");
            cnq.setParameter("stravnikLoginName", login);
        }
        Tstravnicistat stravStat = new Tstravnicistat();
        List resultStravList = new ArrayList();
        try {
            resultStravList = cnq.getResultList();
            stravStat = getStravH(ema, pvcr, heslo, resultStravList, LocalResourceFactory._ic4a_fixedToken);

            if (stravStat == null) {
                logger.debug("stravnik nenalezen: " + login);
                return jidObj;
            }
        } catch (Exception ex) {
            logger.error("chyba - nacitani stravnika, ID=" + ex);
            return jidObj;
        }

        cnq = ema.createNamedQuery("Tstravnici.findActualStravnik");
        cnq.setParameter("stravnikId", stravStat.getStravnikId());
        cnq.setParameter("casDo", new java.util.Date());
        Tstravnici strav = new Tstravnici();
        try {
            strav = (Tstravnici) cnq.getSingleResult();
            ema.refresh(strav);
        } catch (Exception ex) {
            logger.error("chyba - nacitani stravnika, cipID=" + stravStat.getStravnikId() + ";" + ex);
            return jidObj;
        }

        Token tk = new Token(getToken(strav.getStravnikId()), login, LocalResourceFactory._ic4a_fixedToken);
        // The signed props are cislo_zarizeni, login, heslo and id_vydejny, in that order. With
        // token "T", device 1234, login "u1", password "x", vydejna 5 and fixed token "F", the
        // hashed text is "T1,234u1x5u1F", because the integer 1234 is formatted with a grouping
        // comma.
        String sign = Security.getPseudoSign(tk, new Prop(cislo_zarizeni), new Prop(login), new Prop(heslo), new Prop(id_vydejny));
        // A mismatch returns the empty result. It does not rotate or clear the cached token.
        if (!sign.equals(otisk)) {
            //otisk zpravy nesedi
            logger.debug("nesedi otisk zpravy - pozadavek zamitnut");
            logger.debug("-prichozi:" + otisk);
            logger.debug("-vypocten:" + sign);
            return jidObj;
        }

        // Talergstr rows record which allergens this stravnik has chosen. Only those allergens are
        // returned and marked on menu items.
        cnq = ema.createNamedQuery("Talergstr.findByStravnikid");
        cnq.setParameter("stravnikid", strav.getStravnikId());

        List stravAlergList = new ArrayList();
        try {
            stravAlergList = cnq.getResultList();
        } catch (Exception ex) {
            logger.error("chyba - nacitani vybranych alergenu stravnika, ID=" + stravStat.getStravnikId() + ";" + ex);
            return jidObj;
        }

        cnq = ema.createNamedQuery("Alergeny.findAll");
        List alergList = new ArrayList();
        try {
            alergList = cnq.getResultList();
        } catch (Exception ex) {
            logger.error("chyba - nacitani alergenu;" + ex);
            return jidObj;
        }

        Alergeny al = new Alergeny();
        // A single probe object is reused, and only its alergenyid is set before each contains
        // call, so the match depends on how Talergstr.equals compares that field.
        Talergstr tal = new Talergstr();
        List itemListAlergeny = new ArrayList();
        ListIterator listIterAl = alergList.listIterator();

        while (listIterAl.hasNext()) {
            al = (Alergeny) listIterAl.next();
            ema.refresh(al);
            tal.setAlergenyid(al.getId());
            if (stravAlergList.contains(tal) == true) {
                Alergen alergen = new Alergen();
                alergen.setCislo(al.getCislo());
                alergen.setId(al.getId());
                alergen.setNazev(al.getNazev());
                alergen.setZkratka(al.getZkratka());
                alergen.setPismeno(al.getPismeno());
                itemListAlergeny.add(alergen);
            }
        }
        Alergen vysledekAlergen[] = (Alergen[]) itemListAlergeny.toArray(new Alergen[itemListAlergeny.size()]);

        // Chody allowed for the stravnik at this vydejna. Each one is kept only if validChod finds
        // a price valid now for the stravnik's kategorie.
        cnq = ema.createNamedQuery("Tchody.findByPovoleneChody");
        cnq.setParameter("stravnikid", strav.getStravnikId());
        cnq.setParameter("vydejnaid", id_vydejny);

        List resultList = new ArrayList();
        try {
            resultList = cnq.getResultList();
        } catch (Exception ex) {
            logger.error("chyba - nacitani povolenych chodu, ID=" + stravStat.getStravnikId() + ",VYD=" + id_vydejny + ";" + ex);
            return jidObj;
        }
        List itemListChod = new ArrayList();
        Tchody chod = new Tchody();
        ListIterator listIter = resultList.listIterator();

        while (listIter.hasNext()) {
            chod = (Tchody) listIter.next();
            ema.refresh(chod);
            if (validChod(ema, chod.getChodId(), strav.getKategorieId())) {
                Chody cho = new Chody();
                cho.setId(chod.getChodId());
                cho.setNazev(chod.getChodTxt());
                cho.setTyp_chodu(chod.getTypChodu().shortValue());
                itemListChod.add(cho);
            }
        }
        Chody vysledekChod[] = (Chody[]) itemListChod.toArray(new Chody[itemListChod.size()]);

        List itemListTypyChodu = new ArrayList();
        Ttypychodu typychodu = new Ttypychodu();

        // For each kept chod, its type is loaded and added once. A type that cannot be loaded
        // aborts the whole call, not just that chod.
        for (Chody ch : vysledekChod) {
            cnq = ema.createNamedQuery("Ttypychodu.findByTypChoduId");
            cnq.setParameter("typChoduId", Integer.valueOf(ch.getTyp_chodu()));
            try {
                typychodu = (Ttypychodu) cnq.getSingleResult();
                ema.refresh(typychodu);
                TypyChodu tcho = new TypyChodu();
                tcho.setId(typychodu.getTypChoduId());
                tcho.setNazev(typychodu.getTypChoduTxt());
                // contains keeps one TypyChodu per type, so two chody of the same type give a
                // single entry, as far as TypyChodu equality identifies them.
                if (!itemListTypyChodu.contains(tcho)) {
                    itemListTypyChodu.add(tcho);
                }
            } catch (Exception ex) {
                logger.error("chyba - nacitani typu chodu, ID=" + ch.getTyp_chodu() + ";" + ex);
                return jidObj;
            }
        }
        TypyChodu vysledekTypyChodu[] = (TypyChodu[]) itemListTypyChodu.toArray(new TypyChodu[itemListTypyChodu.size()]);

        RtrSetting rtrSet = new RtrSetting();
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        cnq.setParameter("settingKey", LocalResourceFactory._ic4a_rtr_useDonation);
        String dotace = "1";
        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet);
            if (rtrSet.getSettingValue() == 1) {
                dotace = "1";
            } else {
                dotace = "0";
            }
        } catch (Exception ex) {
            logger.debug("nenalezen zaznam useDonation v rtr_setting, def dotace=1");
        }

        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        cnq.setParameter("settingKey", LocalResourceFactory._ic4a_rtr_useBurza);
        // The burza setting defaults to off when its row is missing. Only a setting value of 1
        // enables it.
        Boolean burza = false;
        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet);
            if (rtrSet.getSettingValue() == 1) {
                burza = true;
            } else {
                burza = false;
            }
        } catch (Exception ex) {
        }

        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        cnq.setParameter("settingKey", LocalResourceFactory._ic4a_rtr_useWeekends);
        // The weekends setting decides whether deadlines below may fall on Saturday or Sunday. A
        // missing row means weekends are skipped.
        Boolean vikendy = false;
        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet);
            if (rtrSet.getSettingValue() == 1) {
                vikendy = true;
            } else {
                vikendy = false;
            }
        } catch (Exception ex) {
        }

        // The kategorie is required. A failure here aborts the call.
        cnq = ema.createNamedQuery("Tkategorie.findByKategorieId");
        cnq.setParameter("kategorieId", strav.getKategorieId());
        Tkategorie kateg = new Tkategorie();
        try {
            kateg = (Tkategorie) cnq.getSingleResult();
            ema.refresh(kateg);
        } catch (Exception ex) {
            logger.error("chyba - nacitani kategorie, ID=" + stravStat.getStravnikId() + ";" + ex);
            return jidObj;
        }

        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        cnq.setParameter("settingKey", LocalResourceFactory._ic4a_rtr_onlyOneMessPerDay);
        // One meal per day is on when the global setting is 1 or the kategorie's special rule is
        // 2.
        Boolean onlyOneMessPerDay = false;
        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet);
            if (rtrSet.getSettingValue() == 1) {
                onlyOneMessPerDay = true;
            }
        } catch (Exception ex) {
        }
        try {
            if (kateg.getSpecialniPravidlo() == 2) {
                onlyOneMessPerDay = true;
            }
        } catch (Exception ex) {
            logger.debug("spatne nastavena specialni pravidla tkategorie " + ex);
        }
        // When the stravnik is hromadny (1) and Tnastaveni kalHromad is 1, the rule is switched
        // off, and this override is applied last so it beats both sources above.
        if ((tnast.getKalHromad() == 1) && (strav.getHromadny() == 1)) {
            onlyOneMessPerDay = false;
        }

        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        cnq.setParameter("settingKey", LocalResourceFactory._ic4a_rtr_onlyOneMessPerMeal);
        Boolean onlyOneMessPerMeal = false;
        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet);
            if (rtrSet.getSettingValue() == 1) {
                onlyOneMessPerMeal = true;
            }
        } catch (Exception ex) {
        }
        try {
            // One meal per chod type is on when the global setting is 1 or the kategorie's special
            // rule is 1 or 8. It is cleared by the same hromadny override as the daily rule.
            if (kateg.getSpecialniPravidlo() == 1 || kateg.getSpecialniPravidlo() == 8) {
                onlyOneMessPerMeal = true;
            }
        } catch (Exception ex) {
            logger.debug("spatne nastavena specialni pravidla tkategorie " + ex);
        }
        if ((tnast.getKalHromad() == 1) && (strav.getHromadny() == 1)) {
            onlyOneMessPerMeal = false;
        }

        List itemListJidlo = new ArrayList();
        List resultListJidlo = new ArrayList();
        List resultListAlergenyJidlo = new ArrayList();
        Jidlo jidlo = new Jidlo();
        Double cenaCh = new Double(0);
        int pocetObjednanych = 0;
        // All deadline calendars use the Prague zone and a Monday week start, so the weekday tests
        // and the set(DAY_OF_WEEK, MONDAY) below follow a Monday-to-Sunday week in local time.
        Locale locale = new Locale("cs", "CZ");
        TimeZone tz = TimeZone.getTimeZone("Europe/Prague");
        Calendar calObj = GregorianCalendar.getInstance(tz, locale);
        calObj.setFirstDayOfWeek(Calendar.MONDAY);
        Calendar actual = GregorianCalendar.getInstance(tz, locale);
        actual.setFirstDayOfWeek(Calendar.MONDAY);
        Calendar limit = GregorianCalendar.getInstance(tz, locale);
        limit.setFirstDayOfWeek(Calendar.MONDAY);

        for (Chody ch : vysledekChod) {
            // Jidlo rows for this vydejna and chod, from now on, as selected by the query.
            cnq = ema.createNamedQuery("Jidlo.findByIdMistoChod");
            cnq.setParameter("idmisto", id_vydejny);
            cnq.setParameter("idchod", ch.getId());
            cnq.setParameter("odDate", new java.util.Date());
            try {
                resultListJidlo = cnq.getResultList();
            } catch (Exception ex) {
                logger.error("chyba - nacitani jidelnicku, CHOD=" + ch.getId() + " MISTO=" + id_vydejny + ";" + ex);
                return jidObj;
            }
            listIter = resultListJidlo.listIterator();
            while (listIter.hasNext()) {
                jidlo = (Jidlo) listIter.next();
                ema.refresh(jidlo);

                // An item with no matching rtr_sablony template for this vydejna, kategorie,
                // variant, date and weekday is left out of the menu. Only the first match is used.
                cnq = ema.createNamedQuery("RtrSablony.findByDenMistoVariantKateg");
                cnq.setParameter("idMisto", id_vydejny);
                cnq.setParameter("idKategorie", strav.getKategorieId());
                cnq.setParameter("variant", jidlo.getCid());
                cnq.setParameter("den", jidlo.getDatum());
                cnq.setParameter("wday", LocalResourceFactory.getMWeekDay(jidlo.getDatum()));
                RtrSablony sablona = new RtrSablony();
                try {
                    cnq.setMaxResults(1);
                    sablona = (RtrSablony) cnq.getSingleResult();
                    ema.refresh(sablona);
                } catch (Exception ex) {
                    logger.debug("-preskakuji tento chod protoze neni povolen v rtr_sablony");
                    logger.debug("vydejna=" + id_vydejny + ", variant=" + jidlo.getCid() + ", den=" + jidlo.getDatum());
                    continue;
                }

                // The native price query takes stravnik id, date, chod and a constant 1 as
                // positional parameters and must return a Double. A failure aborts the whole call.
                cnq = ema.createNativeQuery(LocalResourceFactory._ic4a_cenaChodu);
                cnq.setParameter(1, strav.getStravnikId());
                cnq.setParameter(2, jidlo.getDatum());
                cnq.setParameter(3, jidlo.getCid());
                cnq.setParameter(4, 1);
                try {
                    cenaCh = (Double) cnq.getSingleResult();
                } catch (Exception ex) {
                    logger.error("chyba - nacitani ceny chodu, ID=" + strav.getStravnikId() + ",DT=" + jidlo.getDatum() + ",CHOD=" + jidlo.getCid() + ";" + ex);
                    return jidObj;
                }
                // The number already ordered by everyone for this date, chod and vydejna must come
                // back as an Integer.
                cnq = ema.createNativeQuery(LocalResourceFactory._ic4a_pocetObj);
                cnq.setParameter(1, jidlo.getDatum());
                cnq.setParameter(2, jidlo.getCid());
                cnq.setParameter(3, id_vydejny);
                try {
                    pocetObjednanych = (Integer) cnq.getSingleResult();
                } catch (Exception ex) {
                    logger.error("chyba - nacitani poctu objednanych kusu, DT=" + jidlo.getDatum() + ",VYDEJNA=" + id_vydejny + ",CHOD=" + jidlo.getCid() + ";" + ex);
                    return jidObj;
                }

                calObj.setTime(jidlo.getDatum());
                actual.setTime(new java.util.Date());
                limit.setTime(sablona.getObjednatdo());
                // The deadline takes its time of day from objednatdo and its calendar date from
                // the jidlo date. The day arithmetic below then moves it back.
                limit.set(calObj.get(Calendar.YEAR), calObj.get(Calendar.MONTH), calObj.get(Calendar.DATE));

                // Absolute mode: go back a week, move to that week's Monday, then add daysobjednat
                // − 1 days. For a Wednesday jidlo with daysobjednat 4, the deadline is the
                // previous Wednesday, then the previous Monday, then the previous Thursday, at the
                // objednatdo time.
                if (sablona.getAbsoluteLimitObjednat() == 1) {
                    limit.add(Calendar.DAY_OF_MONTH, -7);
                    limit.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    limit.add(Calendar.DAY_OF_MONTH, sablona.getDaysobjednat() - 1);
                } else {
                    // Relative mode without weekends: a jidlo dated Saturday or Sunday first
                    // counts from the Friday before. Sunday is tested first, so a Sunday moves 2
                    // days to Friday and the Saturday test then fails.
                    if (vikendy == false) {
                        if (Calendar.SUNDAY == limit.get(Calendar.DAY_OF_WEEK)) {
                            limit.add(Calendar.DAY_OF_MONTH, -2);
                        }
                        if (Calendar.SATURDAY == limit.get(Calendar.DAY_OF_WEEK)) {
                            limit.add(Calendar.DAY_OF_MONTH, -1);
                        }
                    }
                    // Each of the daysobjednat steps goes back one day and jumps from a weekend
                    // day to Friday. For a Monday jidlo and 1 day, Monday becomes Sunday and then
                    // Friday. With 0 days, the deadline is the jidlo date itself at the objednatdo
                    // time. With weekends allowed, it is plain day subtraction.
                    for (int i = 0; i < sablona.getDaysobjednat(); i++) {
                        limit.add(Calendar.DAY_OF_MONTH, -1);
                        if (vikendy == false) {
                            if (Calendar.SUNDAY == limit.get(Calendar.DAY_OF_WEEK)) {
                                limit.add(Calendar.DAY_OF_MONTH, -2);
                            }
                            if (Calendar.SATURDAY == limit.get(Calendar.DAY_OF_WEEK)) {
                                limit.add(Calendar.DAY_OF_MONTH, -1);
                            }
                        }
                    }
                }

                cnq = ema.createNamedQuery("AlergenyJidlo.findByIdJidlo");
                cnq.setParameter("idJidlo", jidlo.getId());
                try {
                    resultListAlergenyJidlo = cnq.getResultList();
                } catch (Exception ex) {
                    logger.error("chyba - alergenu jidla, ID=" + jidlo.getId() + ";" + ex);
                    return jidObj;
                }

                AlergenyJidlo alJid = new AlergenyJidlo();
                List itemListAlergenyJidlo = new ArrayList();
                Talergstr taler = new Talergstr();
                ListIterator listIterA = resultListAlergenyJidlo.listIterator();
                while (listIterA.hasNext()) {
                    alJid = (AlergenyJidlo) listIterA.next();
                    ema.refresh(alJid);
                    taler.setAlergenyid(alJid.getIdAlergen());
                    // Only allergens that appear both on the jidlo and in the stravnik's own
                    // selection are listed for the item.
                    if (stravAlergList.contains(taler) == true) {
                        itemListAlergenyJidlo.add(alJid.getIdAlergen());
                    }
                }
                Integer vyslAlJidlo[] = (Integer[]) itemListAlergenyJidlo.toArray(new Integer[itemListAlergenyJidlo.size()]);

                Jidelnicek jd = new Jidelnicek();
                jd.setAlergeny(vyslAlJidlo);
                jd.setCena(cenaCh);
                jd.setDatum(jidlo.getDatum());
                jd.setId_chod(jidlo.getCid());
                // The "other reason" flag is always true here. Only the deadline flag can block
                // ordering.
                jd.setLzeObj_jiny_duvod(true);
                // after is strict, so at exactly the deadline instant the item already counts as
                // closed.
                jd.setLzeObj_ukonceni_objednavek(limit.after(actual));
                jd.setNazev(jidlo.getStr());
                // The remaining count is not clamped. A limit of 100 with 37 ordered gives 63, and
                // 10 with 12 ordered gives −2.
                jd.setZbyvajicichKusuLimit(jidlo.getJidelMax() - pocetObjednanych);
                itemListJidlo.add(jd);
            }
        }
        Jidelnicek vysledekJidelnicek[] = (Jidelnicek[]) itemListJidlo.toArray(new Jidelnicek[itemListJidlo.size()]);

        List itemListObjednavky = new ArrayList();
        List resultListObjednavky = new ArrayList();
        Tobjednavky objednavka = new Tobjednavky();
        // The cancellation deadline gets its own calendar with a Monday week start. The burza
        // calendars below only receive dates and times, so they need no week settings.
        Calendar limitZrus = GregorianCalendar.getInstance(tz, locale);
        limitZrus.setFirstDayOfWeek(Calendar.MONDAY);

        Calendar limitBurzaOd = GregorianCalendar.getInstance(tz, locale);
        Calendar limitBurzaDo = GregorianCalendar.getInstance(tz, locale);

        for (Chody ch : vysledekChod) {
            // Current orders of the stravnik at this vydejna for each kept chod, from now on, as
            // selected by the query.
            cnq = ema.createNamedQuery("Tobjednavky.findByObjednavkaVydChodStr");
            cnq.setParameter("stravnikId", strav.getStravnikId());
            cnq.setParameter("vydejnaId", id_vydejny);
            cnq.setParameter("chodId", ch.getId());
            cnq.setParameter("odDate", new java.util.Date());

            try {
                resultListObjednavky = cnq.getResultList();
            } catch (Exception ex) {
                logger.error("chyba - nacitani objednavek, CHOD=" + ch.getId() + " MISTO=" + id_vydejny + " STRAVNIK=" + strav.getStravnikId() + ";" + ex);
                return jidObj;
            }
            listIter = resultListObjednavky.listIterator();
            while (listIter.hasNext()) {
                objednavka = (Tobjednavky) listIter.next();
                ema.refresh(objednavka);

                cnq = ema.createNamedQuery("RtrSablony.findByDenMistoVariantKateg");
                // The template is looked up with the order's own vydejna, chod and date. An order
                // without a template is left out of the list.
                cnq.setParameter("idMisto", objednavka.getVydejnaId());
                cnq.setParameter("idKategorie", strav.getKategorieId());
                cnq.setParameter("variant", objednavka.getChodId());
                cnq.setParameter("den", objednavka.getDatum());
                cnq.setParameter("wday", LocalResourceFactory.getMWeekDay(objednavka.getDatum()));
                RtrSablony sablona = new RtrSablony();
                try {
                    cnq.setMaxResults(1);
                    sablona = (RtrSablony) cnq.getSingleResult();
                    ema.refresh(sablona);
                } catch (Exception ex) {
                    logger.debug("-preskakuji tento chod protoze neni povolen v rtr_sablony");
                    logger.debug("vydejna=" + objednavka.getVydejnaId() + ", variant=" + objednavka.getChodId() + ", den=" + objednavka.getDatum());
                    continue;
                }

                calObj.setTime(objednavka.getDatum());
                actual.setTime(new java.util.Date());
                limitZrus.setTime(sablona.getZrusitdo());
                // The cancellation deadline is built like the ordering deadline, from zrusitdo and
                // dayszrusit, with the same absolute and relative rules and the same weekend
                // skipping.
                limitZrus.set(calObj.get(Calendar.YEAR), calObj.get(Calendar.MONTH), calObj.get(Calendar.DATE));

                if (sablona.getAbsoluteLimitZrusit() == 1) {
                    limitZrus.add(Calendar.DAY_OF_MONTH, -7);
                    limitZrus.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    limitZrus.add(Calendar.DAY_OF_MONTH, sablona.getDayszrusit() - 1);
                } else {
                    if (vikendy == false) {
                        if (Calendar.SUNDAY == limitZrus.get(Calendar.DAY_OF_WEEK)) {
                            limitZrus.add(Calendar.DAY_OF_MONTH, -2);
                        }
                        if (Calendar.SATURDAY == limitZrus.get(Calendar.DAY_OF_WEEK)) {
                            limitZrus.add(Calendar.DAY_OF_MONTH, -1);
                        }
                    }
                    for (int i = 0; i < sablona.getDayszrusit(); i++) {
                        limitZrus.add(Calendar.DAY_OF_MONTH, -1);
                        if (vikendy == false) {
                            if (Calendar.SUNDAY == limitZrus.get(Calendar.DAY_OF_WEEK)) {
                                limitZrus.add(Calendar.DAY_OF_MONTH, -2);
                            }
                            if (Calendar.SATURDAY == limitZrus.get(Calendar.DAY_OF_WEEK)) {
                                limitZrus.add(Calendar.DAY_OF_MONTH, -1);
                            }
                        }
                    }
                }

                // The burza window takes its start and end times from the template and its date
                // from the order date.
                limitBurzaOd.setTime(sablona.getBurzaOd());
                limitBurzaOd.set(calObj.get(Calendar.YEAR), calObj.get(Calendar.MONTH), calObj.get(Calendar.DATE));

                limitBurzaDo.setTime(sablona.getBurzaDo());
                limitBurzaDo.set(calObj.get(Calendar.YEAR), calObj.get(Calendar.MONTH), calObj.get(Calendar.DATE));

                Objednavky ob = new Objednavky();

                if (burza == true) {
                    // Burza is offered only when the global setting is on and the current time
                    // lies strictly between the two limits. Both boundary instants count as
                    // outside.
                    ob.setBurza_povolena((actual.after(limitBurzaOd) && actual.before(limitBurzaDo)));
                } else {
                    ob.setBurza_povolena(false);
                }

                ob.setDatum(objednavka.getDatum());
                ob.setId_chod(objednavka.getChodId());
                ob.setPocet_kusu_objednano(objednavka.getKusu());
                // An order flagged for burza (value 1 or more) reports all its pieces as in burza,
                // never a part of them.
                if (objednavka.getBurza() >= 1) {
                    ob.setPocet_kusu_v_burze(objednavka.getKusu());
                } else {
                    ob.setPocet_kusu_v_burze(0);
                }
                ob.setPocet_kusu_vydano(objednavka.getVydanoKusu());
                // Cancellation is allowed only while the cancellation deadline is strictly in the
                // future.
                ob.setZruseni_povoleno(limitZrus.after(actual));
                itemListObjednavky.add(ob);

            }
        }
        Objednavky vysledekObjednavky[] = (Objednavky[]) itemListObjednavky.toArray(new Objednavky[itemListObjednavky.size()]);

        // The response is filled only after every step has succeeded. Any earlier failure returns
        // the object with all these fields left unset.
        jidObj.setTypy_chodu(vysledekTypyChodu);
        jidObj.setChody(vysledekChod);
        jidObj.setJidelnicek(vysledekJidelnicek);
        jidObj.setJedno_jidlo_den(onlyOneMessPerDay);
        jidObj.setJedno_jidlo_typchodu(onlyOneMessPerMeal);
        jidObj.setObjednavky(vysledekObjednavky);
        jidObj.setAlergeny(vysledekAlergen);

        return jidObj;
    }

    /**
     * Web service operation - setObjednavka
     *
     */
    @javax.jws.WebMethod(operationName = "setObjednavka")
    public cz.telroto.ic4a.VysledekObjednavky setObjednavka(@javax.jws.WebParam(name = "cislo_zarizeni") int cislo_zarizeni, @javax.jws.WebParam(name = "login") String login, @javax.jws.WebParam(name = "heslo") String heslo, @javax.jws.WebParam(name = "id_vydejny") int id_vydejny, @javax.jws.WebParam(name = "datum") java.util.Date datum, @javax.jws.WebParam(name = "id_chod1") int id_chod1, @javax.jws.WebParam(name = "zmena_poctu_kusu1") int zmena_poctu_kusu1, @javax.jws.WebParam(name = "id_chod2") int id_chod2, @javax.jws.WebParam(name = "zmena_poctu_kusu2") int zmena_poctu_kusu2, @javax.jws.WebParam(name = "otisk") String otisk) {
        // Applies one order change for a date: id_chod1/zmena_poctu_kusu1 adds pieces and
        // id_chod2/zmena_poctu_kusu2 removes them. The native order query does the actual change.
        // The method then returns the resulting status text, that day's orders, credit, that day's
        // menu flags and a new token.
        Logger logger = LogManager.getLogger(iC4A.class);

        logger.debug("####################");
        logger.debug("setObjednavka: cislo_zarizeni: " + cislo_zarizeni + " login: " + login + "  datum: " + (datum != null ? new java.text.SimpleDateFormat("yyyy-MM-dd").format(datum) : null) + " id_vydejny: " + id_vydejny + " id_chod1: " + id_chod1 + " kusu1: " + zmena_poctu_kusu1 + "  id_chod2: " + id_chod2 + " kusu2: " + zmena_poctu_kusu2);

        VysledekObjednavky vysObj = new VysledekObjednavky();

        if (!LocalResourceFactory._ic4a_clientEnable.equals("1")) {
            return vysObj;
        }

        //kontroly vstupu
        if (cislo_zarizeni < 0) {
            logger.error("chyba vstupu - cislo_zarizeni=" + cislo_zarizeni);
            return vysObj;
        }
        if (login == null || login.equals("")) {
            logger.error("chyba vstupu - login=" + login);
            return vysObj;
        }
        if (heslo == null || heslo.equals("")) {
            logger.error("chyba vstupu - pass=" + heslo);
            return vysObj;
        }
        if (id_vydejny < 0) {
            logger.error("chyba vstupu - id_vydejny=" + id_vydejny);
            return vysObj;
        }
        // The first pair may only add pieces, so a negative change is rejected. The second pair
        // may only remove pieces, so a positive change is rejected.
        if (zmena_poctu_kusu1 < 0) {
            logger.error("chyba vstupu - zmena_poctu_kusu1=" + zmena_poctu_kusu1);
            return vysObj;
        }
        if (zmena_poctu_kusu2 > 0) {
            logger.error("chyba vstupu - zmena_poctu_kusu2=" + zmena_poctu_kusu2);
            return vysObj;
        }
        // A change needs a positive chod id. A zero change with a zero id is accepted, and means
        // that pair does nothing.
        if (zmena_poctu_kusu1 > 0 && id_chod1 <= 0) {
            logger.error("chyba vstupu - id_chod1=" + id_chod1);
            return vysObj;
        }
        if (zmena_poctu_kusu2 < 0 && id_chod2 <= 0) {
            logger.error("chyba vstupu - id_chod2=" + id_chod2);
            return vysObj;
        }
        // The date is checked last because the log line above already tolerates a null date.
        if (datum == null) {
            logger.error("chyba vstupu - datum=" + datum);
            return vysObj;
        }

        EntityManager ema = LocalResourceFactory.getEntityManager();
        Query cnq = ema.createNamedQuery("Tnastaveni.findAll");
        Tnastaveni tnast = new Tnastaveni();
        Short pvcr = 0;

        try {
            tnast = (Tnastaveni) cnq.getSingleResult();
            ema.refresh(tnast);
            pvcr = tnast.getPvcr();
        } catch (Exception ex) {
            logger.debug("Nacitani nastaveni Tnastaveni se nepodarilo - pvcr");
        }

        // pri LDAP/AD se stravnik hleda podle LDAP loginu a heslo overuje adresar
        if (LocalResourceFactory._ic4a_ldapEnable.equals("1")) {
            cnq = ema.createNamedQuery("Tstravnicistat.findByLDAPLoginName");
            cnq.setParameter("lDAPLoginName", login);
            pvcr = 3;
        } else if (LocalResourceFactory._ic4a_adEnable.equals("1")) {
            cnq = ema.createNamedQuery("Tstravnicistat.findByLDAPLoginName");
            cnq.setParameter("lDAPLoginName", login);
            pvcr = 4;
        } else {
            cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikLoginName");
            cnq.setParameter("stravnikLoginName", login);
        }
        Tstravnicistat stravStat = new Tstravnicistat();
        List resultStravList = new ArrayList();
        try {
            resultStravList = cnq.getResultList();
            stravStat = getStravH(ema, pvcr, heslo, resultStravList, LocalResourceFactory._ic4a_fixedToken);

            if (stravStat == null) {
                logger.debug("stravnik nenalezen: " + login);
                return vysObj;
            }
        } catch (Exception ex) {
            logger.error("chyba - nacitani stravnika, ID=" + ex);
            return vysObj;
        }

        cnq = ema.createNamedQuery("Tstravnici.findActualStravnik");
        cnq.setParameter("stravnikId", stravStat.getStravnikId());
        cnq.setParameter("casDo", new java.util.Date());
        Tstravnici strav = new Tstravnici();
        try {
            strav = (Tstravnici) cnq.getSingleResult();
            ema.refresh(strav);
        } catch (Exception ex) {
            logger.error("chyba - nacitani stravnika, cipID=" + stravStat.getStravnikId() + ";" + ex);
            return vysObj;
        }

        Token tk = new Token(getToken(strav.getStravnikId()), login, LocalResourceFactory._ic4a_fixedToken);
        // The signature covers all ten request values in parameter order. The date is signed as
        // its millisecond count with grouping commas, and a negative change such as −2 is signed
        // as "-2".
        String sign = Security.getPseudoSign(tk, new Prop(cislo_zarizeni), new Prop(login), new Prop(heslo), new Prop(id_vydejny), new Prop(datum), new Prop(id_chod1), new Prop(zmena_poctu_kusu1), new Prop(id_chod2), new Prop(zmena_poctu_kusu2));
        if (!sign.equals(otisk)) {
            //otisk zpravy nesedi
            logger.debug("nesedi otisk zpravy - pozadavek zamitnut");
            logger.debug("-prichozi:" + otisk);
            logger.debug("-vypocten:" + sign);
            return vysObj;
        }

        // Only the first Tvlastchodu row from findByVlastnost is used. Its id is passed to the
        // order query, and without such a row the call aborts.
        cnq = ema.createNamedQuery("Tvlastchodu.findByVlastnost");
        Tvlastchodu vlastChod = new Tvlastchodu();
        try {
            cnq.setMaxResults(1);
            vlastChod = (Tvlastchodu) cnq.getSingleResult();
            ema.refresh(vlastChod);
        } catch (Exception ex) {
            logger.error("chyba - nacitani vlastnosti chodu" + ex);
            return vysObj;
        }

        String vyslednyStav = "";
        Boolean odhlaskyBezChyb = true;

        // kontrola globalniho blokovani objednavani,
        // pri blokovani se objednavky neprovedou a vrati se textove hlaseni
        cnq = ema.createNativeQuery(LocalResourceFactory._ic4a_getPovolObj);
        try {
            // The blocking query must return a Long. Any non-zero value blocks the change, and the
            // configured "not allowed" text becomes the status without anything being written.
            Long ina = (Long) cnq.getSingleResult();
            if (ina != 0) {
                odhlaskyBezChyb = false;
                vyslednyStav = LocalResourceFactory._ic4a_objNotAllow;
                logger.debug("+++" + vyslednyStav);
            }
        } catch (Exception ex) {
            logger.error("chyba - nacitani blokovani objednavani;" + ex);
            return vysObj;
        }


        // neplatne zmeny se vynuluji
        if (zmena_poctu_kusu1 <= 0 || id_chod1 <= 0) {
            // A pair that cannot take effect is zeroed as a whole. For example, kusu1 = 0 with
            // chod1 = 7 sends 0/0 to the order query, so no stray chod id is passed.
            zmena_poctu_kusu1 = 0;
            id_chod1 = 0;
        }
        if (zmena_poctu_kusu2 >= 0 || id_chod2 <= 0) {
            zmena_poctu_kusu2 = 0;
            id_chod2 = 0;
        }


        // The order query runs only when at least one pair carries a change and ordering is not
        // blocked. Otherwise the status stays empty, or keeps the blocking text.
        if (zmena_poctu_kusu2 < 0 || zmena_poctu_kusu1 > 0) {
            if (odhlaskyBezChyb) {
                // Parameters 1 to 10 are: add count and chod, remove count and chod, stravnik,
                // date, vydejna, configured order source, Tvlastchodu id and the configured
                // check-all flag. The query must return an Integer result code.
                cnq = ema.createNativeQuery(LocalResourceFactory._ic4a_setObj);
                cnq.setParameter(1, zmena_poctu_kusu1);
                cnq.setParameter(2, id_chod1);
                cnq.setParameter(3, zmena_poctu_kusu2);
                cnq.setParameter(4, id_chod2);
                cnq.setParameter(5, strav.getStravnikId());
                cnq.setParameter(6, datum);
                cnq.setParameter(7, id_vydejny);
                cnq.setParameter(8, LocalResourceFactory._ic4a_zdrojObj);
                cnq.setParameter(9, vlastChod.getVlastChoduId());
                cnq.setParameter(10, LocalResourceFactory._ic4a_checkAllObj);

                Integer vysl = 0;
                try {
                    vysl = (Integer) cnq.getSingleResult();
                    if (vysl != 0) {
                        odhlaskyBezChyb = false;
                    }

                    // Codes 0 to 20 each select their own configured status text. Any other value,
                    // negative ones included, selects the default text. Every code except 0 also
                    // clears odhlaskyBezChyb.
                    switch (vysl) {
                        case 0:
                            vyslednyStav = LocalResourceFactory._ic4a_objIndex0;
                            break;
                        case 1:
                            vyslednyStav = LocalResourceFactory._ic4a_objIndex1;
                            break;
                        case 2:
                            vyslednyStav = LocalResourceFactory._ic4a_objIndex2;
                            break;
                        case 3:
                            vyslednyStav = LocalResourceFactory._ic4a_objIndex3;
                            break;
                        case 4:
                            vyslednyStav = LocalResourceFactory._ic4a_objIndex4;
                            break;
                        case 5:
                            vyslednyStav = LocalResourceFactory._ic4a_objIndex5;
                            break;
                        case 6:
                            vyslednyStav = LocalResourceFactory._ic4a_objIndex6;
                            break;
                        case 7:
                            vyslednyStav = LocalResourceFactory._ic4a_objIndex7;
                            break;
                        case 8:
                            vyslednyStav = LocalResourceFactory._ic4a_objIndex8;
                            break;
                        case 9:
                            vyslednyStav = LocalResourceFactory._ic4a_objIndex9;
                            break;
                        case 10:
                            vyslednyStav = LocalResourceFactory._ic4a_objIndex10;
                            break;
                        case 11:
                            vyslednyStav = LocalResourceFactory._ic4a_objIndex11;
                            break;
                        case 12:
                            vyslednyStav = LocalResourceFactory._ic4a_objIndex12;
                            break;
                        case 13:
                            vyslednyStav = LocalResourceFactory._ic4a_objIndex13;
                            break;
                        case 14:
                            vyslednyStav = LocalResourceFactory._ic4a_objIndex14;
                            break;
                        case 15:
                            vyslednyStav = LocalResourceFactory._ic4a_objIndex15;
                            break;
                        case 16:
                            vyslednyStav = LocalResourceFactory._ic4a_objIndex16;
                            break;
                        case 17:
                            vyslednyStav = LocalResourceFactory._ic4a_objIndex17;
                            break;
                        case 18:
                            vyslednyStav = LocalResourceFactory._ic4a_objIndex18;
                            break;
                        case 19:
                            vyslednyStav = LocalResourceFactory._ic4a_objIndex19;
                            break;
                        case 20:
                            vyslednyStav = LocalResourceFactory._ic4a_objIndex20;
                            break;
                        default:
                            vyslednyStav = LocalResourceFactory._ic4a_objIndexDef;
                    }
                } catch (Exception ex) {
                    // When the query itself throws, the empty result is returned with no status
                    // and no token, and whether anything was written depends on the query.
                    logger.error("chyba - pri odhlasovani" + ex);
                    return vysObj;
                }
                logger.debug("+++" + vysl + ' ' + vyslednyStav);
            }
        }
        // The status is set before the reads below, so a later failure still returns it, but
        // without a new token.
        vysObj.setStav(vyslednyStav);

        //nacti pro dany den vysledky objednavek
        cnq = ema.createNamedQuery("Tobjednavky.findByObjednavkaVydStrDen");
        cnq.setParameter("stravnikId", strav.getStravnikId());
        cnq.setParameter("vydejnaId", id_vydejny);
        cnq.setParameter("odate", datum);

        List resultList = new ArrayList();
        try {
            resultList = cnq.getResultList();
        } catch (Exception ex) {
            logger.error("chyba - nacitani zmen objednavek, ID=" + stravStat.getStravnikId() + ",VYD=" + id_vydejny + ",DT=" + datum + ";" + ex);
            return vysObj;
        }
        List itemListZObj = new ArrayList();
        Tobjednavky objednavka = new Tobjednavky();
        ListIterator listIter = resultList.listIterator();

        while (listIter.hasNext()) {
            objednavka = (Tobjednavky) listIter.next();
            ema.refresh(objednavka);
            ZmenyObjednavek ob = new ZmenyObjednavek();

            ob.setId_chod(objednavka.getChodId());
            ob.setPocet_kusu_objednano(objednavka.getKusu());
            if (objednavka.getBurza() >= 1) {
                ob.setPocet_kusu_v_burze(objednavka.getKusu());
            } else {
                ob.setPocet_kusu_v_burze(0);
            }
            ob.setPocet_kusu_vydano(objednavka.getVydanoKusu());
            itemListZObj.add(ob);
        }

        ZmenyObjednavek vysledekZObj[] = (ZmenyObjednavek[]) itemListZObj.toArray(new ZmenyObjednavek[itemListZObj.size()]);

        // The donation setting is loaded here to compute the returned credit, with the same
        // defaults as in getStravnikInfo.
        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        cnq.setParameter("settingKey", LocalResourceFactory._ic4a_rtr_useDonation);
        RtrSetting rtrSet = new RtrSetting();
        String dotace = "1";
        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet);
            if (rtrSet.getSettingValue() == 1) {
                dotace = "1";
            } else {
                dotace = "0";
            }
        } catch (Exception ex) {
            logger.debug("nenalezen zaznam useDonation v rtr_setting, def dotace=1");
        }

        cnq = ema.createNativeQuery(LocalResourceFactory._ic4a_vypKonta);
        cnq.setParameter(1, strav.getStravnikId());
        cnq.setParameter(2, dotace);
        Double konto = new Double(0);
        try {
            konto = (Double) cnq.getSingleResult();
        } catch (Exception ex) {
            logger.error("chyba - nacitani konta stravnika, ID=" + strav.getStravnikId() + ";" + ex);
            return vysObj;
        }

        // The chody are rebuilt here only to limit the menu to those with a price valid now.
        cnq = ema.createNamedQuery("Tchody.findByPovoleneChody");
        cnq.setParameter("stravnikid", strav.getStravnikId());
        cnq.setParameter("vydejnaid", id_vydejny);

        List resultPovChodList = new ArrayList();
        try {
            resultPovChodList = cnq.getResultList();
        } catch (Exception ex) {
            logger.error("chyba - nacitani povolenych chodu, ID=" + stravStat.getStravnikId() + ",VYD=" + id_vydejny + ";" + ex);
            return vysObj;
        }
        List itemListChod = new ArrayList();
        Tchody chod = new Tchody();
        listIter = resultPovChodList.listIterator();

        while (listIter.hasNext()) {
            chod = (Tchody) listIter.next();
            ema.refresh(chod);
            if (validChod(ema, chod.getChodId(), strav.getKategorieId())) {
                Chody cho = new Chody();
                cho.setId(chod.getChodId());
                cho.setNazev(chod.getChodTxt());
                cho.setTyp_chodu(chod.getTypChodu().shortValue());
                itemListChod.add(cho);
            }
        }
        Chody vysledekChod[] = (Chody[]) itemListChod.toArray(new Chody[itemListChod.size()]);

        // The kategorie is required. A failure returns without a token even though the order query
        // may already have run.
        cnq = ema.createNamedQuery("Tkategorie.findByKategorieId");
        cnq.setParameter("kategorieId", strav.getKategorieId());
        Tkategorie kateg = new Tkategorie();
        try {
            kateg = (Tkategorie) cnq.getSingleResult();
            ema.refresh(kateg);
        } catch (Exception ex) {
            logger.error("chyba - nacitani kategorie, ID=" + stravStat.getStravnikId() + ";" + ex);
            return vysObj;
        }

        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        cnq.setParameter("settingKey", LocalResourceFactory._ic4a_rtr_onlyOneMessPerDay);
        Boolean onlyOneMessPerDay = false;
        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet);
            if (rtrSet.getSettingValue() == 1) {
                onlyOneMessPerDay = true;
            }
        } catch (Exception ex) {
        }
        try {
            if (kateg.getSpecialniPravidlo() == 2) {
                onlyOneMessPerDay = true;
            }
        } catch (Exception ex) {
            logger.debug("spatne nastavena specialni pravidla tkategorie " + ex);
        }
        if ((tnast.getKalHromad() == 1) && (strav.getHromadny() == 1)) {
            onlyOneMessPerDay = false;
        }

        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        cnq.setParameter("settingKey", LocalResourceFactory._ic4a_rtr_onlyOneMessPerMeal);
        Boolean onlyOneMessPerMeal = false;
        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet);
            if (rtrSet.getSettingValue() == 1) {
                onlyOneMessPerMeal = true;
            }
        } catch (Exception ex) {
        }
        try {
            if (kateg.getSpecialniPravidlo() == 1 || kateg.getSpecialniPravidlo() == 8) {
                onlyOneMessPerMeal = true;
            }
        } catch (Exception ex) {
            logger.debug("spatne nastavena specialni pravidla tkategorie " + ex);
        }
        if ((tnast.getKalHromad() == 1) && (strav.getHromadny() == 1)) {
            onlyOneMessPerMeal = false;
        }

        cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
        cnq.setParameter("settingKey", LocalResourceFactory._ic4a_rtr_useWeekends);
        // The weekends setting drives the deadline calculation for this date's menu below.
        Boolean vikendy = false;
        try {
            rtrSet = (RtrSetting) cnq.getSingleResult();
            ema.refresh(rtrSet);
            if (rtrSet.getSettingValue() == 1) {
                vikendy = true;
            } else {
                vikendy = false;
            }
        } catch (Exception ex) {
        }

        List itemListJidlo = new ArrayList();
        List resultListJidlo = new ArrayList();
        List resultListAlergenyJidlo = new ArrayList();
        Jidlo jidlo = new Jidlo();
        Double cenaCh = new Double(0);
        int pocetObjednanych = 0;
        Locale locale = new Locale("cs", "CZ");
        TimeZone tz = TimeZone.getTimeZone("Europe/Prague");
        Calendar calObj = GregorianCalendar.getInstance(tz, locale);
        calObj.setFirstDayOfWeek(Calendar.MONDAY);
        Calendar actual = GregorianCalendar.getInstance(tz, locale);
        actual.setFirstDayOfWeek(Calendar.MONDAY);
        Calendar limit = GregorianCalendar.getInstance(tz, locale);
        limit.setFirstDayOfWeek(Calendar.MONDAY);

        for (Chody ch : vysledekChod) {
            // Unlike the menu operation, only jidlo rows of the requested date are read.
            cnq = ema.createNamedQuery("Jidlo.findByIdMistoChodDatum");
            cnq.setParameter("idmisto", id_vydejny);
            cnq.setParameter("idchod", ch.getId());
            cnq.setParameter("date", datum);
            try {
                resultListJidlo = cnq.getResultList();
            } catch (Exception ex) {
                logger.error("chyba - nacitani jidelnicku, CHOD=" + ch.getId() + " MISTO=" + id_vydejny + ";" + ex);
                return vysObj;
            }
            listIter = resultListJidlo.listIterator();
            while (listIter.hasNext()) {
                jidlo = (Jidlo) listIter.next();
                ema.refresh(jidlo);

                cnq = ema.createNamedQuery("RtrSablony.findByDenMistoVariantKateg");
                cnq.setParameter("idMisto", id_vydejny);
                cnq.setParameter("idKategorie", strav.getKategorieId());
                cnq.setParameter("variant", jidlo.getCid());
                cnq.setParameter("den", jidlo.getDatum());
                cnq.setParameter("wday", LocalResourceFactory.getMWeekDay(jidlo.getDatum()));
                RtrSablony sablona = new RtrSablony();
                try {
                    cnq.setMaxResults(1);
                    sablona = (RtrSablony) cnq.getSingleResult();
                    ema.refresh(sablona);
                } catch (Exception ex) {
                    logger.debug("-preskakuji tento chod protoze neni povolen v rtr_sablony");
                    logger.debug("vydejna=" + id_vydejny + ", variant=" + jidlo.getCid() + ", den=" + jidlo.getDatum());
                    continue;
                }

                cnq = ema.createNativeQuery(LocalResourceFactory._ic4a_cenaChodu);
                cnq.setParameter(1, strav.getStravnikId());
                cnq.setParameter(2, jidlo.getDatum());
                cnq.setParameter(3, jidlo.getCid());
                cnq.setParameter(4, 1);
                try {
                    cenaCh = (Double) cnq.getSingleResult();
                } catch (Exception ex) {
                    logger.error("chyba - nacitani ceny chodu, ID=" + strav.getStravnikId() + ",DT=" + jidlo.getDatum() + ",CHOD=" + jidlo.getCid() + ";" + ex);
                    return vysObj;
                }
                cnq = ema.createNativeQuery(LocalResourceFactory._ic4a_pocetObj);
                cnq.setParameter(1, jidlo.getDatum());
                cnq.setParameter(2, jidlo.getCid());
                cnq.setParameter(3, id_vydejny);
                try {
                    pocetObjednanych = (Integer) cnq.getSingleResult();
                } catch (Exception ex) {
                    logger.error("chyba - nacitani poctu objednanych kusu, DT=" + jidlo.getDatum() + ",VYDEJNA=" + id_vydejny + ",CHOD=" + jidlo.getCid() + ";" + ex);
                    return vysObj;
                }

                calObj.setTime(jidlo.getDatum());
                actual.setTime(new java.util.Date());
                limit.setTime(sablona.getObjednatdo());
                limit.set(calObj.get(Calendar.YEAR), calObj.get(Calendar.MONTH), calObj.get(Calendar.DATE));

                // Same absolute and relative deadline rules as in getJidelnicekObjednavky. Any
                // change to one calculation must be made in both places to keep their results
                // equal.
                if (sablona.getAbsoluteLimitObjednat() == 1) {
                    limit.add(Calendar.DAY_OF_MONTH, -7);
                    limit.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    limit.add(Calendar.DAY_OF_MONTH, sablona.getDaysobjednat() - 1);
                } else {
                    if (vikendy == false) {
                        if (Calendar.SUNDAY == limit.get(Calendar.DAY_OF_WEEK)) {
                            limit.add(Calendar.DAY_OF_MONTH, -2);
                        }
                        if (Calendar.SATURDAY == limit.get(Calendar.DAY_OF_WEEK)) {
                            limit.add(Calendar.DAY_OF_MONTH, -1);
                        }
                    }
                    for (int i = 0; i < sablona.getDaysobjednat(); i++) {
                        limit.add(Calendar.DAY_OF_MONTH, -1);
                        if (vikendy == false) {
                            if (Calendar.SUNDAY == limit.get(Calendar.DAY_OF_WEEK)) {
                                limit.add(Calendar.DAY_OF_MONTH, -2);
                            }
                            if (Calendar.SATURDAY == limit.get(Calendar.DAY_OF_WEEK)) {
                                limit.add(Calendar.DAY_OF_MONTH, -1);
                            }
                        }
                    }
                }

                cnq = ema.createNamedQuery("AlergenyJidlo.findByIdJidlo");
                cnq.setParameter("idJidlo", jidlo.getId());
                try {
                    resultListAlergenyJidlo = cnq.getResultList();
                } catch (Exception ex) {
                    logger.error("chyba - alergenu jidla, ID=" + jidlo.getId() + ";" + ex);
                    return vysObj;
                }

                // These menu items carry price, date, chod, the two ordering flags and the
                // remaining count. They have no name and no allergens.
                Jidelnicek jd = new Jidelnicek();
                jd.setCena(cenaCh);
                jd.setDatum(jidlo.getDatum());
                jd.setId_chod(jidlo.getCid());
                jd.setLzeObj_jiny_duvod(true);
                jd.setLzeObj_ukonceni_objednavek(limit.after(actual));
                jd.setZbyvajicichKusuLimit(jidlo.getJidelMax() - pocetObjednanych);
                itemListJidlo.add(jd);
            }
        }
        Jidelnicek vysledekJidelnicek[] = (Jidelnicek[]) itemListJidlo.toArray(new Jidelnicek[itemListJidlo.size()]);

        vysObj.setJidelnicek(vysledekJidelnicek);
        vysObj.setKredit(konto);
        // A new token is issued only if every step succeeded. If the order was written but a later
        // read failed, no new token is returned, and the one already cached remains valid.
        vysObj.setZmenyObj(vysledekZObj);

        //novy token pro podpis dalsich pozadavku (delka tokenu je v konfiguraci modulu)
        vysObj.setToken(setToken(stravStat.getStravnikId(), Integer.valueOf(LocalResourceFactory._ic4a_randomTokenLength)));

        return vysObj;
    }

    /**
     * Web service operation - getPlatbyInfo
     *
     */
    @javax.jws.WebMethod(operationName = "getPlatbyInfo")
    public java.lang.String getPlatbyInfo(@javax.jws.WebParam(name = "cislo_zarizeni") int cislo_zarizeni, @javax.jws.WebParam(name = "login") String login, @javax.jws.WebParam(name = "heslo") String heslo, @javax.jws.WebParam(name = "otisk") String otisk) {
        // Returns an HTML table of the stravnik's recent payments (date, method, type, amount). It
        // returns an empty string on any rejection or failure, and requires an otisk over device,
        // login and password.
        Logger logger = LogManager.getLogger(iC4A.class);

        logger.debug("####################");
        logger.debug("getPlatbyInfo: cislo_zarizeni: " + cislo_zarizeni + " login: " + login);

        String inf = "";

        if (!LocalResourceFactory._ic4a_clientEnable.equals("1")) {
            return inf;
        }

        //kontroly vstupu
        if (cislo_zarizeni < 0) {
            logger.error("chyba vstupu - cislo_zarizeni=" + cislo_zarizeni);
            return inf;
        }
        if (login == null || login.equals("")) {
            logger.error("chyba vstupu - login=" + login);
            return inf;
        }
        if (heslo == null || heslo.equals("")) {
            logger.error("chyba vstupu - pass=" + heslo);
            return inf;
        }

        EntityManager ema = LocalResourceFactory.getEntityManager();
        Query cnq = ema.createNamedQuery("Tnastaveni.findAll");
        Tnastaveni tnast = new Tnastaveni();
        Short pvcr = 0;

        try {
            tnast = (Tnastaveni) cnq.getSingleResult();
            ema.refresh(tnast);
            pvcr = tnast.getPvcr();
        } catch (Exception ex) {
            logger.debug("Nacitani nastaveni Tnastaveni se nepodarilo - pvcr");
        }

        // pri LDAP/AD se stravnik hleda podle LDAP loginu a heslo overuje adresar
        if (LocalResourceFactory._ic4a_ldapEnable.equals("1")) {
            cnq = ema.createNamedQuery("Tstravnicistat.findByLDAPLoginName");
            cnq.setParameter("lDAPLoginName", login);
            pvcr = 3;
        } else if (LocalResourceFactory._ic4a_adEnable.equals("1")) {
            cnq = ema.createNamedQuery("Tstravnicistat.findByLDAPLoginName");
            cnq.setParameter("lDAPLoginName", login);
            pvcr = 4;
        } else {
            cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikLoginName");
            cnq.setParameter("stravnikLoginName", login);
        }
        Tstravnicistat stravStat = new Tstravnicistat();
        List resultStravList = new ArrayList();

        try {
            resultStravList = cnq.getResultList();
            stravStat = getStravH(ema, pvcr, heslo, resultStravList, LocalResourceFactory._ic4a_fixedToken);

            if (stravStat == null) {
                logger.debug("stravnik nenalezen: " + login);
                return inf;
            }
        } catch (Exception ex) {
            logger.error("chyba - nacitani stravnika, ID=" + ex);
            return inf;
        }

        cnq = ema.createNamedQuery("Tstravnici.findActualStravnik");
        cnq.setParameter("stravnikId", stravStat.getStravnikId());
        cnq.setParameter("casDo", new java.util.Date());
        Tstravnici strav = new Tstravnici();
        try {
            strav = (Tstravnici) cnq.getSingleResult();
            ema.refresh(strav);
        } catch (Exception ex) {
            logger.error("chyba - nacitani stravnika, cipID=" + stravStat.getStravnikId() + ";" + ex);
            return inf;
        }

        Token tk = new Token(getToken(strav.getStravnikId()), login, LocalResourceFactory._ic4a_fixedToken);
        // The signed props are cislo_zarizeni, login and heslo, with the token and fixed token
        // around them as in every signed call.
        String sign = Security.getPseudoSign(tk, new Prop(cislo_zarizeni), new Prop(login), new Prop(heslo));
        if (!sign.equals(otisk)) {
            //otisk zpravy nesedi
            logger.debug("nesedi otisk zpravy - pozadavek zamitnut");
            logger.debug("-prichozi:" + otisk);
            logger.debug("-vypocten:" + sign);
            return inf;
        }

        // Both code lists are loaded in full once, so each payment row finds its texts in memory
        // instead of with a query per row.
        cnq = ema.createNamedQuery("Tzpusobplatby.findAll");
        List zpusobPlatebList = new ArrayList();
        try {
            zpusobPlatebList = cnq.getResultList();
        } catch (Exception ex) {
            logger.error("chyba - nacitani zpusobu platby;" + ex);
            return inf;
        }

        cnq = ema.createNamedQuery("Tdruhplatby.findAll");
        List druhPlatebList = new ArrayList();
        try {
            druhPlatebList = cnq.getResultList();
        } catch (Exception ex) {
            logger.error("chyba - nacitani druhu platby;" + ex);
            return inf;
        }

        // The start date is today minus the configured number of days, computed in the JVM default
        // zone. With 30, the query receives the moment 30 days before now. The configured value
        // must parse as an integer.
        Calendar limitObj = new GregorianCalendar();
        limitObj.setTime(new java.util.Date());
        limitObj.add(Calendar.DAY_OF_MONTH, (-1 * Integer.valueOf(LocalResourceFactory._ic4a_dnuPlateb)));
        cnq = ema.createNamedQuery("Tplatby.findByStrLastDat");
        cnq.setParameter("stravnikId", strav.getStravnikId());
        cnq.setParameter("datum", limitObj.getTime());
        List resultPlList = new ArrayList();
        try {
            // The number of rows returned is capped by the configured maximum, which must also
            // parse as an integer.
            cnq.setMaxResults(Integer.valueOf(LocalResourceFactory._ic4a_maxPlateb));
            resultPlList = cnq.getResultList();
        } catch (Exception ex) {
            logger.error("chyba - nacitani plateb, ID=" + stravStat.getStravnikId() + ",DT=" + limitObj + ";" + ex);
            return inf;
        }
        Tplatby platba = new Tplatby();
        inf = "<table class=listcls> <thead class=listclshd><th>Datum</th><th>Způsob platby</th><th>Druh platby</th><th>Částka</th> </thead><tbody>";
        ListIterator listIter = resultPlList.listIterator();

        while (listIter.hasNext()) {
            platba = (Tplatby) listIter.next();
            ema.refresh(platba);

            Tzpusobplatby zp = new Tzpusobplatby();
            try {
                // The probe carries only the id. If no list entry matches, indexOf gives −1 and
                // get(−1) throws, and the catch then leaves the probe with an empty text. A null
                // payment method id ends the same way.
                zp.setZpusobPlatbyId((int) platba.getZpusobPlatbyId().shortValue());
                zp = (Tzpusobplatby) zpusobPlatebList.get(zpusobPlatebList.indexOf(zp));
            } catch (Exception ex) {
                zp.setZpusobPlatbyTxt("");
            }
            inf += "<tr>";
            Tdruhplatby dp = new Tdruhplatby();
            try {
                dp.setDruhPlatbyId((int) platba.getDruhPlatbyId().shortValue());
                dp = (Tdruhplatby) druhPlatebList.get(druhPlatebList.indexOf(dp));
            } catch (Exception ex) {
                dp.setDruhPlatbyTxt("");
            }
            // Dates are printed as dd.MM.yyyy. The amount is appended with the default Java
            // conversion of getCastka followed by " Kč".
            java.text.SimpleDateFormat dt = new java.text.SimpleDateFormat("dd.MM.yyyy");
            inf += "<td class=alignright>" + dt.format(platba.getDatumPlatby()) + "</td>";
            inf += "<td>" + zp.getZpusobPlatbyTxt() + "</td>";
            inf += "<td>" + dp.getDruhPlatbyTxt() + "</td>";
            inf += "<td class=alignright>" + platba.getCastka() + " Kč</td>";
            inf += "</tr>";
        }
        inf += "</tbody></table>";
        return inf;
    }

    /**
     * Web service operation - getObjednavkyInfo
     *
     */
    @javax.jws.WebMethod(operationName = "getObjednavkyInfo")
    public java.lang.String getObjednavkyInfo(@javax.jws.WebParam(name = "cislo_zarizeni") int cislo_zarizeni, @javax.jws.WebParam(name = "login") String login, @javax.jws.WebParam(name = "heslo") String heslo, @javax.jws.WebParam(name = "otisk") String otisk) {
        // Returns an HTML table of the stravnik's recent orders: date, chod, jidlo text, when and
        // from which source the order was made, vydejna, ordered and taken pieces, and prices of
        // subsidised and non-subsidised pieces. It requires an otisk over device, login and
        // password.
        Logger logger = LogManager.getLogger(iC4A.class);

        logger.debug("####################");
        logger.debug("getObjednavkyInfo: cislo_zarizeni: " + cislo_zarizeni + " login: " + login);

        String inf = "";

        if (!LocalResourceFactory._ic4a_clientEnable.equals("1")) {
            return inf;
        }

        //kontroly vstupu
        if (cislo_zarizeni < 0) {
            logger.error("chyba vstupu - cislo_zarizeni=" + cislo_zarizeni);
            return inf;
        }
        if (login == null || login.equals("")) {
            logger.error("chyba vstupu - login=" + login);
            return inf;
        }
        if (heslo == null || heslo.equals("")) {
            logger.error("chyba vstupu - pass=" + heslo);
            return inf;
        }

        EntityManager ema = LocalResourceFactory.getEntityManager();
        Query cnq = ema.createNamedQuery("Tnastaveni.findAll");
        Tnastaveni tnast = new Tnastaveni();
        Short pvcr = 0;

        try {
            tnast = (Tnastaveni) cnq.getSingleResult();
            ema.refresh(tnast);
            pvcr = tnast.getPvcr();
        } catch (Exception ex) {
            logger.debug("Nacitani nastaveni Tnastaveni se nepodarilo - pvcr");
        }

        // pri LDAP/AD se stravnik hleda podle LDAP loginu a heslo overuje adresar
        if (LocalResourceFactory._ic4a_ldapEnable.equals("1")) {
            cnq = ema.createNamedQuery("Tstravnicistat.findByLDAPLoginName");
            cnq.setParameter("lDAPLoginName", login);
            pvcr = 3;
        } else if (LocalResourceFactory._ic4a_adEnable.equals("1")) {
            cnq = ema.createNamedQuery("Tstravnicistat.findByLDAPLoginName");
            cnq.setParameter("lDAPLoginName", login);
            pvcr = 4;
        } else {
            cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikLoginName");
            cnq.setParameter("stravnikLoginName", login);
        }
        Tstravnicistat stravStat = new Tstravnicistat();
        List resultStravList = new ArrayList();
        try {
            resultStravList = cnq.getResultList();
            stravStat = getStravH(ema, pvcr, heslo, resultStravList, LocalResourceFactory._ic4a_fixedToken);

            if (stravStat == null) {
                logger.debug("stravnik nenalezen: " + login);
                return inf;
            }
        } catch (Exception ex) {
            logger.error("chyba - nacitani stravnika, ID=" + ex);
            return inf;
        }
        cnq = ema.createNamedQuery("Tstravnici.findActualStravnik");
        cnq.setParameter("stravnikId", stravStat.getStravnikId());
        cnq.setParameter("casDo", new java.util.Date());
        Tstravnici strav = new Tstravnici();
        try {
            strav = (Tstravnici) cnq.getSingleResult();
            ema.refresh(strav);
        } catch (Exception ex) {
            logger.error("chyba - nacitani stravnika, cipID=" + stravStat.getStravnikId() + ";" + ex);
            return inf;
        }

        Token tk = new Token(getToken(strav.getStravnikId()), login, LocalResourceFactory._ic4a_fixedToken);
        String sign = Security.getPseudoSign(tk, new Prop(cislo_zarizeni), new Prop(login), new Prop(heslo));
        if (!sign.equals(otisk)) {
            //otisk zpravy nesedi
            logger.debug("nesedi otisk zpravy - pozadavek zamitnut");
            logger.debug("-prichozi:" + otisk);
            logger.debug("-vypocten:" + sign);
            return inf;
        }

        // Chody, vydejny and order sources are loaded in full once and matched to orders in memory
        // by id.
        cnq = ema.createNamedQuery("Tchody.findAll");
        List chodyList = new ArrayList();
        try {
            chodyList = cnq.getResultList();
        } catch (Exception ex) {
            logger.error("chyba - nacitani chodu;" + ex);
            return inf;
        }

        cnq = ema.createNamedQuery("Tvydejny.findAll");
        List vydejnyList = new ArrayList();
        try {
            vydejnyList = cnq.getResultList();
        } catch (Exception ex) {
            logger.error("chyba - nacitani vydejen;" + ex);
            return inf;
        }

        cnq = ema.createNamedQuery("Tzdrojeobj.findAll");
        List zdrojeList = new ArrayList();
        try {
            zdrojeList = cnq.getResultList();
        } catch (Exception ex) {
            logger.error("chyba - nacitani zdroju objednavek;" + ex);
            return inf;
        }

        Calendar limitObj = new GregorianCalendar();
        limitObj.setTime(new java.util.Date());
        // The start date is now minus the configured days in the JVM default zone, and the row
        // count is capped by the configured maximum. Both values must parse as integers.
        limitObj.add(Calendar.DAY_OF_MONTH, (-1 * Integer.valueOf(LocalResourceFactory._ic4a_dnuObjednavek)));
        cnq = ema.createNamedQuery("Tobjednavky.findByObjednavkaLastDat");
        cnq.setParameter("stravnikId", strav.getStravnikId());
        cnq.setParameter("odDate", limitObj.getTime());
        List resultObList = new ArrayList();
        try {
            cnq.setMaxResults(Integer.valueOf(LocalResourceFactory._ic4a_maxObjednavek));
            resultObList = cnq.getResultList();
        } catch (Exception ex) {
            logger.error("chyba - nacitani objednavek, ID=" + stravStat.getStravnikId() + ",DT=" + limitObj + ";" + ex);
            return inf;
        }
        Tobjednavky objednavka = new Tobjednavky();
        Jidlo jd = new Jidlo();
        String textJd = "";
        Tcenik cen = new Tcenik();
        inf = "<table class=listcls><thead class=listclshd><th>Datum</th><th>Chod</th><th>Popis jídla</th><th>Objednáno</th><th>Výdejna</th><th>Objednáno kusů</th><th>Odebráno kusů</th><th>Cena (dotované kusy)</th><th>Cena (nedotované kusy)</th></thead><tbody>";
        ListIterator listIter = resultObList.listIterator();
        while (listIter.hasNext()) {
            objednavka = (Tobjednavky) listIter.next();
            ema.refresh(objednavka);

            Tchody cho = new Tchody();
            cho.setChodId(objednavka.getChodId());
            // These two lookups are not inside a try, so every order's chod and vydejna must exist
            // in the loaded lists, or get(−1) throws out of the method.
            cho = (Tchody) chodyList.get(chodyList.indexOf(cho));
            ema.refresh(cho);

            Tvydejny vyd = new Tvydejny();
            vyd.setVydejnaId(objednavka.getVydejnaId());
            vyd = (Tvydejny) vydejnyList.get(vydejnyList.indexOf(vyd));
            ema.refresh(vyd);

            Tzdrojeobj zob = new Tzdrojeobj();
            // A missing order source is only logged. zob then stays the probe that carries only
            // the id, and its text is used as it stands.
            zob.setZdrojObjId(objednavka.getZdrojObjId());
            try {
                zob = (Tzdrojeobj) zdrojeList.get(zdrojeList.indexOf(zob));
                ema.refresh(zob);
            } catch (Exception ex) {
                logger.error("chyba - nacitani zdroje objednavek, ID_OBJ=" + objednavka.getObjednavkaId() + ",ZDROJ=" + objednavka.getZdrojObjId() + ";" + ex);
            }

            // The jidlo text is looked up for the order's vydejna, chod and date. No single match
            // leaves the cell empty.
            cnq = ema.createNamedQuery("Jidlo.findByIdMistoChodDatum");
            cnq.setParameter("idmisto", objednavka.getVydejnaId());
            cnq.setParameter("idchod", objednavka.getChodId());
            cnq.setParameter("date", objednavka.getDatum());
            textJd = "";
            try {
                jd = (Jidlo) cnq.getSingleResult();
                ema.refresh(jd);
                textJd = jd.getStr();
            } catch (Exception ex) {
            }

            // Prices come from the Tcenik entry valid on the order date for the stravnik's current
            // kategorie. Without one, the order is logged and left out of the table.
            cnq = ema.createNamedQuery("Tcenik.findActual");
            cnq.setParameter("kategorieid", strav.getKategorieId());
            cnq.setParameter("chodid", objednavka.getChodId());
            cnq.setParameter("casDo", objednavka.getDatum());
            try {
                cen = (Tcenik) cnq.getSingleResult();
                ema.refresh(cen);
            } catch (Exception ex) {
                logger.error("chyba - nacitani ceniku, KAT=" + strav.getKategorieId() + ",DT=" + objednavka.getDatum() + ",CHOD=" + objednavka.getChodId() + ";" + ex);
                continue;
            }

            inf += "<tr>";
            java.text.SimpleDateFormat dt = new java.text.SimpleDateFormat("dd.MM.yyyy");
            java.text.SimpleDateFormat tt = new java.text.SimpleDateFormat("HH:mm:ss");
            inf += "<td class=alignright>" + dt.format(objednavka.getDatum()) + "</td>";
            inf += "<td>" + cho.getChodTxt() + "</td>";
            inf += "<td style=\"" + LocalResourceFactory._ic4a_widthJidlo + "\">" + textJd + "</td>";
            // This column joins the order date (dd.MM.yyyy), the order time (HH:mm:ss) and the
            // source text in parentheses.
            inf += "<td class=alignright>" + dt.format(objednavka.getDatumObj()) + " " + tt.format(objednavka.getCasObj()) + " (" + zob.getZdrojObjTxt() + ")</td>";

            inf += "<td>" + vyd.getVydejnaTxt() + "</td>";
            inf += "<td class=alignright>" + objednavka.getKusu() + "</td>";
            inf += "<td class=alignright>" + objednavka.getVydanoKusu() + "</td>";
            // Each price is the piece count times the unit price including VAT, for example 2
            // pieces at 35.5 give 71.0. The text is the default Java conversion of the product
            // followed by " Kč".
            inf += "<td class=alignright>" + objednavka.getKusuC1() * cen.getCena1VcetneDPH() + " Kč</td>";
            inf += "<td class=alignright>" + objednavka.getKusuC2() * cen.getCena2VcetneDPH() + " Kč</td>";

            inf += "</tr>";
        }
        inf += "</tbody></table>";
        return inf;
    }

    /**
     * Web service operation - getZarizeniKompletInfo
     *
     */
    @javax.jws.WebMethod(operationName = "getZarizeniKompletInfo")
    public java.lang.String getZarizeniKompletInfo(@javax.jws.WebParam(name = "cislo_zarizeni") int cislo_zarizeni, @javax.jws.WebParam(name = "login") String login, @javax.jws.WebParam(name = "heslo") String heslo, @javax.jws.WebParam(name = "otisk") String otisk) {
        // Returns HTML tables with the provider's name, address, company ids, bank details and
        // contact from one Dodavatel row. It requires an otisk over device, login and password.
        Logger logger = LogManager.getLogger(iC4A.class);

        logger.debug("####################");
        logger.debug("getZarizeniKompletInfo: cislo_zarizeni: " + cislo_zarizeni + " login: " + login);

        String inf = "";

        if (!LocalResourceFactory._ic4a_clientEnable.equals("1")) {
            return inf;
        }

        //kontroly vstupu
        if (cislo_zarizeni < 0) {
            logger.error("chyba vstupu - cislo_zarizeni=" + cislo_zarizeni);
            return inf;
        }
        if (login == null || login.equals("")) {
            logger.error("chyba vstupu - login=" + login);
            return inf;
        }
        if (heslo == null || heslo.equals("")) {
            logger.error("chyba vstupu - pass=" + heslo);
            return inf;
        }

        EntityManager ema = LocalResourceFactory.getEntityManager();
        Query cnq = ema.createNamedQuery("Tnastaveni.findAll");
        Tnastaveni tnast = new Tnastaveni();
        Short pvcr = 0;

        try {
            tnast = (Tnastaveni) cnq.getSingleResult();
            ema.refresh(tnast);
            pvcr = tnast.getPvcr();
        } catch (Exception ex) {
            logger.debug("Nacitani nastaveni Tnastaveni se nepodarilo - pvcr");
        }

        // pri LDAP/AD se stravnik hleda podle LDAP loginu a heslo overuje adresar
        if (LocalResourceFactory._ic4a_ldapEnable.equals("1")) {
            cnq = ema.createNamedQuery("Tstravnicistat.findByLDAPLoginName");
            cnq.setParameter("lDAPLoginName", login);
            pvcr = 3;
        } else if (LocalResourceFactory._ic4a_adEnable.equals("1")) {
            cnq = ema.createNamedQuery("Tstravnicistat.findByLDAPLoginName");
            cnq.setParameter("lDAPLoginName", login);
            pvcr = 4;
        } else {
            cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikLoginName");
            cnq.setParameter("stravnikLoginName", login);
        }

        Tstravnicistat stravStat = new Tstravnicistat();
        List resultStravList = new ArrayList();
        try {
            resultStravList = cnq.getResultList();
            stravStat = getStravH(ema, pvcr, heslo, resultStravList, LocalResourceFactory._ic4a_fixedToken);

            if (stravStat == null) {
                logger.debug("stravnik nenalezen: " + login);
                return inf;
            }
        } catch (Exception ex) {
            logger.error("chyba - nacitani stravnika, ID=" + ex);
            return inf;
        }
        cnq = ema.createNamedQuery("Tstravnici.findActualStravnik");
        cnq.setParameter("stravnikId", stravStat.getStravnikId());
        cnq.setParameter("casDo", new java.util.Date());
        Tstravnici strav = new Tstravnici();
        try {
            strav = (Tstravnici) cnq.getSingleResult();
            ema.refresh(strav);
        } catch (Exception ex) {
            logger.error("chyba - nacitani stravnika, cipID=" + stravStat.getStravnikId() + ";" + ex);
            return inf;
        }

        Token tk = new Token(getToken(strav.getStravnikId()), login, LocalResourceFactory._ic4a_fixedToken);
        String sign = Security.getPseudoSign(tk, new Prop(cislo_zarizeni), new Prop(login), new Prop(heslo));
        if (!sign.equals(otisk)) {
            //otisk zpravy nesedi
            logger.debug("nesedi otisk zpravy - pozadavek zamitnut");
            logger.debug("-prichozi:" + otisk);
            logger.debug("-vypocten:" + sign);
            return inf;
        }

        // At most one Dodavatel row is read. The loop below only refreshes it and leaves it in
        // dodavatel. With no row, the newly created Dodavatel is printed, and each null field
        // shows as an empty cell.
        cnq = ema.createNamedQuery("Dodavatel.findByProvozovnaInfo");

        List resultDodList = new ArrayList();
        try {
            cnq.setMaxResults(1);
            resultDodList = cnq.getResultList();
        } catch (Exception ex) {
            logger.error("chyba - nacitani dodavatelu, ID=" + stravStat.getStravnikId() + ";" + ex);
            return inf;
        }
        Dodavatel dodavatel = new Dodavatel();
        ListIterator listIter = resultDodList.listIterator();

        while (listIter.hasNext()) {
            dodavatel = (Dodavatel) listIter.next();
            ema.refresh(dodavatel);
        }
        inf = "<table class=listcls> <thead class=listclshd><th>Informace o jídelně</th><th></th> </thead><tbody>";
        inf += "<tr>";
        {
            inf += "<td>Název:</td>";
            String naz = "";
            if (dodavatel.getNazev() != null) {
                naz = dodavatel.getNazev();
            }
            inf += "<td>" + naz + "</td>";
        }
        inf += "</tr>";
        inf += "<tr>";
        {
            inf += "<td>Adresa:</td>";
            String uli = "";
            if (dodavatel.getUlice() != null) {
                uli = dodavatel.getUlice();
            }
            String obe = "";
            if (dodavatel.getObec() != null) {
                obe = dodavatel.getObec();
            }
            String psc = "";
            if (dodavatel.getPsc() != null) {
                psc = dodavatel.getPsc();
            }
            // The address is joined as "ulice, obec, psc". Commas stay even when parts are empty,
            // for example "Main 1, , 12345".
            inf += "<td>" + uli + ", " + obe + ", " + psc + "</td>";
        }
        inf += "</tr>";
        inf += "<tr>";
        {
            inf += "<td>IČO:</td>";
            String ic = "";
            if (dodavatel.getIco() != null) {
                ic = dodavatel.getIco();
            }
            inf += "<td>" + ic + "</td>";
        }
        inf += "</tr>";
        inf += "<tr>";
        {
            inf += "<td>DIČ:</td>";
            String dic = "";
            if (dodavatel.getDico() != null) {
                dic = dodavatel.getDico();
            }
            inf += "<td>" + dic + "</td>";
        }
        inf += "</tr>";
        inf += "</tbody></table>";

        inf += "<table class=listcls> <thead class=listclshd><th>Bankovní spojení</th><th></th> </thead><tbody>";
        inf += "<tr>";
        {
            inf += "<td>Banka:</td>";
            String nazb = "";
            if (dodavatel.getNazevBanky() != null) {
                nazb = dodavatel.getNazevBanky();
            }
            inf += "<td>" + nazb + "</td>";
        }
        inf += "</tr>";
        inf += "<tr>";
        {
            inf += "<td>Číslo účtu:</td>";
            String cuc = "";
            if (dodavatel.getCisloUctu() != null) {
                cuc = dodavatel.getCisloUctu();
            }
            inf += "<td>" + cuc + "</td>";
        }
        inf += "</tr>";
        inf += "<tr>";
        {
            inf += "<td>Kód banky:</td>";
            String kodb = "";
            if (dodavatel.getKodBanky() != null) {
                kodb = dodavatel.getKodBanky();
            }
            inf += "<td>" + kodb + "</td>";
        }
        inf += "</tr>";
        inf += "</tbody></table>";

        inf += "<table class=listcls> <thead class=listclshd><th>Kontakt na jídelnu</th><th></th> </thead><tbody>";
        inf += "<tr>";
        {
            inf += "<td>Pracovník:</td>";
            String prac = "";
            if (dodavatel.getPracovnik() != null) {
                prac = dodavatel.getPracovnik();
            }
            inf += "<td>" + prac + "</td>";
        }
        inf += "</tr>";
        inf += "<tr>";
        {
            inf += "<td>Telefon:</td>";
            String tel = "";
            if (dodavatel.getTelefon() != null) {
                tel = dodavatel.getTelefon();
            }
            inf += "<td>" + tel + "</td>";
        }
        inf += "</tr>";
        inf += "<tr>";
        {
            inf += "<td>E-mail:</td>";
            String em = "";
            if (dodavatel.getEmail() != null) {
                em = dodavatel.getEmail();
            }
            inf += "<td>" + em + "</td>";
        }
        inf += "</tr>";
        inf += "</tbody></table>";
        return inf;
    }

    /**
     * Web service operation - getStravnikKompletInfo
     *
     */
    @javax.jws.WebMethod(operationName = "getStravnikKompletInfo")
    public java.lang.String getStravnikKompletInfo(@javax.jws.WebParam(name = "cislo_zarizeni") int cislo_zarizeni, @javax.jws.WebParam(name = "login") String login, @javax.jws.WebParam(name = "heslo") String heslo, @javax.jws.WebParam(name = "otisk") String otisk) {
        // Returns HTML tables with the stravnik's personal, bank, address and contact data and
        // their ordering settings. It combines Tstravnicistat, the current Tstravnici record, the
        // kategorie and the optional skupina and trida. It requires an otisk over device, login
        // and password.
        Logger logger = LogManager.getLogger(iC4A.class);

        logger.debug("####################");
        logger.debug("getStravnikKompletInfo: cislo_zarizeni: " + cislo_zarizeni + " login: " + login);

        String inf = "";

        if (!LocalResourceFactory._ic4a_clientEnable.equals("1")) {
            return inf;
        }

        //kontroly vstupu
        if (cislo_zarizeni < 0) {
            logger.error("chyba vstupu - cislo_zarizeni=" + cislo_zarizeni);
            return inf;
        }
        if (login == null || login.equals("")) {
            logger.error("chyba vstupu - login=" + login);
            return inf;
        }
        if (heslo == null || heslo.equals("")) {
            logger.error("chyba vstupu - pass=" + heslo);
            return inf;
        }

        EntityManager ema = LocalResourceFactory.getEntityManager();
        Query cnq = ema.createNamedQuery("Tnastaveni.findAll");
        Tnastaveni tnast = new Tnastaveni();
        Short pvcr = 0;

        try {
            tnast = (Tnastaveni) cnq.getSingleResult();
            ema.refresh(tnast);
            pvcr = tnast.getPvcr();
        } catch (Exception ex) {
            logger.debug("Nacitani nastaveni Tnastaveni se nepodarilo - pvcr");
        }

        // pri LDAP/AD se stravnik hleda podle LDAP loginu a heslo overuje adresar
        if (LocalResourceFactory._ic4a_ldapEnable.equals("1")) {
            cnq = ema.createNamedQuery("Tstravnicistat.findByLDAPLoginName");
            cnq.setParameter("lDAPLoginName", login);
            pvcr = 3;
        } else if (LocalResourceFactory._ic4a_adEnable.equals("1")) {
            cnq = ema.createNamedQuery("Tstravnicistat.findByLDAPLoginName");
            cnq.setParameter("lDAPLoginName", login);
            pvcr = 4;
        } else {
            cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikLoginName");
            cnq.setParameter("stravnikLoginName", login);
        }
        Tstravnicistat stravStat = new Tstravnicistat();
        List resultStravList = new ArrayList();
        try {
            resultStravList = cnq.getResultList();
            stravStat = getStravH(ema, pvcr, heslo, resultStravList, LocalResourceFactory._ic4a_fixedToken);

            if (stravStat == null) {
                logger.debug("stravnik nenalezen: " + login);
                return inf;
            }
        } catch (Exception ex) {
            logger.error("chyba - nacitani stravnika, ID=" + ex);
            return inf;
        }
        cnq = ema.createNamedQuery("Tstravnici.findActualStravnik");
        cnq.setParameter("stravnikId", stravStat.getStravnikId());
        cnq.setParameter("casDo", new java.util.Date());
        Tstravnici strav = new Tstravnici();
        try {
            strav = (Tstravnici) cnq.getSingleResult();
            ema.refresh(strav);
        } catch (Exception ex) {
            logger.error("chyba - nacitani stravnika, cipID=" + stravStat.getStravnikId() + ";" + ex);
            return inf;
        }

        Token tk = new Token(getToken(strav.getStravnikId()), login, LocalResourceFactory._ic4a_fixedToken);
        String sign = Security.getPseudoSign(tk, new Prop(cislo_zarizeni), new Prop(login), new Prop(heslo));
        if (!sign.equals(otisk)) {
            //otisk zpravy nesedi
            logger.debug("nesedi otisk zpravy - pozadavek zamitnut");
            logger.debug("-prichozi:" + otisk);
            logger.debug("-vypocten:" + sign);
            return inf;
        }

        // The kategorie is required. Without it the call returns an empty string.
        cnq = ema.createNamedQuery("Tkategorie.findByKategorieId");
        cnq.setParameter("kategorieId", strav.getKategorieId());
        Tkategorie kateg = new Tkategorie();
        try {
            kateg = (Tkategorie) cnq.getSingleResult();
            ema.refresh(kateg);
        } catch (Exception ex) {
            logger.error("chyba - nacitani kategorie, ID=" + stravStat.getStravnikId() + ";" + ex);
            return inf;
        }

        // Skupina and trida are optional. Any lookup failure leaves the cell empty.
        cnq = ema.createNamedQuery("Tskupiny.findBySkupinaId");
        cnq.setParameter("skupinaId", strav.getSkupinaId());
        String skupina = "";
        try {
            Tskupiny sk = (Tskupiny) cnq.getSingleResult();
            ema.refresh(sk);
            skupina = sk.getSkupinaTxt();
        } catch (Exception ex) {
        }

        cnq = ema.createNamedQuery("Ttridy.findByTridaId");
        cnq.setParameter("tridaId", strav.getTridaId());
        String trida = "";
        try {
            Ttridy tri = (Ttridy) cnq.getSingleResult();
            ema.refresh(tri);
            trida = tri.getTridaTxt();
        } catch (Exception ex) {
        }

        inf = "<table class=listcls> <thead class=listclshd><th>Údaje strávníka</th><th></th> </thead><tbody>";
        inf += "<tr>";
        {
            inf += "<td>Jméno:</td>";
            String jme = "";
            if (stravStat.getStravnikJmeno() != null) {
                jme = stravStat.getStravnikJmeno();
            }
            inf += "<td>" + jme + "</td>";
        }
        inf += "</tr>";
        inf += "<tr>";
        {
            inf += "<td>Přijmení:</td>";
            String pri = "";
            if (stravStat.getStravnikPrijmeni() != null) {
                pri = stravStat.getStravnikPrijmeni();
            }
            inf += "<td>" + pri + "</td>";
        }
        inf += "</tr>";
        inf += "<tr>";
        {
            inf += "<td>Datum narození:</td>";
            String dnar = "";
            if (stravStat.getDatumNarozeni() != null) {
                java.text.SimpleDateFormat dt = new java.text.SimpleDateFormat("dd.MM.yyyy");
                // The birth date is printed as dd.MM.yyyy and only when it is present.
                dnar = dt.format(stravStat.getDatumNarozeni());
            }
            inf += "<td>" + dnar + "</td>";
        }
        inf += "</tr>";
        inf += "<tr>";
        {
            inf += "<td>Kategorie:</td>";
            String kate = "";
            if (kateg.getKategorieTxt() != null) {
                kate = kateg.getKategorieTxt();
            }
            inf += "<td>" + kate + "</td>";
        }
        inf += "</tr>";
        inf += "<tr>";
        {
            inf += "<td>Skupina:</td>";
            inf += "<td>" + skupina + "</td>";
        }
        inf += "</tr>";
        inf += "<tr>";
        {
            inf += "<td>Třída:</td>";
            inf += "<td>" + trida + "</td>";
        }
        inf += "</tr>";

        inf += "<tr>";
        {
            inf += "<td>Osobní číslo</td>";
            String ocis = "";
            if (strav.getStravnikCis() != null) {
                ocis = strav.getStravnikCis().toString();
            }
            inf += "<td>" + ocis + "</td>";
        }
        inf += "</tr>";
        inf += "<tr>";
        {
            inf += "<td>Evidenční číslo:</td>";
            String evcis = "";
            if (strav.getEvCis() != null) {
                evcis = strav.getEvCis();
            }
            inf += "<td>" + evcis + "</td>";
        }

        inf += "</tr>";
        inf += "</tbody></table>";

        inf += "<table class=listcls> <thead class=listclshd><th>Bankovní údaje</th><th></th> </thead><tbody>";
        inf += "<tr>";
        {
            inf += "<td>Variabilní symbol strávníka:</td>";
            String vsymb = "";
            if (strav.getStravnikVarSymbol() != null) {
                vsymb = strav.getStravnikVarSymbol();
            }
            inf += "<td>" + vsymb + "</td>";
        }
        inf += "</tr>";
        inf += "<tr>";
        {
            inf += "<td>Účet pro vracení přeplatků jídelnou:</td>";
            String pred = "";
            if (strav.getStravnikPredcisli() != null) {
                pred = strav.getStravnikPredcisli();
            }
            String ucet = "";
            if (strav.getStravnikCisloUctu() != null) {
                ucet = strav.getStravnikCisloUctu();
            }
            String kodb = "";
            if (strav.getStravnikKodBanky() != null) {
                kodb = strav.getStravnikKodBanky();
            }
            // The refund account is printed as "predcisli cislo/kod", for example "12 3456/7890".
            // Missing parts become empty strings, while the space and slash always stay.
            inf += "<td>" + pred + " " + ucet + "/" + kodb + "</td>";
        }
        inf += "</tr>";
        inf += "</tbody></table>";

        inf += "<table class=listcls> <thead class=listclshd><th>Bydliště, kontaktní údaje</th><th></th> </thead><tbody>";
        inf += "<tr>";
        {
            inf += "<td>Ulice:</td>";
            String ulice = "";
            if (strav.getStravnikUliceCislo() != null) {
                ulice = strav.getStravnikUliceCislo();
            }
            inf += "<td>" + ulice + "</td>";
        }
        inf += "</tr>";
        inf += "<tr>";
        {
            inf += "<td>Město:</td>";
            String mesto = "";
            if (strav.getStravnikMesto() != null) {
                mesto = strav.getStravnikMesto();
            }
            inf += "<td>" + mesto + "</td>";
        }
        inf += "</tr>";
        inf += "<tr>";
        {
            inf += "<td>PSČ:</td>";
            String psc = "";
            if (strav.getStravnikPSC() != null) {
                psc = strav.getStravnikPSC();
            }
            inf += "<td>" + psc + "</td>";
        }
        inf += "</tr>";
        inf += "<tr>";
        {
            inf += "<td>Telefon:</td>";
            String tel = "";
            if (strav.getStravnikGSM() != null) {
                tel = strav.getStravnikGSM();
            }
            inf += "<td>" + tel + "</td>";
        }
        inf += "</tr>";
        inf += "<tr>";
        {
            inf += "<td>E-mail:</td>";
            String emai = "";
            if (strav.getStravnikEMail() != null) {
                emai = strav.getStravnikEMail();
            }
            inf += "<td>" + emai + "</td>";
        }
        inf += "</tr>";
        inf += "<tr>";
        {
            inf += "<td>Zákonný zástupce:</td>";
            String zakza = "";
            if (stravStat.getZakZast() != null) {
                zakza = stravStat.getZakZast();
            }
            inf += "<td>" + zakza + "</td>";
        }
        inf += "</tr>";
        inf += "</tbody></table>";
        inf += "<table class=listcls> <thead class=listclshd><th>Nastavení stravovacích zvyklostí:</th><th></th> </thead><tbody>";
        inf += "<tr>";
        {
            inf += "<td>Volný účet:</td>";
            String vucet = "";
            // The free account row shows "ano" when simulaceKr is true and "ne" otherwise.
            if (strav.getSimulaceKr()) {
                vucet = "ano";
            } else {
                vucet = "ne";
            }
            inf += "<td>" + vucet + "</td>";
        }
        inf += "</tr>";
        inf += "<tr>";
        {
            inf += "<td>Limit volného účtu:</td>";
            String limitv = "";
            // The limit is printed whether or not the free account is enabled, as the default Java
            // text of limitKr followed by " Kč".
            limitv = String.valueOf(strav.getLimitKr()) + " Kč";
            inf += "<td>" + limitv + "</td>";
        }
        inf += "</tr>";
        inf += "<tr>";
        {
            inf += "<td>Hromadný strávník:</td>";
            String hstrav = "";
            // Only the value 1 counts as hromadny. Any other value prints "ne".
            if (strav.getHromadny() == 1) {
                hstrav = "ano";
            } else {
                hstrav = "ne";
            }
            inf += "<td>" + hstrav + "</td>";
        }
        inf += "</tr>";
        inf += "</tbody></table>";
        return inf;
    }
}
