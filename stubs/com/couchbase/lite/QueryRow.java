package com.couchbase.lite;

/**
 * Stand-in for Couchbase Lite 1.x's QueryRow (see Database): one document a Query found.
 */
public class QueryRow {

    private final Document document;

    QueryRow(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }
}
