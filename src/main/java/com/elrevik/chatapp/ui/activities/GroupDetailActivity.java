/*
 * Shows one group chat's icon, name and members, read from the local database by the channel id
 * that the launching intent carries, and lets the user act on the group through its REST server.
 * loadData is the single refresh point. It rebuilds the member list, works out whether the current
 * user owns the group, and switches the screen between owner controls (edit icon, edit name, add
 * member, delete) and a plain leave action. Each server action shows a non-cancelable progress
 * dialog and runs a network task on the thread pool. On success it saves the result locally, tells
 * the other members through a group chat message built by sendMessage, and calls loadData again. A
 * receiver for "groupupdate" broadcasts also calls loadData, and when the group is no longer in
 * the database the activity closes.
 */
package com.elrevik.chatapp.ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.getvee.com.xmpplib.java.com.getvee.xmpp.chat.ChatClientManager;
import android.getvee.com.xmpplib.java.com.getvee.xmpp.chat.ChatUtils;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrevik.chatapp.R;
import com.elrevik.chatapp.adapter.GroupMemberAdapter;
import com.elrevik.chatapp.database.DataBaseHelper;
import com.elrevik.chatapp.json.JSONParser;
import com.elrevik.chatapp.model.GroupMember;
import com.elrevik.chatapp.model.Groups;
import com.elrevik.chatapp.model.Users;
import com.elrevik.chatapp.task.CallApiDelete;
import com.elrevik.chatapp.task.CallApiGet;
import com.elrevik.chatapp.task.CallApiPut;
import com.elrevik.chatapp.task.UploadProfilePic;
import com.elrevik.chatapp.utils.ACWFonts;
import com.elrevik.chatapp.utils.AppDialogs;
import com.elrevik.chatapp.utils.AppUtils;
import com.elrevik.chatapp.utils.ImagePicker;
import com.elrevik.chatapp.utils.LocalDB;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailActivity extends AppCompatActivity {
	/**
	 * Key for the database lookup in loadData, read once in onCreate from the "channelId" intent
	 * extra.
	 */
	private String channelId;
	private DataBaseHelper dataBaseHelper;
	/**
	 * Snapshot from the latest loadData, replaced on every refresh. Click handlers and network
	 * callbacks read this field when they run, so they see whatever snapshot is current at that
	 * moment.
	 */
	private Groups group;
	/**
	 * Recomputed on every refresh. The footer click uses it to choose delete or leave, and member
	 * taps use it to choose which dialog to show.
	 */
	private boolean isUserOwner;
	private ListView listView;
	private ImageView imageView;
	private TextView textView_name, text_delete, text_add_member;
	private RelativeLayout rl_edit_icon, rl_edit_name;
	/**
	 * Contacts who are not yet members, cleared and refilled on each refresh and passed to the
	 * add-member dialog.
	 */
	private ArrayList<Users> membersToAdd = new ArrayList<>();
	GroupUpdatedRec groupUpdateReceiver = new GroupUpdatedRec();
	/**
	 * Matches broadcasts whose action is "groupupdate"; groupUpdateReceiver answers them by
	 * reloading.
	 */
	IntentFilter groupUpdateFilter = new IntentFilter("groupupdate");
	/**
	 * Set true even when registerReceiver throws, so registration is tried at most once for this
	 * instance.
	 */
	private boolean receiversRegistered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_detail);
		channelId = getIntent().getStringExtra("channelId");
		dataBaseHelper = DataBaseHelper.getInstance(this);
		// initObject must run first, because loadData writes into the views and the list that it
		// sets up.
		initObject();
		loadData();
	}

	private void loadData() {
		// Reads the whole group again on each call, so changes saved by callbacks or by other
		// screens show up.
		group = dataBaseHelper.getGroupDetail(this, channelId);

		if (group != null) {
			// Ownership must be known before the owner-only controls below are shown or hidden.
			getIsUserOwner();
			// A new list is filled with the members each time, and a new adapter is built around
			// it.
			ArrayList<GroupMember> data = new ArrayList<>();
			data.addAll(group.getMembers());
			listView.setAdapter(new GroupMemberAdapter(this, data));
			initMembersToAdd();

			textView_name.setText(group.getGroupName());

			// A null or blank icon value falls back to the bundled group avatar.
			if (group.getGroupIcon() != null && !group.getGroupIcon().isEmpty()) {
				AppUtils.loadUserImage(this, imageView, group.getGroupIcon());
			} else {
				imageView.setImageResource(R.mipmap.avatar_group);
			}

			// These listeners are set again on every refresh. They read the group field when
			// clicked, so they act on the latest snapshot.
			if (isUserOwner) {
				text_delete.setText(getResources().getString(R.string.delete_group));
				text_add_member.setVisibility(View.VISIBLE);
				rl_edit_icon.setVisibility(View.VISIBLE);
				rl_edit_name.setVisibility(View.VISIBLE);
				rl_edit_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						checkPermissionAndOpenImagePicker();
					}
				});

				rl_edit_name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						editNameDialog(group.getGroupId(), group.getGroupName());
					}
				});
			} else {
				rl_edit_icon.setVisibility(View.GONE);
				rl_edit_name.setVisibility(View.GONE);
				text_add_member.setVisibility(View.GONE);

				text_delete.setText(getResources().getString(R.string.leave_group));
			}
		} else {
			// No group row exists for this channel id: the chat connection is dropped if it is
			// open, and the activity closes.
			if (ChatClientManager.isConnected()) {
				ChatClientManager.disconnect();
			}

			finish();
		}
	}

	/**
	 * Keeps only the contacts that are not already members. Each contact id is compared with every
	 * member's user id. On a match the contact is removed and i is stepped back, so the contact
	 * that slides into slot i is not skipped. Example: contacts [A, B, C] and members [B] give
	 * membersToAdd [A, C].
	 */
	private void initMembersToAdd() {
		membersToAdd.clear();
		ArrayList<Users> users = dataBaseHelper.getAppContactList(null);


		for (int i = 0; i < users.size(); i++) {
			Users curr = users.get(i);
			for (int j = 0; j < group.getMembers().size(); j++) {
				if (group.getMembers().get(j).getUser().getId().equals(curr.getId())) {
					try {
						users.remove(i);
						i--;
					} catch (Exception e) {
					}
				}
			}
		}
		membersToAdd.addAll(users);
	}

	/**
	 * The user is owner only if some member both has the owner flag and has an id equal to the
	 * stored user id. The loop stops at the first such member.
	 */
	private void getIsUserOwner() {
		ArrayList<GroupMember> members = group.getMembers();
		isUserOwner = false;

		for (int i = 0; i < members.size(); i++) {
			GroupMember curr = members.get(i);
			if (curr.isOwner()) {
				if (curr.getUser().getId().equals(LocalDB.getInstance().getUserId(this))) {
					isUserOwner = true;
					break;
				}
			}
		}
	}

	/**
	 * Header and footer are inflated with no parent and added to the ListView, so they scroll with
	 * the member rows. They are added here, before loadData calls setAdapter, which older platform
	 * versions require.
	 */
	private void initObject() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View header = inflater.inflate(R.layout.layout_groupdetail_header, null);
		View footer = inflater.inflate(R.layout.layout_group_eatil_footer, null);

		text_delete = (TextView) footer.findViewById(R.id.text_delete);
		text_add_member = (TextView) header.findViewById(R.id.text_add_member);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		// One footer label serves both actions, and isUserOwner decides between them at click
		// time.
		text_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isUserOwner) {
					deleteGroup();
				} else {
					leaveGroup();
				}
			}
		});

		text_add_member.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (group != null) {
					// The dialog gets the group id, channel id and candidate list. Its onDone
					// callback reloads, which also rebuilds the candidate list.
					AppDialogs.getInstance().showAddMemberGroupDialog(GroupDetailActivity.this, group.getGroupId(),
							group.getChannelId(), membersToAdd, new AppDialogs.AddMemberListener() {
								@Override
								public void onDone() {
									loadData();
								}
							});

					// When there are no candidates, the dialog still opens and this toast is shown
					// after it.
					if (membersToAdd.size() < 1) {
						Toast.makeText(GroupDetailActivity.this, getResources().getString(R.string.no_more_friend_to_add_in_group), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		imageView = (ImageView) header.findViewById(R.id.imageView);
		textView_name = (TextView) header.findViewById(R.id.textView_name);
		rl_edit_icon = (RelativeLayout) header.findViewById(R.id.rl_edit_icon);
		rl_edit_name = (RelativeLayout) header.findViewById(R.id.rl_edit_name);
		listView = (ListView) findViewById(R.id.listView);
		listView.addHeaderView(header);
		listView.addFooterView(footer);

		// Header and footer rows have no data item, so getItemAtPosition returns null for them,
		// and the null checks ignore those taps. Tapping your own row also does nothing. Owners
		// get the management dialog and everyone else only gets the view entry.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Position i counts the header row, so the item is fetched through the adapter
				// view and not by indexing the member list.
				GroupMember member = (GroupMember) adapterView.getItemAtPosition(i);
				if (isUserOwner && member != null && !member.getUser().getId().equals(LocalDB.getInstance().getUserId(GroupDetailActivity.this))) {
					userActionDialogForOwner(member);
				} else if (member != null && !member.getUser().getId().equals(LocalDB.getInstance().getUserId(GroupDetailActivity.this))) {
					userActionDialog(member.getUser());
				}
			}
		});

		TextView text_members = (TextView) header.findViewById(R.id.text_members);
		text_members.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
		text_add_member.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
		text_delete.setTypeface(ACWFonts.getInstance().getProximaRegFont(this));
		textView_name.setTypeface(ACWFonts.getInstance().getProximaBoldFont(this));
	}

	/**
	 * The entries depend on whether the tapped member is an owner, and the click handler must keep
	 * the same order. An owner member gets [remove, view] and any other member gets [make admin,
	 * remove, view]. Example: which == 1 opens the profile of an owner member but removes a
	 * regular member.
	 */
	private void userActionDialogForOwner(final GroupMember member) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] items;

		if (member.isOwner()) {
			items = new String[]{
					getResources().getString(R.string.remove) + " " + member.getUser().getName(),
					getResources().getString(R.string.view) + " " + member.getUser().getName()
			};
		} else {
			items = new String[]{
					getResources().getString(R.string.make_group_admin),
					getResources().getString(R.string.remove) + " " + member.getUser().getName(),
					getResources().getString(R.string.view) + " " + member.getUser().getName()
			};
		}

		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (member.isOwner()) {
					if (which == 0) {
						removeUserFromGroup(member.getUser().getId());
					} else if (which == 1) {
						Intent intent = new Intent(GroupDetailActivity.this, UserProfileActivity.class);
						intent.putExtra("user", member.getUser());
						startActivity(intent);
					}
				} else {
					if (which == 0) {
						makeOwnerGroup(member.getUser().getId());
					} else if (which == 1) {
						removeUserFromGroup(member.getUser().getId());
					} else if (which == 2) {
						Intent intent = new Intent(GroupDetailActivity.this, UserProfileActivity.class);
						intent.putExtra("user", member.getUser());
						startActivity(intent);
					}
				}
			}
		});
		builder.show();

	}

	/**
	 * Offers a single view entry. Index 0 opens UserProfileActivity with the Users object as the
	 * "user" extra.
	 */
	private void userActionDialog(final Users user) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] items;

		items = new String[]{
				getResources().getString(R.string.view) + " " + user.getName()
		};

		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (which == 0) {
					Intent intent = new Intent(GroupDetailActivity.this, UserProfileActivity.class);
					intent.putExtra("user", user);
					startActivity(intent);
				}
			}
		});
		builder.show();

	}

	/**
	 * The positive button gets an empty listener so that the button is created. The real handler
	 * is attached after show(), because getButton returns null before then. Replacing the listener
	 * also stops the automatic dismiss, so the dialog stays open when the name is blank.
	 */
	private void editNameDialog(final String groupId, String groupName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.hint_name));

		final EditText input = new EditText(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Margins are given in pixels, not density-independent units.
		lp.setMargins(15, 15, 15, 15);
		input.setLayoutParams(lp);
		input.setText(groupName);
		input.setHint(getResources().getString(R.string.hint_name));
		input.setSingleLine(true);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		builder.setView(input);

		builder.setPositiveButton(getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The text is trimmed, so a name made only of spaces counts as empty and is
				// rejected with a toast while the dialog stays open.
				String name = input.getText().toString().trim();
				if(!name.isEmpty()){
					upDateName(groupId, name);
					dialog.dismiss();
				}else{
					Toast.makeText(GroupDetailActivity.this, getResources().getString(R.string.please_enter_name), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * The picker opens only when both camera and external-storage write permission are granted. If
	 * either is missing, the missing ones are requested instead.
	 */
	private void checkPermissionAndOpenImagePicker() {
		boolean isCamera = true, isMemory = true;
		int camera = ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA);
		int memory = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (camera != PackageManager.PERMISSION_GRANTED || memory != PackageManager.PERMISSION_GRANTED) {
			isCamera = false;
			isMemory = false;
		}

		if (isCamera && isMemory) {
			//if permission already given then call this
			ImagePicker.pickImage(GroupDetailActivity.this);
		} else {
			addPermission();
		}
	}

	/**
	 * Asks only for the permissions still denied. Example: camera granted and storage denied sends
	 * a one-element array. Request code 1 ties this to onRequestPermissionsResult.
	 */
	private void addPermission() {
		int cameraPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
		int writeExtPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

		List<String> permissions = new ArrayList<>();
		if (cameraPermission != PackageManager.PERMISSION_GRANTED)
			permissions.add(android.Manifest.permission.CAMERA);

		if (writeExtPermission != PackageManager.PERMISSION_GRANTED)
			permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (!permissions.isEmpty()) {
			ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions
					.size()]), 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Checks the actual permission state again instead of reading grantResults. The picker
		// opens only if both permissions are now granted, and a denial does nothing.
		switch (requestCode) {
			case 1:
				boolean isCamera = true, isMemory = true;
				int camera = ContextCompat.checkSelfPermission(this,
						Manifest.permission.CAMERA);
				int memory = ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (camera != PackageManager.PERMISSION_GRANTED || memory != PackageManager.PERMISSION_GRANTED) {
					isCamera = false;
					isMemory = false;
				}

				if (isCamera && isMemory) {
					//if permission already given then call this
					ImagePicker.pickImage(GroupDetailActivity.this);
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 9162: image picked, 6709: image cropped
		if (resultCode == RESULT_OK && requestCode == ImagePicker.REQUEST_PICK) {
			ImagePicker.beginCrop(GroupDetailActivity.this, resultCode, data);
		} else if (requestCode == ImagePicker.REQUEST_CROP) {
			// The crop branch does not check resultCode itself and passes it to the helper. The
			// image is resized with the fixed-size mode at 400, and a null bitmap ends the flow
			// with no upload.
			final Bitmap cropBitmap = ImagePicker.getImageCropped(GroupDetailActivity.this, resultCode, data, ImagePicker.ResizeType.FIXED_SIZE, 400);
			if (cropBitmap != null) {
				// The cropped bitmap is written to a file, and that file's path is what gets
				// uploaded.
				String path = ImagePicker.getFilePath(this, cropBitmap);
				uploadImage(path);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * With no connection, only an alert is shown and no request is made. A null or unparsable
	 * response closes the progress dialog and shows nothing else.
	 */
	private void uploadImage(String filePath) {
		if (AppUtils.isInternetAvailable(this)) {
			final ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getResources().getString(R.string.please_wait));
			progressDialog.show();

			String url = "http://203.0.113.10:8080/rest/group/image/" + group.getGroupId();

			new UploadProfilePic(LocalDB.getInstance().getUserAuth(this), url, filePath, new UploadProfilePic.CallApiListener() {
				@Override
				public void onFinish(String response) {
					progressDialog.dismiss();
					if (response != null) {
						// This local variable hides the field, so sendMessage and loadData below
						// still work from the field's snapshot.
						Groups group = JSONParser.parseGroupData(GroupDetailActivity.this, response);
						if (group != null) {
							dataBaseHelper.addGroup(GroupDetailActivity.this, group);
							// The notice is sent before loadData replaces the snapshot, so it
							// carries the group name held before the upload.
							sendMessage("GroupImageUpdated", group.getGroupId());
							loadData();
						}
					}
				}

				@Override
				public void onException(int status, Exception e) {
					progressDialog.dismiss();
					AppDialogs.getInstance().displayAlert(GroupDetailActivity.this,
							getResources().getString(R.string.no_response_title), getResources().getString(R.string.no_response_message));
				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			AppDialogs.getInstance().displayAlert(this, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
		}
	}

	private void upDateName(String groupId, final String groupName) {

		// The body is built before the connectivity check. A JSONException is only logged, and the
		// request is still sent.
		JSONObject request = new JSONObject();
		try {
			request.put("groupName", groupName);
			// The channel id comes from the loaded group, not from the groupId parameter.
			request.put("channelId", group.getChannelId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (AppUtils.isInternetAvailable(this)) {
			final ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getResources().getString(R.string.please_wait));
			progressDialog.show();

			String url = "http://203.0.113.10:8080/rest/group/" + groupId;

			new CallApiPut(this, url, request.toString(), new CallApiPut.CallApiListener() {
				@Override
				public void onFinish(String response) {
					progressDialog.dismiss();
					// A null response is handled like an unparsable one: both show the no-response
					// alert.
					Groups updated = response != null ? JSONParser.parseGroupData(GroupDetailActivity.this, response) : null;
					if (updated != null) {
						dataBaseHelper.addGroup(GroupDetailActivity.this, updated);
						// loadData runs before sendMessage, so the notice carries the new name
						// from the refreshed snapshot.
						loadData();
						sendMessage("GroupUpdated", group.getGroupId());
						Toast.makeText(GroupDetailActivity.this, getResources().getString(R.string.name_updated), Toast.LENGTH_SHORT).show();
					} else {
						AppDialogs.getInstance().displayAlert(GroupDetailActivity.this,
								getResources().getString(R.string.no_response_title), getResources().getString(R.string.no_response_message));
					}
				}

				@Override
				public void onException(int status, Exception e) {
					progressDialog.dismiss();
					AppDialogs.getInstance().displayAlert(GroupDetailActivity.this,
							getResources().getString(R.string.no_response_title), getResources().getString(R.string.no_response_message));
				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			AppDialogs.getInstance().displayAlert(this, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
		}
	}

	/**
	 * Owner changes go out as a GET request. Success counts only when the JSON has an "httpStatus"
	 * field equal to the string "200". Any other status ends silently, and a parse failure shows
	 * the no-response alert.
	 */
	private void makeOwnerGroup(final String userId) {
		if (AppUtils.isInternetAvailable(this)) {
			final ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getResources().getString(R.string.please_wait));
			progressDialog.show();

			String url = "http://203.0.113.10:8080/rest/group/" + group.getGroupId() + "/changeOwner/" + userId;

			new CallApiGet(this, url, new CallApiGet.CallApiListener() {
				@Override
				public void onFinish(String response) {
					progressDialog.dismiss();
					if (response != null) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("httpStatus") && jsonObject.getString("httpStatus").equals("200")) {

								// The change is saved locally before the notice is sent.
								// sendMessage also stores "MakeFriendAdmin" notices in the local
								// message table.
								dataBaseHelper.updateGroupOwner(group.getGroupId(), userId, true);
								sendMessage("MakeFriendAdmin", userId);
								// The refresh runs getIsUserOwner again, which may change which
								// controls this screen shows.
								loadData();
							}
						} catch (Exception e) {
							AppDialogs.getInstance().displayAlert(GroupDetailActivity.this,
									getResources().getString(R.string.no_response_title), getResources().getString(R.string.no_response_message));
						}
					}

				}

				@Override
				public void onException(int status, Exception e) {
					progressDialog.dismiss();
					AppDialogs.getInstance().displayAlert(GroupDetailActivity.this,
							getResources().getString(R.string.no_response_title), getResources().getString(R.string.no_response_message));
				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			AppDialogs.getInstance().displayAlert(this, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
		}
	}

	/**
	 * Any response that reaches onFinish counts as success. The member is deleted locally whatever
	 * the response body holds, and the refresh runs before the other members are told.
	 */
	private void removeUserFromGroup(final String userId) {
		if (AppUtils.isInternetAvailable(this)) {
			final ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getResources().getString(R.string.please_wait));
			progressDialog.show();

			String url = "http://203.0.113.10:8080/rest/group/" + group.getGroupId() + "/" + userId;

			new CallApiDelete(this, url, new CallApiDelete.CallApiListener() {
				@Override
				public void onFinish(String response) {
					dataBaseHelper.deleteMember(group.getGroupId(), userId);
					progressDialog.dismiss();
					loadData();
					// The content here is the removed user's id. Leave and delete notices carry
					// the group id instead.
					sendMessage("MemberRemoved", userId);
				}

				@Override
				public void onException(int status, Exception e) {
					progressDialog.dismiss();
					AppDialogs.getInstance().displayAlert(GroupDetailActivity.this,
							getResources().getString(R.string.no_response_title), getResources().getString(R.string.no_response_message));
				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			AppDialogs.getInstance().displayAlert(this, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
		}
	}

	/**
	 * On success the "GroupDeleted" notice is sent first, while the group is still stored and the
	 * chat client has not left it. 2000 ms later the runnable leaves the group chat, deletes the
	 * group and its chat records, and broadcasts "newmessagerec".
	 */
	private void deleteGroup() {
		if (AppUtils.isInternetAvailable(this)) {
			final ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getResources().getString(R.string.please_wait));
			progressDialog.show();

			String url = "http://203.0.113.10:8080/rest/group/" + group.getGroupId();

			new CallApiDelete(this, url, new CallApiDelete.CallApiListener() {
				@Override
				public void onFinish(String response) {
					sendMessage("GroupDeleted", group.getGroupId());

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// The runnable reads the group field when it runs, so it still depends
							// on that snapshot after the activity has moved on.
							ChatClientManager.leaveGroup(group.getGroupId());
							dataBaseHelper.deleteGroup(group.getGroupId());
							dataBaseHelper.delRecChatData(group.getChannelId());

							Intent intent = new Intent("newmessagerec");
							sendBroadcast(intent);
						}
					}, 2000);

					// MainActivity is started with clear-top and single-top. If it is already in
					// the task, the activities above it are finished, this one included.
					Intent intent = new Intent(GroupDetailActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					progressDialog.dismiss();
				}

				@Override
				public void onException(int status, Exception e) {
					progressDialog.dismiss();
					AppDialogs.getInstance().displayAlert(GroupDetailActivity.this,
							getResources().getString(R.string.no_response_title), getResources().getString(R.string.no_response_message));
				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			AppDialogs.getInstance().displayAlert(this, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
		}
	}

	/**
	 * Mirrors deleteGroup, using the "/leave" endpoint and a "MemberLeft" notice. Here the
	 * progress dialog is closed first.
	 */
	private void leaveGroup() {
		if (AppUtils.isInternetAvailable(this)) {
			final ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getResources().getString(R.string.please_wait));
			progressDialog.show();

			String url = "http://203.0.113.10:8080/rest/group/" + group.getGroupId() + "/leave";

			new CallApiDelete(this, url, new CallApiDelete.CallApiListener() {
				@Override
				public void onFinish(String response) {
					progressDialog.dismiss();
					sendMessage("MemberLeft", group.getGroupId());

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							ChatClientManager.leaveGroup(group.getGroupId());
							dataBaseHelper.deleteGroup(group.getGroupId());
							dataBaseHelper.delRecChatData(group.getChannelId());

							Intent intent = new Intent("newmessagerec");
							sendBroadcast(intent);
						}
					}, 2000);

					Intent intent = new Intent(GroupDetailActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}

				@Override
				public void onException(int status, Exception e) {
					progressDialog.dismiss();
					// A 403 status is handled like a completed leave for the notice and
					// navigation. In that case the chat client does not leave the group, and no
					// local data is deleted.
					if(status == 403){
						sendMessage("MemberLeft", group.getGroupId());
						Intent intent = new Intent(GroupDetailActivity.this, MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}else{
						AppDialogs.getInstance().displayAlert(GroupDetailActivity.this,
								getResources().getString(R.string.no_response_title), getResources().getString(R.string.no_response_message));
					}

				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			AppDialogs.getInstance().displayAlert(this, getResources().getString(R.string.no_internet_title), getResources().getString(R.string.no_internet_message));
		}
	}

	/**
	 * Builds one group chat notice with the stored user id as sender, the group's channel, name
	 * and id, the given type and content, and a unique id made from the user name and group id.
	 * The notice is then handed to ChatClientManager for the group. Nothing is sent when group is
	 * null.
	 */
	public void sendMessage(String messageType, String content) {
		if (group != null) {
			String id = ChatUtils.getUniqueId(LocalDB.getInstance().getUserName(this), group.getGroupId());

			JSONObject messageData = JSONParser.createMessageJson(LocalDB.getInstance().getTImeDifference(this),
					LocalDB.getInstance().getUserId(this), "",
					"", group.getChannelId(), id, true,
					group.getGroupName(), group.getGroupId(), messageType, LocalDB.getInstance().getUserId(this),
					content, null, null);

			// Only "MakeFriendAdmin" notices are also saved in the local message table. Other
			// types are only sent.
			if ("MakeFriendAdmin".equals(messageType)) {
				dataBaseHelper.insertMsg(this, JSONParser.parseMessage(messageData.toString(), true));
			}
			Log.d("sendMessage", ChatClientManager.isJoined(group.getGroupId()) + " >> " + group.getGroupId()+" "+messageData.toString());
			ChatClientManager.sendGroupChatMessage(id, group.getGroupId(), messageData.toString());
		}
	}

	@Override
	public void onStart() {
		// Registration happens once, on the first start. It stays in place until onDestroy, so
		// "groupupdate" broadcasts still trigger reloads while the activity is stopped.
		if (!receiversRegistered) {
			try {
				registerReceiver(groupUpdateReceiver, groupUpdateFilter);
			} catch (Exception e) {
			}
			receiversRegistered = true;
		}
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// unregisterReceiver throws when the receiver is not registered, so the call is wrapped
		// and any failure is ignored.
		try {
			unregisterReceiver(groupUpdateReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Any "groupupdate" broadcast triggers a full reload. If the group has disappeared from the
	 * database, that reload closes the activity.
	 */
	public class GroupUpdatedRec extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			loadData();
		}
	}
}
