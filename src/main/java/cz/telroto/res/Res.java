/*
 * Runs a SOAP web service that terminals call to read a diner's orders for today by chip code,
 * mark one ordered piece as served, count remaining portions per meal and search for diners. Every
 * public operation follows one pattern: it returns early when the service is disabled, checks its
 * required inputs, optionally rejects a created timestamp that is in the future or older than the
 * configured timeout, then recomputes a SHA-256 signature over a fixed token and the inputs and
 * compares it with the caller's password. Each reply, error replies included, echoes the token and
 * carries its own signature built by Security from Prop values, so both sides must format values
 * identically. No instance state is kept: each call takes an EntityManager and all configuration
 * from LocalResourceFactory statics, and refreshes the entities it loads before using them.
 * getMeals and getMealsDate share getMealsNextCookDay, which can move a requested date to the next
 * cooking day before counting portions.
 */
package cz.telroto.res;

import com.sun.xml.ws.transport.http.servlet.WSServlet;

import cz.telroto.LocalResourceFactory;
import cz.telroto.dat.MskLog;
import cz.telroto.dat.RtrFcipy;
import cz.telroto.dat.RtrFcipyparam;
import cz.telroto.dat.RtrMeals;
import cz.telroto.dat.RtrMesses;
import cz.telroto.dat.RtrSablony;
import cz.telroto.dat.RtrSetting;
import cz.telroto.dat.RtrSpecial;
import cz.telroto.dat.RtrSvatky;
import cz.telroto.dat.RtrSymbols;
import cz.telroto.dat.RtrTerminals;
import cz.telroto.dat.Tchody;
import cz.telroto.dat.Tcipy;
import cz.telroto.dat.Tkategorie;
import cz.telroto.dat.Tobjednavky;
import cz.telroto.dat.Torg;
import cz.telroto.dat.Tpiny;
import cz.telroto.dat.Tskupiny;
import cz.telroto.dat.Tstravnici;
import cz.telroto.dat.Tstravnicistat;
import cz.telroto.dat.Ttridy;
import cz.telroto.dat.Ttypychodu;
import cz.telroto.dat.Tvlastchodu;
import cz.telroto.dat.Tzakvyd;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Collectors;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@WebService(serviceName = "Res")
public class Res extends WSServlet {

    /**
     * Joins the canonical strings of its arguments in the order given, with no separator, and
     * hashes the result. Request checks and response signatures both go through here, so the
     * argument order is part of the protocol: Props of "K", 5 and "t" hash the string "K5t".
     */
    private static class Security {

        public static String getPseudoSign(Prop... contents) {
            StringBuilder sb = new StringBuilder();
            for (Prop content : contents) {
                sb.append(content.getSignedContent());
            }
            // When hash256 fails it yields null, and that null is returned as the signature.
            String sign = hash256(sb.toString());
            return sign;
        }

    }

    /**
     * Wraps one value so that getSignedContent can turn it into the exact text both peers hash.
     * Every signature call builds fresh Prop instances.
     */
    private static class Prop {

        private Object o;

        public Prop(Object o) {
            this.o = o;
        }

        /**
         * Null, and any type other than String, Boolean ("true"/"false"), Date, Integer, Long, Float
         * or Double, becomes an empty string and adds nothing to the hash. Numbers use the US format
         * with grouping and at most three fraction digits: 1234567 gives "1,234,567" and 2.5 gives
         * "2.5". The peer must format the same way or the hashes differ.
         */
        public String getSignedContent() {
            if (o == null) {
                return "";
            }

            // A Date is replaced by its epoch milliseconds as a Long, which then takes the number
            // branch below. A date therefore signs as a grouped count of milliseconds: 86400000
            // becomes "86,400,000". The field itself is overwritten, so a second call on the same
            // Prop sees the Long.
            if (o instanceof java.util.Date) {
                o = ((java.util.Date) o).getTime();
            }

            if (o instanceof String || o instanceof Boolean) {
                return o.toString();
            }

            if (o instanceof Integer || o instanceof Long || o instanceof Float || o instanceof Double) {
                // A new formatter on every call keeps concurrent requests from sharing one, since
                // NumberFormat instances are not thread-safe.
                NumberFormat nf = NumberFormat.getInstance(Locale.US);
                return nf.format(o);
            }

            return "";
        }
    }

    /**
     * Renders the SHA-256 digest of the UTF-8 bytes of dat as 64 lower-case hex digits. Any
     * exception, such as an unknown algorithm or encoding, returns null instead.
     */
    private static String hash256(String dat) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
            md.update(dat.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
        byte[] hash = md.digest();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hash.length; ++i) {
            // Adding 0x100 forces three hex digits, so substring(1) always keeps exactly two, with
            // a leading zero where needed. Byte 0x0A gives 10 + 256 = 266, "10a", then "0a". Byte
            // -1 gives 255 + 256 = 511, "1ff", then "ff".
            sb.append(Integer.toString((hash[i] & 0xFF) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

    /**
     * Reports whether the diner has a record valid at the current moment, according to the named
     * query. The answer is true only when getSingleResult yields exactly one row and that row
     * casts to Integer. No row, several rows or a failing cast all give false. The value itself is
     * never used.
     */
    private boolean validStrav(int stravnikId) {
        EntityManager ema = LocalResourceFactory.getEntityManager();
        Query cnqa = ema.createNamedQuery("Tstravnici.findActualStravnikPlatnost");
        cnqa.setParameter("stravnikId", stravnikId);
        cnqa.setParameter("casDo", new java.util.Date());
        try {
            ((Integer) cnqa.getSingleResult()).intValue();
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * For a chip code sent by a terminal, returns either the outcome of a functional chip, or the
     * diner's name, portion size, optional account and today's orders. The orders are split into
     * those servable now at this terminal and those that are not. Every failure returns a ResOrder
     * whose state is an error code from LocalResourceFactory, signed only over fixed token, state
     * and token. Only the success path at the end signs the full content.
     */
    @WebMethod(operationName = "getOrd")
    public ResOrder getOrd(@WebParam(name = "cipKod")
            String cipKod,
            @WebParam(name = "terminalId")
            int vydId,
            @WebParam(name = "token")
            String token,
            @WebParam(name = "created")
            Date created,
            @WebParam(name = "password")
            String password) {
        Logger logger = LogManager.getLogger(Res.class);
        ResOrder order = new ResOrder();

        logger.info("####################");
        logger.info("Vstup: cipKod: " + cipKod + " terminal: " + vydId + " token: " + token + " created: " + created + " hash: " + password);
        // When configuration switches the service off, the reply carries an empty state rather
        // than an error code. It is still signed, so the terminal can verify it.
        if (!LocalResourceFactory._res_ReSEnable.equals("1")) {
            order.setState("");
            order.setToken(token);
            order.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(order.getState()), new Prop(order.getToken())));
            return order;
        }
        // Input checks run before the signature check and each reports its own error state, so a
        // malformed request is rejected without hashing. A chip code that is null or empty fails
        // here.
        if (cipKod == null || cipKod.equals("")) {
            order.setState(LocalResourceFactory._res_errorInCip);
            logger.error("chyba vstupu - cipKod=" + cipKod);
            order.setToken(token);
            order.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(order.getState()), new Prop(order.getToken())));
            return order;
        }
        // Only negative terminal ids are refused. Zero passes on to the terminal lookup.
        if (vydId < 0) {
            order.setState(LocalResourceFactory._res_errorInVyd);
            logger.error("chyba vstupu - vydejnaId=" + vydId);
            order.setToken(token);
            order.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(order.getState()), new Prop(order.getToken())));
            return order;
        }
        if (token == null || token.equals("")) {
            order.setState(LocalResourceFactory._res_errorInToken);
            logger.error("chyba vstupu - token=" + token);
            order.setToken(token);
            order.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(order.getState()), new Prop(order.getToken())));
            return order;
        }
        // The created check applies only when configured as "1". Date comparisons work on absolute
        // instants, so the Prague time zone on these calendars does not change which requests
        // pass.
        if (LocalResourceFactory._res_checkCreated.equals("1")) {
            if (created == null || created.after(Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague")).getTime())) {
                order.setState(LocalResourceFactory._res_errorInCreated);
                logger.error("chyba vstupu - created=" + created);
                order.setToken(token);
                order.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(order.getState()), new Prop(order.getToken())));
                return order;
            }
            Calendar nowDT = Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague"));
            // _res_timeoutCreated is read as milliseconds. With "30000", a request created 40
            // seconds ago is too old and one created 20 seconds ago passes. A value that is not an
            // integer makes parseInt throw out of the method.
            nowDT.setTimeInMillis(nowDT.getTimeInMillis() - Integer.parseInt(LocalResourceFactory._res_timeoutCreated));
            if (created.before(nowDT.getTime())) {
                order.setState(LocalResourceFactory._res_errorInCreatedTimeout);
                logger.error("chyba vstupu - created Timeout=" + created + " now-deltaT=" + nowDT.getTime());
                order.setToken(token);
                order.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(order.getState()), new Prop(order.getToken())));
                return order;
            }
        }
        // The caller must sign exactly fixed token, chip code, terminal id, token and created, in
        // that order and formatted as Prop does. Terminal 1234 contributes "1,234", and created
        // contributes its grouped epoch milliseconds. A null created contributes nothing, which is
        // possible only when the created check is off.
        String sign = Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(cipKod), new Prop(vydId), new Prop(token), new Prop(created));
        if (!sign.equals(password)) {
            logger.error("chyba vstupu - nesedi otisk zpravy=");
            logger.error("-prichozi:" + password);
            logger.error("-vypocten:" + sign);
            order.setState(LocalResourceFactory._res_errorInPassword);
            order.setToken(token);
            order.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(order.getState()), new Prop(order.getToken())));
            return order;
        }
        // refresh re-reads each loaded row from the database, so changes other processes made
        // after the persistence context cached the row are seen. The same pattern follows every
        // lookup in this class.
        EntityManager ema = LocalResourceFactory.getEntityManager();
        Query cnq = ema.createNamedQuery("RtrTerminals.findById");
        cnq.setParameter("id", vydId);
        RtrTerminals terminal = new RtrTerminals();
        try {
            terminal = (RtrTerminals) cnq.getSingleResult();
            ema.refresh(terminal);
        } catch (Exception ex) {
            order.setState(LocalResourceFactory._res_errorLoadTerminal);
            logger.error("chyba - nacitani terminalu=" + vydId + ";" + ex);
            order.setToken(token);
            order.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(order.getState()), new Prop(order.getToken())));
            return order;
        }

        logger.debug("nacitani cipu=" + cipKod);
        // Functional chips are checked before ordinary chips. When the code matches any RtrFcipy
        // rows, each is acted on in list order and their configured messages are concatenated into
        // the state. The method then returns without reading orders.
        cnq = ema.createNamedQuery("RtrFcipy.findByCipKod");
        cnq.setParameter("cipKod", cipKod);
        List resultListFCipy = new ArrayList();

        // functional chips: 1 = change of the serving place, 2 = block serving, 3 = unblock serving
        try {
            // An empty result skips the loop and the return below, so the code falls through to
            // the ordinary chip lookup.
            resultListFCipy = cnq.getResultList();
            RtrFcipy rFCip = new RtrFcipy();
            ListIterator<RtrFcipy> listIterFCipy = resultListFCipy.listIterator();
            String fmessage = "";
            while (listIterFCipy.hasNext()) {
                rFCip = listIterFCipy.next();
                ema.refresh(rFCip);
                if (rFCip.getTyp() == 1) {
                    logger.info("Prilozen funkcni cip pro zmenu vydejny, cipkod=" + cipKod);
                    try {
                        cnq = ema.createNamedQuery("RtrFcipyparam.findByFcipId");
                        cnq.setParameter("fcipId", rFCip.getId());
                        List<RtrFcipyparam> resultListFCipyParam = new ArrayList();
                        resultListFCipyParam = (List<RtrFcipyparam>) cnq.getResultList();
                        RtrFcipyparam fFCipParamV = null;
                        // The stream filter runs twice, once to test for a match and once to take
                        // it. When keys are duplicated, the first parameter returned by the query
                        // wins; the same holds for every key read below.
                        if (!resultListFCipyParam.stream().filter(a -> a.getFKey().equals("vydejna_id")).collect(Collectors.toList()).isEmpty()) {
                            fFCipParamV = resultListFCipyParam.stream().filter(a -> a.getFKey().equals("vydejna_id")).collect(Collectors.toList()).get(0);
                        }
                        // The pattern accepts only a positive decimal with no leading zero: "12"
                        // is applied, while "0", "012" and "-3" are only logged. A value above
                        // Integer.MAX_VALUE still passes the pattern but makes parseInt throw, and
                        // the catch below logs that.
                        if (fFCipParamV == null || !fFCipParamV.getFValue().matches("[1-9][0-9]*")) {
                            logger.error("chyba - spatny parametr vydejna_id funkcniho cipu, fcipid=" + rFCip.getId());
                        } else {
                            try {
                                logger.info("Provadim zmenu vydejny pro terminal=" + terminal.getId());
                                logger.info("-puvodni hodnota place_id=" + terminal.getPlaceId());
                                logger.info("-nova hodnota place_id=" + fFCipParamV.getFValue());
                                // The place change is committed on the terminal row, so this
                                // terminal's later calls see the new place. The rest of this call
                                // returns early and never uses it.
                                ema.getTransaction().begin();
                                terminal.setPlaceId(Integer.parseInt(fFCipParamV.getFValue()));
                                ema.persist(terminal);
                                ema.getTransaction().commit();
                                logger.info("Provedeno");

                                RtrFcipyparam fFCipParam = null;
                                if (!resultListFCipyParam.stream().filter(a -> a.getFKey().equals("message")).collect(Collectors.toList()).isEmpty()) {
                                    fFCipParam = resultListFCipyParam.stream().filter(a -> a.getFKey().equals("message")).collect(Collectors.toList()).get(0);
                                }
                                if (fFCipParam == null) {
                                    logger.info("Nenastaven parametr message pro funkcni cip=" + rFCip.getId());
                                } else {
                                    // A type-1 chip's message is added only after its place change
                                    // committed. A missing message parameter is logged and adds
                                    // nothing.
                                    fmessage += fFCipParam.getFValue();
                                }

                            } catch (Exception ex) {
                                logger.error("chyba pri provadeni zmeny vydejny=" + ex);
                            }
                        }
                    } catch (Exception ex) {
                        logger.error("chyba - nacitani parametru funkcniho cipu, fcipid=" + rFCip.getId() + ";" + ex);
                    }
                }
                if (rFCip.getTyp() == 2) {
                    logger.info("Prilozen funkcni cip pro zablokovani vydeje, cipkod=" + cipKod);
                    try {
                        cnq = ema.createNamedQuery("RtrFcipyparam.findByFcipId");
                        cnq.setParameter("fcipId", rFCip.getId());
                        List<RtrFcipyparam> resultListFCipyParam = new ArrayList();
                        resultListFCipyParam = (List<RtrFcipyparam>) cnq.getResultList();

                        // Parameters that are absent stay 0, and a 0 later becomes a null column
                        // in a newly created rule. A parameter that is present but not an integer
                        // throws into the outer catch, which skips this chip without touching any
                        // rule.
                        int kateg_ = 0;
                        int chod_ = 0;
                        int vydejna_ = 0;
                        int terminal_ = 0;
                        int terminaluse_ = 0;
                        String message_ = "";

                        RtrFcipyparam fFCipParam = null;
                        if (!resultListFCipyParam.stream().filter(a -> a.getFKey().equals("vydejna_id")).collect(Collectors.toList()).isEmpty()) {
                            fFCipParam = resultListFCipyParam.stream().filter(a -> a.getFKey().equals("vydejna_id")).collect(Collectors.toList()).get(0);
                            vydejna_ = Integer.parseInt(fFCipParam.getFValue());
                        }
                        if (!resultListFCipyParam.stream().filter(a -> a.getFKey().equals("kategorie_id")).collect(Collectors.toList()).isEmpty()) {
                            fFCipParam = resultListFCipyParam.stream().filter(a -> a.getFKey().equals("kategorie_id")).collect(Collectors.toList()).get(0);
                            kateg_ = Integer.parseInt(fFCipParam.getFValue());
                        }

                        if (!resultListFCipyParam.stream().filter(a -> a.getFKey().equals("chod_id")).collect(Collectors.toList()).isEmpty()) {
                            fFCipParam = resultListFCipyParam.stream().filter(a -> a.getFKey().equals("chod_id")).collect(Collectors.toList()).get(0);
                            chod_ = Integer.parseInt(fFCipParam.getFValue());
                        }

                        // A nonzero terminal_idFromReq makes the rule target the terminal that
                        // sent this request and ignores terminal_id. Otherwise terminal_id is
                        // used, or 0 when it is missing.
                        if (!resultListFCipyParam.stream().filter(a -> a.getFKey().equals("terminal_idFromReq")).collect(Collectors.toList()).isEmpty()) {
                            fFCipParam = resultListFCipyParam.stream().filter(a -> a.getFKey().equals("terminal_idFromReq")).collect(Collectors.toList()).get(0);
                            terminaluse_ = Integer.parseInt(fFCipParam.getFValue());
                        }
                        if (terminaluse_ == 0) {
                            if (!resultListFCipyParam.stream().filter(a -> a.getFKey().equals("terminal_id")).collect(Collectors.toList()).isEmpty()) {
                                fFCipParam = resultListFCipyParam.stream().filter(a -> a.getFKey().equals("terminal_id")).collect(Collectors.toList()).get(0);
                                terminal_ = Integer.parseInt(fFCipParam.getFValue());
                            }
                        } else {
                            terminal_ = terminal.getId();
                        }

                        if (!resultListFCipyParam.stream().filter(a -> a.getFKey().equals("message")).collect(Collectors.toList()).isEmpty()) {
                            fFCipParam = resultListFCipyParam.stream().filter(a -> a.getFKey().equals("message")).collect(Collectors.toList()).get(0);
                            message_ = fFCipParam.getFValue();
                        }

                        // Existing rules that match all four ids are re-enabled; otherwise a new
                        // rule is added. Each matched rule appends the message again, so two
                        // matching rules with message "X" add "XX" to the state.
                        try {
                            List resultListSpec = new ArrayList();
                            cnq = ema.createNamedQuery("RtrSpecial.findByAllRule");
                            cnq.setParameter("terminalId", terminal_);
                            cnq.setParameter("chodId", chod_);
                            cnq.setParameter("vydejnaId", vydejna_);
                            cnq.setParameter("kategorieId", kateg_);

                            resultListSpec = cnq.getResultList();
                            RtrSpecial rSpecial = new RtrSpecial();

                            // The formatter parses in the JVM default time zone. The bounds it
                            // produces give the rule a very wide date span and a clock span of
                            // 00:00:00 to 23:59:59. The deny check in the order loop compares that
                            // clock span with the current time of day, so such a rule blocks for
                            // nearly the whole day.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            if (!resultListSpec.isEmpty()) {
                                ListIterator<RtrSpecial> listIterSpec = resultListSpec.listIterator();
                                while (listIterSpec.hasNext()) {
                                    rSpecial = listIterSpec.next();
                                    ema.refresh(rSpecial);
                                    ema.getTransaction().begin();
                                    // Each rule is changed in its own transaction, so rules
                                    // handled earlier in the list stay enabled if a later one
                                    // fails.
                                    rSpecial.setPlatne((short) 1);
                                    rSpecial.setPlatiOd(formatter.parse("2000-01-01 00:00:00"));
                                    rSpecial.setPlatiDo(formatter.parse("2100-01-01 23:59:59"));
                                    ema.persist(rSpecial);
                                    ema.getTransaction().commit();
                                    logger.info("Provedeno zablokovani vydeje - rtr_special=" + rSpecial.getId());
                                    logger.info("terminalId:" + terminal_ + " chodId:" + chod_ + " kategorieId:" + kateg_ + " vydejnaId:" + vydejna_);
                                    if (message_.isEmpty()) {
                                        logger.info("Nenastaven parametr message pro funkcni cip=" + rFCip.getId());
                                    } else {
                                        fmessage += message_;
                                    }
                                }
                            } else {
                                // With no matching rule, a new one of type 1 is inserted, and ids
                                // given as 0 are stored as null. The query that lists non-servable
                                // orders treats a null column as matching any terminal, meal,
                                // place or category.
                                ema.getTransaction().begin();
                                rSpecial.setPlatne((short) 1);
                                rSpecial.setTyp(1);
                                rSpecial.setPlatiOd(formatter.parse("2000-01-01 00:00:00"));
                                rSpecial.setPlatiDo(formatter.parse("2100-01-01 23:59:59"));
                                if (kateg_ > 0) {
                                    rSpecial.setKategorieId(kateg_);
                                } else {
                                    rSpecial.setKategorieId(null);
                                }

                                if (chod_ > 0) {
                                    rSpecial.setChodId(chod_);
                                } else {
                                    rSpecial.setChodId(null);
                                }

                                if (vydejna_ > 0) {
                                    rSpecial.setVydejnaId(vydejna_);
                                } else {
                                    rSpecial.setVydejnaId(null);
                                }

                                if (terminal_ > 0) {
                                    rSpecial.setTerminalId(terminal_);
                                } else {
                                    rSpecial.setTerminalId(null);
                                }

                                ema.persist(rSpecial);
                                ema.getTransaction().commit();
                                logger.info("Provedeno zablokovani vydeje - vlozen novy zaznam do rtr_special");
                                logger.info("terminalId:" + terminal_ + " chodId:" + chod_ + " kategorieId:" + kateg_ + " vydejnaId:" + vydejna_);
                                if (message_.isEmpty()) {
                                    logger.info("Nenastaven parametr message pro funkcni cip=" + rFCip.getId());
                                } else {
                                    fmessage += message_;
                                }
                            }
                        } catch (Exception ex) {
                            // A failure while reading or writing rules is logged at info level,
                            // and this chip's message is then not added to the state.
                            logger.info("Chyba pri zpracovani pravidel v rtr_special;" + ex);
                            logger.info("terminalId:" + terminal_ + " chodId:" + chod_ + " kategorieId:" + kateg_ + " vydejnaId:" + vydejna_);
                        }
                    } catch (Exception ex) {
                        logger.error("chyba - nacitani parametru funkcniho cipu, fcipid=" + rFCip.getId() + ";" + ex);
                    }
                }
                // Unblocking only sets platne to 0 on rules that match the same four ids; their
                // validity dates stay as they were. When nothing matches, nothing is written, yet
                // the message is still appended.
                if (rFCip.getTyp() == 3) {
                    logger.info("Prilozen funkcni cip pro odblokovani vydeje, cipkod=" + cipKod);
                    try {
                        cnq = ema.createNamedQuery("RtrFcipyparam.findByFcipId");
                        cnq.setParameter("fcipId", rFCip.getId());
                        List<RtrFcipyparam> resultListFCipyParam = new ArrayList();
                        resultListFCipyParam = (List<RtrFcipyparam>) cnq.getResultList();

                        int kateg_ = 0;
                        int chod_ = 0;
                        int vydejna_ = 0;
                        int terminal_ = 0;
                        int terminaluse_ = 0;
                        String message_ = "";
                        RtrFcipyparam fFCipParam = null;
                        if (!resultListFCipyParam.stream().filter(a -> a.getFKey().equals("vydejna_id")).collect(Collectors.toList()).isEmpty()) {
                            fFCipParam = resultListFCipyParam.stream().filter(a -> a.getFKey().equals("vydejna_id")).collect(Collectors.toList()).get(0);
                            vydejna_ = Integer.parseInt(fFCipParam.getFValue());
                        }
                        if (!resultListFCipyParam.stream().filter(a -> a.getFKey().equals("kategorie_id")).collect(Collectors.toList()).isEmpty()) {
                            fFCipParam = resultListFCipyParam.stream().filter(a -> a.getFKey().equals("kategorie_id")).collect(Collectors.toList()).get(0);
                            kateg_ = Integer.parseInt(fFCipParam.getFValue());
                        }

                        if (!resultListFCipyParam.stream().filter(a -> a.getFKey().equals("chod_id")).collect(Collectors.toList()).isEmpty()) {
                            fFCipParam = resultListFCipyParam.stream().filter(a -> a.getFKey().equals("chod_id")).collect(Collectors.toList()).get(0);
                            chod_ = Integer.parseInt(fFCipParam.getFValue());
                        }

                        if (!resultListFCipyParam.stream().filter(a -> a.getFKey().equals("terminal_idFromReq")).collect(Collectors.toList()).isEmpty()) {
                            fFCipParam = resultListFCipyParam.stream().filter(a -> a.getFKey().equals("terminal_idFromReq")).collect(Collectors.toList()).get(0);
                            terminaluse_ = Integer.parseInt(fFCipParam.getFValue());
                        }
                        if (terminaluse_ == 0) {
                            if (!resultListFCipyParam.stream().filter(a -> a.getFKey().equals("terminal_id")).collect(Collectors.toList()).isEmpty()) {
                                fFCipParam = resultListFCipyParam.stream().filter(a -> a.getFKey().equals("terminal_id")).collect(Collectors.toList()).get(0);
                                terminal_ = Integer.parseInt(fFCipParam.getFValue());
                            }
                        } else {
                            terminal_ = terminal.getId();
                        }

                        if (!resultListFCipyParam.stream().filter(a -> a.getFKey().equals("message")).collect(Collectors.toList()).isEmpty()) {
                            fFCipParam = resultListFCipyParam.stream().filter(a -> a.getFKey().equals("message")).collect(Collectors.toList()).get(0);
                            message_ = fFCipParam.getFValue();
                        }

                        try {
                            List resultListSpec = new ArrayList();
                            cnq = ema.createNamedQuery("RtrSpecial.findByAllRule");
                            cnq.setParameter("terminalId", terminal_);
                            cnq.setParameter("chodId", chod_);
                            cnq.setParameter("vydejnaId", vydejna_);
                            cnq.setParameter("kategorieId", kateg_);

                            resultListSpec = cnq.getResultList();
                            RtrSpecial rSpecial = new RtrSpecial();

                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            if (!resultListSpec.isEmpty()) {
                                ListIterator<RtrSpecial> listIterSpec = resultListSpec.listIterator();
                                while (listIterSpec.hasNext()) {
                                    rSpecial = listIterSpec.next();
                                    ema.refresh(rSpecial);
                                    ema.getTransaction().begin();
                                    // Only the flag changes. A later type-2 chip with the same ids
                                    // therefore reactivates this row instead of inserting another.
                                    rSpecial.setPlatne((short) 0);
                                    ema.persist(rSpecial);
                                    ema.getTransaction().commit();
                                    logger.info("Provedeno odblokovani vydeje - rtr_special=" + rSpecial.getId());
                                    logger.info("terminalId:" + terminal_ + " chodId:" + chod_ + " kategorieId:" + kateg_ + " vydejnaId:" + vydejna_);
                                    if (message_.isEmpty()) {
                                        logger.info("Nenastaven parametr message pro funkcni cip=" + rFCip.getId());
                                    } else {
                                        fmessage += message_;
                                    }
                                }
                            } else {
                                logger.info("Nenalezeno pravidlo v rtr_special, ktere by bylo treba odblokovat");
                                logger.info("terminalId:" + terminal_ + " chodId:" + chod_ + " kategorieId:" + kateg_ + " vydejnaId:" + vydejna_);
                                if (message_.isEmpty()) {
                                    logger.info("Nenastaven parametr message pro funkcni cip=" + rFCip.getId());
                                } else {
                                    fmessage += message_;
                                }
                            }
                        } catch (Exception ex) {
                            logger.info("Chyba pri zpracovani pravidel v rtr_special;" + ex);
                            logger.info("terminalId:" + terminal_ + " chodId:" + chod_ + " kategorieId:" + kateg_ + " vydejnaId:" + vydejna_);
                        }
                    } catch (Exception ex) {
                        logger.error("chyba - nacitani parametru funkcniho cipu, fcipid=" + rFCip.getId() + ";" + ex);
                    }
                }

            }
            // The state here can be empty when no processed chip had a message or every step
            // failed. The reply is signed over fixed token, that state and token. If the
            // functional chip lookup itself throws, the error is only logged and processing
            // continues as for an ordinary chip.
            if (!resultListFCipy.isEmpty()) {
                order.setState(fmessage);
                logger.info("Zpracovan funkcni cip=" + cipKod);
                logger.info("State: " + fmessage);

                order.setToken(token);
                order.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(order.getState()), new Prop(order.getToken())));
                return order;
            }
        } catch (Exception ex) {
            logger.error("chyba - nacitani funkcnich cipu, cipKod=" + cipKod + ";" + ex);
        }
        // The ordinary chip lookup yields an id that is cast to int. No row, several rows or a
        // null id all end in the same error state.
        cnq = ema.createNamedQuery("Tcipy.findByCipKod");
        cnq.setParameter("cipKod", cipKod);

        int cipId = 0;
        try {
            cipId = (int) cnq.getSingleResult();
        } catch (Exception ex) {
            order.setState(LocalResourceFactory._res_errorLoadCip);
            logger.error("chyba - nacitani cipu, cip je zablokovany/ztraceny/neni v DB=" + cipKod + ";" + ex);
            order.setToken(token);
            order.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(order.getState()), new Prop(order.getToken())));
            return order;
        }
        logger.debug("nacitani stravnika, cipID=" + cipId);
        // The diner is looked up by chip id with the current moment. validStrav then runs a
        // separate validity check by diner id, and both must succeed.
        cnq = ema.createNamedQuery("Tstravnici.findByCipId");
        cnq.setParameter("cipId", cipId);
        cnq.setParameter("casDo", new java.util.Date());

        Tstravnici strav = new Tstravnici();
        try {
            strav = (Tstravnici) cnq.getSingleResult();
            ema.refresh(strav);
        } catch (Exception ex) {
            order.setState(LocalResourceFactory._res_errorLoadStr);
            logger.error("chyba - nacitani stravnika, cipID=" + cipId + ";" + ex);
            order.setToken(token);
            order.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(order.getState()), new Prop(order.getToken())));
            return order;
        }

        // A diner whose record is found by chip but who fails the validity query gets its own
        // error state, so the terminal can tell an expired person from an unknown chip.
        if (!validStrav(strav.getStravnikId())) {
            order.setState(LocalResourceFactory._res_errorLoadPlatnost);
            logger.error("chyba - platnost stravnika, ID=" + strav.getStravnikId());
            order.setToken(token);
            order.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(order.getState()), new Prop(order.getToken())));
            return order;
        }

        logger.debug("nacitani INFO stravnika, ID=" + strav.getStravnikId());
        // The statistics row supplies the name shown on the terminal. The category loaded next
        // supplies the portion size that every meal lookup below filters on.
        cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikId");
        cnq.setParameter("stravnikId", strav.getStravnikId());

        Tstravnicistat stravStat = new Tstravnicistat();
        try {
            stravStat = (Tstravnicistat) cnq.getSingleResult();
            ema.refresh(stravStat);
        } catch (Exception ex) {
            order.setState(LocalResourceFactory._res_errorLoadInfo);
            logger.error("chyba - nacitani INFO stravnika, ID=" + strav.getStravnikId() + ";" + ex);
            order.setToken(token);
            order.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(order.getState()), new Prop(order.getToken())));
            return order;
        }

        cnq = ema.createNamedQuery("Tkategorie.findByKategorieId");
        cnq.setParameter("kategorieId", strav.getKategorieId());

        Tkategorie kateg = new Tkategorie();
        try {
            kateg = (Tkategorie) cnq.getSingleResult();
            ema.refresh(kateg);
        } catch (Exception ex) {
            order.setState(LocalResourceFactory._res_errorLoadKateg);
            logger.error("chyba - nacitani kategorie stravnika, Kateg_ID=" + strav.getKategorieId() + ";" + ex);
            order.setToken(token);
            order.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(order.getState()), new Prop(order.getToken())));
            return order;
        }

        order.setName(stravStat.getStravnikJmeno());
        order.setSurname(stravStat.getStravnikPrijmeni());
        order.setMealSize(kateg.getVelikostPorce().shortValue());
        logger.debug("-strávník: " + stravStat.getStravnikJmeno() + ", " + stravStat.getStravnikPrijmeni());
        // Account loading is optional. The useDonation setting falls back to "1" when it is
        // missing or unreadable, and any stored value other than 1 passes "0". Either way the
        // value is handed as a string to the database function GetKonto. Any failure here aborts
        // the whole call with the account error state, even though name and portion size are
        // already set on the order.
        if (LocalResourceFactory._res_loadKonto.equals("1")) {
            try {
                cnq = ema.createNamedQuery("RtrSetting.findBySettingKey");
                cnq.setParameter("settingKey", "useDonation");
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
                    logger.error("chyba - nacitani nastaveni dotaci, def dotace=1 " + ex);
                }
                cnq = ema.createNativeQuery("SELECT GetKonto(?,?)");
                cnq.setParameter(1, strav.getStravnikId());
                cnq.setParameter(2, dotace);
                // The function's result must map to Double. Any other type throws into the catch
                // below, which aborts the call.
                order.setAccount((Double) cnq.getSingleResult());
                logger.debug("-konto: " + order.getAccount());
            } catch (Exception ex) {
                order.setState(LocalResourceFactory._res_errorLoadKonto);
                logger.error("chyba - nacitani konta stravnika, ID=" + strav.getStravnikId() + ";" + ex);
                order.setToken(token);
                order.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(order.getState()), new Prop(order.getToken())));
                return order;
            }
        }

        // Reads today's orders of this diner that still have pieces left, each joined to the
        // single best serving template. A template qualifies when it is valid today, belongs to
        // this category or category 0, targets today's weekday or any day, and has the same meal
        // and place. WEEKDAY()+1 numbers the days 1 to 7 from Monday. Ties prefer a specific
        // category, then a specific weekday, then the higher priority. Rows without a template
        // fail the final time window test and drop out. Place is not filtered here, so orders for
        // other places reach the loop below and can set hasNV.
        cnq = ema.createNativeQuery("SELECT * FROM tobjednavky AS t LEFT JOIN rtr_sablony as sab ON sab.id = (SELECT r.id from rtr_sablony as r where (current_date BETWEEN r.platiOd AND r.platiDo) AND (r.id_kategorie = ? OR r.id_kategorie = 0) AND ((r.dayOfWeek = (WEEKDAY(current_date)+1)) OR (r.dayOfWeek=0) OR (r.dayOfWeek is NULL)) AND r.variant = t.chod_Id AND r.id_misto = t.vydejna_Id ORDER BY r.id_kategorie DESC, r.dayofweek DESC, r.priority DESC LIMIT 1) WHERE t.platne >= 0 AND t.stravnik_Id = ? AND t.datum = current_date AND t.vydanoKusu < t.kusu AND t.kusu > 0 AND (current_time BETWEEN TIME(sab.vydejOd) AND TIME(sab.vydejDo))", Tobjednavky.class);
        cnq.setParameter(1, strav.getKategorieId());
        cnq.setParameter(2, strav.getStravnikId());
        
        List resultList = new ArrayList();
        try {
            resultList = (List<Tobjednavky>) cnq.getResultList();
        } catch (Exception ex) {
            order.setState(LocalResourceFactory._res_errorLoadObjednavky);
            logger.error("chyba - nacitani objednavek, ID=" + strav.getStravnikId() + "vydejnaID=" + terminal.getPlaceId() + "datum=" + new java.util.Date() + ";" + ex);
            order.setToken(token);
            order.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(order.getState()), new Prop(order.getToken())));
            return order;
        }

        logger.debug("-objednavky: " + resultList);

        // These three flags record why orders were skipped. They matter only when no item survives
        // the loop: the first true one, in the order hasNW, hasNV, hasSD, picks item state 2, 3 or
        // 4.
        List itemList = new ArrayList();
        Boolean hasNW = false;
        Boolean hasNV = false;
        Boolean hasSD = false;
        // calN holds the request time. limitOd and limitDo are reused, first for the meal window
        // and then for each deny rule.
        Calendar calN = new GregorianCalendar();
        calN.setTime(new java.util.Date());

        Calendar limitOd = new GregorianCalendar();
        Calendar limitDo = new GregorianCalendar();
        Tobjednavky obj = new Tobjednavky();
        ListIterator listIterSETACK = resultList.listIterator();
        while (listIterSETACK.hasNext()) {
            obj = (Tobjednavky) listIterSETACK.next();
            ema.refresh(obj);
            // Orders for a place other than this terminal's are skipped and counted under hasNV.
            if (!obj.getVydejnaId().equals(terminal.getPlaceId())) {
                logger.debug("Tento chod je k výdeji na jiné výdejně - preskakuji");
                logger.debug("vydejnaId:" + obj.getVydejnaId() + " mealId:" + obj.getChodId() + " velikostPorce:" + kateg.getVelikostPorce());
                hasNV = true;
                continue;
            }
            try {
                cnq = ema.createNamedQuery("RtrMeals.findByMealIdTerminalIdTest");
                cnq.setParameter("terminalId", terminal.getId());
                cnq.setParameter("mealId", obj.getChodId());
                cnq.setParameter("velikostPorce", kateg.getVelikostPorce());
                cnq.setParameter("casD", new java.util.Date());
                RtrMeals rMeals = new RtrMeals();

                rMeals = (RtrMeals) cnq.getSingleResult();
                ema.refresh(rMeals);
                // Only the clock time of the rtr_meals bounds counts: the date fields are replaced
                // by today's, while hour, minute and second are kept. With bounds at 11:00 and
                // 13:30, a request at 12:15 goes on and one at 14:00 is skipped with hasNW. Both
                // bounds are inclusive.
                limitOd.setTime(rMeals.getVydejod());
                limitDo.setTime(rMeals.getVydejdo());
                limitOd.set(calN.get(Calendar.YEAR), calN.get(Calendar.MONTH), calN.get(Calendar.DAY_OF_MONTH));
                limitDo.set(calN.get(Calendar.YEAR), calN.get(Calendar.MONTH), calN.get(Calendar.DAY_OF_MONTH));
                if (calN.before(limitOd) || calN.after(limitDo)) {
                    logger.debug("Tento chod je mimo cas jeho vydeje na tomto terminalu dle rtr_meals - preskakuji");
                    logger.debug("terminalId:" + terminal.getId() + " mealId:" + obj.getChodId() + " velikostPorce:" + kateg.getVelikostPorce());
                    hasNW = true;
                    continue;
                }
            } catch (Exception ex) {
                // Having no matching rtr_meals row, having several, or a failing query are all
                // treated like a closed window.
                logger.info("Tento chod neni definovan pro tento terminal v rtr_meals - preskakuji");
                logger.info("terminalId:" + terminal.getId() + " mealId:" + obj.getChodId() + " velikostPorce:" + kateg.getVelikostPorce());
                hasNW = true;
                continue;
            }
            try {
                List resultListSpec = new ArrayList();
                // Every returned deny rule is tested by the clock time of its validity bounds on
                // today's date. A rule whose span contains the current time blocks the order and
                // sets hasSD. The loop does not stop at the first hit, so every match is logged.
                // If the rule query fails, rules are ignored and the order is offered.
                cnq = ema.createNamedQuery("RtrSpecial.findByRuleDeny");
                cnq.setParameter("terminalId", terminal.getId());
                cnq.setParameter("chodId", obj.getChodId());
                cnq.setParameter("vydejnaId", obj.getVydejnaId());
                cnq.setParameter("kategorieId", kateg.getKategorieId());
                cnq.setParameter("casD", new java.util.Date());

                resultListSpec = cnq.getResultList();
                RtrSpecial rSpecial = new RtrSpecial();
                
                Boolean forceDeny = false;
                ListIterator listIterSpec = resultListSpec.listIterator();
                while (listIterSpec.hasNext()) {
                    rSpecial = (RtrSpecial) listIterSpec.next();
                    ema.refresh(rSpecial);

                    limitOd.setTime(rSpecial.getPlatiOd());
                    limitDo.setTime(rSpecial.getPlatiDo());
                    limitOd.set(calN.get(Calendar.YEAR), calN.get(Calendar.MONTH), calN.get(Calendar.DAY_OF_MONTH));
                    limitDo.set(calN.get(Calendar.YEAR), calN.get(Calendar.MONTH), calN.get(Calendar.DAY_OF_MONTH));
                    if (!calN.before(limitOd) && !calN.after(limitDo)) {
                        logger.debug("Tento chod je zakazan v rtr_special - preskakuji");
                        logger.debug("terminalId:" + terminal.getId() + " chodId:" + obj.getChodId() + " kategorieId:" + kateg.getKategorieId() + " vydejnaId:" + obj.getVydejnaId());
                        hasSD = true;
                        forceDeny = true;
                    }
                }
                if (forceDeny) {
                    continue;
                }
            } catch (Exception ex) {
                logger.info("Chyba pri nacitani pravidel v rtr_special");
                logger.info("terminalId:" + terminal.getId() + " chodId:" + obj.getChodId() + " kategorieId:" + kateg.getKategorieId() + " vydejnaId:" + obj.getVydejnaId());
                logger.info("Pravidla rtr_special se neuplatnuji!");
            }
            

            ResItem item = new ResItem();

            cnq = ema.createNamedQuery("Tchody.findByChodId");
            cnq.setParameter("chodId", obj.getChodId());

            Tchody chod = new Tchody();

            // Once any step below fails, the item's name keeps the error placeholder. Its symbol
            // is replaced again only if the RtrSymbols step after the failure succeeds, while
            // failures in the attribute or template steps overwrite both name and symbol. A
            // missing symbol, attribute or template therefore marks the whole item with error text
            // even when the meal itself loaded.
            try {
                chod = (Tchody) cnq.getSingleResult();
                ema.refresh(chod);
                item.setName(chod.getChodTxt());
                item.setMealSymb(chod.getZkratkaChodu());
            } catch (Exception ex) {
                item.setName(LocalResourceFactory._res_errorLoadChod);
                item.setRtrSymb(LocalResourceFactory._res_errorLoadChodSymb);
                logger.error("chyba - nacitani Tchody;" + ex);
                logger.error("chodId:" + obj.getChodId());
            }
            try {
                // The symbol is the one for price index 1, this portion size and this terminal.
                // setMaxResults(1) makes getSingleResult take the first row when several match.
                cnq = ema.createNamedQuery("RtrSymbols.findByChodId");
                cnq.setParameter("chodId", chod.getChodId());
                cnq.setParameter("velikostPorce", kateg.getVelikostPorce());
                cnq.setParameter("indexCeny", 1);
                cnq.setParameter("terminalId", terminal.getId());
                cnq.setMaxResults(1);
                RtrSymbols rtrSym = new RtrSymbols();

                rtrSym = (RtrSymbols) cnq.getSingleResult();
                ema.refresh(rtrSym);
                item.setRtrSymb(rtrSym.getSymbol());
            } catch (Exception ex) {
                item.setName(LocalResourceFactory._res_errorLoadChod);
                item.setRtrSymb(LocalResourceFactory._res_errorLoadChodSymb);
                logger.error("chyba - nacitani RtrSymbols;" + ex);
                logger.error("chodID:" + chod.getChodId() + " velikostPorce:" + kateg.getVelikostPorce() + " indexCeny:" + 1 + " terminalId:" + terminal.getId());
            }

            try {
                cnq = ema.createNamedQuery("Tvlastchodu.findByVlastChoduId");
                cnq.setParameter("vlastChoduId", obj.getVlastChoduId());

                Tvlastchodu vlastCh = new Tvlastchodu();
                vlastCh = (Tvlastchodu) cnq.getSingleResult();
                ema.refresh(vlastCh);
                item.setMealAttribute(vlastCh.getVlastChoduTxt());
            } catch (Exception ex) {
                item.setName(LocalResourceFactory._res_errorLoadChod);
                item.setRtrSymb(LocalResourceFactory._res_errorLoadChodSymb);
                logger.error("chyba - nacitani Tvlastchodu;" + ex);
                logger.error("vlastChoduId:" + obj.getVlastChoduId());
            }

            try {
                // This lookup mirrors the SQL template join, but by the terminal's place and a
                // weekday from LocalResourceFactory.getMWeekDay. The template's poradiJid becomes
                // the item priority.
                cnq = ema.createNamedQuery("RtrSablony.findByMistoVariantKateg");
                cnq.setParameter("idMisto", terminal.getPlaceId());
                cnq.setParameter("variant", chod.getChodId());
                cnq.setParameter("idKategorie", strav.getKategorieId());
                cnq.setParameter("wday", LocalResourceFactory.getMWeekDay(new java.util.Date()));

                RtrSablony rSab = new RtrSablony();
                
                
                cnq.setMaxResults(1);

                rSab = (RtrSablony) cnq.getSingleResult();
                ema.refresh(rSab);
                item.setPriority(rSab.getPoradiJid());
                
            } catch (Exception ex) {
                item.setName(LocalResourceFactory._res_errorLoadChod);
                item.setRtrSymb(LocalResourceFactory._res_errorLoadChodSymb);
                logger.error("chyba - nacitani RtrSablony;" + ex);
                logger.error("idMisto:" + terminal.getPlaceId() + " variant:" + chod.getChodId() + " idKategorie:" + strav.getKategorieId());
            }

            String diet = "";
            try {
                // Any Tunigroup row that maps this category id to "dieta" makes the item show the
                // configured diet text. A failing query leaves the text empty.
                cnq = ema.createNamedQuery("Tunigroup.findKategDieta");
                cnq.setParameter("keyField", "kateg");
                cnq.setParameter("valueIn", strav.getKategorieId().toString());
                cnq.setParameter("valueOut", "dieta");

                if (!cnq.getResultList().isEmpty()) {
                    diet = LocalResourceFactory._res_defDietaText;
                } else {
                    diet = "";
                }
            } catch (Exception ex) {
                logger.error("chyba - nacitani Tunigroup;" + ex);
                logger.error("keyField: kateg valueIn:" + strav.getKategorieId() + " valueOut: dieta");
            }
            item.setDiets(diet);
            // The beep value comes from rtr_meals without the time test. It stays 0 when the row
            // cannot be read.
            int beep = 0;
            try {
                cnq = ema.createNamedQuery("RtrMeals.findByMealIdTerminalId");
                cnq.setParameter("terminalId", terminal.getId());
                cnq.setParameter("mealId", chod.getChodId());
                cnq.setParameter("velikostPorce", kateg.getVelikostPorce());

                RtrMeals rMeals = new RtrMeals();

                rMeals = (RtrMeals) cnq.getSingleResult();
                ema.refresh(rMeals);
                beep = rMeals.getMoreBeep();

            } catch (Exception ex) {
                logger.error("chyba - nacitani zvuku chodu RtrMeals;" + ex);
                logger.error("terminalId:" + terminal.getId() + " mealId:" + chod.getChodId() + " velikostPorce:" + kateg.getVelikostPorce());
            }
            item.setBeep(beep);
            // countAvailable is ordered pieces minus served pieces: three ordered and one served
            // gives 2.
            item.setCountAll(obj.getKusu());
            item.setCountAvailable(obj.getKusu() - obj.getVydanoKusu());
            item.setId(obj.getObjednavkaId());

            itemList.add(item);
            
            logger.debug("+" + item.getId() + ", " + item.getName() + ", " + item.getRtrSymb());
        }
        // Sorting uses the natural ordering of ResItem, so the raw list must hold only Comparable
        // ResItem objects.
        java.util.Collections.sort(itemList);
        ResItem[] vys = (ResItem[]) itemList.toArray(new ResItem[itemList.size()]);

        order.setOrdItem(vys);
        // State 0 means items are offered. The fallback states below are chosen only when the list
        // is empty.
        order.setOrdItemState(0);

        if (itemList.size() <= 0) {
            if (hasNW) {
                order.setOrdItemState(2);
                logger.debug("status: jine okno");
            } else if (hasNV) {
                order.setOrdItemState(3);
                logger.debug("status: jina vydejna");
            } else if (hasSD) {
                order.setOrdItemState(4);
                logger.debug("status: nevydej / omezeni vydeje");
            } else {
                // With no skip flag set, a second query looks for orders at this terminal's place
                // that are fully served inside their current window. Finding one gives state 1;
                // otherwise the state stays 0 with an empty list. The positional parameters are
                // category, diner and place.
                cnq = ema.createNativeQuery("SELECT * FROM tobjednavky AS t LEFT JOIN rtr_sablony as sab ON sab.id = (SELECT r.id from rtr_sablony as r where (current_date BETWEEN r.platiOd AND r.platiDo) AND (r.id_kategorie = ? OR r.id_kategorie = 0) AND ((r.dayOfWeek = (WEEKDAY(current_date)+1)) OR (r.dayOfWeek=0) OR (r.dayOfWeek is NULL)) AND r.variant = t.chod_Id AND r.id_misto = t.vydejna_Id ORDER BY r.id_kategorie DESC, r.dayofweek DESC, r.priority DESC LIMIT 1) WHERE t.platne >= 0 AND t.stravnik_Id = ? AND t.vydejna_Id = ? AND t.datum = current_date AND t.vydanoKusu >= t.kusu AND t.kusu > 0 AND (current_time BETWEEN TIME(sab.vydejOd) AND TIME(sab.vydejDo))", Tobjednavky.class);
                cnq.setParameter(1, strav.getKategorieId());
                cnq.setParameter(2, strav.getStravnikId());
                cnq.setParameter(3, terminal.getPlaceId());
                resultList = new ArrayList();
                try {
                    resultList = (List<Tobjednavky>) cnq.getResultList();
                } catch (Exception ex) {
                    order.setState(LocalResourceFactory._res_errorLoadObjednavky);
                    logger.error("chyba - nacitani objednavek vydanych, ID=" + strav.getStravnikId() + "vydejnaID=" + terminal.getPlaceId() + "datum=" + new java.util.Date() + ";" + ex);
                    order.setToken(token);
                    order.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(order.getState()), new Prop(order.getToken())));
                    return order;
                }
                if (!resultList.isEmpty()) {
                    order.setOrdItemState(1);
                    logger.debug("status: uz vydano");
                }
            }
        }
        // Builds the display list of today's orders at this place that cannot be served now. An
        // order lands here when it is outside its template window, or fully served within it, or
        // lacks an rtr_meals row for this terminal and portion size covering the current date and
        // time, or is caught by an active type-1 special rule whose null columns match anything.
        // Parameters 1 to 7 are category, diner, place, terminal, portion size, terminal and
        // category.
        List itemListAll = new ArrayList();

        cnq = ema.createNativeQuery("SELECT * FROM tobjednavky AS t LEFT JOIN rtr_sablony as sab ON sab.id = (SELECT r.id from rtr_sablony as r where (current_date BETWEEN r.platiOd AND r.platiDo) AND (r.id_kategorie = ? OR r.id_kategorie = 0) AND ((r.dayOfWeek = (WEEKDAY(current_date)+1)) OR (r.dayOfWeek=0) OR (r.dayOfWeek is NULL)) AND r.variant = t.chod_Id AND r.id_misto = t.vydejna_Id ORDER BY r.id_kategorie DESC, r.dayofweek DESC, r.priority DESC LIMIT 1) WHERE t.platne >= 0 AND t.stravnik_Id = ? AND t.vydejna_Id = ? AND t.datum = current_date AND t.kusu > 0 AND ((NOT(current_time BETWEEN TIME(sab.vydejOd) AND TIME(sab.vydejDo))) OR (t.vydanoKusu >= t.kusu AND (current_time BETWEEN TIME(sab.vydejOd) AND TIME(sab.vydejDo))) OR NOT EXISTS (SELECT * FROM rtr_meals AS rma WHERE rma.terminal_id = ? AND rma.meal_id = t.chod_Id AND rma.velikostPorce = ? AND (current_date BETWEEN rma.vydejOd AND rma.vydejDo) AND current_time BETWEEN TIME(rma.vydejOd) AND TIME(rma.vydejDo) ) OR EXISTS (SELECT * FROM rtr_special AS rspec WHERE rspec.platne=1 AND rspec.typ=1 AND (rspec.terminal_id = ? or rspec.terminal_id is NULL) AND (rspec.chod_id = t.chod_Id OR rspec.chod_id IS NULL) AND (rspec.vydejna_id = t.vydejna_id or rspec.vydejna_id IS NULL) AND (rspec.kategorie_id = ? OR rspec.kategorie_id IS NULL) AND (current_date BETWEEN rspec.platiOd AND rspec.platiDo) AND (current_time BETWEEN TIME(rspec.platiOd) AND TIME(rspec.platiDo))) )", Tobjednavky.class);
        cnq.setParameter(1, strav.getKategorieId());
        cnq.setParameter(2, strav.getStravnikId());
        cnq.setParameter(3, terminal.getPlaceId());
        cnq.setParameter(4, terminal.getId());
        cnq.setParameter(5, kateg.getVelikostPorce());
        cnq.setParameter(6, terminal.getId());
        cnq.setParameter(7, strav.getKategorieId());

        try {
            resultList = (List<Tobjednavky>) cnq.getResultList();
        } catch (Exception ex) {
            order.setState(LocalResourceFactory._res_errorLoadObjednavky);
            logger.error("chyba - nacitani objednavek, ID=" + strav.getStravnikId() + "vydejnaID=" + terminal.getPlaceId() + "datum=" + new java.util.Date() + ";" + ex);
            order.setToken(token);
            order.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(order.getState()), new Prop(order.getToken())));
            return order;
        }
        
        listIterSETACK = resultList.listIterator();
        while (listIterSETACK.hasNext()) {
            obj = (Tobjednavky) listIterSETACK.next();
            ema.refresh(obj);
            
            // One ResItemNoA is built per row. If the meal cannot be loaded, the item is still
            // added, with whatever fields were set before the failure.
            ResItemNoA itemA = new ResItemNoA();
            cnq = ema.createNamedQuery("Tchody.findByChodId");
            cnq.setParameter("chodId", obj.getChodId());
            Tchody chod = new Tchody();
            try {
                chod = (Tchody) cnq.getSingleResult();
                ema.refresh(chod);
                RtrSablony rSab = new RtrSablony();
                
                // When the template lookup fails, rSab stays the empty instance created above. Its
                // values then flow into the priority and, for orders with pieces left, into the
                // display time. An exception from that lands in the outer catch.
                try {
                    cnq = ema.createNamedQuery("RtrSablony.findByMistoVariantKateg");
                    cnq.setParameter("idMisto", terminal.getPlaceId());
                    cnq.setParameter("variant", chod.getChodId());
                    cnq.setParameter("idKategorie", strav.getKategorieId());
                    cnq.setParameter("wday", LocalResourceFactory.getMWeekDay(new java.util.Date()));
                    cnq.setMaxResults(1);
                    
                    rSab = (RtrSablony) cnq.getSingleResult();
                    ema.refresh(rSab);
                } catch (Exception ex) {
                    logger.error("chyba - nacitani rtr sablony;" + ex);
                    logger.error("idMisto:" + terminal.getPlaceId() + " variant:" + chod.getChodId() + " idKategorie:" + strav.getKategorieId());

                }
                
                
                itemA.setPriority(rSab.getPoradiJid());
                
                itemA.setId(obj.getObjednavkaId());
                itemA.setMealSymb(chod.getZkratkaChodu());
                itemA.setName(chod.getChodTxt());
                itemA.setCountAll(obj.getKusu());
                itemA.setCountAvailable(obj.getKusu() - obj.getVydanoKusu());

                // An order with pieces left shows its template's serving start; a fully served one
                // shows its last serving time. The date part is replaced by today's, so only the
                // clock time is meaningful.
                Calendar timeDisplay = new GregorianCalendar();
                if (obj.getKusu() > obj.getVydanoKusu()) {
                    itemA.setAvailable(Boolean.TRUE);
                    timeDisplay.setTime(rSab.getVydejOd());
                } else {
                    itemA.setAvailable(Boolean.FALSE);
                    timeDisplay.setTime(obj.getVydejPosledniCas());
                }
                Calendar actual = new GregorianCalendar();
                actual.setTime(new java.util.Date());
                timeDisplay.set(actual.get(Calendar.YEAR), actual.get(Calendar.MONTH), actual.get(Calendar.DAY_OF_MONTH));
                itemA.setTimeDisplay(timeDisplay.getTime());
            } catch (Exception ex) {
                logger.error("chyba - nacitani chodu;" + ex);
            }

            itemListAll.add(itemA);
            logger.debug("-neaktualni:" + itemA.getId() + ", " + itemA.getMealSymb() + ", " + itemA.getAvailable() + ", " + itemA.getTimeDisplay());
        }
        java.util.Collections.sort(itemListAll);
        ResItemNoA[] vysA = (ResItemNoA[]) itemListAll.toArray(new ResItemNoA[itemListAll.size()]);

        order.setOrdItemAll(vysA);
        order.setToken(token);
        order.setState(LocalResourceFactory._res_setStateOK);
        // The success signature covers fixed token, name, surname, account, item summary, item
        // state, state and token, in that order. A field left null contributes nothing, and the
        // item state contributes its number, for example "0".
        order.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(order.getName()), new Prop(order.getSurname()), new Prop(order.getAccount()), new Prop(order.getItemsInfo()), new Prop(order.getOrdItemState()), new Prop(order.getState()), new Prop(order.getToken())));
        logger.info("OK");

        return order;
    }

    /**
     * Marks one piece of an order as served, optionally returns the remaining portion count for
     * that meal, and may report the serving to a configured address. Any rejection before the
     * update returns result false, signed over fixed token, "false" and token. Once the update
     * commits, the result is true whatever happens in the later steps.
     */
    @WebMethod(operationName = "setOrd")
    public ResResult setOrd(@WebParam(name = "idObj")
            int id,
            @WebParam(name = "terminalId")
            int vydId,
            @WebParam(name = "countMeals")
            int countMeals,
            @WebParam(name = "token")
            String token,
            @WebParam(name = "created")
            Date created,
            @WebParam(name = "password")
            String password) {
        Logger logger = LogManager.getLogger(Res.class);
        ResResult resResult = new ResResult();

        logger.info("####################");
        logger.info("Vydani objednavky: idObj: " + id + " terminal: " + vydId + " token: " + token + " created: " + created + " hash: " + password);
        if (!LocalResourceFactory._res_ReSEnable.equals("1")) {
            resResult.setResult(false);
            resResult.setToken(token);
            resResult.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(resResult.getResult()), new Prop(resResult.getToken())));
            return resResult;
        }
        // An order or terminal id of 0 is accepted; only negative values are refused.
        if (id < 0 || vydId < 0) {
            logger.error("chyba vstupu id=" + id + ", vydId=" + vydId);
            resResult.setResult(false);
            resResult.setToken(token);
            resResult.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(resResult.getResult()), new Prop(resResult.getToken())));
            return resResult;
        }
        if (token == null || token.equals("")) {
            logger.error("chyba vstupu - token=" + token);
            resResult.setResult(false);
            resResult.setToken(token);
            resResult.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(resResult.getResult()), new Prop(resResult.getToken())));
            return resResult;
        }
        if (LocalResourceFactory._res_checkCreated.equals("1")) {
            if (created == null || created.after(Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague")).getTime())) {
                logger.error("chyba vstupu - created=" + created);
                resResult.setResult(false);
                resResult.setToken(token);
                resResult.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(resResult.getResult()), new Prop(resResult.getToken())));
                return resResult;
            }

            Calendar nowDT = Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague"));
            nowDT.setTimeInMillis(nowDT.getTimeInMillis() - Integer.parseInt(LocalResourceFactory._res_timeoutCreated));
            if (created.before(nowDT.getTime())) {
                logger.error("chyba vstupu - created Timeout=" + created + " now-deltaT=" + nowDT.getTime());
                resResult.setResult(false);
                resResult.setToken(token);
                resResult.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(resResult.getResult()), new Prop(resResult.getToken())));
                return resResult;
            }
        }
        // The signed string is fixed token, order id, terminal id, token and created. countMeals
        // is not part of it, so the peer signs only these five values.
        String sign = Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(id), new Prop(vydId), new Prop(token), new Prop(created));
        if (!sign.equals(password)) {
            logger.error("chyba vstupu - nesedi otisk zpravy=");
            logger.error("-prichozi:" + password);
            logger.error("-vypocten:" + sign);
            resResult.setResult(false);
            resResult.setToken(token);
            resResult.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(resResult.getResult()), new Prop(resResult.getToken())));
            return resResult;
        }

        EntityManager ema = LocalResourceFactory.getEntityManager();

        logger.debug("nacitani objednavky, ID=" + id);
        Query cnq = ema.createNamedQuery("Tobjednavky.findByObjednavkaId");
        cnq.setParameter("objednavkaId", id);

        // A missing order, or several matching rows, ends with false before anything is written.
        Tobjednavky obj = new Tobjednavky();
        try {
            obj = (Tobjednavky) cnq.getSingleResult();
            ema.refresh(obj);
        } catch (Exception ex) {
            logger.error("chyba nacitani objednavky, ID=" + id + ";" + ex);
            resResult.setResult(false);
            resResult.setToken(token);
            resResult.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(resResult.getResult()), new Prop(resResult.getToken())));
            return resResult;
        }
        // An order with no pieces left is refused, for example kusu 2 with vydanoKusu 2.
        if (obj.getKusu() <= obj.getVydanoKusu()) {
            logger.error("objednavka vydanoKusu >= kusu, ID=" + id);
            resResult.setResult(false);
            resResult.setToken(token);
            resResult.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(resResult.getResult()), new Prop(resResult.getToken())));
            return resResult;
        }

        // The first-serving time and date are set only while nothing has been served, so they keep
        // the moment of the first piece. Every call moves the last-serving fields and adds exactly
        // one served piece. The source value is read from configuration as an integer.
        ema.getTransaction().begin();
        if (obj.getVydanoKusu() == 0) {
            obj.setVydejPrvniCas(Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague")).getTime());
            obj.setVydejPrvniDatum(Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague")).getTime());
        }

        obj.setVydejPosledniCas(Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague")).getTime());
        obj.setVydejPosledniDatum(Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague")).getTime());
        obj.setVydanoKusu(obj.getVydanoKusu() + 1);
        obj.setVydanoZdroj(Integer.parseInt(LocalResourceFactory._res_zdrojVyd));

        logger.debug("objednavka oznacena za vydanou, ID=" + id);
        ema.persist(obj);

        ema.getTransaction().commit();

        // The diner is loaded only for the portion count and the report. If the lookup fails,
        // strav stays an empty instance and the later steps run with it.
        cnq = ema.createNamedQuery("Tstravnici.findActualStravnik");
        cnq.setParameter("stravnikId", obj.getStravnikId());
        cnq.setParameter("casDo", new java.util.Date());

        Tstravnici strav = new Tstravnici();
        try {
            strav = (Tstravnici) cnq.getSingleResult();
            ema.refresh(strav);
        } catch (Exception ex) {
            logger.error("chyba nacitani stravnika, ID=" + obj.getStravnikId() + ";" + ex);
        }
        
        // The count is computed only when countMeals is exactly 1; otherwise coutMeals keeps
        // whatever value ResResult starts with.
        if (countMeals == 1) {
            cnq = ema.createNamedQuery("Tkategorie.findByKategorieId");
            cnq.setParameter("kategorieId", strav.getKategorieId());
            
            Tkategorie kateg = new Tkategorie();
            try {
                kateg = (Tkategorie) cnq.getSingleResult();
                ema.refresh(kateg);
            } catch (Exception ex) {
                logger.error("chyba - nacitani kategorie stravnika, Kateg_ID=" + strav.getKategorieId() + ";" + ex);
            }
            // If the category lookup failed, kateg is empty: velPorce is "null", no diner matches
            // and the count is zero.
            String velPorce = String.valueOf(kateg.getVelikostPorce());
            try {
                // _res_sumVelPorce lists comma-separated portion sizes that are counted together.
                // With "1,2", a diner of size 2 gets IN (1,2), and a diner of size 3 gets IN (3).
                // Entries are compared as text, so "1, 2" holds " 2", which does not match size 2.
                List<String> listVelPorce = new ArrayList<String>(Arrays.asList(LocalResourceFactory._res_sumVelPorce.split(",")));
                if (listVelPorce.contains(velPorce)) {
                    velPorce = LocalResourceFactory._res_sumVelPorce;
                }
            } catch (Exception ex) {
                logger.error("chyba - pri nacitani sumovani velkosti porci, velPorce=" + velPorce + ";" + ex);
            }

            
            try {
                SimpleDateFormat sdfDestination = new SimpleDateFormat("yyyy-MM-dd");
                String spec_count = "AND 1=1 ";
                // mealsCountType narrows which diners count. Type 1 excludes rows with Hromadny 1,
                // type 2 keeps diners whose chip id is above 0, and type 3 keeps diners whose chip
                // has CipStav 0. Type 0, or any other number, applies no filter. A non-numeric
                // value throws into the catch below, and no count is set.
                switch (Integer.parseInt(LocalResourceFactory._res_mealsCountType)) {
                    case 0: spec_count = "AND 1=1 ";
                        break;
                    case 1: spec_count = "AND tstravnici.Hromadny <> 1 ";
                        break;
                    case 2: spec_count= "AND tstravnici.Cip_Id > 0 ";
                        break;
                    case 3: spec_count= "AND tcipy.CipStav = 0 ";
                        break;
                    default: spec_count = "AND 1=1 ";
                        break;
                } 
                // Counts the remaining pieces for the order's place, date and meal among diners
                // valid on that date; a platnostDo of '00-00-00' or NULL means no end. The
                // difference is NULL when no row matches, and that becomes zero. The cast expects
                // the driver to return BigDecimal for the SUM; any other type is caught and leaves
                // the count unset.
                cnq = ema.createNativeQuery(
                     "SELECT (SUM(tobjednavky.kusu) - SUM(tobjednavky.vydanoKusu)) as vysl FROM tobjednavky "
                    + " LEFT JOIN tstravnici ON tstravnici.stravnik_Id = tobjednavky.stravnik_Id"
                    + " LEFT JOIN tkategorie ON tkategorie.kategorie_id = tstravnici.kategorie_id"
                    + " LEFT JOIN tcipy ON tstravnici.Cip_Id = tcipy.Cip_Id"
                    + " WHERE tobjednavky.platne >= 0"
                    + " AND tobjednavky.vydejna_Id = ?"
                    + " AND tobjednavky.datum = ?"
                    + " AND tobjednavky.chod_Id = ?"
                    + " AND (tstravnici.platnostOd <= ?)"
                    + " AND (tstravnici.platnostDo >= ? OR tstravnici.platnostDo = '00-00-00' OR tstravnici.platnostDo IS NULL)"
                    + " "+spec_count
                    + "AND tkategorie.velikostPorce IN (" + velPorce + ")"
                );
                
                cnq.setParameter(1, obj.getVydejnaId());
                // Dates are passed as yyyy-MM-dd strings, so the time part of the order date plays
                // no role.
                cnq.setParameter(2, sdfDestination.format(obj.getDatum()));
                cnq.setParameter(3, obj.getChodId());
                cnq.setParameter(4, sdfDestination.format(obj.getDatum()));
                cnq.setParameter(5, sdfDestination.format(obj.getDatum()));
                
                
                
                
                BigDecimal coutr = (BigDecimal) cnq.getSingleResult();
                if (coutr != null) {
                    resResult.setCoutMeals(coutr);
                } else {
                    resResult.setCoutMeals(BigDecimal.ZERO);
                }
            } catch (Exception ex) {
                logger.error("chyba - nacitani poctu porci=;" + ex);
            }
        }
        
        // Reporting runs only when enabled. The meal and its type are looked up even if a step
        // fails, leaving empty instances whose type index then decides the check below.
        if (LocalResourceFactory._res_MSKRepEnable.equals("1")) {
            cnq = ema.createNamedQuery("Tchody.findByChodId");
            cnq.setParameter("chodId", obj.getChodId());

            Tchody tch = new Tchody();
            try {
                tch = (Tchody) cnq.getSingleResult();
                ema.refresh(tch);
            } catch (Exception ex) {
                logger.error("chyba nacitani chodu, ID=" + obj.getChodId() + ";" + ex);
            }

            cnq = ema.createNamedQuery("Ttypychodu.findByTypChoduId");
            cnq.setParameter("typChoduId", tch.getTypChodu());

            Ttypychodu ttyp = new Ttypychodu();
            try {
                ttyp = (Ttypychodu) cnq.getSingleResult();
                ema.refresh(ttyp);
            } catch (Exception ex) {
                logger.error("chyba nacitani typu chodu, ID=" + tch.getTypChodu() + ";" + ex);
            }

            // _res_MSKRepTypIndex is a comma-separated list of type indexes compared as text.
            // "1,2" matches index 2, while "1, 2" holds " 2" and does not.
            List<String> listTypIndex = new ArrayList<String>(Arrays.asList(LocalResourceFactory._res_MSKRepTypIndex.split(",")));
            if (listTypIndex.contains(String.valueOf(ttyp.getTypIndex()))) {
                // report the serving only once per day and person
                try {
                    // Without the diner (lookup failed) this throws and nothing is reported.
                    cnq = ema.createNamedQuery("MskLog.findByOscisAndDatum");
                    cnq.setParameter("oscis", strav.getStravnikCis().toString());
                    cnq.setParameter("lDate", new java.util.Date());

                    List<MskLog> mL = new ArrayList();
                    mL = (List<MskLog>) cnq.getResultList();
                    if (mL.isEmpty()) {
                        // The URL is the configured base with a single trailing slash, then the
                        // diner number, a slash and the current time. The Z is a quoted literal,
                        // and SimpleDateFormat writes the time in the JVM default time zone.
                        String postURL = LocalResourceFactory._res_MSKRepAddr;
                        if (!postURL.endsWith("/")) {
                            postURL = postURL + "/";
                        }
                        DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                        postURL = postURL + strav.getStravnikCis().toString() + "/" + df1.format(new java.util.Date());


                        logger.debug("+ POST " + postURL);
                        URL url1 = new URL(postURL);
                        HttpURLConnection con1 = (HttpURLConnection) url1.openConnection();

                        // No request body is written. Reading the input stream sends the POST, and
                        // a reply status of 400 or above makes getInputStream throw. The catch
                        // below logs that without writing a log row, so a later serving will post
                        // again.
                        con1.setRequestMethod("POST");
                        con1.setRequestProperty("Content-Type", "application/json; utf-8");
                        con1.setRequestProperty("Accept", "application/json");
                        con1.setDoOutput(true);


                        try (BufferedReader br = new BufferedReader(
                                new InputStreamReader(con1.getInputStream(), "utf-8"))) {
                            StringBuilder response = new StringBuilder();

                            String responseLine = null;
                            while ((responseLine = br.readLine()) != null) {
                                response.append(responseLine.trim());
                            }
                            logger.debug(response.toString());
                            // The row stores the diner number, the current moment and the response
                            // as status, built from the trimmed response lines joined without
                            // separators. The lookup above finds this row on later servings.
                            MskLog mlog = new MskLog();
                            mlog.setDt(new java.util.Date());
                            mlog.setDatum(new java.util.Date());
                            mlog.setOscis(strav.getStravnikCis().toString());
                            mlog.setStatus(response.toString());

                            ema.getTransaction().begin();
                            ema.persist(mlog);
                            ema.getTransaction().commit();
                        }
                    }
                } catch (Exception ex) {
                    // Any reporting failure, an unreachable address included, is only logged. The
                    // serving stays committed.
                    logger.error("chyba zpracovani msk_log;" + ex);
                }

            }
        }

        // This is reached even when the count or the report failed, because the serving was
        // already committed before them.
        resResult.setResult(true);
        resResult.setToken(token);
        resResult.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(resResult.getResult()), new Prop(resResult.getToken())));

        logger.info("OK");

        return resResult;
    }

    /**
     * Returns portion counts for the current moment at a terminal. After the shared checks it
     * signs fixed token, terminal id, token and created. It then calls getMealsNextCookDay with no
     * date, which uses the present time without moving it to a cooking day.
     */
    @WebMethod(operationName = "getMeals")
    public ResMeals getMeals(@WebParam(name = "terminalId")
            int vydId,
            @WebParam(name = "token")
            String token,
            @WebParam(name = "created")
            Date created,
            @WebParam(name = "password")
            String password) {
        Logger logger = LogManager.getLogger(Res.class);

        logger.info("####################");
        logger.info("Nacitani poctu porci: terminal: " + vydId + " token: " + token + " created: " + created + " hash: " + password);

        ResMeals restMeals = new ResMeals();

        if (!LocalResourceFactory._res_ReSEnable.equals("1")) {
            restMeals.setState("");
            restMeals.setToken(token);
            restMeals.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(restMeals.getState()), new Prop(restMeals.getToken())));
            return restMeals;
        }
        // A terminal id of 0 passes here; getMealsNextCookDay still requires the terminal to
        // exist.
        if (vydId < 0) {
            restMeals.setState(LocalResourceFactory._res_errorInVyd);
            logger.error("chyba vstupu - vydejnaId=" + vydId);
            restMeals.setToken(token);
            restMeals.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(restMeals.getState()), new Prop(restMeals.getToken())));
            return restMeals;
        }
        if (token == null || token.equals("")) {
            restMeals.setState(LocalResourceFactory._res_errorInToken);
            logger.error("chyba vstupu - token=" + token);
            restMeals.setToken(token);
            restMeals.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(restMeals.getState()), new Prop(restMeals.getToken())));
            return restMeals;
        }
        if (LocalResourceFactory._res_checkCreated.equals("1")) {
            if (created == null || created.after(Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague")).getTime())) {
                restMeals.setState(LocalResourceFactory._res_errorInCreated);
                logger.error("chyba vstupu - created=" + created);
                restMeals.setToken(token);
                restMeals.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(restMeals.getState()), new Prop(restMeals.getToken())));
                return restMeals;
            }

            Calendar nowDT = Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague"));
            nowDT.setTimeInMillis(nowDT.getTimeInMillis() - Integer.parseInt(LocalResourceFactory._res_timeoutCreated));
            if (created.before(nowDT.getTime())) {
                restMeals.setState(LocalResourceFactory._res_errorInCreatedTimeout);
                logger.error("chyba vstupu - created Timeout=" + created + " now-deltaT=" + nowDT.getTime());
                restMeals.setToken(token);
                restMeals.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(restMeals.getState()), new Prop(restMeals.getToken())));
                return restMeals;
            }
        }

        // The expected signature leaves out any date, unlike getMealsDate, so a terminal must sign
        // these four values only.
        String sign = Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(vydId), new Prop(token), new Prop(created));
        if (!sign.equals(password)) {
            logger.error("chyba vstupu - nesedi otisk zpravy=");
            logger.error("-prichozi:" + password);
            logger.error("-vypocten:" + sign);
            restMeals.setState(LocalResourceFactory._res_errorInPassword);
            restMeals.setToken(token);
            restMeals.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(restMeals.getState()), new Prop(restMeals.getToken())));
            return restMeals;
        }

        // The reply from getMealsNextCookDay carries its own signature, on its error paths as
        // well.
        return getMealsNextCookDay(null, vydId, token);
    }

    /**
     * Works like getMeals for a given date, which must not be null. getMealsNextCookDay moves that
     * date to the next cooking day before counting.
     */
    @WebMethod(operationName = "getMealsDate")
    public ResMeals getMealsDate(@WebParam(name = "terminalId")
            int vydId,
            @WebParam(name = "token")
            String token,
            @WebParam(name = "date")
            Date date,
            @WebParam(name = "created")
            Date created,
            @WebParam(name = "password")
            String password) {
        Logger logger = LogManager.getLogger(Res.class);

        logger.info("####################");
        logger.info("Nacitani poctu porci na den: terminal: " + vydId + " token: " + token + " date: " + date + " created: " + created + " hash: " + password);

        ResMeals restMeals = new ResMeals();

        if (!LocalResourceFactory._res_ReSEnable.equals("1")) {
            restMeals.setState("");
            restMeals.setToken(token);
            restMeals.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(restMeals.getState()), new Prop(restMeals.getToken())));
            return restMeals;
        }
        if (vydId < 0) {
            restMeals.setState(LocalResourceFactory._res_errorInVyd);
            logger.error("chyba vstupu - vydejnaId=" + vydId);
            restMeals.setToken(token);
            restMeals.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(restMeals.getState()), new Prop(restMeals.getToken())));
            return restMeals;
        }
        if (token == null || token.equals("")) {
            restMeals.setState(LocalResourceFactory._res_errorInToken);
            logger.error("chyba vstupu - token=" + token);
            restMeals.setToken(token);
            restMeals.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(restMeals.getState()), new Prop(restMeals.getToken())));
            return restMeals;
        }
        // The date is checked before created, so a missing date reports its own error state even
        // when created is wrong too.
        if (date == null) {
            restMeals.setState(LocalResourceFactory._res_errorInDate);
            logger.error("chyba vstupu - date=" + date);
            restMeals.setToken(token);
            restMeals.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(restMeals.getState()), new Prop(restMeals.getToken())));
            return restMeals;
        }
        if (LocalResourceFactory._res_checkCreated.equals("1")) {
            if (created == null || created.after(Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague")).getTime())) {
                restMeals.setState(LocalResourceFactory._res_errorInCreated);
                logger.error("chyba vstupu - created=" + created);
                restMeals.setToken(token);
                restMeals.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(restMeals.getState()), new Prop(restMeals.getToken())));
                return restMeals;
            }

            Calendar nowDT = Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague"));
            nowDT.setTimeInMillis(nowDT.getTimeInMillis() - Integer.parseInt(LocalResourceFactory._res_timeoutCreated));
            if (created.before(nowDT.getTime())) {
                restMeals.setState(LocalResourceFactory._res_errorInCreatedTimeout);
                logger.error("chyba vstupu - created Timeout=" + created + " now-deltaT=" + nowDT.getTime());
                restMeals.setToken(token);
                restMeals.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(restMeals.getState()), new Prop(restMeals.getToken())));
                return restMeals;
            }
        }

        // The date is signed as grouped epoch milliseconds, placed between the terminal id and the
        // token.
        String sign = Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(vydId), new Prop(date), new Prop(token), new Prop(created));
        if (!sign.equals(password)) {
            logger.error("chyba vstupu - nesedi otisk zpravy=");
            logger.error("-prichozi:" + password);
            logger.error("-vypocten:" + sign);
            restMeals.setState(LocalResourceFactory._res_errorInPassword);
            restMeals.setToken(token);
            restMeals.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(restMeals.getState()), new Prop(restMeals.getToken())));
            return restMeals;
        }

        // getMealsNextCookDay modifies this Date object in place when it shifts the day.
        return getMealsNextCookDay(date, vydId, token);
    }

    /**
     * Finds diners by one of the fields surname, p_number, r_number, v_symbol or pin, and lists
     * those who are currently valid, allowed at this terminal's place and holding a usable chip. A
     * rejected or failing request returns an empty list signed only over fixed token and token,
     * with no error state, so the reply looks the same as a search with no hits.
     */
    @WebMethod(operationName = "getSearchList")
    public ResSearch getSearchList(@WebParam(name = "field")
            String field,
            @WebParam(name = "value")
            String value,
            @WebParam(name = "terminalId")
            int vydId,
            @WebParam(name = "token")
            String token,
            @WebParam(name = "created")
            Date created,
            @WebParam(name = "password")
            String password) {
        Logger logger = LogManager.getLogger(Res.class);

        logger.info("####################");
        logger.info("Nacitani seznamu stravniku: field: " + field + " value: " + value + " terminal: " + vydId + " token: " + token + " created: " + created + " hash: " + password);

        ResSearch resSearch = new ResSearch();

        // When the service is disabled, the reply is the same empty, signed list as for a failed
        // request.
        if (!LocalResourceFactory._res_ReSEnable.equals("1")) {
            resSearch.setToken(token);
            resSearch.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(resSearch.getToken())));
            return resSearch;
        }
        if (vydId < 0) {
            logger.error("chyba vstupu - vydejnaId=" + vydId);
            resSearch.setToken(token);
            resSearch.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(resSearch.getToken())));
            return resSearch;
        }
        if (field == null || field.equals("")) {
            logger.error("chyba vstupu - filed=" + field);
            resSearch.setToken(token);
            resSearch.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(resSearch.getToken())));
            return resSearch;
        }
        if (value == null || value.equals("")) {
            logger.error("chyba vstupu - value=" + value);
            resSearch.setToken(token);
            resSearch.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(resSearch.getToken())));
            return resSearch;
        }
        if (token == null || token.equals("")) {
            logger.error("chyba vstupu - token=" + token);
            resSearch.setToken(token);
            resSearch.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(resSearch.getToken())));
            return resSearch;
        }
        if (LocalResourceFactory._res_checkCreated.equals("1")) {
            if (created == null || created.after(Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague")).getTime())) {
                logger.error("chyba vstupu - created=" + created);
                resSearch.setToken(token);
                resSearch.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(resSearch.getToken())));
                return resSearch;
            }

            Calendar nowDT = Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague"));
            nowDT.setTimeInMillis(nowDT.getTimeInMillis() - Integer.parseInt(LocalResourceFactory._res_timeoutCreated));
            if (created.before(nowDT.getTime())) {
                logger.error("chyba vstupu - created Timeout=" + created + " now-deltaT=" + nowDT.getTime());
                resSearch.setToken(token);
                resSearch.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(resSearch.getToken())));
                return resSearch;
            }
        }

        // The signed string is fixed token, field, value, terminal id, token and created, in that
        // order.
        String sign = Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(field), new Prop(value), new Prop(vydId), new Prop(token), new Prop(created));
        if (!sign.equals(password)) {
            logger.error("chyba vstupu - nesedi otisk zpravy=");
            logger.error("-prichozi:" + password);
            logger.error("-vypocten:" + sign);
            resSearch.setToken(token);
            resSearch.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(resSearch.getToken())));
            return resSearch;
        }

        EntityManager ema = LocalResourceFactory.getEntityManager();

        Query cnq = ema.createNamedQuery("RtrTerminals.findById");
        cnq.setParameter("id", vydId);
        RtrTerminals terminal = new RtrTerminals();
        try {
            terminal = (RtrTerminals) cnq.getSingleResult();
            ema.refresh(terminal);
        } catch (Exception ex) {
            logger.error("chyba - nacitani terminalu=" + vydId + ";" + ex);
            resSearch.setToken(token);
            resSearch.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(resSearch.getToken())));
            return resSearch;
        }

        // resultIDs keeps diner ids in first-seen order without duplicates, because several rows
        // can point to the same diner.
        List<Integer> resultIDs = new ArrayList();
        List itemList = new ArrayList();
        List resultList = new ArrayList();

        Tstravnici ts = new Tstravnici();
        Tpiny tp = new Tpiny();
        Tstravnicistat tst = new Tstravnicistat();
        Tzakvyd zakv = new Tzakvyd();
        Tcipy cip = new Tcipy();
        Ttridy trid = new Ttridy();
        Tskupiny skup = new Tskupiny();
        Tkategorie kateg = new Tkategorie();
        Torg org1 = new Torg();

        // For surname, the value gets a trailing % so the named query can match names by prefix.
        if (field.equals("surname")) {
            cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikPrijmeniLike");
            cnq.setParameter("stravnikPrijmeniLike", value + "%");

            try {
                resultList = (List<Tstravnicistat>) cnq.getResultList();
                ListIterator listIterSETACK = resultList.listIterator();

                while (listIterSETACK.hasNext()) {
                    tst = (Tstravnicistat) listIterSETACK.next();
                    ema.refresh(tst);
                    if (!resultIDs.contains(tst.getStravnikId())) {
                        resultIDs.add(tst.getStravnikId());
                    }

                }
            } catch (Exception ex) {
                logger.debug("nacitani tstravnicistat " + field + "=" + value + ";" + ex);
                resSearch.setToken(token);
                resSearch.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(resSearch.getToken())));
                return resSearch;
            }

        } else if (field.equals("p_number") || field.equals("r_number") || field.equals("v_symbol")) {
            // Integer.parseInt for p_number runs outside the try below, so a non-numeric value
            // throws out of the method instead of yielding an empty list.
            if (field.equals("p_number")) {
                cnq = ema.createNamedQuery("Tstravnici.findByStravnikCis");
                cnq.setParameter("stravnikCis", Integer.parseInt(value));
            }
            if (field.equals("r_number")) {
                cnq = ema.createNamedQuery("Tstravnici.findByEvCis");
                cnq.setParameter("evCis", value);
            }
            if (field.equals("v_symbol")) {
                cnq = ema.createNamedQuery("Tstravnici.findByStravnikVarSymbol");
                cnq.setParameter("stravnikVarSymbol", value);
            }
            try {
                resultList = (List<Tstravnici>) cnq.getResultList();
                ListIterator listIterSETACK = resultList.listIterator();

                while (listIterSETACK.hasNext()) {
                    ts = (Tstravnici) listIterSETACK.next();
                    ema.refresh(ts);
                    if (!resultIDs.contains(ts.getStravnikId())) {
                        resultIDs.add(ts.getStravnikId());
                    }

                }
            } catch (Exception ex) {
                logger.debug("nacitani tstravnici " + field + "=" + value + ";" + ex);
                resSearch.setToken(token);
                resSearch.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(resSearch.getToken())));
                return resSearch;
            }
        } else if (field.equals("pin")) {
            cnq = ema.createNamedQuery("Tpiny.findByPinActPlat");
            cnq.setParameter("pin", value);

            try {
                resultList = (List<Tpiny>) cnq.getResultList();
                ListIterator listIterSETACK = resultList.listIterator();

                while (listIterSETACK.hasNext()) {
                    tp = (Tpiny) listIterSETACK.next();
                    ema.refresh(tp);
                    if (!resultIDs.contains(tp.getStravnikId())) {
                        resultIDs.add(tp.getStravnikId());
                    }

                }
            } catch (Exception ex) {
                logger.debug("nacitani tpiny " + field + "=" + value + ";" + ex);
                resSearch.setToken(token);
                resSearch.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(resSearch.getToken())));
                return resSearch;
            }
        }

        // A field value not named above leaves resultIDs empty, and the reply is an empty, signed
        // list.
        logger.debug("ids " + resultIDs.size());

        ListIterator listIterSETACK = resultIDs.listIterator();
        while (listIterSETACK.hasNext()) {

            int stravnikId = (int) listIterSETACK.next();

            // Each diner needs a current record and a statistics row, and a row whose id is null
            // counts as missing. A diner that fails either check is skipped without logging.
            cnq = ema.createNamedQuery("Tstravnici.findActualStravnik");
            cnq.setParameter("stravnikId", stravnikId);
            cnq.setParameter("casDo", new java.util.Date());
            try {
                ts = (Tstravnici) cnq.getSingleResult();
                ema.refresh(ts);
                if (ts.getStravniciId() == null) {
                    continue;
                }
            } catch (Exception ex) {
                continue;
            }

            cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikId");
            cnq.setParameter("stravnikId", stravnikId);
            try {
                tst = (Tstravnicistat) cnq.getSingleResult();
                ema.refresh(tst);
                if (tst.getStravnikId() == null) {
                    continue;
                }
            } catch (Exception ex) {
                continue;
            }
            // A diner fixed to one place is listed only at terminals of that place. fixVyd 1 with
            // default place 4 is skipped at a terminal whose place is 7, while a diner with fixVyd
            // 0 is listed anywhere.
            if ((tst.getFixVyd() == 1) && (tst.getDefaultVydejna() != terminal.getPlaceId().intValue())) {
                continue;
            }

            // only persons without a serving ban for this place are listed
            cnq = ema.createNamedQuery("Tzakvyd.findByStravnikVydejna");
            // getSingleResult throws NoResultException when no ban row exists, so the entry is
            // built only in that case. One ban row or several, or a failing query, skip the diner.
            cnq.setParameter("stravnikid", stravnikId);
            cnq.setParameter("vydejnaid", terminal.getPlaceId());
            try {
                zakv = (Tzakvyd) cnq.getSingleResult();
                ema.refresh(zakv);
            } catch (Exception e) {
                if (!(e instanceof NoResultException)) {
                    continue;
                }
                // Only diners with a chip id above 0 are listed. Their chip must pass the validity
                // query and have a non-empty code; a null code throws into the catch, which also
                // skips the diner.
                if (ts.getCipId() != null && ts.getCipId() > 0) {
                    cnq = ema.createNamedQuery("Tcipy.findByCipIdPlatnost");
                    cnq.setParameter("cipId", ts.getCipId());
                    try {
                        cip = (Tcipy) cnq.getSingleResult();
                        ema.refresh(cip);
                        if (cip.getCipKod().equals("")) {
                            continue;
                        }
                    } catch (Exception ex) {
                        continue;
                    }

                    // Null text fields become "", so an item never carries null strings.
                    ResSearchItem itm = new ResSearchItem();

                    if (tst.getStravnikJmeno() != null) {
                        itm.setName(tst.getStravnikJmeno());
                    } else {
                        itm.setName("");
                    }
                    if (tst.getStravnikPrijmeni() != null) {
                        itm.setSurname(tst.getStravnikPrijmeni());
                    } else {
                        itm.setSurname("");
                    }
                    if (cip.getCipKod() != null) {
                        itm.setCode(cip.getCipKod());
                    } else {
                        itm.setCode("");
                    }
                    if (ts.getStravnikCis() != null) {
                        itm.setP_number(ts.getStravnikCis().toString());
                    } else {
                        itm.setP_number("");
                    }
                    if (ts.getEvCis() != null) {
                        itm.setR_number(ts.getEvCis());
                    } else {
                        itm.setR_number("");
                    }
                    if (ts.getStravnikVarSymbol() != null) {
                        itm.setV_symbol(ts.getStravnikVarSymbol());
                    } else {
                        itm.setV_symbol("");
                    }

                    // The category reads as portion size, a semicolon and the category text: size
                    // 2 and text "A" give "2;A". A null or 0 category, or a failed lookup, gives
                    // "" and logs an error.
                    if (ts.getKategorieId() != null && ts.getKategorieId() != 0) {
                        cnq = ema.createNamedQuery("Tkategorie.findByKategorieId");
                        cnq.setParameter("kategorieId", ts.getKategorieId());
                        try {
                            kateg = (Tkategorie) cnq.getSingleResult();
                            ema.refresh(kateg);
                            itm.setCategory(kateg.getVelikostPorce().toString() + ';' + kateg.getKategorieTxt());
                        } catch (Exception ex) {
                            logger.error("Chyba nacitani kategorie id=" + ts.getKategorieId() + ";" + ex);
                            itm.setCategory("");
                        }
                    } else {
                        logger.error("Chyba nacitani kategorie id=" + ts.getKategorieId() + ";");
                        itm.setCategory("");
                    }
                    // Class, group and organization follow one rule: a null or 0 id gives ""
                    // without logging, and a failed lookup gives "" with a debug log.
                    if (ts.getTridaId() != null && ts.getTridaId() != 0) {
                        cnq = ema.createNamedQuery("Ttridy.findByTridaId");
                        cnq.setParameter("tridaId", ts.getTridaId());
                        try {
                            trid = (Ttridy) cnq.getSingleResult();
                            ema.refresh(trid);
                            itm.setMclass(trid.getTridaTxt());
                        } catch (Exception ex) {
                            logger.debug("Chyba nacitani tridy id=" + ts.getTridaId() + ";" + ex);
                            itm.setMclass("");
                        }
                    } else {
                        itm.setMclass("");
                    }
                    if (ts.getSkupinaId() != null && ts.getSkupinaId() != 0) {
                        cnq = ema.createNamedQuery("Tskupiny.findBySkupinaId");
                        cnq.setParameter("skupinaId", ts.getSkupinaId());
                        try {
                            skup = (Tskupiny) cnq.getSingleResult();
                            ema.refresh(skup);
                            itm.setGroup(skup.getSkupinaTxt());
                        } catch (Exception ex) {
                            logger.debug("Chyba nacitani skupiny id=" + ts.getSkupinaId() + ";" + ex);
                            itm.setGroup("");
                        }
                    } else {
                        itm.setGroup("");
                    }
                    if (ts.getOrganizaceId() != null && ts.getOrganizaceId() != 0) {
                        cnq = ema.createNamedQuery("Torg.findByOrgId");
                        cnq.setParameter("orgId", ts.getOrganizaceId());
                        try {
                            org1 = (Torg) cnq.getSingleResult();
                            ema.refresh(org1);
                            itm.setOrganization(org1.getOrgTxt());
                        } catch (Exception ex) {
                            logger.debug("Chyba nacitani organizace id=" + ts.getOrganizaceId() + ";" + ex);
                            itm.setOrganization("");
                        }
                    } else {
                        itm.setOrganization("");
                    }

                    itemList.add(itm);

                }
            }

        }

        // Items are sorted by ResSearchItem's natural ordering. The signature covers the fixed
        // token, the getItemsInfo() summary and the token.
        java.util.Collections.sort(itemList);
        ResSearchItem[] rsitm = (ResSearchItem[]) itemList.toArray(new ResSearchItem[itemList.size()]);
        resSearch.setSearchList(rsitm);

        resSearch.setToken(token);
        resSearch.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(resSearch.getItemsInfo()), new Prop(resSearch.getToken())));

        logger.info("Nalezeno=" + itemList.size());

        return resSearch;
    }

    /**
     * Loads the terminal and fixes the day, then builds one ResMeal per rtr_messes row active at
     * that moment, with the remaining piece count for the terminal's place. Error paths return a
     * reply signed over fixed token, state and token.
     */
    private ResMeals getMealsNextCookDay(Date dateCalc, int vydId, String token) {
        ResMeals restMeals = new ResMeals();
        Logger logger = LogManager.getLogger(Res.class);

        EntityManager ema = LocalResourceFactory.getEntityManager();
        Query cnq = ema.createNamedQuery("RtrTerminals.findById");
        cnq.setParameter("id", vydId);
        RtrTerminals terminal = new RtrTerminals();
        try {
            terminal = (RtrTerminals) cnq.getSingleResult();
            ema.refresh(terminal);
        } catch (Exception ex) {
            restMeals.setState(LocalResourceFactory._res_errorLoadTerminal);
            logger.error("chyba - nacitani terminalu=" + vydId + ";" + ex);
            restMeals.setToken(token);
            restMeals.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(restMeals.getState()), new Prop(restMeals.getToken())));
            return restMeals;
        }

        // Without a date, the current moment is used as it is, with no weekend or holiday shift.
        if (dateCalc == null) {
            dateCalc = new java.util.Date();
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat sdfDestination = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdfat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            logger.info("Den: " + sdfat.format(dateCalc));

            // Holidays are those the named query returns for the terminal's place and the given
            // date. A failing query aborts with its own error state.
            cnq = ema.createNamedQuery("RtrSvatky.findByDatumVyd");
            cnq.setParameter("idMisto", terminal.getPlaceId());
            cnq.setParameter("svatekDo", dateCalc);

            List<RtrSvatky> svatekList = new ArrayList();
            try {
                svatekList = (List<RtrSvatky>) cnq.getResultList();
            } catch (Exception ex) {
                restMeals.setState(LocalResourceFactory._res_errorLoadSvatky);
                logger.error("chyba - nacitani svatku;" + ex);
                restMeals.setToken(token);
                restMeals.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(restMeals.getState()), new Prop(restMeals.getToken())));
                return restMeals;
            }

            // The key comes from _ord_rtr_useWeekends. When the setting is missing or unreadable,
            // vikendy stays false and weekends are skipped.
            RtrSetting rtrSet = new RtrSetting();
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

            // move the date to the next cooking day, skipping weekends (unless enabled) and non-working holidays
            Locale locale = new Locale("cs", "CZ");
            TimeZone tz = TimeZone.getTimeZone("Europe/Prague");
            Calendar datObj = GregorianCalendar.getInstance(tz, locale);
            datObj.setFirstDayOfWeek(Calendar.MONDAY);
            datObj.setTime(dateCalc);
            // Starting from midnight in Prague lets the holiday test below compare whole days.
            datObj.set(Calendar.HOUR_OF_DAY, 0);
            datObj.set(Calendar.MINUTE, 0);
            datObj.set(Calendar.SECOND, 0);
            datObj.set(Calendar.MILLISECOND, 0);
            // A Saturday moves two days and a Sunday one day, both landing on Monday. The Sunday
            // test after a Saturday shift does not fire, because the day is then Monday.
            if (!vikendy) {
                if (Calendar.SATURDAY == datObj.get(Calendar.DAY_OF_WEEK)) {
                    datObj.add(Calendar.DATE, 2);
                }
                if (Calendar.SUNDAY == datObj.get(Calendar.DAY_OF_WEEK)) {
                    datObj.add(Calendar.DATE, 1);
                }
            }

            RtrSvatky svatekS = new RtrSvatky();
            ListIterator listIterSETACK = svatekList.listIterator();
            // A non-working holiday whose first and last days include the current day moves it to
            // the day after the holiday ends. Days compare by instant or by equal yyyyMMdd text,
            // so boundary days count. Holidays are checked once, in list order: with a holiday
            // from Monday to Wednesday, a Tuesday becomes Thursday. Working holidays, where
            // pracovni is not 0, are ignored.
            while (listIterSETACK.hasNext()) {
                svatekS = (RtrSvatky) listIterSETACK.next();
                ema.refresh(svatekS);
                if (svatekS.getPracovni() == 0) {
                    if ((svatekS.getSvatekod().before(datObj.getTime()) || sdf.format(svatekS.getSvatekod()).equals(sdf.format(datObj.getTime())))
                            && (svatekS.getSvatekdo().after(datObj.getTime()) || sdf.format(svatekS.getSvatekdo()).equals(sdf.format(datObj.getTime())))) {
                        datObj.setTime(svatekS.getSvatekdo());
                        datObj.add(Calendar.DATE, 1);
                    }
                }
            }
            // A holiday ending on a Friday lands the day on Saturday, which this second pass moves
            // to Monday.
            if (!vikendy) {
                if (Calendar.SATURDAY == datObj.get(Calendar.DAY_OF_WEEK)) {
                    datObj.add(Calendar.DATE, 2);
                }
                if (Calendar.SUNDAY == datObj.get(Calendar.DAY_OF_WEEK)) {
                    datObj.add(Calendar.DATE, 1);
                }
            }
            // The request's clock time is put back, so the rtr_messes query below compares the
            // original time of day on the shifted day. tmp reads that time in the JVM default time
            // zone.
            Calendar tmp = Calendar.getInstance();
            tmp.setTime(dateCalc);
            datObj.set(Calendar.HOUR_OF_DAY, tmp.get(Calendar.HOUR_OF_DAY));
            datObj.set(Calendar.MINUTE, tmp.get(Calendar.MINUTE));
            datObj.set(Calendar.SECOND, tmp.get(Calendar.SECOND));
            datObj.set(Calendar.MILLISECOND, tmp.get(Calendar.MILLISECOND));

            // This writes into the caller's Date object, so getMealsDate's date argument also
            // holds the shifted moment afterwards.
            dateCalc.setTime(datObj.getTime().getTime());
            logger.info("Den varny: " + sdfat.format(dateCalc));
        }

        restMeals.setDateCreate(dateCalc);

        // A rtr_messes row qualifies when the moment lies inside its date range and the moment's
        // time of day lies inside its clock window. Both placeholders receive the same date.
        cnq = ema.createNativeQuery("SELECT * FROM rtr_messes r WHERE r.terminal_id = ? AND (TIME(?) BETWEEN TIME(r.vydejod) AND TIME(r.vydejdo)) AND ( ? BETWEEN r.vydejod AND r.vydejdo)", RtrMesses.class);
        cnq.setParameter(1, terminal.getId());
        cnq.setParameter(2, restMeals.getDateCreate());
        cnq.setParameter(3, restMeals.getDateCreate());
        List resultList = new ArrayList();
        try {
            resultList = (List<RtrMesses>) cnq.getResultList();
        } catch (Exception ex) {
            restMeals.setState(LocalResourceFactory._res_errorLoadChodCount);
            logger.error("chyba - nacitani chodu, terminalID=" + terminal.getId() + " datum=" + restMeals.getDateCreate() + ";" + ex);
            restMeals.setToken(token);
            restMeals.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(restMeals.getState()), new Prop(restMeals.getToken())));
            return restMeals;
        }

        List itemList = new ArrayList();
        RtrMesses mes = new RtrMesses();

        Boolean err = false;

        SimpleDateFormat sdfDestination = new SimpleDateFormat("yyyy-MM-dd");
        // mealsCountType maps the same way as in setOrd. Here it is parsed before the loop and
        // outside any try, so a non-numeric value throws out of the method.
        String spec_count = "AND 1=1 ";
        switch (Integer.parseInt(LocalResourceFactory._res_mealsCountType)) {
            case 0: spec_count = "AND 1=1 ";
                break;
            case 1: spec_count = "AND tstravnici.Hromadny <> 1 ";
                break;
            case 2: spec_count= "AND tstravnici.Cip_Id > 0 ";
                break;
            case 3: spec_count= "AND tcipy.CipStav = 0 ";
                break;
            default: spec_count = "AND 1=1 ";
                break;
        } 

        ListIterator listIterSETACK = resultList.listIterator();
        // Each failed lookup sets err, but the item is still added with the fields that did load.
        // The terminal then gets a partial list together with the error state.
        while (listIterSETACK.hasNext()) {
            mes = (RtrMesses) listIterSETACK.next();
            ema.refresh(mes);

            ResMeal item = new ResMeal();
            item.setMealSize(mes.getVelikostPorce());
            item.setPosition(mes.getShowposition());

            cnq = ema.createNamedQuery("Tchody.findByChodId");
            cnq.setParameter("chodId", mes.getMealId());

            Tchody chod = new Tchody();

            try {
                chod = (Tchody) cnq.getSingleResult();
                ema.refresh(chod);
                item.setName(chod.getChodTxt());
                item.setMealSymb(chod.getZkratkaChodu());
            } catch (Exception ex) {
                err = true;
                logger.error("chyba - nacitani Tchody;" + ex);
                logger.error("chodId: " + mes.getMealId());
            }
            try {
                cnq = ema.createNamedQuery("RtrSymbols.findByChodId");
                cnq.setParameter("chodId", chod.getChodId());
                cnq.setParameter("velikostPorce", mes.getVelikostPorce());
                cnq.setParameter("indexCeny", 1);
                cnq.setParameter("terminalId", terminal.getId());
                cnq.setMaxResults(1);

                RtrSymbols rtrSym = new RtrSymbols();

                rtrSym = (RtrSymbols) cnq.getSingleResult();
                ema.refresh(rtrSym);
                item.setRtrSymb(rtrSym.getSymbol());
            } catch (Exception ex) {
                err = true;
                logger.error("chyba - nacitani RtrSymbols;" + ex);
                logger.error("chodId: " + chod.getChodId() + " velikostPorce: " + mes.getVelikostPorce() + " indexCeny: 1" + " terminalId:" + terminal.getId());
            }
            try {
                // Unlike setOrd, the portion size must match exactly. The place comes from the
                // terminal, and the date is the possibly shifted day as yyyy-MM-dd. A NULL
                // difference becomes zero below.
                cnq = ema.createNativeQuery("SELECT (SUM(tobjednavky.kusu) - SUM(tobjednavky.vydanoKusu)) as vysl FROM tobjednavky  LEFT JOIN tstravnici ON tstravnici.stravnik_Id = tobjednavky.stravnik_Id LEFT JOIN tkategorie ON tkategorie.kategorie_id = tstravnici.kategorie_id LEFT JOIN tcipy ON tstravnici.Cip_Id = tcipy.Cip_Id WHERE tobjednavky.platne >= 0 AND tobjednavky.vydejna_Id = ? "
                        +spec_count
                        + "AND tobjednavky.datum = ? AND tobjednavky.chod_Id = ? AND tkategorie.velikostPorce = ? AND (tstravnici.platnostOd <= ?) AND (tstravnici.platnostDo >= ? OR tstravnici.platnostDo = '00-00-00' OR tstravnici.platnostDo IS NULL)");
                cnq.setParameter(1, terminal.getPlaceId());
                cnq.setParameter(2, sdfDestination.format(restMeals.getDateCreate()));
                cnq.setParameter(3, chod.getChodId());
                cnq.setParameter(4, mes.getVelikostPorce());
                cnq.setParameter(5, sdfDestination.format(restMeals.getDateCreate()));
                cnq.setParameter(6, sdfDestination.format(restMeals.getDateCreate()));

                BigDecimal coutr = (BigDecimal) cnq.getSingleResult();
                if (coutr != null) {
                    item.setCount(coutr);
                } else {
                    item.setCount(BigDecimal.ZERO);
                }
            } catch (Exception ex) {
                err = true;
                logger.error("chyba - nacitani poctu porci;" + ex);
            }
            
            itemList.add(item);
            logger.debug("+" + item.getName() + ", " + item.getRtrSymb()+","+item.getCount()+","+item.getMealSize()+","+item.getPosition());
        }

        // Meals are sorted by the natural ordering of ResMeal.
        Collections.sort(itemList);
        ResMeal[] vys = (ResMeal[]) itemList.toArray(new ResMeal[itemList.size()]);
        restMeals.setResMeals(vys);
        if (err) {
            restMeals.setState(LocalResourceFactory._res_errorLoadChodCount);
        } else {
            restMeals.setState(LocalResourceFactory._res_setStateOK);

            logger.info("OK");
        }
        restMeals.setToken(token);
        // The signature covers fixed token, state, meal summary, the day as epoch milliseconds in
        // grouped form, and token, in that order.
        restMeals.setPassword(Security.getPseudoSign(new Prop(LocalResourceFactory._res_fixedToken), new Prop(restMeals.getState()), new Prop(restMeals.getMealsInfo()), new Prop(restMeals.getDateCreate().getTime()), new Prop(restMeals.getToken())));

        return restMeals;

    }

}
