/*
 * Converts between the application's JSON payloads and its model objects: two builders turn a
 * message into a JSONObject for sending, and static parsers turn server response strings into
 * Message, Users, Groups, Walls, Comment, Region, Ads, WallNotification and WalletTransaction
 * objects. Most parsers expect an envelope object whose "data" member holds an object or an array,
 * and several first require "httpStatus" to be 200. Optional keys are read only after has()
 * confirms them and keep a default otherwise, while keys read without that check make the whole
 * parse fail. Every parser catches its own exceptions and prints them, returning null, a partly
 * filled list or a default object instead of throwing. ParseUserData alone writes what it reads
 * into LocalDB, EBizLocalDb and the app's locale rather than returning it.
 */
package com.elrevik.chatapp.json;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.elrevik.chatapp.model.Ads;
import com.elrevik.chatapp.model.Comment;
import com.elrevik.chatapp.model.GroupMember;
import com.elrevik.chatapp.model.Groups;
import com.elrevik.chatapp.model.Message;
import com.elrevik.chatapp.model.Region;
import com.elrevik.chatapp.model.Users;
import com.elrevik.chatapp.model.WallNotification;
import com.elrevik.chatapp.model.WalletTransaction;
import com.elrevik.chatapp.model.WalletTransactionHistory;
import com.elrevik.chatapp.model.Walls;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.LocalDB;
import com.elrevik.chatapp.utils.QRCodeUtil;
import com.syrator.util.EBizLocalDb;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so callers use it without creating an instance and no
 * state is shared between calls.
 */
public class JSONParser {

    /**
     * Builds the outgoing message payload from loose values. The key names written here must match
     * the keys parseMessage reads, so renaming a key on one side breaks the round trip. The
     * timestamp comes from the device clock shifted by offsetTime, not from any argument, and the
     * last parameter is stored under "imageFileUrl", which parseMessage reads back only for
     * image-sharing message types.
     */
    public static JSONObject createMessageJson(long offsetTime, String fromUserId, String toUserId, String msgText, String channelId,
                                               String msgId, boolean isGroup, String channelName, String groupId, String msgType, String byWhom,
                                               String toWhom, String voiceMessageFileName, String timeStamp) {
        JSONObject jSonObj = new JSONObject();

        try {
            jSonObj = new JSONObject();
            jSonObj.put("fromUserId", fromUserId);
            jSonObj.put("toUserId", toUserId);
            jSonObj.put("msgText", msgText);
            jSonObj.put("channelId", channelId);
            jSonObj.put("msgId", msgId);
            // Subtracting offsetTime shifts the device clock; for example a device time of
            // 1,000,000 ms with an offsetTime of 250 gives 999,750, and an offsetTime of -250
            // gives 1,000,250.
            jSonObj.put("timestamp", System.currentTimeMillis()+(-1*offsetTime));
            jSonObj.put("isGroup", isGroup);
            // Only group messages carry a channel name; one-to-one messages send an empty string,
            // so the key is present in every payload either way.
            if (isGroup) {
                jSonObj.put("channelName", channelName);
            } else {
                jSonObj.put("channelName", "");
            }
            jSonObj.put("groupId", groupId);
            jSonObj.put("messageType", msgType);
            jSonObj.put("ByWhom", byWhom);
            jSonObj.put("ToWhom", toWhom);
            jSonObj.put("voiceMessageFileName", voiceMessageFileName);
            jSonObj.put("imageFileUrl", timeStamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jSonObj;
    }

    /**
     * Serializes an existing Message with the same keys as the other overload. It takes the
     * timestamp stored in the Message instead of recomputing it from the clock, and it writes an
     * empty imageFileUrl in every case.
     */
    public static JSONObject createMessageJson(Message msg) {
        JSONObject jSonObj = new JSONObject();

        try {
            jSonObj = new JSONObject();
            jSonObj.put("fromUserId", msg.getFromUserId());
            jSonObj.put("toUserId", msg.getToUserId());
            jSonObj.put("msgText", msg.getMessageText());
            jSonObj.put("channelId", msg.getChannelId());
            jSonObj.put("msgId", msg.getMessageId());
            jSonObj.put("timestamp", msg.getTimeStamp());
            jSonObj.put("isGroup", msg.isGroup());
            // Same rule as the other overload: a non-group message gets an empty channel name even
            // if the Message holds one.
            if (msg.isGroup()) {
                jSonObj.put("channelName", msg.getChannelName());
            } else {
                jSonObj.put("channelName", "");
            }
            jSonObj.put("groupId", msg.getGroupId());
            jSonObj.put("messageType", msg.getMessageType());
            jSonObj.put("ByWhom", msg.getByWhom());
            jSonObj.put("ToWhom", msg.getToWhom());
            jSonObj.put("voiceMessageFileName", msg.getVoiceMessageFileName());
            // Because this is always empty, feeding this output to parseMessage with an
            // image-sharing messageType yields an empty string in the slot where other types get
            // the voice file name.
            jSonObj.put("imageFileUrl", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jSonObj;
    }

    /**
     * Rebuilds a Message from a payload string such as the ones the createMessageJson overloads
     * produce. Each field defaults to an empty string, 0 or false when its key is absent, and
     * isTyping comes from the caller, not from the payload. Returns null when the string is not a
     * JSON object or any read throws, so callers must check the result for null.
     */
    public static Message parseMessage(String message, boolean isTyping) {
        Message msg = null;
        try {
            // A string that is not a JSON object throws here and the method returns null.
            JSONObject jSonObj = new JSONObject(message);
            String fromId = "";
            String toId = "";
            String msgId = "";
            String msgText = "";
            String channelId = "";
            // Stays 0 when the payload has no timestamp, so a 0 result can mean the value was
            // missing.
            long timestamp = 0;
            boolean isGroup = false;
            // Never read from the payload, so every parsed message starts as not delivered to all.
            boolean deliveredAll = false;
            String channelName = "";
            String groupId = "";
            String messageType = "";
            String ByWhom = "";
            String ToWhom = "";
            String voiceMessage = "";
            String timeStamp = "";


            // Every field below is guarded by has(), so a payload with only some of the keys still
            // parses; a present key whose value cannot be read as the requested type still throws
            // and makes the whole result null.
            if (jSonObj.has("fromUserId")) {
                fromId = jSonObj.getString("fromUserId");
            }
            if (jSonObj.has("toUserId")) {
                toId = jSonObj.getString("toUserId");
            }
            if (jSonObj.has("msgId")) {
                msgId = jSonObj.getString("msgId");
            }
            if (jSonObj.has("msgText")) {
                msgText = jSonObj.getString("msgText");
            }
            if (jSonObj.has("channelId")) {
                channelId = jSonObj.getString("channelId");
            }
            if (jSonObj.has("timestamp")) {
                // Read as a long, matching the millisecond value the builders write.
                timestamp = jSonObj.getLong("timestamp");
            }

            if (jSonObj.has("isGroup")) {
                isGroup = jSonObj.getBoolean("isGroup");
            }

            if (jSonObj.has("channelName")) {
                channelName = jSonObj.getString("channelName");
            }

            if (jSonObj.has("groupId")) {
                groupId = jSonObj.getString("groupId");
            }

            if (jSonObj.has("messageType")) {
                messageType = jSonObj.getString("messageType");
            }

            if (jSonObj.has("ByWhom")) {
                ByWhom = jSonObj.getString("ByWhom");
            }

            if (jSonObj.has("ToWhom")) {
                ToWhom = jSonObj.getString("ToWhom");
            }

            if (jSonObj.has("voiceMessageFileName")) {
                voiceMessage = jSonObj.getString("voiceMessageFileName");
            }

            // The final Message slot defaults to the voice file name, so voice and text messages
            // carry that name through to the model.
            timeStamp = voiceMessage;

            // Image-sharing types, one-to-one or group, replace that value with imageFileUrl when
            // it is present; for example messageType "NewImageSharingGroup" with
            // voiceMessageFileName "a.3gp" and imageFileUrl "x.jpg" yields "x.jpg", while the same
            // payload with any other messageType yields "a.3gp".
            if ("NewImageSharingO2O".equals(messageType) || "NewImageSharingGroup".equals(messageType)) {
                if (jSonObj.has("imageFileUrl")) {
                    timeStamp = jSonObj.getString("imageFileUrl");
                }
            }

            // The two nulls and deliveredAll fill constructor slots this payload never provides.
            msg = new Message(fromId, toId, msgText, channelId, msgId, timestamp, isGroup, channelName, null, null, isTyping, deliveredAll, groupId,
                    messageType, ByWhom, ToWhom, timeStamp);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msg;
    }

    /**
     * Copies a user profile from a response into LocalDB and EBizLocalDb, applies the chosen
     * language to this Context's resources and then broadcasts "wallNotificationCountUpdated".
     * Fields are saved in the order written, so an exception from an unguarded read stops the
     * method with earlier fields already saved and later fields, plus the broadcast, skipped.
     */
    public static void ParseUserData(final Context context, String userData) {
        JSONObject jSonObj, user;
        try {
            jSonObj = new JSONObject(userData);

            // The profile must be wrapped in a "data" object; without it nothing is saved and no
            // broadcast is sent.
            jSonObj = jSonObj.getJSONObject("data");
            // Each optional field is written only when its key is present, so a partial response
            // updates just those fields and leaves earlier saved values untouched.
            if (jSonObj.has("id")) {
                LocalDB.getInstance().saveUserId(context, jSonObj.getString("id"));
            }

            if (jSonObj.has("name")) {
                LocalDB.getInstance().saveUserFullName(context, jSonObj.getString("name"));
            }

            if (jSonObj.has("userType")) {
                // userType is read as an int, while most other profile fields are read as strings.
                LocalDB.getInstance().saveSignupUserType(context, jSonObj.getInt("userType"));
            }

            if (jSonObj.has("authToken")) {
                LocalDB.getInstance().saveUserAuth(context, jSonObj.getString("authToken"));
            }

            // The login name is written to both stores and also passed to QRCodeUtil; a QR failure
            // is caught here so the remaining fields are still saved.
            if (jSonObj.has("userName")) {
                EBizLocalDb.saveUserEmailId(context, jSonObj.getString("userName"));

                LocalDB.getInstance().saveUserName(context, jSonObj.getString("userName"));
                try {
                    QRCodeUtil.getInstance().createQrCode(jSonObj.getString("userName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Read as a boolean, so a value that cannot be read as one aborts everything after
            // this point.
            if (jSonObj.has("isAppAdmin")) {
                LocalDB.getInstance().saveIsUserAdmin(context, jSonObj.getBoolean("isAppAdmin"));
            }

            if (jSonObj.has("phone")) {
                LocalDB.getInstance().saveUserPhone(context, jSonObj.getString("phone"));
            }

            if (jSonObj.has("countryCode")) {
                LocalDB.getInstance().saveUserCountryCode(context, jSonObj.getString("countryCode"));
            }

            if (jSonObj.has("emailId")) {
                LocalDB.getInstance().saveUserEmail(context, jSonObj.getString("emailId"));
            }

            if (jSonObj.has("wallPostPermission")) {
                LocalDB.getInstance().saveWallPostPermission(context, jSonObj.getBoolean("wallPostPermission"));
            }


            // The count is read as a string and parsed, so a value of "5" gives 5; a value such as
            // "abc" or one beyond int range is swallowed by the Throwable catch and only this
            // field is skipped.
            if (jSonObj.has("wallNotificationCount")) {
                try {
                    LocalDB.getInstance().saveWallNotificationCount(context,
                            Integer.parseInt(jSonObj.getString("wallNotificationCount")));
                } catch (Throwable t) {

                }
            }


            if (jSonObj.has("profileImageUrl")) {
                LocalDB.getInstance().saveProfilePicUrl(context, jSonObj.getString("profileImageUrl"));
            }

            if (jSonObj.has("gender")) {
                LocalDB.getInstance().saveUserGender(context, jSonObj.getString("gender"));
            }

            if (jSonObj.has("status")) {
                LocalDB.getInstance().saveUserWhatsUp(context, jSonObj.getString("status"));
            }

            if (jSonObj.has("isOTPVerified")) {
                LocalDB.getInstance().saveUserOtpVerified(context, jSonObj.getBoolean("isOTPVerified"));
            }

            // The country object is fetched outside the inner try, so a "country" that is not an
            // object aborts the rest of the method; only a missing "id" or "country" inside it is
            // tolerated. The region is saved with an empty code.
            if (jSonObj.has("country")) {
                user = jSonObj.getJSONObject("country");
                try {
                    Region myRegion = new Region(user.getString("id"), user.getString("country"), "");
                    LocalDB.getInstance().saveRegion(context, myRegion);
                } catch (JSONException e) {
                }
            }

            // The language object's id, language and language_code are all read without checks;
            // any missing one aborts the method through the outer catch before the locale changes
            // and before the broadcast.
            if (jSonObj.has("userSetting")) {
                JSONObject jsonObject;
                user = jSonObj.getJSONObject("userSetting");
                if (user.has("language")) {
                    jsonObject = user.getJSONObject("language");
                    Region myRegion = new Region(jsonObject.getString("id"),
                            jsonObject.getString("language"), jsonObject.getString("language_code"));

                    LocalDB.getInstance().saveLanguage(context, myRegion);
                    Resources res = context.getResources();
                    DisplayMetrics dm = res.getDisplayMetrics();
                    Configuration conf = res.getConfiguration();
                    // The locale is built from the lower-cased code, so both "EN" and "en" select
                    // "en"; updateConfiguration then applies it to this Context's resources along
                    // with the current display metrics.
                    conf.locale = new Locale(myRegion.getCode().toLowerCase());
                    res.updateConfiguration(conf, dm);
                }
                // The notification setting is read from userSetting whether or not a language was
                // given.
                if (user.has("notificationEnabled")) {
                    LocalDB.getInstance().saveNotificationEnabled(context, user.getBoolean("notificationEnabled"));
                }
            }

            // Sent last so that receivers react only after the count and every other field have
            // been saved.
            Intent intent = new Intent("wallNotificationCountUpdated");
            context.sendBroadcast(intent);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one Users from a single-contact response, but only when "httpStatus" is 200; any
     * other status returns null, as does a missing "httpStatus" or "data", since those reads are
     * unguarded. Fields absent from "data" stay null and contactStatus is fixed at "0".
     */
    public static Users ParseContact(Context ctx, String jSonStrData) {
        Users objUser = null;
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject(jSonStrData);
            String userId = null;
            String userName = null;
            String phoneNumber = null;
            String countryName = null;
            String profileImgUrl = null;
            String channelId = null;
            String userLogin = null;
            String whatsUp = null;
            String wallPostPermission = null;
            String gender = null;

            // The status check comes first, so a non-200 response is never inspected further.
            if (rootObj.getInt("httpStatus") == 200) {

                JSONObject jSonObj = rootObj.getJSONObject("data");
                if (jSonObj.has("id")) {
                    userId = jSonObj.getString("id");
                }

                if (jSonObj.has("name")) {
                    userName = jSonObj.getString("name");
                }

                if (jSonObj.has("userName")) {
                    userLogin = jSonObj.getString("userName");
                }

                if (jSonObj.has("wallPostPermission")) {
                    wallPostPermission = jSonObj.getString("wallPostPermission");
                }

                if (jSonObj.has("gender")) {
                    gender = jSonObj.getString("gender");
                }

                if (jSonObj.has("profileImageUrl")) {
                    profileImgUrl = jSonObj.getString("profileImageUrl");
                }

                if (jSonObj.has("countryCode")) {
                    countryName = jSonObj.getString("countryCode");
                }

                if (jSonObj.has("phone")) {
                    phoneNumber = jSonObj.getString("phone");
                }
                if (jSonObj.has("status")) {
                    whatsUp = jSonObj.getString("status");
                }
                // A channel id is derived from the local user id and this user's id only when the
                // response names a login; otherwise channelId stays null.
                if (userLogin != null) {
                    channelId = AppUtils.creatChannelId(LocalDB.getInstance().getUserId(ctx), userId);
                }

                // The empty string fills the country id slot, which this response does not supply.
                objUser = new Users(userId, userName, userLogin, wallPostPermission,
                        gender, countryName, phoneNumber, whatsUp, "",
                        profileImgUrl, channelId, "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return objUser;
    }

    /**
     * Parses a response whose "data" is a single user object into a list, so the result holds one
     * user on success and is empty when parsing fails. Unlike ParseLikedDislikedUsers it defaults
     * a missing contactStatus to "3".
     */
    public static ArrayList<Users> ParseUsers(Context ctx, String jSonStrData) {
        ArrayList<Users> userList = new ArrayList<Users>();
        JSONObject rootObj = null;
        Users currentuser;
        String wallPostPermission = "";
        try {
            rootObj = new JSONObject(jSonStrData);

            // "data" must be an object here; if it is missing or not an object getJSONObject
            // throws and an empty list is returned.
            JSONObject jSonObj = rootObj.getJSONObject("data");

            String userId = null;
            String userName = null;
            String phoneNumber = "";
            String countryName = null;
            String profileImgUrl = null;
            String channelId = null;
            String userLogin = null;
            String timeAgo = null;
            String whatsUp = "";
            String gender = "";
            String contactStatus = "0";
            if (jSonObj.has("id")) {
                userId = jSonObj.getString("id");
            }

            if (jSonObj.has("name")) {
                userName = jSonObj.getString("name");
            }

            if (jSonObj.has("userName")) {
                userLogin = jSonObj.getString("userName");
            }

            if (jSonObj.has("countryCode")) {
                countryName = jSonObj.getString("countryCode");
            }

            if (jSonObj.has("phone")) {
                phoneNumber = jSonObj.getString("phone");
            }

            if (jSonObj.has("wallPostPermission")) {
                wallPostPermission = jSonObj.getString("wallPostPermission");
            }

            if (jSonObj.has("gender")) {
                gender = jSonObj.getString("gender");
            }

            if (jSonObj.has("profileImageUrl")) {
                profileImgUrl = jSonObj.getString("profileImageUrl");
            }

            // A missing contactStatus becomes "3" here, while ParseLikedDislikedUsers leaves it at
            // "0"; code comparing statuses from both parsers must allow for that difference.
            if (jSonObj.has("contactStatus")) {
                contactStatus = jSonObj.getString("contactStatus");
            } else {
                contactStatus = "3";
            }

            if (jSonObj.has("status")) {
                whatsUp = jSonObj.getString("status");
            }

            // The raw date is converted by AppUtils.getTimeAgo; without a date the time-ago value
            // stays null.
            if (jSonObj.has("date")) {
                String timeStr = jSonObj.getString("date");
                timeAgo = AppUtils.getTimeAgo(ctx, timeStr);
            }

            // Derived even when the response has no id, in which case null is passed as the other
            // user's id.
            channelId = AppUtils.creatChannelId(LocalDB.getInstance().getUserId(ctx), userId);

            currentuser = new Users(userId, userName, userLogin, wallPostPermission,
                    gender, countryName,
                    phoneNumber, whatsUp, "", profileImgUrl, channelId, contactStatus);

            // Set after construction because the Users constructor has no slot for it.
            currentuser.setLikedDislikedTimeAgo(timeAgo);

            userList.add(currentuser);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userList;
    }

    /**
     * Parses a "data" array of user objects into one Users per element, in array order. A failure
     * on any element stops the loop, and the users parsed before it are still returned.
     */
    public static ArrayList<Users> ParseLikedDislikedUsers(Context ctx, String jSonStrData) {
        ArrayList<Users> userList = new ArrayList<Users>();
        JSONObject rootObj = null;
        JSONObject jSonObj;
        Users currentuser;
        try {
            rootObj = new JSONObject(jSonStrData);

            // "data" must be an array here, unlike the object ParseUsers expects.
            JSONArray array = rootObj.getJSONArray("data");

            for (int i = 0; i < array.length(); i++) {
                // The cast throws ClassCastException for a non-object element, which the generic
                // catch handles by ending the loop.
                jSonObj = (JSONObject) array.get(i);

                String userId = null;
                String userName = null;
                String phoneNumber = "";
                String countryName = null;
                String profileImgUrl = null;
                String channelId = null;
                String userLogin = null;
                String timeAgo = null;
                String whatsUp = "";
                String gender = "";
                String wallPostPermission = "";
                String contactStatus = "0";
                if (jSonObj.has("id")) {
                    userId = jSonObj.getString("id");
                }

                if (jSonObj.has("name")) {
                    userName = jSonObj.getString("name");
                }

                if (jSonObj.has("userName")) {
                    userLogin = jSonObj.getString("userName");
                }

                if (jSonObj.has("countryCode")) {
                    countryName = jSonObj.getString("countryCode");
                }

                if (jSonObj.has("phone")) {
                    phoneNumber = jSonObj.getString("phone");
                }

                if (jSonObj.has("wallPostPermission")) {
                    wallPostPermission = jSonObj.getString("wallPostPermission");
                }

                if (jSonObj.has("gender")) {
                    gender = jSonObj.getString("gender");
                }

                if (jSonObj.has("profileImageUrl")) {
                    profileImgUrl = jSonObj.getString("profileImageUrl");
                }

                // A missing contactStatus stays "0" in this list, unlike the "3" used by
                // ParseUsers.
                if (jSonObj.has("contactStatus")) {
                    contactStatus = jSonObj.getString("contactStatus");
                }

                if (jSonObj.has("status")) {
                    whatsUp = jSonObj.getString("status");
                }

                if (jSonObj.has("date")) {
                    String timeStr = jSonObj.getString("date");
                    timeAgo = AppUtils.getTimeAgo(ctx, timeStr);
                }

                // Computed for every element, from the local user id and the element's id.
                channelId = AppUtils.creatChannelId(LocalDB.getInstance().getUserId(ctx), userId);

                currentuser = new Users(userId, userName, userLogin, wallPostPermission,
                        gender, countryName,
                        phoneNumber, whatsUp, "", profileImgUrl, channelId, contactStatus);

                currentuser.setLikedDislikedTimeAgo(timeAgo);

                userList.add(currentuser);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userList;
    }

    /**
     * Builds a single group with its members from a "data" object. Member parsing has its own try,
     * so a missing "groupMembers" array or a bad member keeps the group with the members read so
     * far; only a missing "data" or a failure outside that block returns null.
     */
    public static Groups parseGroupData(Context context, String jSonStr) {
        Groups objGroups = null;
        try {
            JSONObject rootObj = new JSONObject(jSonStr);
            String groupId = null;
            String channelId = null;
            String groupName = null;
            String clearedTime = null;
            String groupIconUrl = null;
            ArrayList<GroupMember> lstGroupMember = new ArrayList<GroupMember>();
            // "data" must be an object holding the group's own fields and its member array.
            JSONObject jSonObj = rootObj.getJSONObject("data");

            if (jSonObj.has("id")) {
                groupId = jSonObj.getString("id");
            }

            if (jSonObj.has("groupName")) {
                groupName = jSonObj.getString("groupName");
            }

            if (jSonObj.has("channelId")) {
                channelId = jSonObj.getString("channelId");
            }

            if (jSonObj.has("image")) {
                groupIconUrl = jSonObj.getString("image");
            }

            try {
                JSONArray jObjGroupMembers = jSonObj.getJSONArray("groupMembers");
                for (int i = 0; i < jObjGroupMembers.length(); i++) {
                    // Each membership entry wraps the person under "user", while ownership and the
                    // cleared-chat date sit on the entry itself; the "user" object is required for
                    // every entry.
                    JSONObject jSonObjMemeber = jObjGroupMembers.getJSONObject(i);
                    JSONObject jSonObjMemeber1 = jSonObjMemeber.getJSONObject("user");
                    String userId = null;
                    String loggedUserId = null;
                    String userName = null;
                    String phoneNumber = null;
                    String countryName = null;
                    String profileImgUrl = null;
                    String groupStatus = null;
                    boolean isAdmin = false;
                    if (jSonObjMemeber1.has("id")) {
                        userId = jSonObjMemeber1.getString("id");

                        // the cleared-chat date belongs to the logged in user's own membership
                        if (userId.equals(LocalDB.getInstance().getUserId(context)) && jSonObjMemeber.has("chatClearedDate")) {
                            clearedTime = jSonObjMemeber.getString("chatClearedDate");
                        }
                    }

                    // isOwner becomes the member's admin flag; entries without it are treated as
                    // non-admins.
                    if (jSonObjMemeber.has("isOwner")) {
                        isAdmin = jSonObjMemeber.getBoolean("isOwner");
                    }

                    if (jSonObjMemeber1.has("name")) {
                        userName = jSonObjMemeber1.getString("name");
                    }

                    if (jSonObjMemeber1.has("profileImageUrl")) {
                        profileImgUrl = jSonObjMemeber1.getString("profileImageUrl");
                    }

                    // The login name goes into the constructor's third slot, the same slot other
                    // parsers fill from "userName".
                    if (jSonObjMemeber1.has("userName")) {
                        loggedUserId = jSonObjMemeber1.getString("userName");
                    }

                    if (jSonObj.has("countryCode")) {
                        countryName = jSonObj.getString("countryCode");
                    }

                    if (jSonObjMemeber1.has("phone")) {
                        phoneNumber = jSonObjMemeber1.getString("phone");
                    }

                    if (jSonObj.has("status")) {
                        groupStatus = jSonObj.getString("status");
                    }
                    // Members get empty wallPostPermission, gender, country id and channel id
                    // values and a contactStatus of "0".
                    GroupMember objGroupMember = new GroupMember(new Users(userId, userName, loggedUserId, "", "",
                            countryName, phoneNumber, groupStatus, "", profileImgUrl, "", "0"), groupId, isAdmin);
                    lstGroupMember.add(objGroupMember);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // clearedTime stays null unless the local user's own entry carried a date; if the
            // member loop failed before reaching that entry it also stays null.
            objGroups = new Groups(lstGroupMember, groupId, channelId, groupName, groupIconUrl, clearedTime);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return objGroups;
    }

    /**
     * Parses a "data" array of groups in order, each with its member list, in the same way as
     * parseGroupData. A failing member array affects only that group, but a failure outside the
     * member block stops the outer loop and returns the groups completed before it.
     */
    public static ArrayList<Groups> parseGroups(Context context, String jSonStr) {
        ArrayList<Groups> lstGroupsUser = new ArrayList<Groups>();
        try {
            JSONObject rootObj = new JSONObject(jSonStr);
            JSONArray array = rootObj.getJSONArray("data");
            for (int ii = 0; ii < array.length(); ii++) {

                // The cast throws for a non-object element, ending the outer loop through the
                // generic catch.
                JSONObject jSonObj = (JSONObject) array.get(ii);
                Groups objGroups = null;
                String groupId = null;
                String channelId = null;
                String groupName = null;
                String clearedMessageTime = null;
                String groupIconUrl = null;
                String membersImage = null;
                ArrayList<GroupMember> lstGroupMember = new ArrayList<GroupMember>();

                if (jSonObj.has("id")) {
                    groupId = jSonObj.getString("id");
                }

                if (jSonObj.has("groupName")) {
                    groupName = jSonObj.getString("groupName");
                }

                if (jSonObj.has("channelId")) {
                    channelId = jSonObj.getString("channelId");
                }

                if (jSonObj.has("image")) {
                    groupIconUrl = jSonObj.getString("image");
                }

                // The group's "status" is read once here and reused for every member built below.
                if (jSonObj.has("status")) {
                    membersImage = jSonObj.getString("status");
                }
                try {
                    JSONArray jObjGroupMembers = jSonObj.getJSONArray("groupMembers");
                    for (int i = 0; i < jObjGroupMembers.length(); i++) {
                        JSONObject jSonObjMemeber = jObjGroupMembers.getJSONObject(i);
                        JSONObject jSonObjMemeber1 = jSonObjMemeber.getJSONObject("user");
                        String userId = null;
                        String loggedUserId = null;
                        String userName = null;
                        String phoneNumber = null;
                        String countryName = null;
                        String profileImgUrl = null;
                        boolean isAdmin = false;
                        if (jSonObjMemeber1.has("id")) {
                            userId = jSonObjMemeber1.getString("id");
                            // Only the entry whose user id equals the local user id supplies the
                            // cleared-message time; if several entries matched, the last one read
                            // wins.
                            if (userId.equals(LocalDB.getInstance().getUserId(context))
                                    && jSonObjMemeber.has("chatClearedDate")) {
                                clearedMessageTime = jSonObjMemeber.getString("chatClearedDate");
                            }
                        }

                        if (jSonObjMemeber.has("isOwner")) {
                            isAdmin = jSonObjMemeber.getBoolean("isOwner");
                        }

                        if (jSonObjMemeber1.has("name")) {
                            userName = jSonObjMemeber1.getString("name");
                        }

                        if (jSonObjMemeber1.has("profileImageUrl")) {
                            profileImgUrl = jSonObjMemeber1.getString("profileImageUrl");
                        }

                        if (jSonObjMemeber1.has("userName")) {
                            loggedUserId = jSonObjMemeber1.getString("userName");
                        }

                        if (jSonObjMemeber1.has("phone")) {
                            phoneNumber = jSonObjMemeber1.getString("phone");
                        }

                        if (jSonObj.has("countryCode")) {
                            countryName = jSonObj.getString("countryCode");
                        }

                        GroupMember objGroupMember = new GroupMember(new Users(userId, userName, loggedUserId, "", "",
                                countryName, phoneNumber, membersImage, "", profileImgUrl, "", membersImage), groupId, isAdmin);
                        lstGroupMember.add(objGroupMember);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                objGroups = new Groups(lstGroupMember, groupId, channelId, groupName, groupIconUrl,
                        clearedMessageTime);

                // Each group is appended only after its member loop ends, so a group whose members
                // partly failed still appears with the members read.
                lstGroupsUser.add(objGroups);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lstGroupsUser;
    }

    /**
     * Parses the feed at data.walls into Walls, each with its author built from the nested "user"
     * object. The "user" object is required for each wall; a wall without it stops the loop and
     * the walls parsed so far are returned. Counts default to 0 and the like flags to false when
     * absent.
     */
    public static ArrayList<Walls> parseWalls(String jSonStr) {
        ArrayList<Walls> wallList = new ArrayList<Walls>();
        Walls currentWall;
        try {
            JSONObject rootObj = new JSONObject(jSonStr);
            // Both "data" and its "walls" array are required; without either the list comes back
            // empty.
            JSONArray array = rootObj.getJSONObject("data").getJSONArray("walls");

            for (int ii = 0; ii < array.length(); ii++) {
                JSONObject jSonObj = (JSONObject) array.get(ii);
                String wallId = null;
                String wallText = null;
                String wallImage = null;
                int likesCount = 0;
                int dislikesCount = 0;
                int commentsCount = 0;
                String timestamp = null;
                boolean isLiked = false;
                boolean isDisliked = false;

                JSONObject jSonObjWallUser = jSonObj.getJSONObject("user");

                String userId = null;
                String userName = null;
                String userNickName = null;
                String phoneNumber = "";
                String countryName = null;
                String profileImgUrl = null;
                String userStatus = null;
                if (jSonObjWallUser.has("id")) {
                    userId = jSonObjWallUser.getString("id");
                }

                if (jSonObjWallUser.has("name")) {
                    userName = jSonObjWallUser.getString("name");
                }

                if (jSonObjWallUser.has("userName")) {
                    userNickName = jSonObjWallUser.getString("userName");
                }

                if (jSonObjWallUser.has("phone")) {
                    phoneNumber = jSonObjWallUser.getString("phone");
                }

                if (jSonObj.has("countryCode")) {
                    countryName = jSonObj.getString("countryCode");
                }

                if (jSonObjWallUser.has("profileImageUrl")) {
                    profileImgUrl = jSonObjWallUser.getString("profileImageUrl");
                }

                if (jSonObjWallUser.has("status")) {
                    userStatus = jSonObjWallUser.getString("status");
                }

                // Wall authors get a null channel id and a contactStatus of "0".
                Users wallUser = new Users(userId, userName, userNickName, "", "", countryName, phoneNumber,
                        userStatus, "", profileImgUrl, null, "0");

                if (jSonObj.has("id")) {
                    wallId = jSonObj.getString("id");
                }

                if (jSonObj.has("text")) {
                    wallText = jSonObj.getString("text");
                }

                if (jSonObj.has("image")) {
                    wallImage = jSonObj.getString("image");
                }

                // Counts are read as ints; a value that cannot be read as one stops the whole loop
                // instead of defaulting to 0.
                if (jSonObj.has("noOfLikes")) {
                    likesCount = jSonObj.getInt("noOfLikes");
                }

                if (jSonObj.has("noOfDislikes")) {
                    dislikesCount = jSonObj.getInt("noOfDislikes");
                }

                if (jSonObj.has("totalWallComments")) {
                    commentsCount = jSonObj.getInt("totalWallComments");
                }

                if (jSonObj.has("createdAt")) {
                    timestamp = jSonObj.getString("createdAt");
                }

                // liked and disLiked are separate flags, each false when its key is absent.
                if (jSonObj.has("liked")) {
                    isLiked = jSonObj.getBoolean("liked");
                }

                if (jSonObj.has("disLiked")) {
                    isDisliked = jSonObj.getBoolean("disLiked");
                }

                currentWall = new Walls(wallId, wallText, wallImage, likesCount,
                        dislikesCount, commentsCount, wallUser, timestamp, isLiked, isDisliked);

                if (currentWall != null) {
                    wallList.add(currentWall);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return wallList;
    }

    /**
     * Parses one wall with its full comment list from a "data" object. Unlike parseWalls, the
     * "comments" array is required, and a comment without its "user" object also aborts; in either
     * case the method returns null rather than a wall with partial comments. Comments keep their
     * array order.
     */
    public static Walls parseWall(String jSonStr) {
        Walls currentWall = null;
        ArrayList<Comment> commentsList = new ArrayList<Comment>();
        try {
            JSONObject rootObj = new JSONObject(jSonStr);
            JSONObject jSonObj = rootObj.getJSONObject("data");
            String wallId = null;
            String wallText = null;
            String wallImage = null;
            int likesCount = 0;
            int dislikesCount = 0;
            int commentsCount = 0;
            String timestamp = null;
            boolean isLiked = false;
            boolean isDisliked = false;

            JSONObject jSonObjWallUser = jSonObj.getJSONObject("user");

            String wallUserId = null;
            String wallUserName = null;
            String wallUserNickName = null;
            String wallUserPhoneNumber = "";
            String countryName = null;
            String wallUserProfileImgUrl = null;
            String userStatus = "";
            if (jSonObjWallUser.has("id")) {
                wallUserId = jSonObjWallUser.getString("id");
            }

            if (jSonObjWallUser.has("name")) {
                wallUserName = jSonObjWallUser.getString("name");
            }

            if (jSonObjWallUser.has("userName")) {
                wallUserNickName = jSonObjWallUser.getString("userName");
            }

            if (jSonObj.has("countryCode")) {
                countryName = jSonObj.getString("countryCode");
            }

            if (jSonObjWallUser.has("phone")) {
                wallUserPhoneNumber = jSonObjWallUser.getString("phone");
            }

            if (jSonObjWallUser.has("profileImageUrl")) {
                wallUserProfileImgUrl = jSonObjWallUser.getString("profileImageUrl");
            }

            if (jSonObjWallUser.has("status")) {
                userStatus = jSonObjWallUser.getString("status");
            }

            if (jSonObj.has("id")) {
                wallId = jSonObj.getString("id");
            }

            if (jSonObj.has("text")) {
                wallText = jSonObj.getString("text");
            }

            if (jSonObj.has("image")) {
                wallImage = jSonObj.getString("image");
            }

            if (jSonObj.has("noOfLikes")) {
                likesCount = jSonObj.getInt("noOfLikes");
            }

            if (jSonObj.has("noOfDislikes")) {
                dislikesCount = jSonObj.getInt("noOfDislikes");
            }

            if (jSonObj.has("totalWallComments")) {
                commentsCount = jSonObj.getInt("totalWallComments");
            }

            if (jSonObj.has("createdAt")) {
                timestamp = jSonObj.getString("createdAt");
            }

            if (jSonObj.has("liked")) {
                isLiked = jSonObj.getBoolean("liked");
            }

            if (jSonObj.has("disLiked")) {
                isDisliked = jSonObj.getBoolean("disLiked");
            }

            // Read before the wall is built, so a failure here discards every wall field already
            // read.
            JSONArray array = jSonObj.getJSONArray("comments");

            for (int ii = 0; ii < array.length(); ii++) {
                JSONObject jSonObjComment = (JSONObject) array.get(ii);

                String commentId = null;
                String commentText = null;
                int commentLikeCount = 0;
                int commentDisLikeCount = 0;
                String commentCreatedDate = null;
                boolean isCommentLike = false;
                boolean isCommentDisLike = false;

                if (jSonObjComment.has("id")) {
                    commentId = jSonObjComment.getString("id");
                }

                if (jSonObjComment.has("comment")) {
                    commentText = jSonObjComment.getString("comment");
                }

                if (jSonObjComment.has("noOfLikes")) {
                    commentLikeCount = jSonObjComment.getInt("noOfLikes");
                }

                if (jSonObjComment.has("noOfDislikes")) {
                    commentDisLikeCount = jSonObjComment.getInt("noOfDislikes");
                }

                if (jSonObjComment.has("createdAt")) {
                    commentCreatedDate = jSonObjComment.getString("createdAt");
                }

                if (jSonObjComment.has("liked")) {
                    isCommentLike = jSonObjComment.getBoolean("liked");
                }

                if (jSonObjComment.has("disLiked")) {
                    isCommentDisLike = jSonObjComment.getBoolean("disLiked");
                }

                // Each comment's author is required; a comment without "user" aborts the whole
                // wall parse.
                JSONObject jSonObjCommentUser = jSonObjComment.getJSONObject("user");

                String commentUserId = null;
                String commentUserName = null;
                String commentUserNickName = null;
                String commentUserProfileImgUrl = null;
                String commentUserStatus = null;
                String commentUserPhoneNumber = "";
                if (jSonObjCommentUser.has("id")) {
                    commentUserId = jSonObjCommentUser.getString("id");
                }

                if (jSonObjCommentUser.has("name")) {
                    commentUserName = jSonObjCommentUser.getString("name");
                }

                if (jSonObjCommentUser.has("userName")) {
                    commentUserNickName = jSonObjCommentUser.getString("userName");
                }

                if (jSonObjCommentUser.has("profileImageUrl")) {
                    commentUserProfileImgUrl = jSonObjCommentUser.getString("profileImageUrl");
                }

                if (jSonObjCommentUser.has("phone")) {
                    commentUserPhoneNumber = jSonObjCommentUser.getString("phone");
                }

                // The country code comes from the wall object, so every comment author and the
                // wall author share one value.
                if (jSonObj.has("countryCode")) {
                    countryName = jSonObj.getString("countryCode");
                }

                if (jSonObjCommentUser.has("status")) {
                    commentUserStatus = jSonObjCommentUser.getString("status");
                }

                Users commentUser = new Users(commentUserId, commentUserName, commentUserNickName, "", "",
                        countryName, commentUserPhoneNumber, commentUserStatus, "", commentUserProfileImgUrl, null, "0");

                commentsList.add(new Comment(commentId, commentText, commentLikeCount, commentDisLikeCount,
                        commentUser, commentCreatedDate, isCommentLike, isCommentDisLike));
            }

            // Built after the comments loop, which also assigns countryName; both read the same
            // key, so the value passed here is unchanged by the loop.
            Users wallUser = new Users(wallUserId, wallUserName, wallUserNickName, "", "", countryName, wallUserPhoneNumber,
                    userStatus, "", wallUserProfileImgUrl, null, "0");

            currentWall = new Walls(wallId, wallText, wallImage, likesCount, dislikesCount,
                    commentsCount, wallUser, timestamp, isLiked, isDisliked);
            // Comments are attached after construction; commentsCount holds the server's
            // totalWallComments, which need not equal the size of this list.
            currentWall.setComments(commentsList);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentWall;
    }

    /**
     * Parses a single comment from a "data" object. Here the author's country code is read from
     * the nested user object, whereas parseWall takes it from the wall. Returns null when "data"
     * or its "user" object is missing.
     */
    public static Comment parseComment(String jSonStr) {
        Comment newComment = null;

        try {
            JSONObject rootObj = new JSONObject(jSonStr);
            JSONObject jSonObjComment = rootObj.getJSONObject("data");
            String commentId = null;
            String commentText = null;
            int commentLikeCount = 0;
            int commentDisLikeCount = 0;
            String commentCreatedDate = null;
            boolean isCommentLike = false;
            boolean isCommentDislike = false;

            String commentUserId = null;
            String commentUserName = null;
            String commentUserNickName = null;
            String countryName = null;
            String commentUserProfileImgUrl = null;
            String commentUserPhoneNumber = "";
            String commentUserStatus = "";


            if (jSonObjComment.has("id")) {
                commentId = jSonObjComment.getString("id");
            }

            if (jSonObjComment.has("comment")) {
                commentText = jSonObjComment.getString("comment");
            }

            if (jSonObjComment.has("noOfLikes")) {
                commentLikeCount = jSonObjComment.getInt("noOfLikes");
            }

            if (jSonObjComment.has("noOfDislikes")) {
                commentDisLikeCount = jSonObjComment.getInt("noOfDislikes");
            }

            if (jSonObjComment.has("createdAt")) {
                commentCreatedDate = jSonObjComment.getString("createdAt");
            }

            if (jSonObjComment.has("liked")) {
                isCommentLike = jSonObjComment.getBoolean("liked");
            }

            if (jSonObjComment.has("disLiked")) {
                isCommentDislike = jSonObjComment.getBoolean("disLiked");
            }

            // The user object is required; without it the comment is not built and null is
            // returned.
            JSONObject jSonObjCommentUser = jSonObjComment.getJSONObject("user");

            if (jSonObjCommentUser.has("id")) {
                commentUserId = jSonObjCommentUser.getString("id");
            }

            if (jSonObjCommentUser.has("name")) {
                commentUserName = jSonObjCommentUser.getString("name");
            }

            if (jSonObjCommentUser.has("userName")) {
                commentUserNickName = jSonObjCommentUser.getString("userName");
            }

            if (jSonObjCommentUser.has("phone")) {
                commentUserPhoneNumber = jSonObjCommentUser.getString("phone");
            }

            if (jSonObjCommentUser.has("countryCode")) {
                countryName = jSonObjCommentUser.getString("countryCode");
            }

            if (jSonObjCommentUser.has("profileImageUrl")) {
                commentUserProfileImgUrl = jSonObjCommentUser.getString("profileImageUrl");
            }

            if (jSonObjCommentUser.has("status")) {
                commentUserStatus = jSonObjCommentUser.getString("status");
            }

            // The author gets empty wallPostPermission, gender and country id values, a null
            // channel id and a contactStatus of "0".
            Users commentUser = new Users(commentUserId, commentUserName, commentUserNickName, "", "", countryName,
                    commentUserPhoneNumber, commentUserStatus, "", commentUserProfileImgUrl, null, "0");
            newComment = new Comment(commentId, commentText, commentLikeCount, commentDisLikeCount, commentUser,
                    commentCreatedDate, isCommentLike, isCommentDislike);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newComment;
    }

    /**
     * Turns a "data" array into Region entries in array order. The display name comes from
     * "country", falling back to "name" when that key is absent, and the code is null when
     * "country_code" is absent.
     */
    public static ArrayList<Region> parseRegions(String jSonStr) {
        ArrayList<Region> regionList = new ArrayList<Region>();

        try {
            JSONObject rootObj = new JSONObject(jSonStr);
            JSONArray array = rootObj.getJSONArray("data");

            for (int ii = 0; ii < array.length(); ii++) {
                JSONObject jSonObj = (JSONObject) array.get(ii);

                String regionId = null;
                String regionName = null;
                String regionCode = null;

                if (jSonObj.has("id")) {
                    regionId = jSonObj.getString("id");
                }
                // For example an element {"id":"7","name":"North"} gives a Region with id "7",
                // name "North" and a null code.
                if (jSonObj.has("country")) {
                    regionName = jSonObj.getString("country");
                } else if (jSonObj.has("name")) {
                    regionName = jSonObj.getString("name");
                }

                if (jSonObj.has("country_code")) {
                    regionCode = jSonObj.getString("country_code");
                }

                Region objReegion = new Region(regionId, regionName, regionCode);
                regionList.add(objReegion);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return regionList;
    }

    /**
     * Reuses Region to hold languages, with the id, language name and language_code in its three
     * slots, the same form ParseUserData builds from a user's language setting.
     */
    public static ArrayList<Region> parseLanguages(String jSonStr) {
        ArrayList<Region> languagesList = new ArrayList<Region>();

        try {
            JSONObject rootObj = new JSONObject(jSonStr);
            JSONArray array = rootObj.getJSONArray("data");

            for (int ii = 0; ii < array.length(); ii++) {
                JSONObject jSonObj = (JSONObject) array.get(ii);

                String languageId = null;
                String languageName = null;
                String languageCode = null;

                if (jSonObj.has("id")) {
                    languageId = jSonObj.getString("id");
                }

                if (jSonObj.has("language")) {
                    languageName = jSonObj.getString("language");
                }

                if (jSonObj.has("language_code")) {
                    languageCode = jSonObj.getString("language_code");
                }

                Region objLanguage = new Region(languageId, languageName, languageCode);
                languagesList.add(objLanguage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return languagesList;
    }

    /**
     * Expects the body to be a bare JSON array rather than the "data" envelope most other parsers
     * use. Each element gives one Ads holding its creation date and count as strings, either of
     * them null when absent.
     */
    public static ArrayList<Ads> parseAdsClickHistory(Context ctx, String jSonStrData) {
        System.out.println("Print ads response : " + jSonStrData);
        ArrayList<Ads> adsList = new ArrayList<Ads>();
        JSONObject jSonObj = null;
        Ads currentAds;
        try {
            // A body that is an object instead of an array throws here and an empty list is
            // returned.
            JSONArray jsonArray = new JSONArray(jSonStrData);

            for (int ii = 0; ii < jsonArray.length(); ii++) {
                jSonObj = jsonArray.getJSONObject(ii);
                String creationDate = null;
                String adsCount = null;

                if (jSonObj.has("creationDate")) {
                    creationDate = jSonObj.getString("creationDate");
                }

                if (jSonObj.has("adsCount")) {
                    adsCount = jSonObj.getString("adsCount");
                }

                currentAds = new Ads(creationDate, adsCount);

                adsList.add(currentAds);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return adsList;
    }

    /**
     * Parses the contact list when "httpStatus" is 200, handling two element shapes: entries with
     * a nested "contactUser" object and plain entries without it. Every element adds one Users in
     * array order, and a non-200 status returns an empty list.
     */
    public static ArrayList<Users> ParseUserContacts(Context ctx, String jSonStrData) {
        ArrayList<Users> contactsList = new ArrayList<Users>();
        JSONObject rootObj = null;
        JSONObject jSonObj;
        JSONObject jSonChildObj;
        Users xmpUser;
        try {
            rootObj = new JSONObject(jSonStrData);
            // An unguarded read, so a response without "httpStatus" also returns an empty list.
            if (rootObj.getInt("httpStatus") == 200) {
                JSONArray jsonArray = rootObj.getJSONArray("data");

                for (int ii = 0; ii < jsonArray.length(); ii++) {
                    String userId = null;
                    String userName = null;
                    String phoneNumber = null;
                    String countryId = null;
                    String profileImgUrl = null;
                    String channelId = null;
                    String userLogin = null;
                    String countryCodeStr = null;
                    String whatsUp = null;
                    String contactStatus = "0";
                    String wallPostPermission = null;
                    String gender = null;
                    jSonObj = jsonArray.getJSONObject(ii);
                    if (jSonObj.has("contactUser")) {
                        jSonChildObj = jSonObj.getJSONObject("contactUser");
                        if (jSonChildObj.has("id")) {
                            userId = jSonChildObj.getString("id");
                        }

                        if (jSonChildObj.has("name")) {
                            userName = jSonChildObj.getString("name");
                        }

                        if (jSonChildObj.has("userName")) {
                            userLogin = jSonChildObj.getString("userName");
                        }

                        if (jSonChildObj.has("wallPostPermission")) {
                            wallPostPermission = jSonChildObj.getString("wallPostPermission");
                        }

                        if (jSonChildObj.has("gender")) {
                            gender = jSonChildObj.getString("gender");
                        }

                        if (jSonChildObj.has("countryCode")) {
                            countryCodeStr = jSonChildObj.getString("countryCode");
                        }

                        if (jSonChildObj.has("phone")) {
                            phoneNumber = jSonChildObj.getString("phone");
                        }

                        if (jSonChildObj.has("profileImageUrl")) {
                            profileImgUrl = jSonChildObj.getString("profileImageUrl");
                        }

                        if (jSonChildObj.has("status")) {
                            whatsUp = jSonChildObj.getString("status");
                        }

                        // Only the country's id is kept, in the country id slot; the separate
                        // "countryCode" string goes in the country code slot.
                        if (jSonChildObj.has("country")) {
                            JSONObject jObj = jSonChildObj.getJSONObject("country");
                            if (jObj.has("id")) {
                                countryId = jObj.getString("id");
                            }
                        }

                        // Derived from the local user id and the contact's id, which is null if
                        // the contact user has no id.
                        channelId = AppUtils.creatChannelId(LocalDB.getInstance().getUserId(ctx), userId);
                        // Defaults to "1" and is then replaced by the outer entry's "status",
                        // while the inner user's "status" becomes the whatsUp text; so
                        // {"status":"2","contactUser":{"status":"Hi"}} gives contactStatus "2" and
                        // whatsUp "Hi".
                        contactStatus = "1";
                        if (jSonObj.has("status")) {
                            contactStatus = jSonObj.getString("status");
                        }

                        xmpUser = new Users(userId, userName, userLogin, wallPostPermission,
                                gender, countryCodeStr,
                                phoneNumber, whatsUp, countryId, profileImgUrl, channelId, contactStatus);
                        contactsList.add(xmpUser);
                    } else {
                        // plain phone-book entry without a registered user behind it
                        if (jSonObj.has("id")) {
                            // Plain entries read "phoneNumber" rather than "phone", have no login,
                            // channel id or profile image, and keep a null country code because
                            // the variables are reset on each iteration.
                            userId = jSonObj.getString("id");
                        }
                        if (jSonObj.has("name")) {
                            userName = jSonObj.getString("name");
                        }
                        if (jSonObj.has("phoneNumber")) {
                            phoneNumber = jSonObj.getString("phoneNumber");
                        }
                        contactStatus = "1";
                        xmpUser = new Users(userId, userName, null,
                                null,
                                null, countryCodeStr,
                                phoneNumber, null,
                                null, null, null, contactStatus);
                        contactsList.add(xmpUser);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return contactsList;
    }


    /**
     * Parses data.userNotifications into WallNotification items when "httpStatus" is 200. Each
     * item may carry a sender and a wall; the numeric type is mapped to a message key and
     * createdAt is converted with AppUtils.getTimeAgo.
     */
    public static ArrayList<WallNotification> parseWallNotifications(Context context, String wallNotification) {
        ArrayList<WallNotification> wallNotificationsList = new ArrayList<WallNotification>();
        JSONObject rootObj = null;
        JSONObject jSonObj;
        Users fromUser = null;
        JSONObject jsonNotification;
        try {
            rootObj = new JSONObject(wallNotification);
            if (rootObj.getInt("httpStatus") == 200) {
                // Both "data" and its "userNotifications" array are required; without them the
                // list comes back empty.
                JSONArray jsonArray = rootObj.getJSONObject("data").getJSONArray("userNotifications");
                for (int ii = 0; ii < jsonArray.length(); ii++) {
                    jsonNotification = jsonArray.getJSONObject(ii);
                    // Reset on every pass so an item without "fromUser" never inherits the
                    // previous item's sender.
                    fromUser = null;
                    if (jsonNotification.has("fromUser")) {
                        jSonObj = jsonNotification.getJSONObject("fromUser");
                        String fromUserId = null;
                        String fromUserName = null;
                        String fromUserLogin = null;
                        String fromUserProfileImgUrl = null;
                        String fromUserGender = null;
                        if (jSonObj.has("id")) {
                            fromUserId = jSonObj.getString("id");
                        }

                        if (jSonObj.has("name")) {
                            fromUserName = jSonObj.getString("name");
                        }

                        if (jSonObj.has("userName")) {
                            fromUserLogin = jSonObj.getString("userName");
                        }

                        if (jSonObj.has("profileImageUrl")) {
                            fromUserProfileImgUrl = jSonObj.getString("profileImageUrl");
                        }

                        if (jSonObj.has("gender")) {
                            fromUserGender = jSonObj.getString("gender");
                        }
                        // The sender keeps only id, name, login, gender and profile image; every
                        // other slot is null.
                        fromUser = new Users(fromUserId, fromUserName, fromUserLogin, null, // wallPostPermission
                                fromUserGender, null, // countryCode
                                null, // phoneNumber
                                null, // whatsUp
                                null, // countryId
                                fromUserProfileImgUrl, null, null);// contactStatus
                    }

                    boolean isImageAvailable = false;
                    String wallId = null;
                    boolean isRead = false;
                    String message = null;
                    int type = 0;
                    if (jsonNotification.has("wall")) {
                        jSonObj = jsonNotification.getJSONObject("wall");
                        // Once "wall" is present its "id" is required, and a missing id stops the
                        // loop with earlier items kept.
                        wallId = jSonObj.getString("id");
                        // True only when the wall has a non-empty image string, so an absent key
                        // and "" both give false.
                        isImageAvailable = jSonObj.has("image") && (jSonObj.getString("image") != null) && !jSonObj.getString("image").isEmpty();
                    }

                    if (jsonNotification.has("isRead")) {
                        isRead = jsonNotification.getBoolean("isRead");
                    }

                    // Maps type 1 to "wallPosted", 2 to "commentPostedForWall", 3 to "wallLiked"
                    // and 4 to "walldisLiked"; any other value, or a missing type, leaves the
                    // message null.
                    if (jsonNotification.has("type")) {
                        type = jsonNotification.getInt("type");
                        if (type == 1) {
                            message = "wallPosted";
                        } else if (type == 2) {
                            message = "commentPostedForWall";
                        } else if (type == 3) {
                            message = "wallLiked";
                        } else if (type == 4) {
                            message = "walldisLiked";
                        }
                    }

                    String timeStr = null;
                    if (jsonNotification.has("createdAt")) {
                        timeStr = jsonNotification.getString("createdAt");
                    }
                    // getTimeAgo is called even when createdAt is absent, in which case null is
                    // passed to it.
                    wallNotificationsList.add(new WallNotification(wallId, message, isImageAvailable, isRead,
                            AppUtils.getTimeAgo(context, timeStr), fromUser));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return wallNotificationsList;
    }


    /**
     * Parses the wallet balance and its history when "httpStatus" is 200. A WalletTransaction is
     * returned in every case: on another status or an early failure it stays as newly constructed,
     * and if the history fails after the balance is set, the balance is kept without a history
     * list.
     */
    public static WalletTransaction parseWalletTransaction(String wallTransaction) {
        WalletTransaction walletTransaction = new WalletTransaction();
        JSONObject rootObj = null;
        JSONObject jSonObj;
        Users fromUser = null;
        JSONObject jsonNotification;
        try {
            rootObj = new JSONObject(wallTransaction);
            if (rootObj.getInt("httpStatus") == 200) {
                {
                    jSonObj = null;
                    jSonObj = rootObj.getJSONObject("data");
                    // currentBalance is required; without it neither the balance nor the history
                    // is set.
                    walletTransaction.setCurrentBalance(jSonObj.getDouble("currentBalance"));
                    // Reads "data" again to reach the history array, which is also required.
                    JSONArray jsonArray = rootObj.getJSONObject("data").getJSONArray("walletTransactionHistory");
                    ArrayList<WalletTransactionHistory> walletTransactionHistoryList = new ArrayList<>();

                    for (int ii = 0; ii < jsonArray.length(); ii++) {
                        jsonNotification = jsonArray.getJSONObject(ii);
                        fromUser = null;

                        String action = null;
                        if (jsonNotification.has("action")) {
                            action = jsonNotification.getString("action");
                        }

                        String comment = null;
                        if (jsonNotification.has("comment")) {
                            comment = jsonNotification.getString("comment");
                        }

                        String date = null;
                        if (jsonNotification.has("date")) {
                            date = jsonNotification.getString("date");
                        }

                        String transactionAction = null;
                        if (jsonNotification.has("transactionAction")) {
                            transactionAction = jsonNotification.getString("transactionAction");
                        }

                        // Amounts default to 0 when absent, so an entry carrying only amountAdded
                        // reads 0 for amountDeducted.
                        double amountDeducted = 0;
                        if (jsonNotification.has("amountDeducted")) {
                            amountDeducted = jsonNotification.getDouble("amountDeducted");
                        }

                        double amountAdded = 0;
                        if (jsonNotification.has("amountAdded")) {
                            amountAdded = jsonNotification.getDouble("amountAdded");
                        }

                        // subscriptionId defaults to 0 when absent.
                        int subscriptionId = 0;
                        if (jsonNotification.has("subscriptionId")) {
                            subscriptionId = jsonNotification.getInt("subscriptionId");
                        }

                        // The sender is built as in parseWallNotifications and stays null when the
                        // entry has no "fromUser".
                        if (jsonNotification.has("fromUser")) {
                            jSonObj = jsonNotification.getJSONObject("fromUser");
                            String fromUserId = null;
                            String fromUserName = null;
                            String fromUserLogin = null;
                            String fromUserProfileImgUrl = null;
                            String fromUserGender = null;
                            if (jSonObj.has("id")) {
                                fromUserId = jSonObj.getString("id");
                            }

                            if (jSonObj.has("name")) {
                                fromUserName = jSonObj.getString("name");
                            }

                            if (jSonObj.has("userName")) {
                                fromUserLogin = jSonObj.getString("userName");
                            }

                            if (jSonObj.has("profileImageUrl")) {
                                fromUserProfileImgUrl = jSonObj.getString("profileImageUrl");
                            }

                            if (jSonObj.has("gender")) {
                                fromUserGender = jSonObj.getString("gender");
                            }
                            fromUser = new Users(fromUserId, fromUserName, fromUserLogin, null, // wallPostPermission
                                    fromUserGender, null, // countryCode
                                    null, // phoneNumber
                                    null, // whatsUp
                                    null, // countryId
                                    fromUserProfileImgUrl, null, null);// contactStatus
                        }

                        walletTransactionHistoryList.add(new WalletTransactionHistory(action, comment, date, transactionAction,
                                amountDeducted, amountAdded, subscriptionId, fromUser));
                    }

                    // Set only after every entry has parsed, so a bad entry leaves the history
                    // unset rather than partial.
                    walletTransaction.setWalletTransactionHistory(walletTransactionHistoryList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return walletTransaction;
    }
}
