package com.elrevik.chatapp.model;

import java.util.ArrayList;

public class Groups {

    private ArrayList<GroupMember> members;
    private String groupId;
    private String channelId;
    private String groupName;
    private String groupIcon;
    private String groupJoinedDate;

    /**
     * groupJoinedDate is the signed-in user's chatClearedDate: the group's chat starts there.
     */
    public Groups(ArrayList<GroupMember> members, String groupId, String channelId, String groupName,
                  String groupIcon, String groupJoinedDate) {
        this.members = members;
        this.groupId = groupId;
        this.channelId = channelId;
        this.groupName = groupName;
        this.groupIcon = groupIcon;
        this.groupJoinedDate = groupJoinedDate;
    }

    public ArrayList<GroupMember> getMembers() {
        return members;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public String getGroupJoinedDate() {
        return groupJoinedDate;
    }
}
