/*
 * Exercises the VM SOAP service, which reports spendable balances and books sales from a chip,
 * against the deployed application and its database. Before each test, diner() removes all rows of
 * diners 4000-4499 and creates diner 4001 with one chip and 200 paid in. Requests go through
 * getAccount and confirm, which sign SHA-256 over the fixed token, terminal 5, the request values,
 * the token and created in epoch milliseconds. Replies are checked by return code RC, balance and
 * the reply signature, and sales are verified through the issue slip, receipt, movement and
 * payment rows.
 */
package cz.telroto.vm;

import static cz.telroto.Ires.config;
import static cz.telroto.Ires.exec;
import static cz.telroto.Ires.rows;
import static cz.telroto.Ires.sha256;
import static cz.telroto.Ires.soap;
import static cz.telroto.Ires.tag;
import static cz.telroto.Ires.value;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.Instant;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * VM (vending / cash desk) over SOAP on the deployed WAR, on the rows 4000-4499: diner 4001 with chip 4001A,
 * 200 paid in. Today's issue slip of the configured warehouse is VM's own (nothing else writes vyd).
 */
class VMTest {

    static final String CHIP = "4001A";

    @BeforeEach
    void diner() throws Exception {
        // Movement rows are reached only through their receipts, so they must go before tuctenky
        // is cleared, or the subquery would match nothing.
        exec("DELETE FROM poh WHERE id_uctenka IN (SELECT Uctenka_id FROM tuctenky WHERE Stravnik_id BETWEEN 4000 AND 4499)");
        for (String t : new String[] {"tuctenky.Stravnik_id", "tplatby.Stravnik_Id", "tobjednavky.Stravnik_Id",
            "tcenik.Kategorie_id", "tcipystrav.Stravnik_Id", "tstravnici.Stravnik_Id", "tstravnicistat.Stravnik_Id", "tcipy.Cip_Id"}) {
            // Each entry is "table.column", split on the dot.
            String[] tc = t.split("\\.");
            exec("DELETE FROM " + tc[0] + " WHERE " + tc[1] + " BETWEEN 4000 AND 4499");
        }
        exec("INSERT INTO tcipy (Cip_Id, CipKod, CipStav) VALUES (4001, ?, 0)", CHIP);
        exec("INSERT INTO tstravnicistat (Stravnik_Id, StravnikLoginName) VALUES (4001, 'vm4001')");
        // PlatnostDo NULL leaves the diner valid without end; category 4001 matches the price row
        // of the limits test.
        exec("INSERT INTO tstravnici (Stravnik_Id, EvCis, PlatnostOd, PlatnostDo, Cip_Id, Kategorie_Id)"
                + " VALUES (4001, '4001', '2020-01-01', NULL, 4001, 4001)");
        exec("INSERT INTO tplatby (Pokladna_Id, Stravnik_Id, Castka) VALUES (1, 4001, 200)");
    }

    /** created, age seconds ago: as sent (whole seconds, UTC) and as signed (epoch ms). */
    static Object[] created(long age) {
        // created is cut to whole seconds so the sent text (Instant.toString, UTC) and the signed
        // milliseconds name the same instant; a negative age gives a time in the future.
        Instant t = Instant.ofEpochSecond(Instant.now().getEpochSecond() - age);
        return new Object[] {t.toString(), t.toEpochMilli()};
    }

    static String getAccount(String rfid, String token, long age, boolean signOk) throws Exception {
        Object[] c = created(age);
        // Signed as fixed token (or "wrong" to force a bad signature), terminal 5, chip, token and
        // created milliseconds.
        String sign = sha256(signOk ? config("vm.fixedToken") : "wrong", 5, rfid, token, c[1]);
        return soap("VM", "getAccount", "terminalId", 5, "rfid", rfid, "token", token, "created", c[0], "password", sign);
    }

    static String confirm(String price, String amount, String token, long age, boolean signOk) throws Exception {
        return confirm(price, amount, token, created(age), signOk);
    }

    static String confirm(String price, String amount, String token, Object[] c, boolean signOk) throws Exception {
        // A null amount signs as "" but is sent as null.
        String sign = sha256(signOk ? config("vm.fixedToken") : "wrong", 5, CHIP, "A1",
                amount == null ? "" : amount, price, "21.00", token, c[1]);
        return soap("VM", "confirmTransaction", "terminalId", 5, "rfid", CHIP, "itemId", "A1", "amount", amount,
                "price", price, "vatRate", "21.00", "token", token, "created", c[0], "password", sign);
    }

    static double balance(String reply) {
        // Asserts RC 0 before reading the balance, so a failed reply shows itself rather than a
        // parse error.
        assertEquals("0", tag(reply, "RC"), reply);
        return Double.parseDouble(tag(reply, "accountBalance"));
    }

    @Test
    void getAccountGivesSpendableBalance() throws Exception {
        // a credit limit of -100 (simulated credit) adds 100 to the 200 paid in
        exec("UPDATE tstravnici SET SimulaceKr = 1, LimitKr = -100 WHERE Stravnik_Id = 4001");
        String r = getAccount(CHIP, "tok-4001", 1, true);
        // 200 paid in plus the 100 of the credit limit.
        assertEquals(300.0, balance(r));
        assertEquals("true", tag(r, "result"));
        assertEquals("tok-4001", tag(r, "token"));
        // Reply signed as fixed token, result, RC, balance and token.
        assertEquals(sha256(config("vm.fixedToken"), "true", 0, 300, "tok-4001"), tag(r, "password"));

        // a second chip of the diner, linked through tcipystrav
        exec("INSERT INTO tcipy (Cip_Id, CipKod, CipStav) VALUES (4002, '4002A', 0)");
        exec("INSERT INTO tcipystrav (Stravnik_Id, Cip_Id) VALUES (4001, 4002)");
        assertEquals(300.0, balance(getAccount("4002A", "tok-4001", 1, true)));

        r = getAccount("4001X", "tok-4001", 1, true);
        // An unknown chip gives RC -6, and a bad request signature -5, signed with result false
        // and balance 0.
        assertEquals("-6", tag(r, "RC"));
        assertEquals("false", tag(r, "result"));
        r = getAccount(CHIP, "tok-4001", 1, false);
        assertEquals("-5", tag(r, "RC"));
        assertEquals(sha256(config("vm.fixedToken"), "false", -5, 0, "tok-4001"), tag(r, "password"));
    }

    @Test
    void confirmTransactionBooksSale() throws Exception {
        // Removes today's slip for warehouse 1, centre 1 and source 1, so this test creates it and
        // its number must be the next one in the year.
        exec("DELETE FROM vyd WHERE datum = CURDATE() AND id_sklad = 1 AND id_stredisko = 1 AND zdroj = 1");
        Object cislo = value("SELECT IFNULL(MAX(cislo), 0) + 1 FROM vyd WHERE id_sklad = 1 AND YEAR(datum) = YEAR(CURDATE())");
        String r = confirm("30.00", "1", "tok-4002", 1, true);
        assertEquals("0", tag(r, "RC"), r);
        assertEquals(sha256(config("vm.fixedToken"), "true", 0, "tok-4002"), tag(r, "password"));
        Object[] c = created(1);
        assertEquals("0", tag(confirm("10.00", null, "tok-4003", c, true), "RC"));
        // Replaying the same token and created is rejected with -3.
        assertEquals("-3", tag(confirm("10.00", null, "tok-4003", c, true), "RC"), "the same signed sale again");

        List<List<Object>> slip = rows("SELECT id, cislo, poznamka FROM vyd WHERE datum = CURDATE() AND id_sklad = 1"
                + " AND id_stredisko = 1 AND zdroj = 1");
        assertEquals(1, slip.size(), "one issue slip a day");
        assertEquals(((Number) cislo).intValue(), slip.get(0).get(1));
        assertEquals(config("vm.vydPozn"), slip.get(0).get(2));
        List<List<Object>> sales = rows("SELECT u.Uzav, h.id_doklad, h.id_zbozi, h.mnozstvi, h.prodcdph, h.prodc,"
                + " h.dph, p.Castka, p.Pokladna_Id FROM tuctenky u JOIN poh h ON h.id_uctenka = u.Uctenka_id"
                + " JOIN tplatby p ON p.Uctenka_Id = u.Uctenka_id WHERE u.Stravnik_id = 4001 AND u.Datum = CURDATE()"
                + " ORDER BY u.Uctenka_id");
        Object vyd = slip.get(0).get(0);
        // Each sale is one piece out (-1) at the price with 21% VAT and without: 30 / 1.21 = 24.79
        // and 10 / 1.21 = 8.26. It is paid as a negative amount at desk 1, both sales on the same
        // slip.
        assertEquals(List.of(List.of(1, vyd, 1, -1.0, 30.0, 24.79, 21.0, -30.0, 1),
                List.of(1, vyd, 1, -1.0, 10.0, 8.26, 21.0, -10.0, 1)), sales);
        // 200 - 30 - 10 = 160.
        assertEquals(160.0, balance(getAccount(CHIP, "tok-4004", 1, true)));

        // a negative price is refused and books nothing
        assertEquals("-3", tag(confirm("-1.00", "1", "tok-4005", 1, true), "RC"));
        assertEquals(2L, value("SELECT COUNT(*) FROM tuctenky WHERE Stravnik_id = 4001"));
    }

    @Test
    void signatureAndCreatedAreChecked() throws Exception {
        // The configured timeout is in milliseconds, while created() takes seconds.
        long timeout = Long.parseLong(config("vm.timeoutCreated")) / 1000;
        assertEquals("-5", tag(confirm("30.00", "1", "tok-4006", 1, false), "RC"));
        // An age of -3600 puts created an hour ahead and gives -3; timeout + 60 seconds ago gives
        // -4.
        assertEquals("-3", tag(confirm("30.00", "1", "tok-4006", -3600, true), "RC"), "created in the future");
        assertEquals("-4", tag(confirm("30.00", "1", "tok-4006", timeout + 60, true), "RC"), "created too long ago");
        assertEquals("-3", tag(getAccount(CHIP, "tok-4006", -3600, true), "RC"));
        assertEquals("-4", tag(getAccount(CHIP, "tok-4006", timeout + 60, true), "RC"));
        // None of the rejected requests booked anything, and the balance is still 200.
        assertEquals(0L, value("SELECT COUNT(*) FROM tuctenky WHERE Stravnik_id = 4001"));
        assertEquals(200.0, balance(getAccount(CHIP, "tok-4006", 1, true)));
    }

    @Test
    void dailyAndMonthlyLimitsCapTheBalance() throws Exception {
        // spent today: a receipt of 40 and an order priced 5; this month also a receipt of 20 on the 1st;
        // last month's receipt of 30 does not count. The account is 200 - 5 (the order) = 195.
        exec("INSERT INTO tcenik (Kategorie_id, Chod_id, PlatnostOd, PlatnostDo, Cena1VcetneDPH, Cena2VcetneDPH)"
                + " VALUES (4001, 4001, '2020-01-01', NULL, 5, 5)");
        // A valid order today priced 5 lowers the account to 195 and counts as spending today.
        exec("INSERT INTO tobjednavky (Stravnik_Id, Datum, Chod_Id, Kusu, KusuC1, platne) VALUES (4001, CURDATE(), 4001, 1, 1, 0)");
        sale("CURDATE()", 40);
        exec("UPDATE tstravnicistat SET bufmaxden = 50 WHERE Stravnik_Id = 4001");
        // Today's spending is 40 + 5 = 45, leaving 5 under the daily limit of 50.
        assertEquals(5.0, balance(getAccount(CHIP, "tok-4007", 1, true)), "daily: 50 - 45");

        sale("DATE_FORMAT(CURDATE(), '%Y-%m-01')", 20);
        sale("DATE_FORMAT(CURDATE(), '%Y-%m-01') - INTERVAL 1 DAY", 30);
        exec("UPDATE tstravnicistat SET bufmaxden = 0, bufmaxmes = 100 WHERE Stravnik_Id = 4001");
        // The month's spending is 40 + 5 + 20 = 65, since last month's 30 is left out; 100 - 65 =
        // 35.
        assertEquals(35.0, balance(getAccount(CHIP, "tok-4007", 1, true)), "monthly: 100 - 65");
        exec("UPDATE tstravnicistat SET bufmaxmes = 1000 WHERE Stravnik_Id = 4001");
        // With a monthly limit of 1000, the account of 195 is the lower cap.
        assertEquals(195.0, balance(getAccount(CHIP, "tok-4007", 1, true)), "limits above the account");
    }

    static void sale(String day, double price) throws Exception {
        // The value exec returns is used as the receipt id of the movement row; day is spliced in
        // as raw SQL.
        int uct = exec("INSERT INTO tuctenky (Stravnik_id, Datum, Uzav) VALUES (4001, " + day + ", 1)");
        exec("INSERT INTO poh (datum, spec, id_uctenka, prodcelkdph) VALUES (" + day + ", 'vd', ?, ?)", uct, price);
    }
}
