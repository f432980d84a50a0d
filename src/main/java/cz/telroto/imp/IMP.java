/*
 * Exposes a SOAP web service with two operations that change a consumer's chip assignment and
 * password, each returning a VysledekOperace whose code and description come from
 * LocalResourceFactory settings. Both operations take the same path: set a default result, check
 * an enable flag and a token, validate inputs, resolve klic to exactly one consumer id through a
 * configurable native query, then load the current Tstravnici through a named query. zmenaKoduCipu
 * then compares, reuses or creates a Tcipy row, points the consumer at it and frees the previous
 * chip, while zmenaHesla writes the new value into the consumer's Tstravnicistat row. All reads
 * and rejections happen before the first transaction, and each change commits in its own
 * transaction.
 */
package cz.telroto.imp;

import cz.telroto.LocalResourceFactory;
import cz.telroto.dat.Tcipy;
import cz.telroto.dat.Tstravnici;
import cz.telroto.dat.Tstravnicistat;

import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@WebService(serviceName = "IMP")
public class IMP {

    /**
     * Web service operation
     */
    @WebMethod(operationName = "zmenaKoduCipu")
    public VysledekOperace zmenaKoduCipu(@WebParam(name = "klic") String klic, @WebParam(name = "kodCipu") String kodCipu, @WebParam(name = "token") String token, @WebParam(name = "operace") int operace) {
        // Every exit returns this object; each branch overwrites its code and description before
        // returning, except the catch blocks that keep the default.
        VysledekOperace vyOp = new VysledekOperace();
        Logger logger = LogManager.getLogger(IMP.class);
        
        logger.info("zmenaKoduCipu: klic: "+klic+" kodCipu: "+kodCipu+" operace: "+operace);
        
        // Default result: any early return that does not overwrite it, such as the query-error
        // catch blocks below, reports code 0. All code settings must hold integer text, or
        // Integer.parseInt throws.
        vyOp.setNavratovy_kod(Integer.parseInt(LocalResourceFactory._imp_navratKod0));
        vyOp.setPopis(LocalResourceFactory._imp_navratPopis0);

        // The operation runs only when the enable setting is exactly the string "1"; any other
        // value returns code 2 before any input is examined.
        if (!LocalResourceFactory._imp_zmenaKoduCipuEnable.equals("1")) {
            logger.debug(LocalResourceFactory._imp_navratPopis2);
            vyOp.setNavratovy_kod(Integer.parseInt(LocalResourceFactory._imp_navratKod2));
            vyOp.setPopis(LocalResourceFactory._imp_navratPopis2);
            return vyOp;
        }
        
        // kontrola vstupu
        // token
        if (!LocalResourceFactory._imp_zmenaKoduCipuToken.equals(token)) {
            logger.debug("chyba vstupu - token=" + token);
            vyOp.setNavratovy_kod(Integer.parseInt(LocalResourceFactory._imp_navratKod3));
            vyOp.setPopis(LocalResourceFactory._imp_navratPopis3 + "token " + token);
            return vyOp;
        }
        // operace
        if (operace < 0) {
            logger.debug("chyba vstupu - operace=" + operace);
            vyOp.setNavratovy_kod(Integer.parseInt(LocalResourceFactory._imp_navratKod3));
            vyOp.setPopis(LocalResourceFactory._imp_navratPopis3 + "operace " + operace);
            return vyOp;
        }
        // klic
        if ((klic == null) || klic.equals("")) {
            logger.debug("chyba vstupu - klic=" + klic);
            vyOp.setNavratovy_kod(Integer.parseInt(LocalResourceFactory._imp_navratKod3));
            vyOp.setPopis(LocalResourceFactory._imp_navratPopis3 + "klic " + klic);
            return vyOp;
        }
        // kod cipu
        if (kodCipu == null) {
            logger.debug("chyba vstupu - kod cipu=" + kodCipu);
            vyOp.setNavratovy_kod(Integer.parseInt(LocalResourceFactory._imp_navratKod3));
            vyOp.setPopis(LocalResourceFactory._imp_navratPopis3 + "kodCipu " + kodCipu);
            return vyOp;
        }
       
        EntityManager ema = LocalResourceFactory.getEntityManager();
        Query cnq;
        // The configured query takes klic as positional parameter 1 and must return rows of
        // Object[] with a Long count at index 0 and a Long consumer id at index 1.
        cnq = ema.createNativeQuery(LocalResourceFactory._imp_ZmenaKoduCipuTestNacitani);
        cnq.setParameter(1, klic);
            
        int id_strav = 0;

        Long pocet = new Long(0);

        try {
            List vec = cnq.getResultList();
            ListIterator listIterDetail = vec.listIterator();
            // An empty result makes next() throw NoSuchElementException and a different column
            // type makes a cast fail; both land in the catch and return code 0.
            Object[] obj = (Object[]) listIterDetail.next();
            pocet = (Long) obj[0];
            // Exactly one match is required: a count of 0 returns code 4 and a count of 2 or more
            // returns code 5, each with klic appended.
            if (pocet < 1){
                vyOp.setNavratovy_kod(Integer.parseInt(LocalResourceFactory._imp_navratKod4));
                vyOp.setPopis(LocalResourceFactory._imp_navratPopis4 + klic);
                logger.debug(LocalResourceFactory._imp_navratPopis4 + klic );
                return vyOp;
            }
            if (pocet > 1){
                vyOp.setNavratovy_kod(Integer.parseInt(LocalResourceFactory._imp_navratKod5));
                vyOp.setPopis(LocalResourceFactory._imp_navratPopis5 + klic);
                logger.debug(LocalResourceFactory._imp_navratPopis5 + klic );
                return vyOp;
            }
            // The Long id goes through its text form into an int, e.g. 42L becomes "42" and then
            // 42; an id outside int range throws NumberFormatException, which the catch turns into
            // code 0.
            id_strav = Integer.valueOf(((Long) obj[1]).toString()); // id_strav
        } catch (Exception ex) {
            // chyba nacitani ZmenaKoduCipuTestNacitani
            logger.error("chyba - nacitani ZmenaKoduCipuTestNacitani , klic=" + klic + ";"+ex);
            return vyOp;
        }
    
        // nactu aktualniho stravnika podle jeho identifikatoru
        cnq = ema.createNamedQuery("Tstravnici.findActualStravnik");
        // The current time is bound as casDo, so the consumer record is looked up as of the moment
        // of the call.
        cnq.setParameter("stravnikId", id_strav);
        cnq.setParameter("casDo", new Date(System.currentTimeMillis()));
        Tstravnici strav = new Tstravnici();
        try{
            // getSingleResult throws when there is no result or more than one, and either case is
            // reported as code 6; refresh reloads the entity's state from the database.
            strav = (Tstravnici) cnq.getSingleResult();
            ema.refresh(strav);
        } catch (Exception ex) {
            // chyba nacitani stravnika
            logger.debug("chyba - nacitani stravnika, ID=" + id_strav + ";"+ex);
            vyOp.setNavratovy_kod(Integer.parseInt(LocalResourceFactory._imp_navratKod6));
            vyOp.setPopis(LocalResourceFactory._imp_navratPopis6 + klic);
            return vyOp;
        }
        
        // Records whether the consumer already holds a chip; the later branches use it to decide
        // whether an old chip must be loaded and freed.
        Boolean strav_ma_cip =false;
        if (strav.getCipId()!= null)  strav_ma_cip = true;
        // Stays an empty placeholder when the consumer has no chip; it is loaded and written only
        // when strav_ma_cip is true.
        Tcipy oldCip = new Tcipy();
        
        if (strav_ma_cip){
            // kontrola zda je to jine cislo cipu nez uz ma strav. prirazeno
            cnq = ema.createNamedQuery("Tcipy.findByCipId");
            cnq.setParameter("cipId", strav.getCipId());
            try{
                // A failure to load the current chip returns code 0 without any change to the
                // database.
                oldCip = (Tcipy) cnq.getSingleResult();
                ema.refresh(oldCip);
            } catch (Exception ex) {
                // chyba nacitani cipu stravnika
                logger.error("chyba - nacitani cipu stravnika, ID=" + strav.getCipId()+";"+ex);
                return vyOp;
            }
            // Requesting the code the consumer already holds returns code 8 and writes nothing.
            if (oldCip.getCipKod().equals(kodCipu)){
                // uz ma prirazeno stejne cislo cipu
                logger.debug("Stravnik jiz ma prirazen stejne cislo cipu - kodCipu=" + kodCipu);
                vyOp.setNavratovy_kod(Integer.parseInt(LocalResourceFactory._imp_navratKod8));
                vyOp.setPopis(LocalResourceFactory._imp_navratPopis8);
                return vyOp;
            }
        }
        
        
        // A non-empty kodCipu assigns a chip; the empty string falls to the else branch, which
        // only detaches.
        if (!kodCipu.equals("")){
            // kontrolu uz nema někdo prirazeno toto cislo cipu
            cnq = ema.createNativeQuery(LocalResourceFactory._imp_ZmenaKoduCipuTestCipu);
            cnq.setParameter(1, kodCipu);

            try {
                Long pcipy = new Long(0);
                List vec = cnq.getResultList();
                ListIterator listIterDetail = vec.listIterator();
                pcipy = (Long) listIterDetail.next();
                if (pcipy > 0 ){
                    vyOp.setNavratovy_kod(Integer.parseInt(LocalResourceFactory._imp_navratKod7));
                    vyOp.setPopis(LocalResourceFactory._imp_navratPopis7 + kodCipu);
                    logger.debug(LocalResourceFactory._imp_navratPopis7 + kodCipu );
                    return vyOp;
                }
            } catch (Exception ex) {
                // chyba nacitani ZmenaKoduCipuTestCipu
                logger.error("chyba - nacitani ZmenaKoduCipuTestCipu , kodCipu=" + kodCipu + ";"+ex);
                return vyOp;
            }
        
        
        
            // kontrola zda existuje volny cip s kodem vstupu
            cnq = ema.createNativeQuery(LocalResourceFactory._imp_ZmenaKoduCipuMamVolny);
            cnq.setParameter(1, kodCipu);
            int id_cip =0;
            try{
                Long ccipy = new Long(0);
                List vec = cnq.getResultList();
                ListIterator listIterDetail = vec.listIterator();
                Object[] obj = (Object[]) listIterDetail.next();
                ccipy = (Long) obj[0];
                if (ccipy == 1)  id_cip = Integer.valueOf(((Long) obj[1]).toString()); // id_cip   
            } catch (Exception ex) {
                // chyba nacitani ZmenaKoduCipuMamVolny 
                logger.error("chyba - nacitani ZmenaKoduCipuMamVolny , kodCipu=" + kodCipu + ";"+ex);
                return vyOp;
            }

            Tcipy newCip = new Tcipy();
            // With a matching chip found, that existing Tcipy row is reused; otherwise a new one
            // gets kodCipu and a cipuvid taken from settings.
            if (id_cip > 0){
                // nacitam cip z Tcipy
                cnq = ema.createNamedQuery("Tcipy.findByCipId");
                cnq.setParameter("cipId", id_cip);
                try{
                    newCip = (Tcipy) cnq.getSingleResult();
                    ema.refresh(newCip);
                } catch (Exception ex) {
                    // chyba nacitani volneho cipu
                    logger.error("chyba - nacitani volneho cipu, ID=" + id_cip + ";"+ex);
                    return vyOp;
                }
            }
            else{
                newCip.setCipKod(kodCipu);  
                newCip.setCipuvid(Integer.parseInt(LocalResourceFactory._imp_ZmenaKoduCipuPuvCipuId));
            } 
            
            // Either way the chip's status is set to the configured occupied value before it is
            // saved.
            newCip.setCipStav(Integer.parseInt(LocalResourceFactory._imp_ZmenaKoduCipuObsazenyCip));

            // The chip commits before the consumer is updated, so getCipId() on the next step
            // reads the id of the committed chip.
            ema.getTransaction().begin();
            ema.persist(newCip);
            ema.getTransaction().commit();
            
            strav.setCipId(newCip.getCipId());
            // Each change commits in its own transaction, so an exception at a later step leaves
            // the earlier commits in place.
            ema.getTransaction().begin();
            ema.persist(strav);
            ema.getTransaction().commit();
        
            // The previous chip is set to the configured free status only after the consumer
            // points at the new chip.
            if (strav_ma_cip){
                // nastavim cip stravnika na volny
                oldCip.setCipStav(Integer.parseInt(LocalResourceFactory._imp_ZmenaKoduCipuVolnyCip));
                ema.getTransaction().begin();
                ema.persist(oldCip);
                ema.getTransaction().commit();
            }    
        
        }    
        else{   
            // Detach path: the consumer's chip reference is cleared, and a consumer without a chip
            // still gets a write and a success result.
            strav.setCipId(null);
            ema.getTransaction().begin();
            ema.persist(strav);
            ema.getTransaction().commit();
            
            // Frees the chip just detached, using the same configured free status as the assign
            // branch.
            if (strav_ma_cip){
                // nastavim cip stravnika na volny
                oldCip.setCipStav(Integer.parseInt(LocalResourceFactory._imp_ZmenaKoduCipuVolnyCip));
                ema.getTransaction().begin();
                ema.persist(oldCip);
                ema.getTransaction().commit(); 
            }
        }

        // Code 1 is reached only after every commit in the chosen branch has finished.
        vyOp.setNavratovy_kod(Integer.parseInt(LocalResourceFactory._imp_navratKod1));
        vyOp.setPopis(LocalResourceFactory._imp_navratPopis1);
        logger.info("PROVEDENO> zmenaKoduCipu: klic: "+klic+" kodCipu: "+kodCipu+" operace: "+operace);
        return vyOp;
    }
    
    


    /**
     * Replaces the password of the consumer found through klic. Uses the same flag, token, operace
     * and klic checks and the same lookup steps as zmenaKoduCipu, but writes to the consumer's
     * Tstravnicistat row.
     */
    @WebMethod(operationName = "zmenaHesla")
    public VysledekOperace zmenaHesla(@WebParam(name = "klic") String klic, @WebParam(name = "hodnota") String hodnota, @WebParam(name = "token") String token, @WebParam(name = "operace") int operace) {
        VysledekOperace vyOp = new VysledekOperace();
        Logger logger = LogManager.getLogger(IMP.class);
        
        // The new password value is not part of this log line.
        logger.info("zmenaHesla: klic: "+klic+" operace: "+operace);
        
        vyOp.setNavratovy_kod(Integer.parseInt(LocalResourceFactory._imp_navratKod0));
        vyOp.setPopis(LocalResourceFactory._imp_navratPopis0);

        // zkontroluju, zda je zmena hesla povolena
        if (!LocalResourceFactory._imp_zmenaHeslaEnable.equals("1")) {
            logger.debug(LocalResourceFactory._imp_navratPopis2);
            vyOp.setNavratovy_kod(Integer.parseInt(LocalResourceFactory._imp_navratKod2));
            vyOp.setPopis(LocalResourceFactory._imp_navratPopis2);
            return vyOp;
        }
        
        // kontrola vstupu
        // token
        if (!LocalResourceFactory._imp_zmenaHeslaToken.equals(token)) {
            logger.debug("chyba vstupu - token=" + token);
            vyOp.setNavratovy_kod(Integer.parseInt(LocalResourceFactory._imp_navratKod3));
            vyOp.setPopis(LocalResourceFactory._imp_navratPopis3 + "token " + token);
            return vyOp;
        }
        // operace
        if (operace < 0) {
            logger.debug("chyba vstupu - operace=" + operace);
            vyOp.setNavratovy_kod(Integer.parseInt(LocalResourceFactory._imp_navratKod3));
            vyOp.setPopis(LocalResourceFactory._imp_navratPopis3 + "operace " + operace);
            return vyOp;
        }
        // klic
        if ((klic == null) || klic.equals("")) {
            logger.debug("chyba vstupu - klic=" + klic);
            vyOp.setNavratovy_kod(Integer.parseInt(LocalResourceFactory._imp_navratKod3));
            vyOp.setPopis(LocalResourceFactory._imp_navratPopis3 + "klic " + klic);
            return vyOp;
        }
        // hodnota - nove heslo
        if (hodnota == null) {
            logger.debug("chyba vstupu - hodnota=" + hodnota);
            vyOp.setNavratovy_kod(Integer.parseInt(LocalResourceFactory._imp_navratKod3));
            vyOp.setPopis(LocalResourceFactory._imp_navratPopis3 + "hodnota " + hodnota);
            return vyOp;
        }

        // When the empty-password setting is anything other than "1", an empty hodnota returns
        // code 3. When it is "1", an empty string is stored as the password.
        if (!LocalResourceFactory._imp_zmenaHeslaPovolitPrazdneHeslo.equals("1")){
             // kontrolu zda heslo neni prazdne
            if ((hodnota == null) || hodnota.equals("")) {
                logger.debug("chyba vstupu - hodnota=" + hodnota);
                vyOp.setNavratovy_kod(Integer.parseInt(LocalResourceFactory._imp_navratKod3));
                vyOp.setPopis(LocalResourceFactory._imp_navratPopis3 + "hodnota " + hodnota);
                return vyOp;
            }
        }
        
        EntityManager ema = LocalResourceFactory.getEntityManager();
        Query cnq;
        // A separate configured query, expected to return the same Object[] shape of count and
        // consumer id, bound to klic as parameter 1.
        cnq = ema.createNativeQuery(LocalResourceFactory._imp_ZmenaHeslaTestNacitani);
        cnq.setParameter(1, klic);
            
        int id_strav = 0;

        Long pocet = new Long(0);

        try {
            List vec = cnq.getResultList();
            ListIterator listIterDetail = vec.listIterator();
            Object[] obj = (Object[]) listIterDetail.next();
            pocet = (Long) obj[0];
            if (pocet < 1){
                vyOp.setNavratovy_kod(Integer.parseInt(LocalResourceFactory._imp_navratKod4));
                vyOp.setPopis(LocalResourceFactory._imp_navratPopis4 + klic);
                logger.debug(LocalResourceFactory._imp_navratPopis4 + klic );
                return vyOp;
            }
            if (pocet > 1){
                vyOp.setNavratovy_kod(Integer.parseInt(LocalResourceFactory._imp_navratKod5));
                vyOp.setPopis(LocalResourceFactory._imp_navratPopis5 + klic);
                logger.debug(LocalResourceFactory._imp_navratPopis5 + klic );
                return vyOp;
            }
            id_strav = Integer.valueOf(((Long) obj[1]).toString()); // id_strav
        } catch (Exception ex) {
            // chyba nacitani ZmenaHeslaTestNacitani
            logger.error("chyba - nacitani ZmenaHeslaTestNacitani , klic=" + klic + ";"+ex);
            return vyOp;
        }
    
        // The loaded consumer is not used afterwards; this lookup only makes a missing or
        // ambiguous current consumer return code 6 before anything is written.
        cnq = ema.createNamedQuery("Tstravnici.findActualStravnik");
        cnq.setParameter("stravnikId", id_strav);
        cnq.setParameter("casDo", new Date(System.currentTimeMillis()));
        Tstravnici strav = new Tstravnici();
        try{
            strav = (Tstravnici) cnq.getSingleResult();
            ema.refresh(strav);
        } catch (Exception ex) {
            // chyba nacitani stravnika
            logger.debug("chyba - nacitani stravnika, ID=" + id_strav + ";"+ex);
            vyOp.setNavratovy_kod(Integer.parseInt(LocalResourceFactory._imp_navratKod6));
            vyOp.setPopis(LocalResourceFactory._imp_navratPopis6 + klic);
            return vyOp;
        }

        // The stats row is found by the same id; if it is missing or ambiguous, code 0 is returned
        // and nothing changes.
        cnq = ema.createNamedQuery("Tstravnicistat.findByStravnikId");
        cnq.setParameter("stravnikId", id_strav);
        Tstravnicistat stravStat = new Tstravnicistat();
        try{
            stravStat = (Tstravnicistat) cnq.getSingleResult();
            ema.refresh(stravStat);
        } catch (Exception ex) {
            // chyba nacitani stravnika
            logger.debug("chyba - nacitani stravnika stat, ID=" + id_strav + ";"+ex);
            return vyOp;
        }

        
        
        // hodnota is written exactly as received, in a single transaction, and code 1 follows only
        // after that commit.
        stravStat.setStravnikPassword(hodnota);
        ema.getTransaction().begin();
        ema.persist(stravStat);
        ema.getTransaction().commit();
            

        vyOp.setNavratovy_kod(Integer.parseInt(LocalResourceFactory._imp_navratKod1));
        vyOp.setPopis(LocalResourceFactory._imp_navratPopis1);
        logger.info("PROVEDENO> zmenaHesla: klic: "+klic+" operace: "+operace);
        return vyOp;
    }
    
}
