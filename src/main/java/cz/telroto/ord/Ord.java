/*
 * Exposes JAX-WS operations that resolve a chip code to a stravnik, report kredit, menu and
 * orders, and change orders through one configurable native SQL statement. getStravnikInfo issues
 * a random per-stravnik token kept in tokenCacheObj. getJidelnicekObjednavky, setObjednavka and
 * setObjednavkaMinutky check a SHA-256 otisk built from that token, the request fields and a fixed
 * token. setObjednavka and setObjednavkaMinutky replace the token on success, so a client must
 * take the token from each response before signing the next request. setObjednavkaCtecka uses a
 * separate scheme based on a fixed reader token. Every method takes a JPA EntityManager and its
 * SQL text and switches from static LocalResourceFactory fields, refreshes each entity it reads,
 * and on any failure logs the reason and returns whatever the result object holds at that point.
 */
package cz.telroto.ord;

import cz.telroto.LocalResourceFactory;
import cz.telroto.dat.Alergeny;
import cz.telroto.dat.AlergenyJidlo;
import cz.telroto.dat.Jidlo;
import cz.telroto.dat.RtrCtecky;
import cz.telroto.dat.RtrMeals;
import cz.telroto.dat.RtrMinutky;
import cz.telroto.dat.RtrSablony;
import cz.telroto.dat.RtrSetting;
import cz.telroto.dat.RtrSvatky;
import cz.telroto.dat.RtrSymbols;
import cz.telroto.dat.RtrTerminals;
import cz.telroto.dat.Talergstr;
import cz.telroto.dat.Tchody;
import cz.telroto.dat.Tkategorie;
import cz.telroto.dat.Tnastaveni;
import cz.telroto.dat.Tobjednavky;
import cz.telroto.dat.Tstravnici;
import cz.telroto.dat.Tstravnicistat;
import cz.telroto.dat.Ttypychodu;
import cz.telroto.dat.Tvlastchodu;
import cz.telroto.dat.Tvydejny;
import cz.telroto.ic4a.Alergen;
import cz.telroto.ic4a.Chody;
import cz.telroto.ic4a.Jidelnicek;
import cz.telroto.ic4a.JidelnicekObjednavky;
import cz.telroto.ic4a.Objednavky;
import cz.telroto.ic4a.StravnikInfo;
import cz.telroto.ic4a.Svatek;
import cz.telroto.ic4a.TypyChodu;
import cz.telroto.ic4a.Vydejna;
import cz.telroto.ic4a.VysledekObjednavky;
import cz.telroto.ic4a.VysledekObjednavkyCtecka;
import cz.telroto.ic4a.ZmenyObjednavek;
import cz.telroto.ic4a.ZmenyObjednavekCtecka;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.stream.Collectors;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * objednavky - cteni a zapis
 *
 */
@WebService(serviceName = "Ord")
public class Ord {

    /**
     * Alphabet for randomString: 26 uppercase letters and 10 digits. Each token character
     * therefore carries about 5.17 bits, so a 20-character token has roughly 103 bits of
     * randomness.
     */
    private static final String ALPHA_NUMERIC_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * One SecureRandom shared by every randomString call. It is created once, when the class is
     * loaded.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Maps stravnikId to the latest token from setToken. A new token overwrites the previous one,
     * so only the most recent token still validates a signature. Because this is an instance
     * field, a token is known only to the service instance that issued it and lasts only as long
     * as that instance. The concurrent map lets parallel requests read and replace entries without
     * extra locking.
     */
    private ConcurrentMap<Integer, String> tokenCacheObj = new ConcurrentHashMap<>();

    /**
     * Builds message signatures by joining the signed text of each field and hashing the result
     * with hash256. The client must build the same string in the same order.
     */
    private static class Security {

        /**
         * Concatenates the login token, each Prop's text in argument order, and then the fixed
         * token, and hashes the whole string. Example: token 'K7Q2', cip 'A1' and vydejna 1500
         * give the hash of 'K7Q2' + 'A1' + '1,500' + fixed token. Reordering the arguments changes
         * the signature.
         */
        public static String getPseudoSign(Token token, Prop... contents) {
            StringBuilder sb = new StringBuilder();
            sb.append(token.getLoginToken());
            for (Prop content : contents) {
                sb.append(content.getSignedContent());
            }
            // The fixed token always comes last, after all request fields.
            sb.append(token.getFixedToken());
            String sign = hash256(sb.toString());
            return sign;
        }

        /**
         * Variant with no per-stravnik token. setObjednavkaCtecka passes the fixed reader token as
         * its first Prop, so that string becomes the fixed token followed by the fields.
         */
        public static String getPseudoSign(Prop... contents) {
            StringBuilder sb = new StringBuilder();
            for (Prop content : contents) {
                sb.append(content.getSignedContent());
            }
            String sign = hash256(sb.toString());
            return sign;
        }
    }

    /**
     * Wraps one request value and turns it into the exact text that enters a signature. Equal
     * values therefore give equal text on the server and on the client.
     */
    private static class Prop {

        /**
         * Holds the raw value. A Date held here is replaced by its Long millisecond value on the
         * first getSignedContent call.
         */
        private Object value;

        public Prop(Object val) {
            value = val;
        }

        /**
         * Returns '' for null, 'true'/'false' for Booleans and the unchanged text for Strings.
         * Integers, Longs, Floats and Doubles are formatted as US numbers, and Dates as their
         * epoch milliseconds formatted the same way. Any other type, for example Short or
         * BigDecimal, contributes '' and so drops out of the signature.
         */
        public String getSignedContent() {
            if (value == null) {
                return "";
            }
            // The Long millisecond value replaces the Date in the field and then takes the number
            // branch below. Repeated calls therefore return the same text, for example 12345678 ms
            // gives '12,345,678'.
            if (value instanceof java.util.Date) {
                value = ((java.util.Date) value).getTime();
            }
            // A cip String is signed exactly as sent, with no trimming or case change.
            if (value instanceof String || value instanceof Boolean) {
                return value.toString();
            }
            if (value instanceof Integer || value instanceof Long || value instanceof Float || value instanceof Double) {
                // NumberFormat.getInstance(Locale.US) groups thousands with commas and keeps at
                // most three fraction digits, using half-even rounding. So 1234 gives '1,234', -1
                // gives '-1', 2.5 gives '2.5' and 1.23456 gives '1.235'. Clients must reproduce
                // this text exactly, including the commas.
                NumberFormat nf = NumberFormat.getInstance(Locale.US);
                return nf.format(value);
            }
            // Values of any other type add nothing to the signed string.
            return "";
        }
    }

    /**
     * hash funkce na prichozi retezec
     *
     * @param dat vstupni retezec
     * @return String vysledek hash funkce
     */
    private static String hash256(String dat) {
        // Computes SHA-256 over the UTF-8 bytes of dat and returns 64 lowercase hex characters. If
        // the digest algorithm or the encoding cannot be obtained, it returns null.
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
            md.update(dat.getBytes("UTF-8"));

        } catch (Exception e) {
            return null;
        }
        // digest() is called only after update succeeded inside the try block.
        byte[] hash = md.digest();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            // The & 0xff step turns a signed byte such as -1 into 255. Adding 0x100 then forces
            // three hex digits, and substring(1) drops the leading 1, which gives zero padding.
            // Byte 0x0A becomes 266 = '10a', kept as '0a'; byte 0xFF becomes 511 = '1ff', kept as
            // 'ff'.
            sb.append(Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

    /**
     * nahodny retezec
     *
     * @param length delka retezce
     * @return nahodny retezec z velkych pismen a cislic
     */
    private static String randomString(int length) {
        // Builds length characters. Each is an independent, uniform draw from
        // ALPHA_NUMERIC_STRING. A length of 0 gives an empty string.
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // nextInt(36) returns 0..35 with equal probability, so no character is favoured.
            int character = RANDOM.nextInt(ALPHA_NUMERIC_STRING.length());
            buf.append(ALPHA_NUMERIC_STRING.charAt(character));
        }
        return buf.toString();
    }

    /**
     * Pairs the per-stravnik token from tokenCacheObj with the configured fixed token, which
     * getPseudoSign places at the two ends of the signed string.
     */
    private class Token {

        private String loginToken;
        private String fixedToken;

        public Token(String login, String fixed) {
            loginToken = login;
            fixedToken = fixed;
        }

        public String getLoginToken() {
            return loginToken;
        }

        public String getFixedToken() {
            return fixedToken;
        }
    }

    /**
     * Returns the cached token for stravId, or '' when none was issued, so a signature can still
     * be computed. With '' it matches only a client that also signed with an empty token.
     */
    private String getToken(Integer stravId) {
        String token = tokenCacheObj.get(stravId);
        if (token == null) {
            token = "";
        }
        return token;
    }

    /**
     * Generates a fresh token, replaces any earlier one for this stravnik and returns it for the
     * response. It runs only at the end of a fully successful getStravnikInfo, setObjednavka or
     * setObjednavkaMinutky. After that call, an otisk signed with the previous token fails.
     */
    private String setToken(int stravId, int length) {
        String token = randomString(length);
        tokenCacheObj.put(stravId, token);
        return token;
    }

    /**
     * Runs Tcenik.findActualPlatnost for the given kategorie and chod, with the current time as
     * casDo. It returns true only when exactly one result comes back and that result casts to
     * Integer. No result, several results or another type all end in the catch and give false.
     * Callers use it to drop chody that have no current price in the stravnik's kategorie.
     */
    private boolean validChod(EntityManager emas, int chod_id, int kategorie_id) {
        Query cnqa = emas.createNamedQuery("Tcenik.findActualPlatnost");
        cnqa.setParameter("kategorieid", kategorie_id);
        cnqa.setParameter("chodid", chod_id);
        cnqa.setParameter("casDo", new Date());
        try {
            ((Integer) cnqa.getSingleResult()).intValue();
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * test zarizeni a dostupnosti databaze
     *
     * @return true = test OK, false = test failed
     */
    @WebMethod(operationName = "testZarizeni")
    public Boolean testZarizeni() {
        //log
        Logger logger = LogManager.getLogger(Ord.class);
        // Health check. It returns false when the configuration disables it or when the first
        // Tstravnicistat row cannot be read and refreshed, and true otherwise. An empty table
        // makes getSingleResult throw, so that case also reports false.
        logger.info("####################");
        logger.info("test zarizeni");
        Boolean bt = false;

        // Only the exact string '1' enables the test. Any other value returns false without
        // touching the database.
        if (!LocalResourceFactory._ord_testZarizeniEnable.equals("1")) {           //je test povolen?
            return (bt);                                                             //ukoncit
        }

        EntityManager ema = LocalResourceFactory.getEntityManager();

        Query cnq;
        cnq = ema.createNamedQuery("Tstravnicistat.findAll");

        Tstravnicistat ica = new Tstravnicistat();                          //objekt DB
        try {
            // setMaxResults(1) keeps getSingleResult from throwing when the table holds many rows.
            cnq.setMaxResults(1);
            ica = (Tstravnicistat) cnq.getSingleResult();                   //nacti prvni zaznam ze streamu
            // refresh reloads the row from the database, so an entity already held in the
            // persistence context cannot make the test pass without a database round trip.
            ema.refresh(ica);                                               //zkontroluj DB

            bt = true;                                                      //TEST OK
        } catch (Exception ex) {
            logger.error("chyba - pri testu zarizeni, nacitani z DB " + ex); //log vypis
            return (bt);
        }

        return (bt);
    }

    /**
     * Metoda getStravnikInfo vraci novy token a info o stravnikovi
     *
     * @param cip RFID kod cipu
     * @return Vrati token, velikost vydeje, specialni pravidla a seznam
     * povolenych vydejen
     */
    @WebMethod(operationName = "getStravnikInfo")
    public StravnikInfo getStravnikInfo(@WebParam(name = "cip") String cip) {
        //log
        Logger logger = LogManager.getLogger(Ord.class);
        // Resolves the chip through Tcipy, Tstravnici, Tstravnicistat and Tkategorie, then
        // collects permitted vydejny, kredit, the minimum balance and the special rule, and
        // finally issues a token. Every failed lookup returns inf before setToken runs, so a
        // missing token is the only failure signal. getJidelnicekMinutky relies on exactly that.
        logger.info("####################");
        logger.info("StravnikInfo: cip: " + cip);
        StravnikInfo inf = new StravnikInfo();

        // The service switch must be exactly '1'. Otherwise an empty StravnikInfo is returned with
        // no database access.
        if (!LocalResourceFactory._ord_enable.equals("1")) {   //je webovka povolena?
            return (inf);                                         //ukoncit
        }
        // Null and empty chip codes both go to the error branch at the end of the method.
        if ((cip != null) && (!cip.equals(""))) {
            //prvni dotaz
            EntityManager ema = LocalResourceFactory.getEntityManager();

            Query cnq; //pocatecni db dotaz pro nastaveni

            // Tnastaveni.findAll must yield exactly one row. Here, unlike in
            // getJidelnicekObjednavky and setObjednavka, a failure ends the call.
            cnq = ema.createNamedQuery("Tnastaveni.findAll");       //nastaveni

            Tnastaveni tnast = new Tnastaveni();
            Short pvcr = (short) 0;
            try {
                tnast = (Tnastaveni) cnq.getSingleResult();
                ema.refresh(tnast);
                //test nastaveni
                pvcr = tnast.getPvcr();
            } catch (Exception ex) {
                logger.debug("chyba - nacitani nastaveni Tnastaveni se nepodarilo " + ex);
                return (inf);
            }

            // Tcipy.findByCipKod returns the chip id itself as an Integer, not an entity. An
            // unknown code throws and ends the call.
            cnq = ema.createNamedQuery("Tcipy.findByCipKod");
            cnq.setParameter("cipKod", cip);
            int cipId = 0;
            try {
                cipId = (Integer) cnq.getSingleResult();
            } catch (Exception ex) {                        //cip nenalezen
                logger.error("chyba - nacitani id cipu podle kodu, " + ex); //log
                return (inf);
            }

            // The stravnik query gets the chip id and the current time as casDo. If no row or more
            // than one row matches, getSingleResult throws and the call ends.
            cnq = ema.createNamedQuery("Tstravnici.findByCipId");       //hledej stravnika podle cipu id
            cnq.setParameter("cipId", cipId);
            cnq.setParameter("casDo", new Date());  //platny stravnik

            Tstravnici strav = new Tstravnici();                         //objekt DB
            try {
                strav = (Tstravnici) cnq.getSingleResult();
                ema.refresh(strav);
            } catch (Exception ex) {                                //stravnik nenalezen
                logger.error("chyba - nacitani stravnika podle id cipu, " + ex);      //log
                return (inf);
            }

            // Tstravnicistat supplies the names, the default vydejna and the fixVyd flag used
            // below. Without it, the call ends.
            cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikId");   //nacti informace o stavu stravnika
            cnq.setParameter("stravnikId", strav.getStravnikId());

            Tstravnicistat stravStat = new Tstravnicistat();                 //objekt DB
            try {
                stravStat = (Tstravnicistat) cnq.getSingleResult();
                ema.refresh(stravStat);
            } catch (Exception ex) {                                        //STAT stravnika nenalezen
                logger.error("chyba - nacitani info stravnika, " + ex); //log
                return (inf);
            }

            // The kategorie supplies the portion size and the special rule returned to the client.
            cnq = ema.createNamedQuery("Tkategorie.findByKategorieId");   //stravnikova kategorie
            cnq.setParameter("kategorieId", strav.getKategorieId());

            Tkategorie kategorie = new Tkategorie();
            try {
                kategorie = (Tkategorie) cnq.getSingleResult();
                ema.refresh(kategorie);
            } catch (Exception ex) {                                                //kategorie nenalezena
                logger.error("chyba - nacitani kategorie stravnika kategorieID=" + strav.getKategorieId() + ", " + ex);     //log
                return (inf);
            }

            // Permitted vydejny are filtered by both stravnik and kategorie. An empty list is not
            // an error and ends up as a null vydejny array.
            cnq = ema.createNamedQuery("Tvydejny.findByPovoleneVyd");    //seznam povolenych vydejen
            cnq.setParameter("stravnikid", strav.getStravnikId());
            cnq.setParameter("kategorieid", strav.getKategorieId());

            List resultList = new ArrayList();          //vystupni list povolenych vydejen
            try {
                resultList = cnq.getResultList();
            } catch (Exception ex) {
                logger.error("chyba - nacitani povolenych vydejen, ID=" + stravStat.getStravnikId() + ";" + ex); //log
                return (inf);
            }

            ListIterator listIterSETACK;
            List itemList = new ArrayList();                //seznam pro pridavani po radcich
            Tvydejny vyde = new Tvydejny();                 //objekt DB

            // Each permitted Tvydejny is refreshed and mapped to a Vydejna holding its id, name
            // and shifted poradi.
            listIterSETACK = resultList.listIterator();
            while (listIterSETACK.hasNext()) {
                //projdu vsechny polozky
                vyde = (Tvydejny) listIterSETACK.next();
                //aktualizuju ze DB
                ema.refresh(vyde);

                Vydejna vyd = new Vydejna();                        //vystupni struktura vydejen
                vyd.setId(vyde.getVydejnaId());
                vyd.setNazev(vyde.getVydejnaTxt());
                vyd.setPoradi(vyde.getPoradiVyd() + 1);             //poradi od 1, 0 je vyhrazena pro defaultni vydejnu

                itemList.add(vyd);                                  //pridat dokud neprojedu vsechny VYDEJNY
            }

            // With fixVyd 1, the result is narrowed to the single default vydejna, or to none when
            // the default is not permitted. The probe vydT carries only the id, so contains and
            // indexOf depend on how Vydejna.equals compares instances.
            if (stravStat.getFixVyd() == 1) {                   //nastaveni fixniho vyberu vydejny
                Vydejna vydT = new Vydejna();
                vydT.setId(stravStat.getDefaultVydejna());
                if (!itemList.contains(vydT)) {
                    logger.debug("stravnik nema svoji def vydejnu povolenou");
                    itemList.clear();
                } else {
                    // indexOf returns the already built entry, so its name and poradi (poradiVyd +
                    // 1) are kept. The list is then reduced to that one entry.
                    Vydejna vyT2 = (Vydejna) itemList.get(itemList.indexOf(vydT));
                    itemList.clear();
                    itemList.add(vyT2);
                }
            } else {                         //nastaveni  defaultni VYDEJNY
                // Otherwise, a positive default vydejna that is permitted keeps its name but gets
                // poradi 0. It is removed and re-added at the end, and the sort below then places
                // it according to Vydejna's natural order. A default of 0 or less, or one that is
                // not permitted, leaves the list unchanged.
                if (stravStat.getDefaultVydejna() > 0) {
                    Vydejna vydT = new Vydejna();
                    vydT.setId(stravStat.getDefaultVydejna());
                    if (itemList.contains(vydT)) {
                        Vydejna vyT2 = (Vydejna) itemList.get(itemList.indexOf(vydT));
                        itemList.remove(vydT);
                        vyT2.setPoradi(0);
                        itemList.add(vyT2);
                    }
                }
            }

            // The donation flag defaults to '1' when the setting row is absent or unreadable. A
            // stored value of exactly 1 keeps '1'; any other value gives '0'.
            cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
            cnq.setParameter("settingKey", LocalResourceFactory._ord_rtr_useDonation);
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

            // Kredit comes from the configured native SQL, with stravnikId as parameter 1 and the
            // donation flag string as parameter 2.
            cnq = ema.createNativeQuery(LocalResourceFactory._ord_vypKonta);   //vypocti konto
            cnq.setParameter(1, strav.getStravnikId());
            cnq.setParameter(2, dotace);

            try {
                // The result must be a Double. A failed query or a failed cast ends the call
                // before any token is issued.
                inf.setKredit((Double) cnq.getSingleResult());                 //zapis aktualni konto
            } catch (Exception ex) {
                logger.error("chyba - nacitani konta stravnika, ID=" + strav.getStravnikId() + ";" + ex);       //log
                return (inf);
            }

            // Without credit simulation the reported minimum balance is 0.0. With simulation it is
            // the stravnik's own limitKr.
            if (!strav.getSimulaceKr()) {
                inf.setMinZustatek(new Double(0.0));    //bez simulace kreditu
            } else {
                inf.setMinZustatek(strav.getLimitKr()); //limit kreditu stravnika
            }

            // Names come from Tstravnicistat, and the portion size comes from the kategorie,
            // narrowed to a short.
            inf.setJmeno(stravStat.getStravnikJmeno());
            inf.setPrijmeni(stravStat.getStravnikPrijmeni());
            inf.setVelikostPorce(kategorie.getVelikostPorce().shortValue());
            inf.setObjPravidlo(kategorie.getSpecialniPravidlo());

            // A hromadny stravnik gets special rule 0 whenever the global kalHromad setting is 1.
            // The other methods apply the same override to their one-meal flags.
            if ((tnast.getKalHromad() == 1) && (strav.getHromadny() == 1)) {
                inf.setObjPravidlo(0);
            }

            // Vydejny are sorted by Vydejna's natural order before conversion. An empty list is
            // sent as null, not as an empty array.
            if (!itemList.isEmpty()) {
                Collections.sort(itemList);   //serad vydejny
                Vydejna[] vysledek = (Vydejna[]) itemList.toArray(new Vydejna[itemList.size()]);
                inf.setVydejny(vysledek);
            } else {
                inf.setVydejny(null);
            }

            //nastav token pro dalsi komunikaci
            inf.setToken(setToken(stravStat.getStravnikId(), Integer.valueOf(LocalResourceFactory._ord_randomTokenLength)));

        } else {
            // Reached only for a null or empty chip. Nothing is looked up and no token is issued.
            logger.error("chyba vstupu - cip=" + cip);
            return (inf);
        }

        return (inf);
    }

    /**
     * Metoda getJidelnicekObjednavky vraci jidelnicek a objednavky
     *
     * @param cip RFID kod cipu
     * @param id_vydejny cislo vydejny
     * @param terminal_id id terminalu ( 0 = chody bez omezeni na terminal )
     * @param otisk hash
     * @return Struktura obsahujici: nastaveni JedenOdPol a jedenteden, pole
     * jidel a objednavek
     */
    @WebMethod(operationName = "getJidelnicekObjednavky")
    public JidelnicekObjednavky getJidelnicekObjednavky(@WebParam(name = "cip") String cip,
            @WebParam(name = "id_vydejny") int id_vydejny,
            @WebParam(name = "terminal_id") int terminal_id,
            @WebParam(name = "otisk") String otisk) {
        //log
        Logger logger = LogManager.getLogger(Ord.class);
        // Checks the otisk against the token from getStravnikInfo, then builds the response. It
        // contains the stravnik's allergens, the vydejna's holidays, the valid chody and their
        // types, the one-meal flags, the menu from now on with ordering deadlines, and current
        // orders with cancel and burza windows. All setters run only at the end, so any failed
        // query returns jidObj with nothing filled. The token is not replaced here, so the same
        // token can sign repeated menu reads until setObjednavka replaces it.
        logger.info("####################");
        logger.info("JidelnicekObjednavky: cip: " + cip + " id_vydejny: " + id_vydejny + " terminal: " + terminal_id);

        JidelnicekObjednavky jidObj = new JidelnicekObjednavky();

        if (!LocalResourceFactory._ord_enable.equals("1")) {   //je webovka povolena?
            return (jidObj);                                         //ukoncit
        }
        if ((cip != null) && (!cip.equals(""))) {
            // A negative id_vydejny is rejected before any database access; 0 is accepted.
            if (id_vydejny < 0) {
                logger.error("chyba vstupu - id_vydejny=" + id_vydejny);
                return (jidObj);
            }
            //prvni dotaz
            EntityManager ema = LocalResourceFactory.getEntityManager();

            Query cnq; //pocatecni db dotaz pro nastaveni

            // Settings are optional in this method. If reading them fails, tnast stays a blank
            // entity and processing continues.
            cnq = ema.createNamedQuery("Tnastaveni.findAll");       //nastaveni

            Tnastaveni tnast = new Tnastaveni();
            Short pvcr = (short) 0;
            try {
                tnast = (Tnastaveni) cnq.getSingleResult();
                ema.refresh(tnast);
                //test nastaveni
                pvcr = tnast.getPvcr();
            } catch (Exception ex) {
                logger.debug("Nacitani nastaveni Tnastaveni se nepodarilo - def pvcr 0");
            }

            // The chip, stravnik and Tstravnicistat are resolved exactly as in getStravnikInfo,
            // including the current-time validity parameter.
            cnq = ema.createNamedQuery("Tcipy.findByCipKod");
            cnq.setParameter("cipKod", cip);
            int cipId = 0;
            try {
                cipId = (Integer) cnq.getSingleResult();
            } catch (Exception ex) {                        //cip nenalezen
                logger.error("chyba - nacitani id cipu podle kodu, " + ex); //log
                return (jidObj);
            }

            cnq = ema.createNamedQuery("Tstravnici.findByCipId");       //hledej stravnika podle cipu id
            cnq.setParameter("cipId", cipId);
            cnq.setParameter("casDo", new Date());  //platny stravnik

            Tstravnici strav = new Tstravnici();                         //objekt DB
            try {
                strav = (Tstravnici) cnq.getSingleResult();
                ema.refresh(strav);
            } catch (Exception ex) {                                //stravnik nenalezen
                logger.error("chyba - nacitani stravnika podle id cipu, " + ex);      //log
                return (jidObj);
            }

            cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikId");   //nacti informace o stavu stravnika
            cnq.setParameter("stravnikId", strav.getStravnikId());

            Tstravnicistat stravStat = new Tstravnicistat();                 //objekt DB
            try {
                stravStat = (Tstravnicistat) cnq.getSingleResult();
                ema.refresh(stravStat);
            } catch (Exception ex) {                                        //STAT stravnika nenalezen
                logger.error("chyba - nacitani info stravnika, " + ex); //log
                return (jidObj);
            }

            //test hashe
            Token tk = new Token(getToken(strav.getStravnikId()), LocalResourceFactory._ord_fixedToken);
            // The signature covers the current token, cip and id_vydejny, followed by the fixed
            // token. A stravnik with no cached token is checked against the empty string, so the
            // client must also sign with ''.
            String sign = Security.getPseudoSign(tk, new Prop(cip), new Prop(id_vydejny));

            // A mismatch returns the empty response with no status text. The received and computed
            // values are logged at debug level only.
            if (!sign.equals(otisk)) //kontrola otisku zpravy
            {
                logger.debug("nesedi otisk zpravy - pozadavek zamitnut");
                logger.debug("-prichozi:" + otisk);
                logger.debug("-vypocten:" + sign);
                //atd. odmitnout pripojeni
                return (jidObj);
            }

            //////////////zahaj komunikaci///////////////////
            cnq = ema.createNamedQuery("Talergstr.findByStravnikid");   //seznam alergenu stravnika
            cnq.setParameter("stravnikid", strav.getStravnikId());

            List stravAlergList = new ArrayList();          //vystupni list
            try {
                stravAlergList = cnq.getResultList();
            } catch (Exception ex) {
                logger.error("chyba - nacitani vybranych alergenu stravnika, ID=" + stravStat.getStravnikId() + ";" + ex); //log
                return (jidObj);
            }

            // The full allergen catalogue is read so that the returned Alergen objects carry
            // number, name, abbreviation and letter, not just ids.
            cnq = ema.createNamedQuery("Alergeny.findAll");             //seznam alergenu

            List alergList = new ArrayList();          //vystupni list
            try {
                alergList = cnq.getResultList();
            } catch (Exception ex) {
                logger.error("chyba - nacitani alergenu;" + ex);                         //log
                return (jidObj);
            }

            ListIterator listIterAl;
            List itemListAlergeny;                //seznam alergenu pro predani
            Alergeny al = new Alergeny();               //nacitana runda
            Talergstr tal = new Talergstr();            //jeden alergen pro porovnani

            itemListAlergeny = new ArrayList();
            listIterAl = alergList.listIterator();
            // Keeps every Alergeny row whose id appears among the stravnik's Talergstr rows, in
            // the order that Alergeny.findAll returns. The single probe tal is reused, because
            // contains only compares it and never stores it.
            while (listIterAl.hasNext()) {
                //projdu vsechny polozky
                al = (Alergeny) listIterAl.next();        //aktualizuju ze DB
                ema.refresh(al);
                tal.setAlergenyid(al.getId());

                if (stravAlergList.contains(tal)) {    //nasel ho
                    Alergen alergen = new Alergen();
                    alergen.setCislo(al.getCislo());
                    alergen.setId(al.getId());
                    alergen.setNazev(al.getNazev());
                    alergen.setZkratka(al.getZkratka());
                    alergen.setPismeno(al.getPismeno());
                    itemListAlergeny.add(alergen);                  //pridat ho sem!!
                }
            }
            Alergen[] vysledekAlergen = (Alergen[]) itemListAlergeny.toArray(new Alergen[itemListAlergeny.size()]);

            //////////////seznam svatku///////////////////////
            cnq = ema.createNamedQuery("RtrSvatky.findByDatumVyd");    //svatky na vydejne
            cnq.setParameter("idMisto", id_vydejny);
            cnq.setParameter("svatekDo", new Date());

            List svatekList = new ArrayList();          //vystupni list
            try {
                svatekList = cnq.getResultList();
            } catch (Exception ex) {
                logger.error("chyba - nacitani svatku;" + ex);                         //log
                return (jidObj);
            }

            //////////////zpracovani svatku///////////////////////
            RtrSvatky sv;  //nacitana runda
            List itemListSvatky;               //seznam svatku pro predani
            ListIterator listIterSv;
            itemListSvatky = new ArrayList();

            listIterSv = svatekList.listIterator();
            while (listIterSv.hasNext()) {
                //projdu vsechny polozky
                sv = (RtrSvatky) listIterSv.next();        //aktualizuju ze DB
                ema.refresh(sv);

                Svatek svatek = new Svatek();
                svatek.setSvatekOd(sv.getSvatekod());
                svatek.setSvatekDo(sv.getSvatekdo());
                svatek.setPracovni(sv.getPracovni());

                itemListSvatky.add(svatek);                  //pridat ho sem!!
            }

            Svatek[] vysledekSvatek = (Svatek[]) itemListSvatky.toArray(new Svatek[itemListSvatky.size()]);

            //////////////zahaj komunikaci///////////////////
            cnq = ema.createNamedQuery("Tchody.findByPovoleneChody");    //seznam povolenych chodu
            cnq.setParameter("stravnikid", strav.getStravnikId());
            cnq.setParameter("vydejnaid", id_vydejny);

            List resultList = new ArrayList();          //vystupni list
            try {
                resultList = cnq.getResultList();
            } catch (Exception ex) {
                logger.error("chyba - nacitani povolenych chodu, ID=" + stravStat.getStravnikId() + ",VYD=" + id_vydejny + ";" + ex); //log
                return (jidObj);
            }

            ListIterator listIterSETACK;
            List<Chody> itemListChod;               //seznam chodu pro predani
            Tchody chod = new Tchody();     //nacitana runda

            itemListChod = new ArrayList();
            listIterSETACK = resultList.listIterator();
            while (listIterSETACK.hasNext()) {
                //projdu vsechny polozky
                chod = (Tchody) listIterSETACK.next();        //aktualizuju ze DB
                ema.refresh(chod);

                // A chod without a valid price is dropped from every later step: chody, types,
                // menu and orders.
                if (!validChod(ema, chod.getChodId(), strav.getKategorieId())) //chod nema platnou cenu v kategorii stravnika
                {
                    continue;                           //chod vynechavame
                }

                Chody cho = new Chody();
                cho.setId(chod.getChodId());
                cho.setNazev(chod.getChodTxt());
                cho.setTyp_chodu(chod.getTypChodu().shortValue());
                itemListChod.add(cho);                  //pridat ho sem!!
            }
            Chody[] vysledekChod = itemListChod.toArray(new Chody[itemListChod.size()]);

            // chodyTerminal drives the menu below. vysledekChod drives the chod types, the
            // returned chody and the orders, so orders for chody not offered on this terminal are
            // still returned.
            Chody[] chodyTerminal = null;

            List<Chody> itemListChodTerminal = new ArrayList<>();

            // A positive terminal_id intersects the terminal's permitted chody with vysledekChod
            // and keeps the order of the terminal query. A terminal_id of 0 means no terminal
            // restriction and reuses the same array.
            if (terminal_id > 0) {
                cnq = ema.createNamedQuery("Tchody.findByPovoleneChodyTerm");    //seznam povolenych chodu na terminalu
                cnq.setParameter("terminalid", terminal_id);
                cnq.setParameter("vydejnaid", id_vydejny);

                try {
                    resultList = cnq.getResultList();
                } catch (Exception ex) {
                    logger.error("chyba - nacitani povolenych chodu pro terminal, TERM=" + terminal_id + ",VYD=" + id_vydejny + ";" + ex); //log
                    return jidObj;
                }

                listIterSETACK = resultList.listIterator();
                while (listIterSETACK.hasNext()) {
                    //projdu vsechny polozky
                    chod = (Tchody) listIterSETACK.next();        //aktualizuju ze DB
                    ema.refresh(chod);

                    int chod_id = chod.getChodId();
                    // The stream only tests whether chod_id is already among the validated chody.
                    // Only such chody survive, so the validChod filter carries over without a
                    // second price query.
                    if (!itemListChod.stream().filter(a -> a.getId() == chod_id).collect(Collectors.toList()).isEmpty()) {
                        Chody cho = new Chody();
                        cho.setId(chod.getChodId());
                        cho.setNazev(chod.getChodTxt());
                        cho.setTyp_chodu(chod.getTypChodu().shortValue());
                        itemListChodTerminal.add(cho);                  //pridat ho sem!!
                    }
                }
                chodyTerminal = itemListChodTerminal.toArray(new Chody[itemListChodTerminal.size()]);
            } else {
                chodyTerminal = vysledekChod;
            }

            //////////////zpracuj typy chodu//////////////////////
            List itemListTypyChodu = new ArrayList<>();
            Ttypychodu typychodu = new Ttypychodu();

            // One Ttypychodu lookup per valid chod. Repeated types are dropped through
            // TypyChodu.equals, and one failed lookup ends the whole response.
            for (Chody ch : vysledekChod) {

                cnq = ema.createNamedQuery("Ttypychodu.findByTypChoduId");    //typ chodu
                cnq.setParameter("typChoduId", Integer.valueOf(ch.getTyp_chodu()));

                try {
                    typychodu = (Ttypychodu) cnq.getSingleResult();
                    ema.refresh(typychodu);
                    TypyChodu tcho = new TypyChodu();
                    tcho.setId(typychodu.getTypChoduId());
                    tcho.setNazev(typychodu.getTypChoduTxt());

                    if (!itemListTypyChodu.contains(tcho)) {
                        itemListTypyChodu.add(tcho);
                    }                  //pridat ho sem!!

                } catch (Exception ex) {
                    logger.error("chyba - nacitani typu chodu, ID=" + ch.getTyp_chodu() + ";" + ex);         //log
                    return (jidObj);
                }

            }
            TypyChodu[] vysledekTypyChodu = (TypyChodu[]) itemListTypyChodu.toArray(new TypyChodu[itemListTypyChodu.size()]);

            //////////////zjisti jak se da pouzit dotace//////////////////////
            RtrSetting rtrSet = new RtrSetting();
            // Donation flag with the same default and mapping as in getStravnikInfo.
            cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
            cnq.setParameter("settingKey", LocalResourceFactory._ord_rtr_useDonation);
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

            // The burza, weekend and one-meal settings each default to false when their row is
            // absent or unreadable. Only a stored value of 1 turns them on.
            cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
            cnq.setParameter("settingKey", LocalResourceFactory._ord_rtr_useBurza);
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
            cnq.setParameter("settingKey", LocalResourceFactory._ord_rtr_useWeekends);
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

            // The kategorie is mandatory here, because its special rule overrides the one-meal
            // settings below.
            Tkategorie kateg = new Tkategorie();                        // kategorie stravnika...
            cnq = ema.createNamedQuery("Tkategorie.findByKategorieId");
            cnq.setParameter("kategorieId", strav.getKategorieId());
            try {
                kateg = (Tkategorie) cnq.getSingleResult();
                ema.refresh(kateg);
            } catch (Exception ex) {
                logger.error("chyba - nacitani kategorie, ID=" + stravStat.getStravnikId() + ";" + ex);
                return (jidObj);
            }

            cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
            cnq.setParameter("settingKey", LocalResourceFactory._ord_rtr_onlyOneMessPerDay);
            Boolean onlyOneMessPerDay = false;
            try {
                rtrSet = (RtrSetting) cnq.getSingleResult();
                ema.refresh(rtrSet);
                if (rtrSet.getSettingValue() == 1) {
                    onlyOneMessPerDay = true;
                }
            } catch (Exception ex) {

            }
            // Special rule 2 forces one meal per day, whatever the setting says. Any exception
            // while reading the rule is only logged and leaves the flag as it was.
            try {
                if (kateg.getSpecialniPravidlo() == 2) {
                    onlyOneMessPerDay = true;
                }
            } catch (Exception ex) {
                logger.debug("spatne nastavena specialni pravidla tkategorie " + ex);
            }

            // Applied after the rule, so a hromadny stravnik under kalHromad 1 always ends with
            // false, even when the setting or the rule set true.
            if ((tnast.getKalHromad() == 1) && (strav.getHromadny() == 1)) {
                onlyOneMessPerDay = false;
            }

            cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
            cnq.setParameter("settingKey", LocalResourceFactory._ord_rtr_onlyOneMessPerMeal);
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
                // Special rule 1 or 8 forces one meal per typ chodu. The same hromadny override
                // follows.
                if ((kateg.getSpecialniPravidlo() == 1) || (kateg.getSpecialniPravidlo() == 8)) {
                    onlyOneMessPerMeal = true;
                }
            } catch (Exception ex) {
                logger.debug("spatne nastavena specialni pravidla tkategorie " + ex);
            }

            if ((tnast.getKalHromad() == 1) && (strav.getHromadny() == 1)) {
                onlyOneMessPerMeal = false;
            }

            //////////////nabidka na hlavni vydejne///////////////////////
            List itemListJidlo = new ArrayList();               //seznam chodu pro predani
            List resultListJidlo = new ArrayList();          //vystupni list nactenych strukur v db
            List resultListAlergenyJidlo = new ArrayList();
            Jidlo jidlo = new Jidlo();

            Double cenaCh = new Double(0.0);
            int pocetObjednanych = 0;

            // All calendars use Prague time, the Czech locale and Monday as the first day of the
            // week. The Monday setting matters for absolute deadlines, where DAY_OF_WEEK is set to
            // MONDAY inside the current week. The calendars are reused across iterations, but
            // setTime resets them fully each time.
            Locale locale = new Locale("cs", "CZ");
            TimeZone tz = TimeZone.getTimeZone("Europe/Prague");
            Calendar calObj = GregorianCalendar.getInstance(tz, locale);
            calObj.setFirstDayOfWeek(Calendar.MONDAY);

            Calendar actual = GregorianCalendar.getInstance(tz, locale);
            actual.setFirstDayOfWeek(Calendar.MONDAY);

            Calendar limit = GregorianCalendar.getInstance(tz, locale);
            limit.setFirstDayOfWeek(Calendar.MONDAY);

            // Menu rows are built only for chodyTerminal, from every Jidlo at this vydejna dated
            // from the current moment onward.
            for (Chody ch : chodyTerminal) {
                //projdu vsechny CHODY

                cnq = ema.createNamedQuery("Jidlo.findByIdMistoChod");      //nacti jidlo pro dany chod
                cnq.setParameter("idmisto", id_vydejny);
                cnq.setParameter("idchod", ch.getId());
                cnq.setParameter("odDate", new Date());                     //jidla od tohoto dne dal

                try {
                    resultListJidlo = cnq.getResultList();
                } catch (Exception ex) {
                    logger.error("chyba - nacitani jidelnicku, CHOD=" + ch.getId() + " MISTO=" + id_vydejny + ";" + ex); //log
                    return (jidObj);
                }

                listIterSETACK = resultListJidlo.listIterator();
                while (listIterSETACK.hasNext()) {
                    //projdu vsechny polozky
                    jidlo = (Jidlo) listIterSETACK.next();      //aktualizuju ze DB
                    ema.refresh(jidlo);
                    ///novy test sablony ///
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

                    //zjisti cenu tohoto chodu//
                    cnq = ema.createNativeQuery(LocalResourceFactory._ord_cenaChodu);
                    cnq.setParameter(1, strav.getStravnikId());
                    cnq.setParameter(2, jidlo.getDatum());
                    cnq.setParameter(3, jidlo.getCid());
                    cnq.setParameter(4, 1);

                    try {
                        cenaCh = (Double) cnq.getSingleResult();
                    } catch (Exception ex) {
                        logger.error("chyba - nacitani ceny chodu, ID=" + strav.getStravnikId() + ",DT=" + jidlo.getDatum() + ",CHOD=" + jidlo.getCid() + ";" + ex);                      //log
                        return (jidObj);
                    }

                    //kolik kusu je tento den na VYDEJNE objednano
                    cnq = ema.createNativeQuery(LocalResourceFactory._ord_pocetObj);
                    cnq.setParameter(1, jidlo.getDatum());
                    cnq.setParameter(2, jidlo.getCid());
                    cnq.setParameter(3, id_vydejny);
                    try {
                        pocetObjednanych = (Integer) cnq.getSingleResult();
                    } catch (Exception ex) {
                        logger.error("chyba - nacitani poctu objednanych kusu, DT=" + jidlo.getDatum() + ",VYDEJNA=" + id_vydejny + ",CHOD=" + jidlo.getCid() + ";" + ex);                      //log
                        return (jidObj);
                    }

                    calObj.setTime(jidlo.getDatum());
                    actual.setTime(new Date());
                    // limit takes its time of day from objednatdo. The following set call moves it
                    // onto the calendar date of the Jidlo and keeps that time. For example,
                    // objednatdo at 10:00 and a Thursday Jidlo give Thursday 10:00 before any
                    // shift.
                    limit.setTime(sablona.getObjednatdo()); //cas limitu objednani
                    //limit pro objednani
                    limit.set(calObj.get(Calendar.YEAR), calObj.get(Calendar.MONTH), calObj.get(Calendar.DATE));
                    // Absolute mode steps back 7 days, snaps to Monday of that week, then adds
                    // daysobjednat − 1 days. For a Wednesday Jidlo with daysobjednat 3, that is
                    // the previous Wednesday, then that week's Monday, plus 2, which gives the
                    // previous week's Wednesday at the objednatdo time. daysobjednat 1 gives the
                    // previous week's Monday.
                    if (sablona.getAbsoluteLimitObjednat() == 1) {
                        limit.add(Calendar.DATE, -7);           //v kalendari o tyden zpatky
                        limit.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);           //pondeli zacatek pro absolutni datum
                        limit.add(Calendar.DATE, (sablona.getDaysobjednat() - 1));  //pridej posun podle nastaveni
                    } else {
                        // vikendy zruseny - posunout vypocet
                        if (!vikendy) {    //pokud nelze pracovat o vikendu tak : z nedele posun o dva dny zpet
                            // Relative mode, weekends excluded: a start day on Sunday moves back 2
                            // days and one on Saturday moves back 1. Both land on Friday before
                            // counting begins.
                            if (Calendar.SUNDAY == limit.get(Calendar.DAY_OF_WEEK)) {
                                limit.add(Calendar.DATE, -2);
                            }
                            if (Calendar.SATURDAY == limit.get(Calendar.DAY_OF_WEEK)) {
                                limit.add(Calendar.DATE, -1);
                            }
                        }

                        // Counts daysobjednat days back one at a time. When weekends are excluded,
                        // any weekend day reached moves back to Friday. Examples: a Monday Jidlo
                        // with daysobjednat 1 goes to Sunday, then Friday; with daysobjednat 2 it
                        // goes to Friday, then Thursday. With weekends allowed it is plain
                        // subtraction, and daysobjednat 0 leaves the deadline on the Jidlo day
                        // itself.
                        for (int i = 0; i < sablona.getDaysobjednat(); i++) {
                            limit.add(Calendar.DATE, -1);

                            if (!vikendy) {
                                // vikendy zruseny - posunout vypocet
                                if (Calendar.SUNDAY == limit.get(Calendar.DAY_OF_WEEK)) {
                                    limit.add(Calendar.DATE, -2);
                                }
                                if (Calendar.SATURDAY == limit.get(Calendar.DAY_OF_WEEK)) {
                                    limit.add(Calendar.DATE, -1);
                                }
                            }
                        }
                    }

                    //zjisteni alergenu jidla
                    cnq = ema.createNamedQuery("AlergenyJidlo.findByIdJidlo");    //seznam alergenu jidla
                    cnq.setParameter("idJidlo", jidlo.getId());

                    try {
                        resultListAlergenyJidlo = cnq.getResultList();
                    } catch (Exception ex) {
                        logger.error("chyba - alergenu jidla, ID=" + jidlo.getId() + ";" + ex);         //log
                        return (jidObj);
                    }

                    AlergenyJidlo alJid = new AlergenyJidlo();

                    List itemListAlergenyJidlo = new ArrayList<>();

                    Talergstr taler = new Talergstr();
                    ListIterator listIterA;
                    listIterA = resultListAlergenyJidlo.listIterator();
                    while (listIterA.hasNext()) {

                        alJid = (AlergenyJidlo) listIterA.next();
                        ema.refresh(alJid);
                        taler.setAlergenyid(alJid.getIdAlergen());

                        // The same reusable probe is compared against the stravnik's rows through
                        // Talergstr.equals.
                        if (stravAlergList.contains(taler)) {
                            itemListAlergenyJidlo.add(alJid.getIdAlergen());
                        }

                    }

                    Integer[] vyslAlJidlo = (Integer[]) itemListAlergenyJidlo.toArray(new Integer[itemListAlergenyJidlo.size()]);

                    //Zpracuj jidlo
                    Jidelnicek jd = new Jidelnicek();
                    jd.setAlergeny(vyslAlJidlo);
                    jd.setCena(cenaCh);
                    jd.setDatum(jidlo.getDatum());
                    jd.setId_chod(jidlo.getCid());
                    // lzeObj_jiny_duvod is always true in this method. Only the deadline flag can
                    // mark a Jidlo as closed.
                    jd.setLzeObj_jiny_duvod(true);
                    // A Jidlo is orderable only while the current time is strictly before the
                    // deadline. An equal instant already counts as closed.
                    jd.setLzeObj_ukonceni_objednavek(limit.after(actual));
                    jd.setNazev(jidlo.getStr());
                    // Remaining pieces = jidelMax − pieces ordered, for example 50 − 48 = 2. The
                    // value is not clamped, so more orders than jidelMax show as a negative
                    // number.
                    jd.setZbyvajicichKusuLimit((jidlo.getJidelMax() - pocetObjednanych));

                    itemListJidlo.add(jd);
                }
            }

            // Menu rows keep the order chod by chod, then the order in which
            // Jidlo.findByIdMistoChod returned them.
            Jidelnicek[] vysledekJidelnicek = (Jidelnicek[]) itemListJidlo.toArray(new Jidelnicek[itemListJidlo.size()]);

            List itemListObjednavky;               //seznam objednavek pro predani
            List resultListObjednavky = new ArrayList();          //vystupni list nactenych strukur v db

            itemListObjednavky = new ArrayList();

            Tobjednavky objednavka = new Tobjednavky();
            // Separate calendars hold the cancel deadline and the burza window. calObj and actual
            // are shared with the menu loop and reset for each order.
            Calendar limitZrus = GregorianCalendar.getInstance(tz, locale);
            limitZrus.setFirstDayOfWeek(Calendar.MONDAY);
            Calendar limitBurzaOd = GregorianCalendar.getInstance(tz, locale);
            Calendar limitBurzaDo = GregorianCalendar.getInstance(tz, locale);

            // Orders are collected for every valid chod in vysledekChod, not only the terminal's,
            // from the current moment onward at this vydejna.
            for (Chody ch : vysledekChod) {
                //projdu vsechny CHODY
                cnq = ema.createNamedQuery("Tobjednavky.findByObjednavkaVydChodStr");      //nacti objednavky pro dany chod
                cnq.setParameter("stravnikId", strav.getStravnikId());
                cnq.setParameter("vydejnaId", id_vydejny);
                cnq.setParameter("chodId", ch.getId());
                cnq.setParameter("odDate", new Date());

                try {
                    resultListObjednavky = cnq.getResultList();
                } catch (Exception ex) {
                    logger.error("chyba - nacitani objednavek, CHOD=" + ch.getId() + " MISTO=" + id_vydejny + " STRAVNIK=" + strav.getStravnikId() + ";" + ex);     //log
                    return (jidObj);
                }

                listIterSETACK = resultListObjednavky.listIterator();
                while (listIterSETACK.hasNext()) {
                    //projdu vsechny polozky
                    objednavka = (Tobjednavky) listIterSETACK.next();      //aktualizuju ze DB
                    ema.refresh(objednavka);

                    ///novy test sablony ///
                    cnq = ema.createNamedQuery("RtrSablony.findByDenMistoVariantKateg");
                    // The template is looked up with the order's own vydejna and chod. Orders with
                    // no matching template are left out of the response.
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

                    calObj.setTime(objednavka.getDatum());                      //nastaveni kalendare podle data objednavky
                    actual.setTime(new Date());
                    // The cancel deadline uses the same algorithm as the ordering deadline, with
                    // zrusitdo, dayszrusit and absoluteLimitZrusit in place of the ordering
                    // values.
                    limitZrus.setTime(sablona.getZrusitdo());
                    //limit pro zruseni
                    limitZrus.set(calObj.get(Calendar.YEAR), calObj.get(Calendar.MONTH), calObj.get(Calendar.DATE));
                    if (sablona.getAbsoluteLimitZrusit() == 1) {

                        limitZrus.add(Calendar.DATE, -7);           //v kalendari o tyden zpatky
                        limitZrus.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);           //pondeli zacatek pro absolutni datum
                        limitZrus.add(Calendar.DATE, (sablona.getDayszrusit() - 1));  //pridej posun podle nastaveni

                    } else {
                        // vikendy zruseny - posunout vypocet
                        if (!vikendy) {    //pokud nelze pracovat o vikendu tak : z nedele posun o dva dny zpet
                            if (Calendar.SUNDAY == limitZrus.get(Calendar.DAY_OF_WEEK)) {
                                limitZrus.add(Calendar.DATE, -2);
                            }
                            if (Calendar.SATURDAY == limitZrus.get(Calendar.DAY_OF_WEEK)) {
                                limitZrus.add(Calendar.DATE, -1);
                            }
                        }

                        for (int i = 0; i < sablona.getDayszrusit(); i++) {
                            limitZrus.add(Calendar.DATE, -1);

                            if (!vikendy) {
                                // vikendy zruseny - posunout vypocet
                                if (Calendar.SUNDAY == limitZrus.get(Calendar.DAY_OF_WEEK)) {
                                    limitZrus.add(Calendar.DATE, -2);
                                }
                                if (Calendar.SATURDAY == limitZrus.get(Calendar.DAY_OF_WEEK)) {
                                    limitZrus.add(Calendar.DATE, -1);
                                }
                            }
                        }
                    }

                    //casove okno burzy
                    limitBurzaOd.setTime(sablona.getBurzaOd());
                    // burzaOd and burzaDo keep their times of day but are placed on the order's
                    // date, for example 11:00 to 13:00 on that day.
                    limitBurzaOd.set(calObj.get(Calendar.YEAR), calObj.get(Calendar.MONTH), calObj.get(Calendar.DATE));

                    limitBurzaDo.setTime(sablona.getBurzaDo());
                    limitBurzaDo.set(calObj.get(Calendar.YEAR), calObj.get(Calendar.MONTH), calObj.get(Calendar.DATE));

                    //Zpracuj objednavku
                    Objednavky ob = new Objednavky();
                    // Burza is allowed only when the global setting is on and the current time
                    // lies strictly between the two times. A window whose start is not before its
                    // end never matches.
                    if (burza) {
                        ob.setBurza_povolena(actual.after(limitBurzaOd) && actual.before(limitBurzaDo));
                    } else {
                        ob.setBurza_povolena(false);
                    }
                    ob.setDatum(objednavka.getDatum());
                    ob.setId_chod(objednavka.getChodId());
                    ob.setPocet_kusu_objednano(objednavka.getKusu());
                    // A burza value of 1 or more counts the whole order, all kusu, as being in
                    // burza.
                    if (objednavka.getBurza() >= 1) {
                        ob.setPocet_kusu_v_burze(objednavka.getKusu());
                    } else {
                        ob.setPocet_kusu_v_burze(0);
                    }
                    ob.setPocet_kusu_vydano(objednavka.getVydanoKusu());
                    // Cancellation depends only on the cancel deadline; the burza state does not
                    // affect it.
                    ob.setZruseni_povoleno(limitZrus.after(actual));

                    itemListObjednavky.add(ob);
                }
            }

            Objednavky[] vysledekObjednavky = (Objednavky[]) itemListObjednavky.toArray(new Objednavky[itemListObjednavky.size()]);

            // Every field is filled only here, so each earlier return leaves them all unset.
            jidObj.setTypy_chodu(vysledekTypyChodu);
            jidObj.setChody(vysledekChod);
            jidObj.setJidelnicek(vysledekJidelnicek);
            jidObj.setJedno_jidlo_den(onlyOneMessPerDay);
            jidObj.setJedno_jidlo_typchodu(onlyOneMessPerMeal);
            jidObj.setObjednavky(vysledekObjednavky);
            jidObj.setAlergeny(vysledekAlergen);
            jidObj.setSvatky(vysledekSvatek);
        } else {
            logger.error("chyba vstupu - cip=" + cip);
            return (jidObj);
        }

        return (jidObj);
    }

    /**
     * Metoda setObjednavka provede objednavku nebo zruseni a vrati seznam
     * objednavek
     *
     * @param cip RFID kod cipu
     * @param id_vydejny cislo vydejny
     * @param datum datum objednavky
     * @param id_chod1 chod k objednani
     * @param zmena_poctu_kusu1 pocet objednavanych kusu (nezaporny)
     * @param id_chod2 chod ke zruseni
     * @param zmena_poctu_kusu2 pocet rusenych kusu (nekladny)
     * @param otisk hash
     * @return Struktura obsahuje: chybu, zprava k provedene zmene, konto,
     * seznam aktualni objednavek
     */
    @WebMethod(operationName = "setObjednavka")
    public VysledekObjednavky setObjednavka(@WebParam(name = "cip") String cip,
            @WebParam(name = "id_vydejny") int id_vydejny,
            @WebParam(name = "datum") Date datum,
            @WebParam(name = "id_chod1") int id_chod1,
            @WebParam(name = "zmena_poctu_kusu1") int zmena_poctu_kusu1,
            @WebParam(name = "id_chod2") int id_chod2,
            @WebParam(name = "zmena_poctu_kusu2") int zmena_poctu_kusu2,
            @WebParam(name = "otisk") String otisk) {
        //log
        Logger logger = LogManager.getLogger(Ord.class);
        // Validates the two count changes, checks the otisk and the global block, and then applies
        // one add and one remove in a single _ord_setObj call. It then returns the stravnik's
        // orders for that day and vydejna, kredit, the day's menu and a new token. The status text
        // holds either the block message or the text mapped from the statement's integer result.
        // Lists and kredit are filled even when the change was refused.
        logger.info("####################");
        logger.info("SetObjednavka: cip: " + cip + " datum: " + (datum != null ? new SimpleDateFormat("yyyy-MM-dd").format(datum) : null) + " id_vydejny: " + id_vydejny
                + " id_chod1: " + id_chod1 + " kusu1: " + zmena_poctu_kusu1 + "  id_chod2: " + id_chod2 + " kusu2: " + zmena_poctu_kusu2);

        VysledekObjednavky vysObj = new VysledekObjednavky();

        // Same service switch as the other operations: only '1' lets the call proceed.
        if (!LocalResourceFactory._ord_enable.equals("1")) {   //je webovka povolena?
            return (vysObj);                                          //ukoncit
        }
        if ((cip != null) && (!cip.equals(""))) {
            if (id_vydejny < 0) {
                logger.error("chyba vstupu - id_vydejny=" + id_vydejny);
                return (vysObj);
            }
            // zmena_poctu_kusu1 is the added count and must be ≥ 0.
            if (zmena_poctu_kusu1 < 0) {
                logger.error("chyba vstupu - zmena_poctu_kusu1=" + zmena_poctu_kusu1);
                return (vysObj);
            }
            // zmena_poctu_kusu2 is the removed count and must be ≤ 0; for example, −1 removes one
            // piece.
            if (zmena_poctu_kusu2 > 0) {
                logger.error("chyba vstupu - zmena_poctu_kusu2=" + zmena_poctu_kusu2);
                return (vysObj);
            }
            // A non-zero count needs a positive chod id on its side. A zero count may carry any
            // chod id, which is cleared later.
            if ((zmena_poctu_kusu1 > 0) && (id_chod1 <= 0)) {
                logger.error("chyba vstupu - id_chod1=" + id_chod1);
                return (vysObj);
            }
            if ((zmena_poctu_kusu2 < 0) && (id_chod2 <= 0)) {
                logger.error("chyba vstupu - id_chod2=" + id_chod2);
                return (vysObj);
            }
            // datum is required: it is signed, passed to the statement, and filters the orders and
            // the menu.
            if (datum == null) {
                logger.error("chyba vstupu - datum=" + datum);
                return (vysObj);
            }

            EntityManager ema = LocalResourceFactory.getEntityManager();

            Query cnq; //pocatecni db dotaz pro nastaveni

            // Settings are optional here, as in getJidelnicekObjednavky; only kalHromad is read
            // from them below.
            cnq = ema.createNamedQuery("Tnastaveni.findAll");       //nastaveni

            Tnastaveni tnast = new Tnastaveni();
            Short pvcr = (short) 0;
            try {
                tnast = (Tnastaveni) cnq.getSingleResult();
                ema.refresh(tnast);
                //test nastaveni
                pvcr = tnast.getPvcr();
            } catch (Exception ex) {
                logger.debug("Nacitani nastaveni Tnastaveni se nepodarilo - def pvcr 0");
            }

            cnq = ema.createNamedQuery("Tcipy.findByCipKod");
            cnq.setParameter("cipKod", cip);
            int cipId = 0;
            try {
                cipId = (Integer) cnq.getSingleResult();
            } catch (Exception ex) {                        //cip nenalezen
                logger.error("chyba - nacitani id cipu podle kodu, " + ex); //log
                return (vysObj);
            }

            cnq = ema.createNamedQuery("Tstravnici.findByCipId");       //hledej stravnika podle cipu id
            cnq.setParameter("cipId", cipId);
            cnq.setParameter("casDo", new Date());  //platny stravnik

            Tstravnici strav = new Tstravnici();                         //objekt DB
            try {
                strav = (Tstravnici) cnq.getSingleResult();
                ema.refresh(strav);
            } catch (Exception ex) {                                //stravnik nenalezen
                logger.error("chyba - nacitani stravnika podle id cipu, " + ex);      //log
                return (vysObj);
            }

            cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikId");   //nacti informace o stavu stravnika
            cnq.setParameter("stravnikId", strav.getStravnikId());

            Tstravnicistat stravStat = new Tstravnicistat();                 //objekt DB
            try {
                stravStat = (Tstravnicistat) cnq.getSingleResult();
                ema.refresh(stravStat);
            } catch (Exception ex) {                                        //STAT stravnika nenalezen
                logger.error("chyba - nacitani info stravnika, " + ex); //log
                return (vysObj);
            }

            //test hashe
            Token tk = new Token(getToken(strav.getStravnikId()), LocalResourceFactory._ord_fixedToken);
            // Signs token, cip, vydejna, datum, chod1, count1, chod2 and count2, in that order,
            // followed by the fixed token. datum contributes its epoch milliseconds with US
            // grouping, and a removal of −1 contributes '-1'.
            String sign = Security.getPseudoSign(tk, new Prop(cip), new Prop(id_vydejny),
                    new Prop(datum), new Prop(id_chod1), new Prop(zmena_poctu_kusu1), new Prop(id_chod2), new Prop(zmena_poctu_kusu2));

            // On a mismatch vysObj is returned without a status, token or lists, and the cached
            // token stays valid.
            if (!sign.equals(otisk)) //kontrola otisku zpravy
            {
                logger.debug("nesedi otisk zpravy - pozadavek zamitnut");
                logger.debug("-prichozi:" + otisk);
                logger.debug("-vypocten:" + sign);
                //atd. odmitnout pripojeni
                return (vysObj);
            }

            ////////////zahaj komunikaci////////////
            cnq = ema.createNamedQuery("Tvlastchodu.findByVlastnost");    //vlastnosti chodu
            Tvlastchodu vlastChod = new Tvlastchodu();
            try {
                cnq.setMaxResults(1);
                vlastChod = (Tvlastchodu) cnq.getSingleResult();
                ema.refresh(vlastChod);
            } catch (Exception ex) {
                logger.error("chyba - nacitani vlastnosti chodu" + ex);         //log
                return (vysObj);
            }

            String vyslednyStav = "";

            ///////////test odhlasky/////////////////////////////
            Boolean odhlaskyBezChyb = true; //DEFAULT
            // The configured blocking query must return a Long. Any non-zero value sets the
            // _ord_objNotAllow status and prevents the write, but the rest of the response is
            // still built.
            cnq = ema.createNativeQuery(LocalResourceFactory._ord_getPovolObj);
            try {
                Long ina = (Long) cnq.getSingleResult();
                ///ukonceno
                if (ina != 0) {
                    odhlaskyBezChyb = false;
                    //SPECIALNI STAV
                    vyslednyStav = LocalResourceFactory._ord_objNotAllow;
                    logger.debug("+++" + vyslednyStav);
                }
            } catch (Exception ex) {
                logger.error("chyba - nacitani blokovani objednavani;" + ex);         //log
                return (vysObj);
            }

            // Clears each side that has nothing to do. For example, count1 0 with chod1 7 becomes
            // 0/0. After the earlier validation this fires only for zero counts.
            if (zmena_poctu_kusu1 <= 0 || id_chod1 <= 0) {
                zmena_poctu_kusu1 = 0;
                id_chod1 = 0;
            }
            if (zmena_poctu_kusu2 >= 0 || id_chod2 <= 0) {
                zmena_poctu_kusu2 = 0;
                id_chod2 = 0;
            }

            // The statement runs only when at least one side changes something and ordering is not
            // blocked. Otherwise vyslednyStav stays empty or holds the block text.
            if ((zmena_poctu_kusu2 < 0 || zmena_poctu_kusu1 > 0) && odhlaskyBezChyb) {  //objednavani ANO!

                // Positional parameters: 1 and 2 are the added count and its chod, 3 and 4 the
                // removed count and its chod. 5 is the stravnik, 6 the date, 7 the vydejna, 8 the
                // source from _ord_zdrojObj, 9 the Tvlastchodu id and 10 the check flag
                // _ord_checkAllObj. setObjednavkaMinutky and setObjednavkaCtecka use the same
                // layout.
                cnq = ema.createNativeQuery(LocalResourceFactory._ord_setObj); //provedeni objednavky / odhlasky
                cnq.setParameter(1, zmena_poctu_kusu1);
                cnq.setParameter(2, id_chod1);
                cnq.setParameter(3, zmena_poctu_kusu2);
                cnq.setParameter(4, id_chod2);
                cnq.setParameter(5, strav.getStravnikId());
                cnq.setParameter(6, datum);
                cnq.setParameter(7, id_vydejny);
                cnq.setParameter(8, LocalResourceFactory._ord_zdrojObj);
                cnq.setParameter(9, vlastChod.getVlastChoduId());
                cnq.setParameter(10, LocalResourceFactory._ord_checkAllObj);

                Integer vysl = 0; //defaultni nastaveni
                try {
                    // The result must be an Integer. Only 0 is treated as success, and an
                    // exception returns the response without status, lists or a new token.
                    vysl = (Integer) cnq.getSingleResult();
                    if (vysl != 0) {
                        odhlaskyBezChyb = false;
                    }
                    // Codes 0 to 20 each map to their own _ord_objIndex text.
                    switch (vysl) {
                        case 0:
                            vyslednyStav = LocalResourceFactory._ord_objIndex0;
                            break;
                        case 1:
                            vyslednyStav = LocalResourceFactory._ord_objIndex1;
                            break;
                        case 2:
                            vyslednyStav = LocalResourceFactory._ord_objIndex2;
                            break;
                        case 3:
                            vyslednyStav = LocalResourceFactory._ord_objIndex3;
                            break;
                        case 4:
                            vyslednyStav = LocalResourceFactory._ord_objIndex4;
                            break;
                        case 5:
                            vyslednyStav = LocalResourceFactory._ord_objIndex5;
                            break;
                        case 6:
                            vyslednyStav = LocalResourceFactory._ord_objIndex6;
                            break;
                        case 7:
                            vyslednyStav = LocalResourceFactory._ord_objIndex7;
                            break;
                        case 8:
                            vyslednyStav = LocalResourceFactory._ord_objIndex8;
                            break;
                        case 9:
                            vyslednyStav = LocalResourceFactory._ord_objIndex9;
                            break;
                        case 10:
                            vyslednyStav = LocalResourceFactory._ord_objIndex10;
                            break;
                        case 11:
                            vyslednyStav = LocalResourceFactory._ord_objIndex11;
                            break;
                        case 12:
                            vyslednyStav = LocalResourceFactory._ord_objIndex12;
                            break;
                        case 13:
                            vyslednyStav = LocalResourceFactory._ord_objIndex13;
                            break;
                        case 14:
                            vyslednyStav = LocalResourceFactory._ord_objIndex14;
                            break;
                        case 15:
                            vyslednyStav = LocalResourceFactory._ord_objIndex15;
                            break;
                        case 16:
                            vyslednyStav = LocalResourceFactory._ord_objIndex16;
                            break;
                        case 17:
                            vyslednyStav = LocalResourceFactory._ord_objIndex17;
                            break;
                        case 18:
                            vyslednyStav = LocalResourceFactory._ord_objIndex18;
                            break;
                        case 19:
                            vyslednyStav = LocalResourceFactory._ord_objIndex19;
                            break;
                        case 20:
                            vyslednyStav = LocalResourceFactory._ord_objIndex20;
                            break;
                        // Negative codes and codes above 20 all share _ord_objIndexDef.
                        default:
                            vyslednyStav = LocalResourceFactory._ord_objIndexDef;
                            break;
                    }
                } catch (Exception ex) {
                    logger.error("chyba - pri odhlasovani" + ex);         //log
                    return (vysObj);
                }
                logger.debug("+++" + vysl + ' ' + vyslednyStav);
            }

            // The status is stored before the lists, so it is present even if a later lookup ends
            // the call.
            vysObj.setStav(vyslednyStav);

            // Orders for this stravnik at this vydejna on datum, read after the change. Burza is
            // counted as all or nothing, as in getJidelnicekObjednavky.
            cnq = ema.createNamedQuery("Tobjednavky.findByObjednavkaVydStrDen");   //objednavky stravnika na teto vydejne v tento den
            cnq.setParameter("stravnikId", strav.getStravnikId());
            cnq.setParameter("vydejnaId", id_vydejny);
            cnq.setParameter("odate", datum);

            List resultList = new ArrayList();          //vystupni list nactenych struktur v db
            try {
                resultList = cnq.getResultList();
            } catch (Exception ex) {
                logger.error("chyba - nacitani zmen objednavek, ID=" + stravStat.getStravnikId() + ",VYD=" + id_vydejny + ",DT=" + datum + ";" + ex);      //log
                return (vysObj);
            }

            ListIterator listIterSETACK;
            List itemListZObj = new ArrayList();               //seznam zmen pro predani
            Tobjednavky objednavka = new Tobjednavky();             //aktualne nacitana struktura z db

            listIterSETACK = resultList.listIterator();
            while (listIterSETACK.hasNext()) {
                //projdu vsechny polozky
                objednavka = (Tobjednavky) listIterSETACK.next();   //aktualizuju ze DB
                ema.refresh(objednavka);    //update do struktury

                //Zpracuj objednavku
                ZmenyObjednavek ob = new ZmenyObjednavek();
                ob.setId_chod(objednavka.getChodId());
                ob.setPocet_kusu_objednano(objednavka.getKusu());
                if (objednavka.getBurza() >= 1) {
                    ob.setPocet_kusu_v_burze(objednavka.getKusu());
                } else {
                    ob.setPocet_kusu_v_burze(0);
                }
                ob.setPocet_kusu_vydano(objednavka.getVydanoKusu());

                itemListZObj.add(ob);             //pridat ho sem!!
            }

            ZmenyObjednavek[] vysledekZObj = (ZmenyObjednavek[]) itemListZObj.toArray(new ZmenyObjednavek[itemListZObj.size()]);

            //vypocet konta//
            cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
            cnq.setParameter("settingKey", LocalResourceFactory._ord_rtr_useDonation);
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

            cnq = ema.createNativeQuery(LocalResourceFactory._ord_vypKonta);   //vypocti konto
            cnq.setParameter(1, strav.getStravnikId());
            cnq.setParameter(2, dotace);

            Double konto = new Double(0.0);
            try {
                konto = (Double) cnq.getSingleResult();
            } catch (Exception ex) {
                logger.error("chyba - nacitani konta stravnika, ID=" + strav.getStravnikId() + ";" + ex);   //log
                return (vysObj);
            }

            // Valid chody here only decide which menu rows are built; they are not returned
            // themselves.
            cnq = ema.createNamedQuery("Tchody.findByPovoleneChody");    //seznam povolenych chodu
            cnq.setParameter("stravnikid", strav.getStravnikId());
            cnq.setParameter("vydejnaid", id_vydejny);

            List resultPovChodList = new ArrayList();          //vystupni list
            try {
                resultPovChodList = cnq.getResultList();
            } catch (Exception ex) {
                logger.error("chyba - nacitani povolenych chodu, ID=" + stravStat.getStravnikId() + ",VYD=" + id_vydejny + ";" + ex); //log
                return (vysObj);
            }

            List itemListChod;          //seznam pro pridavani po radcich
            Tchody chod = new Tchody();     //objekt DB

            itemListChod = new ArrayList();

            listIterSETACK = resultPovChodList.listIterator();
            while (listIterSETACK.hasNext()) {
                //projdu vsechny polozky
                chod = (Tchody) listIterSETACK.next();        //aktualizuju ze DB
                ema.refresh(chod);

                Chody cho;
                // The same validChod price filter as in the other listings.
                if (!validChod(ema, chod.getChodId(), strav.getKategorieId())) //chod nema platnou cenu v kategorii stravnika
                {
                    continue;                           //chod vynechavame
                }
                cho = new Chody();
                cho.setId(chod.getChodId());
                cho.setNazev(chod.getChodTxt());
                cho.setTyp_chodu(chod.getTypChodu().shortValue());
                itemListChod.add(cho);                  //pridat ho sem!!
            }
            Chody[] vysledekChod = (Chody[]) itemListChod.toArray(new Chody[itemListChod.size()]);
            /////////////////////////////////////////////////////////
            cnq = ema.createNamedQuery("Tkategorie.findByKategorieId");   //stravnikova kategorie
            cnq.setParameter("kategorieId", strav.getKategorieId());

            // The kategorie is mandatory here. A failure ends the call after the write has already
            // run.
            Tkategorie kateg = new Tkategorie();
            try {
                kateg = (Tkategorie) cnq.getSingleResult();
                ema.refresh(kateg);
            } catch (Exception ex) {                                                //kategorie nenalezena
                logger.error("chyba - nacitani kategorie, ID=" + stravStat.getStravnikId() + ";" + ex);   //log
                return (vysObj);
            }

            // The one-meal flags follow the same settings, special rules and hromadny override as
            // in getJidelnicekObjednavky.
            cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
            cnq.setParameter("settingKey", LocalResourceFactory._ord_rtr_onlyOneMessPerDay);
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
            cnq.setParameter("settingKey", LocalResourceFactory._ord_rtr_onlyOneMessPerMeal);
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
                if ((kateg.getSpecialniPravidlo() == 1) || (kateg.getSpecialniPravidlo() == 8)) {
                    onlyOneMessPerMeal = true;
                }
            } catch (Exception ex) {
                logger.debug("spatne nastavena specialni pravidla tkategorie " + ex);
            }

            if ((tnast.getKalHromad() == 1) && (strav.getHromadny() == 1)) {
                onlyOneMessPerMeal = false;
            }

            // The weekend setting shapes the ordering deadline for the menu rows below.
            cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
            cnq.setParameter("settingKey", LocalResourceFactory._ord_rtr_useWeekends);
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

            List itemListJidlo = new ArrayList();               //seznam chodu pro predani
            List resultListJidlo = new ArrayList();          //vystupni list nactenych strukur v db
            List resultListAlergenyJidlo = new ArrayList();
            Jidlo jidlo = new Jidlo();

            Double cenaCh = new Double(0.0);
            int pocetObjednanych = 0;

            // Prague time, Czech locale and Monday as first day of week, so deadlines match those
            // from getJidelnicekObjednavky.
            Locale locale = new Locale("cs", "CZ");
            TimeZone tz = TimeZone.getTimeZone("Europe/Prague");

            Calendar calObj = GregorianCalendar.getInstance(tz, locale);
            calObj.setFirstDayOfWeek(Calendar.MONDAY);
            Calendar actual = GregorianCalendar.getInstance(tz, locale);
            actual.setFirstDayOfWeek(Calendar.MONDAY);
            Calendar limit = GregorianCalendar.getInstance(tz, locale);
            limit.setFirstDayOfWeek(Calendar.MONDAY);

            for (Chody ch : vysledekChod) {
                // Menu rows cover only datum, through findByIdMistoChodDatum. Template check,
                // price, count and deadline are computed as in getJidelnicekObjednavky.
                cnq = ema.createNamedQuery("Jidlo.findByIdMistoChodDatum");      //nacti jidla vybraneho dne
                cnq.setParameter("idmisto", id_vydejny);
                cnq.setParameter("idchod", ch.getId());
                cnq.setParameter("date", datum);                     //jidla vybraneho data

                try {
                    resultListJidlo = cnq.getResultList();
                } catch (Exception ex) {
                    logger.error("chyba - nacitani jidelnicku, CHOD=" + ch.getId() + " MISTO=" + id_vydejny + ";" + ex); //log
                    return (vysObj);
                }

                listIterSETACK = resultListJidlo.listIterator();
                while (listIterSETACK.hasNext()) {
                    //projdu vsechny polozky
                    jidlo = (Jidlo) listIterSETACK.next();  //aktualizuju ze DB
                    ema.refresh(jidlo);
                    ///novy test sablony ///
                    cnq = ema.createNamedQuery("RtrSablony.findByDenMistoVariantKateg");
                    cnq.setParameter("idMisto", id_vydejny);
                    cnq.setParameter("idKategorie", strav.getKategorieId());
                    cnq.setParameter("variant", jidlo.getCid());
                    cnq.setParameter("den", jidlo.getDatum());
                    cnq.setParameter("wday", LocalResourceFactory.getMWeekDay(jidlo.getDatum()));

                    // A Jidlo without a matching template is skipped, so it does not appear in
                    // this response.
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

                    //zjisti cenu tohoto chodu//
                    cnq = ema.createNativeQuery(LocalResourceFactory._ord_cenaChodu);
                    cnq.setParameter(1, strav.getStravnikId());
                    cnq.setParameter(2, jidlo.getDatum());
                    cnq.setParameter(3, jidlo.getCid());
                    cnq.setParameter(4, 1);

                    try {
                        cenaCh = (Double) cnq.getSingleResult();
                    } catch (Exception ex) {
                        logger.error("chyba - nacitani ceny chodu, ID=" + strav.getStravnikId() + ",DT=" + jidlo.getDatum() + ",CHOD=" + jidlo.getCid() + ";" + ex);                   //log
                        return (vysObj);
                    }

                    //kolik kusu je tento den na VYDEJNE objednano
                    cnq = ema.createNativeQuery(LocalResourceFactory._ord_pocetObj);
                    cnq.setParameter(1, jidlo.getDatum());
                    cnq.setParameter(2, jidlo.getCid());
                    cnq.setParameter(3, id_vydejny);
                    try {
                        pocetObjednanych = (Integer) cnq.getSingleResult();
                    } catch (Exception ex) {
                        logger.error("chyba - nacitani poctu objednanych kusu, DT=" + jidlo.getDatum() + ",VYDEJNA=" + id_vydejny + ",CHOD=" + jidlo.getCid() + ";" + ex);                      //log
                        return (vysObj);
                    }

                    calObj.setTime(jidlo.getDatum());
                    actual.setTime(new Date());
                    limit.setTime(sablona.getObjednatdo()); //cas limitu objednani
                    //limit pro objednani
                    limit.set(calObj.get(Calendar.YEAR), calObj.get(Calendar.MONTH), calObj.get(Calendar.DATE));
                    // Absolute and relative deadline rules are identical to those in
                    // getJidelnicekObjednavky.
                    if (sablona.getAbsoluteLimitObjednat() == 1) {
                        limit.add(Calendar.DATE, -7);           //v kalendari o tyden zpatky
                        limit.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);           //pondeli zacatek pro absolutni datum
                        limit.add(Calendar.DATE, (sablona.getDaysobjednat() - 1));  //pridej posun podle nastaveni
                    } else {
                        // vikendy zruseny - posunout vypocet
                        if (!vikendy) {    //pokud nelze pracovat o vikendu tak : z nedele posun o dva dny zpet
                            if (Calendar.SUNDAY == limit.get(Calendar.DAY_OF_WEEK)) {
                                limit.add(Calendar.DATE, -2);
                            }
                            if (Calendar.SATURDAY == limit.get(Calendar.DAY_OF_WEEK)) {
                                limit.add(Calendar.DATE, -1);
                            }
                        }

                        for (int i = 0; i < sablona.getDaysobjednat(); i++) {
                            limit.add(Calendar.DATE, -1);

                            if (!vikendy) {
                                // vikendy zruseny - posunout vypocet
                                if (Calendar.SUNDAY == limit.get(Calendar.DAY_OF_WEEK)) {
                                    limit.add(Calendar.DATE, -2);
                                }
                                if (Calendar.SATURDAY == limit.get(Calendar.DAY_OF_WEEK)) {
                                    limit.add(Calendar.DATE, -1);
                                }
                            }
                        }
                    }

                    //zjisteni alergenu jidla
                    cnq = ema.createNamedQuery("AlergenyJidlo.findByIdJidlo");    //seznam alergenu jidla
                    cnq.setParameter("idJidlo", jidlo.getId());

                    try {
                        resultListAlergenyJidlo = cnq.getResultList();
                    } catch (Exception ex) {
                        logger.error("chyba - alergenu jidla, ID=" + jidlo.getId() + ";" + ex);         //log
                        return (vysObj);
                    }

                    //Zpracuj jidlo
                    Jidelnicek jd = new Jidelnicek();
                    jd.setCena(cenaCh);
                    jd.setDatum(jidlo.getDatum());
                    jd.setId_chod(jidlo.getCid());
                    jd.setLzeObj_jiny_duvod(true);
                    // The deadline flag uses the same strict comparison: open only while the
                    // current time is before limit.
                    jd.setLzeObj_ukonceni_objednavek(limit.after(actual));
                    // The remaining-piece figure already includes the change just made, because
                    // the count query runs after the write.
                    jd.setZbyvajicichKusuLimit(jidlo.getJidelMax() - pocetObjednanych);

                    itemListJidlo.add(jd);
                }
            }

            Jidelnicek[] vysledekJidelnicek = (Jidelnicek[]) itemListJidlo.toArray(new Jidelnicek[itemListJidlo.size()]);
            //////////////////////////////////////////////////////////////////////////
            vysObj.setJidelnicek(vysledekJidelnicek);
            // Kredit and the day's changes are returned with a new token, which makes the token
            // used for this request's otisk invalid.
            vysObj.setKredit(konto);
            vysObj.setZmenyObj(vysledekZObj);
            //nastav token pro dalsi komunikaci
            vysObj.setToken(setToken(stravStat.getStravnikId(), Integer.valueOf(LocalResourceFactory._ord_randomTokenLength)));
        } else {
            // A null or empty chip only logs; the empty result is returned below.
            logger.error("chyba vstupu - cip=" + cip);
        }
        return (vysObj);
    }

    /**
     * Metoda getJidelnicekMinutky vraci jidelnicek-objednavky a dalsi veci pro
     * minutkove objednavky
     *
     * @param cip RFID kod cipu
     * @param datum datum pro jaky chceme informace
     * @param terminal_id id terminalu
     * @return Struktura obsahuje: typy chodu, chody, jidelnicek, objednavky,
     * alergeny a info o stravnikovi
     */
    @WebMethod(operationName = "getJidelnicekMinutky")
    public JidelnicekMinutky getJidelnicekMinutky(@WebParam(name = "cip") String cip,
            @WebParam(name = "datum") Date datum,
            @WebParam(name = "terminal_id") int terminal_id) {
        //for using of getStravnikInfo
        StravnikInfo stravnik = getStravnikInfo(cip);
        //log
        Logger logger = LogManager.getLogger(Ord.class);
        // First calls getStravnikInfo, which also issues a new token and serves as the identity
        // check; no otisk is verified. Every query uses the terminal's placeId as the vydejna.
        // Chody come from the RtrMinutky lists in pozice order, menu and orders cover datum only,
        // and orderability comes from the RtrMinutky povoleno flag instead of template deadlines.
        logger.info("####################");
        logger.info("getJidelnicekMinutky: cip: " + cip + ", terminal_id: " + terminal_id + ", datum: " + datum);

        JidelnicekMinutky jidMin = new JidelnicekMinutky();

        // The switch is checked after getStravnikInfo, which has already checked it too.
        if (!LocalResourceFactory._ord_enable.equals("1")) {   //je webovka povolena?
            return (jidMin);                                         //ukoncit
        }

        // terminal_id 0 passes and is then looked up as an ordinary RtrTerminals id.
        if (terminal_id < 0) {
            logger.error("chyba vstupu - id_terminalu=" + terminal_id);
            return (jidMin);
        }

        // A null or empty token is how getStravnikInfo signals any failure, because it sets the
        // token only after all its lookups succeed.
        if (!(stravnik.getToken() == null || stravnik.getToken().isEmpty())) {
            //prvni dotaz
            EntityManager ema = LocalResourceFactory.getEntityManager();

            Query cnq;

            //zjistim vydejnu z ID terminalu
            cnq = ema.createNamedQuery("RtrTerminals.findById");
            // The terminal row supplies placeId, which is used as the vydejna for all later
            // queries.
            cnq.setParameter("id", terminal_id);
            RtrTerminals terminal = new RtrTerminals();
            try {
                terminal = (RtrTerminals) cnq.getSingleResult();
                ema.refresh(terminal);
            } catch (Exception ex) {
                logger.error("chyba - nacitani terminalu, TERMINAL=" + terminal_id + ";" + ex);
                return (jidMin);
            }

            cnq = ema.createNamedQuery("Tcipy.findByCipKod");
            cnq.setParameter("cipKod", cip);
            int cipId = 0;
            try {
                cipId = (Integer) cnq.getSingleResult();
            } catch (Exception ex) {                        //cip nenalezen
                logger.error("chyba - nacitani id cipu podle kodu, " + ex); //log
                return (jidMin);
            }
            cnq = ema.createNamedQuery("Tstravnici.findByCipId");       //hledej stravnika podle cipu id
            cnq.setParameter("cipId", cipId);
            // Unlike getStravnikInfo, validity is checked at datum. The StravnikInfo in the result
            // was resolved with the current time instead.
            cnq.setParameter("casDo", datum);           //platny stravnik k zadanemu datu
            Tstravnici strav = new Tstravnici();                         //objekt DB
            try {
                strav = (Tstravnici) cnq.getSingleResult();
                ema.refresh(strav);
            } catch (Exception ex) {                                //stravnik nenalezen
                logger.error("chyba - nacitani stravnika podle id cipu, " + ex);      //log
                return (jidMin);
            }
            /////////////////////////////////////////////////////////////////////////////////
            //seznam povolenych minutek
            List<RtrMinutky> resultListRtrMinutky = new ArrayList<>();   //list pro vysledek
            // Minutky are the vydejna-wide rows plus the rows specific to this terminal. The two
            // lists are concatenated and then sorted by pozice.
            cnq = ema.createNamedQuery("RtrMinutky.findByVydejnaGlobal");    //seznam povolenych minutek
            cnq.setParameter("vydejnaId", terminal.getPlaceId());

            try {
                resultListRtrMinutky.addAll(cnq.getResultList());
            } catch (Exception ex) {
                logger.error("chyba - nacitani povolenych minutek - globalnich na vydejnu, " + ex); //log
                return (jidMin);
            }

            cnq = ema.createNamedQuery("RtrMinutky.findByVydejnaTerminal");    //seznam povolenych minutek
            cnq.setParameter("terminalId", terminal_id);
            cnq.setParameter("vydejnaId", terminal.getPlaceId());

            try {
                resultListRtrMinutky.addAll(cnq.getResultList());
            } catch (Exception ex) {
                logger.error("chyba - nacitani povolenych minutek - specifickych pro konkretni terminal, " + ex); //log
                return (jidMin);
            }

            //jeste seradit list
            resultListRtrMinutky.sort(Comparator.comparing(RtrMinutky::getPozice));

            // Allergens are filtered against the stravnik's Talergstr rows exactly as in
            // getJidelnicekObjednavky.
            cnq = ema.createNamedQuery("Talergstr.findByStravnikid");   //seznam alergenu stravnika
            cnq.setParameter("stravnikid", strav.getStravnikId());

            List stravAlergList = new ArrayList();          //vystupni list
            try {
                stravAlergList = cnq.getResultList();
            } catch (Exception ex) {
                logger.error("chyba - nacitani vybranych alergenu stravnika, ID=" + strav.getStravnikId() + ";" + ex); //log
                return (jidMin);
            }

            cnq = ema.createNamedQuery("Alergeny.findAll");             //seznam alergenu

            List alergList = new ArrayList();          //vystupni list
            try {
                alergList = cnq.getResultList();
            } catch (Exception ex) {
                logger.error("chyba - nacitani alergenu;" + ex);                         //log
                return (jidMin);
            }

            ListIterator listIterAl;
            List itemListAlergeny;                //seznam alergenu pro predani
            Alergeny al = new Alergeny();               //nacitana runda
            Talergstr tal = new Talergstr();            //jeden alergen pro porovnani

            itemListAlergeny = new ArrayList();
            listIterAl = alergList.listIterator();
            while (listIterAl.hasNext()) {
                //projdu vsechny polozky
                al = (Alergeny) listIterAl.next();        //aktualizuju ze DB
                ema.refresh(al);
                tal.setAlergenyid(al.getId());

                if (stravAlergList.contains(tal)) {    //nasel ho
                    Alergen alergen = new Alergen();
                    alergen.setCislo(al.getCislo());
                    alergen.setId(al.getId());
                    alergen.setNazev(al.getNazev());
                    alergen.setZkratka(al.getZkratka());
                    alergen.setPismeno(al.getPismeno());
                    itemListAlergeny.add(alergen);                  //pridat ho sem!!
                }
            }
            Alergen[] vysledekAlergen = (Alergen[]) itemListAlergeny.toArray(new Alergen[itemListAlergeny.size()]);

            //////////////zahaj komunikaci///////////////////
            cnq = ema.createNamedQuery("Tchody.findByPovoleneChody");    //seznam povolenych chodu
            cnq.setParameter("stravnikid", strav.getStravnikId());
            cnq.setParameter("vydejnaid", terminal.getPlaceId());

            List povChodyList = new ArrayList();          //vystupni list
            try {
                povChodyList = cnq.getResultList();
            } catch (Exception ex) {
                logger.error("chyba - nacitani povolenych chodu, ID=" + strav.getStravnikId() + ",VYD=" + terminal.getPlaceId() + ";" + ex); //log
                return (jidMin);
            }

            ListIterator listIterSETACK;
            List<Chody> itemListChod;               //seznam chodu pro predani
            Tchody chod = new Tchody();     //nacitana runda
            RtrMinutky r_minutka = new RtrMinutky();

            itemListChod = new ArrayList();
            // Walks minutky in pozice order and keeps each chod that is also permitted for the
            // stravnik and has a valid price. The probe Tchody built from the id relies on
            // Tchody.equals for contains and indexOf. The permitted entity found that way then
            // supplies name and type.
            listIterSETACK = resultListRtrMinutky.listIterator();
            while (listIterSETACK.hasNext()) {
                //projdu vsechny polozky
                r_minutka = (RtrMinutky) listIterSETACK.next();        //prevezmu nastaveni z DB
                ema.refresh(r_minutka);

                chod = new Tchody(r_minutka.getChodId());      //priprava pro nalezeni

                if (povChodyList.contains(chod)) {
                    chod = (Tchody) povChodyList.get(povChodyList.indexOf(chod));
                    ema.refresh(chod);
                    if (!validChod(ema, chod.getChodId(), strav.getKategorieId())) //chod nema platnou cenu v kategorii stravnika
                    {
                        continue;                           //chod vynechavame
                    }
                    Chody cho = new Chody();
                    cho.setId(chod.getChodId());
                    cho.setNazev(chod.getChodTxt());
                    cho.setTyp_chodu(chod.getTypChodu().shortValue());
                    // pozice is copied from the RtrMinutky row, so the final sort keeps the
                    // minutky order.
                    cho.setPozice(r_minutka.getPozice());
                    itemListChod.add(cho);                  //pridat ho sem!!
                }
            }
            //jeste definitivne serad
            itemListChod.sort(Comparator.comparing(Chody::getPozice));

            Chody[] vysledekChod = itemListChod.toArray(new Chody[itemListChod.size()]);

            //////////////zpracuj typy chodu//////////////////////
            List itemListTypyChodu = new ArrayList<>();
            Ttypychodu typychodu = new Ttypychodu();

            // Chod types are collected and de-duplicated as in getJidelnicekObjednavky.
            for (Chody ch : vysledekChod) {

                cnq = ema.createNamedQuery("Ttypychodu.findByTypChoduId");    //typ chodu
                cnq.setParameter("typChoduId", Integer.valueOf(ch.getTyp_chodu()));

                try {
                    typychodu = (Ttypychodu) cnq.getSingleResult();
                    ema.refresh(typychodu);
                    TypyChodu tcho = new TypyChodu();
                    tcho.setId(typychodu.getTypChoduId());
                    tcho.setNazev(typychodu.getTypChoduTxt());

                    if (!itemListTypyChodu.contains(tcho)) {
                        itemListTypyChodu.add(tcho);
                    }                  //pridat ho sem!!

                } catch (Exception ex) {
                    logger.error("chyba - nacitani typu chodu, ID=" + ch.getTyp_chodu() + ";" + ex);         //log
                    return (jidMin);
                }

            }
            TypyChodu[] vysledekTypyChodu = (TypyChodu[]) itemListTypyChodu.toArray(new TypyChodu[itemListTypyChodu.size()]);

            List itemListJidlo;               //seznam chodu pro predani
            List resultListJidlo = new ArrayList();          //vystupni list nactenych strukur v db
            List resultListAlergenyJidlo;
            Jidlo jidlo = new Jidlo();

            //ceny a pocty kusu
            Double cenaCh = new Double(0.0);
            int pocetObjednanych = 0;

            itemListJidlo = new ArrayList();
            // Jidlo rows for datum at the terminal's vydejna, one query per chosen chod. No
            // template check or deadline applies, unlike the regular menu.
            for (Chody ch : vysledekChod) {

                cnq = ema.createNamedQuery("Jidlo.findByIdMistoChodDatum");
                cnq.setParameter("idmisto", terminal.getPlaceId());
                cnq.setParameter("idchod", ch.getId());
                cnq.setParameter("date", datum);

                try {
                    resultListJidlo = cnq.getResultList();
                } catch (Exception ex) {
                    logger.error("chyba - nacitani jidelnicku, CHOD=" + ch.getId() + " MISTO=" + terminal.getPlaceId() + ";" + ex); //log
                    return (jidMin);
                }

                listIterSETACK = resultListJidlo.listIterator();
                while (listIterSETACK.hasNext()) {
                    //projdu vsechny polozky
                    jidlo = (Jidlo) listIterSETACK.next();  //aktualizuju ze DB
                    ema.refresh(jidlo);

                    //zjisti cenu tohoto chodu//
                    cnq = ema.createNativeQuery(LocalResourceFactory._ord_cenaChodu);
                    cnq.setParameter(1, strav.getStravnikId());
                    cnq.setParameter(2, jidlo.getDatum());
                    cnq.setParameter(3, jidlo.getCid());
                    cnq.setParameter(4, 1);

                    try {
                        cenaCh = (Double) cnq.getSingleResult();
                    } catch (Exception ex) {
                        logger.error("chyba - nacitani ceny chodu, ID=" + strav.getStravnikId() + ",DT=" + jidlo.getDatum() + ",CHOD=" + jidlo.getCid() + ";" + ex);                   //log
                        return (jidMin);
                    }

                    //kolik kusu je tento den na VYDEJNE objednano
                    cnq = ema.createNativeQuery(LocalResourceFactory._ord_pocetObj);
                    cnq.setParameter(1, jidlo.getDatum());
                    cnq.setParameter(2, jidlo.getCid());
                    cnq.setParameter(3, terminal.getPlaceId());
                    try {
                        pocetObjednanych = (Integer) cnq.getSingleResult();
                    } catch (Exception ex) {
                        logger.error("chyba - nacitani poctu objednanych kusu, DT=" + jidlo.getDatum() + ",VYDEJNA=" + terminal.getPlaceId() + ",CHOD=" + jidlo.getCid() + ";" + ex);                      //log
                        return (jidMin);
                    }

                    //zjisteni alergenu jidla
                    cnq = ema.createNamedQuery("AlergenyJidlo.findByIdJidlo");    //seznam alergenu jidla
                    cnq.setParameter("idJidlo", jidlo.getId());

                    try {
                        resultListAlergenyJidlo = cnq.getResultList();
                    } catch (Exception ex) {
                        logger.error("chyba - alergenu jidla, ID=" + jidlo.getId() + ";" + ex);         //log
                        return (jidMin);
                    }

                    AlergenyJidlo alJid = new AlergenyJidlo();

                    List itemListAlergenyJidlo = new ArrayList<>();

                    Talergstr taler = new Talergstr();
                    ListIterator listIterA;
                    listIterA = resultListAlergenyJidlo.listIterator();
                    while (listIterA.hasNext()) {

                        alJid = (AlergenyJidlo) listIterA.next();
                        ema.refresh(alJid);
                        taler.setAlergenyid(alJid.getIdAlergen());

                        if (stravAlergList.contains(taler)) {
                            itemListAlergenyJidlo.add(alJid.getIdAlergen());
                        }

                    }

                    Integer[] vyslAlJidlo = (Integer[]) itemListAlergenyJidlo.toArray(new Integer[itemListAlergenyJidlo.size()]);

                    //Zpracuj jidlo
                    //////////////////////////////////////////////////////
                    int chod_i = jidlo.getCid();
                    // Takes the first RtrMinutky row for this chod. One exists, because every chod
                    // in vysledekChod came from that list.
                    RtrMinutky rminut = resultListRtrMinutky.stream().filter(a -> chod_i == a.getChodId()).collect(Collectors.toList()).get(0);
                    ////////////////////////////////////////////////////
                    Jidelnicek jd = new Jidelnicek();
                    jd.setAlergeny(vyslAlJidlo);
                    jd.setCena(cenaCh);
                    jd.setDatum(jidlo.getDatum());
                    jd.setId_chod(jidlo.getCid());
                    jd.setLzeObj_jiny_duvod(true);
                    // A Jidlo is orderable exactly when its minutky row has povoleno 1.
                    jd.setLzeObj_ukonceni_objednavek(rminut.getPovoleno() == 1);
                    jd.setNazev(jidlo.getStr());
                    jd.setZbyvajicichKusuLimit((jidlo.getJidelMax() - pocetObjednanych));

                    itemListJidlo.add(jd);
                }
            }

            Jidelnicek[] vysledekJidelnicek = (Jidelnicek[]) itemListJidlo.toArray(new Jidelnicek[itemListJidlo.size()]);

            //////////////////  objednavky ///////////////////
            List itemListObjednavky;               //seznam objednavek pro predani
            List resultListObjednavky = new ArrayList();          //vystupni list nactenych strukur v db

            itemListObjednavky = new ArrayList();

            Tobjednavky objednavka = new Tobjednavky();

            for (Chody ch : vysledekChod) {
                //projdu vsechny CHODY
                cnq = ema.createNamedQuery("Tobjednavky.findByObjednavkaVydChodStrDen");      //nacti objednavky pro dany chod
                cnq.setParameter("stravnikId", strav.getStravnikId());
                cnq.setParameter("vydejnaId", terminal.getPlaceId());
                cnq.setParameter("chodId", ch.getId());
                cnq.setParameter("oDate", datum);

                try {
                    resultListObjednavky = cnq.getResultList();
                } catch (Exception ex) {
                    logger.error("chyba - nacitani objednavek, CHOD=" + ch.getId() + " MISTO=" + terminal.getPlaceId() + " STRAVNIK=" + strav.getStravnikId() + ";" + ex);     //log
                    return (jidMin);
                }

                listIterSETACK = resultListObjednavky.listIterator();
                while (listIterSETACK.hasNext()) {
                    //projdu vsechny polozky
                    objednavka = (Tobjednavky) listIterSETACK.next();      //aktualizuju ze DB
                    ema.refresh(objednavka);

                    //Zpracuj objednavku
                    Objednavky ob = new Objednavky();
                    ob.setBurza_povolena(false);
                    ob.setDatum(objednavka.getDatum());
                    ob.setId_chod(objednavka.getChodId());
                    ob.setPocet_kusu_objednano(objednavka.getKusu());
                    if (objednavka.getBurza() >= 1) {
                        ob.setPocet_kusu_v_burze(objednavka.getKusu());
                    } else {
                        ob.setPocet_kusu_v_burze(0);
                    }
                    ob.setPocet_kusu_vydano(objednavka.getVydanoKusu());
                    ob.setZruseni_povoleno(false);

                    itemListObjednavky.add(ob);
                }
            }

            Objednavky[] vysledekObjednavky = (Objednavky[]) itemListObjednavky.toArray(new Objednavky[itemListObjednavky.size()]);

            //final
            jidMin.setTypy_chodu(vysledekTypyChodu);
            jidMin.setChody(vysledekChod);
            jidMin.setJidelnicek(vysledekJidelnicek);
            jidMin.setObjednavky(vysledekObjednavky);
            jidMin.setAlergeny(vysledekAlergen);
            // The StravnikInfo from the first call, with its fresh token, is returned so the
            // client can sign the next setObjednavkaMinutky.
            jidMin.setStravnik(stravnik);
        } else {
            logger.error("chyba v nacitani StravnikInfo, nelze pokracovat");
            return jidMin;
        }

        return jidMin;
    }

    /**
     * Metoda setObjednavkaMinutky provede objednavku na vydejne s vydanim nebo bez
     *
     * @param cip RFID kod cipu
     * @param datum datum objednavky
     * @param terminal_id id terminalu
     * @param otisk hash
     * @param vydat TRUE = ano, FALSE = ne
     * @param objednavkaMinutky seznam objednavek_minutky
     * @return Struktura obsahuje: chybu, zprava k provedene zmene, konto,
     * seznam aktualni objednavek, jidelnicek a vydane minutky
     */
    @WebMethod(operationName = "setObjednavkaMinutky")
    public VysledekObjednavkyMinutky setObjednavkaMinutky(@WebParam(name = "cip") String cip,
            @WebParam(name = "datum") Date datum,
            @WebParam(name = "terminal_id") int terminal_id,
            @WebParam(name = "otisk") String otisk,
            @WebParam(name = "vydat") Boolean vydat,
            @WebParam(name = "objednavkaMinutky") ObjednavkaMinutky[] objednavkaMinutky) {
        //log
        Logger logger = LogManager.getLogger(Ord.class);
        // Orders several minutky at once at the terminal's vydejna on an all-or-nothing basis:
        // each item is added separately, and if any item is refused every item already added is
        // removed again. When vydat is true and nothing was refused, the added pieces are marked
        // as issued in Tobjednavky and described in VydejMinutky rows with symbol, priority and
        // the count still not issued. The response then carries status, kredit, the day's minutky
        // orders, the minutky menu and a new token.
        logger.info("####################");
        logger.info("SetObjednavkaMinutky: cip: " + cip + " datum: " + (datum != null ? new SimpleDateFormat("yyyy-MM-dd").format(datum) : null) + " terminal_id: " + terminal_id + " vydat: " + vydat + " objednavka: " + Arrays.toString(objednavkaMinutky));

        VysledekObjednavkyMinutky vysObjM = new VysledekObjednavkyMinutky();
        // Starts as 'chyba', so every early return reports an error. It is overwritten only by the
        // signature or blocking checks and at the end.
        vysObjM.setStav("chyba");

        if (!LocalResourceFactory._ord_enable.equals("1")) {   //je webovka povolena?
            return (vysObjM);                                      //ukoncit
        }
        if ((cip != null) && (!cip.equals(""))) {
            if (terminal_id < 0) {
                logger.error("chyba vstupu - terminal_id=" + terminal_id);
                return (vysObjM);
            }
            // At least one item is required before any database access.
            if (objednavkaMinutky.length <= 0) {
                logger.error("chyba vstupu - prazdna objednavkaMinutky");
                return (vysObjM);
            }
            if (datum == null) {
                logger.error("chyba vstupu - datum=" + datum);
                return (vysObjM);
            }

            EntityManager ema = LocalResourceFactory.getEntityManager();
            Query cnq;

            //zjistim vydejnu z ID terminalu
            cnq = ema.createNamedQuery("RtrTerminals.findById");
            cnq.setParameter("id", terminal_id);
            RtrTerminals terminal = new RtrTerminals();
            try {
                terminal = (RtrTerminals) cnq.getSingleResult();
                ema.refresh(terminal);
            } catch (Exception ex) {
                logger.error("chyba - nacitani terminalu, TERMINAL=" + terminal_id + ";" + ex);
                return vysObjM;
            }

            // Settings are mandatory here, unlike in setObjednavka.
            cnq = ema.createNamedQuery("Tnastaveni.findAll");       //nastaveni
            Tnastaveni tnast = new Tnastaveni();
            try {
                tnast = (Tnastaveni) cnq.getSingleResult();
                ema.refresh(tnast);
            } catch (Exception ex) {
                logger.debug("Nacitani nastaveni Tnastaveni se nepodarilo");
                return (vysObjM);
            }

            cnq = ema.createNamedQuery("Tcipy.findByCipKod");
            cnq.setParameter("cipKod", cip);
            int cipId = 0;
            try {
                cipId = (Integer) cnq.getSingleResult();
            } catch (Exception ex) {                        //cip nenalezen
                logger.error("chyba - nacitani id cipu podle kodu, " + ex); //log
                return (vysObjM);
            }
            cnq = ema.createNamedQuery("Tstravnici.findByCipId");       //hledej stravnika podle cipu id
            cnq.setParameter("cipId", cipId);
            // Stravnik validity is checked at the current time, not at datum.
            cnq.setParameter("casDo", new Date());              //platny stravnik
            Tstravnici strav = new Tstravnici();
            try {
                strav = (Tstravnici) cnq.getSingleResult();
                ema.refresh(strav);
            } catch (Exception ex) {                                //stravnik nenalezen
                logger.error("chyba - nacitani stravnika podle id cipu, " + ex);      //log
                return (vysObjM);
            }

            //test hashe
            Token tk = new Token(getToken(strav.getStravnikId()), LocalResourceFactory._ord_fixedToken);
            // The item array is signed through Arrays.toString: '[' + each
            // ObjednavkaMinutky.toString() joined by ', ' + ']'. The client must produce exactly
            // that text. vydat contributes 'true' or 'false', and null contributes nothing.
            String sign = Security.getPseudoSign(tk, new Prop(cip), new Prop(terminal_id),
                    new Prop(datum), new Prop(vydat), new Prop(Arrays.toString(objednavkaMinutky)));

            if (!sign.equals(otisk)) //kontrola otisku zpravy
            {
                logger.debug("nesedi otisk zpravy - pozadavek zamitnut");
                logger.debug("-prichozi:" + otisk);
                logger.debug("-vypocten:" + sign);
                //atd. odmitnout pripojeni
                vysObjM.setStav("nesedi otisk zpravy - pozadavek zamitnut");
                return (vysObjM);
            }

            cnq = ema.createNamedQuery("Tkategorie.findByKategorieId");   //stravnikova kategorie
            cnq.setParameter("kategorieId", strav.getKategorieId());
            Tkategorie kateg = new Tkategorie();
            try {
                kateg = (Tkategorie) cnq.getSingleResult();
                ema.refresh(kateg);
            } catch (Exception ex) {                                                //kategorie nenalezena
                logger.error("chyba - nacitani kategorie stravnika " + ex);
                return (vysObjM);
            }

            // The first Tvlastchodu row supplies parameter 9 for every add, removal and rollback
            // below.
            cnq = ema.createNamedQuery("Tvlastchodu.findByVlastnost");    //vlastnosti chodu
            Tvlastchodu vlastChod = new Tvlastchodu();
            try {
                cnq.setMaxResults(1);
                vlastChod = (Tvlastchodu) cnq.getSingleResult();
                ema.refresh(vlastChod);
            } catch (Exception ex) {
                logger.error("chyba - nacitani vlastnosti chodu" + ex);         //log
                return (vysObjM);
            }

            String vyslednyStav = "";
            ///////////test zakazu/////////////////////////////
            Boolean prihlaskyBezChyb = true; //DEFAULT
            cnq = ema.createNativeQuery(LocalResourceFactory._ord_getPovolObj);
            try {
                Long ina = (Long) cnq.getSingleResult();
                ///ukonceno
                if (ina != 0) {
                    prihlaskyBezChyb = false;
                    //SPECIALNI STAV
                    vyslednyStav = LocalResourceFactory._ord_objNotAllow;
                    logger.debug("+++" + vyslednyStav);
                }
            } catch (Exception ex) {
                logger.error("chyba - nacitani blokovani objednavani;" + ex);         //log
                return (vysObjM);
            }

            // A global block ends the call at once with the _ord_objNotAllow text. No lists,
            // kredit or token are returned.
            if (!prihlaskyBezChyb) {    //vratit se pokud je objednavani blokovano
                vysObjM.setStav(vyslednyStav);
                return (vysObjM);
            }

            List<ObjednavkaMinutky> provedenePrihlasky = new ArrayList<>();
            //----------------prihlaska

            List<VydejMinutky> vydaneMinutky = new ArrayList<>();        //list pro vydane minutky
            // Items are processed in array order. provedenePrihlasky records only the items the
            // statement accepted, so the rollback knows exactly what to undo.
            for (ObjednavkaMinutky minutka : objednavkaMinutky) {
                //kontrola: nepovolujeme nulove a zaporne objednavky
                if (minutka.getPocet_kusu() <= 0) {
                    logger.error("-preskakuji objednavku [zaporny pocet kusu], chod_id=" + minutka.getChod_id() + ", kusu=" + minutka.getPocet_kusu());
                    continue;  //pokracuju dal
                }
                logger.debug("+++" + " chod_id=" + minutka.getChod_id() + ", kusu=" + minutka.getPocet_kusu());
                // Only the add side of the statement is used, with check flag _ord_checkMinutkaObj
                // in place of the general flag.
                cnq = ema.createNativeQuery(LocalResourceFactory._ord_setObj); //provedeni prihlasky
                cnq.setParameter(1, minutka.getPocet_kusu());
                cnq.setParameter(2, minutka.getChod_id());
                cnq.setParameter(3, 0);
                cnq.setParameter(4, 0);
                cnq.setParameter(5, strav.getStravnikId());
                cnq.setParameter(6, datum);
                cnq.setParameter(7, terminal.getPlaceId());
                cnq.setParameter(8, LocalResourceFactory._ord_zdrojObj);
                cnq.setParameter(9, vlastChod.getVlastChoduId());
                cnq.setParameter(10, LocalResourceFactory._ord_checkMinutkaObj);

                Integer vysl = 0; //defaultni nastaveni
                try {
                    // Same mapping as in setObjednavka: 0 means accepted. An exception returns at
                    // once with the 'chyba' status, without running the rollback below.
                    vysl = (Integer) cnq.getSingleResult();
                    if (vysl != 0) {
                        prihlaskyBezChyb = false;
                    }
                    switch (vysl) {
                        case 0:
                            vyslednyStav = LocalResourceFactory._ord_objIndex0;
                            break;
                        case 1:
                            vyslednyStav = LocalResourceFactory._ord_objIndex1;
                            break;
                        case 2:
                            vyslednyStav = LocalResourceFactory._ord_objIndex2;
                            break;
                        case 3:
                            vyslednyStav = LocalResourceFactory._ord_objIndex3;
                            break;
                        case 4:
                            vyslednyStav = LocalResourceFactory._ord_objIndex4;
                            break;
                        case 5:
                            vyslednyStav = LocalResourceFactory._ord_objIndex5;
                            break;
                        case 6:
                            vyslednyStav = LocalResourceFactory._ord_objIndex6;
                            break;
                        case 7:
                            vyslednyStav = LocalResourceFactory._ord_objIndex7;
                            break;
                        case 8:
                            vyslednyStav = LocalResourceFactory._ord_objIndex8;
                            break;
                        case 9:
                            vyslednyStav = LocalResourceFactory._ord_objIndex9;
                            break;
                        case 10:
                            vyslednyStav = LocalResourceFactory._ord_objIndex10;
                            break;
                        case 11:
                            vyslednyStav = LocalResourceFactory._ord_objIndex11;
                            break;
                        case 12:
                            vyslednyStav = LocalResourceFactory._ord_objIndex12;
                            break;
                        case 13:
                            vyslednyStav = LocalResourceFactory._ord_objIndex13;
                            break;
                        case 14:
                            vyslednyStav = LocalResourceFactory._ord_objIndex14;
                            break;
                        case 15:
                            vyslednyStav = LocalResourceFactory._ord_objIndex15;
                            break;
                        case 16:
                            vyslednyStav = LocalResourceFactory._ord_objIndex16;
                            break;
                        case 17:
                            vyslednyStav = LocalResourceFactory._ord_objIndex17;
                            break;
                        case 18:
                            vyslednyStav = LocalResourceFactory._ord_objIndex18;
                            break;
                        case 19:
                            vyslednyStav = LocalResourceFactory._ord_objIndex19;
                            break;
                        case 20:
                            vyslednyStav = LocalResourceFactory._ord_objIndex20;
                            break;
                        default:
                            vyslednyStav = LocalResourceFactory._ord_objIndexDef;
                            break;
                    }
                } catch (Exception ex) {
                    logger.error("chyba - pri prihlasovani" + ex);         //log
                    return (vysObjM);
                }
                logger.debug("+++" + vysl + ' ' + vyslednyStav);

                //---------------------------------------------------------------konec query
                if (prihlaskyBezChyb) {
                    ObjednavkaMinutky provedenaMinutka = new ObjednavkaMinutky();
                    provedenaMinutka.setChod_id(minutka.getChod_id());
                    provedenaMinutka.setPocet_kusu(minutka.getPocet_kusu());
                    provedenePrihlasky.add(provedenaMinutka);
                } else {
                    //nepodarilo se provest volane prihlasky
                    break;
                }
            }

            //----------------konec prihlasky

            //----------------vydej ----------------------
            if (!prihlaskyBezChyb && !provedenePrihlasky.isEmpty()) {   //zaslane prihlasky nejde zpracovat
                logger.debug("Neni mozne objednat vsechny objednavky - odhlasuji prihlasene");

                // Keeps the refusal text, because the removal calls overwrite vyslednyStav; it is
                // restored after the loop.
                String stavOdmitnuti = vyslednyStav;      //duvod odmitnuti, ne vysledek odhlasek
                //provedena 1 odhlaska za 1 prihlaskou
                for (ObjednavkaMinutky minutkaOdhl : provedenePrihlasky) { //odhlasit vsechny uspesne minutky
                    logger.debug("+++" + " chod_id=" + minutkaOdhl.getChod_id() + ", kusu=" + minutkaOdhl.getPocet_kusu());
                    cnq = ema.createNativeQuery(LocalResourceFactory._ord_setObj); //provedeni odhlasky
                    cnq.setParameter(1, 0);
                    cnq.setParameter(2, 0);
                    // Each accepted item is undone as a removal of the same count. For example, 2
                    // pieces of chod 5 become parameter 3 = −2 and parameter 4 = 5.
                    cnq.setParameter(3, (-1) * minutkaOdhl.getPocet_kusu());
                    cnq.setParameter(4, minutkaOdhl.getChod_id());
                    cnq.setParameter(5, strav.getStravnikId());
                    cnq.setParameter(6, datum);
                    cnq.setParameter(7, terminal.getPlaceId());
                    cnq.setParameter(8, LocalResourceFactory._ord_zdrojObj);
                    cnq.setParameter(9, vlastChod.getVlastChoduId());
                    cnq.setParameter(10, LocalResourceFactory._ord_checkMinutkaObj);

                    Integer vysl = 0; //defaultni nastaveni
                    try {
                        vysl = (Integer) cnq.getSingleResult();
                        if (vysl != 0) {
                            // A failed removal only changes the flag and the status text; the loop
                            // goes on undoing the remaining items.
                            prihlaskyBezChyb = false;
                        }
                        switch (vysl) {
                            case 0:
                                vyslednyStav = LocalResourceFactory._ord_objIndex0;
                                break;
                            case 1:
                                vyslednyStav = LocalResourceFactory._ord_objIndex1;
                                break;
                            case 2:
                                vyslednyStav = LocalResourceFactory._ord_objIndex2;
                                break;
                            case 3:
                                vyslednyStav = LocalResourceFactory._ord_objIndex3;
                                break;
                            case 4:
                                vyslednyStav = LocalResourceFactory._ord_objIndex4;
                                break;
                            case 5:
                                vyslednyStav = LocalResourceFactory._ord_objIndex5;
                                break;
                            case 6:
                                vyslednyStav = LocalResourceFactory._ord_objIndex6;
                                break;
                            case 7:
                                vyslednyStav = LocalResourceFactory._ord_objIndex7;
                                break;
                            case 8:
                                vyslednyStav = LocalResourceFactory._ord_objIndex8;
                                break;
                            case 9:
                                vyslednyStav = LocalResourceFactory._ord_objIndex9;
                                break;
                            case 10:
                                vyslednyStav = LocalResourceFactory._ord_objIndex10;
                                break;
                            case 11:
                                vyslednyStav = LocalResourceFactory._ord_objIndex11;
                                break;
                            case 12:
                                vyslednyStav = LocalResourceFactory._ord_objIndex12;
                                break;
                            case 13:
                                vyslednyStav = LocalResourceFactory._ord_objIndex13;
                                break;
                            case 14:
                                vyslednyStav = LocalResourceFactory._ord_objIndex14;
                                break;
                            case 15:
                                vyslednyStav = LocalResourceFactory._ord_objIndex15;
                                break;
                            case 16:
                                vyslednyStav = LocalResourceFactory._ord_objIndex16;
                                break;
                            case 17:
                                vyslednyStav = LocalResourceFactory._ord_objIndex17;
                                break;
                            case 18:
                                vyslednyStav = LocalResourceFactory._ord_objIndex18;
                                break;
                            case 19:
                                vyslednyStav = LocalResourceFactory._ord_objIndex19;
                                break;
                            case 20:
                                vyslednyStav = LocalResourceFactory._ord_objIndex20;
                                break;
                            default:
                                vyslednyStav = LocalResourceFactory._ord_objIndexDef;
                                break;
                        }
                    } catch (Exception ex) {
                        logger.error("chyba - pri odhlasovani" + ex);         //log
                        return (vysObjM);
                    }
                    logger.debug("+++" + vysl + ' ' + vyslednyStav);
                }
                // The caller sees why the order was refused, not the outcome of the removals.
                vyslednyStav = stavOdmitnuti;
            } else {        //pokud bychom mohli vydat co jsme objednali
                // Issuing happens only when requested and only after every item was accepted.
                if (vydat) {    //a chceme vydavat jinak nemame co dat
                    for (ObjednavkaMinutky minutkaVydat : provedenePrihlasky) {
                        // Expects exactly one order row for stravnik, vydejna, chod and datum.
                        // None or several skip this item without affecting the others.
                        cnq = ema.createNamedQuery("Tobjednavky.findByObjednavkaVydChodStrDen");      //nacti objednavku pro dany chod
                        cnq.setParameter("stravnikId", strav.getStravnikId());
                        cnq.setParameter("vydejnaId", terminal.getPlaceId());
                        cnq.setParameter("chodId", minutkaVydat.getChod_id());
                        cnq.setParameter("oDate", datum);

                        Tobjednavky obj = new Tobjednavky();
                        try {
                            obj = (Tobjednavky) cnq.getSingleResult();
                            ema.refresh(obj);
                        } catch (Exception ex) {
                            logger.error("chyba nacitani objednavky k vydeji " + ex);
                            continue;
                        }

                        logger.debug("Vydavani objednavky, ID=" + obj.getObjednavkaId());

                        // Refuses to issue more than was ordered. For example, kusu 2, vydanoKusu
                        // 1 and 2 requested gives 2 < 3, so the item is skipped.
                        if (obj.getKusu() < (obj.getVydanoKusu() + minutkaVydat.getPocet_kusu())) {
                            logger.error("objednavka vydanoKusu >= kusu, ID=" + obj.getObjednavkaId());
                            continue;
                        }

                        // An explicit transaction wraps the issue update. First-issue timestamps
                        // are set only when nothing had been issued before; last-issue timestamps
                        // are set every time.
                        ema.getTransaction().begin();
                        if (obj.getVydanoKusu() == 0) {
                            obj.setVydejPrvniCas(Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague")).getTime());
                            obj.setVydejPrvniDatum(Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague")).getTime());
                        }

                        obj.setVydejPosledniCas(Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague")).getTime());
                        obj.setVydejPosledniDatum(Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague")).getTime());
                        obj.setVydanoKusu(obj.getVydanoKusu() + minutkaVydat.getPocet_kusu());    //pridam vydane kusy
                        // The issue source is the integer parsed from _ord_zdrojVydM.
                        obj.setVydanoZdroj(Integer.parseInt(LocalResourceFactory._ord_zdrojVydM));
                        logger.debug("vydano kusu: " + minutkaVydat.getPocet_kusu());

                        ema.persist(obj);       //zapis
                        // The update is committed before the lookups below. If one of them fails
                        // and the item is skipped, the pieces stay issued but no VydejMinutky row
                        // is returned for them.
                        ema.getTransaction().commit();
                        ema.refresh(obj);
                        RtrMeals rMeals = new RtrMeals();

                        try { //rtr_meals
                            // The RtrMeals row for terminal, chod and the kategorie's portion size
                            // supplies the beep setting. If it is absent, the item is skipped,
                            // logged at info level.
                            cnq = ema.createNamedQuery("RtrMeals.findByMealIdTerminalId");
                            cnq.setParameter("terminalId", terminal.getId());
                            cnq.setParameter("mealId", obj.getChodId());
                            cnq.setParameter("velikostPorce", kateg.getVelikostPorce());
                            rMeals = (RtrMeals) cnq.getSingleResult();
                            ema.refresh(rMeals);
                        } catch (Exception ex) {
                            logger.info("Tento chod neni definovan pro tento terminal v rtr_meals - preskakuji");
                            logger.info("terminalId:" + terminal.getId()
                                    + " mealId:" + obj.getChodId()
                                    + " velikostPorce:" + kateg.getVelikostPorce());
                            continue;
                        }

                        cnq = ema.createNamedQuery("Tchody.findByChodId");    //get chod (name,code)
                        cnq.setParameter("chodId", obj.getChodId());

                        Tchody chod = new Tchody();
                        try {
                            chod = (Tchody) cnq.getSingleResult();
                            ema.refresh(chod);
                        } catch (Exception ex) {
                            logger.error("chyba - nacitani Tchody;" + ex);
                            logger.error("chodId:" + obj.getChodId());
                            continue;
                        }

                        RtrSymbols rtrSym = new RtrSymbols();
                        try {
                            // Symbol lookup for chod, portion size, price index 1 and terminal.
                            // The first match is used.
                            cnq = ema.createNamedQuery("RtrSymbols.findByChodId");

                            cnq.setParameter("chodId", chod.getChodId());
                            cnq.setParameter("velikostPorce", kateg.getVelikostPorce());
                            cnq.setParameter("indexCeny", 1);
                            cnq.setParameter("terminalId", terminal.getId());
                            cnq.setMaxResults(1);
                            rtrSym = (RtrSymbols) cnq.getSingleResult();
                            ema.refresh(rtrSym);
                        } catch (Exception ex) {
                            logger.error("chyba - nacitani RtrSymbols;" + ex);
                            logger.error("chodID:" + chod.getChodId()
                                    + " velikostPorce:" + kateg.getVelikostPorce()
                                    + " indexCeny:1"
                                    + " terminalId:" + terminal.getId());
                            continue;
                        }

                        Tvlastchodu vlastCh = new Tvlastchodu();
                        try { //vlast chodu
                            // The attribute text comes from the Tvlastchodu referenced by the
                            // order itself.
                            cnq = ema.createNamedQuery("Tvlastchodu.findByVlastChoduId");
                            cnq.setParameter("vlastChoduId", obj.getVlastChoduId());
                            vlastCh = (Tvlastchodu) cnq.getSingleResult();
                            ema.refresh(vlastCh);
                        } catch (Exception ex) {
                            logger.error("chyba - nacitani Tvlastchodu;" + ex);
                            logger.error("vlastChoduId:" + obj.getVlastChoduId());
                            continue;
                        }
                        //RtrSablony - priorita
                        RtrSablony rSab = new RtrSablony();
                        try {
                            // Priority comes from the first template matching vydejna, chod and
                            // kategorie for the current weekday, not the weekday of datum.
                            cnq = ema.createNamedQuery("RtrSablony.findByMistoVariantKateg");
                            cnq.setParameter("idMisto", terminal.getPlaceId());
                            cnq.setParameter("variant", chod.getChodId());
                            cnq.setParameter("idKategorie", strav.getKategorieId());
                            cnq.setParameter("wday", LocalResourceFactory.getMWeekDay(new Date()));
                            cnq.setMaxResults(1);
                            rSab = (RtrSablony) cnq.getSingleResult();
                            ema.refresh(rSab);
                        } catch (Exception ex) {
                            logger.error("chyba - nacitani priority z RtrSablony;" + ex);
                            logger.error("idMisto:" + terminal.getPlaceId()
                                    + " variant:" + chod.getChodId()
                                    + " idKategorie:" + strav.getKategorieId());
                            continue;
                        }

                        VydejMinutky item = new VydejMinutky();
                        item.setId(obj.getObjednavkaId());
                        item.setChod_id(chod.getChodId());
                        item.setNazev(chod.getChodTxt());
                        item.setRtrSymb(rtrSym.getSymbol());
                        item.setPocetKusu(minutkaVydat.getPocet_kusu());
                        item.setMealAttribute(vlastCh.getVlastChoduTxt());
                        item.setPriorita(rSab.getPriority());
                        item.setMealSymb(chod.getZkratkaChodu());
                        item.setBeep(rMeals.getMoreBeep());
                        //get count
                        SimpleDateFormat sdfDestination = new SimpleDateFormat("yyyy-MM-dd");
                        // _ord_mealsMinutkaCountType selects an extra SQL condition. 0 or an
                        // unknown value counts all stravnici, 1 excludes hromadny ones, 2 requires
                        // a chip id above 0, and 3 requires chip state 0. Only these fixed
                        // fragments are concatenated into the statement.
                        String spec_count = "AND 1=1 ";
                        switch (Integer.parseInt(LocalResourceFactory._ord_mealsMinutkaCountType)) {
                            case 0:
                                spec_count = "AND 1=1 ";
                                break;//vsichni
                            case 1:
                                spec_count = "AND tstravnici.Hromadny <> 1 ";
                                break;//ne hromadni
                            case 2:
                                spec_count = "AND tstravnici.Cip_Id > 0 ";
                                break;//s cipem
                            case 3:
                                spec_count = "AND tcipy.CipStav = 0 ";
                                break;//s cipem ve stavu 0
                            default:
                                spec_count = "AND 1=1 ";
                                break;//vsichni
                        }
                        // Counts pieces still to issue for this vydejna, day and chod. It covers
                        // orders with platne ≥ 0 whose stravnici are valid on that day, and only
                        // kategorie whose portion size equals that of this order's stravnik on the
                        // order day.
                        cnq = ema.createNativeQuery("SELECT (SUM(tobjednavky.kusu) - SUM(tobjednavky.vydanoKusu)) as vysl "
                                + "FROM tobjednavky "
                                + " LEFT JOIN tstravnici ON tstravnici.stravnik_Id = tobjednavky.stravnik_Id"
                                + " LEFT JOIN tkategorie ON tkategorie.kategorie_id = tstravnici.kategorie_id"
                                + " LEFT JOIN tcipy ON tstravnici.Cip_Id = tcipy.Cip_Id"
                                + " WHERE tobjednavky.platne >= 0 "
                                + "AND tobjednavky.vydejna_Id = ? AND tobjednavky.datum = ? AND tobjednavky.chod_Id = ? "
                                + "AND (tstravnici.platnostOd <= ?) AND (tstravnici.platnostDo >= ? OR tstravnici.platnostDo = '00-00-00' OR tstravnici.platnostDo IS NULL) "
                                + spec_count
                                + "AND tkategorie.velikostPorce = (select velikostporce FROM tkategorie as tk LEFT JOIN tstravnici as ts ON tk.kategorie_id = ts.kategorie_id LEFT JOIN tobjednavky as tobj ON ts.stravnik_id = tobj.stravnik_id WHERE objednavka_id = ? AND ts.platnostod <= tobj.datum AND (ts.platnostdo >= tobj.datum OR ts.platnostDo = '00-00-00' OR platnostdo IS NULL))");
                        // Parameters 2, 4 and 5 are the order day as yyyy-MM-dd text; parameter 6
                        // is the order id that selects the reference portion size.
                        cnq.setParameter(1, obj.getVydejnaId());
                        cnq.setParameter(2, sdfDestination.format(obj.getDatum()));
                        cnq.setParameter(3, obj.getChodId());
                        cnq.setParameter(4, sdfDestination.format(obj.getDatum()));
                        cnq.setParameter(5, sdfDestination.format(obj.getDatum()));
                        cnq.setParameter(6, obj.getObjednavkaId());

                        BigDecimal coutr = (BigDecimal) cnq.getSingleResult();
                        // SUM over no rows gives SQL NULL, which is reported as 0.
                        if(coutr!=null){
                            item.setPocetNevydanych(coutr.intValue());
                        }else{
                            item.setPocetNevydanych(BigDecimal.ZERO.intValue());
                        }

                        vydaneMinutky.add(item);

                        logger.debug("+" + item.getId() + ", " + item.getNazev() + ", " + item.getRtrSymb());
                    }

                }
            }

            //----------------konec vydeje ---------------

            //seradit list
            Collections.sort(vydaneMinutky);

            // vydaneMinutky was sorted just before, by VydejMinutky's natural order.
            VydejMinutky[] vysM = vydaneMinutky.toArray(new VydejMinutky[vydaneMinutky.size()]);

            //////////////////////////////////////////////////////////////////////////////////
            cnq = ema.createNamedQuery("Talergstr.findByStravnikid");   //seznam alergenu stravnika
            // From here the response data are rebuilt after the writes, using the same allergen,
            // minutky, chod and menu logic as getJidelnicekMinutky.
            cnq.setParameter("stravnikid", strav.getStravnikId());

            List stravAlergList = new ArrayList();          //vystupni list
            try {
                stravAlergList = cnq.getResultList();
            } catch (Exception ex) {
                logger.error("chyba - nacitani vybranych alergenu stravnika, ID=" + strav.getStravnikId() + ";" + ex); //log
                return (vysObjM);
            }

            //seznam povolenych minutek
            List<RtrMinutky> resultListRtrMinutky = new ArrayList<>();   //list pro vysledek
            cnq = ema.createNamedQuery("RtrMinutky.findByVydejnaGlobal");    //seznam povolenych minutek
            cnq.setParameter("vydejnaId", terminal.getPlaceId());

            try {
                resultListRtrMinutky.addAll(cnq.getResultList());
            } catch (Exception ex) {
                logger.error("chyba - nacitani povolenych minutek - globalnich na vydejnu, " + ex); //log
                return (vysObjM);
            }

            cnq = ema.createNamedQuery("RtrMinutky.findByVydejnaTerminal");    //seznam povolenych minutek
            cnq.setParameter("terminalId", terminal_id);
            cnq.setParameter("vydejnaId", terminal.getPlaceId());

            try {
                resultListRtrMinutky.addAll(cnq.getResultList());
            } catch (Exception ex) {
                logger.error("chyba - nacitani povolenych minutek - specifickych pro konkretni terminal, " + ex); //log
                return (vysObjM);
            }

            //jeste seradit list
            resultListRtrMinutky.sort(Comparator.comparing(RtrMinutky::getPozice));
            //konec zpracovani seznamu povolenych minutek

            //zahaj komunikaci
            cnq = ema.createNamedQuery("Tchody.findByPovoleneChody");    //seznam povolenych chodu
            cnq.setParameter("stravnikid", strav.getStravnikId());
            cnq.setParameter("vydejnaid", terminal.getPlaceId());

            List povChodyList = new ArrayList();          //vystupni list
            try {
                povChodyList = cnq.getResultList();
            } catch (Exception ex) {
                logger.error("chyba - nacitani povolenych chodu, ID=" + strav.getStravnikId() + ",VYD=" + terminal.getPlaceId() + ";" + ex); //log
                return (vysObjM);
            }

            List<Chody> itemListChod;               //seznam chodu pro predani
            Tchody chod = new Tchody();     //nacitana runda
            RtrMinutky r_minutka = new RtrMinutky();

            itemListChod = new ArrayList();

            ListIterator listIterSETACK = resultListRtrMinutky.listIterator();
            while (listIterSETACK.hasNext()) {
                //projdu vsechny polozky
                r_minutka = (RtrMinutky) listIterSETACK.next();        //prevezmu nastaveni z DB
                ema.refresh(r_minutka);
                chod = new Tchody(r_minutka.getChodId());      //priprava pro nalezeni

                // Only chody that are permitted for the stravnik and priced in the kategorie are
                // kept, in minutky order.
                if (povChodyList.contains(chod)) {
                    chod = (Tchody) povChodyList.get(povChodyList.indexOf(chod));
                    ema.refresh(chod);
                    if (!validChod(ema, chod.getChodId(), strav.getKategorieId())) //chod nema platnou cenu v kategorii stravnika
                    {
                        continue;                           //chod vynechavame
                    }
                    Chody cho = new Chody();
                    cho.setId(chod.getChodId());
                    cho.setNazev(chod.getChodTxt());
                    cho.setTyp_chodu(chod.getTypChodu().shortValue());
                    cho.setPozice(r_minutka.getPozice());
                    itemListChod.add(cho);                  //pridat ho sem!!
                }
            }

            itemListChod.sort(Comparator.comparing(Chody::getPozice));

            Chody[] vysledekChod = itemListChod.toArray(new Chody[itemListChod.size()]);

            ////////////////////////////////////////////////////////////////////////////
            List itemListJidlo;               //seznam chodu pro predani
            List resultListJidlo = new ArrayList();          //vystupni list nactenych strukur v db
            List resultListAlergenyJidlo;
            Jidlo jidlo = new Jidlo();

            //ceny a pocty kusu
            Double cenaCh;
            int pocetObjednanych = 0;

            itemListJidlo = new ArrayList();
            for (Chody ch : vysledekChod) {

                cnq = ema.createNamedQuery("Jidlo.findByIdMistoChodDatum");
                cnq.setParameter("idmisto", terminal.getPlaceId());
                cnq.setParameter("idchod", ch.getId());
                cnq.setParameter("date", datum);

                try {
                    resultListJidlo = cnq.getResultList();
                } catch (Exception ex) {
                    logger.error("chyba - nacitani jidelnicku, CHOD=" + ch.getId() + " MISTO=" + terminal.getPlaceId() + ";" + ex); //log
                    return (vysObjM);
                }

                listIterSETACK = resultListJidlo.listIterator();
                while (listIterSETACK.hasNext()) {
                    //projdu vsechny polozky
                    jidlo = (Jidlo) listIterSETACK.next();  //aktualizuju ze DB
                    ema.refresh(jidlo);

                    //zjisti cenu tohoto chodu//
                    cnq = ema.createNativeQuery(LocalResourceFactory._ord_cenaChodu);
                    cnq.setParameter(1, strav.getStravnikId());
                    cnq.setParameter(2, jidlo.getDatum());
                    cnq.setParameter(3, jidlo.getCid());
                    cnq.setParameter(4, 1);

                    try {
                        cenaCh = (Double) cnq.getSingleResult();
                    } catch (Exception ex) {
                        logger.error("chyba - nacitani ceny chodu, ID=" + strav.getStravnikId() + ",DT=" + jidlo.getDatum() + ",CHOD=" + jidlo.getCid() + ";" + ex);                   //log
                        return (vysObjM);
                    }

                    //kolik kusu je tento den na VYDEJNE objednano
                    cnq = ema.createNativeQuery(LocalResourceFactory._ord_pocetObj);
                    cnq.setParameter(1, jidlo.getDatum());
                    cnq.setParameter(2, jidlo.getCid());
                    cnq.setParameter(3, terminal.getPlaceId());
                    try {
                        pocetObjednanych = (Integer) cnq.getSingleResult();
                    } catch (Exception ex) {
                        logger.error("chyba - nacitani poctu objednanych kusu, DT=" + jidlo.getDatum() + ",VYDEJNA=" + terminal.getPlaceId() + ",CHOD=" + jidlo.getCid() + ";" + ex);                      //log
                        return (vysObjM);
                    }

                    //zjisteni alergenu jidla
                    cnq = ema.createNamedQuery("AlergenyJidlo.findByIdJidlo");    //seznam alergenu jidla
                    cnq.setParameter("idJidlo", jidlo.getId());

                    try {
                        resultListAlergenyJidlo = cnq.getResultList();
                    } catch (Exception ex) {
                        logger.error("chyba - alergenu jidla, ID=" + jidlo.getId() + ";" + ex);         //log
                        return (vysObjM);
                    }

                    AlergenyJidlo alJid = new AlergenyJidlo();

                    List itemListAlergenyJidlo = new ArrayList<>();

                    Talergstr taler = new Talergstr();
                    ListIterator listIterA;
                    listIterA = resultListAlergenyJidlo.listIterator();
                    while (listIterA.hasNext()) {

                        alJid = (AlergenyJidlo) listIterA.next();
                        ema.refresh(alJid);
                        taler.setAlergenyid(alJid.getIdAlergen());

                        if (stravAlergList.contains(taler)) {
                            itemListAlergenyJidlo.add(alJid.getIdAlergen());
                        }

                    }

                    Integer[] vyslAlJidlo = (Integer[]) itemListAlergenyJidlo.toArray(new Integer[itemListAlergenyJidlo.size()]);

                    //Zpracuj jidlo
                    //////////////////////////////////////////////////////
                    int chod_i = jidlo.getCid();
                    // The Jidlo's orderability comes from the first minutky row for its chod, as
                    // in getJidelnicekMinutky.
                    RtrMinutky rminut = resultListRtrMinutky.stream().filter(a -> chod_i == a.getChodId()).collect(Collectors.toList()).get(0);
                    ////////////////////////////////////////////////////
                    Jidelnicek jd = new Jidelnicek();
                    jd.setAlergeny(vyslAlJidlo);
                    jd.setCena(cenaCh);
                    jd.setDatum(jidlo.getDatum());
                    jd.setId_chod(jidlo.getCid());
                    jd.setLzeObj_jiny_duvod(true);
                    jd.setLzeObj_ukonceni_objednavek(rminut.getPovoleno() == 1);
                    jd.setNazev(jidlo.getStr());
                    jd.setZbyvajicichKusuLimit((jidlo.getJidelMax() - pocetObjednanych));

                    itemListJidlo.add(jd);
                }
            }

            Jidelnicek[] vysledekJidelnicek = (Jidelnicek[]) itemListJidlo.toArray(new Jidelnicek[itemListJidlo.size()]);

            List itemListZObj;               //seznam zmen pro predani
            List resultList = new ArrayList();          //vystupni list nactenych struktur v db
            itemListZObj = new ArrayList();

            // Orders for the stravnik at the terminal's vydejna on datum, read after the writes
            // and any issuing.
            cnq = ema.createNamedQuery("Tobjednavky.findByObjednavkaVydStrDen");   //objednavky stravnika na teto vydejne v tento den
            cnq.setParameter("stravnikId", strav.getStravnikId());
            cnq.setParameter("vydejnaId", terminal.getPlaceId());
            cnq.setParameter("odate", datum);

            try {
                resultList = cnq.getResultList();
            } catch (Exception ex) {
                logger.error("chyba - nacitani zmen objednavek, ID=" + strav.getStravnikId() + ",VYD=" + terminal.getPlaceId() + ",DT=" + datum + ";" + ex);      //log
                return (vysObjM);
            }

            Tobjednavky objednavka = new Tobjednavky();             //aktualne nacitana struktura z db
            ListIterator listIterM;

            listIterM = resultList.listIterator();
            while (listIterM.hasNext()) {
                //projdu vsechny polozky
                objednavka = (Tobjednavky) listIterM.next();   //aktualizuju ze DB
                ema.refresh(objednavka);    //update do struktury

                int chod_i = objednavka.getChodId();
                // Only orders for chody in the minutky list are reported; orders for other chody
                // on the same day are left out.
                Optional<Chody> resCh = itemListChod.stream().filter(a -> chod_i == a.getId()).findAny();
                if (!resCh.isPresent()) {   //preskakuju chod nepovoleny v minutkach
                    continue;
                }
                //Zpracuj objednavku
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

            ZmenyObjednavek[] vysledekZObj = (ZmenyObjednavek[]) itemListZObj.toArray(new ZmenyObjednavek[itemListZObj.size()]);

            //vypocet konta//
            cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
            cnq.setParameter("settingKey", LocalResourceFactory._ord_rtr_useDonation);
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

            // Kredit after the changes, with the same donation default as elsewhere.
            cnq = ema.createNativeQuery(LocalResourceFactory._ord_vypKonta);   //vypocti konto
            cnq.setParameter(1, strav.getStravnikId());
            cnq.setParameter(2, dotace);

            Double konto = new Double(0.0);
            try {
                konto = (Double) cnq.getSingleResult();
            } catch (Exception ex) {
                logger.error("chyba - nacitani konta stravnika, ID=" + strav.getStravnikId() + ";" + ex);   //log
                return (vysObjM);
            }

            /////////////////
            vysObjM.setStav(vyslednyStav);
            vysObjM.setKredit(konto);
            vysObjM.setZmenyObj(vysledekZObj);
            vysObjM.setJidelnicek(vysledekJidelnicek);
            // A new token is issued only on this full path, so any early return keeps the old
            // token valid.
            vysObjM.setVydejMin(vysM);
            //////////////////
            //nastav token pro dalsi komunikaci
            vysObjM.setToken(setToken(strav.getStravnikId(), Integer.valueOf(LocalResourceFactory._ord_randomTokenLength)));
        } else {
            logger.error("chyba vstupu - cip=" + cip);
            return (vysObjM);
        }

        return (vysObjM);
    }

    /**
     * Metoda setObjednavkaCtecka provede objednavku (prehlaseni) na vydejne a vrati data pro ctecku
     * 
     * @param cip RFID kod cipu
     * @param ctecka_id id ctecky
     * @param token token pro tento cip a ctecku
     * @param created datum zprávy
     * @param otisk hash
     * @return Struktura obsahuje: chybu, zprava k provedene zmene, jmeno+prijmeni uzivatele, datum, seznam aktualni objednavek
     */
    @WebMethod(operationName = "setObjednavkaCtecka")
    public VysledekObjednavkyCtecka setObjednavkaCtecka(@WebParam(name = "cip") String cip, 
                                                        @WebParam(name = "ctecka_id") int ctecka_id, 
                                                        @WebParam(name = "token") String token, 
                                                        @WebParam(name = "created") Date created,
                                                        @WebParam(name = "otisk") String otisk) {
        //log
        Logger logger = LogManager.getLogger(Ord.class);
        // Serves a card reader bound to one chod and vydejna. It authenticates with the fixed
        // reader token instead of tokenCacheObj, optionally checks the message age, and finds the
        // next ordering day. It then adds, keeps or moves one piece so that the stravnik ends up
        // with the reader's chod. Every response, including errors, echoes the request token and
        // carries an otisk equal to the hash of the fixed reader token plus that token.
        logger.info("####################");
        logger.info("SetObjednavkaCtecka: cip: " + cip + " ctecka_id: " + ctecka_id);

        VysledekObjednavkyCtecka vysObjC = new VysledekObjednavkyCtecka();

        if (!LocalResourceFactory._ord_enable.equals("1")) {                    //je webovka povolena?
            return (vysObjC);                                              //ukoncit
        }
        if ((cip != null) && (!cip.equals(""))) {
            // Reader ids start at 1; 0 or a negative id is an input error, reported with
            // _ord_errorIn.
            if (ctecka_id < 1) {
                logger.error("chyba vstupu - ctecka_id=" + ctecka_id);
                vysObjC.setStav(LocalResourceFactory._ord_error);             //nastavit jako reakci na ctecku chybu
                vysObjC.setPopis(LocalResourceFactory._ord_errorIn);            
                vysObjC.setToken(token);
                vysObjC.setOtisk(Security.getPseudoSign(new Prop(LocalResourceFactory._ord_fixedCteckaToken), new Prop(token)));
                return (vysObjC);
            }
            
            // A non-empty request token is required. It is only echoed and signed, never compared
            // with tokenCacheObj.
            if ((token != null) && (!token.equals(""))) 
            {
               //zkontrolovat created zda neni v budoucnosti a zda neni mimo timeout
               if (LocalResourceFactory._ord_checkCreated.equals("1"))
               {  
                   // With _ord_checkCreated set to '1', created must be present and must not lie
                   // after the current instant.
                   if (created == null || created.after(Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague")).getTime()))
                   {
                        logger.error("chyba vstupu - created=" + created);
                        vysObjC.setStav(LocalResourceFactory._ord_error);             //nastavit jako reakci na ctecku chybu
                        vysObjC.setPopis(LocalResourceFactory._ord_errorIn);            
                        vysObjC.setToken(token);
                        vysObjC.setOtisk(Security.getPseudoSign(new Prop(LocalResourceFactory._ord_fixedCteckaToken), new Prop(token)));
                        return (vysObjC);                    
                   }   
                   Calendar nowDT = Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague"));
                   // Messages older than _ord_timeoutCreated milliseconds are refused. For
                   // example, '30000' accepts created only within the last 30 seconds.
                   nowDT.setTimeInMillis(nowDT.getTimeInMillis() - Integer.parseInt(LocalResourceFactory._ord_timeoutCreated));
                   if (created.before (nowDT.getTime()))
                   {
                       logger.error("chyba vstupu - created Timeout=" + created + " now-deltaT=" + (nowDT.getTime()));
                       vysObjC.setStav(LocalResourceFactory._ord_error);             //nastavit jako reakci na ctecku chybu
                       vysObjC.setPopis(LocalResourceFactory._ord_errorIn);            
                       vysObjC.setToken(token);
                       vysObjC.setOtisk(Security.getPseudoSign(new Prop(LocalResourceFactory._ord_fixedCteckaToken), new Prop(token)));
                       return (vysObjC);
                   }
               }

               //test hashe ctecka
               String sign = Security.getPseudoSign(new Prop(LocalResourceFactory._ord_fixedCteckaToken), new Prop(cip), new Prop(ctecka_id), new Prop(token), new Prop(created));
               // The request signature covers the fixed reader token, cip, ctecka_id, token and
               // created (epoch milliseconds with US grouping), in that order, and uses no
               // per-stravnik token.
               if (!sign.equals(otisk)) //kontrola otisku zpravy
               {
                    logger.debug("nesedi otisk zpravy - pozadavek zamitnut");
                    logger.debug("-prichozi:" + otisk);
                    logger.debug("-vypocten:" + sign);
                    //atd. odmitnout pripojeni
                    vysObjC.setStav(LocalResourceFactory._ord_error);             //nastavit jako reakci na ctecku chybu
                    vysObjC.setPopis(LocalResourceFactory._ord_errorIn);            
                    vysObjC.setToken(token);
                    vysObjC.setOtisk(Security.getPseudoSign(new Prop(LocalResourceFactory._ord_fixedCteckaToken), new Prop(token)));
                    return (vysObjC);
                }

                //zacatek komunikace
                /*povoleni objednavani*/         
                EntityManager ema = LocalResourceFactory.getEntityManager();
                // Same blocking query as in the other methods, reported to the reader with
                // _ord_error as status and _ord_objNotAllow as description.
                Query cnq = ema.createNativeQuery(LocalResourceFactory._ord_getPovolObj);
                try {
                    Long ina = (Long) cnq.getSingleResult();
                    ///ukonceno
                    if (ina != 0) {
                        logger.info("+++" + LocalResourceFactory._ord_objNotAllow);
                        vysObjC.setStav(LocalResourceFactory._ord_error);                 //nastavit jako reakci na ctecku chybu
                        vysObjC.setPopis(LocalResourceFactory._ord_objNotAllow);            //nastavit jako reakci na ctecku chybu
                        vysObjC.setToken(token);
                        vysObjC.setOtisk(Security.getPseudoSign(new Prop(LocalResourceFactory._ord_fixedCteckaToken), new Prop(token)));
                        return (vysObjC);     //blokovano
                    }
                } catch (Exception ex) {
                    logger.error("chyba - nacitani blokovani objednavani;" + ex);         //log
                    vysObjC.setStav(LocalResourceFactory._ord_error);                 //nastavit jako reakci na ctecku chybu
                    vysObjC.setToken(token);
                    vysObjC.setOtisk(Security.getPseudoSign(new Prop(LocalResourceFactory._ord_fixedCteckaToken), new Prop(token)));
                    return (vysObjC);     //blokovano
                }
                /*konec povoleni objednavani*/
                cnq = ema.createNamedQuery("Tnastaveni.findAll");       //nastaveni
                Tnastaveni tnast = new Tnastaveni();
                Short pvcr = (short) 0;
                try {
                    tnast = (Tnastaveni) cnq.getSingleResult();
                    ema.refresh(tnast);
                    //test nastaveni
                    pvcr = tnast.getPvcr();
                } catch (Exception ex) {
                    logger.debug("chyba - nacitani nastaveni Tnastaveni se nepodarilo " + ex);
                    vysObjC.setStav(LocalResourceFactory._ord_error);             //nastavit jako reakci na ctecku chybu
                    vysObjC.setToken(token);
                    vysObjC.setOtisk(Security.getPseudoSign(new Prop(LocalResourceFactory._ord_fixedCteckaToken), new Prop(token)));
                    return vysObjC;
                }
                // An unknown chip or a stravnik not valid now is reported with _ord_errorLoadCip,
                // so the reader can tell it apart from other errors.
                cnq = ema.createNamedQuery("Tcipy.findByCipKod");
                cnq.setParameter("cipKod", cip);
                int cipId = 0;
                try {
                    cipId = (Integer) cnq.getSingleResult();
                } catch (Exception ex) {                        //cip nenalezen
                    logger.error("chyba - nacitani id cipu podle kodu, " + ex); //log
                    vysObjC.setStav(LocalResourceFactory._ord_error);             //nastavit jako reakci na ctecku chybu
                    vysObjC.setPopis(LocalResourceFactory._ord_errorLoadCip);        
                    vysObjC.setToken(token);
                    vysObjC.setOtisk(Security.getPseudoSign(new Prop(LocalResourceFactory._ord_fixedCteckaToken), new Prop(token)));
                    return vysObjC;
                }
                cnq = ema.createNamedQuery("Tstravnici.findByCipId");       //hledej stravnika podle cipu id
                cnq.setParameter("cipId", cipId);
                cnq.setParameter("casDo", new Date());  //platny stravnik
                Tstravnici strav = new Tstravnici();                         //objekt DB                        
                try {
                    strav = (Tstravnici) cnq.getSingleResult();
                    ema.refresh(strav);
                } catch (Exception ex) {                                //stravnik nenalezen
                    logger.error("chyba - nacitani stravnika podle id cipu, " + ex);      //log
                    vysObjC.setStav(LocalResourceFactory._ord_error);                 //nastavit jako reakci na ctecku chybu
                    vysObjC.setPopis(LocalResourceFactory._ord_errorLoadCip);            //nastavit jako reakci na ctecku chybu
                    vysObjC.setToken(token);
                    vysObjC.setOtisk(Security.getPseudoSign(new Prop(LocalResourceFactory._ord_fixedCteckaToken), new Prop(token)));
                    return vysObjC;
                }
                cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikId");   //nacti informace o stavu stravnika
                cnq.setParameter("stravnikId", strav.getStravnikId());
                Tstravnicistat stravStat = new Tstravnicistat();                 //objekt DB                       
                try {
                    stravStat = (Tstravnicistat) cnq.getSingleResult();
                    ema.refresh(stravStat);
                } catch (Exception ex) {                                        //STAT stravnika nenalezen
                    logger.error("chyba - nacitani info stravnika, " + ex); //log
                    vysObjC.setStav(LocalResourceFactory._ord_error);                 //nastavit jako reakci na ctecku chybu
                    vysObjC.setToken(token);
                    vysObjC.setOtisk(Security.getPseudoSign(new Prop(LocalResourceFactory._ord_fixedCteckaToken), new Prop(token)));
                    return vysObjC;
                }
                cnq = ema.createNamedQuery("Tkategorie.findByKategorieId");   //stravnikova kategorie
                cnq.setParameter("kategorieId", strav.getKategorieId());
                Tkategorie kategorie = new Tkategorie();
                try {
                    kategorie = (Tkategorie) cnq.getSingleResult();
                    ema.refresh(kategorie);
                } catch (Exception ex) {                                                //kategorie nenalezena
                    logger.error("chyba - nacitani kategorie stravnika kategorieID=" + strav.getKategorieId() + ", " + ex);     //log
                    vysObjC.setStav(LocalResourceFactory._ord_error);                 //nastavit jako reakci na ctecku chybu   
                    vysObjC.setToken(token);
                    vysObjC.setOtisk(Security.getPseudoSign(new Prop(LocalResourceFactory._ord_fixedCteckaToken), new Prop(token)));
                    return vysObjC;
                }
                ///zjisteni informace o ctecce
                cnq = ema.createNamedQuery("RtrCtecky.findById");    //prectu z DB
                cnq.setParameter("id", ctecka_id);
                RtrCtecky ctecka = new RtrCtecky();
                try {
                    ctecka = (RtrCtecky) cnq.getSingleResult();
                    ema.refresh(ctecka);
                } catch (Exception ex) {
                    logger.error("chyba - nacitani ctecky, ctecka_id=" + ctecka_id + ";" + ex);
                    vysObjC.setStav(LocalResourceFactory._ord_error);                 //nastavit jako reakci na ctecku chybu
                    vysObjC.setToken(token);
                    vysObjC.setOtisk(Security.getPseudoSign(new Prop(LocalResourceFactory._ord_fixedCteckaToken), new Prop(token)));
                    return vysObjC;
                }
                cnq = ema.createNamedQuery("Tchody.findByChodId");
                cnq.setParameter("chodId", ctecka.getChodId());
                Tchody chod = new Tchody();
                try {
                    chod = (Tchody) cnq.getSingleResult();
                    ema.refresh(chod);
                } catch (Exception ex) {
                    logger.error("chyba - nacitani chodu, chod_id=" + ctecka.getChodId() + ";" + ex);
                    vysObjC.setStav(LocalResourceFactory._ord_error);                 //nastavit jako reakci na ctecku chybu
                    vysObjC.setToken(token);
                    vysObjC.setOtisk(Security.getPseudoSign(new Prop(LocalResourceFactory._ord_fixedCteckaToken), new Prop(token)));
                    return vysObjC;
                }
                cnq = ema.createNamedQuery("RtrSvatky.findByDatumVyd");    //svatky na vydejne
                cnq.setParameter("idMisto", ctecka.getVydejnaId());
                cnq.setParameter("svatekDo", new Date());
                List<RtrSvatky> svatekList = new ArrayList<>();          //vystupni list
                try {
                    svatekList = cnq.getResultList();
                } catch (Exception ex) {
                    logger.error("chyba - nacitani svatku;" + ex);                         //log
                    vysObjC.setStav(LocalResourceFactory._ord_error);                 //nastavit jako reakci na ctecku chybu
                    vysObjC.setToken(token);
                    vysObjC.setOtisk(Security.getPseudoSign(new Prop(LocalResourceFactory._ord_fixedCteckaToken), new Prop(token)));
                    return vysObjC;
                }
                RtrSetting rtrSet = new RtrSetting();
                cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
                cnq.setParameter("settingKey", LocalResourceFactory._ord_rtr_useWeekends);
                // The weekend and one-meal flags follow the same settings, special rules and
                // hromadny override as in getJidelnicekObjednavky.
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
                cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
                cnq.setParameter("settingKey", LocalResourceFactory._ord_rtr_onlyOneMessPerDay);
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
                    if (kategorie.getSpecialniPravidlo() == 2) {
                        onlyOneMessPerDay = true;
                    }
                } catch (Exception ex) {
                    logger.debug("spatne nastavena specialni pravidla tkategorie " + ex);
                }

                if ((tnast.getKalHromad() == 1) && (strav.getHromadny() == 1)) {
                    onlyOneMessPerDay = false;
                }

                cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
                cnq.setParameter("settingKey", LocalResourceFactory._ord_rtr_onlyOneMessPerMeal);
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
                    if ((kategorie.getSpecialniPravidlo() == 1) || (kategorie.getSpecialniPravidlo() == 8)) {
                        onlyOneMessPerMeal = true;
                    }
                } catch (Exception ex) {
                    logger.debug("spatne nastavena specialni pravidla tkategorie " + ex);
                }

                if ((tnast.getKalHromad() == 1) && (strav.getHromadny() == 1)) {
                    onlyOneMessPerMeal = false;
                }

                // The first Tvlastchodu row supplies parameter 9 for every statement this reader
                // call runs.
                cnq = ema.createNamedQuery("Tvlastchodu.findByVlastnost");    //vlastnosti chodu
                Tvlastchodu vlastChod = new Tvlastchodu();
                try {
                    cnq.setMaxResults(1);
                    vlastChod = (Tvlastchodu) cnq.getSingleResult();
                    ema.refresh(vlastChod);
                } catch (Exception ex) {
                    logger.error("chyba - nacitani vlastnosti chodu" + ex);         //log
                    vysObjC.setStav(LocalResourceFactory._ord_error);                 //nastavit jako reakci na ctecku chybu
                    vysObjC.setToken(token);
                    vysObjC.setOtisk(Security.getPseudoSign(new Prop(LocalResourceFactory._ord_fixedCteckaToken), new Prop(token)));
                    return vysObjC;
                }
                //ziskani nasledujiciho dne
                Locale locale = new Locale("cs", "CZ");
                TimeZone tz = TimeZone.getTimeZone("Europe/Prague");
                Calendar datObj = GregorianCalendar.getInstance(tz, locale);
                datObj.setFirstDayOfWeek(Calendar.MONDAY);
                // The target day starts from the current date in Prague time.
                datObj.setTime(new Date());   //od aktualniho data

                //Vynulovani casu
                datObj.set(Calendar.HOUR_OF_DAY, 0);
                datObj.set(Calendar.MINUTE, 0);
                datObj.set(Calendar.SECOND, 0);
                datObj.set(Calendar.MILLISECOND, 0);

                // After clearing the time fields, one day is added, so the target is tomorrow at
                // 00:00.
                datObj.add(Calendar.DATE, 1);

                //vykonni test vikendu
                if (!vikendy) {    //pokud nelze pracovat o vikendu tak : ze soboty posun o dva dny vpred
                    // Without weekends, a Saturday moves 2 days to Monday and a Sunday moves 1 day
                    // to Monday.
                    if (Calendar.SATURDAY == datObj.get(Calendar.DAY_OF_WEEK)) {
                        datObj.add(Calendar.DATE, 2);
                    }
                    if (Calendar.SUNDAY == datObj.get(Calendar.DAY_OF_WEEK)) {
                        datObj.add(Calendar.DATE, 1);
                    }
                }
                //vykonni test svatku
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

                RtrSvatky svatekS;  //nacitana runda           
                ListIterator listIterSETACK;
                listIterSETACK = svatekList.listIterator();
                while (listIterSETACK.hasNext()) {
                    //projdu vsechny polozky
                    svatekS = (RtrSvatky) listIterSETACK.next();
                    ema.refresh(svatekS);

                    // Each non-working holiday (pracovni 0) whose range covers the target day
                    // moves the target to the day after svatekdo. Coverage is inclusive, with both
                    // ends compared as yyyyMMdd text. For example, a Monday target inside a Monday
                    // to Tuesday holiday becomes Wednesday. The list is scanned once in query
                    // order, and the new target takes svatekdo's time of day.
                    if (svatekS.getPracovni() == 0) { //neni to pracovni den - hledam prvni nesvatecni den
                        //svatek od do nebo shodny den od do                       
                        if (((svatekS.getSvatekod().before(datObj.getTime())) || (sdf.format(svatekS.getSvatekod()).equals(sdf.format(datObj.getTime()))))
                                && ((svatekS.getSvatekdo().after(datObj.getTime())) || (sdf.format(svatekS.getSvatekdo()).equals(sdf.format(datObj.getTime()))))) {
                            datObj.setTime(svatekS.getSvatekdo());  //prepocti od konce svatku dal
                            datObj.add(Calendar.DATE, 1);
                        }
                    }
                }
                //vykonni test vikendu
                if (!vikendy) {    //pokud nelze pracovat o vikendu tak : ze soboty posun o dva dny vpred
                    // The weekend check runs again, because a holiday ending on Friday pushes the
                    // target to Saturday.
                    if (Calendar.SATURDAY == datObj.get(Calendar.DAY_OF_WEEK)) {
                        datObj.add(Calendar.DATE, 2);
                    }
                    if (Calendar.SUNDAY == datObj.get(Calendar.DAY_OF_WEEK)) {
                        datObj.add(Calendar.DATE, 1);
                    }
                }
                SimpleDateFormat sdfa = new SimpleDateFormat("yyyy-MM-dd");
                // The final target day is logged as yyyy-MM-dd.
                logger.info("Den: " + sdfa.format(datObj.getTime()));

                //zahaj komunikaci
                cnq = ema.createNamedQuery("Tobjednavky.findByObjednavkaStrDen");   //seznam objednavek stravnika na den
                cnq.setParameter("stravnikId", strav.getStravnikId());
                cnq.setParameter("odate", datObj.getTime());

                List resultList = new ArrayList();          //vystupni list
                try {
                    resultList = cnq.getResultList();
                } catch (Exception ex) {
                    logger.error("chyba - nacitani objednavek, ID=" + stravStat.getStravnikId() + ",DT=" + datObj.getTime() + ";" + ex);      //log
                    vysObjC.setStav(LocalResourceFactory._ord_error);                 //nastavit jako reakci na ctecku chybu
                    vysObjC.setToken(token);
                    vysObjC.setOtisk(Security.getPseudoSign(new Prop(LocalResourceFactory._ord_fixedCteckaToken), new Prop(token)));
                    return vysObjC;
                }

                Tobjednavky objednavka = new Tobjednavky();
                Tchody chod_objednavka = new Tchody();

                Integer vysl = 0;
                Integer vysl_ = 0;
                Boolean provedeno = false;
                String vyslednyStav = "";
                String vyslednyPopis = ""; //CTECKA
                
                listIterSETACK = resultList.listIterator();
                while (listIterSETACK.hasNext()) 
                {
                    //projdu vsechny polozky
                    objednavka = (Tobjednavky) listIterSETACK.next();   //aktualizuju ze DB
                    ema.refresh(objednavka);                            //update do struktury

                    // Each order's chod is needed for its typ chodu and name; a missing chod ends
                    // the call.
                    cnq = ema.createNamedQuery("Tchody.findByChodId");
                    cnq.setParameter("chodId", objednavka.getChodId());
                    try {
                        chod_objednavka = (Tchody) cnq.getSingleResult();
                        ema.refresh(chod_objednavka);
                    } catch (Exception ex) {
                        logger.error("chyba - nacitani chodu, chod_id=" + objednavka.getChodId() + ";" + ex);
                        vysObjC.setStav(LocalResourceFactory._ord_error);                 //nastavit jako reakci na ctecku chybu
                        vysObjC.setToken(token);
                        vysObjC.setOtisk(Security.getPseudoSign(new Prop(LocalResourceFactory._ord_fixedCteckaToken), new Prop(token)));
                        return vysObjC;
                    }
                    // Only the first order that falls under a one-meal rule is acted on. Once
                    // provedeno is set, later orders are only read.
                    if (!provedeno) 
                    {
                        // An order conflicts when one meal per day applies, or when one meal per
                        // typ chodu applies and the order's chod has the reader chod's type. The
                        // types are compared with Objects.equals.
                        if (onlyOneMessPerDay || (onlyOneMessPerMeal && Objects.equals(chod_objednavka.getTypChodu(), chod.getTypChodu()))) 
                        {
                            // Same chod at the reader's vydejna: nothing changes, the code is 0,
                            // and the reader message says that chod is already ordered.
                            if (chod_objednavka.getChodId() == chod.getChodId()  //stejny chod  NECHAVAM
                                && (objednavka.getVydejnaId().equals(ctecka.getVydejnaId()))) 
                            {
                                vysl = 0;
                                vyslednyPopis = "Již objednán chod " + chod.getChodTxt();
                                provedeno = true;
                                logger.info("+++" + vysl);
                                logger.info("Jiz objednan chod " + chod.getChodTxt());
                                continue; //ponecham a jdu na dalsi objednavku
                            }
                            // A different vydejna removes one piece there first, then adds one
                            // piece of the reader's chod at the reader's vydejna. The same chod at
                            // another vydejna also takes this path and is moved.
                            if (!objednavka.getVydejnaId().equals(ctecka.getVydejnaId())) 
                            {   //jina vydejna ODHLASKA + PRIHLASKA
                                logger.info("ODHLASKA 1/2 (1 ks), vydejna_id=" + objednavka.getVydejnaId() + ", chod_id=" + objednavka.getChodId());
                                cnq = ema.createNativeQuery(LocalResourceFactory._ord_setObj); // 1 ks ZRUSIT provedeni odhlasky
                                cnq.setParameter(1, 0);
                                cnq.setParameter(2, 0);
                                cnq.setParameter(3, -1);
                                cnq.setParameter(4, objednavka.getChodId());
                                cnq.setParameter(5, strav.getStravnikId());
                                cnq.setParameter(6, datObj.getTime());
                                cnq.setParameter(7, objednavka.getVydejnaId());
                                cnq.setParameter(8, LocalResourceFactory._ord_zdrojObj);
                                cnq.setParameter(9, vlastChod.getVlastChoduId());
                                cnq.setParameter(10, LocalResourceFactory._ord_checkAllObj);
                                try { //zkontrolovat
                                    vysl = (Integer) cnq.getSingleResult();
                                    logger.info("+++" + vysl);
                                } catch (Exception ex) {
                                    logger.error("chyba - pri odhlasovani" + ex);         //log
                                    vysObjC.setStav(LocalResourceFactory._ord_error);                 //nastavit jako reakci na ctecku chybu
                                    vysObjC.setToken(token);
                                    vysObjC.setOtisk(Security.getPseudoSign(new Prop(LocalResourceFactory._ord_fixedCteckaToken), new Prop(token)));
                                    return vysObjC;
                                }
                                // The add is attempted only after a successful removal. A refused
                                // removal leaves its code in vysl, and nothing else is changed.
                                if (vysl == 0) {
                                    logger.info("PRIHLASKA 2/2 (1 ks), vydejna_id=" + ctecka.getVydejnaId() + ", chod_id=" + ctecka.getChodId());
                                    cnq = ema.createNativeQuery(LocalResourceFactory._ord_setObj); // 1 ks provedeni prihlasky
                                    cnq.setParameter(1, 1);
                                    cnq.setParameter(2, ctecka.getChodId()); //chod byl ze ctecky
                                    cnq.setParameter(3, 0);
                                    cnq.setParameter(4, 0);
                                    cnq.setParameter(5, strav.getStravnikId());
                                    cnq.setParameter(6, datObj.getTime());
                                    cnq.setParameter(7, ctecka.getVydejnaId()); //vydejna byla ze ctecky
                                    cnq.setParameter(8, LocalResourceFactory._ord_zdrojObj);
                                    cnq.setParameter(9, vlastChod.getVlastChoduId());
                                    cnq.setParameter(10, LocalResourceFactory._ord_checkAllObj);

                                    try { //zkontrolovat
                                        vysl = (Integer) cnq.getSingleResult();

                                        logger.info("+++" + vysl);

                                        // If the add is refused, the removed piece is added back
                                        // with check flag 0. vysl keeps the refused add's code for
                                        // the status. A failed restore changes the reader message
                                        // into a warning that names the cancelled chod.
                                        if (vysl != 0) {
                                            logger.info("POZOR - provedena odhlaska ale neprovedena prihlaska");
                                            logger.info("POZOR - vracim zpet provedenou odhlasku");

                                            //vraceni zpet provedene odhlasky
                                            cnq = ema.createNativeQuery(LocalResourceFactory._ord_setObj); // znovu prihlasit puvodni objednavku
                                            cnq.setParameter(1, 1);  //1 ks zpet
                                            cnq.setParameter(2, objednavka.getChodId());
                                            cnq.setParameter(3, 0);
                                            cnq.setParameter(4, 0);
                                            cnq.setParameter(5, strav.getStravnikId());
                                            cnq.setParameter(6, datObj.getTime());
                                            cnq.setParameter(7, objednavka.getVydejnaId());
                                            cnq.setParameter(8, LocalResourceFactory._ord_zdrojObj);
                                            cnq.setParameter(9, vlastChod.getVlastChoduId());
                                            cnq.setParameter(10, 0);        //zadna kontrola
                                            try {
                                                vysl_ = (Integer) cnq.getSingleResult();
                                                logger.info("+++" + vysl_);
                                                if (vysl_ != 0) {
                                                    logger.error("NEPOVEDLO SE VRATIT OBJEDNAVKU ZPET");
                                                    vyslednyPopis = "POZOR, ZRUŠENA OBJEDNÁVKA " + chod_objednavka.getChodTxt();  //CTECKA
                                                }
                                            } catch (Exception ex) {
                                                logger.error("chyba - pri vraceni zpet zrusene objednavky" + ex);         //log
                                                vysObjC.setStav(LocalResourceFactory._ord_error);                 //nastavit jako reakci na ctecku chybu
                                                vysObjC.setToken(token);
                                                vysObjC.setOtisk(Security.getPseudoSign(new Prop(LocalResourceFactory._ord_fixedCteckaToken), new Prop(token)));
                                                return vysObjC;
                                            }
                                        } else {
                                            vyslednyPopis = "Provedena přehláška mezi výdejnami z chodu " + chod_objednavka.getChodTxt() + " na chod " + chod.getChodTxt(); // CTECKA
                                        }                                             
                                    } catch (Exception ex) {
                                        logger.error("chyba - pri prihlasovani" + ex);         //log
                                        vysObjC.setStav(LocalResourceFactory._ord_error);                 //nastavit jako reakci na ctecku chybu
                                        vysObjC.setToken(token);
                                        vysObjC.setOtisk(Security.getPseudoSign(new Prop(LocalResourceFactory._ord_fixedCteckaToken), new Prop(token)));
                                        return vysObjC;
                                    }
                                }
                            } else 
                            { //stejna vydejna PREHLASKA
                                // Same vydejna with another chod: one statement adds the reader
                                // chod and removes one piece of the old chod.
                                logger.info("PREHLASKA (1 ks), vydejna_id=" + ctecka.getVydejnaId() + ", puvodni chod_id=" + objednavka.getChodId() + ", novy chod_id=" + ctecka.getChodId());
                                cnq = ema.createNativeQuery(LocalResourceFactory._ord_setObj); // 1 ks provedeni prehlasky
                                cnq.setParameter(1, 1);
                                cnq.setParameter(2, ctecka.getChodId()); //chod byl ze ctecky
                                cnq.setParameter(3, -1);
                                cnq.setParameter(4, objednavka.getChodId());
                                cnq.setParameter(5, strav.getStravnikId());
                                cnq.setParameter(6, datObj.getTime());
                                cnq.setParameter(7, ctecka.getVydejnaId());         //vydejna byla ze ctecky 
                                cnq.setParameter(8, LocalResourceFactory._ord_zdrojObj);
                                cnq.setParameter(9, vlastChod.getVlastChoduId());
                                cnq.setParameter(10, LocalResourceFactory._ord_checkAllObj);

                                try { //zkontrolovat
                                    vysl = (Integer) cnq.getSingleResult();
                                    logger.info("+++" + vysl);
                                    // The success message is set only for code 0. Otherwise the
                                    // mapped status text below tells the reader why.
                                    if (vysl == 0)
                                    {
                                        vyslednyPopis = "Provedena přehláška z chodu " + chod_objednavka.getChodTxt() + " na chod " + chod.getChodTxt(); //CTECKA
                                    }
                                } catch (Exception ex) {
                                    logger.error("chyba - pri prehlasovani" + ex);         //log
                                    vysObjC.setStav(LocalResourceFactory._ord_error);                 //nastavit jako reakci na ctecku chybu
                                    vysObjC.setToken(token);
                                    vysObjC.setOtisk(Security.getPseudoSign(new Prop(LocalResourceFactory._ord_fixedCteckaToken), new Prop(token)));
                                    return vysObjC;
                                }
                            }
                            // Set whether or not the statements succeeded, so no second
                            // conflicting order is handled in this call.
                            provedeno = true;
                        }
                    }

                }
                // With no conflicting order, the reader chod is ordered as a single piece at the
                // reader's vydejna.
                if (!provedeno) { //pokud nebylo nic provedeno, prihlasime chod ze ctecky
                    logger.info("PRIHLASKA (1 ks), vydejna_id=" + ctecka.getVydejnaId() + ", chod_id=" + ctecka.getChodId());
                    cnq = ema.createNativeQuery(LocalResourceFactory._ord_setObj); // 1 ks PRIHLASKA provedeni prihlasky
                    cnq.setParameter(1, 1);
                    cnq.setParameter(2, ctecka.getChodId()); //chod byl ze ctecky
                    cnq.setParameter(3, 0);
                    cnq.setParameter(4, 0);
                    cnq.setParameter(5, strav.getStravnikId());
                    cnq.setParameter(6, datObj.getTime());
                    cnq.setParameter(7, ctecka.getVydejnaId());         //vydejna byla ze ctecky
                    cnq.setParameter(8, LocalResourceFactory._ord_zdrojObj);
                    cnq.setParameter(9, vlastChod.getVlastChoduId());
                    cnq.setParameter(10, LocalResourceFactory._ord_checkAllObj);

                    try { //zkontrolovat
                        vysl = (Integer) cnq.getSingleResult();
                        logger.info("+++" + vysl);
                        if (vysl == 0)
                        {
                            vyslednyPopis = "Provedena přihláška chodu " + chod.getChodTxt(); //CTECKA
                        }
                    } catch (Exception ex) {
                        logger.error("chyba - pri prihlasovani" + ex);         //log
                        vysObjC.setStav(LocalResourceFactory._ord_error);                 //nastavit jako reakci na ctecku chybu
                        vysObjC.setToken(token);
                        vysObjC.setOtisk(Security.getPseudoSign(new Prop(LocalResourceFactory._ord_fixedCteckaToken), new Prop(token)));
                        return vysObjC;
                    }
                }
                // vysl holds the code of the last statement that decided the outcome, or 0 when
                // the order already existed. It is mapped to status text with the same table as
                // the other methods.
                switch (vysl) {
                    case 0:
                        vyslednyStav = LocalResourceFactory._ord_objIndex0;
                        break;
                    case 1:
                        vyslednyStav = LocalResourceFactory._ord_objIndex1;
                        break;
                    case 2:
                        vyslednyStav = LocalResourceFactory._ord_objIndex2;
                        break;
                    case 3:
                        vyslednyStav = LocalResourceFactory._ord_objIndex3;
                        break;
                    case 4:
                        vyslednyStav = LocalResourceFactory._ord_objIndex4;
                        break;
                    case 5:
                        vyslednyStav = LocalResourceFactory._ord_objIndex5;
                        break;
                    case 6:
                        vyslednyStav = LocalResourceFactory._ord_objIndex6;
                        break;
                    case 7:
                        vyslednyStav = LocalResourceFactory._ord_objIndex7;
                        break;
                    case 8:
                        vyslednyStav = LocalResourceFactory._ord_objIndex8;
                        break;
                    case 9:
                        vyslednyStav = LocalResourceFactory._ord_objIndex9;
                        break;
                    case 10:
                        vyslednyStav = LocalResourceFactory._ord_objIndex10;
                        break;
                    case 11:
                        vyslednyStav = LocalResourceFactory._ord_objIndex11;
                        break;
                    case 12:
                        vyslednyStav = LocalResourceFactory._ord_objIndex12;
                        break;
                    case 13:
                        vyslednyStav = LocalResourceFactory._ord_objIndex13;
                        break;
                    case 14:
                        vyslednyStav = LocalResourceFactory._ord_objIndex14;
                        break;
                    case 15:
                        vyslednyStav = LocalResourceFactory._ord_objIndex15;
                        break;
                    case 16:
                        vyslednyStav = LocalResourceFactory._ord_objIndex16;
                        break;
                    case 17:
                        vyslednyStav = LocalResourceFactory._ord_objIndex17;
                        break;
                    case 18:
                        vyslednyStav = LocalResourceFactory._ord_objIndex18;
                        break;
                    case 19:
                        vyslednyStav = LocalResourceFactory._ord_objIndex19;
                        break;
                    case 20:
                        vyslednyStav = LocalResourceFactory._ord_objIndex20;
                        break;
                    default:
                        vyslednyStav = LocalResourceFactory._ord_objIndexDef;
                        break;
                }

                //zjisti objednavky za den         
                cnq = ema.createNamedQuery("Tobjednavky.findByObjednavkaStrDen");   //seznam zmenenych objednavek
                cnq.setParameter("stravnikId", strav.getStravnikId());
                cnq.setParameter("odate", datObj.getTime());
                try {
                    resultList = cnq.getResultList();
                } catch (Exception ex) {
                    logger.error("chyba - nacitani zmen objednavek, ID=" + stravStat.getStravnikId() + ",DT=" + datObj.getTime() + ";" + ex);      //log
                    vysObjC.setStav(LocalResourceFactory._ord_error);                 //nastavit jako reakci na ctecku chybu
                    vysObjC.setToken(token);
                    vysObjC.setOtisk(Security.getPseudoSign(new Prop(LocalResourceFactory._ord_fixedCteckaToken), new Prop(token)));
                    return vysObjC;
                }

                List itemListZObj;              //seznam zmen po radcich
                itemListZObj = new ArrayList();

                listIterSETACK = resultList.listIterator();
                while (listIterSETACK.hasNext()) 
                {
                    //projdu vsechny polozky
                    objednavka = (Tobjednavky) listIterSETACK.next();   //aktualizuju ze DB
                    ema.refresh(objednavka);                            //update do struktury                    
                
                    cnq = ema.createNamedQuery("Tchody.findByChodId");
                    cnq.setParameter("chodId", objednavka.getChodId());
                    try {
                        chod_objednavka = (Tchody) cnq.getSingleResult();
                        ema.refresh(chod_objednavka);
                    } catch (Exception ex) {
                        logger.error("chyba - nacitani chodu, chod_id=" + objednavka.getChodId() + ";" + ex);
                        vysObjC.setStav(LocalResourceFactory._ord_error);                 //nastavit jako reakci na ctecku chybu
                        vysObjC.setToken(token);
                        vysObjC.setOtisk(Security.getPseudoSign(new Prop(LocalResourceFactory._ord_fixedCteckaToken), new Prop(token)));
                        return vysObjC;
                    }                
                    ZmenyObjednavekCtecka ob = new ZmenyObjednavekCtecka();
                    ob.setId_chod(objednavka.getChodId());
                    ob.setPocet_kusu_objednano(objednavka.getKusu());
                    if (objednavka.getBurza() >= 1) {
                        ob.setPocet_kusu_v_burze(objednavka.getKusu());
                    } else {
                        ob.setPocet_kusu_v_burze(0);
                    }
                    ob.setPocet_kusu_vydano(objednavka.getVydanoKusu());
                    // Each row carries its vydejna, so the reader can show orders placed
                    // elsewhere.
                    ob.setVydejna_id(objednavka.getVydejnaId());
                    ob.setNazev(chod_objednavka.getChodTxt());
                    ob.setZkratka(chod_objednavka.getZkratkaChodu());
                    
                    itemListZObj.add(ob);                           //pridat ho sem!!
                }
                
                ZmenyObjednavekCtecka[] vysledekZObj = (ZmenyObjednavekCtecka[]) itemListZObj.toArray(new ZmenyObjednavekCtecka[itemListZObj.size()]);
                
                vysObjC.setJmeno(stravStat.getStravnikJmeno());
                vysObjC.setPrijmeni(stravStat.getStravnikPrijmeni());
                // The target day is returned so the reader can show which day was changed.
                vysObjC.setDatum(datObj.getTime());
                vysObjC.setStav(vyslednyStav);
                vysObjC.setPopis(vyslednyPopis); //CTECKA
                vysObjC.setZmenyObj(vysledekZObj);     
                // otisk odpovedi
                vysObjC.setToken(token);
                // The response otisk covers only the fixed reader token and the echoed token,
                // exactly as on the error paths.
                vysObjC.setOtisk(Security.getPseudoSign(new Prop(LocalResourceFactory._ord_fixedCteckaToken), new Prop(token)));
            }
            else
            {
                // An empty or null request token is an input error. It is still echoed, and the
                // response is signed.
                logger.error("chyba vstupu - token=" + token);
                vysObjC.setStav(LocalResourceFactory._ord_error);             //nastavit jako reakci na ctecku chybu
                vysObjC.setPopis(LocalResourceFactory._ord_errorIn);            
                vysObjC.setToken(token);
                vysObjC.setOtisk(Security.getPseudoSign(new Prop(LocalResourceFactory._ord_fixedCteckaToken), new Prop(token)));
                return vysObjC;                
            }            
        } else {
            // A null or empty chip is an input error. The response is signed in the same way, so
            // the reader can verify it.
            logger.error("chyba vstupu - cip=" + cip);
            vysObjC.setStav(LocalResourceFactory._ord_error);             //nastavit jako reakci na ctecku chybu
            vysObjC.setPopis(LocalResourceFactory._ord_errorIn);            
            vysObjC.setToken(token);
            vysObjC.setOtisk(Security.getPseudoSign(new Prop(LocalResourceFactory._ord_fixedCteckaToken), new Prop(token)));
            return vysObjC;
        }

        return (vysObjC);
    }
}
