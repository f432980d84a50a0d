/*
 * Serves two web service operations for terminals that identify a diner by RFID card: getAccount
 * reports how much the diner may spend, and confirmTransaction books a sale against that account.
 * Both run the same gate first: the service switch, input checks, an optional request-age window,
 * then a SHA-256 signature over a fixed shared token and the request fields, compared with the
 * caller's password. getPersonAccount then maps the card to a diner and computes the balance,
 * capped by daily and monthly limits. confirmTransaction also refuses a repeat of the same signed
 * request through the static soldRequests map, and writes a receipt, a stock movement and a
 * payment in one JPA transaction. Each reply except those from the exception handlers carries a
 * return code and a signature made by getResponsePass.
 */
package cz.telroto.vm;

import com.sun.xml.ws.transport.http.servlet.WSServlet;

import cz.telroto.LocalResourceFactory;
import cz.telroto.dat.Poh;
import cz.telroto.dat.RtrSetting;
import cz.telroto.dat.Tplatby;
import cz.telroto.dat.Tstravnici;
import cz.telroto.dat.Tstravnicistat;
import cz.telroto.dat.Tuctenky;
import cz.telroto.dat.Vyd;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.xml.bind.annotation.XmlElement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@WebService(serviceName="VM")
public class VM extends WSServlet {
	
	// Signed sale requests taken within vm.timeoutCreated, by signature, with the time each was
	// first seen: the same request again is refused, so a replay cannot charge the diner twice.
	private static final Map<String, Long> soldRequests=new ConcurrentHashMap<>();
	
	/**
	 * Builds request and response signatures. Each Prop is turned into text and the pieces are
	 * joined with no separator before hashing, so the caller must sign the same values in the same
	 * order.
	 */
	private static class Security{
		
		/**
		 * Returns the lowercase hex SHA-256 of the concatenated signed contents; with no arguments
		 * it hashes the empty string.
		 */
		public static String getPseudoSign(Prop... contents){
			StringBuilder sb=new StringBuilder();
			for (Prop content:contents)
				sb.append(content.getSignedContent());
			String sign=hash256(sb.toString());
			return sign;
		}
	}
	
	/**
	 * Wraps one value for signing so that numbers, dates and text render the same way on both
	 * ends, whatever the server's default locale.
	 */
	private static class Prop{
		/**
		 * Replaced by its millisecond count the first time a Date is rendered, so later calls take
		 * the Long branch.
		 */
		private Object o;

		public Prop(Object o) {
			this.o=o;
		}
		
		/**
		 * Renders null as empty text, a String as itself and a Boolean as true or false. A Date is
		 * truncated to whole seconds and rendered as its millisecond count, so a client sending
		 * only second precision still matches. Integer, Long, Float, Double and BigDecimal use US
		 * digits without grouping and at most three fraction digits, the NumberFormat default, so
		 * terminal 12345 signs as 12345 rather than 12,345. Any other type contributes empty text.
		 */
		public String getSignedContent(){
			if (o==null)
				return "";
			if (o instanceof Date){
				Calendar c=Calendar.getInstance();
				c.setTime((Date)o);
				c.set(Calendar.MILLISECOND, 0);
				o=c.getTimeInMillis();
			}
			if (o instanceof String)
				return (String)o;
			if (o instanceof Boolean)
				return o.toString();
			if (o instanceof Integer || o instanceof Long || o instanceof Float || o instanceof Double || o instanceof BigDecimal ){
				NumberFormat nf=NumberFormat.getInstance(Locale.US);
				nf.setGroupingUsed(false);
				return nf.format(o);
			}
			return "";
		}
	}
	
    /**
     * Hashes the UTF-8 bytes of the text with SHA-256 and writes each byte as two lowercase hex
     * digits; if the digest or the encoding is unavailable it returns null.
     */
    private static String hash256(String dat){
        MessageDigest md;
        try{
            md=MessageDigest.getInstance("SHA-256");
            md.update(dat.getBytes("UTF-8")); 
        }catch (Exception e){
        	return null;
        }
        byte[] hash=md.digest();
        StringBuilder sb=new StringBuilder();
        for (int i = 0; i < hash.length; i++)
            sb.append(Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1));
        return sb.toString();
    }
	
	/**
	 * Signs a transaction reply over the fixed token, result flag, return code and echoed token,
	 * in that order, so the terminal can recompute and compare it.
	 */
	private String getResponsePass(TrResult vm){
		return Security.getPseudoSign(new Prop(LocalResourceFactory._vm_fixedToken),
				new Prop(vm.getResult()),
				new Prop(vm.getRC()),
				new Prop(vm.getToken())
				);
	}

	/**
	 * Same as the transaction reply signature, but with the account balance between the return
	 * code and the token; the balance is a BigDecimal and so renders through NumberFormat, e.g.
	 * 150.50 as 150.5.
	 */
	private String getResponsePass(AcResult vm){
		return Security.getPseudoSign(new Prop(LocalResourceFactory._vm_fixedToken),
				new Prop(vm.getResult()),
				new Prop(vm.getRC()),
				new Prop(vm.getAccountBalance()),
				new Prop(vm.getToken())
				);
	}	
	
    /**
     * Books one sale. After the shared gate and the replay check it writes a receipt, finds or
     * creates today's issue document, adds a negative stock movement and a negative payment for
     * the diner, and commits them together. Return codes are 0 booked, -2 service off, -3 bad
     * input or repeated request, -4 request too old, -5 signature mismatch, the getPersonAccount
     * code when the diner cannot be resolved, and -1 on any exception.
     */
    @WebMethod(operationName = "confirmTransaction")
    public TrResult confirmTransaction(
    		@WebParam(name = "terminalId")
            @XmlElement(nillable = false, required = true)
            int terminalId,
    		@WebParam(name = "rfid")
    	    @XmlElement(nillable = false, required = true)
            String rfid,
            @WebParam(name="itemId") 
    	    String itemId,    				
            @WebParam(name="amount")
            BigDecimal amount,
            @WebParam(name = "price")
	        @XmlElement(nillable = false, required = true)
    		BigDecimal price,
            @WebParam(name = "vatRate")
		    @XmlElement(nillable = false, required = true)
    		BigDecimal vatRate,
            @WebParam(name = "token")
	        @XmlElement(nillable = false, required = true)
            String token,
            @WebParam(name = "created")
		    @XmlElement(nillable = false, required = true)
        	Date created,
            @WebParam(name = "password")
			@XmlElement(nillable = false, required = true)
			String password){
        
    	Logger logger = LogManager.getLogger(VM.class);
    	
        // Starts as a failure with code -1 and the caller's token echoed, so each early return
        // only overrides what differs.
        TrResult vmResult = new TrResult();
        vmResult.setRC(-1);
        vmResult.setResult(false);
        vmResult.setToken(token);  
        // Kept outside the try so the exception handler can roll back and close it; claimed
        // records whether this call inserted its signature into soldRequests.
        EntityManager ema=null;
        boolean claimed=false;
        
        try{
        	logger.info("####################");
        	logger.info("confirmTransaction: terminalId: "+terminalId+" rfid: "+rfid+" itemId: "+itemId+" amount: "+amount+" price: "+price+" vatRate: "+vatRate+" token: "+token+" created: "+created+" hash: "+password);
        	logger.info("created in ms: "+created.getTime());
        	
            // Any value of _vm_enable other than "1" turns the service off with code -2 before any
            // input is looked at.
            if (!LocalResourceFactory._vm_enable.equals("1")){
            	// nedostupna sluzba
            	vmResult.setResult(false);
            	vmResult.setRC(-2);
            	vmResult.setPassword(getResponsePass(vmResult));
            	return vmResult;    	
            }

            if (terminalId<=0){
            	// nevalidni terminal
            	logger.error("chyba vstupu terminalId="+terminalId);
            	vmResult.setResult(false);
            	vmResult.setRC(-3);
            	vmResult.setPassword(getResponsePass(vmResult));
            	return vmResult;
            }
            
            // Zero VAT and zero price are accepted; only null or negative values are refused with
            // -3.
            if (vatRate==null || vatRate.compareTo(new BigDecimal(0))<0){
            	// nevalidni sazba DPH
            	logger.error("chyba vstupu vatRate="+vatRate);
            	vmResult.setResult(false);
            	vmResult.setRC(-3);
            	vmResult.setPassword(getResponsePass(vmResult));
            	return vmResult;
            }

            if (price==null || price.compareTo(new BigDecimal(0))<0){
            	// nevalidni cena
            	logger.error("chyba vstupu price="+price);
            	vmResult.setResult(false);
            	vmResult.setRC(-3);
            	vmResult.setPassword(getResponsePass(vmResult));
            	return vmResult;
            }

            if (rfid==null || rfid.equals("")){
            	// chybi RFID
            	logger.error("chyba vstupu - rfid="+rfid);
            	vmResult.setResult(false);
            	vmResult.setRC(-3);
            	vmResult.setPassword(getResponsePass(vmResult));
            	return vmResult;
            }
            
            if (token==null || token.equals("")){
            	// chybi token
            	logger.error("chyba vstupu - token="+token);
            	vmResult.setResult(false);
            	vmResult.setRC(-3);
            	vmResult.setPassword(getResponsePass(vmResult));
            	return vmResult;
            }
            
            if (LocalResourceFactory._vm_checkCreated.equals("1")){
            	// A missing or future creation time is refused with -3. The check compares
            	// instants, so the time zone given to the Calendar does not change the result.
            	if (created==null || created.after(Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague")).getTime())){
            		// cas pozadavku je v budoucnu
	            	logger.error("chyba vstupu - created="+created);
	            	vmResult.setResult(false);
	            	vmResult.setRC(-3);
	            	vmResult.setPassword(getResponsePass(vmResult));
	            	return vmResult;            	
            	}
            	// zkontrolovat timeout
                Calendar nowDT = Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague"));
                // _vm_timeoutCreated is in milliseconds: with 60000, a request created 90 seconds
                // ago falls before now minus one minute and gets -4. This window applies only when
                // _vm_checkCreated is "1".
                nowDT.setTimeInMillis(nowDT.getTimeInMillis()-Integer.parseInt(LocalResourceFactory._vm_timeoutCreated));
                if (created.before(nowDT.getTime())){
                	// cas pozadavku je starsi nez povoleny timeout
	            	logger.error("chyba vstupu - created Timeout="+created+" now-deltaT="+nowDT.getTime());
	            	vmResult.setResult(false);
	            	vmResult.setRC(-4);
	            	vmResult.setPassword(getResponsePass(vmResult));
	            	return vmResult;            	
                }
            }
            
            // sign
            String am_="";
            // A missing amount signs as empty text; otherwise the amount signs as its BigDecimal
            // text, so 1.50 and 1.5 give different signatures.
            if (amount==null){
            	am_="";
            }else{
            	am_=amount.toString();
            }
            
            // The caller must sign these fields in this order. Price, VAT rate and amount enter as
            // their exact decimal text before any rescaling, while the terminal id goes through
            // NumberFormat and created through the whole-second millisecond rendering.
            String sign=Security.getPseudoSign(
            		new Prop(LocalResourceFactory._vm_fixedToken), 
            		new Prop(terminalId), 
            		new Prop(rfid), 
            		new Prop(itemId), 
            		new Prop(am_), 
            		new Prop(price.toString()), 
            		new Prop(vatRate.toString()), 
            		new Prop(token), 
            		new Prop(created)
           			);
            
            // A mismatch gives -5 and ends the call before the card is looked up or anything is
            // written.
            if (!sign.equals(password)){
            	logger.error("chyba vstupu - nesedi otisk zpravy="); 
            	logger.error("-prichozi:"+password);
            	
            	vmResult.setResult(false);
            	vmResult.setRC(-5);
            	vmResult.setPassword(getResponsePass(vmResult));
            	return vmResult;            	
            }
            
            // The diner's id and spendable balance come from here; when the lookup fails, its own
            // return code (-1, -6 or -7) is passed to the terminal.
            PersonInfo pi=getPersonAccount(rfid);
            if (!pi.isResult()){
            	// konto stravnika nelze zjistit
            	vmResult.setResult(false);
            	vmResult.setToken(token);
            	vmResult.setRC(pi.getRC());
            	vmResult.setPassword(getResponsePass(vmResult));
            	logger.info("NOT OK");
            	return vmResult;
            }
            
            // Rescaling happens after the signature check, so it changes only the stored values:
            // 12.345 becomes 12.35.
            price=price.setScale(2,BigDecimal.ROUND_HALF_UP);
            vatRate=vatRate.setScale(2,BigDecimal.ROUND_HALF_UP);
            // kontrola - soucasny stav uctu
            if (pi.getAccountBalance().compareTo(price)<0){
            	// The balance check only logs; the sale is still booked and may take the account
            	// below zero.
            	logger.info("!!! PRODEJ JE VYSSI NEZ DISPONABILNI KONTO !!!");
            	logger.info("!!! PRODEJ DO MINUSU !!!");
            }
            
            // A signed sale is booked once: the same request again within the timeout gets -3.
            long nowMs=System.currentTimeMillis();
            // Drops claims older than the timeout window before checking, so the map only holds
            // claims from the last window. putIfAbsent is atomic, so of two identical requests
            // arriving together exactly one gets through.
            soldRequests.values().removeIf(t -> t<nowMs-Integer.parseInt(LocalResourceFactory._vm_timeoutCreated));
            if (soldRequests.putIfAbsent(password, nowMs)!=null){
            	logger.error("chyba vstupu - opakovany pozadavek, token="+token);
            	vmResult.setResult(false);
            	vmResult.setRC(-3);
            	vmResult.setPassword(getResponsePass(vmResult));
            	return vmResult;
            }
            // Set only after this call owns the entry, so a failure before this point never
            // removes a claim placed by another request.
            claimed=true;
        	
            // From here on everything is written through this EntityManager in the single
            // transaction begun below, so receipt, issue document, movement and payment are
            // committed together or not at all.
            ema=LocalResourceFactory.getEntityManager();
            Query cnq=null;
            
            // The time and date text for the cas and mod fields uses the server's default time
            // zone.
            SimpleDateFormat sdf=new SimpleDateFormat("HH:mm:ss");
            SimpleDateFormat sdf2=new SimpleDateFormat("yyyy-MM-dd");
    		
			ema.getTransaction().begin();
			
			
			// The receipt is dated at midnight of today, with the exact creation time in dcz.
			// Persist, flush and refresh make its generated uctenkaid available, and both the
			// movement and the payment reference it.
			Tuctenky uct=new Tuctenky();
			Calendar cal=Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY,0); 
			cal.set(Calendar.MINUTE,0); 
			cal.set(Calendar.SECOND,0); 
			cal.set(Calendar.MILLISECOND,0);
			uct.setDatum(cal.getTime());
			uct.setDcz(new Date());
			uct.setStravnikid(pi.getStravnikId());
			uct.setUzav((short)1);
			ema.persist(uct);
			ema.flush();
			ema.refresh(uct);			

		    // Looks for today's issue document for the configured idStredisko, idSklad and zdroj.
		    // getSingleResult throws when none or more than one matches, and either case falls
		    // through to creating a new one.
		    cnq=ema.createNamedQuery("Vyd.findBySkladStrediskoDatumZdroj");
		    cnq.setParameter("idStredisko", Integer.parseInt(LocalResourceFactory._vm_vydStredisko));
		    cnq.setParameter("datum", new Date());
		    cnq.setParameter("idSklad", Integer.parseInt(LocalResourceFactory._vm_def_zbozi_id_sklad));
		    cnq.setParameter("zdroj", Integer.parseInt(LocalResourceFactory._vm_vydZdroj));
			
			Vyd vyd=new Vyd();
			try{
				vyd=(Vyd)cnq.getSingleResult();
				ema.refresh(vyd);
			}catch (Exception ex){
				logger.info("Vytvarim novou vydejku vydejku na den "+sdf2.format(new Date()));
			    // The next document number comes from the configured native query, given today's
			    // date and the store id; if the query fails or returns something other than an
			    // Integer, number 0 is used.
			    cnq=ema.createNativeQuery(LocalResourceFactory._vm_getCisVD);
			    cnq.setParameter(1,new Date());
			    cnq.setParameter(2,Integer.parseInt(LocalResourceFactory._vm_def_zbozi_id_sklad));
			    int nextCis=0;
			    try{
			    	nextCis=(int)cnq.getSingleResult();
			    }catch (Exception ex1){
					logger.error("chyba - nacitani cisla vydejky, "+ex1);				
			    	nextCis=0;
			    }
				
				// A new document starts with all totals at zero; flush and refresh give it the id
				// that the movement stores in idDoklad.
				vyd.setDatum(new Date());
				vyd.setCas(sdf.format(new Date()));
				vyd.setCislo(nextCis);
				vyd.setPoznamka(LocalResourceFactory._vm_vydPozn);
				vyd.setModd(sdf2.format(new Date()));
				vyd.setModt(sdf.format(new Date()));
				vyd.setIdSklad(Integer.parseInt(LocalResourceFactory._vm_def_zbozi_id_sklad));
				vyd.setIdStredisko(Integer.parseInt(LocalResourceFactory._vm_vydStredisko));
				vyd.setZdroj((short)Integer.parseInt(LocalResourceFactory._vm_vydZdroj));
				vyd.setCelkem(new Double(0));
				vyd.setCelkemd(new Double(0));
				vyd.setProdcelk(new Double(0));
				vyd.setProdcelkd(new Double(0));
				vyd.setPorci(new Double(0));
				vyd.setSk(0);
				vyd.setJidlo("");
				ema.persist(vyd);
				ema.flush();
				ema.refresh(vyd);
			}
			
			// The movement takes stock out, so its quantity is negative: amount 2.005 gives -2.01.
			// A null, zero or negative amount falls back to the configured default quantity,
			// negated.
			Poh poh=new Poh();
			poh.setIdZbozi(Integer.parseInt(LocalResourceFactory._vm_def_zbozi_id));
			if (amount!=null && amount.compareTo(new BigDecimal(0))>0){
				poh.setMnozstvi(-1*round2(amount.doubleValue(), 2));
			}else{
				poh.setMnozstvi(-1*Double.parseDouble(LocalResourceFactory._vm_def_zbozi_mnozstvi));
			}
			poh.setDatum(new Date());
			poh.setCas(sdf.format(new Date()));
			poh.setCislo("0"); // neni zadna vydana paragon					
			poh.setIdSklad(Integer.parseInt(LocalResourceFactory._vm_def_zbozi_id_sklad));
			poh.setIdDoklad(vyd.getId());
			poh.setDph(round2(vatRate.doubleValue(), 2));
			poh.setModt(sdf.format(new Date()));
			poh.setModd(sdf2.format(new Date()));
			poh.setIdMj(Integer.parseInt(LocalResourceFactory._vm_def_zbozi_id_mj));
			poh.setIdUctenka(uct.getUctenkaid());
			
			// Unit price and line total with VAT are both set to the gross price, whatever the
			// quantity.
			poh.setProdcdph(round2(price.doubleValue(), 2));
			poh.setProdcelkdph(round2(price.doubleValue(), 2));
			
			// cena bez DPH z ceny s DPH a sazby
			BigDecimal pricDPH=vatRate.add(new BigDecimal(100));
			// The divisor is 1 + rate/100 rounded to two places before dividing: rate 21 gives
			// 1.21, and 121.00 nets to 100.00; rate 12.5 gives 1.125, rounded up to 1.13, so
			// 100.00 nets to 88.50.
			pricDPH=pricDPH.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
			pricDPH=price.divide(pricDPH,2,BigDecimal.ROUND_HALF_UP);
			
			poh.setProdc(round2(pricDPH.doubleValue(), 2));
			poh.setProdcelk(round2(pricDPH.doubleValue(), 2));
			
			poh.setCena(new Double(0));
			poh.setCenadph(new Double(0));
			poh.setCelkem(new Double(0));
			poh.setCelkemd(new Double(0));
			poh.setIdDj(0);
			poh.setKos(0);
			poh.setIdKategorie(0);
			poh.setC12((short) 0);
			poh.setZapl((short) 1);
			poh.setSpec("vd");
			poh.setPrvd((short) 0);
			poh.setVyd((short) 0);
			poh.setIdStul(0);
			// Persisted without a flush; the movement and the payment are written at commit.
			ema.persist(poh);

			// vytvorit platbu
			Tplatby pl=new Tplatby();
			pl.setPokladnaId(Integer.parseInt(LocalResourceFactory._vm_pokladna_id));
			// The payment amount is the negated gross price, e.g. 25.50 is stored as -25.5.
			pl.setCastka(-1*round2(price.doubleValue(), 2));
			pl.setDatumPlatby(new Date());
			pl.setDruhPlatbyId((short) Integer.parseInt(LocalResourceFactory._vm_platba_druh));
			pl.setStravnikId(pi.getStravnikId());
			pl.setZpusobPlatbyId((short)Integer.parseInt(LocalResourceFactory._vm_platba_zpusob));
			pl.setCzpl(new Date());
			pl.setDzpl(new Date());
			pl.setUid(Integer.parseInt(LocalResourceFactory._vm_platba_u_id));
			pl.setDatPl(new Date());
			pl.setUctenkaId(uct.getUctenkaid());
			pl.setPoznamka("");
			ema.persist(pl);
			
			// The commit happens before the success reply is built. The signature entry stays in
			// soldRequests, so the same signed request is refused until it ages out.
			ema.getTransaction().commit();
			
            // odpoved
            vmResult.setResult(true);
            vmResult.setToken(token);
            vmResult.setRC(0);        
            vmResult.setPassword(getResponsePass(vmResult));
            logger.info("OK");
        	return vmResult;        
            
        }catch (Exception exF){
            logger.error("chyba "+exF);
            // Nothing of the sale stays, so the same request may be sent again.
            if (ema!=null && ema.getTransaction().isActive())
            	ema.getTransaction().rollback();
            // This handler also catches failures from the gate and the lookup, when no
            // EntityManager was opened and claimed is still false; this path returns -1 without a
            // reply signature.
            if (ema!=null)
            	ema.close();
            if (claimed)
            	soldRequests.remove(password);
            // odpoved
            vmResult.setRC(-1);
            vmResult.setResult(false);
            vmResult.setToken(token);
            return vmResult;        	
        }
        
    }
	
    /**
     * Reports the spendable balance for a card after the same gate as confirmTransaction, without
     * the price or VAT checks and with a shorter signature. Codes are 0, -2, -3, -4, -5, the
     * getPersonAccount code, or -1 on an exception, and the balance is 0 whenever the result is
     * false.
     */
    @WebMethod(operationName = "getAccount")
    public AcResult getAccount(
    		@WebParam(name = "terminalId")
            @XmlElement(nillable = false, required = true)
            int terminalId,
    		@WebParam(name = "rfid")
    	    @XmlElement(nillable = false, required = true)
            String rfid,
            @WebParam(name = "token")
	        @XmlElement(nillable = false, required = true)
            String token,
            @WebParam(name = "created")
		    @XmlElement(nillable = false, required = true)
        	Date created,
            @WebParam(name = "password")
			@XmlElement(nillable = false, required = true)
			String password){
    	
    	Logger logger = LogManager.getLogger(VM.class);
    	
        AcResult acResult = new AcResult();
        acResult.setRC(-1);
        acResult.setResult(false);
        acResult.setToken(token);    	
        acResult.setAccountBalance(new BigDecimal(0));
        
        try{
        	logger.info("####################");
        	logger.info("getAccount: terminalId: "+terminalId+" rfid: "+rfid+" token: "+token+" created: "+created+" hash: "+password);
        	logger.info("created in ms: "+created.getTime());

        	if (!LocalResourceFactory._vm_enable.equals("1")){
            	// nedostupna sluzba
            	acResult.setResult(false);
            	acResult.setRC(-2);
            	acResult.setPassword(getResponsePass(acResult));
            	return acResult;    	
            }

            if (terminalId<=0){
            	// nevalidni terminal
            	logger.error("chyba vstupu terminalId="+terminalId);
            	acResult.setResult(false);
            	acResult.setRC(-3);
            	acResult.setPassword(getResponsePass(acResult));
            	return acResult;
            }

            if (rfid==null || rfid.equals("")){
            	// chybi RFID
            	logger.error("chyba vstupu - rfid="+rfid);
            	acResult.setResult(false);
            	acResult.setRC(-3);
            	acResult.setPassword(getResponsePass(acResult));
            	return acResult;
            }
            
            if (token==null || token.equals("")){
            	// chybi token
            	logger.error("chyba vstupu - token="+token);
            	acResult.setResult(false);
            	acResult.setRC(-3);
            	acResult.setPassword(getResponsePass(acResult));
            	return acResult;
            }
            
            if (LocalResourceFactory._vm_checkCreated.equals("1")){
            	if (created==null || created.after(Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague")).getTime())){
            		// cas pozadavku je v budoucnu
	            	logger.error("chyba vstupu - created="+created);
	            	acResult.setResult(false);
	            	acResult.setRC(-3);
	            	acResult.setPassword(getResponsePass(acResult));
	            	return acResult;            	
            	}
            	// zkontrolovat timeout
                Calendar nowDT = Calendar.getInstance(TimeZone.getTimeZone("Europe/Prague"));
                nowDT.setTimeInMillis(nowDT.getTimeInMillis()-Integer.parseInt(LocalResourceFactory._vm_timeoutCreated));
                if (created.before(nowDT.getTime())){
                	// cas pozadavku je starsi nez povoleny timeout
	            	logger.error("chyba vstupu - created Timeout="+created+" now-deltaT="+nowDT.getTime());
	            	acResult.setResult(false);
	            	acResult.setRC(-4);
	            	acResult.setPassword(getResponsePass(acResult));
	            	return acResult;            	
                }
            }
            
            // The signed fields are the fixed token, terminal id, RFID, token and creation time,
            // in that order.
            String sign=Security.getPseudoSign(
            		new Prop(LocalResourceFactory._vm_fixedToken), 
            		new Prop(terminalId), 
            		new Prop(rfid), 
            		new Prop(token), 
            		new Prop(created)
           			);

            if (!sign.equals(password)){
            	logger.error("chyba vstupu - nesedi otisk zpravy="); 
            	logger.error("-prichozi:"+password);
            	
            	acResult.setResult(false);
            	acResult.setRC(-5);
            	acResult.setPassword(getResponsePass(acResult));
            	return acResult;            	
            }
            
            PersonInfo pi=getPersonAccount(rfid);
            // The result flag and code are taken from the lookup as they are, so a card that is
            // not found reaches the terminal as -6 with result false.
            acResult.setResult(pi.isResult());
            acResult.setRC(pi.getRC());
            acResult.setToken(token);
            if (pi.isResult()){
            	acResult.setAccountBalance(pi.getAccountBalance());
            	logger.info("OK");
            }else{
            	acResult.setAccountBalance(new BigDecimal(0));
            	logger.info("NOT OK");
            }
            acResult.setPassword(getResponsePass(acResult));
        	return acResult;        
            
        }catch (Exception exF){
            logger.error("chyba "+exF);
            // odpoved
            acResult.setRC(-1);
            acResult.setResult(false);
            acResult.setToken(token);
            acResult.setAccountBalance(new BigDecimal(0));
            return acResult;        	
        }
    }
    
    /**
     * Resolves a card to a diner and the amount that diner may still spend. The steps are:
     * optional card code conversion, chip id lookup, the diner valid now, the diner's statistics,
     * the useDonation setting, the base balance from a native query, an optional credit allowance,
     * then caps by the remaining daily and monthly limits. A failed step returns result false with
     * -1 (conversion, balance or limit queries), -6 (card unknown) or -7 (diner or statistics
     * missing).
     */
    private PersonInfo getPersonAccount(String rfid){
    	PersonInfo pinf=new PersonInfo();
    	pinf.setResult(false);
    	pinf.setAccountBalance(new BigDecimal(0));
    	pinf.setRC(-1);
    	Logger logger = LogManager.getLogger(VM.class);
    	
    	// Opened here and used for all the lookups in this method.
    	EntityManager ema=LocalResourceFactory.getEntityManager();
    	Query cnq=null;
    	int cipId=0;
    	
    	// With a positive _vm_useRFIDConvert, the card code is replaced by the result of the
    	// configured conversion query, which receives the raw code and the conversion type as
    	// text.
    	if (Integer.parseInt(LocalResourceFactory._vm_useRFIDConvert)>0){
    		// prevod karty
    		logger.debug("rfid conv, typ: "+LocalResourceFactory._vm_useRFIDConvert);
    		logger.debug("old rfid: "+rfid);
		    cnq=ema.createNativeQuery(LocalResourceFactory._vm_RFIDConvertor);
		    cnq.setParameter(1,rfid);
		    cnq.setParameter(2,LocalResourceFactory._vm_useRFIDConvert);
		    try{
		    	rfid=(String)cnq.getSingleResult();
		    	logger.debug("new rfid: "+rfid);
		    }catch (Exception ex){
				logger.error("chyba - provadeni konvert cipu, "+ex);				
				pinf.setResult(false);
				pinf.setRC(-1);
				return pinf;				
		    }
    	}
    	
    	// A missing chip and a chip id of zero or below are both reported as -6.
    	cnq=ema.createNamedQuery("Tcipy.findByCipKod");
    	cnq.setParameter("cipKod", rfid);
    	try{
    		cipId=(int)cnq.getSingleResult();
    	}catch (Exception ex){
    		logger.error("NENALEZENO RFID="+rfid);
        	pinf.setResult(false);
        	pinf.setRC(-6);
        	return pinf;
    	}
    	
    	if (cipId<=0){
    		logger.error("NENALEZENO RFID="+rfid);
        	pinf.setResult(false);
        	pinf.setRC(-6);
        	return pinf;
    	}

        // loadnout stravnika
    	cnq=ema.createNamedQuery("Tstravnici.findByCipId");
    	// casDo is bound to now, so only a diner record the query accepts at the current moment is
    	// returned; none or several give -7.
    	cnq.setParameter("cipId", cipId);
    	cnq.setParameter("casDo", new Date());
    	Tstravnici strav=new Tstravnici();
    	try{
    		strav=(Tstravnici)cnq.getSingleResult();
    		ema.refresh(strav);
    	}catch (Exception ex){
			logger.error("chyba - nacitani stravnika podle id cipu, "+ex);				
			pinf.setResult(false);
			pinf.setRC(-7);
			return pinf;				
    	}    	
    	
    	logger.info("stravnik_id: "+strav.getStravnikId());
    	
        // loadnout statistiku stravnika
    	cnq=ema.createNamedQuery("Tstravnicistat.findByStravnikId");
    	cnq.setParameter("stravnikId", strav.getStravnikId());
    	
    	Tstravnicistat stravStat=new Tstravnicistat();
    	try{
    		stravStat=(Tstravnicistat)cnq.getSingleResult();
    		ema.refresh(stravStat);
    	}catch (Exception ex){
			logger.error("chyba - nacitani info stravnika, "+ex);				
			pinf.setResult(false);
			pinf.setRC(-7);
			return pinf;				
    	}
    	

    	// nacist konfiguraci, zda se pocita s dotaci
    	cnq=ema.createNamedQuery("RtrSetting.findBySettingKey");
    	cnq.setParameter("settingKey", LocalResourceFactory._vm_rtr_useDonation);
    	RtrSetting rtrSet=new RtrSetting();
    	// The flag passed to the balance query defaults to "1" when the setting is absent; a
    	// stored value of 1 keeps it at "1", and any other value sets "0".
    	String dotace="1";
    	try{
    		rtrSet=(RtrSetting)cnq.getSingleResult();
    		ema.refresh(rtrSet);
    		if (rtrSet.getSettingValue().intValue()==1){
    			dotace="1";
    		}else{
    			dotace="0";
    		}
    	}catch (Exception ex){
    		// default je tu dotace = 1 
			logger.debug("nenalezen zaznam useDonation v rtr_setting, def dotace=1");				
    	}    	
        
        // loadnout db metodu konta stravnika
    	cnq=ema.createNativeQuery(LocalResourceFactory._vm_vypKonta);
    	cnq.setParameter(1, strav.getStravnikId());
    	cnq.setParameter(2, dotace);
    	
    	Double konto=new Double(0);
    	try{
    		// The query's Double result is rounded to cents; a result of another type, or null,
    		// ends in the exception branch and returns -1.
    		konto=round2((Double)cnq.getSingleResult(),2);
    	}catch (Exception ex){
			logger.error("chyba - nacitani konta stravnika, ID="+strav.getStravnikId()+";"+ex);				
			pinf.setResult(false);
			pinf.setRC(-1);
			return pinf;				
    	}    	
    	
    	logger.debug("konto: "+konto);
    	
    	// kontrola dostupneho kreditu
    	BigDecimal workAccount=new BigDecimal(0);
    	workAccount=BigDecimal.valueOf(konto);
    	
    	// With simulaceKr set, the negated limitKr is added: a balance of 50.00 and limitKr -200
    	// give 250.00.
    	if (strav.getSimulaceKr()){
    		// pricist volny ucet jen pokud je nastavena simulace kreditu
    		logger.debug("+volny ucet: "+strav.getLimitKr()*-1);
    		workAccount=workAccount.add(BigDecimal.valueOf(strav.getLimitKr()*-1));
    	}    	
    	
    	// A daily limit of zero means no daily cap. The _vm_getProdej and _vm_getPredpis results
    	// for today are summed, the remainder is the limit minus that sum, and the balance is
    	// lowered to the remainder when it is larger: balance 250, limit 150 and a sum of 100
    	// leave 50.
    	if (stravStat.getBufmaxden()!=0){
    		// kontrolovat denni limit
    		// loadnout db metodu dennich ucetek
        	cnq=ema.createNativeQuery(LocalResourceFactory._vm_getProdej);
        	cnq.setParameter(1, strav.getStravnikId());
            cnq.setParameter(2,new Date());
            cnq.setParameter(3,new Date());
    	
        	konto=new Double(0);
        	try{
        		konto=round2((Double)cnq.getSingleResult(),2);
        	}catch (Exception ex){
    			logger.error("chyba - nacitani prodeje za den, ID="+strav.getStravnikId()+";"+ex);				
    			pinf.setResult(false);
    			pinf.setRC(-1);
    			return pinf;				
        	}     
        	
        	// loadnout db metodu dennich predpisu
        	cnq=ema.createNativeQuery(LocalResourceFactory._vm_getPredpis);
        	cnq.setParameter(1, strav.getStravnikId());
            cnq.setParameter(2,new Date());
            cnq.setParameter(3,new Date());
    	
        	try{
        		konto=round2(konto+(Double)cnq.getSingleResult(),2);
        	}catch (Exception ex){
    			logger.error("chyba - nacitani predpisu za den, ID="+strav.getStravnikId()+";"+ex);				
    			pinf.setResult(false);
    			pinf.setRC(-1);
    			return pinf;				
        	}         	
        	    	
    		logger.debug(":denni limit: "+stravStat.getBufmaxden());
    		logger.debug(":denni spotreba: "+konto);
    		konto=round2(stravStat.getBufmaxden()-konto,2);
        	logger.debug(":denni k cerpani: "+konto);
        	
        	// Only lowers the balance; a remainder above the current balance leaves it unchanged,
        	// and a negative remainder becomes a negative balance.
        	if (workAccount.compareTo(BigDecimal.valueOf(konto))>0){
        		workAccount=BigDecimal.valueOf(konto);
        	}
    	}
    	
    	// The same cap for the month. The query range runs from the first to the last day of the
    	// current month in Prague time, and both ends keep the current time of day.
    	if (stravStat.getBufmaxmes()!=0){
    		// kontrolovat mesicni limit
    		// loadnout db metodu mesicnich ucetek
        	Locale locale=new Locale("cs", "CZ");
        	TimeZone tz=TimeZone.getTimeZone("Europe/Prague");
        	Calendar calFirst=GregorianCalendar.getInstance(tz,locale);
            calFirst.setFirstDayOfWeek(Calendar.MONDAY);
            calFirst.setTime(new Date());
            // getActualMinimum and getActualMaximum follow the month's length, so in a 30-day
            // month the range ends on day 30.
            calFirst.set(Calendar.DAY_OF_MONTH, calFirst.getActualMinimum(Calendar.DAY_OF_MONTH) );
            
        	Calendar calLast=GregorianCalendar.getInstance(tz,locale);
            calLast.setFirstDayOfWeek(Calendar.MONDAY);
            calLast.setTime(new Date());
            calLast.set(Calendar.DAY_OF_MONTH, calLast.getActualMaximum(Calendar.DAY_OF_MONTH) );    
        	
        	cnq=ema.createNativeQuery(LocalResourceFactory._vm_getProdej);
        	cnq.setParameter(1, strav.getStravnikId());
            cnq.setParameter(2,calFirst.getTime());
            cnq.setParameter(3,calLast.getTime());
    	
        	konto=new Double(0);
        	try{
        		konto=round2((Double)cnq.getSingleResult(),2);
        	}catch (Exception ex){
    			logger.error("chyba - nacitani prodeje za mesic, ID="+strav.getStravnikId()+";"+ex);				
    			pinf.setResult(false);
    			pinf.setRC(-1);
    			return pinf;				
        	}     
        	
        	// loadnout db metodu mesicnich predpisu
        	cnq=ema.createNativeQuery(LocalResourceFactory._vm_getPredpis);
        	cnq.setParameter(1, strav.getStravnikId());
            cnq.setParameter(2,calFirst.getTime());
            cnq.setParameter(3,calLast.getTime());
    	
        	try{
        		konto=round2(konto+(Double)cnq.getSingleResult(),2);
        	}catch (Exception ex){
    			logger.error("chyba - nacitani predpisu za mesic, ID="+strav.getStravnikId()+";"+ex);				
    			pinf.setResult(false);
    			pinf.setRC(-1);
    			return pinf;				
        	}         	
        	    	
    		logger.debug(":mesicni limit: "+stravStat.getBufmaxmes());
    		logger.debug(":mesicni spotreba: "+konto);
    		// A monthly limit below the month's sum gives a negative remainder, which then
    		// replaces the balance.
    		konto=round2(stravStat.getBufmaxmes()-konto,2);
        	logger.debug(":mesicni k cerpani: "+konto);
        	
        	if (workAccount.compareTo(BigDecimal.valueOf(konto))>0){
        		workAccount=BigDecimal.valueOf(konto);
        	}
    	}    	

    	
        // Reaching here means every step succeeded; confirmTransaction needs stravnikId for the
        // receipt and the payment.
        pinf.setAccountBalance(workAccount);
    	pinf.setStravnikId(strav.getStravnikId());
        pinf.setResult(true);
        pinf.setRC(0);
    
        logger.info("konto: "+workAccount.toString());
    	
    	return pinf;
    }
    
    /**
     * Rounds half up through the Double's decimal text, so 2.675 becomes 2.68; new
     * BigDecimal(2.675) would hold the binary value slightly below it and round to 2.67. A null
     * value throws.
     */
    private Double round2(Double val, int prec){
    	return (new BigDecimal(val.toString()).setScale(prec, BigDecimal.ROUND_HALF_UP).doubleValue());
    }    
    
}
