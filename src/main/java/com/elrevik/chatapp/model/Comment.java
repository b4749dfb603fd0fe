package com.elrevik.chatapp.model;

import java.io.Serializable;

public class Comment implements Serializable {

    private String id;
    private String comment;
    private int noOfLikes;
    private int noOfDislikes;
    private Users user;
    private String date;
    private boolean isLiked;
    private boolean isDisliked;

    public Comment(String id, String comment, int noOfLikes, int noOfDislikes, Users user, String date,
                   boolean isLiked, boolean isDisliked) {
        this.id = id;
        this.comment = comment;
        this.noOfLikes = noOfLikes;
        this.noOfDislikes = noOfDislikes;
        this.user = user;
        this.date = date;
        this.isLiked = isLiked;
        this.isDisliked = isDisliked;
    }

    public String getId() {
        return id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getNoOfLikes() {
        return noOfLikes;
    }

    public void setNoOfLikes(int noOfLikes) {
        this.noOfLikes = noOfLikes;
    }

    public int getNoOfDislikes() {
        return noOfDislikes;
    }

    public void setNoOfDislikes(int noOfDislikes) {
        this.noOfDislikes = noOfDislikes;
    }

    public Users getUser() {
        return user;
    }

    public String getDate() {
        return date;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public boolean isDisliked() {
        return isDisliked;
    }

    public void setIsDisliked(boolean isDisliked) {
        this.isDisliked = isDisliked;
    }
}
