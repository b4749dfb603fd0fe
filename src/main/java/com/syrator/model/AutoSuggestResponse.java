package com.syrator.model;

import java.io.Serializable;
import java.util.List;

public class AutoSuggestResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> suggestions;

    public List<String> getSuggestions() {
        return suggestions;
    }
}
