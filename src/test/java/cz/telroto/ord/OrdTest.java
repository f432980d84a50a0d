/*
 * Tests the Ord SOAP operations (diner info, menus, orders, minutka orders at terminals and chip
 * reader swipes) against the deployed application. The @BeforeEach method clears every row in the
 * range 2000-2999 and inserts one diner with a chip, a category, three canteens, four courses with
 * prices, order templates, dishes, allergens, a payment, a terminal and a reader. Signed requests
 * are built by the helpers: setObjednavka, minutky and swipe compute a SHA-256 otisk over the
 * request fields in a fixed order. Most signatures use the token from getStravnikInfo, and reader
 * swipes use the fixed reader token instead. Each test reads the reply with tag, tags and item,
 * then checks tobjednavky directly through kusu or queries.
 */
package cz.telroto.ord;

import static cz.telroto.Ires.exec;
import static cz.telroto.Ires.fmt;
import static cz.telroto.Ires.sha256;
import static cz.telroto.Ires.tag;
import static cz.telroto.Ires.tags;
import static cz.telroto.Ires.value;
import static cz.telroto.Ires.weekday;
import static cz.telroto.Ires.xs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.telroto.Ires;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Ord (ordering kiosks, minutka terminals, fixed chip readers) through the deployed WAR, on rows of the
 * range 2000-2999: diner 2001 (chip O2001CHIP, category 2001, 100 paid in, own canteen 2002) may use
 * canteens 2001-2003; canteen 2001 serves courses 2001 (order/cancel open) and 2002 (deadlines passed,
 * 30 days before) on day D, the minutka 2003 today through terminal 2001, and the minutka 2004 the diner
 * is banned from; reader 2001 orders course 2001 at canteen 2003. Prices: 30 (index 1), 50 (index 2).
 */
class OrdTest {

    /**
     * The chip code inserted for diner 2001 and sent in every request.
     */
    static final String CHIP = "O2001CHIP";
    static final ZoneId PRAGUE = ZoneId.of("Europe/Prague");
    /**
     * Today is taken in the Prague zone, the same zone ms uses, so a date and its milliseconds
     * always name the same day.
     */
    static final LocalDate TODAY = LocalDate.now(PRAGUE);
    /**
     * D is the day a week ahead passed through weekday. It is far enough out that template 2002's
     * 30-day deadlines have passed while template 2001's are still open.
     */
    static final LocalDate D = weekday(TODAY.plusDays(7));

    static long ms(LocalDate d) {
        // Midnight at the start of the day in Prague, in epoch milliseconds. The same number is
        // both signed through fmt and sent through xs, so the signature and the request agree.
        return d.atStartOfDay(PRAGUE).toInstant().toEpochMilli();
    }

    static String call(String op, Object... nameValues) throws Exception {
        return Ires.soap("Ord", op, nameValues);
    }

    /** The block of the element tag whose child idTag holds id, or null. */
    static String item(String xml, String tag, String idTag, Object id) {
        // Matches by String.valueOf(id), so an int id and the tag's text compare equal. The first
        // matching block wins, and null is returned when none matches.
        return tags(xml, tag).stream().filter(b -> String.valueOf(id).equals(tag(b, idTag))).findFirst().orElse(null);
    }

    static String token() throws Exception {
        // A fresh token is fetched on each call. setObjednavka replies carry a new token, and the
        // old one no longer signs, as the setObjednavka test shows.
        return tag(call("getStravnikInfo", "cip", CHIP), "token");
    }

    /** The price of a piece as SetObj and the balance count it: index 1 when subsidies count, else 2. */
    static double price() throws Exception {
        // When the setting is missing, IFNULL makes it 1 and the price is 30 (index 1). Any other
        // stored value gives 50 (index 2).
        return ((Number) value("SELECT IF(IFNULL((SELECT setting_value FROM rtr_setting WHERE setting_key = ?), 1) = 1, 30, 50)",
                Ires.config("ord.rtr_useDonation"))).doubleValue();
    }

    static int kusu(int vydejna, int chod, LocalDate den) throws Exception {
        // IFNULL turns no matching rows into 0, and SUM adds up several rows for the same course
        // and day. For example, two rows of 1 piece give 2.
        return ((Number) value("SELECT IFNULL(SUM(Kusu), 0) FROM tobjednavky WHERE Stravnik_Id = 2001 AND Vydejna_Id = ?"
                + " AND Chod_Id = ? AND Datum = ?", vydejna, chod, den.toString())).intValue();
    }

    static String setObjednavka(String tok, int chod1, int kusu1, int chod2, int kusu2) throws Exception {
        // The hash covers token, chip, canteen 2001, D in milliseconds, both course and count
        // pairs, and the fixed token, in this order. The call below must send the same values or
        // the signature does not match. The tests pass 0, 0 for an unused pair.
        String otisk = sha256(tok, CHIP, fmt(2001), fmt(ms(D)), fmt(chod1), fmt(kusu1), fmt(chod2), fmt(kusu2), Ires.config("ord.fixedToken"));
        return call("setObjednavka", "cip", CHIP, "id_vydejny", 2001, "datum", xs(ms(D)), "id_chod1", chod1,
                "zmena_poctu_kusu1", kusu1, "id_chod2", chod2, "zmena_poctu_kusu2", kusu2, "otisk", otisk);
    }

    static String minutky(String otisk, boolean vydat, int... items) throws Exception {
        // Signs the same vydat value that it sends.
        return minutky(otisk, vydat, vydat, items);
    }

    /** setObjednavkaMinutky for today at terminal 2001, signed with signedVydat; items are chod_id, pocet_kusu pairs. */
    static String minutky(String otisk, boolean signedVydat, boolean vydat, int... items) throws Exception {
        StringBuilder text = new StringBuilder();
        StringBuilder xml = new StringBuilder();
        // items are read in pairs, so the array must have an even length. For example, 2003, 1
        // adds "OM(chod_id=2003, pocet_kusu=1)" to the signed text and one objednavkaMinutky
        // element to the body.
        for (int i = 0; i < items.length; i += 2) {
            text.append(i == 0 ? "" : ", ").append("OM(chod_id=" + items[i] + ", pocet_kusu=" + items[i + 1] + ')');
            xml.append("<objednavkaMinutky><chod_id>" + items[i] + "</chod_id><pocet_kusu>" + items[i + 1] + "</pocet_kusu></objednavkaMinutky>");
        }
        if (otisk == null) {
            // Only a null otisk is computed. Any other value, such as "x", is sent as it is. The
            // signed vydat may differ from the one sent, which lets a test show that vydat is
            // covered by the signature.
            otisk = sha256(token(), CHIP, fmt(2001), fmt(ms(TODAY)), String.valueOf(signedVydat), "[" + text + "]", Ires.config("ord.fixedToken"));
        }
        // The body is built by hand so that the repeated objednavkaMinutky elements follow the
        // scalar fields. The date is today in milliseconds, matching the signed value.
        return Ires.post("Ord", "setObjednavkaMinutky", "<cip>" + CHIP + "</cip><datum>" + xs(ms(TODAY))
                + "</datum><terminal_id>2001</terminal_id><otisk>" + otisk + "</otisk><vydat>" + vydat + "</vydat>" + xml);
    }

    /** A swipe at reader 2001, created a second ago unless given, signed unless otisk is given. */
    static String swipe(String nonce, Long created, String otisk) throws Exception {
        // By default the swipe was created one second ago. readerSignature passes a time older
        // than the configured timeout.
        long c = created == null ? System.currentTimeMillis() - 1000 : created;
        if (otisk == null) {
            // Unlike the diner operations, the reader signature uses the fixed reader token, chip,
            // reader 2001, nonce and creation time, and no diner token.
            otisk = sha256(Ires.config("ord.fixedCteckaToken"), CHIP, fmt(2001), nonce, fmt(c));
        }
        return call("setObjednavkaCtecka", "cip", CHIP, "ctecka_id", 2001, "token", nonce, "created", xs(c), "otisk", otisk);
    }

    /** The reader's next day to order for: tomorrow, then past weekends (unless worked) and the holiday given. */
    static LocalDate readerDay(LocalDate holiday) throws Exception {
        // Compared as text with "1", so a missing setting (String.valueOf(null) is "null") counts
        // as weekends not being worked.
        boolean weekends = "1".equals(String.valueOf(value("SELECT setting_value FROM rtr_setting WHERE setting_key = ?",
                Ires.config("ord.rtr_useWeekends"))));
        LocalDate d = TODAY.plusDays(1);
        d = weekends ? d : weekday(d);
        if (d.equals(holiday)) {
            // Skips at most one holiday. For example, with weekends not worked and tomorrow a
            // Saturday, weekday gives the Monday; if that Monday is the holiday, weekday of the
            // Tuesday is returned.
            d = weekends ? d.plusDays(1) : weekday(d.plusDays(1));
        }
        return d;
    }

    @BeforeEach
    void rows() throws Exception {
        // Orders are deleted by diner id, since no other table in the list below holds them.
        exec("DELETE FROM tobjednavky WHERE Stravnik_Id BETWEEN 2000 AND 2999");
        // Each pair is a table and its id column. Clearing the whole range lets every test start
        // from the same rows whatever an earlier run left behind.
        String[][] range = {{"tcipy", "Cip_Id"}, {"tstravnici", "Stravnici_Id"}, {"tstravnicistat", "Stravnik_Id"},
            {"tkategorie", "kategorie_id"}, {"tvydejny", "Vydejna_Id"}, {"ttypychodu", "TypChodu_Id"}, {"tchody", "Chod_Id"},
            {"tchodvyd", "ChodVyd_id"}, {"tzasji", "ZasJi_Id"}, {"tcenik", "Cenik_Id"}, {"rtr_sablony", "id"},
            {"jidlo", "id"}, {"alergeny", "id"}, {"talergstr", "Alergstr_Id"}, {"alergeny_jidlo", "id"},
            {"tplatby", "Platba_Id"}, {"tvlastchodu", "VlastChodu_Id"}, {"rtr_terminals", "id"}, {"rtr_minutky", "id"},
            {"rtr_meals", "id"}, {"rtr_symbols", "symbol_id"}, {"rtr_ctecky", "id"}, {"rtr_svatky", "id"}};
        for (String[] t : range) {
            // Table and column names are concatenated into the SQL because they come only from the
            // fixed array above.
            exec("DELETE FROM " + t[0] + " WHERE " + t[1] + " BETWEEN 2000 AND 2999");
        }
        exec("INSERT INTO tcipy (Cip_Id, CipKod, CipStav) VALUES (2001, ?, 0)", CHIP);
        // Open-ended validity and category 2001. The diner's chip id links to the chip row
        // inserted just above.
        exec("INSERT INTO tstravnici (Stravnici_Id, Stravnik_Id, PlatnostOd, PlatnostDo, Cip_Id, Kategorie_Id)"
                + " VALUES (2001, 2001, '2020-01-01', NULL, 2001, 2001)");
        // defaultVydejna 2002 is the own canteen that getStravnikInfo lists first with poradi 0.
        exec("INSERT INTO tstravnicistat (Stravnik_Id, StravnikJmeno, StravnikPrijmeni, defaultVydejna) VALUES (2001, 'Jan', 'Ord2001', 2002)");
        exec("INSERT INTO tkategorie (kategorie_id, kategorie_txt, velikostPorce, specialni_pravidlo) VALUES (2001, 'K2001', 1, 0)");
        exec("INSERT INTO tvydejny (Vydejna_Id, VydejnaTxt, PoradiVyd) VALUES (2001, 'Vyd A', 1), (2002, 'Vyd B', 2), (2003, 'Vyd C', 3)");
        exec("INSERT INTO ttypychodu (TypChodu_Id, TypChoduTxt) VALUES (2001, 'Obed'), (2002, 'Minutky')");
        exec("INSERT INTO tchody (Chod_Id, ChodTxt, PoradiNaJidelnicku, ZkratkaChodu, ZobrazitChod, TypChodu) VALUES"
                + " (2001, 'Obed 1', 1, 'O1', 1, 2001), (2002, 'Obed 2', 2, 'O2', 1, 2001), (2003, 'Minutka', 3, 'M3', 1, 2002),"
                + " (2004, 'Minutka zakazana', 4, 'M4', 1, 2002)");
        // Every course is offered at canteen 2001 with price 30 at index 1 and 50 at index 2. Ids
        // are reused so that ChodVyd_id and Cenik_Id equal the course id.
        for (int c = 2001; c <= 2004; c++) {
            exec("INSERT INTO tchodvyd (ChodVyd_id, Chod_id, Vydejna_id, Act) VALUES (?, ?, 2001, 1)", c, c);
            exec("INSERT INTO tcenik (Cenik_Id, Kategorie_id, Chod_id, PlatnostOd, PlatnostDo, Cena1VcetneDPH, Cena2VcetneDPH)"
                    + " VALUES (?, 2001, ?, '2020-01-01', NULL, 30, 50)", c, c);
        }
        // This row bans minutka 2004 for the diner, so getJidelnicekMinutky lists only 2003.
        exec("INSERT INTO tzasji (ZasJi_Id, Chod_id, Stravnik_id) VALUES (2001, 2004, 2001)");
        // templates: id, canteen, course, days before for order and cancel, holiday
        Object[][] sablony = {{2001, 2001, 2001, 0, null}, {2002, 2001, 2002, 30, null}, {2003, 2001, 2003, 0, null},
            {2004, 2002, 2001, 0, null}, {2005, 2003, 2001, 0, 2001}};
        // s[3] sets both daysobjednat and dayszrusit. Template 2002 uses 30 days, so both ordering
        // and cancelling of course 2002 on D are closed. Template 2005 carries id_svatek 2001, the
        // holiday row readerRules inserts.
        for (Object[] s : sablony) {
            exec("INSERT INTO rtr_sablony (id, id_misto, Variant, id_kategorie, platiOd, platiDo, objednatdo, zrusitdo, daysobjednat,"
                    + " dayszrusit, vydejOd, vydejDo, burzaOd, burzaDo, Priority, id_svatek) VALUES (?, ?, ?, 2001, '2020-01-01',"
                    + " '2099-12-31', '2000-01-01 23:59:00', '2000-01-01 23:59:00', ?, ?, '2000-01-01 11:00:00', '2000-01-01 14:00:00',"
                    + " '2000-01-01 00:00:00', '2000-01-01 00:00:00', 1, ?)", s[0], s[1], s[2], s[3], s[3], s[4]);
        }
        // jidel_max is 5 for courses 2001 and 2002 on D and 3 for the minutka today. These limits
        // produce zbyvajicichKusuLimit and the over-limit refusals.
        exec("INSERT INTO jidlo (id, id_misto, cid, datum, str, jidel_max) VALUES (2001, 2001, 2001, ?, 'Svickova', 5),"
                + " (2002, 2001, 2002, ?, 'Rizek', 5), (2003, 2001, 2003, ?, 'Minutka rizek', 3)", D.toString(), D.toString(), TODAY.toString());
        exec("INSERT INTO alergeny (id, cislo, nazev, zkratka, pismeno) VALUES (2001, 1, 'Lepek', 'L', 'A'), (2002, 2, 'Vejce', 'V', 'B')");
        // The diner marks only allergen 2001, while dish 2001 has both allergens. The menu lists
        // just 2001 for it.
        exec("INSERT INTO talergstr (Alergstr_Id, Stravnik_id, Alergeny_id) VALUES (2001, 2001, 2001)");
        exec("INSERT INTO alergeny_jidlo (id, id_jidlo, id_alergen) VALUES (2001, 2001, 2001), (2002, 2001, 2002)");
        // The 100 paid in is the credit that getStravnikInfo reports and that orders are charged
        // against.
        exec("INSERT INTO tplatby (Platba_Id, Pokladna_Id, Stravnik_Id, Castka) VALUES (2001, 0, 2001, 100)");
        exec("INSERT INTO tvlastchodu (VlastChodu_Id, VlastChoduTxt) VALUES (2001, 'Vlast2001')");
        exec("INSERT INTO rtr_terminals (id, place_id) VALUES (2001, 2001)");
        // Both minutky are at canteen 2001 with no terminal. Only 2003 is shown, because 2004 is
        // banned for the diner.
        exec("INSERT INTO rtr_minutky (id, vydejna_id, terminal_id, chod_id, pozice, povoleno) VALUES (2001, 2001, NULL, 2003, 1, 1),"
                + " (2002, 2001, NULL, 2004, 2, 1)");
        // moreBeep 2 is what the minutka issue reply returns as beep.
        exec("INSERT INTO rtr_meals (id, meal_id, terminal_id, moreBeep, velikostPorce) VALUES (2001, 2003, 2001, 2, 1)");
        // The symbol S2003 is what the issue reply returns as rtrSymb.
        exec("INSERT INTO rtr_symbols (symbol_id, chod_id, indexCeny, velikostPorce, symbol, terminal_id) VALUES (2001, 2003, 1, 1, 'S2003', 2001)");
        // Reader 2001 orders course 2001 at canteen 2003, not at the templates' main canteen 2001.
        exec("INSERT INTO rtr_ctecky (id, chod_id, vydejna_id) VALUES (2001, 2001, 2003)");
    }

    @Test
    void testZarizeni() throws Exception {
        assertEquals("true", tag(call("testZarizeni"), "return"));
    }

    @Test
    void getStravnikInfo() throws Exception {
        String r = call("getStravnikInfo", "cip", CHIP);
        assertEquals("Jan", tag(r, "jmeno"));
        assertEquals("Ord2001", tag(r, "prijmeni"));
        assertEquals(100.0, Double.parseDouble(tag(r, "kredit")));
        assertEquals("1", tag(r, "velikostPorce"));
        assertEquals("0", tag(r, "objPravidlo"));
        List<String> vydejny = tags(r, "vydejny");
        assertEquals("2002", tag(vydejny.get(0), "id"));                 // own canteen first
        assertEquals("0", tag(vydejny.get(0), "poradi"));
        // Canteen 2001 has PoradiVyd 1, yet the reply gives it poradi 2, after the own canteen at
        // 0.
        assertEquals("2", tag(item(r, "vydejny", "id", 2001), "poradi"));
        assertTrue(tag(r, "token").matches("[A-Z0-9]{16}"));
        // An unknown chip gets a reply without a token.
        assertNull(tag(call("getStravnikInfo", "cip", "O2999NONE"), "token"));
    }

    @Test
    void getJidelnicekObjednavky() throws Exception {
        // One piece is already ordered, so the remaining limit of dish 2001 is 5 - 1 = 4.
        exec("INSERT INTO tobjednavky (Stravnik_Id, Vydejna_Id, Datum, Chod_Id, Kusu, KusuC1) VALUES (2001, 2001, ?, 2001, 1, 1)", D.toString());
        String tok = token();
        // The menu signature covers only token, chip, canteen and the fixed token, with no date or
        // terminal.
        String r = call("getJidelnicekObjednavky", "cip", CHIP, "id_vydejny", 2001, "terminal_id", 0,
                "otisk", sha256(tok, CHIP, fmt(2001), Ires.config("ord.fixedToken")));
        String dish = item(r, "jidelnicek", "id_chod", 2001);
        assertEquals("Svickova", tag(dish, "nazev"));
        assertEquals(30.0, Double.parseDouble(tag(dish, "cena")));
        assertEquals("4", tag(dish, "zbyvajicichKusuLimit"));
        assertEquals(List.of("2001"), tags(dish, "alergeny"));           // only the allergens the diner marked
        assertEquals("Minutka rizek", tag(item(r, "jidelnicek", "id_chod", 2003), "nazev"));
        assertEquals("Lepek", tag(item(r, "alergeny", "id", 2001), "nazev"));
        assertEquals("Minutky", tag(item(r, "typy_chodu", "id", 2002), "nazev"));
        assertEquals("1", tag(item(r, "objednavky", "id_chod", 2001), "pocet_kusu_objednano"));
        // a request not signed with the diner's token gets an empty answer
        String bad = call("getJidelnicekObjednavky", "cip", CHIP, "id_vydejny", 2001, "terminal_id", 0,
                "otisk", sha256("OLD", CHIP, fmt(2001), Ires.config("ord.fixedToken")));
        assertNull(tag(bad, "jidelnicek"));
    }

    @Test
    void deadlines() throws Exception {
        // Both courses are ordered so that cancelling can be checked against each template's
        // deadline.
        exec("INSERT INTO tobjednavky (Stravnik_Id, Vydejna_Id, Datum, Chod_Id, Kusu, KusuC1) VALUES (2001, 2001, ?, 2001, 1, 1),"
                + " (2001, 2001, ?, 2002, 1, 1)", D.toString(), D.toString());
        String tok = token();
        String r = call("getJidelnicekObjednavky", "cip", CHIP, "id_vydejny", 2001, "terminal_id", 0,
                "otisk", sha256(tok, CHIP, fmt(2001), Ires.config("ord.fixedToken")));
        // Course 2001's template has 0 days, so ordering and cancelling are still open. Course
        // 2002's 30 days have passed for D.
        assertEquals("true", tag(item(r, "jidelnicek", "id_chod", 2001), "lzeObj_ukonceni_objednavek"));
        assertEquals("false", tag(item(r, "jidelnicek", "id_chod", 2002), "lzeObj_ukonceni_objednavek"));
        assertEquals("true", tag(item(r, "objednavky", "id_chod", 2001), "zruseni_povoleno"));
        assertEquals("false", tag(item(r, "objednavky", "id_chod", 2002), "zruseni_povoleno"));
    }

    @Test
    void setObjednavka() throws Exception {
        String tok = token();
        // Orders 2 pieces of course 2001. The credit becomes 100 - 2 × 30 = 40 at index 1, and the
        // remaining limit becomes 5 - 2 = 3.
        String r = setObjednavka(tok, 2001, 2, 0, 0);
        assertEquals(Ires.config("ord.objIndex0"), tag(r, "stav"));
        assertEquals("2", tag(item(r, "zmenyObj", "id_chod", 2001), "pocet_kusu_objednano"));
        assertEquals(100 - 2 * price(), Double.parseDouble(tag(r, "kredit")));
        assertEquals("3", tag(item(r, "jidelnicek", "id_chod", 2001), "zbyvajicichKusuLimit"));
        String tok2 = tag(r, "token");
        assertNotEquals(tok, tok2);
        // A single row with both pieces counted under KusuC1, none served and none on the
        // exchange.
        assertEquals(List.of(List.of(2, 2, 0, 0, 0, 4)), Ires.rows("SELECT Kusu, KusuC1, KusuC2, VydanoKusu, Burza, ZdrojObj_Id"
                + " FROM tobjednavky WHERE Stravnik_Id = 2001"));
        // cancelling more than ordered is refused with its text
        r = setObjednavka(tok2, 0, 0, 2001, -3);
        assertEquals(Ires.config("ord.objIndex4"), tag(r, "stav"));
        assertEquals(2, kusu(2001, 2001, D));
        // a wrong signature (the spent token) gives an empty answer
        assertNull(tag(setObjednavka(tok2, 2001, 1, 0, 0), "stav"));
        assertEquals(2, kusu(2001, 2001, D));
    }

    @Test
    void setObjRefusals() throws Exception {
        // 4 pieces cost 120 at index 1 (200 at index 2), more than the 100 paid in, so the order
        // is refused and nothing is stored.
        String r = setObjednavka(token(), 2001, 4, 0, 0);                  // 4 pieces cost more than 100
        assertEquals(Ires.config("ord.objIndex3"), tag(r, "stav"));
        assertEquals(0, kusu(2001, 2001, D));
        // With simulated credit and a limit of -200, the 120 (or 200) charge stays within the
        // limit and the same order goes through.
        exec("UPDATE tstravnici SET SimulaceKr = 1, LimitKr = -200 WHERE Stravnici_Id = 2001");
        r = setObjednavka(tag(r, "token"), 2001, 4, 0, 0);                 // within the diner's limit
        assertEquals(Ires.config("ord.objIndex0"), tag(r, "stav"));
        // 4 already ordered + 2 = 6 pieces, more than the 5 cooked.
        r = setObjednavka(tag(r, "token"), 2001, 2, 0, 0);                 // 4 + 2 > 5 pieces cooked
        assertEquals(Ires.config("ord.objIndex2"), tag(r, "stav"));
        // Marks all 4 ordered pieces as served, so even a cancellation of one is refused.
        exec("UPDATE tobjednavky SET VydanoKusu = 4 WHERE Stravnik_Id = 2001");
        r = setObjednavka(tag(r, "token"), 0, 0, 2001, -1);                // served pieces are not cancelled
        assertEquals(Ires.config("ord.objIndex4"), tag(r, "stav"));
        assertEquals(4, kusu(2001, 2001, D));
    }

    @Test
    void getJidelnicekMinutky() throws Exception {
        // Today's minutka menu at terminal 2001, which the diner can request without a signature.
        String r = call("getJidelnicekMinutky", "cip", CHIP, "datum", xs(ms(TODAY)), "terminal_id", 2001);
        List<String> chody = tags(r, "chody");
        assertEquals(1, chody.size());                                     // not 2004, banned for the diner
        assertEquals("2003", tag(chody.get(0), "id"));
        assertEquals("Minutka", tag(chody.get(0), "nazev"));
        String dish = item(r, "jidelnicek", "id_chod", 2003);
        assertEquals(30.0, Double.parseDouble(tag(dish, "cena")));
        // 3 pieces are left because nothing has been ordered today yet.
        assertEquals("3", tag(dish, "zbyvajicichKusuLimit"));
        assertEquals("true", tag(dish, "lzeObj_ukonceni_objednavek"));
        assertEquals("Minutky", tag(item(r, "typy_chodu", "id", 2002), "nazev"));
        assertTrue(tag(tag(r, "stravnik"), "token").matches("[A-Z0-9]{16}"));
    }

    @Test
    void setObjednavkaMinutky() throws Exception {
        // One piece of minutka 2003, signed and sent with vydat true, so it is ordered and issued
        // in one step.
        String r = minutky(null, true, 2003, 1);
        assertEquals(Ires.config("ord.objIndex0"), tag(r, "stav"));
        String vydej = tag(r, "vydejMin");
        assertEquals("S2003", tag(vydej, "rtrSymb"));
        assertEquals("M3", tag(vydej, "mealSymb"));
        // The expected attribute is read through the stored order's VlastChodu_Id rather than
        // written as a constant.
        assertEquals(value("SELECT t.VlastChoduTxt FROM tvlastchodu t JOIN tobjednavky o ON o.VlastChodu_Id = t.VlastChodu_Id"
                + " WHERE o.Stravnik_Id = 2001"), tag(vydej, "mealAttribute"));
        assertEquals("1", tag(vydej, "pocetKusu"));
        assertEquals("2", tag(vydej, "beep"));
        assertEquals("1", tag(item(r, "zmenyObj", "id_chod", 2003), "pocet_kusu_vydano"));
        assertEquals(100 - price(), Double.parseDouble(tag(r, "kredit")));
        // One row: one piece ordered, one piece served, VydanoZdroj 4.
        assertEquals(List.of(List.of(1, 1, 4)), Ires.rows("SELECT Kusu, VydanoKusu, VydanoZdroj FROM tobjednavky WHERE Stravnik_Id = 2001"));
        // A bare "x" as otisk is refused with the fixed mismatch text.
        assertEquals("nesedi otisk zpravy - pozadavek zamitnut", tag(minutky("x", true, 2003, 1), "stav"));
        assertEquals("nesedi otisk zpravy - pozadavek zamitnut", tag(minutky(null, true, false, 2003, 1), "stav"), "vydat is signed");
        // After both refusals the count is still the single piece from the first call.
        assertEquals(1, kusu(2001, 2003, TODAY));
    }

    @Test
    void minutkyAllOrNothing() throws Exception {
        // Two items of the same minutka ask for 1 + 3 = 4 pieces, more than the 3 cooked.
        String r = minutky(null, false, 2003, 1, 2003, 3);                 // 1 + 3 > 3 pieces cooked
        assertEquals(Ires.config("ord.objIndex2"), tag(r, "stav"));                  // the refusal, not the undoing
        // Neither item is stored, not even the first, which fits on its own.
        assertEquals(0, kusu(2001, 2003, TODAY));
    }

    @Test
    void minutkyIssueSkipsOnlyTheItem() throws Exception {
        // The credit is raised to 500 so that paying for both items cannot be the reason for a
        // refusal.
        exec("UPDATE tplatby SET Castka = 500 WHERE Platba_Id = 2001");
        // two rows for one course: its issue is skipped, the next item is still served
        exec("INSERT INTO tobjednavky (Stravnik_Id, Vydejna_Id, Datum, Chod_Id, Kusu, KusuC1) VALUES (2001, 2001, ?, 2003, 1, 1),"
                + " (2001, 2001, ?, 2003, 1, 1)", TODAY.toString(), TODAY.toString());
        String r = minutky(null, true, 2003, 1, 2002, 1);
        // The reply must be a normal answer, not a SOAP fault.
        assertFalse(r.contains("Fault"), r);
        assertEquals(Ires.config("ord.objIndex0"), tag(r, "stav"));
        // Both existing 2003 rows stay unserved. Course 2002 gets its own row with one piece
        // served. Rows are ordered by Objednavka_Id so the new row comes last.
        assertEquals(List.of(List.of(2003, 0), List.of(2003, 0), List.of(2002, 1)),
                Ires.rows("SELECT Chod_Id, VydanoKusu FROM tobjednavky WHERE Stravnik_Id = 2001 ORDER BY Objednavka_Id"));
    }

    @Test
    void setObjednavkaCtecka() throws Exception {
        // The dish for canteen 2003 is dated on the reader's day so the swipe has something to
        // order.
        LocalDate day = readerDay(null);
        exec("INSERT INTO jidlo (id, id_misto, cid, datum, str, jidel_max) VALUES (2004, 2003, 2001, ?, 'Svickova C', 5)", day.toString());
        String r = swipe("N2001", null, null);
        assertEquals(Ires.config("ord.objIndex0"), tag(r, "stav"));
        assertTrue(tag(r, "popis").startsWith("Provedena p"), tag(r, "popis"));
        assertEquals("Jan", tag(r, "jmeno"));
        assertTrue(tag(r, "datum").startsWith(day.toString()), tag(r, "datum"));
        assertEquals("2003", tag(item(r, "zmenyObj", "id_chod", 2001), "vydejna_id"));
        // The reply echoes the nonce as its token.
        assertEquals("N2001", tag(r, "token"));
        // The reply is signed over the fixed reader token and the nonce alone.
        assertEquals(sha256(Ires.config("ord.fixedCteckaToken"), "N2001"), tag(r, "otisk"));
        // The order is stored at the reader's canteen 2003 for the reader's day.
        assertEquals(1, kusu(2003, 2001, day));
    }

    @Test
    void readerRules() throws Exception {
        exec("UPDATE tkategorie SET specialni_pravidlo = 2 WHERE kategorie_id = 2001");    // one meal a day
        // The reader's first day is made the holiday, so readerDay(holiday) gives the next usable
        // day after it.
        LocalDate holiday = readerDay(null);
        exec("INSERT INTO rtr_svatky (id, datum, popis, svatekod, svatekdo, pracovni) VALUES (2001, ?, 'Svatek', ?, ?, 0)",
                holiday.toString(), holiday.toString(), holiday.toString());
        LocalDate day = readerDay(holiday);                                 // the next working day after it
        exec("INSERT INTO jidlo (id, id_misto, cid, datum, str, jidel_max) VALUES (2004, 2003, 2001, ?, 'Svickova C', 5)", day.toString());
        // The swipe orders for the day after the holiday. For example, if tomorrow is the holiday,
        // the order goes to the following day (or the following weekday).
        assertTrue(tag(swipe("N1", null, null), "datum").startsWith(day.toString()));
        assertEquals(1, kusu(2003, 2001, day));
        // the same course at the same canteen (id above 127) stays as it is
        assertTrue(tag(swipe("N2", null, null), "popis").startsWith("Ji"));
        assertEquals(1, kusu(2003, 2001, day));
        // an order at another canteen moves to the reader's
        exec("DELETE FROM tobjednavky WHERE Stravnik_Id = 2001");
        exec("INSERT INTO tobjednavky (Stravnik_Id, Vydejna_Id, Datum, Chod_Id, Kusu, KusuC1) VALUES (2001, 2001, ?, 2002, 1, 1)", day.toString());
        // The order of course 2002 at canteen 2001 moves to the reader's course 2001 at canteen
        // 2003, so the old count drops to 0 and the new one becomes 1.
        assertEquals(Ires.config("ord.objIndex0"), tag(swipe("N3", null, null), "stav"));
        assertEquals(List.of(0, 1), List.of(kusu(2001, 2002, day), kusu(2003, 2001, day)));
        // another course at the reader's canteen changes to the reader's course
        exec("DELETE FROM tobjednavky WHERE Stravnik_Id = 2001");
        exec("INSERT INTO tobjednavky (Stravnik_Id, Vydejna_Id, Datum, Chod_Id, Kusu, KusuC1) VALUES (2001, 2003, ?, 2002, 1, 1)", day.toString());
        // At canteen 2003 itself, course 2002 is replaced by the reader's course 2001.
        assertEquals(Ires.config("ord.objIndex0"), tag(swipe("N4", null, null), "stav"));
        assertEquals(List.of(0, 1), List.of(kusu(2003, 2002, day), kusu(2003, 2001, day)));
        // one meal a course type (type id above 127): another course of the type changes to the reader's
        exec("UPDATE tkategorie SET specialni_pravidlo = 1 WHERE kategorie_id = 2001");
        exec("DELETE FROM tobjednavky WHERE Stravnik_Id = 2001");
        exec("INSERT INTO tobjednavky (Stravnik_Id, Vydejna_Id, Datum, Chod_Id, Kusu, KusuC1) VALUES (2001, 2003, ?, 2002, 1, 1)", day.toString());
        // The rule is switched to one meal per course type. Course 2002 shares type 2001 with the
        // reader's course, so the order is replaced and popis starts with the expected prefix.
        assertTrue(tag(swipe("N7", null, null), "popis").startsWith("Provedena p\u0159eh"));
        assertEquals(List.of(0, 1), List.of(kusu(2003, 2002, day), kusu(2003, 2001, day)));
    }

    @Test
    void readerSignature() throws Exception {
        // a wrong signature and a stale request are refused, the refusal still signed
        String r = swipe("N5", null, "x");
        // A wrong signature gives the configured error state and text. The reply is still signed
        // over the reader token and nonce N5.
        assertEquals(List.of(Ires.config("ord.error"), Ires.config("ord.errorIn"), sha256(Ires.config("ord.fixedCteckaToken"), "N5")),
                List.of(tag(r, "stav"), tag(r, "popis"), tag(r, "otisk")));
        // A creation time a minute past the configured timeout is correctly signed but still
        // refused as stale.
        r = swipe("N6", System.currentTimeMillis() - Long.parseLong(Ires.config("ord.timeoutCreated")) - 60000, null);
        assertEquals(Ires.config("ord.errorIn"), tag(r, "popis"));
        // Neither refused swipe left an order behind.
        assertEquals(0L, value("SELECT COUNT(*) FROM tobjednavky WHERE Stravnik_Id = 2001"));
    }
}
