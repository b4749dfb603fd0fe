package android.getvee.com.xmpplib.java.com.getvee.xmpp.chat;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * This class is used to maintain some of the utility methods used by project
 */

public class ChatUtils {

    /**
     * This method will return an id built from the two values and the current timestamp
     * @param userId
     * @param to
     * @return
     */
    public static synchronized String getUniqueId(String userId,String to) {


        UUID uuid = UUID.randomUUID();
        String id = userId+to+System.currentTimeMillis();
        try {
            uuid = UUID.nameUUIDFromBytes(id.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return uuid.toString();
    }


}
