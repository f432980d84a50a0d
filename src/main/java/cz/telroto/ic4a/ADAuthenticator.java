/*
 * Checks a login name and password against an Active Directory server over LDAP and, when they are
 * valid, returns the attributes of the user's directory entry. The constructor copies the domain,
 * host and search base from LocalResourceFactory once, so a later change there does not reach an
 * existing instance. authenticate first binds with the user's credentials and then searches over
 * that same connection, which it closes before returning. It returns null when the bind is refused
 * or fails, an empty map when the entry cannot be read, and a filled map otherwise.
 */
package cz.telroto.ic4a;

import cz.telroto.LocalResourceFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class for authenticating a user against an Active Directory server.
 * The user binds as "USERNAME@" followed by the configured domain; the user's own entry is then
 * searched under the configured search base by sAMAccountName and its attributes are returned.
 */
public class ADAuthenticator {

    private final String adDomain;
    /**
     * Used unchanged as the JNDI provider URL, so it must hold a full LDAP URL.
     */
    private final String adHost;
    private final String searchBase;

    /**
     * Setup the authenticator from the configuration (ic4a.adDomain, ic4a.adHost, ic4a.adSearchBase)
     */
    public ADAuthenticator() {
        adDomain = LocalResourceFactory._ic4a_adDomain;
        adHost = LocalResourceFactory._ic4a_adHost;
        searchBase = LocalResourceFactory._ic4a_adSearchBase;
    }

    /**
     * Authentication process against the AD server
     * @param user Login name of the user (sAMAccountName)
     * @param pass Password from the request
     * @return Attributes of the user's entry (empty when the entry cannot be read) if the user
     * provided valid credentials, otherwise null
     */
    public Map<String, Object> authenticate(String user, String pass) {

        // An empty password would result in an anonymous bind
        if (pass == null || pass.isEmpty()) {
            return null;
        }

        // A Hashtable is used because that is the environment type InitialDirContext accepts.
        Hashtable<String,String> environment = new Hashtable<>();
        environment.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        environment.put(Context.PROVIDER_URL, adHost);
        environment.put(Context.SECURITY_AUTHENTICATION, "simple");
        // String.valueOf turns a null user into the text "null" instead of throwing. The principal
        // then becomes null@ followed by the domain.
        environment.put(Context.SECURITY_PRINCIPAL, String.valueOf(user) + "@" + adDomain);
        environment.put(Context.SECURITY_CREDENTIALS, pass);

        // Try to bind -> will fail if user credentials are wrong
        DirContext ctx;
        try {
            ctx = new InitialDirContext(environment);
        } catch (AuthenticationException ex) {
            // Wrong credentials are an expected outcome, so this case is not logged.
            return null;
        } catch (NamingException ex) {
            // Other naming failures, such as an unreachable host, are logged at debug level only
            // and also return null. The caller therefore cannot tell them apart from a wrong
            // password.
            Logger logger = LogManager.getLogger(ADAuthenticator.class);
            logger.debug(ex);
            return null;
        }

        // The bind was accepted: read the user's attributes with the user's own rights
        Map<String, Object> result = new HashMap<>();
        try {
            SearchControls controls = new SearchControls();
            // Subtree scope finds the entry at any depth below searchBase, not only among its
            // direct children.
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // the filter argument is escaped by JNDI
            NamingEnumeration<SearchResult> found = ctx.search(searchBase, "(sAMAccountName={0})", new Object[]{String.valueOf(user)}, controls);
            // Only the first match is read. If nothing matches, the map stays empty but is still
            // returned, which the caller sees as a successful login.
            if (found.hasMore()) {
                NamingEnumeration<? extends Attribute> attrs = found.next().getAttributes().getAll();
                while (attrs.hasMore()) {
                    Attribute attr = attrs.next();
                    // Example: an attribute with the two values A and B is stored as a List
                    // holding both. An attribute with one value is stored as that value itself.
                    result.put(attr.getID(), attr.size() > 1 ? Collections.list(attr.getAll()) : attr.get());
                }
            }
        } catch (NamingException ex) {
            // A search failure keeps whatever attributes were already copied, and the map is still
            // returned rather than null.
            Logger logger = LogManager.getLogger(ADAuthenticator.class);
            logger.debug(ex);
        } finally {
            try {
                // Closed in finally so the connection is released on both the normal path and the
                // failure path.
                ctx.close();
            } catch (NamingException ex) {
                // the connection is dropped anyway
            }
        }
        // The map is never null once the bind has succeeded.
        return result;
    }
}
