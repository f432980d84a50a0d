/*
 * Exercises the Res SOAP service of the deployed application end to end against its database.
 * Before each test, rows() deletes every fixture row in the 1000-1999 range and rebuilds
 * terminals, diners, meals, orders, payments and functional chips. Each test then sends requests
 * through call(), which signs them. It reads replies with Ires.tag/tags and checks both the
 * returned fields and the reply password, recomputed as a SHA-256 over the same values in the
 * service's order. Expected states and tokens come from Ires.config, so the assertions follow the
 * deployed configuration rather than literals.
 */
package cz.telroto.res;

import static cz.telroto.Ires.fmt;
import static cz.telroto.Ires.xs;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.telroto.Ires;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Res (serving terminals) through the deployed WAR, on rows of the range 1000-1999: terminal 1001 at
 * place 1001 (1002 for the place change), diner 1001 with chip R1001CHIP and today's order 1001 (2 pieces
 * of meal 1001, listed for the MSK report) plus order 1002 (served already), diners 1002-1005 for the
 * search filters.
 */
class ResTest {

    static final String TOKEN = "tok-R1001";
    static final String CHIP = "R1001CHIP";

    /**
     * Reduces any xs:dateTime with an offset to epoch milliseconds, so
     * "2030-01-10T10:15:00.000+01:00" and 09:15Z compare equal whatever zone the server writes.
     */
    static long ms(String xsDateTime) {
        return OffsetDateTime.parse(xsDateTime).toInstant().toEpochMilli();
    }

    /**
     * Turns a missing element into "" so field lists can be compared and concatenated into
     * signatures; a missing field then adds nothing to a signed string.
     */
    static String s(String xml, String tag) {
        String v = Ires.tag(xml, tag);
        return v == null ? "" : v;
    }

    /**
     * Calls op signed as fixed token + fields + token + created (setOrd's countMeals is not signed). An
     * Instant is sent as xs:dateTime and signed, like created, as its epoch milliseconds.
     */
    static String call(String op, Long created, Object... fields) throws Exception {
        // fields alternates name, value; the six extra slots hold the token, created and password
        // pairs. An odd-length fields would fail at fields[i + 1].
        Object[] args = new Object[fields.length + 6];
        // The signature starts with the fixed token and then takes values only, in argument order;
        // field names are never signed.
        StringBuilder signed = new StringBuilder(Ires.config("res.fixedToken"));
        for (int i = 0; i < fields.length; i += 2) {
            Object v = fields[i + 1];
            args[i] = fields[i];
            // An Instant goes on the wire as xs:dateTime text, while other values are sent
            // unchanged.
            args[i + 1] = v instanceof Instant ? xs(((Instant) v).toEpochMilli()) : v;
            if (!fields[i].equals("countMeals")) {
                // Numbers and Instants are signed in fmt form, not as sent;
                // requestChecksRejectBadSignatureTimeAndChip shows that a plainly written 1001
                // fails the check.
                signed.append(v instanceof Instant ? fmt(((Instant) v).toEpochMilli()) : v instanceof Number ? fmt((Number) v) : v);
            }
        }
        // A null created adds nothing to the signature and is sent as null, which lets the
        // service's missing-created check be tested.
        signed.append(TOKEN).append(created == null ? "" : fmt(created));
        args[fields.length] = "token";
        args[fields.length + 1] = TOKEN;
        args[fields.length + 2] = "created";
        args[fields.length + 3] = created == null ? null : xs(created);
        args[fields.length + 4] = "password";
        args[fields.length + 5] = Ires.sha256(signed);
        return Ires.soap("Res", op, args);
    }

    /**
     * Kept one second behind the local clock so the server never sees created as lying in the
     * future, which it rejects with errorInCreated.
     */
    static long now() {
        return System.currentTimeMillis() - 1000;
    }

    static String getOrd(String chip, int terminal) throws Exception {
        return call("getOrd", now(), "cipKod", chip, "terminalId", terminal);
    }

    /**
     * Always serves a single piece at terminal 1001.
     */
    static String setOrd(int order) throws Exception {
        return call("setOrd", now(), "idObj", order, "terminalId", 1001, "countMeals", 1);
    }

    static String search(String field, String value) throws Exception {
        return call("getSearchList", now(), "field", field, "value", value, "terminalId", 1001);
    }

    /**
     * Strips the ordItem and ordItemAll elements (non-greedy, across lines) so that lookups such
     * as name, state or password hit the diner-level elements and not the same tags nested inside
     * items.
     */
    static String top(String xml) {
        return xml.replaceAll("(?s)<ordItem(All)?>.*?</ordItem(All)?>", "");
    }

    /**
     * Error replies are signed only over fixed token, state and token, with no diner data.
     */
    static String errorSign(String state) throws Exception {
        return Ires.sha256(Ires.config("res.fixedToken"), state, TOKEN);
    }

    @BeforeEach
    void rows() throws Exception {
        // Each pair is table and key column; deleting 1000-1999 in each one lets every test insert
        // the same ids without duplicate-key failures.
        String[][] range = {{"rtr_terminals", "id"}, {"rtr_fcipy", "id"}, {"rtr_fcipyparam", "fcip_id"},
            {"rtr_special", "terminal_id"}, {"tcipy", "Cip_Id"}, {"tstravnici", "Stravnici_Id"},
            {"tstravnicistat", "Stravnik_Id"}, {"tkategorie", "kategorie_id"}, {"tchody", "Chod_Id"},
            {"ttypychodu", "TypChodu_Id"}, {"tvlastchodu", "VlastChodu_Id"}, {"rtr_sablony", "id"},
            {"rtr_meals", "id"}, {"rtr_messes", "id"}, {"rtr_symbols", "symbol_id"}, {"tobjednavky", "Objednavka_Id"},
            {"tplatby", "Platba_Id"}, {"tcenik", "Cenik_Id"}, {"tunigroup", "ug_id"}, {"rtr_svatky", "id"},
            {"tzakvyd", "ZakVyd_Id"}, {"tpiny", "pin_id"}, {"ttridy", "Trida_Id"}, {"tskupiny", "Skupina_Id"},
            {"torg", "Org_Id"}};
        for (String[] t : range) {
            Ires.exec("DELETE FROM " + t[0] + " WHERE " + t[1] + " BETWEEN 1000 AND 1999");
        }
        // MSK log rows are keyed by the diner number text, and the fixture numbers 1001001-1001005
        // all begin with 1001.
        Ires.exec("DELETE FROM msk_log WHERE oscis LIKE '1001%'");
        // Both terminals start at place 1001; the functional-chip test moves terminal 1002.
        Ires.exec("INSERT INTO rtr_terminals (id, place_id) VALUES (1001, 1001), (1002, 1001)");
        Ires.exec("INSERT INTO tkategorie (kategorie_id, kategorie_txt, velikostPorce) VALUES (1001, 'Kat R', 1)");
        Ires.exec("INSERT INTO ttridy (Trida_Id, TridaTxt) VALUES (1001, 'Trida R')");
        Ires.exec("INSERT INTO tskupiny (Skupina_Id, SkupinaTxt) VALUES (1001, 'Skupina R')");
        Ires.exec("INSERT INTO torg (Org_Id, OrgTxt) VALUES (1001, 'Org R')");
        // diners 1001-1005: 1002 banned from place 1001, 1003 fixed to place 1002, 1004 with a blocked chip
        String[] surnames = {"Rzkjedna", "Rzkdva", "Rzktri", "Rzkctyri", "Rzkpet"};
        for (int i = 1; i <= 5; i++) {
            int id = 1000 + i;
            // Chip codes are CHIP for diner 1001 and otherwise built from the index, e.g. i = 5
            // gives R1005CHIP; CipStav is 1 only for i = 4.
            Ires.exec("INSERT INTO tcipy (Cip_Id, CipKod, CipStav) VALUES (?, ?, ?)", id, i == 1 ? CHIP : "R100" + i + "CHIP", i == 4 ? 1 : 0);
            // StravnikCis 1001000 + i gives the p_number values 1001001-1001005, EvCis "R" + id
            // the r_number and "V" + id the v_symbol; only diner 1001 gets class, group and
            // organization.
            Ires.exec("INSERT INTO tstravnici (Stravnici_Id, Stravnik_Id, StravnikCis, EvCis, StravnikVarSymbol, PlatnostOd,"
                    + " Cip_Id, Kategorie_Id, Trida_Id, Skupina_Id, Org_Id) VALUES (?, ?, ?, ?, ?, '2020-01-01', ?, 1001, ?, ?, ?)",
                    id, id, 1001000 + i, "R" + id, "V" + id, id, i == 1 ? 1001 : null, i == 1 ? 1001 : null, i == 1 ? 1001 : null);
            // Only diner 1003 gets default place 1002, and FixVyd is set for diners 1003 and 1005.
            Ires.exec("INSERT INTO tstravnicistat (Stravnik_Id, StravnikJmeno, StravnikPrijmeni, defaultVydejna, FixVyd)"
                    + " VALUES (?, ?, ?, ?, ?)", id, "Jmeno" + i, surnames[i - 1], i == 3 ? 1002 : 1001, i == 3 || i == 5 ? 1 : 0);
        }
        Ires.exec("INSERT INTO tzakvyd (ZakVyd_Id, Stravnik_id, Vydejna_id) VALUES (1001, 1002, 1001)");
        // The active PIN 1005 of diner 1005 is what the pin search finds.
        Ires.exec("INSERT INTO tpiny (pin_id, stravnik_id, pin, act, platod) VALUES (1001, 1005, '1005', 1, '2020-01-01')");
        // meals: 1001 soup (type index 1, reported), 1002 main, 1003 dessert (type index 2, not reported)
        Ires.exec("INSERT INTO ttypychodu (TypChodu_Id, TypChoduTxt, TypIndex) VALUES (1001, 'Obed R', 1), (1003, 'Desert R', 2)");
        Ires.exec("INSERT INTO tchody (Chod_Id, ChodTxt, PoradiNaJidelnicku, ZkratkaChodu, TypChodu) VALUES"
                + " (1001, 'Polevka R', 1, 'PR', 1001), (1002, 'Hlavni R', 2, 'HR', 1001), (1003, 'Desert R', 3, 'DR', 1003)");
        Ires.exec("INSERT INTO tvlastchodu (VlastChodu_Id, VlastChoduTxt) VALUES (1001, 'Tepla R')");
        Ires.exec("INSERT INTO tunigroup (ug_id, key_field, value_in, value_out) VALUES (1001, 'kateg', '1001', 'dieta')");
        // One template, terminal meal and symbol per meal 1001-1003. poradi_jid m - 1000 and
        // symbol "S" + (m - 1000) give priorities 1-3 and symbols S1-S3, and moreBeep 2 becomes
        // the reply's beep 2.
        for (int m = 1001; m <= 1003; m++) {
            Ires.exec("INSERT INTO rtr_sablony (id, id_misto, vydejOd, vydejDo, id_kategorie, platiOd, platiDo, objednatdo,"
                    + " zrusitdo, Variant, Priority, poradi_jid, burzaOd, burzaDo) VALUES (?, 1001, '2000-01-01 00:00:00',"
                    + " '2000-01-01 23:59:59', 0, '2000-01-01', '2100-12-31', '2000-01-01 10:00:00', '2000-01-01 10:00:00',"
                    + " ?, 0, ?, '2000-01-01 00:00:00', '2000-01-01 00:00:00')", m, m, m - 1000);
            Ires.exec("INSERT INTO rtr_meals (id, meal_id, terminal_id, moreBeep, vydejod, vydejdo, velikostPorce)"
                    + " VALUES (?, ?, 1001, 2, '2000-01-01 00:00:00', '2100-01-01 23:59:59', 1)", m, m);
            Ires.exec("INSERT INTO rtr_symbols (symbol_id, chod_id, indexCeny, velikostPorce, symbol, terminal_id)"
                    + " VALUES (?, ?, 1, 1, ?, 1001)", m, m, "S" + (m - 1000));
        }
        // Only meal 1001 is listed here, so getMeals returns a single entry, at position 1.
        Ires.exec("INSERT INTO rtr_messes (id, terminal_id, meal_id, showposition, velikostPorce, vydejod, vydejdo)"
                + " VALUES (1001, 1001, 1001, 1, 1, '2000-01-01 00:00:00', '2100-01-01 23:59:59')");
        // Today's orders: 1001 with two pieces unserved, 1002 with its one piece served, and 1003
        // (dessert) unserved.
        order(1001, "CURRENT_DATE", 1001, 2, 0);
        order(1002, "CURRENT_DATE", 1002, 1, 1);
        order(1003, "CURRENT_DATE", 1003, 1, 0);
        // account: 500 paid, order 1001 priced 2 x 60 whether subsidies count or not
        Ires.exec("INSERT INTO tplatby (Platba_Id, Stravnik_Id, Castka) VALUES (1001, 1001, 500)");
        Ires.exec("INSERT INTO tcenik (Cenik_Id, Kategorie_id, Chod_id, PlatnostOd, Cena1VcetneDPH, Cena2VcetneDPH)"
                + " VALUES (1001, 1001, 1001, '2000-01-01', 30, 60)");
        // functional chips: 1 moves the terminal to place 1002, 2 blocks and 3 unblocks serving at the reading terminal
        Ires.exec("INSERT INTO rtr_fcipy (id, cip_kod, typ) VALUES (1001, 'R1001F1', 1), (1002, 'R1001F2', 2), (1003, 'R1001F3', 3)");
        // A parameter's message is what the service returns as state; terminal_idFromReq makes
        // chips 1002 and 1003 act on the terminal that read them.
        Ires.exec("INSERT INTO rtr_fcipyparam (fcip_id, f_key, f_value) VALUES (1001, 'vydejna_id', '1002'),"
                + " (1001, 'message', 'Vydejna 1002'), (1002, 'terminal_idFromReq', '1'), (1002, 'message', 'Blokovano'),"
                + " (1003, 'terminal_idFromReq', '1'), (1003, 'message', 'Odblokovano')");
    }

    /** An order of diner 1001 at place 1001; date is SQL. */
    static void order(int id, String date, int meal, int pieces, int served) throws Exception {
        // The date is spliced in as raw SQL, so callers pass CURRENT_DATE or a quoted literal.
        // Kusu and KusuC2 both get the piece count, and the last-serve time is set only when
        // something was served.
        Ires.exec("INSERT INTO tobjednavky (Objednavka_Id, Stravnik_Id, Vydejna_Id, Datum, Chod_Id, Kusu, KusuC2, VydanoKusu,"
                + " VydejPosledniCas, platne, VlastChodu_Id) VALUES (?, 1001, 1001, " + date + ", ?, ?, ?, ?, ?, 0, 1001)",
                id, meal, pieces, pieces, served, served > 0 ? "11:30:00" : null);
    }

    @Test
    void getOrdGivesDinerAccountAndOrders() throws Exception {
        // Reads diner 1001's chip at terminal 1001, which has all of today's orders in its
        // fixture.
        String r = getOrd(CHIP, 1001);
        String t = top(r);
        assertEquals(Ires.config("res.setStateOK"), Ires.tag(t, "state"), r);
        assertEquals("Jmeno1", Ires.tag(t, "name"));
        assertEquals("Rzkjedna", Ires.tag(t, "surname"));
        assertEquals("1", Ires.tag(t, "mealSize"));
        // 500 paid minus the 2 x 60 of order 1001.
        assertEquals(380.0, Double.parseDouble(Ires.tag(t, "account")));
        assertEquals("0", Ires.tag(t, "ordItemState"));
        // servable now: orders 1001 and 1003 by priority; order 1002 (served) is among the others of today
        List<String> items = Ires.tags(r, "ordItem");
        assertEquals(2, items.size());
        String i = items.get(0);
        // countAvailable 2 is the 2 pieces with none served. Priority 1 and symbol S1 come from
        // the template and symbol rows, beep 2 from moreBeep.
        assertEquals(List.of("1001", "Polevka R", "S1", "2", "2", "Tepla R", "1", "PR", "Dieta", "2"),
                List.of(s(i, "id"), s(i, "name"), s(i, "rtrSymb"), s(i, "countAvailable"), s(i, "countAll"),
                        s(i, "mealAttribute"), s(i, "priority"), s(i, "mealSymb"), s(i, "diets"), s(i, "beep")));
        assertEquals("1003", s(items.get(1), "id"));
        List<String> all = Ires.tags(r, "ordItemAll");
        assertEquals(1, all.size());
        String a = all.get(0);
        // Already fully served order 1002 reports countAvailable 0 and available false.
        assertEquals(List.of("1002", "2", "HR", "Hlavni R", "1", "0", "false"), List.of(s(a, "id"), s(a, "priority"),
                s(a, "mealSymb"), s(a, "name"), s(a, "countAll"), s(a, "countAvailable"), s(a, "available")));
        // reply signature: fixed token, name, surname, account, items info, item state, state, token
        StringBuilder info = new StringBuilder();
        for (String x : items) {
            for (String f : new String[]{"name", "id", "rtrSymb", "countAvailable", "countAll", "mealAttribute", "priority", "mealSymb", "diets", "beep"}) {
                info.append(s(x, f));
            }
        }
        for (String x : all) {
            for (String f : new String[]{"priority", "id", "mealSymb", "name", "countAll", "countAvailable", "available"}) {
                info.append(s(x, f));
            }
            info.append(ms(Ires.tag(x, "timeDisplay")));
        }
        // The account is signed in fmt form, between surname and the item data.
        assertEquals(Ires.sha256(Ires.config("res.fixedToken"), "Jmeno1", "Rzkjedna", fmt(380.0), info, "0", Ires.config("res.setStateOK"), TOKEN),
                Ires.tag(t, "password"));
    }

    @Test
    void requestChecksRejectBadSignatureTimeAndChip() throws Exception {
        long c = now();
        // the terminal id signed as "1001" instead of the grouped "1,001"
        String r = Ires.soap("Res", "getOrd", "cipKod", CHIP, "terminalId", 1001, "token", TOKEN, "created", xs(c),
                "password", Ires.sha256(Ires.config("res.fixedToken"), CHIP, "1001", TOKEN, fmt(c)));
        // A failed signature check returns no diner data and is signed with errorSign.
        assertEquals(Ires.config("res.errorInPassword"), Ires.tag(r, "state"), r);
        assertEquals(errorSign(Ires.config("res.errorInPassword")), Ires.tag(r, "password"));
        assertNull(Ires.tag(r, "name"));
        // created a minute ahead, and a missing created, both give errorInCreated; created older
        // than the configured timeout by a minute gives errorInCreatedTimeout.
        assertEquals(Ires.config("res.errorInCreated"), Ires.tag(call("getOrd", now() + 60000, "cipKod", CHIP, "terminalId", 1001), "state"));
        assertEquals(Ires.config("res.errorInCreated"), Ires.tag(call("getOrd", null, "cipKod", CHIP, "terminalId", 1001), "state"));
        long old = System.currentTimeMillis() - Long.parseLong(Ires.config("res.timeoutCreated")) - 60000;
        assertEquals(Ires.config("res.errorInCreatedTimeout"), Ires.tag(call("getOrd", old, "cipKod", CHIP, "terminalId", 1001), "state"));
        // An unknown chip gives errorLoadCip.
        r = getOrd("R1001NONE", 1001);
        assertEquals(Ires.config("res.errorLoadCip"), Ires.tag(r, "state"));
        assertEquals(errorSign(Ires.config("res.errorLoadCip")), Ires.tag(r, "password"));
        // a wrongly signed setOrd serves nothing and is signed as false
        r = Ires.soap("Res", "setOrd", "idObj", 1001, "terminalId", 1001, "countMeals", 1, "token", TOKEN, "created", xs(c),
                "password", "0".repeat(64));
        assertEquals("false", Ires.tag(r, "result"), r);
        assertEquals(Ires.sha256(Ires.config("res.fixedToken"), "false", TOKEN), Ires.tag(r, "password"));
        // The refused setOrd left order 1001 with nothing served.
        assertEquals(0, Ires.value("SELECT VydanoKusu FROM tobjednavky WHERE Objednavka_Id = 1001"));
    }

    @Test
    void functionalChipsMoveTerminalBlockAndUnblock() throws Exception {
        // Chip R1001F1 read at terminal 1002 moves that terminal to place 1002 and replies with
        // its message as state.
        String r = getOrd("R1001F1", 1002);
        assertEquals("Vydejna 1002", Ires.tag(r, "state"), r);
        assertEquals(errorSign("Vydejna 1002"), Ires.tag(r, "password"));
        assertNull(Ires.tag(r, "name"));
        assertEquals(1002, Ires.value("SELECT place_id FROM rtr_terminals WHERE id = 1002"));
        // The blocking chip creates one active rtr_special row of type 1 for the reading terminal,
        // with no meal, place or category, so the diner then gets no items and ordItemState 4.
        assertEquals("Blokovano", Ires.tag(getOrd("R1001F2", 1001), "state"));
        assertEquals("[[1, 1, null, null, null]]", String.valueOf(Ires.rows("SELECT platne, typ, chod_id, vydejna_id, kategorie_id"
                + " FROM rtr_special WHERE terminal_id = 1001")));
        r = getOrd(CHIP, 1001);
        assertEquals(List.of(), Ires.tags(r, "ordItem"), r);
        assertEquals("4", Ires.tag(top(r), "ordItemState"));
        // Unblocking keeps the row but sets platne to 0, and both servable items come back.
        assertEquals("Odblokovano", Ires.tag(getOrd("R1001F3", 1001), "state"));
        assertEquals(List.of(List.of(0)), Ires.rows("SELECT platne FROM rtr_special WHERE terminal_id = 1001"));
        assertEquals(2, Ires.tags(getOrd(CHIP, 1001), "ordItem").size());
    }

    @Test
    void setOrdServesOnePiece() throws Exception {
        // coutMeals is the reply's own element name.
        String r = setOrd(1001);
        assertEquals("true", Ires.tag(r, "result"), r);
        assertEquals("1", Ires.tag(r, "coutMeals"));
        assertEquals(Ires.sha256(Ires.config("res.fixedToken"), "true", TOKEN), Ires.tag(r, "password"));
        List<Object> row = Ires.rows("SELECT VydanoKusu, VydanoZdroj, VydejPrvniDatum = CURRENT_DATE, VydejPrvniCas IS NOT NULL,"
                + " VydejPosledniDatum = CURRENT_DATE, VydejPosledniCas IS NOT NULL FROM tobjednavky WHERE Objednavka_Id = 1001").get(0);
        // One piece served, source equal to res.zdrojVyd, and first and last serve date and time
        // all set to now; the comparisons come back as 1.
        assertEquals("[1, " + Ires.config("res.zdrojVyd") + ", 1, 1, 1, 1]", row.toString());
        // the diner is no longer valid: neither the count nor the MSK report fails the piece served
        Ires.exec("UPDATE tstravnici SET PlatnostDo = CURRENT_DATE - INTERVAL 1 DAY WHERE Stravnik_Id = 1001");
        // Serving still succeeds after the diner's validity ended yesterday, and the count reaches
        // 2.
        r = setOrd(1001);
        assertEquals("true", Ires.tag(r, "result"), r);
        assertEquals(2, Ires.value("SELECT VydanoKusu FROM tobjednavky WHERE Objednavka_Id = 1001"));
    }

    @Test
    void mskReportOnceADayForListedMealTypes() throws Exception {
        // The test assumes MSK reporting is switched on in the configuration.
        assertEquals("1", Ires.config("res.MSKRepEnable"));
        long before = mskCalls();
        // Order 1003's meal type has TypIndex 2, so serving it sends no report and logs nothing.
        assertEquals("true", Ires.tag(setOrd(1003), "result"));
        assertEquals(before, mskCalls());
        assertEquals(0L, Ires.value("SELECT COUNT(*) FROM msk_log WHERE oscis = '1001001'"));
        // Serving soup order 1001 sends one POST for diner 1001001 and logs today's date with a
        // status containing that number.
        assertEquals("true", Ires.tag(setOrd(1001), "result"));
        assertEquals(before + 1, mskCalls());
        List<Object> log = Ires.rows("SELECT datum = CURRENT_DATE, status FROM msk_log WHERE oscis = '1001001'").get(0);
        assertEquals("1", log.get(0).toString());
        assertTrue(((String) log.get(1)).contains("\"oscis\":\"1001001\""), log.toString());
        // A second piece the same day sends no new POST and keeps a single log row.
        assertEquals("true", Ires.tag(setOrd(1001), "result"));
        assertEquals(before + 1, mskCalls());
        assertEquals(1L, Ires.value("SELECT COUNT(*) FROM msk_log WHERE oscis = '1001001'"));
        // fully served now: refused
        String r = setOrd(1001);
        assertEquals("false", Ires.tag(r, "result"), r);
        assertEquals(2, Ires.value("SELECT VydanoKusu FROM tobjednavky WHERE Objednavka_Id = 1001"));
    }

    /** POSTs for diner 1001001 in the stand-in's log. */
    static long mskCalls() throws Exception {
        // The path is relative to the working directory; a missing file counts as no calls, so the
        // before/after difference still holds.
        Path log = Path.of(".stubs/msk.log");
        return Files.exists(log) ? Files.readAllLines(log).stream().filter(l -> l.contains(" POST /msk/1001001/")).count() : 0;
    }

    @Test
    void getMealsCountsPortionsDueNow() throws Exception {
        // Order 1001's 2 pieces are the only listed meal due now, hence a count of 2.
        String r = call("getMeals", now(), "terminalId", 1001);
        assertEquals(Ires.config("res.setStateOK"), Ires.tag(r, "state"), r);
        List<String> meals = Ires.tags(r, "resMeals");
        assertEquals(1, meals.size());
        String m = meals.get(0);
        assertEquals(List.of("1", "1", "Polevka R", "PR", "S1", "2"), List.of(s(m, "mealSize"), s(m, "position"),
                s(m, "name"), s(m, "mealSymb"), s(m, "rtrSymb"), s(m, "count")));
        // Signed as mealSize, position, name, mealSymb, rtrSymb, count concatenated: "1" + "1" +
        // "Polevka R" + "PR" + "S1" + "2" = "11Polevka RPRS12", followed by dateCreate in epoch
        // milliseconds.
        assertEquals(Ires.sha256(Ires.config("res.fixedToken"), Ires.config("res.setStateOK"), "11Polevka RPRS12",
                fmt(ms(Ires.tag(r, "dateCreate"))), TOKEN), Ires.tag(r, "password"));
    }

    @Test
    void getMealsDateCountsTheCookingDay() throws Exception {
        // The 3 pieces dated 2030-01-10 are what the requested day should count.
        order(1011, "'2030-01-10'", 1001, 3, 0);
        String r = call("getMealsDate", now(), "terminalId", 1001, "date", Instant.parse("2030-01-10T09:15:00Z"));
        assertEquals(Ires.config("res.setStateOK"), Ires.tag(r, "state"), r);
        // dateCreate is the requested instant 09:15Z, written with a +01:00 offset as 10:15.
        assertEquals(ms("2030-01-10T10:15:00.000+01:00"), ms(Ires.tag(r, "dateCreate")));
        assertEquals("3", s(Ires.tag(r, "resMeals"), "count"));
    }

    @Test
    void getMealsDateSkipsWeekendsAndNonWorkingHolidays() throws Exception {
        // a non-working holiday Mon 7 - Tue 8 Jan 2030 and a working one on Wed 9, both for place 1001
        Ires.exec("INSERT INTO rtr_svatky (id, datum, popis, svatekod, svatekdo, pracovni) VALUES"
                + " (1001, '2030-01-07', 'Volno R', '2030-01-07', '2030-01-08', 0), (1002, '2030-01-09', 'Prace R', '2030-01-09', '2030-01-09', 1)");
        // Template ids h + 10 (1011, 1012) tie each holiday to place 1001 and stay within the
        // cleaned-up range.
        for (int h = 1001; h <= 1002; h++) {
            Ires.exec("INSERT INTO rtr_sablony (id, id_misto, vydejOd, vydejDo, platiOd, platiDo, objednatdo, zrusitdo, burzaOd,"
                    + " burzaDo, id_svatek) VALUES (?, 1001, NOW(), NOW(), '2000-01-01', '2000-01-01', NOW(), NOW(), NOW(), NOW(), ?)",
                    h + 10, h);
        }
        order(1011, "'2030-01-09'", 1001, 3, 0);
        // The current weekend setting is saved, null if it has no row, so the finally block can
        // restore or delete it for other tests.
        Object weekends = Ires.value("SELECT setting_value FROM rtr_setting WHERE setting_key = ?", Ires.config("ord.rtr_useWeekends"));
        try {
            // With weekends off, Saturday 5 Jan moves past Sun 6 and the non-working Mon 7 and Tue
            // 8 to Wed 9, a working holiday, whose order counts 3.
            weekends(0);
            Instant saturday = Instant.parse("2030-01-05T09:15:00Z");
            String r = call("getMealsDate", now(), "terminalId", 1001, "date", saturday);
            assertEquals(ms("2030-01-09T10:15:00.000+01:00"), ms(Ires.tag(r, "dateCreate")), r);
            assertEquals("3", s(Ires.tag(r, "resMeals"), "count"));
            // With weekends on, the Saturday itself is the day: dateCreate stays unchanged and
            // nothing is ordered for it.
            weekends(1);
            r = call("getMealsDate", now(), "terminalId", 1001, "date", saturday);
            assertEquals(saturday.toEpochMilli(), ms(Ires.tag(r, "dateCreate")), r);
            assertEquals("0", s(Ires.tag(r, "resMeals"), "count"));
        } finally {
            if (weekends == null) {
                Ires.exec("DELETE FROM rtr_setting WHERE setting_key = ?", Ires.config("ord.rtr_useWeekends"));
            } else {
                weekends(weekends);
            }
        }
    }

    static void weekends(Object value) throws Exception {
        // An upsert on the setting key; value is bound twice, for the insert and for the update.
        Ires.exec("INSERT INTO rtr_setting (setting_key, setting_value) VALUES (?, ?) ON DUPLICATE KEY UPDATE setting_value = ?",
                Ires.config("ord.rtr_useWeekends"), value, value);
    }

    @Test
    void getSearchListFindsBySurnameLeavingOutBannedFixedAndChipless() throws Exception {
        // The prefix Rzk matches all five surnames, but only diners 1001 and 1005 come back.
        String r = search("surname", "Rzk");
        List<String> found = Ires.tags(r, "searchList");
        assertEquals(2, found.size(), r);
        String d = found.get(0);
        assertEquals(List.of("Jmeno1", "Rzkjedna", CHIP, "1001001", "R1001", "V1001", "1;Kat R", "Trida R", "Skupina R", "Org R"),
                List.of(s(d, "name"), s(d, "surname"), s(d, "code"), s(d, "p_number"), s(d, "r_number"), s(d, "v_symbol"),
                        s(d, "category"), s(d, "mclass"), s(d, "group"), s(d, "organization")));
        assertEquals("Rzkpet", s(found.get(1), "surname"));
        // Each found diner's fields are signed in display order; diner 1005 has no class, group or
        // organization, so its part ends at the category.
        assertEquals(Ires.sha256(Ires.config("res.fixedToken"), "Jmeno1RzkjednaR1001CHIP1001001R1001V10011;Kat RTrida RSkupina ROrg R"
                + "Jmeno5RzkpetR1005CHIP1001005R1005V10051;Kat R", TOKEN), Ires.tag(r, "password"));
    }

    @Test
    void getSearchListByNumberSymbolAndPin() throws Exception {
        assertEquals(List.of("Rzkjedna"), surnames(search("p_number", "1001001")));
        assertEquals(List.of("Rzkpet"), surnames(search("r_number", "R1005")));
        assertEquals(List.of("Rzkjedna"), surnames(search("v_symbol", "V1001")));
        assertEquals(List.of("Rzkpet"), surnames(search("pin", "1005")));
        // The p_number of banned diner 1002 finds nobody.
        assertEquals(List.of(), surnames(search("p_number", "1001002")));
    }

    static List<String> surnames(String xml) {
        return Ires.tags(xml, "surname");
    }
}
