package com.couchbase.lite;

import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for Couchbase Lite 1.x's QueryEnumerator (see Database): the rows a Query found.
 */
public class QueryEnumerator implements Iterator<QueryRow>, Iterable<QueryRow> {

    private final List<QueryRow> rows;
    private int next;

    QueryEnumerator(List<QueryRow> rows) {
        this.rows = rows;
    }

    public int getCount() {
        return rows.size();
    }

    @Override
    public Iterator<QueryRow> iterator() {
        return this;
    }

    @Override
    public boolean hasNext() {
        return next < rows.size();
    }

    @Override
    public QueryRow next() {
        return rows.get(next++);
    }
}
