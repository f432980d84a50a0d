/*
 * Integration tests of the iC4A operations. Before each test the rows with ids 3000-3999 are
 * reseeded; the test then calls an operation through Ires.soap and checks the reply text and the
 * database. Most operations need a token from getStravnikInfo and an otisk built from that token,
 * the call's fields in their signed text form, the login and the configured fixed token. Tokens
 * rotate, so each later call must use the newest one. One test redeploys the WAR with asadmin to
 * switch the login source.
 */
package cz.telroto.ic4a;

import static cz.telroto.Ires.config;
import static cz.telroto.Ires.exec;
import static cz.telroto.Ires.fmt;
import static cz.telroto.Ires.sha256;
import static cz.telroto.Ires.soap;
import static cz.telroto.Ires.tag;
import static cz.telroto.Ires.tags;
import static cz.telroto.Ires.value;
import static cz.telroto.Ires.weekday;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mindrot.jbcrypt.BCrypt;

/**
 * iC4A (phone app) over SOAP on the deployed WAR, on the rows 3000-3999: diner 3001 (login ic4a3001) of category
 * 3001 at canteens 3001 (course 3001 on the next weekday, course 3002 today) and 3002 (his default).
 */
class IC4ATest {

    /**
     * Plain credentials. They log in as they are only while pvcr is 0, which rows sets before each
     * test.
     */
    static final String LOGIN = "ic4a3001", PASS = "heslo3001";
    static final ZoneId PRAGUE = ZoneId.of("Europe/Prague");
    /**
     * Taken in Europe/Prague, the same zone that order uses to turn DAY into the datum it sends.
     */
    static final LocalDate TODAY = LocalDate.now(PRAGUE);
    /**
     * The next weekday after today: on a Friday, TODAY.plusDays(1) is a Saturday, so DAY becomes
     * Monday.
     */
    static final LocalDate DAY = weekday(TODAY.plusDays(1));
    static final String ASADMIN = System.getProperty("ires.asadmin", ".payara/payara5/bin/asadmin");
    static final String WAR = System.getProperty("ires.war", "target/iReS.war");
    /**
     * Each entry is table.column. clear deletes the rows whose column lies in 3000-3999, so the
     * seed can be inserted again with the same ids.
     */
    static final String[] RANGE = {"tstravnicistat.Stravnik_Id", "tstravnici.Stravnik_Id", "tkategorie.kategorie_id",
        "tvydejny.Vydejna_Id", "rtr_sablony.id_misto", "tchody.Chod_Id", "ttypychodu.TypChodu_Id", "tchodvyd.Chod_id",
        "tcenik.Kategorie_id", "jidlo.id_misto", "alergeny.id", "alergeny_jidlo.id_jidlo", "talergstr.Stravnik_id",
        "tobjednavky.Stravnik_Id", "tplatby.Stravnik_Id", "tzpusobplatby.ZpusobPlatby_Id", "tdruhplatby.DruhPlatby_Id",
        "dodavatel.id", "ic4a.kod", "tskupiny.Skupina_Id", "ttridy.Trida_Id", "tvlastchodu.VlastChodu_Id"};

    /**
     * The pvcr value found before the test, which restore writes back.
     */
    Object pvcr;

    static void clear() throws Exception {
        for (String r : RANGE) {
            String[] tc = r.split("\\.");
            // The table and column come from RANGE as text, because JDBC binds only values, not
            // identifiers.
            exec("DELETE FROM " + tc[0] + " WHERE " + tc[1] + " BETWEEN 3000 AND 3999");
        }
        // blokObj is removed as well, so a blocked ordering left by orderLimits cannot carry into
        // the next test.
        exec("DELETE FROM rtr_setting WHERE setting_key = 'blokObj'");
    }

    @BeforeEach
    void rows() throws Exception {
        pvcr = value("SELECT pvcr FROM tnastaveni");
        // pvcr 0 makes the plain PASS stored below valid for login. passwordsInTheDatabase
        // switches it to 1 for its own checks.
        exec("UPDATE tnastaveni SET pvcr = 0");
        // Clearing happens at the start, so rows left by an aborted run cannot break the inserts
        // that follow.
        clear();
        // defaultVydejna 3002 makes canteen 3002 the diner's default, which getStravnikInfo lists
        // first.
        exec("INSERT INTO tstravnicistat (Stravnik_Id, StravnikJmeno, StravnikPrijmeni, StravnikLoginName, StravnikPassword,"
                + " DatumNarozeni, defaultVydejna, FixVyd, ZakZast) VALUES (3001, 'Jan', 'Novak3001', ?, ?, '2001-02-03', 3002, 0, 'Eva Novakova')",
                LOGIN, PASS);
        // LimitKr 50 is the value getStravnikInfo reports as minZustatek 50.0 and
        // getStravnikKompletInfo shows as 50.0 Kč.
        exec("INSERT INTO tstravnici (Stravnici_Id, Stravnik_Id, StravnikCis, EvCis, PlatnostOd, PlatnostDo, Kategorie_Id,"
                + " Skupina_Id, Trida_Id, SimulaceKr, LimitKr, StravnikVarSymbol, StravnikMesto) VALUES (3001, 3001, 3001, 'EV3001',"
                + " '2000-01-01', NULL, 3001, 3001, 3001, 1, 50, 'VS3001', 'Brno3001')");
        exec("INSERT INTO tkategorie VALUES (3001, 'Kat3001', 2, 0)");
        exec("INSERT INTO tskupiny VALUES (3001, 'Skupina3001')");
        exec("INSERT INTO ttridy VALUES (3001, 'Trida3001')");
        exec("INSERT INTO tvydejny VALUES (3001, 'Vydejna3001', 1), (3002, 'Vydejna3002', 5)");
        // id, canteen, course, ordering deadline (time of the day)
        for (Object[] s : new Object[][] {{3001, 3001, 3001, "23:59:59"}, {3002, 3001, 3002, "00:00:00"}, {3003, 3002, 3001, "23:59:59"}}) {
            // Only the time of day in objednatdo varies between templates. Template 3002 closes at
            // 00:00:00, so ordering its course for today is already over, while 3001 stays open
            // until 23:59:59.
            exec("INSERT INTO rtr_sablony (id, id_misto, Variant, id_kategorie, platiOd, platiDo, vydejOd, vydejDo, objednatdo,"
                    + " zrusitdo, burzaOd, burzaDo) VALUES (?, ?, ?, 3001, '2000-01-01', '2099-12-31', '2000-01-01 11:00',"
                    + " '2000-01-01 14:00', ?, '2000-01-01 23:59:59', '2000-01-01 00:00', '2000-01-01 00:01')",
                    s[0], s[1], s[2], "2000-01-01 " + s[3]);
        }
        exec("INSERT INTO ttypychodu VALUES (3001, 'Typ3001', 0)");
        exec("INSERT INTO tchody (Chod_Id, ChodTxt, ZobrazitChod, TypChodu) VALUES (3001, 'Obed3001', 1, 3001), (3002, 'Vecere3002', 1, 3001)");
        exec("INSERT INTO tchodvyd (Chod_id, Vydejna_id, Act) VALUES (3001, 3001, 1), (3002, 3001, 1)");
        // Course 3001 costs 30 at Cena1 and 60 at Cena2. The menu shows these as cena 30.0, and
        // getObjednavkyInfo shows them as 30.0 Kč and 60.0 Kč.
        exec("INSERT INTO tcenik (Kategorie_id, Chod_id, PlatnostOd, PlatnostDo, Cena1VcetneDPH, Cena2VcetneDPH)"
                + " VALUES (3001, 3001, '2000-01-01', NULL, 30, 60), (3001, 3002, '2000-01-01', NULL, 20, 40)");
        // Dish 3001 is on DAY with 10 pieces for sale, and dish 3002 is today with 5. Both are at
        // canteen 3001, so the menu of that canteen returns both.
        exec("INSERT INTO jidlo VALUES (3001, 3001, 3001, ?, 'Svickova3001', 10), (3002, 3001, 3002, ?, 'Rizek3002', 5)",
                DAY.toString(), TODAY.toString());
        exec("INSERT INTO alergeny VALUES (3001, 1, 'Lepek3001', 'LEP', 'A'), (3002, 7, 'Mleko3002', 'MLE', 'G')");
        exec("INSERT INTO alergeny_jidlo (id_jidlo, id_alergen) VALUES (3001, 3001), (3001, 3002)");
        exec("INSERT INTO talergstr (Stravnik_id, Alergeny_id) VALUES (3001, 3001)");
        // The seeded order is 2 pieces of course 3001 on DAY at canteen 3001, from source 3, the
        // row LocalResourceFactoryTest expects as "Android". pieces() starts from this 2, and
        // getObjednavkyInfo prints the time and source as "10:11:12 (Android)".
        exec("INSERT INTO tobjednavky (Stravnik_Id, Vydejna_Id, Datum, Chod_Id, Kusu, KusuC1, KusuC2, DatumObj, CasObj,"
                + " ZdrojObj_Id, VydanoKusu, Burza, platne) VALUES (3001, 3001, ?, 3001, 2, 1, 1, CURRENT_DATE, '10:11:12', 3, 0, 0, 0)",
                DAY.toString());
        exec("INSERT INTO tzpusobplatby VALUES (3001, 'Hotove3001')");
        exec("INSERT INTO tdruhplatby VALUES (3001, 'Vklad3001')");
        // Dated yesterday, so getPlatbyInfo shows it under TODAY.minusDays(1).
        exec("INSERT INTO tplatby (Platba_Id, Stravnik_Id, DatumPlatby, ZpusobPlatby_Id, DruhPlatby_Id, Castka)"
                + " VALUES (3001, 3001, CURRENT_DATE - INTERVAL 1 DAY, 3001, 3001, 500)");
        exec("INSERT INTO dodavatel (id, nazev, ulice, obec, psc, ico, nazev_banky, cislo_uctu, kod_banky, telefon, provozovna)"
                + " VALUES (3001, 'Jidelna3001', 'Hlavni 1', 'Praha', '11000', '12345678', 'Banka3001', '123-456', '0100', '777000111', 1)");
        // The device row that getZarizeni reads for cislo_zarizeni 3001; its cislo 7 is what that
        // test checks.
        exec("INSERT INTO ic4a VALUES (3001, 7, 'Telefon3001', 'http://ic4a/3001', '2026-01-02 03:04:05', '2026-01-01 01:02:03')");
        exec("INSERT INTO tvlastchodu VALUES (3001, 'Vlast3001')");
    }

    @AfterEach
    void restore() throws Exception {
        // Runs even when the test failed, so pvcr is always put back. The seeded rows stay until
        // the next clear.
        exec("UPDATE tnastaveni SET pvcr = ?", pvcr);
        exec("DELETE FROM rtr_setting WHERE setting_key = 'blokObj'");
    }

    /** A field as the service signs it: dates as milliseconds, numbers in US format with grouping. */
    static String field(Object o) {
        // A date is signed as its epoch milliseconds, which then pass through fmt and so carry
        // grouping commas.
        if (o instanceof ZonedDateTime) {
            o = ((ZonedDateTime) o).toInstant().toEpochMilli();
        }
        // Any argument that is neither a String nor a date must be a Number, or the cast fails.
        // 3001 signs as "3,001" and -2 as "-2".
        return o instanceof String ? (String) o : fmt((Number) o);
    }

    static String otisk(String token, String login, Object... fields) throws Exception {
        // The token comes first, then each field in argument order, with no separator anywhere.
        StringBuilder sb = new StringBuilder(token);
        for (Object f : fields) {
            sb.append(field(f));
        }
        // For info, the hashed text is the token, then "3,001", LOGIN and PASS, then LOGIN again
        // and the fixed token.
        return sha256(sb, login, config("ic4a.fixedToken"));
    }

    static String login(String login, String heslo) throws Exception {
        // The only call here sent without an otisk; its reply holds the first token.
        return soap("iC4A", "getStravnikInfo", "cislo_zarizeni", 3001, "login", login, "heslo", heslo);
    }

    /** Logs in with the plain password and returns the new token. */
    static String token() throws Exception {
        String token = tag(login(LOGIN, PASS), "token");
        // A failed login has no token element, so tag returns null and length() throws, which
        // fails the test at this point.
        assertEquals(16, token.length());
        return token;
    }

    /** One of the HTML info operations, signed with token. */
    static String info(String op, String token) throws Exception {
        String r = soap("iC4A", op, "cislo_zarizeni", 3001, "login", LOGIN, "heslo", PASS,
                "otisk", otisk(token, LOGIN, 3001, LOGIN, PASS));
        // The HTML arrives inside return as escaped text. &amp; is replaced last, so an escaped
        // "&amp;lt;" becomes "&lt;" and not "<".
        return tag(r, "return").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    static String menu(String token) throws Exception {
        // Signs the same fields as info, with id_vydejny 3001 added at the end.
        return soap("iC4A", "getJidelnicekObjednavky", "cislo_zarizeni", 3001, "login", LOGIN, "heslo", PASS, "id_vydejny", 3001,
                "otisk", otisk(token, LOGIN, 3001, LOGIN, PASS, 3001));
    }

    /** setObjednavka for DAY at canteen 3001: line 1 orders kusu1 of chod1, line 2 cancels kusu2 (<= 0) of chod2. */
    static String order(String token, int chod1, int kusu1, int chod2, int kusu2) throws Exception {
        // One ZonedDateTime is both sent, as ISO text with an offset, and signed, as epoch
        // milliseconds, so the two cannot drift apart.
        ZonedDateTime datum = DAY.atStartOfDay(PRAGUE);
        return soap("iC4A", "setObjednavka", "cislo_zarizeni", 3001, "login", LOGIN, "heslo", PASS, "id_vydejny", 3001,
                "datum", datum.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME), "id_chod1", chod1, "zmena_poctu_kusu1", kusu1, "id_chod2", chod2,
                "zmena_poctu_kusu2", kusu2, "otisk", otisk(token, LOGIN, 3001, LOGIN, PASS, 3001, datum, chod1, kusu1, chod2, kusu2));
    }

    /** The texts of element name in each of items that has one. */
    static List<String> ids(List<String> items, String name) {
        List<String> out = new ArrayList<>();
        for (String i : items) {
            // Items without the element are skipped, so the result can be shorter than items.
            if (tag(i, name) != null) {
                out.add(tag(i, name));
            }
        }
        return out;
    }

    static Object pieces() throws Exception {
        // Only rows with platne >= 0 count. Callers cast the result to Number and read longValue,
        // whatever numeric type the driver returns for SUM.
        return value("SELECT SUM(Kusu) FROM tobjednavky WHERE Stravnik_Id = 3001 AND Chod_Id = 3001 AND Datum = ? AND platne >= 0",
                DAY.toString());
    }

    @Test
    void testZarizeniAnswersWhileTheDatabaseDoes() throws Exception {
        assertEquals("true", tag(soap("iC4A", "testZarizeni"), "return"));
    }

    @Test
    void getZarizeniGivesTheDeviceRow() throws Exception {
        String r = soap("iC4A", "getZarizeni", "cislo_zarizeni", 3001);
        assertEquals("7", tag(r, "cislo"));
        assertEquals("Telefon3001", tag(r, "nazev"));
        assertEquals("http://ic4a/3001", tag(r, "url"));
        assertTrue(tag(r, "posl_kontrola").startsWith("2026-01-02T03:04:05"), r);
        assertTrue(tag(r, "uspe_kontrola").startsWith("2026-01-01T01:02:03"), r);
        // Device 3999 has no row, so the reply has no nazev element.
        assertNull(tag(soap("iC4A", "getZarizeni", "cislo_zarizeni", 3999), "nazev"));
    }

    @Test
    void getStravnikInfoGivesTheDinerAndCanteens() throws Exception {
        String r = login(LOGIN, PASS);
        assertEquals("Jan", tag(r, "jmeno"));
        assertEquals("Novak3001", tag(r, "prijmeni"));
        assertEquals("410.0", tag(r, "kredit"), r); // 500 paid - 1 x 30 - 1 x 60 ordered
        assertEquals("50.0", tag(r, "minZustatek"));
        assertEquals("2", tag(r, "velikostPorce"));
        assertEquals("0", tag(r, "objPravidlo"));
        assertEquals(16, tag(r, "token").length());
        List<String> mine = new ArrayList<>();
        for (String v : tags(r, "vydejny")) {
            // Only the seeded canteens are kept, since other canteens in the database may appear
            // in the list too.
            if (tag(v, "id").matches("300[12]")) {
                mine.add(tag(v, "id") + "/" + tag(v, "nazev") + "/" + tag(v, "poradi"));
            }
        }
        // the default canteen comes first with poradi 0, the others with PoradiVyd + 1
        assertEquals(List.of("3002/Vydejna3002/0", "3001/Vydejna3001/2"), mine);
    }

    @Test
    void getJidelnicekObjednavkyGivesTheMenuAndOrders() throws Exception {
        String r = menu(token());
        assertEquals(List.of("3001", "3002"), ids(tags(r, "chody"), "id"));
        assertEquals(List.of("3001"), ids(tags(r, "typy_chodu"), "id"));
        List<String> jidla = tags(r, "jidelnicek");
        assertEquals(2, jidla.size(), r);
        String obed = jidla.get(0), rizek = jidla.get(1);
        assertEquals("Svickova3001", tag(obed, "nazev"));
        assertTrue(tag(obed, "datum").startsWith(DAY.toString()), obed);
        assertEquals("30.0", tag(obed, "cena"));
        assertEquals("8", tag(obed, "zbyvajicichKusuLimit"));   // 10 less the 2 ordered
        assertEquals(List.of("3001"), tags(obed, "alergeny"));  // only the allergens the diner registered
        assertEquals("true", tag(obed, "lzeObj_ukonceni_objednavek"));
        assertEquals("Rizek3002", tag(rizek, "nazev"));
        assertEquals("false", tag(rizek, "lzeObj_ukonceni_objednavek")); // ordering ended at 00:00 today
        List<String> obj = tags(r, "objednavky");
        assertEquals(1, obj.size(), r);
        assertEquals("2", tag(obj.get(0), "pocet_kusu_objednano"));
        assertEquals("true", tag(obj.get(0), "zruseni_povoleno"));
        assertEquals(List.of("Lepek3001"), ids(tags(r, "alergeny"), "nazev")); // the diner's allergens
    }

    @Test
    void setObjednavkaOrdersAndCancels() throws Exception {
        // Orders one more piece of course 3001 on DAY, with no cancel line.
        String r = order(token(), 3001, 1, 0, 0);
        assertEquals(config("ic4a.objIndex0"), tag(r, "stav"), r);
        // 2 seeded pieces plus 1 ordered gives 3.
        assertEquals(3L, ((Number) pieces()).longValue());
        assertEquals("3", tag(tag(r, "zmenyObj"), "pocet_kusu_objednano"));
        // 410 less one more piece at 30 gives 380.
        assertEquals("380.0", tag(r, "kredit"));
        // 10 for sale less 3 ordered leaves 7.
        assertEquals("7", tag(tag(r, "jidelnicek"), "zbyvajicichKusuLimit"));
        // Uses the token this reply handed out, because setObjednavka moves the token on.
        // Cancelling 2 of the 3 pieces leaves 1.
        r = order(tag(r, "token"), 0, 0, 3001, -2);
        assertEquals(config("ic4a.objIndex0"), tag(r, "stav"), r);
        assertEquals(1L, ((Number) pieces()).longValue());
        assertEquals("1", tag(tag(r, "zmenyObj"), "pocet_kusu_objednano"));
        assertEquals(16, tag(r, "token").length());
    }

    @Test
    void getPlatbyInfoListsRecentPayments() throws Exception {
        String html = info("getPlatbyInfo", token());
        // The payment was seeded for yesterday, and the HTML prints dates as dd.MM.yyyy.
        String day = TODAY.minusDays(1).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        assertTrue(html.contains("<td class=alignright>" + day + "</td><td>Hotove3001</td><td>Vklad3001</td><td class=alignright>500.0 Kč</td>"), html);
    }

    @Test
    void getObjednavkyInfoListsRecentOrdersWithPrices() throws Exception {
        String html = info("getObjednavkyInfo", token());
        String day = DAY.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        assertTrue(html.contains("<td class=alignright>" + day + "</td><td>Obed3001</td><td style=\"width:300px\">Svickova3001</td>"), html);
        // 2 and 0 match the seeded Kusu and VydanoKusu, and the two prices are the Cena1 and Cena2
        // of course 3001.
        assertTrue(html.contains("10:11:12 (Android)</td><td>Vydejna3001</td><td class=alignright>2</td><td class=alignright>0</td>"
                + "<td class=alignright>30.0 Kč</td><td class=alignright>60.0 Kč</td>"), html);
    }

    @Test
    void getObjednavkyInfoShowsAnOrderWithoutMenuItemOrSource() throws Exception {
        // This row sets no ZdrojObj_Id, and no dish of course 3001 exists at canteen 3001 for
        // yesterday, so both the source and the meal text are missing.
        exec("INSERT INTO tobjednavky (Stravnik_Id, Vydejna_Id, Datum, Chod_Id, Kusu, KusuC1, DatumObj, CasObj, platne)"
                + " VALUES (3001, 3001, CURRENT_DATE - INTERVAL 1 DAY, 3001, 1, 1, CURRENT_DATE, '09:00:00', 0)");
        String html = info("getObjednavkyInfo", token());
        String day = TODAY.minusDays(1).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        // its row has no meal text (not the previous row's) and the rows after it still come
        assertTrue(html.contains("<td class=alignright>" + day + "</td><td>Obed3001</td><td style=\"width:300px\"></td>"), html);
    }

    @Test
    void getZarizeniKompletInfoShowsTheOperator() throws Exception {
        String html = info("getZarizeniKompletInfo", token());
        // Street, town and postcode are joined with ", " in a single cell.
        for (String s : new String[] {"<td>Jidelna3001</td>", "<td>Hlavni 1, Praha, 11000</td>", "<td>12345678</td>",
            "<td>Banka3001</td>", "<td>123-456</td>", "<td>0100</td>", "<td>777000111</td>"}) {
            assertTrue(html.contains(s), s + " in " + html);
        }
    }

    @Test
    void getStravnikKompletInfoShowsTheDiner() throws Exception {
        String html = info("getStravnikKompletInfo", token());
        // The birth date is shown as dd.MM.yyyy, and LimitKr 50 as 50.0 Kč.
        for (String s : new String[] {"<td>Jan</td>", "<td>Novak3001</td>", "<td>03.02.2001</td>", "<td>Kat3001</td>",
            "<td>Skupina3001</td>", "<td>Trida3001</td>", "<td>3001</td>", "<td>EV3001</td>", "<td>VS3001</td>", "<td>Brno3001</td>",
            "<td>Eva Novakova</td>", "<td>ano</td>", "<td>50.0 Kč</td>"}) {
            assertTrue(html.contains(s), s + " in " + html);
        }
    }

    @Test
    void passwordsInTheDatabase() throws Exception {
        String fix = config("ic4a.fixedToken");
        // pvcr 0: plain password in the database; the client sends it plain or as sha256(sha256(password) + login + fixedToken)
        assertEquals("Jan", tag(login(LOGIN, PASS), "jmeno"));
        assertEquals("Jan", tag(login(LOGIN, sha256(sha256(PASS), LOGIN, fix)), "jmeno"));
        assertNull(tag(login(LOGIN, "spatne"), "jmeno"));
        // pvcr 1: SHA-256 of the password in the database
        exec("UPDATE tnastaveni SET pvcr = 1");
        exec("UPDATE tstravnicistat SET StravnikPassword = ? WHERE Stravnik_Id = 3001", sha256(PASS));
        assertEquals("Jan", tag(login(LOGIN, PASS), "jmeno"));
        assertEquals("Jan", tag(login(LOGIN, sha256(sha256(PASS), LOGIN, fix)), "jmeno"));
        // The stored hash itself is refused as a password.
        assertNull(tag(login(LOGIN, sha256(PASS)), "jmeno"));
        assertNull(tag(login(LOGIN, "spatne"), "jmeno"));
        // BCrypt in the database, whatever pvcr says
        exec("UPDATE tstravnicistat SET StravnikPassword = ? WHERE Stravnik_Id = 3001", BCrypt.hashpw(PASS, BCrypt.gensalt(4)));
        assertEquals("Jan", tag(login(LOGIN, PASS), "jmeno"));
        assertNull(tag(login(LOGIN, "spatne"), "jmeno"));
        // the same hash under the $2b$ and $2y$ prefixes
        for (String prefix : new String[] {"$2b$", "$2y$"}) {
            exec("UPDATE tstravnicistat SET StravnikPassword = ? WHERE Stravnik_Id = 3001",
                    prefix + BCrypt.hashpw(PASS, BCrypt.gensalt(4)).substring(4));
            assertEquals("Jan", tag(login(LOGIN, PASS), "jmeno"));
            assertNull(tag(login(LOGIN, "spatne"), "jmeno"));
        }
    }

    /** Runs asadmin with args; the answer must be a success. */
    static void asadmin(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(ASADMIN));
        cmd.addAll(List.of(args));
        // stderr is merged into stdout, so one read drains both. The output is read to its end
        // before waitFor, so the process cannot stall on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        // A non-zero exit fails the test, with the asadmin output as the message.
        assertEquals(0, p.waitFor(), out);
    }

    /** Restarts the application with key (ic4a.ldapEnable or ic4a.adEnable) set to 1 over the shipped config, or with none. */
    static void directory(String key) throws Exception {
        // Both keys are handled on every call: the named one is set to 1 and the other is deleted,
        // so at most one directory login is on. A null key deletes both.
        for (String k : new String[] {"ic4a.ldapEnable", "ic4a.adEnable"}) {
            if (k.equals(key)) {
                asadmin("set-config-property", "--source=domain", "--propertyName=" + k, "--propertyValue=1");
            } else {
                asadmin("delete-config-property", "--source=domain", "--propertyName=" + k);
            }
        }
        // --force redeploys over the existing iReS and keeps the iReS context root that Ires.URL
        // points at.
        asadmin("deploy", "--force", "--contextroot", "iReS", "--name", "iReS", WAR);
    }

    @Test
    void ldapAndAdLoginsAgainstTheDirectory() throws Exception {
        try {
            directory("ic4a.ldapEnable");
            // Ties the directory user ldapuser to diner 3001, whose name the login reply must then
            // show.
            exec("UPDATE tstravnicistat SET LDAPLoginName = 'ldapuser' WHERE Stravnik_Id = 3001");
            assertEquals("Jan", tag(login("ldapuser", "ldappass"), "jmeno"));
            assertNull(tag(login("ldapuser", PASS), "jmeno"));
            assertNull(tag(login(LOGIN, PASS), "jmeno")); // the database login is off
            directory("ic4a.adEnable");
            exec("UPDATE tstravnicistat SET LDAPLoginName = 'aduser' WHERE Stravnik_Id = 3001");
            assertEquals("Jan", tag(login("aduser", "adpass"), "jmeno"));
            assertNull(tag(login("aduser", "ldappass"), "jmeno"));
        } finally {
            // Runs even when an assertion fails, so later tests get the shipped config back with
            // both keys deleted.
            directory(null);
        }
        // Once both keys are gone, the database login works again.
        assertEquals("Jan", tag(login(LOGIN, PASS), "jmeno"));
    }

    @Test
    void tokenRotatesAndTheSignatureIsChecked() throws Exception {
        String old = token();
        // The first token still works until the second login.
        assertFalse(info("getPlatbyInfo", old).isEmpty());
        String token = token();
        assertNotEquals(old, token);
        // a request signed with the previous token, or with anything else, gets the empty answer
        for (String op : new String[] {"getPlatbyInfo", "getObjednavkyInfo", "getZarizeniKompletInfo", "getStravnikKompletInfo"}) {
            assertEquals("", info(op, old), op);
        }
        assertNull(tag(menu(old), "chody"));
        assertNull(tag(order(old, 3001, 1, 0, 0), "stav"));
        // The refused order changed nothing; the 2 seeded pieces remain.
        assertEquals(2L, ((Number) pieces()).longValue());
        // setObjednavka hands out the next token
        String next = tag(order(token, 3001, 1, 0, 0), "token");
        assertNotEquals(token, next);
        // The token used for setObjednavka is now spent as well.
        assertEquals("", info("getPlatbyInfo", token));
        assertFalse(info("getPlatbyInfo", next).isEmpty());
    }

    @Test
    void orderLimits() throws Exception {
        String token = token();
        // line 1 only orders, line 2 only cancels, a line with pieces needs a course: otherwise the empty answer
        assertNull(tag(order(token, 3001, -1, 0, 0), "token"));
        assertNull(tag(order(token, 0, 0, 3001, 1), "token"));
        assertNull(tag(order(token, 0, 1, 0, 0), "token"));
        assertEquals(2L, ((Number) pieces()).longValue());
        // blocked ordering changes nothing
        exec("INSERT INTO rtr_setting (setting_key, setting_value) VALUES ('blokObj', 1)");
        String r = order(token, 3001, 1, 0, 0);
        assertEquals(config("ic4a.objNotAllow"), tag(r, "stav"));
        assertEquals(2L, ((Number) pieces()).longValue());
        exec("DELETE FROM rtr_setting WHERE setting_key = 'blokObj'");
        // more pieces than are left
        r = order(tag(r, "token"), 3001, 9, 0, 0);
        assertEquals(config("ic4a.objIndex2"), tag(r, "stav"), r);
        assertEquals(2L, ((Number) pieces()).longValue());
    }
}
