/*
 * Pairs a Conversation with the search text and a match count. It is a mutable bean with no logic,
 * so callers fill it through setters, and the count is whatever they pass, starting at 0.
 */
package com.sina.wbim.model;

import im.sdk.core.model.Conversation;

public class WBIMSearchResult {
    private Conversation conversation;
    private String searchContent;
    private int    matchCount;

    public Conversation getConversation() {
        return conversation;
    }

    public int getMatchCount() {
        return matchCount;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public void setMatchCount(int matchCount) {
        this.matchCount = matchCount;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }
}
