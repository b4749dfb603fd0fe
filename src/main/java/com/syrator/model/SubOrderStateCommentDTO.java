package com.syrator.model;

import java.io.Serializable;

public class SubOrderStateCommentDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private DateDTO dateDTO;
    private String content;
    private String contentZh;

    public DateDTO getDateDTO() {
        return dateDTO;
    }

    public String getContent() {
        return content;
    }

    public String getContentZh() {
        return contentZh;
    }
}
