package com.norretec.sortlypro.objectlayer.model;

/**
 * One row of the SearchWord table: a word of a searchable field (targetColumn) of a node, a tag or
 * a custom attribute value (targetType, targetId), kept under the node it is found for (nodeId).
 */
public final class SearchWord {
    public static final Companion Companion = new Companion();
    private Long targetId;
    private String searchWord;
    private String targetType;
    private String targetColumn;
    private Long nodeId;

    public static final class Companion {
        private Companion() {
        }
    }

    public SearchWord() {
    }

    public SearchWord(long targetId, String searchWord, String targetType, String targetColumn, long nodeId) {
        this.targetId = targetId;
        this.searchWord = searchWord;
        this.targetType = targetType;
        this.targetColumn = targetColumn;
        this.nodeId = nodeId;
    }

    public final Long getTargetId() {
        return targetId;
    }

    public final void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public final String getSearchWord() {
        return searchWord;
    }

    public final void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public final String getTargetType() {
        return targetType;
    }

    public final void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public final String getTargetColumn() {
        return targetColumn;
    }

    public final void setTargetColumn(String targetColumn) {
        this.targetColumn = targetColumn;
    }

    public final Long getNodeId() {
        return nodeId;
    }

    public final void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }
}
