package com.elrevik.chatapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Walls implements Serializable {

    private String id;
    private String text;
    private String image;
    private int noOfLikes;
    private int noOfDislikes;
    private int noOfComments;
    private Users user;
    private String date;
    private boolean isLiked;
    private boolean isDisliked;
    private ArrayList<Comment> comments = new ArrayList<>();

    public Walls(String id, String text, String image, int noOfLikes, int noOfDislikes, int noOfComments,
                 Users user, String date, boolean isLiked, boolean isDisliked) {
        this.id = id;
        this.text = text;
        this.image = image;
        this.noOfLikes = noOfLikes;
        this.noOfDislikes = noOfDislikes;
        this.noOfComments = noOfComments;
        this.user = user;
        this.date = date;
        this.isLiked = isLiked;
        this.isDisliked = isDisliked;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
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

    public int getNoOfComments() {
        return noOfComments;
    }

    public void setNoOfComments(int noOfComments) {
        this.noOfComments = noOfComments;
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

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }
}
