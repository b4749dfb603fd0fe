/*
 * Static helpers over two SQLite tables: TABLE_CHAT_HISTORY holds messages, and TABLE_PAIR_DETAIL
 * holds one row per paired user with a channel id. Columns are named by index into the two column
 * arrays. The caller supplies an open SQLiteDatabase; most methods do nothing when it is null.
 * Readers walk their cursor row by row into beans or string lists, swallow any exception and
 * return whatever they built, possibly empty. Messages are grouped by channel_id and by
 * entry_date. Removing a pair deletes its messages by the same channel id.
 */
package com.syrator.chat.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;
import android.util.Log;

import com.syrator.chat.model.AllChatsFromDatabase;
import com.syrator.chat.model.ChatHistoryBean;
import com.syrator.chat.model.PairDetailBean;
import com.syrator.util.EBizDebug;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public class ChatHistoryDataSource {

	private static final String TAG = ChatHistoryDataSource.class.getName();

	/**
	 * Queries refer to columns by position, for example [1] channel_id, [3] message_id and [6]
	 * entry_date, so reordering this array changes every query.
	 */
	public static String[] allColumnsTableChatHistory = {"id","channel_id","pair_user_id",
		"message_id","message","message_date","entry_date" ,"message_status"};

	/**
	 * getAllPairDetails and getPairDetail read select * results by position, which relies on the
	 * table's column order matching this array.
	 */
	public static String[] allColumnsTablePairDetail = {"id","pair_channel_id","pair_user_id",
		"pair_profile_pic","pair_name","pair_location",
		"pair_device","pair_save_history","pair_last_activity","pair_last_message"};	

	/**
	 * creating the entry in the database for messags table
	 * @param database
	 * @param channelId
	 * @param pairUserId
	 * @param message
	 * @param messageDate
	 * @param messageId
	 */
	public static void createMessage(SQLiteDatabase database,String channelId, String pairUserId, String message, String messageDate,String messageId) {

		// id, entry_date and message_status are not written here, so a new row takes the table's
		// defaults for them.
		ContentValues values = new ContentValues();
		values.put(allColumnsTableChatHistory[1], channelId);
		values.put(allColumnsTableChatHistory[2], pairUserId);
		values.put(allColumnsTableChatHistory[3], messageId);
		values.put(allColumnsTableChatHistory[4], message);		
		values.put(allColumnsTableChatHistory[5], messageDate);
		if (database != null){
			// With CONFLICT_REPLACE, a row that breaks a uniqueness constraint replaces the
			// existing row instead of failing.
			database.insertWithOnConflict("TABLE_CHAT_HISTORY", null, values,SQLiteDatabase.CONFLICT_REPLACE);
		}
	} 

	/**
	 * Merges one channel's messages for one entry date into the caller's table and id list,
	 * creating either if null, keyed by message_id.
	 */
	public static AllChatsFromDatabase getAllMessagesBYDateANDChannel(SQLiteDatabase database,String myChannelId,String entryDate,Hashtable<String, ChatHistoryBean> hashTable,ArrayList<String> messageIdLists) {
		if(hashTable== null){
			hashTable = new Hashtable<String, ChatHistoryBean>();
		}
		if(messageIdLists == null){
			messageIdLists = new ArrayList<String>();
		}
		AllChatsFromDatabase allChatsFromDatabase = new AllChatsFromDatabase();
		try{
			if (database != null){
				// Selected columns come back as pair_user_id 0, message_id 1, message 2,
				// message_date 3, message_status 4 and entry_date 5; status sits before
				// entry_date.
				Cursor cursor = database.rawQuery("select "+allColumnsTableChatHistory[2]+","+allColumnsTableChatHistory[3]+","+allColumnsTableChatHistory[4]+","+allColumnsTableChatHistory[5]+" ,"+allColumnsTableChatHistory[7]+" ,"+allColumnsTableChatHistory[6]+" from TABLE_CHAT_HISTORY where "+allColumnsTableChatHistory[1]+"=? and "+allColumnsTableChatHistory[6]+"=?" +" ORDER BY "+allColumnsTableChatHistory[0]+" DESC", new String[]{String.valueOf(myChannelId), String.valueOf(entryDate)});

				if(cursor.getCount()>0){
					cursor.moveToFirst();
					for(int i=0;i<cursor.getCount();i++){
						ChatHistoryBean chatHistoryBean = new ChatHistoryBean();

						chatHistoryBean.setFrom(cursor.getString(0));							
						chatHistoryBean.setChatId(cursor.getString(1));
						chatHistoryBean.setMessage(cursor.getString(2));							
						chatHistoryBean.setPublishDate(cursor.getString(3));
						chatHistoryBean.setMessageStatus(cursor.getString(4));
						chatHistoryBean.setEntryDate(cursor.getString(5));

						// Ids already in the table are logged and skipped, so the earlier bean is
						// kept.
						if(hashTable.containsKey(cursor.getString(1))){
							EBizDebug.log("message id already exist");
						}else{
							// Rows come newest id first and each goes to the front. With existing
							// [x] and ids 5, 4, 3, the list becomes [3, 4, 5, x].
							messageIdLists.add(0, cursor.getString(1));
							hashTable.put(cursor.getString(1),chatHistoryBean);
						}
						cursor.moveToNext();
					}

					// Both collections are set on the result only when rows were found.
					allChatsFromDatabase.setArrListMessageIds(messageIdLists);
					allChatsFromDatabase.setHashTable(hashTable);
				}

				cursor.close();
			}

		}catch(Exception e){			
		}
		// Any exception ends the loop early, and whatever was collected by then is returned.
		return allChatsFromDatabase;
	}

	/**
	 * Same filter and front-insertion order as getAllMessagesBYDateANDChannel, but it returns only
	 * message ids, skipping null ones.
	 */
	public static ArrayList<String> getAllMessagesIdsBYDateANDChannel(SQLiteDatabase database,String myChannelId,String entryDate,ArrayList<String> messageIdLists) {
		if(messageIdLists == null){
			messageIdLists = new ArrayList<String>();
		}

		try{
			if (database != null){
				Cursor cursor = database.rawQuery("select "+allColumnsTableChatHistory[3]+" from TABLE_CHAT_HISTORY where "+allColumnsTableChatHistory[1]+"=? and "+allColumnsTableChatHistory[6]+"=?" +" ORDER BY "+allColumnsTableChatHistory[0]+" DESC", new String[]{String.valueOf(myChannelId), String.valueOf(entryDate)});
				if(cursor.getCount()>0){
					cursor.moveToFirst();
					for(int i=0;i<cursor.getCount();i++){						
						if(cursor.getString(0) != null){
							messageIdLists.add(0, cursor.getString(0));
						}
						cursor.moveToNext();
					}
				}

				cursor.close();
			}

		}catch(Exception e){			
		}
		return messageIdLists;
	}

	/**
	 * There is no ORDER BY, so rows come in whatever order SQLite returns. Status and entry date
	 * are not filled in.
	 */
	public static ArrayList<ChatHistoryBean> getAllMessagesBYDateANDChannelNoLimit(SQLiteDatabase database,String myChannelId,String entryDate) {
		ArrayList<ChatHistoryBean> listOfChatHistory = new ArrayList<ChatHistoryBean>();
		ChatHistoryBean chatHistoryBean;
		try{
			if (database != null){
				Cursor cursor = database.rawQuery("select "+allColumnsTableChatHistory[2]+","+allColumnsTableChatHistory[3]+","+allColumnsTableChatHistory[4]+","+allColumnsTableChatHistory[5]+" from TABLE_CHAT_HISTORY where "+allColumnsTableChatHistory[1]+"=? and "+allColumnsTableChatHistory[6]+"=?", new String[]{String.valueOf(myChannelId), String.valueOf(entryDate)});

				if(cursor.getCount()>0){
					cursor.moveToFirst();
					for(int i=0;i<cursor.getCount();i++){
						chatHistoryBean = new ChatHistoryBean();
						chatHistoryBean.setFrom(cursor.getString(0));							
						chatHistoryBean.setChatId(cursor.getString(1));
						chatHistoryBean.setMessage(cursor.getString(2));							
						chatHistoryBean.setPublishDate(cursor.getString(3));

						listOfChatHistory.add(chatHistoryBean);

						cursor.moveToNext();
					}

				}

				cursor.close();
			}

		}catch(Exception e){
		}
		return listOfChatHistory;
	}

	/**
	 * Like the date-filtered reader, but covers every entry date of the channel.
	 */
	public static ArrayList<ChatHistoryBean> getAllMessagesBYChannel(SQLiteDatabase database,String myChannelId) {
		ArrayList<ChatHistoryBean> listOfChatHistory = new ArrayList<ChatHistoryBean>();
		ChatHistoryBean chatHistoryBean;
		try{
			if (database != null){
				Cursor cursor = database.rawQuery("select "+allColumnsTableChatHistory[2]+","+allColumnsTableChatHistory[3]+","+allColumnsTableChatHistory[4]+","+allColumnsTableChatHistory[5]+" from TABLE_CHAT_HISTORY where "+allColumnsTableChatHistory[1]+"=?", new String[]{String.valueOf(myChannelId)});

				if(cursor.getCount()>0){
					cursor.moveToFirst();
					for(int i=0;i<cursor.getCount();i++){
						chatHistoryBean = new ChatHistoryBean();
						chatHistoryBean.setFrom(cursor.getString(0));							
						chatHistoryBean.setChatId(cursor.getString(1));
						chatHistoryBean.setMessage(cursor.getString(2));							
						chatHistoryBean.setPublishDate(cursor.getString(3));

						listOfChatHistory.add(chatHistoryBean);

						cursor.moveToNext();
					}

				}

				cursor.close();
			}

		}catch(Exception e){
		}
		return listOfChatHistory;
	} 

	public static ArrayList<String> getUniqueDates(SQLiteDatabase database,String myChannelId) {
		ArrayList<String> listOfChatHistory = new ArrayList<String>();
		try{
			if (database != null){
				// Lists each entry_date once for the channel; null dates are skipped below.
				Cursor cursor = database.rawQuery("select DISTINCT "+allColumnsTableChatHistory[6]+" from TABLE_CHAT_HISTORY where "+allColumnsTableChatHistory[1]+"=?" +" ORDER BY "+allColumnsTableChatHistory[0]+" DESC", new String[]{String.valueOf(myChannelId)});
				if(cursor.getCount()>0){
					cursor.moveToFirst();
					for(int i=0;i<cursor.getCount();i++){						
						if(cursor.getString(0) != null){
							listOfChatHistory.add(cursor.getString(0));
						}
						cursor.moveToNext();
					}
				}

				cursor.close();
			}

		}catch(Exception e){			
		}
		return listOfChatHistory;
	}


	/**
	 * Adding the of the single pair detail to the local database 
	 * @param database
	 * @param pairChannelId
	 * @param pairUserId
	 * @param pairProfilePic
	 * @param loginName
	 * @param pairLocation
	 * @param pairDevice
	 * @param saveHistory
	 */
	public static void addPairEntry(SQLiteDatabase database,String pairChannelId, String pairUserId, String pairProfilePic,String loginName,String pairLocation,String pairDevice,String saveHistory) {
		// last_activity and last_message are not written here. Plain insert reports failure
		// through its return value, which is ignored.
		ContentValues values = new ContentValues();
		values.put(allColumnsTablePairDetail[1], pairChannelId);
		values.put(allColumnsTablePairDetail[2], pairUserId);
		values.put(allColumnsTablePairDetail[3], pairProfilePic);
		values.put(allColumnsTablePairDetail[4], loginName);		
		values.put(allColumnsTablePairDetail[5], pairLocation);
		values.put(allColumnsTablePairDetail[6], pairDevice);
		values.put(allColumnsTablePairDetail[7], saveHistory);

		if (database != null){
			database.insert("TABLE_PAIR_DETAIL", null, values);
		}
	} 

	/**
	 * Delete the pairing from the local database along with messages
	 * @param database
	 * @param pairChannelId
	 */
	public static void deletePairEntry(SQLiteDatabase database,String pairChannelId){

		// Removes the pair row and every message sharing its channel id, pair first.
		String deletePairQuery = "DELETE from TABLE_PAIR_DETAIL"  +" where "+allColumnsTablePairDetail[1]+"=?";
		String deleteChatQuery = "DELETE from TABLE_CHAT_HISTORY"  +" where "+allColumnsTableChatHistory[1]+"=?";

		if (database != null){
			database.execSQL(deletePairQuery, new Object[]{pairChannelId});
			database.execSQL(deleteChatQuery, new Object[]{pairChannelId});
		}
	}

	/**
	 * Getting all the pair details from the local database
	 * @param database
	 */
	public static ArrayList<PairDetailBean> getAllPairDetails(SQLiteDatabase database){
		ArrayList<PairDetailBean> listOfPairDetailBeans = new ArrayList<PairDetailBean>();
		try{
			if (database != null){
				// Column 0 (id) is skipped; positions 1 to 9 map to the bean in the order of
				// allColumnsTablePairDetail.
				Cursor cursor = database.rawQuery("select * from TABLE_PAIR_DETAIL", null);

				if(cursor.getCount()>0){
					cursor.moveToFirst();
					for(int i=0;i<cursor.getCount();i++){
						PairDetailBean pairDetailBean = new PairDetailBean();

						pairDetailBean.setChannelId(cursor.getString(1));
						pairDetailBean.setPairUserId(cursor.getString(2));
						pairDetailBean.setPairProfilePic(cursor.getString(3));
						pairDetailBean.setPairName(cursor.getString(4));
						pairDetailBean.setPairLocation(cursor.getString(5));
						pairDetailBean.setPairDevice(cursor.getString(6));
						pairDetailBean.setPairSaveHistory(cursor.getString(7));
						pairDetailBean.setPairLastActivity(cursor.getString(8));
						pairDetailBean.setLastMessage(cursor.getString(9));

						listOfPairDetailBeans.add(pairDetailBean);

						cursor.moveToNext();
					}

				}

				cursor.close();
			}

		}catch(Exception e){
		}
		return listOfPairDetailBeans;
	}

	/**
	 * Delete chat history of the particular channel for all days
	 * @param database
	 * @param pairChannelId
	 */
	public static void deleteChatHistoryOfChannel(SQLiteDatabase database,String pairChannelId){

		String deleteChatQuery = "DELETE from TABLE_CHAT_HISTORY"  +" where "+allColumnsTableChatHistory[1]+"=?";

		if (database != null){
			database.execSQL(deleteChatQuery, new Object[]{pairChannelId});
		}
	}

	/**
	 * Getting the detail of the pair 
	 * @param database
	 * @param pairUserId
	 * @return PairDetailBean
	 */
	public static PairDetailBean getPairDetail(SQLiteDatabase database,String pairUserId){
		// When nothing matches, an empty bean is returned rather than null.
		PairDetailBean pairDetailBean = new PairDetailBean();
		try{
			if (database != null){
				Cursor cursor = database.rawQuery("select * from TABLE_PAIR_DETAIL where "+allColumnsTablePairDetail[2]+"=?", new String[]{String.valueOf(pairUserId)});

				if(cursor.getCount()>0){
					// Only the first matching row is read, and last_message is not copied, unlike
					// in getAllPairDetails.
					cursor.moveToFirst();

					pairDetailBean.setChannelId(cursor.getString(1));
					pairDetailBean.setPairUserId(cursor.getString(2));
					pairDetailBean.setPairProfilePic(cursor.getString(3));
					pairDetailBean.setPairName(cursor.getString(4));
					pairDetailBean.setPairLocation(cursor.getString(5));
					pairDetailBean.setPairDevice(cursor.getString(6));
					pairDetailBean.setPairSaveHistory(cursor.getString(7));
					pairDetailBean.setPairLastActivity(cursor.getString(8));

				}
				cursor.close();
			}

		}catch(Exception e){			
		}
		return pairDetailBean;
	}

	public static ArrayList<String> getAllPairUserIds(SQLiteDatabase database) {
		ArrayList<String> listOfPairUserIds = new ArrayList<String>();

		try{
			if (database != null){
				Cursor cursor = database.rawQuery("select "+allColumnsTablePairDetail[2]+" from TABLE_PAIR_DETAIL" , null);

				if(cursor.getCount()>0){
					cursor.moveToFirst();
					for(int i=0;i<cursor.getCount();i++){
						// One entry per pair row, in cursor order, nulls included.
						listOfPairUserIds.add(cursor.getString(0));
						cursor.moveToNext();
					}
				}
				cursor.close();
			}

		}catch(Exception e){			
		}
		return listOfPairUserIds;
	}

	public static ArrayList<String> getAllPairChannels(SQLiteDatabase database) {
		ArrayList<String> listOfPairUserIds = new ArrayList<String>();

		try{
			if (database != null){
				Cursor cursor = database.rawQuery("select "+allColumnsTablePairDetail[1]+" from TABLE_PAIR_DETAIL" , null);
				Log.d(TAG, "channel count "+cursor.getCount());
				if(cursor.getCount()>0){
					cursor.moveToFirst();
					for(int i=0;i<cursor.getCount();i++){
						// Returns channel ids in cursor order; the count is logged before reading.
						listOfPairUserIds.add(cursor.getString(0));
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
		}catch(Exception e){			
		}
		return listOfPairUserIds;
	}

	/**
	 * Update whether user want to keep chat history or not
	 * @param database
	 * @param pairUserId
	 * @param saveHistory
	 */
	public static void updateSaveChatOfUser(SQLiteDatabase database,String pairUserId,String saveHistory){

		// Applies to every pair row with that user id.
		String updateQuery = "UPDATE TABLE_PAIR_DETAIL set "+allColumnsTablePairDetail[7]+"=? where "+allColumnsTablePairDetail[2]+"=?";

		if (database != null){
			database.execSQL(updateQuery, new Object[]{saveHistory, pairUserId});
		}
	}

	/**
	 * called when user deregister the account
	 * @param database
	 */
	public static void deactivateAccount(SQLiteDatabase database) {
		try{
			if (database != null) {

				// Empties both tables but leaves them in place; an SQLException is printed and not
				// rethrown.
				String dropTableChatHistory = "delete from TABLE_CHAT_HISTORY";
				String dropTablePairDetail = "delete from TABLE_PAIR_DETAIL";
				database.execSQL(dropTableChatHistory);
				database.execSQL(dropTablePairDetail);
			}				
		}catch(SQLException e1){
			e1.printStackTrace();
		}
	}

	public static void updateMssageStatus(SQLiteDatabase database,String chatId,String messageStatus){
		// Matches on message_id, so the chatId argument is a message id.
		String updateQuery = "UPDATE TABLE_CHAT_HISTORY set "+allColumnsTableChatHistory[7]+"=? where "+allColumnsTableChatHistory[3]+"=?";

		if (database != null){
			database.execSQL(updateQuery, new Object[]{messageStatus, chatId});
		}
	}

	public static void updateMssage(SQLiteDatabase database,String chatId,String message){
		// Replaces the text of the message whose message_id equals chatId.
		String updateQuery = "UPDATE TABLE_CHAT_HISTORY set "+allColumnsTableChatHistory[4]+"=? where "+allColumnsTableChatHistory[3]+"=?";

		if (database != null){
			database.execSQL(updateQuery, new Object[]{message, chatId});
		}
	}

	public static void deleteImagesFromSDCardOfParticulerUser(SQLiteDatabase database,String pairChannelId){

		// Picks the channel's messages whose text contains the marker <veeimage>; each such
		// message has an image file named after its message_id.
		String query = "SELECT "+allColumnsTableChatHistory[3]+" FROM TABLE_CHAT_HISTORY WHERE "+allColumnsTableChatHistory[1]+"=? and "+allColumnsTableChatHistory[4]+" LIKE '%<veeimage>%'" ;
		// Unlike the other methods there is no null check here, so database must be open and
		// non-null.
		Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(pairChannelId)});
		if(cursor.getCount()>0){
			cursor.moveToFirst();
			for(int i=0;i<cursor.getCount();i++){
				//delete image
				String chatId = cursor.getString(0);
				String externalRootImagePath = Environment.getExternalStorageDirectory().getPath()+ "/Vee/Vee Images/";
				// For message_id "abc" the path is the fixed folder under external storage plus
				// "abc.jpeg". Only files are removed; the message rows stay.
				String savePath = externalRootImagePath+chatId+".jpeg";
				File file = new File(savePath);
				if(file.exists()){
					file.delete();
					System.out.println("file deleted");
				}else{
					System.out.println("file not found");
				}

				cursor.moveToNext();
			}
		}
		cursor.close();
	}

	public static void deleteSelectedMessagesfromDB(SQLiteDatabase db, ArrayList<String> msgIds){
		String DELETE_QUERY = "DELETE FROM "+"TABLE_CHAT_HISTORY" + " WHERE "+ allColumnsTableChatHistory[3] + " = ?;";


		if(db != null){
			// One compiled statement is rebound for each id inside a single transaction, so all
			// deletes commit together at endTransaction.
			SQLiteStatement stmt = db.compileStatement(DELETE_QUERY);
			db.beginTransaction();


			for(int i=0;i<msgIds.size();i++){
				stmt.clearBindings();
				// bindString rejects a null id by throwing, which leaves the transaction open; an
				// empty list commits an empty transaction.
				stmt.bindString(1, msgIds.get(i));
				stmt.execute();
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			stmt.close();
		}
	}
}
