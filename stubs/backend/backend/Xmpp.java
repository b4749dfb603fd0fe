package backend;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;

/**
 * The backend stand-in's side of the XMPP server (Debian's prosody on 127.0.0.1:5222, domain
 * localhost): it makes a user's chat account (named by the user id) by in-band registration, and
 * changes its password.
 */
public final class Xmpp {

    public static final String DOMAIN = "localhost";

    private Xmpp() {
    }

    public static XMPPTCPConnection connection(String user, String password) throws Exception {
        XMPPTCPConnectionConfiguration.Builder b = XMPPTCPConnectionConfiguration.builder();
        b.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        b.setXmppDomain(JidCreate.domainBareFrom(DOMAIN));
        b.setHost("127.0.0.1");
        b.setPort(5222);
        b.setKeystoreType(null);
        if (user != null) b.setUsernameAndPassword(user, password);
        XMPPTCPConnection c = new XMPPTCPConnection(b.build());
        c.connect();
        if (user != null) c.login();
        return c;
    }

    /** Creates the chat account; false when the server can't be reached or refuses. */
    public static boolean register(String userId, String password) {
        try {
            XMPPTCPConnection c = connection(null, null);
            try {
                AccountManager.getInstance(c).createAccount(Localpart.from(userId), password);
            } finally {
                c.disconnect();
            }
            return true;
        } catch (Exception e) {
            System.err.println("XMPP account " + userId + ": " + e);
            return false;
        }
    }

    public static boolean changePassword(String userId, String oldPassword, String newPassword) {
        try {
            XMPPTCPConnection c = connection(userId, oldPassword);
            try {
                AccountManager.getInstance(c).changePassword(newPassword);
            } finally {
                c.disconnect();
            }
            return true;
        } catch (Exception e) {
            System.err.println("XMPP password " + userId + ": " + e);
            return false;
        }
    }
}
