// Stand-in for the LDAP and Active Directory servers of the iC4A login (ic4a.ldapHost, ic4a.adHost),
// which can't be had here: an in-memory directory (UnboundID LDAP SDK) on 127.0.0.1 with base
// dc=ires,dc=test and its users under ou=people. LDAP logins bind by the DN uid=<user>,ou=people,...;
// AD logins bind by the UPN <user>@ires.test, which this server resolves, as AD does, to the entry
// with that userPrincipalName and binds as that entry; the AD login then finds the entry by
// sAMAccountName. Every operation is written to stdout.
// Run: java -cp .stubs/unboundid-ldapsdk-<version>.jar stubs/LdapStub.java [port (10389)]

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchEntry;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.SimpleBindRequest;

import java.net.InetAddress;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

public class LdapStub {

    static final String BASE = "dc=ires,dc=test";
    static final String PEOPLE = "ou=people," + BASE;

    static InMemoryDirectoryServer server;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 10389;
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE);
        // the standard schema has no AD attributes (sAMAccountName, userPrincipalName)
        config.setSchema(null);
        // Entries here get no server-generated attributes such as creation and modification
        // timestamps, which real directory servers add to every entry themselves.
        config.setGenerateOperationalAttributes(false);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), port, null));
        System.setProperty("java.util.logging.SimpleFormatter.format", "%5$s%n");
        config.setAccessLogHandler(new StreamHandler(System.out, new SimpleFormatter()) {
            @Override
            public synchronized void publish(LogRecord record) {
                super.publish(record);
                flush();
            }
        });
        config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
            @Override
            public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request) throws LDAPException {
                SimpleBindRequest bind = request.getRequest();
                String name = bind.getBindDN();
                if (name.isEmpty() || DN.isValidDN(name)) {
                    return;
                }
                // AD-style bind by user principal name: bind as the entry that has it
                SearchResultEntry entry = server.searchForEntry(BASE, SearchScope.SUB, Filter.createEqualityFilter("userPrincipalName", name));
                if (entry == null) {
                    throw new LDAPException(ResultCode.INVALID_CREDENTIALS, "unknown user principal name " + name);
                }
                request.setRequest(new SimpleBindRequest(entry.getDN(), bind.getPassword().getValue()));
            }

            @Override
            public void processSearchEntry(InMemoryInterceptedSearchEntry entry) {
                // a directory never hands out passwords
                Entry e = entry.getSearchEntry().duplicate();
                e.removeAttribute("userPassword");
                entry.setSearchEntry(e);
            }
        });
        server = new InMemoryDirectoryServer(config);
        server.add("dn: " + BASE, "objectClass: top", "objectClass: domain", "dc: ires");
        server.add("dn: " + PEOPLE, "objectClass: top", "objectClass: organizationalUnit", "ou: people");
        // user of the LDAP login (ic4a.ldapHost): bound as uid=ldapuser,ou=people,dc=ires,dc=test
        server.add("dn: uid=ldapuser," + PEOPLE, "objectClass: inetOrgPerson", "uid: ldapuser", "cn: Ladislav Dapek",
                "givenName: Ladislav", "sn: Dapek", "mail: ldapuser@ires.test", "userPassword: ldappass");
        // user of the AD login (ic4a.adHost): bound as aduser@ires.test, found by sAMAccountName
        server.add("dn: cn=Adam Dvorak," + PEOPLE, "objectClass: top", "objectClass: person", "objectClass: organizationalPerson",
                "objectClass: user", "cn: Adam Dvorak", "givenName: Adam", "sn: Dvorak", "mail: aduser@ires.test",
                "sAMAccountName: aduser", "userPrincipalName: aduser@ires.test", "userPassword: adpass");
        server.startListening();
        System.out.println("LDAP/AD stand-in listening on ldap://127.0.0.1:" + port + ", base " + BASE);
    }
}
