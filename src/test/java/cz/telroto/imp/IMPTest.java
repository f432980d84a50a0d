/*
 * Tests the IMP SOAP operations that change a diner's chip code and password, running against the
 * database of the deployed application. Before each test, diners() rebuilds the rows in the range
 * 4500-4999. Every request goes through kod, which sends the key, the value, a token and operace
 * 0, then reduces the reply to one "code description" string. chip and password choose the
 * operation and its configured token. Each test compares that string and then reads the tables
 * directly to check what changed and what did not.
 */
package cz.telroto.imp;

import static cz.telroto.Ires.config;
import static cz.telroto.Ires.exec;
import static cz.telroto.Ires.rows;
import static cz.telroto.Ires.soap;
import static cz.telroto.Ires.tag;
import static cz.telroto.Ires.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * IMP (outside system) over SOAP on the deployed WAR, on the rows 4500-4999 (chip codes 45..): diner 4501 (key 4501,
 * login imp4501) with chip 4501A, diner 4502 with chip 4502A, diners 4503 and 4504 sharing the key 4503.
 */
class IMPTest {

    @BeforeEach
    void diners() throws Exception {
        // Rows are also deleted by code prefix, so a chip created under a new id by an earlier run
        // (such as the one for 4501B) is removed too.
        exec("DELETE FROM tcipy WHERE Cip_Id BETWEEN 4500 AND 4999 OR CipKod LIKE '45%'");
        exec("DELETE FROM tstravnici WHERE Stravnik_Id BETWEEN 4500 AND 4999");
        exec("DELETE FROM tstravnicistat WHERE Stravnik_Id BETWEEN 4500 AND 4999");
        exec("DELETE FROM tkategorie WHERE kategorie_id BETWEEN 4500 AND 4999");
        // All four diners point to this one category.
        exec("INSERT INTO tkategorie (kategorie_id, velikostPorce, specialni_pravidlo) VALUES (4501, 1, 0)");
        for (int id = 4501; id <= 4504; id++) {
            // Only diners 4501 and 4502 get a chip, with the diner's own id and the code id + "A".
            // Diners 4503 and 4504 get a null Cip_Id.
            Integer chip = id <= 4502 ? id : null;
            if (chip != null) {
                exec("INSERT INTO tcipy (Cip_Id, CipKod, CipStav) VALUES (?, ?, 0)", chip, id + "A");
            }
            exec("INSERT INTO tstravnicistat (Stravnik_Id, StravnikPrijmeni, StravnikLoginName, StravnikPassword)"
                    + " VALUES (?, ?, ?, 'stare')", id, "Imp" + id, "imp" + id);
            // EvCis is min(id, 4503). So 4501 gets "4501" and 4502 gets "4502", but 4503 and 4504
            // both get "4503". That shared key is what the refusal with code 5 relies on.
            exec("INSERT INTO tstravnici (Stravnik_Id, EvCis, PlatnostOd, PlatnostDo, Cip_Id, Kategorie_Id)"
                    + " VALUES (?, ?, '2020-01-01', NULL, ?, 4501)", id, String.valueOf(Math.min(id, 4503)), chip);
        }
    }

    static String kod(String op, String klic, String value, String token) throws Exception {
        // The value parameter is named hodnota for zmenaHesla and kodCipu for every other
        // operation.
        String reply = soap("IMP", op, "klic", klic, op.equals("zmenaHesla") ? "hodnota" : "kodCipu", value,
                "token", token, "operace", 0);
        // Joins the two reply fields, for example "1 OK", so one assertEquals checks both the code
        // and the text.
        return tag(reply, "navratovy_kod") + " " + tag(reply, "popis");
    }

    static String chip(String klic, String code) throws Exception {
        return kod("zmenaKoduCipu", klic, code, config("imp.zmenaKoduCipuToken"));
    }

    static String password(String klic, String heslo) throws Exception {
        return kod("zmenaHesla", klic, heslo, config("imp.zmenaHeslaToken"));
    }

    /** The diner's chip as [Cip_Id, CipKod, CipStav], or null. */
    static List<Object> chipOf(int diner) throws Exception {
        // The inner join returns no row for a diner whose Cip_Id is null, so the method then
        // returns null.
        List<List<Object>> r = rows("SELECT c.Cip_Id, c.CipKod, c.CipStav FROM tstravnici s JOIN tcipy c"
                + " ON c.Cip_Id = s.Cip_Id WHERE s.Stravnik_Id = ?", diner);
        return r.isEmpty() ? null : r.get(0);
    }

    @Test
    void zmenaKoduCipuGivesNewCodeAndFreesOldChip() throws Exception {
        // An unused code creates a new chip in state 0, and the diner's previous chip 4501 moves
        // to state 1.
        assertEquals("1 OK", chip("4501", "4501B"));
        List<Object> newChip = chipOf(4501);
        assertEquals("4501B", newChip.get(1), "a new chip");
        assertEquals(0, newChip.get(2));
        assertEquals(1, value("SELECT CipStav FROM tcipy WHERE Cip_Id = 4501"), "old chip freed");

        // Going back to 4501A reuses the free chip that already has that code. The count of 2
        // (4501A and 4501B) shows no third chip was made.
        assertEquals("1 OK", chip("4501", "4501A"));
        assertEquals(List.of(4501, "4501A", 0), chipOf(4501), "the free chip with that code");
        assertEquals(1, value("SELECT CipStav FROM tcipy WHERE Cip_Id = ?", newChip.get(0)));
        assertEquals(2L, value("SELECT COUNT(*) FROM tcipy WHERE CipKod LIKE '4501%'"));

        // An empty code takes the chip away: Cip_Id becomes null and chip 4501 stays in state 1.
        assertEquals("1 OK", chip("4501", ""));
        assertEquals(null, value("SELECT Cip_Id FROM tstravnici WHERE Stravnik_Id = 4501"), "chip taken away");
        assertEquals(1, value("SELECT CipStav FROM tcipy WHERE Cip_Id = 4501"));
    }

    @Test
    void zmenaKoduCipuRefusals() throws Exception {
        // An unknown key gives 4, and the shared key 4503 gives 5. In both cases the configured
        // text is trimmed and followed by the key.
        assertEquals("4 " + config("imp.navratPopis4").trim() + "4599", chip("4599", "4599A"));
        assertEquals("5 " + config("imp.navratPopis5").trim() + "4503", chip("4503", "4503A"));
        // 4502A belongs to diner 4502, so the refusal is 7 and its text ends with that code.
        String taken = chip("4501", "4502A");
        assertTrue(taken.startsWith("7 " + config("imp.navratPopis7").trim()) && taken.endsWith("4502A"), taken);
        // Asking for the code the diner already has gives 8, with the configured text untrimmed
        // and nothing appended.
        assertEquals("8 " + config("imp.navratPopis8"), chip("4501", "4501A"));
        // The password token used on the chip operation is refused with 3.
        String token = kod("zmenaKoduCipu", "4501", "4501B", config("imp.zmenaHeslaToken"));
        assertTrue(token.startsWith("3 "), token);
        // After all the refusals, both chips are unchanged and no chip was added.
        assertEquals(List.of(4501, "4501A", 0), chipOf(4501));
        assertEquals(List.of(4502, "4502A", 0), chipOf(4502));
        assertEquals(2L, value("SELECT COUNT(*) FROM tcipy WHERE CipKod LIKE '45%'"));
    }

    @Test
    void zmenaHeslaSetsPasswordForIc4aLogin() throws Exception {
        // The password is stored exactly as given. The iC4A getStravnikInfo call then logs in with
        // it and finds the diner's surname.
        assertEquals("1 OK", password("4501", "nove4501"));
        assertEquals("nove4501", value("SELECT StravnikPassword FROM tstravnicistat WHERE Stravnik_Id = 4501"));
        String info = soap("iC4A", "getStravnikInfo", "cislo_zarizeni", 1, "login", "imp4501", "heslo", "nove4501");
        assertEquals("Imp4501", tag(info, "prijmeni"), info);
    }

    @Test
    void zmenaHeslaRefusals() throws Exception {
        // An empty password is refused with 3, and so is the chip token used on the password
        // operation.
        assertTrue(password("4501", "").startsWith("3 "), "empty password");
        String token = kod("zmenaHesla", "4501", "nove4501", config("imp.zmenaKoduCipuToken"));
        assertTrue(token.startsWith("3 "), token);
        assertTrue(password("4599", "nove4599").startsWith("4 "));
        assertTrue(password("4503", "nove4503").startsWith("5 "));
        // All four diners still have the password 'stare' set in diners(), so no refused call
        // wrote anything.
        assertEquals(4L, value("SELECT COUNT(*) FROM tstravnicistat WHERE Stravnik_Id BETWEEN 4501 AND 4504"
                + " AND StravnikPassword = 'stare'"));
    }
}
