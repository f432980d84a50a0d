/*
 * Starts and stops the application's shared resources as a servlet context listener. On start,
 * contextInitialized sets the JVM default time zone, has loadProp copy the injected configuration
 * strings into public static fields, builds the JPA factory from the injected database settings,
 * inserts a tzdrojeobj row for each of two configured ids when missing and writes the manifest
 * version into verze. readyTo becomes true only when no exception escapes that sequence. Other
 * code reads the static settings directly and opens its own managers through getEntityManager,
 * which works only while emf is set. On stop, contextDestroyed closes the factory, unregisters
 * JDBC drivers and shuts down the MySQL connector's cleanup thread; getMWeekDay is a standalone
 * date helper.
 */
package cz.telroto;

import com.mysql.cj.jdbc.AbandonedConnectionCleanupThread;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.microprofile.config.inject.ConfigProperty;

@WebListener
public class LocalResourceFactory implements ServletContextListener {
    /**
     * Startup flag for code outside the listener. It is null until contextInitialized runs, set to
     * false at the start of that method, and set to true only after the database and version steps
     * finish without an escaping exception. A failed startup therefore leaves it false, not null.
     */
    public static Boolean readyTo;
    
    /**
     * Shared factory, created once in contextInitialized and closed and reset to null in
     * contextDestroyed. getEntityManager checks it for null, so its state also decides whether
     * callers can get a manager at all. It can be non-null while readyTo is false if startup
     * failed after the factory was built.
     */
    private static EntityManagerFactory emf;
        //loaded from injections

    
    @Inject
    @ConfigProperty(name = "db.user")
    private String dbUser;  
    
    /**
     * The three database fields are read only by this instance in contextInitialized, to override
     * the persistence unit's JDBC URL, user and password. loadProp does not mirror them into
     * static fields. They declare no default, so each key has to exist in the configuration for
     * injection to succeed.
     */
    @Inject
    @ConfigProperty(name = "db.url")
    private String dbUrl; 
    
    @Inject
    @ConfigProperty(name = "db.pass")
    private String dbPass;
    
    /**
     * This ic4a source id and the ord source id injected just below stay instance fields. Startup
     * parses both with Integer.parseInt to look up tzdrojeobj rows and to insert them when absent.
     * Both must therefore hold a decimal integer such as 3; otherwise startup stops before the
     * version step and readyTo stays false.
     */
    @Inject
    @ConfigProperty(name = "ic4a.zdrojObj")
    private String _ic4aZdrojObj;
// dalsi cip zdroj objednavek
    @Inject
    @ConfigProperty(name = "ord.zdrojObj")
    private String _ordZdrojObj;

    /**
     * From here on, each setting pairs a private injected field with a public static field of the
     * same name plus a leading underscore, and loadProp copies each one into its static twin. A
     * new setting therefore needs three edits: the injected field, the static field and a copy
     * line in loadProp. Without the copy line the static field stays null. Values are kept as raw
     * text; nothing in this class parses or checks them.
     */
    @Inject
    @ConfigProperty(name = "ord.enable")
    private String ord_enable;
    /**
     * Static copies like this one are null until contextInitialized has called loadProp, so code
     * that reads them before startup, or in a context whose startup never reached loadProp, sees
     * null.
     */
    public static String _ord_enable;

    @Inject
    @ConfigProperty(name = "ord.testZarizeniEnable")
    private String ord_testZarizeniEnable;    
    public static String _ord_testZarizeniEnable;

// zobrazit ciselnik v metode getKonto    
    @Inject
    @ConfigProperty(name = "ord.vypKonta")
    private String ord_vypKonta;
    public static String _ord_vypKonta;

    @Inject
    @ConfigProperty(name = "ord.cenaChodu")
    private String ord_cenaChodu;
    public static String _ord_cenaChodu;

// zobrazit na odhlaseni na kolik objednavek je prihlasen
    @Inject
    @ConfigProperty(name = "ord.pocetObj")
    private String ord_pocetObj;
    public static String _ord_pocetObj;
    
// pokud je funkce povolena da se nastavit na kterem indexu je vnitrop. objednavaji -- POZOR index NEZ
    @Inject
    @ConfigProperty(name = "ord.setObj")
    private String ord_setObj;
    public static String _ord_setObj;
// je funkce povolena da se nastavit na kterem indexu je vnitrop. objednavaji -- POZOR index NEZ
    @Inject
    @ConfigProperty(name = "ord.getPovolObj")
    private String ord_getPovolObj;
    public static String _ord_getPovolObj;
    // jaky zdroj je priznany v DB
    @Inject
    @ConfigProperty(name = "ord.zdrojObj")
    private String ord_zdrojObj;
    /**
     * This field reads the same ord.zdrojObj key as the _ordZdrojObj field above. The startup row
     * check parses that instance field, while other code reads this static copy as unparsed text.
     */
    public static String _ord_zdrojObj;

    @Inject
    @ConfigProperty(name = "ord.checkAllObj")
    private String ord_checkAllObj;
    public static String _ord_checkAllObj;
/// po jak dlouha orizneme minutku
    @Inject
    @ConfigProperty(name = "ord.checkMinutkaObj")
    private String ord_checkMinutkaObj;
    /**
     * Copied as text like the others; a reader that needs a number must parse it itself.
     */
    public static String _ord_checkMinutkaObj;

// klice
// index objednavky ve vazbach 
    @Inject
    @ConfigProperty(name = "ord.objIndex0",defaultValue = "")
    private String ord_objIndex0;
    /**
     * First of twenty-one numbered index keys, 0 through 20. Unlike most keys in this group, they
     * declare an empty default, so a deployment may leave any of them out without failing
     * injection; the static copy then holds that empty default instead of null.
     */
    public static String _ord_objIndex0;
    @Inject
    @ConfigProperty(name = "ord.objIndex1",defaultValue = "")
    private String ord_objIndex1;
    public static String _ord_objIndex1;
    @Inject
    @ConfigProperty(name = "ord.objIndex2",defaultValue = "")
    private String ord_objIndex2;
    public static String _ord_objIndex2;
    @Inject
    @ConfigProperty(name = "ord.objIndex3",defaultValue = "")
    private String ord_objIndex3;
    public static String _ord_objIndex3;
    @Inject
    @ConfigProperty(name = "ord.objIndex4",defaultValue = "")
    private String ord_objIndex4;
    public static String _ord_objIndex4;
    @Inject
    @ConfigProperty(name = "ord.objIndex5",defaultValue = "")
    private String ord_objIndex5;
    public static String _ord_objIndex5;
    @Inject
    @ConfigProperty(name = "ord.objIndex6",defaultValue = "")
    private String ord_objIndex6;
    public static String _ord_objIndex6;
    @Inject
    @ConfigProperty(name = "ord.objIndex7",defaultValue = "")
    private String ord_objIndex7;
    public static String _ord_objIndex7;
    @Inject
    @ConfigProperty(name = "ord.objIndex8",defaultValue = "")
    private String ord_objIndex8;
    public static String _ord_objIndex8;
    @Inject
    @ConfigProperty(name = "ord.objIndex9",defaultValue = "")
    private String ord_objIndex9;
    public static String _ord_objIndex9;
    @Inject
    @ConfigProperty(name = "ord.objIndex10",defaultValue = "")
    private String ord_objIndex10;
    public static String _ord_objIndex10;
    @Inject
    @ConfigProperty(name = "ord.objIndex11",defaultValue = "")
    private String ord_objIndex11;
    public static String _ord_objIndex11;
    @Inject
    @ConfigProperty(name = "ord.objIndex12",defaultValue = "")
    private String ord_objIndex12;
    public static String _ord_objIndex12;
    @Inject
    @ConfigProperty(name = "ord.objIndex13",defaultValue = "")
    private String ord_objIndex13;
    public static String _ord_objIndex13;
    @Inject
    @ConfigProperty(name = "ord.objIndex14",defaultValue = "")
    private String ord_objIndex14;
    public static String _ord_objIndex14;
    @Inject
    @ConfigProperty(name = "ord.objIndex15",defaultValue = "")
    private String ord_objIndex15;
    public static String _ord_objIndex15;
    @Inject
    @ConfigProperty(name = "ord.objIndex16",defaultValue = "")
    private String ord_objIndex16;
    public static String _ord_objIndex16;
    @Inject
    @ConfigProperty(name = "ord.objIndex17",defaultValue = "")
    private String ord_objIndex17;
    public static String _ord_objIndex17;
    @Inject
    @ConfigProperty(name = "ord.objIndex18",defaultValue = "")
    private String ord_objIndex18;
    public static String _ord_objIndex18;
    @Inject
    @ConfigProperty(name = "ord.objIndex19",defaultValue = "")
    private String ord_objIndex19;
    public static String _ord_objIndex19;
    @Inject
    @ConfigProperty(name = "ord.objIndex20",defaultValue = "")
    private String ord_objIndex20;
    public static String _ord_objIndex20;

// keys for strval in terminals = if defined indexes are wrong
    @Inject
    @ConfigProperty(name = "ord.objIndexDef")
    private String ord_objIndexDef;
    /**
     * objIndexDef and objNotAllow below declare no default, so both keys must be present even when
     * every numbered index key above is left out.
     */
    public static String _ord_objIndexDef;

// keys for strval in terminals = if defined indexes are NOT allowed
    @Inject
    @ConfigProperty(name = "ord.objNotAllow")
    private String ord_objNotAllow;
    public static String _ord_objNotAllow;

// jidlo pro navstevu    
    @Inject
    @ConfigProperty(name = "ord.rtr_useDonation")
    private String ord_rtr_useDonation;
    public static String _ord_rtr_useDonation;

// jidlo z burzy
    @Inject
    @ConfigProperty(name = "ord.rtr_useBurza")
    private String ord_rtr_useBurza;
    public static String _ord_rtr_useBurza;

// pouze jedno jidlo v ramci jednoho dne
    @Inject
    @ConfigProperty(name = "ord.rtr_onlyOneMessPerDay")
    private String ord_rtr_onlyOneMessPerDay;
    public static String _ord_rtr_onlyOneMessPerDay;
    
// pouze jedno jidlo v ramci jednoho svacianeho chodu    
    @Inject
    @ConfigProperty(name = "ord.rtr_onlyOneMessPerMeal")
    private String ord_rtr_onlyOneMessPerMeal;
    public static String _ord_rtr_onlyOneMessPerMeal;
// jidla o vikendu    
    @Inject
    @ConfigProperty(name = "ord.rtr_useWeekends")
    private String ord_rtr_useWeekends;
    public static String _ord_rtr_useWeekends;

// pokud je nastaveno toto heslo, tak nehledame v databazi ale bereme nadefinovane    
    @Inject
    @ConfigProperty(name = "ord.fixedToken")
    private String ord_fixedToken;
    /**
     * The token string is copied unchanged into a public static field, where any code in the
     * application can read it. This class never writes it to the log.
     */
    public static String _ord_fixedToken;

// pokud je nastaveno na delku 1 a vetsi, tak je to generovany text stejne dlouhy jako zadano    
    @Inject
    @ConfigProperty(name = "ord.randomTokenLength")
    private String ord_randomTokenLength;
    /**
     * Kept as text; a reader that needs a length, for example 8, must parse it, and a blank or
     * non-numeric value fails only at that point, not at startup.
     */
    public static String _ord_randomTokenLength;
    
// pokud je nastaveno 1 tak se jiz nejiz/neprihlasuje/neodhlasuje ale jsou prodana satka za minutky    
    @Inject
    @ConfigProperty(name = "ord.mealsMinutkaCountType")
    private String ord_mealsMinutkaCountType;
    public static String _ord_mealsMinutkaCountType;
    
// jaky zdroj je priznany ve vydejim systemu    
    @Inject
    @ConfigProperty(name = "ord.zdrojVydM")
    private String ord_zdrojVydM;
    public static String _ord_zdrojVydM;

    @Inject
    @ConfigProperty(name = "ord.checkCreated")
    private String ord_checkCreated;
    /**
     * The flag below and its timeout are two separate keys, and both are required because neither
     * declares a default.
     */
    public static String _ord_checkCreated;
// jaky cas je povoleny pro platbu - pokud je nastaveno tak se overuje cas vytvoreni    
    @Inject
    @ConfigProperty(name = "ord.timeoutCreated")
    private String ord_timeoutCreated;
    /**
     * The timeout is stored as the raw configured string, and this class gives it no unit or
     * range.
     */
    public static String _ord_timeoutCreated;

// navratove chybova kody    
    @Inject
    @ConfigProperty(name = "ord.error")
    private String ord_error;
    /**
     * The three error keys here are copied as plain strings, like every other setting, without any
     * lookup or formatting.
     */
    public static String _ord_error;
    
    @Inject
    @ConfigProperty(name = "ord.errorIn")
    private String ord_errorIn;
    public static String _ord_errorIn;

    @Inject
    @ConfigProperty(name = "ord.errorLoadCip")
    private String ord_errorLoadCip;
    public static String _ord_errorLoadCip;


// pokud je nastaveno toto heslo, tak nehledame v databazi ale bereme nadefinovane    
    @Inject
    @ConfigProperty(name = "ord.fixedCteckaToken")
    private String ord_fixedCteckaToken;
    public static String _ord_fixedCteckaToken;


// kody pro navracene hodnoty
    @Inject
    @ConfigProperty(name = "imp.navratKod0")
    private String imp_navratKod0;
    /**
     * Return codes and their descriptions come in nine numbered pairs, 0 through 8. loadProp
     * copies them pair by pair in the same order, so a tenth pair needs two fields, two static
     * copies and two copy lines following that pattern.
     */
    public static String _imp_navratKod0;
    @Inject
    @ConfigProperty(name = "imp.navratPopis0")
    private String imp_navratPopis0;
    public static String _imp_navratPopis0;
    @Inject
    @ConfigProperty(name = "imp.navratKod1")
    private String imp_navratKod1;
    public static String _imp_navratKod1;
    @Inject
    @ConfigProperty(name = "imp.navratPopis1")
    private String imp_navratPopis1;
    public static String _imp_navratPopis1;    
    @Inject
    @ConfigProperty(name = "imp.navratKod2")
    private String imp_navratKod2;
    public static String _imp_navratKod2;
    @Inject
    @ConfigProperty(name = "imp.navratPopis2")
    private String imp_navratPopis2;
    public static String _imp_navratPopis2;
    @Inject
    @ConfigProperty(name = "imp.navratKod3")
    private String imp_navratKod3;
    public static String _imp_navratKod3;
    @Inject
    @ConfigProperty(name = "imp.navratPopis3")
    private String imp_navratPopis3;
    public static String _imp_navratPopis3;    
    @Inject
    @ConfigProperty(name = "imp.navratKod4")
    private String imp_navratKod4;
    public static String _imp_navratKod4;
    @Inject
    @ConfigProperty(name = "imp.navratPopis4")
    private String imp_navratPopis4;
    public static String _imp_navratPopis4;
    @Inject
    @ConfigProperty(name = "imp.navratKod5")
    private String imp_navratKod5;
    public static String _imp_navratKod5;
    @Inject
    @ConfigProperty(name = "imp.navratPopis5")
    private String imp_navratPopis5;
    public static String _imp_navratPopis5;
    @Inject
    @ConfigProperty(name = "imp.navratKod6")
    private String imp_navratKod6;
    public static String _imp_navratKod6;
    @Inject
    @ConfigProperty(name = "imp.navratPopis6")
    private String imp_navratPopis6;
    public static String _imp_navratPopis6;
    @Inject
    @ConfigProperty(name = "imp.navratKod7")
    private String imp_navratKod7;
    public static String _imp_navratKod7;
    @Inject
    @ConfigProperty(name = "imp.navratPopis7")
    private String imp_navratPopis7;
    public static String _imp_navratPopis7;
    @Inject
    @ConfigProperty(name = "imp.navratKod8")
    private String imp_navratKod8;
    public static String _imp_navratKod8;
    @Inject
    @ConfigProperty(name = "imp.navratPopis8")
    private String imp_navratPopis8;
    public static String _imp_navratPopis8;
    // zapnuto povoleni funkci 
    @Inject
    @ConfigProperty(name = "imp.zmenaKoduCipuEnable")
    private String imp_zmenaKoduCipuEnable;
    /**
     * These imp settings are copied in a block of their own in loadProp, after the return-code
     * pairs.
     */
    public static String _imp_zmenaKoduCipuEnable;
    // povolene nacteni testovanich carovych kodu - ano / ne
    @Inject
    @ConfigProperty(name = "imp.ZmenaKoduCipuTestNacitani")
    private String imp_ZmenaKoduCipuTestNacitani;
    public static String _imp_ZmenaKoduCipuTestNacitani;
    // testovani carovych kodu - zda je v aplikaci definov8an aktualni
    @Inject
    @ConfigProperty(name = "imp.ZmenaKoduCipuTestCipu")
    private String imp_ZmenaKoduCipuTestCipu;
    public static String _imp_ZmenaKoduCipuTestCipu;
    // ma nacteny aktualni kod jiz pridelan
    @Inject
    @ConfigProperty(name = "imp.ZmenaKoduCipuMamVolny")
    private String imp_ZmenaKoduCipuMamVolny;
    public static String _imp_ZmenaKoduCipuMamVolny;
    // id puvodniho cipu
    @Inject
    @ConfigProperty(name = "imp.ZmenaKoduCipuPuvCipuId")
    private String imp_ZmenaKoduCipuPuvCipuId;
    public static String _imp_ZmenaKoduCipuPuvCipuId;
    // zprava podle zadaneho cipu
    @Inject
    @ConfigProperty(name = "imp.ZmenaKoduCipuObsazenyCip")
    private String imp_ZmenaKoduCipuObsazenyCip;
    public static String _imp_ZmenaKoduCipuObsazenyCip;
    // zprava podle novyho cipu
    @Inject
    @ConfigProperty(name = "imp.ZmenaKoduCipuVolnyCip")
    private String imp_ZmenaKoduCipuVolnyCip;
    public static String _imp_ZmenaKoduCipuVolnyCip;
    // pokud je nastaveno toto heslo, tak nehledame v databazi ale bereme nadefinovane    
    @Inject
    @ConfigProperty(name = "imp.zmenaKoduCipuToken")
    private String imp_zmenaKoduCipuToken;
    /**
     * Like the other token keys, this one has no default, so the key must exist in the
     * configuration even if its value is not used.
     */
    public static String _imp_zmenaKoduCipuToken;
    // zapnuto povoleni funkci 
    @Inject
    @ConfigProperty(name = "imp.zmenaHeslaEnable")
    private String imp_zmenaHeslaEnable;
    public static String _imp_zmenaHeslaEnable;
    // povoleni zadani prazdneho hesla
    @Inject
    @ConfigProperty(name = "imp.zmenaHeslaPovolitPrazdneHeslo")
    private String imp_zmenaHeslaPovolitPrazdneHeslo;
    public static String _imp_zmenaHeslaPovolitPrazdneHeslo;
    // testovani nacitani hesla
    @Inject
    @ConfigProperty(name = "imp.ZmenaHeslaTestNacitani")
    private String imp_ZmenaHeslaTestNacitani;
    public static String _imp_ZmenaHeslaTestNacitani;
    // pokud je nastaveno toto heslo, tak nehledame v databazi ale bereme nadefinovane    
    @Inject
    @ConfigProperty(name = "imp.zmenaHeslaToken")
    private String imp_zmenaHeslaToken;
    public static String _imp_zmenaHeslaToken;
    
    
    /* napojeni na cip a cteni strav. a platnosti */
    @Inject
    @ConfigProperty(name = "res.ReSEnable")
    private String res_ReSEnable;
    /**
     * The res group starts here; loadProp copies its keys in declaration order, apart from the
     * group flag, which comes first.
     */
    public static String _res_ReSEnable;

    /*     navratove chybove kody a popisky  */    
    /* chyba na autorizacni carovy kod */
    @Inject
    @ConfigProperty(name = "res.errorInCip")
    private String res_errorInCip;
    /**
     * Each res error key is required, since none declares a default. Its text reaches callers only
     * through the static copy.
     */
    public static String _res_errorInCip;
    /* chyba na autorizacni kod */
    @Inject
    @ConfigProperty(name = "res.errorInToken")
    private String res_errorInToken;
    public static String _res_errorInToken;
    /* chyba na ziskavanem datumu od terminalu */
    @Inject
    @ConfigProperty(name = "res.errorInDate")
    private String res_errorInDate;
    public static String _res_errorInDate;
    /* chyba ze je priliz stara doba vytvoreni z terminalu */
    @Inject
    @ConfigProperty(name = "res.errorInCreated")
    private String res_errorInCreated;
    public static String _res_errorInCreated;
    /* chyba na vydejim zaznamu = neexistuje */
    @Inject
    @ConfigProperty(name = "res.errorInVyd")
    private String res_errorInVyd;
    public static String _res_errorInVyd;
    /* chyba na nacitani cip z databaze */
    @Inject
    @ConfigProperty(name = "res.errorLoadCip")
    private String res_errorLoadCip;
    public static String _res_errorLoadCip;    
    /* chyba na nacitani strav */
    @Inject
    @ConfigProperty(name = "res.errorLoadStr")
    private String res_errorLoadStr;
    public static String _res_errorLoadStr;    
    /* chyba na nacitani platnosti  */
    @Inject
    @ConfigProperty(name = "res.errorLoadPlatnost")
    private String res_errorLoadPlatnost;
    public static String _res_errorLoadPlatnost;    
    /* chyba na nacitani Info z jmill  */
    @Inject
    @ConfigProperty(name = "res.errorLoadInfo")
    private String res_errorLoadInfo;
    public static String _res_errorLoadInfo;
    /* chyba na nacitani Kateg z jmill  */
    @Inject
    @ConfigProperty(name = "res.errorLoadKateg")
    private String res_errorLoadKateg;
    public static String _res_errorLoadKateg;
    /* chyba na nacitani objednavek  */
    @Inject
    @ConfigProperty(name = "res.errorLoadObjednavky")
    private String res_errorLoadObjednavky;
    public static String _res_errorLoadObjednavky;
    /* chyba na nacitani chodu  */
    @Inject
    @ConfigProperty(name = "res.errorLoadChod")
    private String res_errorLoadChod;
    public static String _res_errorLoadChod;
    /* chyba na nacitani chodu ze symbolu */
    @Inject
    @ConfigProperty(name = "res.errorLoadChodSymb")
    private String res_errorLoadChodSymb;
    public static String _res_errorLoadChodSymb;

    /* OK na nastaveni stavu */
    @Inject
    @ConfigProperty(name = "res.setStateOK")
    private String res_setStateOK;
    public static String _res_setStateOK;
    /* chyba na nacitani konta and nemame v aplikaci nastaven */
    @Inject
    @ConfigProperty(name = "res.errorLoadKonto")
    private String res_errorLoadKonto;
    public static String _res_errorLoadKonto;
    /* zda chceme konto nacitat - pokud nemame  a zartige nastaveno - nenactem ho -- jinak vracime "" */
    @Inject
    @ConfigProperty(name = "res.loadKonto")
    private String res_loadKonto;
    public static String _res_loadKonto;
    /* doba vytvoreni * */
    @Inject
    @ConfigProperty(name = "res.checkCreated")
    private String res_checkCreated;
    /**
     * The check flag, its timeout and the timeout error text are separate required keys, copied
     * one after another in loadProp.
     */
    public static String _res_checkCreated;
    @Inject
    @ConfigProperty(name = "res.timeoutCreated")
    private String res_timeoutCreated;
    public static String _res_timeoutCreated;
    @Inject
    @ConfigProperty(name = "res.errorInCreatedTimeout")
    private String res_errorInCreatedTimeout;
    public static String _res_errorInCreatedTimeout;

    @Inject
    @ConfigProperty(name = "res.errorInPassword")
    private String res_errorInPassword;
    public static String _res_errorInPassword;
    
    /* token definovat - pokud je nastaveno toto heslo, tak nehledame v databazi ale bereme nadefinovane */
    @Inject
    @ConfigProperty(name = "res.fixedToken")
    private String res_fixedToken;
    public static String _res_fixedToken;
    /* chyba na nacitani chodu count */
    @Inject
    @ConfigProperty(name = "res.errorLoadChodCount")
    private String res_errorLoadChodCount;
    public static String _res_errorLoadChodCount;    
    /* chyba na nacitani terminala */
    @Inject
    @ConfigProperty(name = "res.errorLoadTerminal")
    private String res_errorLoadTerminal;
    public static String _res_errorLoadTerminal;    
    /* chyba na nacitani svatku */
    @Inject
    @ConfigProperty(name = "res.errorLoadSvatky")
    private String res_errorLoadSvatky;
    public static String _res_errorLoadSvatky;    

// pokud je nastaveno 1 tak se jiz neodectou/neprihlasuji/neodhlasuji ale jsou prodana satka za minutky    
    @Inject
    @ConfigProperty(name = "res.mealsCountType")
    private String res_mealsCountType;
    /**
     * Kept as text; this class does not compare it with 1 or any other value.
     */
    public static String _res_mealsCountType;

// jaky zdroj je priznany ve vydejim systemu    
    @Inject
    @ConfigProperty(name = "res.zdrojVyd")
    private String res_zdrojVyd;
    /**
     * This res source key is separate from the ord and ic4a source keys, and the startup
     * tzdrojeobj check does not use it.
     */
    public static String _res_zdrojVyd;


    
// MSK reporesentace
    @Inject
    @ConfigProperty(name = "res.MSKRepEnable")
    private String res_MSKRepEnable;
    /**
     * The MSK keys are copied in their own block in loadProp, together with the diet text and
     * portion-size keys declared after them.
     */
    public static String _res_MSKRepEnable;

    /* adresa pro MSKRepresentaci */
    @Inject
    @ConfigProperty(name = "res.MSKRepAddr")
    private String res_MSKRepAddr;
    /**
     * The address is stored as raw text; nothing here parses it or opens a connection to it.
     */
    public static String _res_MSKRepAddr;

    /* typ indexu pro MSKRepresentaci */
    @Inject
    @ConfigProperty(name = "res.MSKRepTypIndex")
    private String res_MSKRepTypIndex;
    public static String _res_MSKRepTypIndex;

    /* default pro dietu text */
    @Inject
    @ConfigProperty(name = "res.defDietaText")
    private String res_defDietaText;
    public static String _res_defDietaText;

    /* zda mame po nastaveni od axis posilat v transparentnim stavu velikosti porci */
    @Inject
    @ConfigProperty(name = "res.sumVelPorce")
    private String res_sumVelPorce;
    public static String _res_sumVelPorce;

    
    
    
// android naciva
    @Inject
    @ConfigProperty(name = "ic4a.serverEnable")
    private String ic4a_serverEnable;
    /**
     * The ic4a group mirrors much of the ord group key by key under its own prefix, so the two
     * sets can be configured independently.
     */
    public static String _ic4a_serverEnable;

    @Inject
    @ConfigProperty(name = "ic4a.clientEnable")
    private String ic4a_clientEnable;
    public static String _ic4a_clientEnable;

    @Inject
    @ConfigProperty(name = "ic4a.testZarizeniEnable")
    private String ic4a_testZarizeniEnable;    
    public static String _ic4a_testZarizeniEnable;

// zobrazit ciselnik v metode getKonto    
    @Inject
    @ConfigProperty(name = "ic4a.vypKonta")
    private String ic4a_vypKonta;
    public static String _ic4a_vypKonta;

    @Inject
    @ConfigProperty(name = "ic4a.cenaChodu")
    private String ic4a_cenaChodu;
    public static String _ic4a_cenaChodu;

// zobrazit na odhlaseni na kolik objednavek je prihlasen
    @Inject
    @ConfigProperty(name = "ic4a.pocetObj")
    private String ic4a_pocetObj;
    public static String _ic4a_pocetObj;

    
// pokud je funkce povolena da se nastavit na kterem indexu je vnitrop. objednavaji -- POZOR index NEZ
    @Inject
    @ConfigProperty(name = "ic4a.setObj")
    private String ic4a_setObj;
    public static String _ic4a_setObj;
// je funkce povolena da se nastavit na kterem indexu je vnitrop. objednavaji -- POZOR index NEZ
    @Inject
    @ConfigProperty(name = "ic4a.getPovolObj")
    private String ic4a_getPovolObj;
    public static String _ic4a_getPovolObj;
    // jaky zdroj je priznany v DB
    @Inject
    @ConfigProperty(name = "ic4a.zdrojObj")
    private String ic4a_zdrojObj;
    /**
     * This reads the same ic4a.zdrojObj key as _ic4aZdrojObj near the top of the class. Startup
     * parses that instance field, while this static copy keeps the raw text.
     */
    public static String _ic4a_zdrojObj;

    @Inject
    @ConfigProperty(name = "ic4a.checkAllObj")
    private String ic4a_checkAllObj;
    public static String _ic4a_checkAllObj;

// klice
// index objednavky ve vazbach 
    @Inject
    @ConfigProperty(name = "ic4a.objIndex0",defaultValue = "")
    private String ic4a_objIndex0;
    /**
     * Twenty-one ic4a index keys, 0 through 20, each with an empty default, matching the ord index
     * keys above.
     */
    public static String _ic4a_objIndex0;
    @Inject
    @ConfigProperty(name = "ic4a.objIndex1",defaultValue = "")
    private String ic4a_objIndex1;
    public static String _ic4a_objIndex1;
    @Inject
    @ConfigProperty(name = "ic4a.objIndex2",defaultValue = "")
    private String ic4a_objIndex2;
    public static String _ic4a_objIndex2;
    @Inject
    @ConfigProperty(name = "ic4a.objIndex3",defaultValue = "")
    private String ic4a_objIndex3;
    public static String _ic4a_objIndex3;
    @Inject
    @ConfigProperty(name = "ic4a.objIndex4",defaultValue = "")
    private String ic4a_objIndex4;
    public static String _ic4a_objIndex4;
    @Inject
    @ConfigProperty(name = "ic4a.objIndex5",defaultValue = "")
    private String ic4a_objIndex5;
    public static String _ic4a_objIndex5;
    @Inject
    @ConfigProperty(name = "ic4a.objIndex6",defaultValue = "")
     private String ic4a_objIndex6;
    public static String _ic4a_objIndex6;
    @Inject
    @ConfigProperty(name = "ic4a.objIndex7",defaultValue = "")
     private String ic4a_objIndex7;
    public static String _ic4a_objIndex7;
    @Inject
    @ConfigProperty(name = "ic4a.objIndex8",defaultValue = "")
     private String ic4a_objIndex8;
    public static String _ic4a_objIndex8;
    @Inject
    @ConfigProperty(name = "ic4a.objIndex9",defaultValue = "")
     private String ic4a_objIndex9;
    public static String _ic4a_objIndex9;
    @Inject
    @ConfigProperty(name = "ic4a.objIndex10",defaultValue = "")
     private String ic4a_objIndex10;
    public static String _ic4a_objIndex10;
    @Inject
    @ConfigProperty(name = "ic4a.objIndex11",defaultValue = "")
     private String ic4a_objIndex11;
    public static String _ic4a_objIndex11;
    @Inject
    @ConfigProperty(name = "ic4a.objIndex12",defaultValue = "")
     private String ic4a_objIndex12;
    public static String _ic4a_objIndex12;
    @Inject
    @ConfigProperty(name = "ic4a.objIndex13",defaultValue = "")
    private String ic4a_objIndex13;
    public static String _ic4a_objIndex13;
    @Inject
    @ConfigProperty(name = "ic4a.objIndex14",defaultValue = "")
    private String ic4a_objIndex14;
    public static String _ic4a_objIndex14;
    @Inject
    @ConfigProperty(name = "ic4a.objIndex15",defaultValue = "")
    private String ic4a_objIndex15;
    public static String _ic4a_objIndex15;
    @Inject
    @ConfigProperty(name = "ic4a.objIndex16",defaultValue = "")
    private String ic4a_objIndex16;
    public static String _ic4a_objIndex16;
    @Inject
    @ConfigProperty(name = "ic4a.objIndex17",defaultValue = "")
    private String ic4a_objIndex17;
    public static String _ic4a_objIndex17;
    @Inject
    @ConfigProperty(name = "ic4a.objIndex18",defaultValue = "")
    private String ic4a_objIndex18;
    public static String _ic4a_objIndex18;
    @Inject
    @ConfigProperty(name = "ic4a.objIndex19",defaultValue = "")
    private String ic4a_objIndex19;
    public static String _ic4a_objIndex19;
    @Inject
    @ConfigProperty(name = "ic4a.objIndex20",defaultValue = "")
    private String ic4a_objIndex20;
    public static String _ic4a_objIndex20;

// keys for strval in terminals = if defined indexes are wrong
    @Inject
    @ConfigProperty(name = "ic4a.objIndexDef")
    private String ic4a_objIndexDef;
    /**
     * Required key with no default, like ic4a.objNotAllow below.
     */
    public static String _ic4a_objIndexDef;

// keys for strval in terminals = if defined indexes are NOT allowed
    @Inject
    @ConfigProperty(name = "ic4a.objNotAllow")
    private String ic4a_objNotAllow;
    public static String _ic4a_objNotAllow;

// jidlo pro navstevu    
    @Inject
    @ConfigProperty(name = "ic4a.rtr_useDonation")
    private String ic4a_rtr_useDonation;
    public static String _ic4a_rtr_useDonation;

// jidlo z burzy
    @Inject
    @ConfigProperty(name = "ic4a.rtr_useBurza")
    private String ic4a_rtr_useBurza;
    public static String _ic4a_rtr_useBurza;

// pouze jedno jidlo v ramci jednoho dne
    @Inject
    @ConfigProperty(name = "ic4a.rtr_onlyOneMessPerDay")
    private String ic4a_rtr_onlyOneMessPerDay;
    public static String _ic4a_rtr_onlyOneMessPerDay;
    
// pouze jedno jidlo v ramci jednoho svacianeho chodu    
    @Inject
    @ConfigProperty(name = "ic4a.rtr_onlyOneMessPerMeal")
    private String ic4a_rtr_onlyOneMessPerMeal;
    public static String _ic4a_rtr_onlyOneMessPerMeal;
// jidla o vikendu    
    @Inject
    @ConfigProperty(name = "ic4a.rtr_useWeekends")
    private String ic4a_rtr_useWeekends;
    public static String _ic4a_rtr_useWeekends;

   
    
    // kolik zobrazujeme dnu dopredu - limit
    @Inject
    @ConfigProperty(name = "ic4a.dnuPlateb")
    private String ic4a_dnuPlateb;
    /**
     * The two day-limit keys and the two maximum keys are stored as text; any limit arithmetic is
     * left to their readers.
     */
    public static String _ic4a_dnuPlateb;

    // kolik je povoleno udelat plateb na 1 * SW 
    @Inject
    @ConfigProperty(name = "ic4a.maxPlateb")
    private String ic4a_maxPlateb;
    public static String _ic4a_maxPlateb;
    
    // kolik zobrazujeme dnu dopredu - limit
    @Inject
    @ConfigProperty(name = "ic4a.dnuObjednavek")
    private String ic4a_dnuObjednavek;
    public static String _ic4a_dnuObjednavek;

    // kolik je povoleno udelat objednavek na 1 * SW 
    @Inject
    @ConfigProperty(name = "ic4a.maxObjednavek")
    private String ic4a_maxObjednavek;
    public static String _ic4a_maxObjednavek;
    
    // jaka ma byt nejdelsi dlouhy jidelni listek
    @Inject
    @ConfigProperty(name = "ic4a.widthJidlo")
    private String ic4a_widthJidlo;
    public static String _ic4a_widthJidlo;

    // pokud je nastaveno toto heslo, tak nehledame v databazi ale bereme nadefinovane    
    @Inject
    @ConfigProperty(name = "ic4a.fixedToken")
    private String ic4a_fixedToken;
    public static String _ic4a_fixedToken;

    // pokud je nastaveno na delku 1 a vetsi, tak je to generovany text stejne dlouhy jako zadano    
    @Inject
    @ConfigProperty(name = "ic4a.randomTokenLength")
    private String ic4a_randomTokenLength;
    public static String _ic4a_randomTokenLength;

    // chceme overovat LDAP  
    @Inject
    @ConfigProperty(name = "ic4a.ldapEnable")
    private String ic4a_ldapEnable;
    /**
     * The LDAP flag is required, but host and search base declare empty defaults, so a deployment
     * without LDAP can omit those two keys.
     */
    public static String _ic4a_ldapEnable;
    // parametry pro LDAP
    @Inject
    @ConfigProperty(name = "ic4a.ldapHost", defaultValue="")
    private String ic4a_ldapHost;
    public static String _ic4a_ldapHost;
    @Inject
    @ConfigProperty(name = "ic4a.ldapSearchBase", defaultValue="")
    private String ic4a_ldapSearchBase;
    public static String _ic4a_ldapSearchBase;
    
    // chceme overovat AD  
    @Inject
    @ConfigProperty(name = "ic4a.adEnable")
    private String ic4a_adEnable;
    /**
     * The AD group follows the same pattern: the flag is required, while domain, host and search
     * base may be omitted and then hold the empty default.
     */
    public static String _ic4a_adEnable;
    // parametry pro AD
    @Inject
    @ConfigProperty(name = "ic4a.adDomain", defaultValue="")
    private String ic4a_adDomain;
    public static String _ic4a_adDomain;
    @Inject
    @ConfigProperty(name = "ic4a.adHost", defaultValue="")
    private String ic4a_adHost;
    public static String _ic4a_adHost;
    @Inject
    @ConfigProperty(name = "ic4a.adSearchBase", defaultValue="")
    private String ic4a_adSearchBase;
    public static String _ic4a_adSearchBase;

    
    
// code verifikace    
    @Inject
    @ConfigProperty(name = "vm.enable")
    private String vm_enable;
    /**
     * The vm group starts here; loadProp copies its keys in a block of their own at the end.
     */
    public static String _vm_enable;

 // pokud je nastaveno toto heslo, tak nehledame v databazi ale bereme nadefinovane    
    @Inject
    @ConfigProperty(name = "vm.fixedToken")
    private String vm_fixedToken;
    public static String _vm_fixedToken;

 // povolena doba platnosti kodu   
    @Inject
    @ConfigProperty(name = "vm.checkCreated")
    private String vm_checkCreated;
    /**
     * The check flag and the timeout below are separate keys; loadProp copies the timeout before
     * the flag, and that order has no effect because these are plain assignments.
     */
    public static String _vm_checkCreated;

 // doba vytvoreni v sekundach kterou akceptuj8eme    
    @Inject
    @ConfigProperty(name = "vm.timeoutCreated")
    private String vm_timeoutCreated;
    public static String _vm_timeoutCreated;
    
    
    // zda je povoleno pouzit na konverzi na cislo carovy puvodne v hex kod z RFID cipu    
    @Inject
    @ConfigProperty(name = "vm.useRFIDConvert")
    private String vm_useRFIDConvert;
    /**
     * The RFID switch and the converter key below are both required and copied as text; this class
     * does not check the converter value.
     */
    public static String _vm_useRFIDConvert;

    
    // jakym konvertorem se perevadi RFID na cislo carovy OC6 nebo BIN
    @Inject
    @ConfigProperty(name = "vm.RFIDConvertor")
    private String vm_RFIDConvertor;
    public static String _vm_RFIDConvertor;
    
    @Inject
    @ConfigProperty(name = "vm.rtr_useDonation")
    private String vm_rtr_useDonation;
    public static String _vm_rtr_useDonation;
    
// zobrazit ciselnik v metode getKonto    
    @Inject
    @ConfigProperty(name = "vm.vypKonta")
    private String vm_vypKonta;
    public static String _vm_vypKonta;

    @Inject
    @ConfigProperty(name = "vm.getProdej")
    private String vm_getProdej;
    public static String _vm_getProdej;

    @Inject
    @ConfigProperty(name = "vm.getPredpis")
    private String vm_getPredpis;
    public static String _vm_getPredpis;

    
// jake ID je nastaveno pro MSK zbozi
    @Inject
    @ConfigProperty(name = "vm.def_zbozi_id")
    private String vm_def_zbozi_id;
    /**
     * Four required keys for goods defaults, copied unchanged; this class does not parse any of
     * them as an id or quantity.
     */
    public static String _vm_def_zbozi_id;
// jak velke mnozstvi je nastaveno pro MSK zbozi
    @Inject
    @ConfigProperty(name = "vm.def_zbozi_mnozstvi")
    private String vm_def_zbozi_mnozstvi;
    public static String _vm_def_zbozi_mnozstvi;
//  jak ID skladu je nastaveno pro MSK zbozi
    @Inject
    @ConfigProperty(name = "vm.def_zbozi_id_sklad")
    private String vm_def_zbozi_id_sklad;
    public static String _vm_def_zbozi_id_sklad;
// jak ID mj je nastaveno pro MSK zbozi
    @Inject
    @ConfigProperty(name = "vm.def_zbozi_id_mj")
    private String vm_def_zbozi_id_mj;
    public static String _vm_def_zbozi_id_mj;
    
// jake ID je nastaveno pro MSK pokladna zpusob
    @Inject
    @ConfigProperty(name = "vm.platba_zpusob")
    private String vm_platba_zpusob;
    /**
     * Four required keys for payment and cash register ids, also copied as raw text.
     */
    public static String _vm_platba_zpusob;
// jake ID je nastaveno pro MSK pokladna druh
    @Inject
    @ConfigProperty(name = "vm.platba_druh")
    private String vm_platba_druh;
    public static String _vm_platba_druh;
//  jake ID je nastaveno pro MSK pokladna platba_u_id 
    @Inject
    @ConfigProperty(name = "vm.platba_u_id")
    private String vm_platba_u_id;
    public static String _vm_platba_u_id;
// jake ID je nastaveno pro MSK pokladna id        
    @Inject
    @ConfigProperty(name = "vm.pokladna_id")
    private String vm_pokladna_id;
    public static String _vm_pokladna_id;

// vracet hlavni ciselnik
    @Inject
    @ConfigProperty(name = "vm.getCisVD")
    private String vm_getCisVD;
    public static String _vm_getCisVD;

// string pro poznamku
    @Inject
    @ConfigProperty(name = "vm.vydPozn")
    private String vm_vydPozn;
    public static String _vm_vydPozn;

// string pro pridelene stredisko
    @Inject
    @ConfigProperty(name = "vm.vydStredisko")
    private String vm_vydStredisko;
    public static String _vm_vydStredisko;

// string pro zdroj vydeje
    @Inject
    @ConfigProperty(name = "vm.vydZdroj")
    private String vm_vydZdroj;
    /**
     * Last setting in the vm group and the last line copied by loadProp.
     */
    public static String _vm_vydZdroj;


    
	/**
	 * Container callback run once when the web context starts. It works in a fixed order: flag
	 * reset, time zone, static settings, factory, two source-row checks, version write, then
	 * readyTo. Each database step has its own catch that rolls back any open transaction, so one
	 * failing step does not stop the next one. The outer catch handles anything else, including a
	 * non-numeric source id.
	 */
	@Override
	public void contextInitialized(ServletContextEvent event) 
        {
            // Logger is looked up here and again in contextDestroyed, not held in a field.
            final Logger logger = LogManager.getLogger(LocalResourceFactory.class);
            // Declared outside the try so the outer catch can close a manager that was opened
            // before the failure.
            EntityManager ema=null;

            try {
                logger.info("##########");
                logger.info("Starting loading iReS context");
                // Start time for the elapsed-time log line at the end of a successful startup.
                Date t1 = new Date();
                
                //TODO move to a common init function
                readyTo=false;
                            
                // Sets the process-wide default zone before anything else runs, so later Date and
                // Calendar work that relies on defaults in this JVM uses Prague time.
                TimeZone.setDefault(TimeZone.getTimeZone("Europe/Prague"));
            // application scoped variables
                logger.info("Loading app properties ");
                // Runs before the factory is built, so the static settings are filled even if the
                // database steps throw afterwards.
                loadProp();
                logger.info("Properties loaded");

                logger.info("Loading DB connection ");
                // These standard JPA property keys override the JDBC settings of the persistence
                // unit with the injected values. An override missing from the map would fall back
                // to whatever the unit itself declares.
                Map<String, String> persistenceMap = new HashMap<>();
                persistenceMap.put("javax.persistence.jdbc.url", dbUrl);
                persistenceMap.put("javax.persistence.jdbc.user", dbUser);
                persistenceMap.put("javax.persistence.jdbc.password", dbPass);
                // Assigned to the static field at once, so from this line on getEntityManager
                // works for other code even if a later step fails.
                emf = Persistence.createEntityManagerFactory("iResPU", persistenceMap);
                // A single manager serves both row checks and the version update; it is closed
                // before readyTo is set.
                ema=emf.createEntityManager();

                logger.info("DB connection loaded");

                //Init startups
                logger.info("Check DB, [Tzdrojeobj]");
                // Named query with the parameter zdrojObjId, used to test whether the row for the
                // ic4a source id exists.
                Query cnq=ema.createNamedQuery("Tzdrojeobj.findByZdrojObjId");
                    // Integer.parseInt runs outside the inner try, so a non-numeric value escapes
                    // to the outer catch. Startup then ends with readyTo false, even though emf is
                    // already open.
                    cnq.setParameter("zdrojObjId", Integer.parseInt(_ic4aZdrojObj));
                try {    

                // The query runs only here, inside the inner try, so a database error during the
                // lookup is handled by the inner catch and startup continues.
                if (cnq.getResultList().isEmpty()) {
                        logger.info("Not found: zdrojobj="+_ic4aZdrojObj);
                        logger.info("Creating defaults");
                        // The insert gets its own begin and commit because the manager was not
                        // opened inside a transaction.
                        ema.getTransaction().begin();
                        // Native SQL with positional parameters 1 to 3, filled by the next three
                        // calls.
                        Query cnqa=ema.createNativeQuery("INSERT INTO tzdrojeobj (zdrojobj_id, zdrojobjtxt,zdrojcolor) VALUES(?,?,?)");
                        cnqa.setParameter(1, Integer.parseInt(_ic4aZdrojObj));
                        // The label and the third value are fixed literals, not configuration;
                        // changing them requires editing this code.
                        cnqa.setParameter(2, "Android");
                        cnqa.setParameter(3, 14219730);
                        cnqa.executeUpdate();
                        ema.getTransaction().commit();
                }
                } catch (Exception ex) {
                    // The inner catch only logs and rolls back. An insert failure leaves the
                    // source row missing while startup goes on.
                    logger.error("Error - zdrojobj "+_ic4aZdrojObj+" "+ex);
                    // Rolling back an open transaction matters because the next step calls begin
                    // on the same manager, and JPA throws IllegalStateException when begin is
                    // called on a transaction that is still active.
                    if (ema.getTransaction().isActive()) {
                        ema.getTransaction().rollback();
                    }
                }
                // Same query, reused for the ord source id. The parse again sits outside the inner
                // try, with the same consequence on a non-numeric value.
                cnq=ema.createNamedQuery("Tzdrojeobj.findByZdrojObjId");
                    cnq.setParameter("zdrojObjId", Integer.parseInt(_ordZdrojObj));
                try {    
                
                    // When the ord and ic4a ids are equal, the first block has already inserted
                    // the row, so this lookup finds it and no second insert is tried.
                    if (cnq.getResultList().isEmpty()){
                        logger.info("Not found: zdrojobj="+_ordZdrojObj);
                        logger.info("Creating defaults");
                        ema.getTransaction().begin();
                        Query cnqb=ema.createNativeQuery("INSERT INTO tzdrojeobj (zdrojobj_id, zdrojobjtxt,zdrojcolor) VALUES(?,?,?)");
                        cnqb.setParameter(1, Integer.parseInt(_ordZdrojObj));
                        // Fixed label and third value for this source, again taken from literals
                        // and not from configuration.
                        cnqb.setParameter(2, "iReS");
                        cnqb.setParameter(3, 16443845);
                        cnqb.executeUpdate();
                        ema.getTransaction().commit();
                    }
                } catch (Exception ex) {
                        // Logs the failing id with the exception text and continues; startup
                        // success does not depend on this row.
                        logger.error("Error - zdrojobj "+_ordZdrojObj+" "+ex);
                        // Same rollback guard as the first block, so the version step can begin a
                        // fresh transaction.
                        if (ema.getTransaction().isActive()) {
                            ema.getTransaction().rollback();
                        }
                }            

                // Logged after both blocks whether or not either of them failed.
                logger.info("Check DB, [Tzdrojeobj] OK");
                

                //Set Deployed Version
                try {
                    // The version comes from the deployed archive's manifest, read through the
                    // servlet context as a resource.
                    ServletContext application = event.getServletContext();
                    Properties manifest = new Properties();
                    // If the manifest resource is absent, getResourceAsStream returns null and
                    // load throws; the catch below then logs that the version was not set.
                    manifest.load(application.getResourceAsStream("/META-INF/MANIFEST.MF"));
                    // A manifest without Implementation-Version yields null here, and the length
                    // check then throws into the same catch, so the database is left untouched.
                    String version = (String)manifest.get("Implementation-Version");
                    logger.info("iReS-Version  ["+version+"]");
                    // An empty version string skips the update, so an earlier stored value is
                    // kept.
                    if (version.length()>0) {
                        ema.getTransaction().begin();
                        // The UPDATE has no WHERE clause, so it sets column ires on every row of
                        // verze, whether the table holds one row or several.
                        Query cnqb=ema.createNativeQuery("UPDATE verze set ires=?");
                        cnqb.setParameter(1, version);
                        cnqb.executeUpdate();
                        ema.getTransaction().commit();
                        logger.info("Version info SET to DB");
                    }
                } catch (Exception ex) {
                    // Logged at info level and without the exception, unlike the source-row
                    // errors.
                    logger.info("Version info NOT SET to DB");
                    if (ema.getTransaction().isActive()) {
                        ema.getTransaction().rollback();
                    }
                }


                // The manager is closed here, or in the catch below when startup fails. The
                // factory in emf stays open for getEntityManager callers.
                ema.clear();
                // Closing here means the later catch finds ema already set to null and does not
                // close it a second time.
                ema.close();
                ema=null;
                cnq=null;
                // Reached only when no exception escaped the steps above, including the two
                // parses.
                readyTo=true;

                Date t2 = new Date();
                // Elapsed time in milliseconds; for example, t1 at 1000 and t2 at 3500 logs 2500
                // ms.
                logger.info("iReS context loaded in "+(t2.getTime()-t1.getTime())+" ms" );

            } catch (Exception ex) {
                // Logs the exception only. readyTo stays false, the static settings keep whatever
                // loadProp set, and emf stays open if it was already created.
                logger.error(ex);
                if (ema != null) {
                    ema.close();
                }
            }
        }

        /**
         * Container callback run when the web context stops. It works in three independent try
         * blocks, so a failure in one still lets the later cleanup run: factory shutdown, JDBC
         * driver unregistration, then the connector thread shutdown.
         */
        @Override
        public void contextDestroyed(ServletContextEvent event) 
        {
            final Logger logger = LogManager.getLogger(LocalResourceFactory.class);

            // If emf is null, for example because startup failed before the factory was built,
            // createEntityManager throws here, the catch logs it, and the driver steps still run.
            try {
            //Be aware: no locking and no waiting until all connections are closed
            EntityManager ema=emf.createEntityManager();
            // A temporary manager is opened only to reach the factory's second-level cache.
            ema.clear();
            // Evicts all cached entities before the factory is closed.
            ema.getEntityManagerFactory().getCache().evictAll();
            ema.close();
            ema=null;

                // Closing the factory first means nothing from this application should still be
                // using the drivers that are unregistered next.
                emf.close();
                // From here on, getEntityManager throws IllegalStateException again, as it did
                // before startup.
                emf = null;
            } catch (Exception e) {
                logger.error(e);
            }

            // DriverManager.getDrivers returns only the drivers visible to this class's loader, so
            // this loop unregisters this application's drivers and not ones loaded elsewhere in
            // the JVM.
            try {
                //Deregisters all JDBC drivers registered with DriverManager
                Enumeration<Driver> drivers = DriverManager.getDrivers();
                Driver driver = null;
                // The inner try catches SQLException per driver, so one driver that fails to
                // unregister does not stop the loop from reaching the rest.
                while (drivers.hasMoreElements()) {
                    try {
                        driver = drivers.nextElement();
                        // Unregistering drops DriverManager's reference to the driver class, which
                        // otherwise can keep this application's class loader alive after undeploy.
                        DriverManager.deregisterDriver(driver);
                    } catch (SQLException e) {     
                    }
                }
            } catch (Exception e) {
                logger.error(e);
            }


            // The MySQL connector runs a background thread for abandoned connections;
            // uncheckedShutdown stops it without declaring a checked InterruptedException, and any
            // runtime error is logged.
            try {
            // mysql java connector extra cleanup
                AbandonedConnectionCleanupThread.uncheckedShutdown();
            } catch (Exception e) {      
                logger.error(e);
            }

            // Logged even if one or more of the cleanup blocks above failed.
            logger.info("iReS context unloaded");

        }

	/**
	 * Returns a new manager from the shared factory on each call; the caller owns it and has to
	 * close it. It throws IllegalStateException before the factory exists and after
	 * contextDestroyed has reset it, but not when startup failed after the factory was built, so
	 * callers that need a fully started context should also check readyTo.
	 */
	public static EntityManager getEntityManager() 
        {
            if (emf == null) {
                throw new IllegalStateException("Context is not initialized yet.");
            }

            // Each call yields a separate manager with its own persistence context, so entities
            // loaded through one are not shared with another caller.
            return emf.createEntityManager();
        }
        
        
    // maps Calendar day of week to Monday=1 ... Sunday=7
    public static int getMWeekDay(Date d)
    {
        // Weekday number for a date, computed in the Prague zone whatever the JVM default is. For
        // example, a Date at 23:30 UTC on a Sunday in summer is 01:30 Monday in Prague, so the
        // result is 1, not 7. A null date throws NullPointerException when it is set on the
        // calendar.
        Locale locale=new Locale("cs","CZ");
        TimeZone tz=TimeZone.getTimeZone("Europe/Prague");
        
        // The locale changes which day a week starts on, but not the DAY_OF_WEEK field read below,
        // so the numbering does not depend on it.
        Calendar cal=GregorianCalendar.getInstance(tz,locale);
         cal.setTime(d);
         // DAY_OF_WEEK runs from SUNDAY as 1 to SATURDAY as 7, so the switch has to move Sunday to
         // the end.
         int dow= cal.get(Calendar.DAY_OF_WEEK);
         
         // Trace: Calendar.SUNDAY is 1 and maps to 7; Calendar.MONDAY is 2 and maps to 1;
         // Calendar.SATURDAY is 7 and maps to 6.
         switch(dow)
         {
             case Calendar.SUNDAY: return 7;
             case Calendar.MONDAY: return 1;
             case Calendar.TUESDAY: return 2;
             case Calendar.WEDNESDAY: return 3;
             case Calendar.THURSDAY: return 4;
             case Calendar.FRIDAY: return 5;
             case Calendar.SATURDAY: return 6;
         }
         // Returned only when DAY_OF_WEEK holds a value outside the seven constants matched above.
         return 0;
    }    


    /**
     * Copies every injected setting into its public static twin, in blocks per group. It runs at
     * the start of contextInitialized, before any database work, so the static settings exist even
     * if the database steps fail. It is a plain sequence of assignments with no parsing,
     * validation or defaults beyond what injection supplied.
     */
    private void loadProp()
    {
        // nacitaca JMILL
        LocalResourceFactory._ord_enable=ord_enable;
        LocalResourceFactory._ord_testZarizeniEnable=ord_testZarizeniEnable;
        LocalResourceFactory._ord_vypKonta=ord_vypKonta;
        LocalResourceFactory._ord_cenaChodu=ord_cenaChodu;
        LocalResourceFactory._ord_pocetObj=ord_pocetObj;
        LocalResourceFactory._ord_setObj=ord_setObj;
        LocalResourceFactory._ord_getPovolObj=ord_getPovolObj;
        LocalResourceFactory._ord_zdrojObj=ord_zdrojObj;
        LocalResourceFactory._ord_checkAllObj=ord_checkAllObj;
        LocalResourceFactory._ord_checkMinutkaObj=ord_checkMinutkaObj;
        // The numbered index copies go in ascending order, 0 through 20, matching the field
        // declarations.
        LocalResourceFactory._ord_objIndex0=ord_objIndex0;
        LocalResourceFactory._ord_objIndex1=ord_objIndex1;
        LocalResourceFactory._ord_objIndex2=ord_objIndex2;
        LocalResourceFactory._ord_objIndex3=ord_objIndex3;
        LocalResourceFactory._ord_objIndex4=ord_objIndex4;
        LocalResourceFactory._ord_objIndex5=ord_objIndex5;
        LocalResourceFactory._ord_objIndex6=ord_objIndex6;
        LocalResourceFactory._ord_objIndex7=ord_objIndex7;
        LocalResourceFactory._ord_objIndex8=ord_objIndex8;
        LocalResourceFactory._ord_objIndex9=ord_objIndex9;
        LocalResourceFactory._ord_objIndex10=ord_objIndex10;
        LocalResourceFactory._ord_objIndex11=ord_objIndex11;
        LocalResourceFactory._ord_objIndex12=ord_objIndex12;
        LocalResourceFactory._ord_objIndex13=ord_objIndex13;
        LocalResourceFactory._ord_objIndex14=ord_objIndex14;
        LocalResourceFactory._ord_objIndex15=ord_objIndex15;
        LocalResourceFactory._ord_objIndex16=ord_objIndex16;
        LocalResourceFactory._ord_objIndex17=ord_objIndex17;
        LocalResourceFactory._ord_objIndex18=ord_objIndex18;
        LocalResourceFactory._ord_objIndex19=ord_objIndex19;
        LocalResourceFactory._ord_objIndex20=ord_objIndex20;
        LocalResourceFactory._ord_objIndexDef=ord_objIndexDef;
        LocalResourceFactory._ord_objNotAllow=ord_objNotAllow;
        LocalResourceFactory._ord_rtr_useDonation=ord_rtr_useDonation;
        LocalResourceFactory._ord_rtr_useBurza=ord_rtr_useBurza;
        LocalResourceFactory._ord_rtr_onlyOneMessPerDay=ord_rtr_onlyOneMessPerDay;
        LocalResourceFactory._ord_rtr_onlyOneMessPerMeal=ord_rtr_onlyOneMessPerMeal;
        LocalResourceFactory._ord_rtr_useWeekends=ord_rtr_useWeekends;
        // Token, length and type settings are copied unchanged as text, like everything else in
        // this method.
        LocalResourceFactory._ord_fixedToken=ord_fixedToken;  
        LocalResourceFactory._ord_randomTokenLength=ord_randomTokenLength;  
        LocalResourceFactory._ord_mealsMinutkaCountType=ord_mealsMinutkaCountType;  
        LocalResourceFactory._ord_zdrojVydM=ord_zdrojVydM;  
        LocalResourceFactory._ord_checkCreated=ord_checkCreated;
        LocalResourceFactory._ord_timeoutCreated=ord_timeoutCreated;
        LocalResourceFactory._ord_error=ord_error;
        LocalResourceFactory._ord_errorIn=ord_errorIn;
        LocalResourceFactory._ord_errorLoadCip=ord_errorLoadCip;
        LocalResourceFactory._ord_fixedCteckaToken=ord_fixedCteckaToken;
        
// navratove copy
        LocalResourceFactory._imp_navratKod0=imp_navratKod0;
        // Each return code is followed by its description, keeping the nine pairs together.
        LocalResourceFactory._imp_navratPopis0=imp_navratPopis0;
        LocalResourceFactory._imp_navratKod1=imp_navratKod1;
        LocalResourceFactory._imp_navratPopis1=imp_navratPopis1;
        LocalResourceFactory._imp_navratKod2=imp_navratKod2;
        LocalResourceFactory._imp_navratPopis2=imp_navratPopis2;
        LocalResourceFactory._imp_navratKod3=imp_navratKod3;
        LocalResourceFactory._imp_navratPopis3=imp_navratPopis3;
        LocalResourceFactory._imp_navratKod4=imp_navratKod4;
        LocalResourceFactory._imp_navratPopis4=imp_navratPopis4;
        LocalResourceFactory._imp_navratKod5=imp_navratKod5;
        LocalResourceFactory._imp_navratPopis5=imp_navratPopis5;
        LocalResourceFactory._imp_navratKod6=imp_navratKod6;
        LocalResourceFactory._imp_navratPopis6=imp_navratPopis6;
        LocalResourceFactory._imp_navratKod7=imp_navratKod7;
        LocalResourceFactory._imp_navratPopis7=imp_navratPopis7;
        LocalResourceFactory._imp_navratKod8=imp_navratKod8;
        LocalResourceFactory._imp_navratPopis8=imp_navratPopis8;
// copy otherss
        LocalResourceFactory._imp_zmenaKoduCipuEnable=imp_zmenaKoduCipuEnable;
        // The imp chip and password settings are copied after the return-code pairs.
        LocalResourceFactory._imp_ZmenaKoduCipuTestNacitani=imp_ZmenaKoduCipuTestNacitani;
        LocalResourceFactory._imp_ZmenaKoduCipuTestCipu=imp_ZmenaKoduCipuTestCipu;
        LocalResourceFactory._imp_ZmenaKoduCipuMamVolny=imp_ZmenaKoduCipuMamVolny;
        LocalResourceFactory._imp_ZmenaKoduCipuPuvCipuId=imp_ZmenaKoduCipuPuvCipuId;
        LocalResourceFactory._imp_ZmenaKoduCipuObsazenyCip=imp_ZmenaKoduCipuObsazenyCip;
        LocalResourceFactory._imp_ZmenaKoduCipuVolnyCip=imp_ZmenaKoduCipuVolnyCip;
        LocalResourceFactory._imp_zmenaKoduCipuToken=imp_zmenaKoduCipuToken;
        LocalResourceFactory._imp_zmenaHeslaEnable=imp_zmenaHeslaEnable;
        LocalResourceFactory._imp_zmenaHeslaPovolitPrazdneHeslo=imp_zmenaHeslaPovolitPrazdneHeslo;
        LocalResourceFactory._imp_ZmenaHeslaTestNacitani=imp_ZmenaHeslaTestNacitani;
        LocalResourceFactory._imp_zmenaHeslaToken=imp_zmenaHeslaToken;

// cip info codes
        LocalResourceFactory._res_ReSEnable=res_ReSEnable;
        // res error keys copied in the order in which they are declared.
        LocalResourceFactory._res_errorInCip=res_errorInCip;
        LocalResourceFactory._res_errorInToken=res_errorInToken;
        LocalResourceFactory._res_errorInDate=res_errorInDate;
        LocalResourceFactory._res_errorInCreated=res_errorInCreated;
        LocalResourceFactory._res_errorInVyd=res_errorInVyd;
        LocalResourceFactory._res_errorLoadCip=res_errorLoadCip;
        LocalResourceFactory._res_errorLoadStr=res_errorLoadStr;
        LocalResourceFactory._res_errorLoadPlatnost=res_errorLoadPlatnost;
        LocalResourceFactory._res_errorLoadInfo=res_errorLoadInfo;
        LocalResourceFactory._res_errorLoadKateg=res_errorLoadKateg;
        LocalResourceFactory._res_errorLoadObjednavky=res_errorLoadObjednavky;
        LocalResourceFactory._res_errorLoadChod=res_errorLoadChod;
        LocalResourceFactory._res_errorLoadChodSymb=res_errorLoadChodSymb;
        LocalResourceFactory._res_setStateOK=res_setStateOK;
        LocalResourceFactory._res_errorLoadKonto=res_errorLoadKonto;
        LocalResourceFactory._res_loadKonto=res_loadKonto;
        LocalResourceFactory._res_checkCreated=res_checkCreated;
        LocalResourceFactory._res_timeoutCreated=res_timeoutCreated;
        LocalResourceFactory._res_errorInCreatedTimeout=res_errorInCreatedTimeout;
        LocalResourceFactory._res_errorInPassword=res_errorInPassword;
        LocalResourceFactory._res_fixedToken=res_fixedToken;
        LocalResourceFactory._res_errorLoadChodCount=res_errorLoadChodCount;
        LocalResourceFactory._res_errorLoadTerminal=res_errorLoadTerminal;
        LocalResourceFactory._res_errorLoadSvatky=res_errorLoadSvatky;
        LocalResourceFactory._res_mealsCountType=res_mealsCountType;
        LocalResourceFactory._res_zdrojVyd=res_zdrojVyd;
        
//MSKRepresentace
        LocalResourceFactory._res_MSKRepEnable=res_MSKRepEnable;
        // MSK address, index type, diet text and portion-size keys copied as one block.
        LocalResourceFactory._res_MSKRepAddr=res_MSKRepAddr;
        LocalResourceFactory._res_MSKRepTypIndex=res_MSKRepTypIndex;
        LocalResourceFactory._res_defDietaText=res_defDietaText;
        LocalResourceFactory._res_sumVelPorce=res_sumVelPorce;
        
//android        
        LocalResourceFactory._ic4a_serverEnable=ic4a_serverEnable;
        // The ic4a block follows the same order as the ord block where the two share keys.
        LocalResourceFactory._ic4a_clientEnable=ic4a_clientEnable;        
        LocalResourceFactory._ic4a_testZarizeniEnable=ic4a_testZarizeniEnable;
        LocalResourceFactory._ic4a_vypKonta=ic4a_vypKonta;
        LocalResourceFactory._ic4a_cenaChodu=ic4a_cenaChodu;
        LocalResourceFactory._ic4a_pocetObj=ic4a_pocetObj;
        LocalResourceFactory._ic4a_setObj=ic4a_setObj;
        LocalResourceFactory._ic4a_getPovolObj=ic4a_getPovolObj;
        LocalResourceFactory._ic4a_zdrojObj=ic4a_zdrojObj;
        LocalResourceFactory._ic4a_checkAllObj=ic4a_checkAllObj;
        // ic4a index copies 0 through 20, ascending like the ord ones.
        LocalResourceFactory._ic4a_objIndex0=ic4a_objIndex0;
        LocalResourceFactory._ic4a_objIndex1=ic4a_objIndex1;
        LocalResourceFactory._ic4a_objIndex2=ic4a_objIndex2;
        LocalResourceFactory._ic4a_objIndex3=ic4a_objIndex3;
        LocalResourceFactory._ic4a_objIndex4=ic4a_objIndex4;
        LocalResourceFactory._ic4a_objIndex5=ic4a_objIndex5;
        LocalResourceFactory._ic4a_objIndex6=ic4a_objIndex6;
        LocalResourceFactory._ic4a_objIndex7=ic4a_objIndex7;
        LocalResourceFactory._ic4a_objIndex8=ic4a_objIndex8;
        LocalResourceFactory._ic4a_objIndex9=ic4a_objIndex9;
        LocalResourceFactory._ic4a_objIndex10=ic4a_objIndex10;
        LocalResourceFactory._ic4a_objIndex11=ic4a_objIndex11;
        LocalResourceFactory._ic4a_objIndex12=ic4a_objIndex12;
        LocalResourceFactory._ic4a_objIndex13=ic4a_objIndex13;
        LocalResourceFactory._ic4a_objIndex14=ic4a_objIndex14;
        LocalResourceFactory._ic4a_objIndex15=ic4a_objIndex15;
        LocalResourceFactory._ic4a_objIndex16=ic4a_objIndex16;
        LocalResourceFactory._ic4a_objIndex17=ic4a_objIndex17;
        LocalResourceFactory._ic4a_objIndex18=ic4a_objIndex18;
        LocalResourceFactory._ic4a_objIndex19=ic4a_objIndex19;
        LocalResourceFactory._ic4a_objIndex20=ic4a_objIndex20;
        LocalResourceFactory._ic4a_objIndexDef=ic4a_objIndexDef;
        LocalResourceFactory._ic4a_objNotAllow=ic4a_objNotAllow;
        LocalResourceFactory._ic4a_rtr_useDonation=ic4a_rtr_useDonation;
        LocalResourceFactory._ic4a_rtr_useBurza=ic4a_rtr_useBurza;
        LocalResourceFactory._ic4a_rtr_onlyOneMessPerDay=ic4a_rtr_onlyOneMessPerDay;
        LocalResourceFactory._ic4a_rtr_onlyOneMessPerMeal=ic4a_rtr_onlyOneMessPerMeal;
        LocalResourceFactory._ic4a_rtr_useWeekends=ic4a_rtr_useWeekends;
        // Day and maximum limits copied as text; readers parse them.
        LocalResourceFactory._ic4a_dnuPlateb=ic4a_dnuPlateb;
        LocalResourceFactory._ic4a_maxPlateb=ic4a_maxPlateb;
        LocalResourceFactory._ic4a_dnuObjednavek=ic4a_dnuObjednavek;
        LocalResourceFactory._ic4a_maxObjednavek=ic4a_maxObjednavek;
        LocalResourceFactory._ic4a_widthJidlo=ic4a_widthJidlo;
        LocalResourceFactory._ic4a_fixedToken=ic4a_fixedToken;
        LocalResourceFactory._ic4a_randomTokenLength=ic4a_randomTokenLength;
        
        // LDAP copies; host and search base may hold the empty default.
        LocalResourceFactory._ic4a_ldapEnable=ic4a_ldapEnable;
        LocalResourceFactory._ic4a_ldapHost=ic4a_ldapHost;
        LocalResourceFactory._ic4a_ldapSearchBase=ic4a_ldapSearchBase;

        // AD copies, with the same empty-default rule for domain, host and search base.
        LocalResourceFactory._ic4a_adEnable=ic4a_adEnable;
        LocalResourceFactory._ic4a_adDomain=ic4a_adDomain;
        LocalResourceFactory._ic4a_adHost=ic4a_adHost;
        LocalResourceFactory._ic4a_adSearchBase=ic4a_adSearchBase;
        
// vm param
        LocalResourceFactory._vm_enable=vm_enable;
        // vm block; timeout is copied before the check flag, which has no effect on the result.
        LocalResourceFactory._vm_fixedToken=vm_fixedToken;
        LocalResourceFactory._vm_timeoutCreated=vm_timeoutCreated;
        LocalResourceFactory._vm_checkCreated=vm_checkCreated;
        LocalResourceFactory._vm_useRFIDConvert=vm_useRFIDConvert;
        LocalResourceFactory._vm_RFIDConvertor=vm_RFIDConvertor;
        LocalResourceFactory._vm_rtr_useDonation=vm_rtr_useDonation;
        LocalResourceFactory._vm_vypKonta=vm_vypKonta;
        LocalResourceFactory._vm_getProdej=vm_getProdej;
        LocalResourceFactory._vm_getPredpis=vm_getPredpis;
        // Goods and payment id copies, all as raw text.
        LocalResourceFactory._vm_def_zbozi_id=vm_def_zbozi_id;
        LocalResourceFactory._vm_def_zbozi_mnozstvi=vm_def_zbozi_mnozstvi;
        LocalResourceFactory._vm_def_zbozi_id_sklad=vm_def_zbozi_id_sklad;
        LocalResourceFactory._vm_def_zbozi_id_mj=vm_def_zbozi_id_mj;
        LocalResourceFactory._vm_platba_zpusob=vm_platba_zpusob;
        LocalResourceFactory._vm_platba_druh=vm_platba_druh;
        LocalResourceFactory._vm_platba_u_id=vm_platba_u_id;
        LocalResourceFactory._vm_pokladna_id=vm_pokladna_id;
        LocalResourceFactory._vm_getCisVD=vm_getCisVD;
        LocalResourceFactory._vm_vydPozn=vm_vydPozn;
        LocalResourceFactory._vm_vydStredisko=vm_vydStredisko;
        // Last copy; after this, contextInitialized goes on to build the database factory.
        LocalResourceFactory._vm_vydZdroj=vm_vydZdroj;
        
    }
}
