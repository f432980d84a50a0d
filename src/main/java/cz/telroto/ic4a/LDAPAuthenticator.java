package cz.telroto.ic4a;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;
import javax.naming.ldap.Rdn;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class for authenticating a user against an LDAP server.
 * This one can only authenticate user without using a special admin user to search for the user.
 * Therefore the user dn must be in the form of "uid=USERNAME," followed by the configured search base.
 */
public class LDAPAuthenticator {

    private final String ldapHost;
    private final String searchBase;

    /**
     * Setup the authenticator from properties file
     * @throws IOException Throws exception if the properties file cannot be read
     */
    public LDAPAuthenticator() throws IOException {
        Properties prop = new Properties();
        // getResourceAsStream returns null when the file is missing, and load then throws
        // NullPointerException instead of IOException. Missing keys leave ldapHost or searchBase
        // null.
        try (InputStream in = iC4A.class.getResourceAsStream("/iC4A.properties")) {
            prop.load(in);
        }
        ldapHost = prop.getProperty("ldapHost");
        searchBase = prop.getProperty("ldapSearchBase");
    }

    /**
     * Setup the authenticator with given credentials
     * @param host LDAP host string
     * @param dn reference dn for the user
     */
    public LDAPAuthenticator(String host, String dn) {
        ldapHost = host;
        searchBase = dn;
    }

    /**
     * Authentication process against the LDAP server
     * @param user Login name of the user
     * @param pass Password from the request
     * @return True if user provided valid credentials, otherwise false
     */
    public Boolean authenticate(String user, String pass) {

        // An empty password would result in an anonymous bind
        if (pass == null || pass.isEmpty()) {
            return false;
        }

        // Create initial context
        Hashtable<String,String> environment = new Hashtable<>();
        environment.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        environment.put(Context.PROVIDER_URL, ldapHost);
        environment.put(Context.SECURITY_AUTHENTICATION, "simple");
        // String.valueOf turns a null user into the text "null". escapeValue escapes DN special
        // characters such as commas, so the name stays a single uid value.
        String dn = "uid=" + Rdn.escapeValue(String.valueOf(user)) + "," + searchBase;
        environment.put(Context.SECURITY_PRINCIPAL, dn);
        environment.put(Context.SECURITY_CREDENTIALS, pass);

        // Try to bind -> will fail if user credentials are wrong
        try {
            // Constructing the context performs the bind. Reaching close means the server
            // accepted the credentials; the connection is not needed after that.
            new InitialDirContext(environment).close();
            return true;
        } catch (AuthenticationException ex) {
            return false;
        } catch (NamingException ex) {
            Logger logger = LogManager.getLogger(LDAPAuthenticator.class);
            logger.debug(ex);
            return false;
        }
    }
}
