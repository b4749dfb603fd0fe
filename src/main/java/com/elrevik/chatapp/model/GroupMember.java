package com.elrevik.chatapp.model;

public class GroupMember {

    private Users user;
    private String groupId;
    private boolean isOwner;

    public GroupMember(Users user, String groupId, boolean isOwner) {
        this.user = user;
        this.groupId = groupId;
        this.isOwner = isOwner;
    }

    public Users getUser() {
        return user;
    }

    public boolean isOwner() {
        return isOwner;
    }
}
