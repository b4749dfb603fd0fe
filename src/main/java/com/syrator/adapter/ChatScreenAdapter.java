/*
 * Shows a chat conversation as a list, with one row per key in chatKeys, and each key looks up its
 * message bean in chatHistory. getView compares the sender with the stored user id to choose an
 * outgoing or an incoming layout. It adds a date header when the entry date differs from the row
 * above, and picks the content layout from markers in the message text. Images come from a per-key
 * JPEG file on external storage, or are downloaded by Picasso, saved to that file and loaded back
 * from it. A sorted map of selected positions drives row highlighting and the batch delete and
 * copy methods, which treat those positions as chatKeys indexes.
 */
package com.syrator.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrevik.chatapp.utils.LocalDB;
import com.syrator.chat.database.ChatHistoryDataSource;
import com.syrator.chat.model.ChatHistoryBean;
import com.syrator.manager.DatabaseManager;
import com.syrator.util.EBizLocalDb;
import com.syrator.util.EBizTypeFace;
import com.syrator.util.EbizMessageUtils;
import com.rmall.rmall.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatScreenAdapter extends BaseAdapter {

	/**
	 * Message beans keyed by publish id; chatKeys holds the same keys in display order, and
	 * removeSeletedChats edits both in place.
	 */
	Hashtable<String, ChatHistoryBean> chatHistory;
	ArrayList<String> chatKeys;
	Context context;

	// Selection state of the list positions
	private SortedMap<Integer, Boolean> mSelection = new TreeMap<Integer, Boolean>();
	Typeface robotoMedTypeface, robotoRegularTypeface;

	/**
	 * Pixel size used by every Picasso resize before centerCrop, so shared images and video
	 * thumbnails are all shown at 400 by 400.
	 */
	private int imgHeight = 400, imgWidth = 400;
	/**
	 * Reset at the start of each getView call, so nothing carries over from one row to the next.
	 */
	String currentDate = "", previousDate = "", blankText = "";
	private String pairProfilePic, channnelId;
	/**
	 * Downloads still in flight; each Target is added just before its request and removes itself
	 * in onBitmapLoaded or onBitmapFailed.
	 */
	ArrayList<Target> pendingTargets = new ArrayList<Target>();

	/**
	 * Stores the given table and list themselves rather than copies, so changes made later by
	 * either side are seen by the other; both typefaces are fetched once here for all rows.
	 */
	public ChatScreenAdapter(Context context,
			Hashtable<String, ChatHistoryBean> hashtable,
			ArrayList<String> chatKeys, String pairProfilePic, String channelId) {
		this.context = context;
		this.chatHistory = hashtable;
		this.chatKeys = chatKeys;
		this.pairProfilePic = pairProfilePic;
		channnelId = channelId;
		robotoMedTypeface = EBizTypeFace.getInstance(context).getRobotoMed();
		robotoRegularTypeface = EBizTypeFace.getInstance(context)
				.getRobotoRegular();
	}

	@Override
	public int getCount() {
		// The count follows chatKeys, so every key must have a bean in chatHistory, because
		// getView dereferences that lookup directly.
		return chatKeys.size();
	}

	/**
	 * A position stored with false still counts as present for highlighting and for
	 * getCurrentCheckedPosition, but delete and copy skip it.
	 */
	public void setNewSelection(int position, boolean value) {
		mSelection.put(position, value);
		notifyDataSetChanged();
	}

	/**
	 * An absent position reads as false instead of unboxing a null.
	 */
	public boolean isPositionChecked(int position) {
		Boolean result = mSelection.get(position);
		return result == null ? false : result;
	}

	/**
	 * Returns the map's live key view in ascending order; clearSelection swaps in a new map, so a
	 * set fetched before that no longer follows the selection.
	 */
	public Set<Integer> getCurrentCheckedPosition() {
		return mSelection.keySet();
	}

	/**
	 * Removing the entry, rather than storing false, is what drops the highlight.
	 */
	public void removeSelection(int position) {
		mSelection.remove(position);
		notifyDataSetChanged();
	}

	public void clearSelection() {
		mSelection = new TreeMap<Integer, Boolean>();
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean; callers look the bean up through chatKeys.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used, so no state from an
		// earlier row has to be cleared.
		View v = null;

		currentDate = "";
		previousDate = "";
		blankText = "";
		TextView txtChatMessage = null, txtTime = null, txtDate;
		TextView txtCIOChatMessage = null, txtCIOTime = null;
		ImageView imgMessageStatus = null, imgCIOSharedImage, imgCIOVideo;
		LinearLayout laydatechatInflaterMe, laydatechatInflaterOther, rlCIOTextcontentme;
		RelativeLayout rlCIOImagecontentme, rlCIOTextcontentother, rlCIOImagecontentother, rlCIOVideocontentother;
		ProgressBar progressBar;

		// The sender of this row's message decides the branch: a match with the stored user id
		// uses the outgoing layout.
		String senderId = chatHistory.get(chatKeys.get(position)).getFromd();
		LocalDB.getInstance();

		// In the outgoing branch only the image marker is recognised; any other text, markers
		// included, is shown as plain text.
		if (senderId.equals(LocalDB.getInstance().getUserId(context))) {
			v = LayoutInflater.from(context).inflate(
					R.layout.chat_inflater_me, null);
			laydatechatInflaterMe = (LinearLayout) v.findViewById(R.id.laydate_chat_inflater_me);
			rlCIOTextcontentme = (LinearLayout) v.findViewById(R.id.rl_cio_textcontentme);
			rlCIOImagecontentme = (RelativeLayout) v.findViewById(R.id.rl_cio_imagecontentme);
			imgCIOSharedImage = (ImageView) v.findViewById(R.id.img_cio_sharedme);
			imgCIOSharedImage.setTag(chatKeys.get(position));
			progressBar = (ProgressBar) v.findViewById(R.id.progressBar_cio_imgme);
			currentDate = chatHistory.get(chatKeys.get(position)).getEntryDate();
			// Row zero has no predecessor, so previousDate stays empty and the header is always
			// shown there. The upper bound uses chatHistory.size(), which equals the chatKeys size
			// when each key has exactly one entry.
			if ((position - 1) >= 0 && (position - 1) < chatHistory.size()) {
				previousDate = chatHistory.get(chatKeys.get(position - 1)).getEntryDate();
			}

			// The entry date must split on "-" into numeric year, month and day parts, or
			// Integer.valueOf throws.
			if (!currentDate.equals(previousDate)) {
				laydatechatInflaterMe.setVisibility(View.VISIBLE);
				txtDate = (TextView) v.findViewById(R.id.txt_dateinflater);
				txtDate.setTypeface(robotoMedTypeface);
				// The deprecated Date constructor takes the year minus 1900 and a zero-based
				// month, so parts Y, M and D become Date(Y - 1900, M - 1, D).
				Date testDate = new Date(Integer.valueOf(currentDate.split("-")[0]) - 1900, Integer.valueOf(currentDate.split("-")[1]) - 1, Integer.valueOf(currentDate.split("-")[2]));
				Date currentDates = Calendar.getInstance().getTime();
				// Both dates are formatted with the same day-level pattern, so equal strings mean
				// the entry falls on today, whatever the time of day.
				SimpleDateFormat formatter = new SimpleDateFormat("dd MMM,yy");
				String d1 = formatter.format(currentDates);
				String d2 = formatter.format(testDate);
				if (d2.equals(d1))
					txtDate.setText("Today");
				else
					txtDate.setText(d2);
				} else {
					laydatechatInflaterMe.setVisibility(View.GONE);
				}

			txtChatMessage = (TextView) v.findViewById(R.id.txt_chatinflaterme);
			txtChatMessage.setTypeface(robotoRegularTypeface);

			String message = chatHistory.get(chatKeys.get(position)).getMessage();
			if (message != null && !message.equals("")) {
				// The image is read only from the local file named after the chat key; if that
				// file is missing, the image view and progress bar are left as the layout defines
				// them.
				if (message.contains("<veeimage>")) {
					imgMessageStatus = (ImageView) v.findViewById(R.id.img_chatInflaterme_messagestatussharedimage);
					txtTime = (TextView) v.findViewById(R.id.txt_chatinflaterme_timeimage);
					txtTime.setTypeface(robotoMedTypeface);
					rlCIOImagecontentme.setVisibility(View.VISIBLE);
					rlCIOTextcontentme.setVisibility(View.GONE);

					message = message.replaceAll("<veeimage>", "");

					// Same path scheme as the incoming branch and the download callbacks: the chat
					// key plus ".jpeg" in a fixed folder on external storage.
					String filePath = Environment.getExternalStorageDirectory().getPath() + "/Vee/Vee Images/" + chatKeys.get(position) + ".jpeg";
					File file = new File(filePath);
					if (file.exists()) {
						Picasso.with(context).load(file).resize(imgWidth, imgHeight).centerCrop().into(imgCIOSharedImage);
						// When nothing but the marker was sent the progress bar is shown; any
						// remaining text hides it.
						if (message.equals("")) {
							progressBar.setVisibility(View.VISIBLE);
						} else {
							progressBar.setVisibility(View.GONE);
						}

					}
				} else {
					rlCIOTextcontentme.setVisibility(View.VISIBLE);
					rlCIOImagecontentme.setVisibility(View.GONE);
					imgMessageStatus = (ImageView) v.findViewById(R.id.img_chatInflaterme_messagestatus);
					txtTime = (TextView) v.findViewById(R.id.txt_chatinflaterme_time);
					txtTime.setTypeface(robotoMedTypeface);
					txtChatMessage.setText(message);
				}
			} else {
				// A null or empty message leaves both time and status icon untouched, because
				// their views stay null.
				txtChatMessage = null;
				txtTime = null;
			}

			if (txtTime != null) {
				// The publish date is split at its first space and the part after it is shown, so
				// the value needs at least one space.
				txtTime.setText(chatHistory.get(chatKeys.get(position)).getPublishDate().split(" ", 2)[1]);
			}

			// "0" hides the status icon, "200" or "2" shows sent, "3" shows delivered and "4"
			// shows seen; any other value, including null, hides it.
			String messageStatus = chatHistory.get(chatKeys.get(position)).getMessageStatus();
			if (imgMessageStatus != null && messageStatus != null && messageStatus.equals("0")) {
				imgMessageStatus.setVisibility(View.INVISIBLE);
			} else if (imgMessageStatus != null && messageStatus != null && (messageStatus.equals("200") || messageStatus.equals("2"))) {
				imgMessageStatus.setVisibility(View.VISIBLE);
				imgMessageStatus.setImageResource(R.drawable.sent);
			} else if (imgMessageStatus != null && messageStatus != null && messageStatus.equals("3")) {
				imgMessageStatus.setVisibility(View.VISIBLE);
				imgMessageStatus.setImageResource(R.drawable.delivered);
			} else if (imgMessageStatus != null && messageStatus != null && messageStatus.equals("4")) {
				imgMessageStatus.setVisibility(View.VISIBLE);
				imgMessageStatus.setImageResource(R.drawable.seen);
			} else {
				if (imgMessageStatus != null){
					imgMessageStatus.setVisibility(View.INVISIBLE);
				}
			}

		} else {

			// Incoming rows recognise image, coupon, video, button and search markers; each marker
			// branch shows its own content layout and hides the others it sets.
			v = LayoutInflater.from(context).inflate(R.layout.chat_inflater_other, null);
			laydatechatInflaterOther = (LinearLayout) v.findViewById(R.id.laydate_chat_inflater_other);
			currentDate = chatHistory.get(chatKeys.get(position)).getEntryDate();
			if ((position - 1) >= 0 && (position - 1) < chatHistory.size()) {
				previousDate = chatHistory.get(chatKeys.get(position - 1))
						.getEntryDate();
			}

			if (!currentDate.equals(previousDate)) {
				laydatechatInflaterOther.setVisibility(View.VISIBLE);
				txtDate = (TextView) v.findViewById(R.id.txt_dateinflater);
				txtDate.setTypeface(robotoMedTypeface);
				Date testDate = new Date(Integer.valueOf(currentDate.split("-")[0]) - 1900, Integer.valueOf(currentDate.split("-")[1]) - 1, Integer.valueOf(currentDate.split("-")[2]));
				Date currentDates = Calendar.getInstance().getTime();
				SimpleDateFormat formatter = new SimpleDateFormat("dd MMM,yy");
				String d1 = formatter.format(currentDates);
				String d2 = formatter.format(testDate);
				if (d2.equals(d1))
					txtDate.setText("Today");
				else
					txtDate.setText(d2);
			} else {
				laydatechatInflaterOther.setVisibility(View.GONE);
			}

			rlCIOTextcontentother = (RelativeLayout) v.findViewById(R.id.rl_cio_textcontentother);
			txtCIOChatMessage = (TextView) v.findViewById(R.id.txt_chatinflaterother);
			txtCIOChatMessage.setTypeface(robotoRegularTypeface);
			rlCIOImagecontentother = (RelativeLayout)  v.findViewById(R.id.rl_cio_imagecontentother);
			imgCIOSharedImage = (ImageView)  v.findViewById(R.id.img_cio_sharedother);
			imgCIOSharedImage.setTag(chatKeys.get(position));
			progressBar = (ProgressBar) v.findViewById(R.id.progressBar_cio_imgother);
			rlCIOVideocontentother = (RelativeLayout)  v.findViewById(R.id.rl_cio_videocontentother);
			imgCIOVideo = (ImageView)  v.findViewById(R.id.img_cio_videosharedother);
			// The video click area is tagged with the chat key, like the shared image view.
			RelativeLayout rlCioTaget = 	(RelativeLayout) v.findViewById(R.id.rl_videoclickother);
		   rlCioTaget.setTag(chatKeys.get(position));
			RelativeLayout rlCIOButtoncontentother = (RelativeLayout) v.findViewById(R.id.rl_cio_buttoncontentother);
			TextView txtCIOButtonMessage = (TextView) v.findViewById(R.id.txt_chatinflaterother_button);
			txtCIOButtonMessage.setTypeface(robotoRegularTypeface);
			Button btnCIOButton = (Button) v.findViewById(R.id.btn_cio);
			btnCIOButton.setTypeface(robotoMedTypeface);
			Button btnCIOSpecialSearch = (Button) v.findViewById(R.id.btn_cio_specialsearch);
			btnCIOSpecialSearch.setTypeface(robotoMedTypeface);
			String message = chatHistory.get(chatKeys.get(position)).getMessage();
			if (message != null && !message.equals("")) {
				// Image and coupon messages share the image layout, and both carry a caption and
				// an image url separated by ";".
				if (message.contains("<veeimage>") || message.contains("<veecoupon>")) {
					txtCIOChatMessage = (TextView) v.findViewById(R.id.txt_chatinflaterother_image);
					txtCIOTime = (TextView) v.findViewById(R.id.txt_chatinflaterother_timeimage);
					txtCIOChatMessage.setTypeface(robotoMedTypeface);
					txtCIOTime.setTypeface(robotoMedTypeface);
					rlCIOTextcontentother.setVisibility(View.GONE);
					rlCIOVideocontentother.setVisibility(View.GONE);
					rlCIOButtoncontentother.setVisibility(View.GONE);
					rlCIOImagecontentother.setVisibility(View.VISIBLE);

					String imageurl;
					if (message.contains("<veeimage>")) {
						message = message.replaceAll("<veeimage>", "");
						// Without a ";" separator the whole text is used as image url
						imageurl = message;
						// The caption is set before the url is read, so "abc;xyz" gives caption
						// "abc" and url "xyz", while "abc" alone gives caption "abc" and url
						// "abc".
						try {
							txtCIOChatMessage.setText(message.split(";")[0]);
							imageurl = message.split(";")[1];
						} catch (Exception e) {
						}
					} else {
						// A coupon text without ";" gets an empty image url.
						message = message.replaceAll("<veecoupon>", "");
						String[] couponParts = message.split(";");
						txtCIOChatMessage.setText(couponParts[0]);
						imageurl = couponParts.length > 1 ? couponParts[1] : "";
					}

					// Declared final so the anonymous Target below can use it.
					final String filePath = Environment.getExternalStorageDirectory().getPath() + "/Vee/Vee Images/" + chatKeys.get(position) + ".jpeg";
					final File file = new File(filePath);
					// A file already saved under this chat key is shown at once, and no download
					// is made.
					if (file.exists()) {
						Picasso.with(context).load(file).resize(imgWidth, imgHeight).centerCrop().into(imgCIOSharedImage);
						progressBar.setVisibility(View.GONE);
					} else {
						final String chatKey = chatKeys.get(position);
						// The downloaded bitmap is written to the per-key file and then loaded
						// back from that file. This gives it the same resize and crop as the
						// cached case and lets later rows skip the download.
						Target target = new Target() {
							@Override
							public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
								pendingTargets.remove(this);
								EbizMessageUtils.writeBitmapToSdCard(bitmap, chatKey);
								File file = new File(filePath);
								if (file.exists()) {
									Picasso.with(context).load(file).resize(imgWidth, imgHeight).centerCrop().into(imgCIOSharedImage);
									progressBar.setVisibility(View.GONE);
								}

							}

							@Override
							public void onBitmapFailed(Drawable errorDrawable) {
								pendingTargets.remove(this);
							}

							@Override
							public void onPrepareLoad(Drawable placeHolderDrawable) {
								// makeDirImages runs as the load starts, ahead of the write in
								// onBitmapLoaded.
								EbizMessageUtils.makeDirImages();
							}
						};

						// With an empty url no request is made and the target is not kept.
						if (!imageurl.equals("")) {
							// Picasso keeps only a weak reference to a Target. This list holds it
							// strongly until its callback runs, so it is not lost to garbage collection.
							pendingTargets.add(target);
							Picasso.with(context).load(imageurl).into(target);
						}
					}

				} else {
					// After the marker is stripped, the whole text is taken as a video id and used
					// to build a thumbnail url; the thumbnail is cached under the chat key like a
					// shared image.
					if (message.contains("<veevideo>")) {
						txtCIOTime = (TextView) v.findViewById(R.id.txt_chatinflaterother_timevideo);
						txtCIOTime.setTypeface(robotoMedTypeface);
						rlCIOTextcontentother.setVisibility(View.GONE);
						rlCIOImagecontentother.setVisibility(View.GONE);
						rlCIOButtoncontentother.setVisibility(View.GONE);
						rlCIOVideocontentother.setVisibility(View.VISIBLE);

						message = message.replaceAll("<veevideo>", "");
						String url = message;

						final String filePath = Environment.getExternalStorageDirectory().getPath() + "/Vee/Vee Images/" + chatKeys.get(position) + ".jpeg";
						File file = new File(filePath);
						if (file.exists()) {
							Picasso.with(context).load(file).resize(imgWidth, imgHeight).centerCrop().into(imgCIOVideo);
						} else {
							final String chatKey = chatKeys.get(position);
							Target target = new Target() {
								@Override
								public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
									pendingTargets.remove(this);
									EbizMessageUtils.writeBitmapToSdCard(bitmap, chatKey);
									File file = new File(filePath);
									if (file.exists()) {
										Picasso.with(context).load(file).resize(imgWidth, imgHeight).centerCrop().into(imgCIOVideo);
									}
								}

								@Override
								public void onBitmapFailed(Drawable errorDrawable) {
									pendingTargets.remove(this);
								}

								@Override
								public void onPrepareLoad(Drawable placeHolderDrawable) {
									EbizMessageUtils.makeDirImages();
								}
							};

							// The message text is the video id of the thumbnail
							String youtubeUrl = "http://img.youtube.com/vi/" + url + "/0.jpg";
							// The url has a fixed non-empty prefix, so this test is always true
							// and every uncached video starts a download.
							if (!youtubeUrl.equals("")) {
								pendingTargets.add(target);
								Picasso.with(context).load(youtubeUrl).into(target);
							}
						}

					} else if (message.contains("<veebutton>")) {
						txtCIOTime = (TextView) v.findViewById(R.id.txt_chatinflaterother_button_time);
						txtCIOTime.setTypeface(robotoMedTypeface);
						rlCIOTextcontentother.setVisibility(View.GONE);
						rlCIOImagecontentother.setVisibility(View.GONE);
						rlCIOVideocontentother.setVisibility(View.GONE);
						rlCIOButtoncontentother.setVisibility(View.VISIBLE);

						message = message.replaceAll("<veebutton>", "");
						// The text must split on "-" into at least three parts: text, button label
						// and button tag. For example "Open-Go-abc" gives text "Open", label "Go"
						// and tag "abc". None of the parts may contain "-".
						txtCIOButtonMessage.setText(message.split("-")[0]);

						btnCIOButton.setText(message.split("-")[1]);
						btnCIOButton.setTag(message.split("-")[2]);

						btnCIOSpecialSearch.setVisibility(View.GONE);
						btnCIOButton.setVisibility(View.VISIBLE);

					} else if (message.contains("<veesearch>")) {
						txtCIOTime = (TextView) v.findViewById(R.id.txt_chatinflaterother_button_time);
						txtCIOTime.setTypeface(robotoMedTypeface);
						rlCIOTextcontentother.setVisibility(View.GONE);
						rlCIOImagecontentother.setVisibility(View.GONE);
						rlCIOVideocontentother.setVisibility(View.GONE);
						rlCIOButtoncontentother.setVisibility(View.VISIBLE);

						// The payload is JSON with "message" and "buttonText". If parsing fails
						// the texts keep their layout values, but the button is still shown and
						// tagged with the raw text.
						message = message.replaceAll("<veesearch>", "");
						try {
							JSONObject jObj = new JSONObject(message);
							txtCIOButtonMessage.setText(jObj.getString("message"));

							btnCIOSpecialSearch.setText(jObj.getString("buttonText"));

						} catch (JSONException e) {
							e.printStackTrace();
						}

						btnCIOSpecialSearch.setTag(message);
						btnCIOSpecialSearch.setVisibility(View.VISIBLE);
						btnCIOButton.setVisibility(View.GONE);

					} else {
						txtCIOTime = (TextView) v.findViewById(R.id.txt_chatinflaterother_time);
						txtCIOTime.setTypeface(robotoMedTypeface);
						rlCIOTextcontentother.setVisibility(View.VISIBLE);
						rlCIOImagecontentother.setVisibility(View.GONE);
						rlCIOVideocontentother.setVisibility(View.GONE);

						// Incoming plain text is rendered as HTML, unlike the outgoing branch,
						// which shows the raw text.
						txtCIOChatMessage.setText(Html.fromHtml(message));

					}
				}
				} else {
				// With txtCIOTime null the setText below throws, and the catch absorbs it, so no
				// time is shown.
				txtCIOChatMessage = null;
				txtCIOTime = null;
			}

			 // The catch also covers a publish date with no space, which leaves the time text
			 // unset.
			 try {
				txtCIOTime.setText(chatHistory.get(chatKeys.get(position)).getPublishDate().split(" ", 2)[1]);
			 } catch (Exception e) {
			 }

		}

		// Any selection entry, true or false, gives the selection background; rows without an
		// entry get white.
		if (mSelection.get(position) != null) {
			v.setBackgroundColor(Color.parseColor("#5033b5e5"));
		} else {
			v.setBackgroundColor(context.getResources().getColor(android.R.color.white));
		}

		return v;
	}

	/**
	 * Returns an id only when the url starts with "http", matches the pattern, and group 7 is
	 * exactly 11 characters long. Group 7 is the text after a path marker such as "watch?v=" or
	 * "embed/", up to "#", "&" or "?". Any other input returns an empty string.
	 */
	public static String getYoutubeVideoId(String youtubeUrl) {
		String video_id = "";
		if (youtubeUrl != null && youtubeUrl.trim().length() > 0 && youtubeUrl.startsWith("http")) {
			String expression = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*";
			CharSequence input = youtubeUrl;
			Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(input);
			if (matcher.matches()) {
				String candidateId = matcher.group(7);
				if (candidateId != null && candidateId.length() == 11)
					video_id = candidateId;
			}
		}
		return video_id;
	}

	/**
	 * Deletes the selected chats from the adapter and from the database
	 */
	public void removeSeletedChats() {
		if (!mSelection.isEmpty()) {
			ArrayList<String> eBizPublishIds = new ArrayList<String>();
			// Keys arrive in ascending order, and each removal shifts later list items down by
			// one, so the n-th removed position is read at key minus n. For example, with 2 and 5
			// selected, index 2 is removed first, and the message that was at 5 is then found at
			// 4. Entries stored as false are skipped and do not add to the count.
			int revise_count = 0;
			for (Integer key : mSelection.keySet()) {

				if (mSelection.get(key)) {
					String eBizPublishId = chatKeys.get(key - revise_count);
					// chatKeys.remove(String) removes the first equal key; with unique keys that
					// is the one just read.
					chatHistory.remove(eBizPublishId);
					chatKeys.remove(eBizPublishId);
					eBizPublishIds.add(eBizPublishId);
					revise_count++;
				}
			}

			// Every selected id is deleted in one call, and the database is opened and closed
			// around it.
			ChatHistoryDataSource.deleteSelectedMessagesfromDB(
					DatabaseManager.getInstance(context).openDatabase(),
					eBizPublishIds);
			DatabaseManager.getInstance(context).closeDatabase();

			// The newest remaining message is saved as the channel's last message; null is saved
			// when the list is empty or the key has no bean.
			int size = chatKeys.size();
			if (size > 0) {
				ChatHistoryBean bean = chatHistory
						.get(chatKeys.get(size - 1));

				if (bean != null) {
					EBizLocalDb.saveLastMessage(context, channnelId,
							bean.getMessage());
				} else {
					EBizLocalDb.saveLastMessage(context, channnelId,
							null);
				}
			} else {
				EBizLocalDb.saveLastMessage(context,
						channnelId, null);
			}
		}
	}

	/**
	 * Joins the messages of the selected chats in position order
	 */
	public String copySendSelectedChats() {
		// Each selected message is prefixed by two newlines, so the messages "a" and "b" give
		// "\n\na\n\nb". With no selection, or only false entries, the result is an empty string.
		String totalSelectedText = "";
		if (!mSelection.isEmpty()) {
			Iterator<Integer> enumKey = mSelection.keySet().iterator();
			ArrayList<Integer> custemList = new ArrayList<Integer>();
			while (enumKey.hasNext()) {
				Integer key = enumKey.next();
				if (mSelection.get(key)) {
					custemList.add(key);
					// TreeMap keys already arrive in ascending order, and sorting after each add
					// keeps the list ascending either way.
					Collections.sort(custemList, new MyComparator());
				}
			}
			for (int i = 0; i < custemList.size(); i++) {
				String eBizPublishId = chatKeys.get(custemList.get(i));
				totalSelectedText = totalSelectedText.concat("\n\n"
						+ chatHistory.get(eBizPublishId).getMessage());
			}
		}
		return totalSelectedText;
	}

	/**
	 * Plain ascending Integer order.
	 */
	private class MyComparator implements Comparator<Integer> {
		@Override
		public int compare(Integer int1, Integer int2) {
			return (int1.compareTo(int2));
		}
	}

}
